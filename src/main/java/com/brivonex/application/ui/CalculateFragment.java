/*
 * Collects solar sizing inputs (panel power rating, charging hours, battery Ah and voltage, system
 * efficiency, offline usage), remembers them in the "calculate" preferences file and hands them to
 * ReportActivity. When the calculateCheck flag is unset, addPrefs first seeds default values, so
 * every later view starts from the last saved inputs. onCreateView builds the form only when the
 * PREFS_NAME preferences hold a FAVORITES JSON list, which Gson parses into myDevices; otherwise
 * it returns no view. The calculate button validates all six fields, writes them back to
 * preferences and starts ReportActivity with the same values as string extras.
 */
package com.brivonex.application.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivonex.application.R;
import com.brivonex.application.model.ConfiguredItem;
import com.brivonex.application.ui.widget.CollectionView;
import com.brivonex.application.util.LogUtils;
import com.brivonex.application.util.adapter.ConfigureAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CalculateFragment extends Fragment {
    public static final String FAVORITES = "MyData";
    private static final String TAG = LogUtils.makeLogTag(CalculateFragment.class);
    private static final int MESSAGE_QUERY_UPDATE = 1;
    private static final int QUERY_UPDATE_DELAY_MILLIS = 100;
    /**
     * No-op Callbacks instance used as the default for mCallbacks, and restored in onDetach so the
     * field is never null.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onSessionSelected(String sessionId, View clickedView) {
        }

    };
    private static final int ANIM_DURATION = 250;
    private static final int ROWS_TO_PRELOAD = 2;
    public static final String PREFS_NAME = "SOLAR_CALCULATOR_APP";
    /**
     * The "calculate" preferences file, opened in onCreateView. The editor field holds the latest
     * Editor from prefs.edit(). addPrefs and the click handler both replace it, and onCreateView
     * reuses the one addPrefs leaves behind.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private ArrayList<String> allCategory;
    private ArrayList<ConfiguredItem> myDevices;
    private ArrayList<ConfiguredItem> checkedDevices;
    private ArrayList<List<ConfiguredItem>> categorizedDevices;

    private Context mAppContext;
    private EditText systemEfficienty, offlineUsage, powerRating, hoursOfCharging, ahOfBattery, voltageOfBattery;
    private TextView mEmptyView;
    private View mLoadingView;
    private ConfigureAdapter adapter;
    private CollectionView mCollectionView;
    private Callbacks mCallbacks = sDummyCallbacks;
    private int mDefaultSessionColor;

    /**
     * Negative direction means toward the top. mCollectionView must be set before this is called.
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
        // Read once at creation. This needs an attached fragment so that getResources resolves.
        mDefaultSessionColor = getResources().getColor(R.color.default_session_color);
    }


    private boolean useExpandedMode() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stores the process-wide application context. onCreateView has usually set it already.
        mAppContext = getActivity().getApplicationContext();
    }

    /**
     * Seeds the defaults as strings: panels 200, hours 8, ah 125, voltage 12, efficiency 70,
     * offline 70. It sets calculateCheck to false and commits synchronously. prefs must be
     * assigned first, which onCreateView does before calling it.
     */
    public void addPrefs(){
        editor = prefs.edit();
        editor.putBoolean("calculateCheck", false);
        editor.putString("panels", "200");
        editor.putString("hours","8");
        editor.putString("ah","125");
        editor.putString("voltage","12");
        editor.putString("efficiency","70");
        editor.putString("offline","70");
        editor.commit();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_calculate, container, false);
        mAppContext = getActivity().getApplicationContext();
        // MODE_PRIVATE limits the file to this app. All six input values and the calculateCheck
        // flag live here.
        prefs = mAppContext.getSharedPreferences("calculate", Context.MODE_PRIVATE);
        // The flag reads false only until defaults are stored. After addPrefs, a second commit on
        // the same editor sets it true, so defaults are written once and later user edits are not
        // overwritten.
        if(!prefs.getBoolean("calculateCheck",false)){
            addPrefs();
            editor.putBoolean("calculateCheck",true);
            editor.commit();
        }

        categorizedDevices = new ArrayList<List<ConfiguredItem>>();
        myDevices = new ArrayList<ConfiguredItem>();
        allCategory = new ArrayList<String>();

        // The device list sits in a separate preferences file, under the FAVORITES key, as a JSON
        // array.
        SharedPreferences settings = mAppContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, null);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type. Because of it, Gson
            // builds ConfiguredItem objects rather than generic maps.
            Type type = new TypeToken<ArrayList<ConfiguredItem>>() {
            }.getType();

            // Replaces the empty list created above with the parsed devices.
            myDevices = gson.fromJson(jsonFavorites, type);
            systemEfficienty = (EditText) root.findViewById(R.id.spinnerEffeciency);
            offlineUsage = (EditText) root.findViewById(R.id.spinnerOfflineUsage);
            powerRating = (EditText) root.findViewById(R.id.editTextWatts);
            hoursOfCharging = (EditText) root.findViewById(R.id.editTextHours);
            ahOfBattery = (EditText) root.findViewById(R.id.editTextAH);
            voltageOfBattery = (EditText) root.findViewById(R.id.editTextVolts);
            // Each field starts from its stored value. The empty-string default applies only if a
            // key is missing.
            systemEfficienty.setText(prefs.getString("efficiency",""));
            offlineUsage.setText(prefs.getString("offline",""));
            powerRating.setText(prefs.getString("panels",""));
            hoursOfCharging.setText(prefs.getString("hours",""));
            ahOfBattery.setText(prefs.getString("ah",""));
            voltageOfBattery.setText(prefs.getString("voltage","")) ;

            root.findViewById(R.id.calculate).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // All six fields must be non-empty and not exactly "0". The check compares raw
                    // text, so "0.0" or "00" is accepted. Example: voltage "0" with every other
                    // field filled shows the dialog, and nothing is saved or launched.
                    if (powerRating.getText().toString().equals("") ||
                            hoursOfCharging.getText().toString().equals("") ||
                            ahOfBattery.getText().toString().equals("") ||
                            voltageOfBattery.getText().toString().equals("") ||
                            offlineUsage.getText().toString().equals("") ||
                            systemEfficienty.getText().toString().equals("") ||
                            powerRating.getText().toString().equals("0") ||
                            hoursOfCharging.getText().toString().equals("0") ||
                            ahOfBattery.getText().toString().equals("0") ||
                            voltageOfBattery.getText().toString().equals("0") ||
                            offlineUsage.getText().toString().equals("0") ||
                            systemEfficienty.getText().toString().equals("0")) {
                        // Both buttons only dismiss the dialog, leaving the entered values for
                        // correction.
                        AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
                        alt_bld.setTitle("Provide input data")
                                .setMessage("Input value of one of the following is missing!\n\nPower rating of panel\nHours of charging\nAh of battery\nVoltage of batteries\n System EfficiencyOffline usage")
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
                    } else {
                        // Saves the accepted values before launching, so the form reopens with
                        // them even if the report is left without action.
                        editor = prefs.edit();
                        editor.putString("panels",powerRating.getText().toString());
                        editor.putString("hours",hoursOfCharging.getText().toString());
                        editor.putString("ah",ahOfBattery.getText().toString());
                        editor.putString("voltage",voltageOfBattery.getText().toString());
                        editor.putString("efficiency",systemEfficienty.getText().toString());
                        editor.putString("offline",offlineUsage.getText().toString());
                        editor.commit();
                        // These extra keys are the contract with ReportActivity. Renaming one here
                        // needs the same change where the extras are read.
                        Bundle mBundle = new Bundle();
                        mBundle.putString("systemEfficienty", systemEfficienty.getText().toString());
                        mBundle.putString("offlineUsage", offlineUsage.getText().toString());
                        mBundle.putString("powerRating", powerRating.getText().toString());
                        mBundle.putString("hoursOfCharging", hoursOfCharging.getText().toString());
                        mBundle.putString("ahOfBattery", ahOfBattery.getText().toString());
                        mBundle.putString("voltageOfBattery", voltageOfBattery.getText().toString());

                        Intent mIntent = new Intent(getActivity(), ReportActivity.class);
                        mIntent.putExtras(mBundle);
                        // The hosting activity stays beneath the report, so Back returns to this
                        // form with its values in place.
                        startActivity(mIntent);
                    }
                }

            });
        } else {
            // With no saved FAVORITES list the fragment returns no view and shows no content. The
            // input fields and the button listener are then never set up.
            root = null;
        }
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Falls back to the no-op callbacks after detaching, so mCallbacks holds nothing tied to
        // the old host.
        mCallbacks = sDummyCallbacks;
    }

    /**
     * Moves the top to the animation offset and makes the view transparent. It then animates y
     * back to the saved top while fading in over 250 ms with deceleration. mCollectionView must be
     * set first.
     */
    public void animateReload() {
        int top = mCollectionView.getTop();
        // from bottom
        mCollectionView.setAlpha(0.0f);
        mCollectionView.setTop(getResources().getDimensionPixelSize(R.dimen.browse_sessions_anim_amount));
        mCollectionView.animate().y(top).alpha(1.0f).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator());

        // Same ViewPropertyAnimator as the line above, so this repeats the alpha target and
        // duration on the pending animation.
        mCollectionView.animate().alpha(1.0f).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the menu_check_device items. Only Up is handled below; anything else goes to the
        // superclass.
        inflater.inflate(R.menu.menu_check_device, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigates to the parent activity declared in the manifest. The superclass result is
        // still returned afterwards.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(getActivity());
        }

        return super.onOptionsItemSelected(item);
    }

    public interface Callbacks {
        public void onSessionSelected(String conferenceRoomUri, View clickedView);
    }
}
