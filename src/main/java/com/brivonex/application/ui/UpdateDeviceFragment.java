/*
 * Edits one stored device whose id comes from the hosting activity's "deviceId" intent extra.
 * onCreateView loads that device and the category list, fills the form and a category spinner, and
 * wires the update button. The button checks name and wattage, builds a ConfiguredItem with the
 * same id, and saves it with updateDevice. The home action navigates up to the parent activity.
 */
package com.brivonex.application.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class UpdateDeviceFragment
		extends Fragment
	{
	private static final String TAG = LogUtils.makeLogTag(UpdateDeviceFragment.class);
	
	private static final int QUERY_UPDATE_DELAY_MILLIS = 100;
	
	private static final int MESSAGE_QUERY_UPDATE = 1;
	
	private static final int ROWS_TO_PRELOAD = 2;
	
	private static final int ANIM_DURATION = 250;
	
    public static final String PREFS_NAME = "SOLAR_CALCULATOR_APP";
    
    public static final String FAVORITES = "MyData";
    
	private View mLoadingView;
	private TextView mEmptyView;
	private CollectionView mCollectionView;
	
	private EditText deviceName;
	private EditText deviceWattage;
	private EditText deviceHours;
	private EditText deviceQuantity;
	private Spinner deviceCategory;
	
	private Context mAppContext;
	
	private ConfigureAdapter adapter; 
	private ArrayList<String> allCategory;
	private ArrayList<List<ConfiguredItem>> categorizedDevices; 
	private ArrayList<ConfiguredItem> checkedDevices;
	private ArrayList<ConfiguredItem> myDevices;
	private ArrayList<ConfiguredItem> devices;

	/**
	 * Device id read from the intent in onCreateView; onOptionsItemSelected uses a local of the
	 * same name for the menu item id.
	 */
	private String id;
	
	private int mDefaultSessionColor;
	
	public interface Callbacks {
		public void onSessionSelected(String sessionId, View clickedView);
	}
	
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onSessionSelected(String sessionId, View clickedView) {
		}
	};
	
	/**
	 * Starts as the no-op implementation and is reset to it in onDetach.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;
	
	public UpdateDeviceFragment(){
	}
	
	public boolean canCollectionViewScrollUp(){
		return ViewCompat.canScrollVertically(mCollectionView, -1);
	}
	
	public void setContentTopClearance(int topClearance) {
		mCollectionView.setContentTopClearance(topClearance);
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
		mDefaultSessionColor = getResources().getColor(R.color.default_session_color);
		// Enables this fragment's options menu so menu_add_device is inflated and the home item is
		// handled.
		setHasOptionsMenu(true);
	}
	
    private boolean useExpandedMode() {
        return true; 
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    mAppContext = getActivity().getApplicationContext();

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_update_device, container, false);
        // Also assigned in onActivityCreated; setting it here makes it available as soon as the
        // view is built.
        mAppContext = getActivity().getApplicationContext();

        Intent myIntent = getActivity().getIntent(); 
        // The activity must be started with a "deviceId" string extra, as SelectFragment's update
        // action does.
        id = myIntent.getStringExtra("deviceId");
        
        deviceName = (EditText) root.findViewById(R.id.editTextDeviceName);
        deviceCategory = (Spinner) root.findViewById(R.id.editTextDeviceCategory);
        deviceWattage = (EditText) root.findViewById(R.id.editTextDeviceWattage);
        deviceQuantity = (EditText) root.findViewById(R.id.editTextDeviceQuantity);
        deviceHours = (EditText) root.findViewById(R.id.editTextDeviceHours);
        
     BrivoNexDataBase myDBClass = new BrivoNexDataBase(getActivity());
        myDBClass.open();
        final ArrayList<String> myCategoryList = myDBClass.loadCategoryForInsert();
        // The form reads element 0 of this list, so the id must match at least one stored device.
        devices = myDBClass.loadDeviceFromId(id);
        myDBClass.close();
        
 		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
     		android.R.layout.simple_spinner_item, myCategoryList);
 		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	// attaching data adapter to spinner
 		deviceCategory.setAdapter(adapter);
 
        deviceName.setText(devices.get(0).getTitle());
        // Looks up the stored category in the spinner's list so the spinner starts on the device's
        // current category.
        int spinnerId = adapter.getPosition(devices.get(0).getCatagory());
        deviceCategory.setSelection(spinnerId);
        deviceWattage.setText(devices.get(0).getWattage());
        deviceQuantity.setText(devices.get(0).getQuantity());
        deviceHours.setText(devices.get(0).getHours());
        
        
        root.findViewById(R.id.update_device_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	//Update to database

        		if (deviceName.getText().toString().equals("") || deviceWattage.getText().toString().equals("")
        				|| deviceName.getText().toString().equals("0") || deviceWattage.getText().toString().equals("0")	) 
        		{
         			new AlertDialog.Builder(getActivity()).setTitle("Provide input data")
                       	.setMessage("Input value of one of the following is missing!\n\nDevice name\nDevice wattage")
                       	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   			@Override
                   			public void onClick( DialogInterface dialog, int which ) {
                   			}
                   		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    			@Override
                    			public void onClick(DialogInterface dialog, int which) {
                        		
                    			}
                    		}).create().show(); 
        		} else if(!deviceName.getText().toString().equals("") || !deviceWattage.getText().toString().equals("")
        				|| !deviceName.getText().toString().equals("0") || !deviceWattage.getText().toString().equals("0")	){

               		
               		BrivoNexDataBase myDBClass = new BrivoNexDataBase(getActivity());
            		myDBClass.open();
            		myDBClass.loadDeviceNames(deviceName.getText().toString());
            		myDBClass.close();
            		

        			// A new item carrying the original id, so updateDevice targets the existing
        			// record; the category comes from the spinner's current selection.
        			ConfiguredItem myDevice = new ConfiguredItem();  
        			
        			myDevice.setTitle(deviceName.getText().toString());
        			myDevice.setWattage(deviceWattage.getText().toString());
        			myDevice.setCatagory(deviceCategory.getSelectedItem().toString());
        			myDevice.setQuantity(deviceQuantity.getText().toString());
        			myDevice.setHours(deviceHours.getText().toString());
        			myDevice.setId(id);
        			// Save it to database
            		myDBClass = new BrivoNexDataBase(getActivity());
            		myDBClass.open();
           			myDBClass.updateDevice(myDevice);
            		myDBClass.close();

               			Toast toast = Toast.makeText(getActivity(), "Device updated",Toast.LENGTH_SHORT);
          				toast.show();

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
        mCallbacks = sDummyCallbacks;
    }

    /**
     * Same slide-and-fade as in SelectFragment: starts at alpha 0 with the top offset, then
     * animates back to the recorded top and full alpha over 250 ms.
     */
    public void animateReload() {
        int curTop = mCollectionView.getTop();
        mCollectionView.setAlpha(0);
        mCollectionView.setTop(getResources().getDimensionPixelSize(
                R.dimen.browse_sessions_anim_amount));
        mCollectionView.animate()
                .y(curTop)
                .alpha(1)
                .setDuration(ANIM_DURATION)
                .setInterpolator(new DecelerateInterpolator());

        mCollectionView.animate()
                .alpha(1)
                .setDuration(ANIM_DURATION)
                .setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_add_device, menu);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// navigateUpFromSameTask returns to the parent activity declared for this activity;
		// super's result is still returned afterwards.
		if (id == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(getActivity());

		}
		return super.onOptionsItemSelected(item);
	}
	 
}
