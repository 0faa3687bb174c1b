/*
 * Lets the user enter a new device (name, wattage, category, quantity, hours) and stores it
 * through BrivoNexDataBase. onCreateView inflates the form, fills the category spinner from the
 * database and wires the add button. The button handler checks name and wattage, then looks for an
 * existing device with the same name, and inserts only when none is found. Each database step
 * opens and closes its own BrivoNexDataBase instance, so no connection is held between clicks.
 * onCreate turns on the options menu, and the Up item navigates to the parent activity.
 */
package com.brivonex.application.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brivonex.application.R;
import com.brivonex.application.model.ConfiguredItem;
import com.brivonex.application.provider.BrivoNexDataBase;
import com.brivonex.application.ui.widget.CollectionView;
import com.brivonex.application.util.LogUtils;
import com.brivonex.application.util.adapter.ConfigureAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceFragment extends Fragment {
    public static final String FAVORITES = "MyData";
    private static final String TAG = LogUtils.makeLogTag(AddDeviceFragment.class);
    private static final int MESSAGE_QUERY_UPDATE = 1;
    private static final int QUERY_UPDATE_DELAY_MILLIS = 100;
    /**
     * No-op Callbacks instance that mCallbacks starts with and falls back to, so the field is
     * never null, even after onDetach.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onSessionSelected(String sessionId, View clickedView) {
        }

    };
    private static final int ANIM_DURATION = 250;
    private static final int ROWS_TO_PRELOAD = 2;
    public static final String PREFS_NAME = "SOLAR_CALCULATOR_APP";
    private ArrayList<String> allCategory;
    private ArrayList<ConfiguredItem> devices;
    private ArrayList<ConfiguredItem> myDevices;
    private ArrayList<ConfiguredItem> checkedDevices;
    private ArrayList<List<ConfiguredItem>> categorizedDevices;

    private Context mAppContext;
    private EditText deviceName, deviceWattage, deviceQuantity, deviceHours;
    private Spinner deviceCategory;
    private TextView mEmptyView;
    private View mLoadingView;
    private ConfigureAdapter adapter;
    private CollectionView mCollectionView;
    private Callbacks mCallbacks = sDummyCallbacks;
    private int mDefaultSessionColor;

    /**
     * A negative direction in ViewCompat.canScrollVertically asks about scrolling toward the top.
     * The view must already be set, because it is passed straight through.
     */
    public boolean canCollectionViewScrollUp() {
        return ViewCompat.canScrollVertically(mCollectionView, -1);
    }

    public void setContentTopClearance(int clearance) {
        mCollectionView.setContentTopClearance(clearance);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the colour resource once, at creation. This needs the fragment to be attached so
        // that getResources can resolve.
        mDefaultSessionColor = getResources().getColor(R.color.default_session_color);
        // Without this the framework would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }


    private boolean useExpandedMode() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application context, unlike the activity, lives as long as the process. onCreateView
        // sets this field too, and it runs earlier in the lifecycle.
        mAppContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_add_device, container, false);
        mAppContext = getActivity().getApplicationContext();

        // Starts empty. The add button later replaces this list with the result of the name
        // lookup.
        devices = new ArrayList<ConfiguredItem>();

        deviceName = (EditText) root.findViewById(R.id.editTextDeviceName);
        deviceCategory = (Spinner) root.findViewById(R.id.editTextDeviceCategory);
        deviceWattage = (EditText) root.findViewById(R.id.editTextDeviceWattage);
        deviceQuantity = (EditText) root.findViewById(R.id.editTextDeviceQuantity);
        deviceHours = (EditText) root.findViewById(R.id.editTextDeviceHours);
        BrivoNexDataBase myDBClass = new BrivoNexDataBase(getActivity());

        // Category names are loaded only when the view is created, so categories added afterwards
        // appear only once the view is rebuilt.
        myDBClass.open();
        ArrayList<String> myCategoryList = myDBClass.loadCategoryForInsert();
        myDBClass.close();
        // Spinner adapter over the category names, using the platform's simple item and drop-down
        // layouts. This local variable shadows the adapter field, which stays unset.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, myCategoryList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deviceCategory.setAdapter(adapter);
        root.findViewById(R.id.add_device_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects the input when the name or wattage text is empty or exactly "0". Only
                // whole strings are compared, so "00" or a single space passes. Quantity and hours
                // are not checked and may be stored empty. Example: name "Fan" with wattage "0"
                // opens the dialog and saves nothing.
                if (deviceName.getText().toString().equals("") || deviceWattage.getText().toString().equals("") || deviceName.getText().toString().equals("0") || deviceWattage.getText().toString().equals("0")) {
                    // Both dialog buttons only dismiss it, leaving the form as it was.
                    AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
                    alt_bld.setTitle("Provide input data")
                            .setMessage("Input value of one of the following is missing!\n\nDevice name\nDevice wattage")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            })
                            .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            }).create().show();
                } else if (deviceName.getText().toString().equals("") || deviceWattage.getText().toString().equals("") || deviceName.getText().toString().equals("0") || deviceWattage.getText().toString().equals("0")) {
                } else {
                    BrivoNexDataBase myDBClass = new BrivoNexDataBase(getActivity());
                    myDBClass.open();
                    // A non-empty result from the name lookup counts as a duplicate. Only the
                    // first match's category appears in the warning.
                    devices = myDBClass.loadDeviceNames(deviceName.getText().toString());
                    myDBClass.close();
                    if(devices.size() > 0){
                        AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
                        alt_bld.setTitle("Device is already entered")
                                .setMessage(Html.fromHtml("Device category <b> <i>"+devices.get(0).getCatagory().toString()+"</i></b> already has this device<br>Enter another device"))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                }).create().show();
                    }
                    else {
                    // The item is built from raw field text, so wattage, quantity and hours stay
                    // strings exactly as typed. The spinner needs at least one category, because
                    // getSelectedItem returns null when it is empty and toString is called on the
                    // result.
                    ConfiguredItem myDevice = new ConfiguredItem();
                    myDevice.setTitle(deviceName.getText().toString());
                    myDevice.setWattage(deviceWattage.getText().toString());
                    myDevice.setCatagory(deviceCategory.getSelectedItem().toString());
                    myDevice.setQuantity(deviceQuantity.getText().toString());
                    myDevice.setHours(deviceHours.getText().toString());
                    // A fresh instance handles the insert, following the same open, use, close
                    // pattern as the lookup above.
                    myDBClass = new BrivoNexDataBase(getActivity());
                    myDBClass.open();
                    myDBClass.addDevice(myDevice);
                    myDBClass.close();
                    // The fields keep their text after saving. Pressing add again with the same
                    // name therefore hits the duplicate check.
                    Toast toast = Toast.makeText(getActivity(), "Device added", Toast.LENGTH_SHORT);
                    toast.show();
                    }
                }
            }

        });
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the no-op callbacks once the fragment is detached, so mCallbacks holds nothing
        // tied to the departing host.
        mCallbacks = sDummyCallbacks;
    }

    /**
     * Moves the view's top to the animation offset and makes it fully transparent. It then
     * animates y back to the saved top while fading in over 250 ms with deceleration.
     * mCollectionView must be set, since it is used at once.
     */
    public void animateReload() {
        int top = mCollectionView.getTop();
        // from bottom
        mCollectionView.setAlpha(0.0f);
        mCollectionView.setTop(getResources().getDimensionPixelSize(R.dimen.browse_sessions_anim_amount));
        mCollectionView.animate().y(top).alpha(1.0f).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator());

        // animate() returns the same ViewPropertyAnimator as above, so this sets the same alpha
        // target and duration on the pending animation.
        mCollectionView.animate().alpha(1.0f).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the add-device menu items. Any item other than Up is left to the superclass.
        inflater.inflate(R.menu.menu_add_device, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up goes to the parent activity declared for the host in the manifest. The superclass
        // result is still returned afterwards.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(getActivity());
        }

        return super.onOptionsItemSelected(item);
    }

    public interface Callbacks {
        public void onSessionSelected(String conferenceRoomUri, View clickedView);
    }
}
