/*
 * Loads device categories and their devices from BrivoNexDataBase, groups the devices by category,
 * and shows them through a SelectAdapter in a ListView. The fields allCategory, categorizedDevices
 * and categorySize are parallel lists: index i in each refers to the same category. Action bar
 * items read the adapter's checked devices. One item opens an add screen; one stores the checked
 * list as JSON in shared preferences and opens ConfigureActivity; one passes a single device id to
 * UpdateDeviceActivity. The delete item removes the checked devices after confirmation, then
 * rebuilds the lists and replaces the adapter.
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
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivonex.application.R;
import com.brivonex.application.model.ConfiguredItem;
import com.brivonex.application.model.Dataset;
import com.brivonex.application.provider.BrivoNexDataBase;
import com.brivonex.application.ui.widget.CollectionView;
import com.brivonex.application.util.LogUtils;
import com.brivonex.application.util.adapter.SelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectFragment
        extends Fragment
{
    public static final String EXTRA_NO_TRACK_BRANDING =
            "com.google.android.iosched.extra.NO_TRACK_BRANDING";

    private static final String TAG = LogUtils.makeLogTag(SelectFragment.class);

    private static final String STATE_SESSION_QUERY_TOKEN = "session_query_token";

    private static final int QUERY_UPDATE_DELAY_MILLIS = 100;

    private static final String STATE_ARGUMENTS = "arguments";

    private static final int MESSAGE_QUERY_UPDATE = 1;

    private static final int ROWS_TO_PRELOAD = 2;

    private static final int ANIM_DURATION = 250;
    
    /**
     * Name of the private shared preferences file that the navigate action writes to;
     * UpdateDeviceFragment declares the same value.
     */
    public static final String PREFS_NAME = "SOLAR_CALCULATOR_APP";
    
    /**
     * Key under which the Gson JSON array of checked devices is stored in the PREFS_NAME
     * preferences.
     */
    public static final String FAVORITES = "MyData";

    private View mLoadingView;

    private TextView mEmptyView;

    private CollectionView mCollectionView;

    // The color used as default for the session's color bar when we can't determine
    // the actual session color.
    private int mDefaultSessionColor;

    /**
     * Selection callback; mCallbacks starts as, and is reset on detach to, the no-op
     * sDummyCallbacks, so a call on it is always safe to make.
     */
    public interface Callbacks {
        public void onSessionSelected(String sessionId, View clickedView);
    }

    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onSessionSelected(String sessionId, View clickedView) {
        }
    };

    private Callbacks mCallbacks = sDummyCallbacks;


    private ListView listView;
    private ListView list;
    /**
     * Built in onCreateView and rebuilt after a delete; every menu action reads checked items from
     * whichever instance is current.
     */
    private SelectAdapter adapter = null;
    /**
     * Kept from onCreateView so the delete dialog's listener can build a replacement adapter
     * later.
     */
    private LayoutInflater mInflater;
    private ArrayList<ConfiguredItem> myDevices;
    /**
     * Overwritten by every getData call, so after a load loop it points at the last category's
     * list.
     */
    private ArrayList<ConfiguredItem> allDevices;
    private ArrayList<ConfiguredItem> allAppliances;
    /**
     * Categories in database order; categorizedDevices and categorySize are filled in this same
     * order.
     */
    private ArrayList<String> allCategory;
    private ArrayList<List<ConfiguredItem>> categorizedDevices; 
    private ArrayList<Integer> categorySize;
    private Dataset dataSet;
    
	/**
	 * Assigned in onActivityCreated and used by the navigate action to open shared preferences.
	 */
	private Context mAppContext;

    public SelectFragment() {

    }

    public boolean canCollectionViewScrollUp() {
        // Direction -1 asks whether the view can still scroll toward its top, i.e. it is not
        // already at the start.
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
    }

    private boolean useExpandedMode() {
        return true;
    }


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);

	    // The application context is kept rather than the activity so the preferences call does
	    // not depend on the activity instance.
	    mAppContext = getActivity().getApplicationContext();

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_select, container,
                false);

    	mInflater = inflater;

        // Needed for the framework to call onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);

        ////////////////////////////////////////////////////////////////////////////////////////
        ///Initialize Database
        ////////////////////////////////////////////////////////////////////////////////////////
        
        BrivoNexDataBase myDBClass = new BrivoNexDataBase(getActivity());
         myDBClass.open();
         myDBClass.close();

         
         
         ////////////////////////////////////////////////////////////////////////////////////////
         ///Load all devices from the database
         ////////////////////////////////////////////////////////////////////////////////////////
         myDevices = new ArrayList<ConfiguredItem>();
         allAppliances = new ArrayList<ConfiguredItem>();
         // getCategory assigns both allCategory and allAppliances as a side effect, so it must run
         // before the loop that iterates allCategory.
         getCategory(getActivity());
 		categorizedDevices = new  ArrayList<List<ConfiguredItem>>();
 		List<ConfiguredItem> col; 
 		categorySize = new ArrayList<Integer>();
 		int i;
 		// For each category, loads its devices and records the count; e.g. categories "A" with 3
 		// devices and "B" with none give categorySize [3, 0] and categorizedDevices [3 items,
 		// empty list].
 		for(i=0; i<allCategory.size(); i++){
			String myCat = allCategory.get(i);
			col = getData(getActivity(), myCat);
			// add(i, ...) acts as an append here because the list size equals i on every pass.
			categorySize.add(i, col.size()); //add to category size list
		   categorizedDevices.add(col);
 		}
 	
		// Initialize new dataset object
		dataSet = new Dataset();
		
		// One section per category, in the same order, sized by the count gathered above.
		for(i=0; i<allCategory.size(); i++){
		  dataSet.addSection(allCategory.get(i),categorySize.get(i));
		}
		// Set all devices
		 dataSet.setDevices(allAppliances);
		 
		 // Set categorized devices
		 dataSet.setCategorizedDevices(categorizedDevices);
		 

        list = (ListView) root.findViewById(R.id.sectionedGrid_list);

        // Create the adapter, pass the adapter the necessary meta information as params
        adapter = new SelectAdapter(getActivity(),
                inflater,
                R.layout.select_row,
                R.id.bookRow_header,           
                R.id.bookRow_itemHolder,
                0,
                allCategory,
                categorizedDevices, allAppliances.size()
                );

        // Assign adapter to ListView
        list.setAdapter(adapter);
        list.setDividerHeight(0);

        return root;
    }

    
    
    ////////////////////////////////////////////////////////////////////////////////////////
    ///Get all devices in a category
    ////////////////////////////////////////////////////////////////////////////////////////
    
	private  ArrayList<ConfiguredItem> getData(Activity activity,String cat) {
	      BrivoNexDataBase myDBClass = new BrivoNexDataBase(activity);
	        myDBClass.open();
	        allDevices = myDBClass.load(cat);
	        myDBClass.close();  
	        
	        return allDevices;
	}  
    
	
    ////////////////////////////////////////////////////////////////////////////////////////
    ///Get all device categories
    ////////////////////////////////////////////////////////////////////////////////////////
	private  ArrayList<String> getCategory(Activity activity) {
		// The caller reads allCategory and allAppliances from the fields, not from the return
		// value.
		BrivoNexDataBase myDBClass = new BrivoNexDataBase(activity);
        myDBClass.open();
        allCategory = myDBClass.loadCategory();
        allAppliances = myDBClass.loadAppliances();
        myDBClass.close();
        
        return allCategory;
	}
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host's callbacks so nothing is called on a detached activity.
        mCallbacks = sDummyCallbacks;
    }

    /**
     * Records the current top, hides the view, and shifts its top by the dimension resource, then
     * animates y back to the recorded top and alpha to 1 over ANIM_DURATION (250 ms) with
     * deceleration.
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
		inflater.inflate(R.menu.menu_check_device, menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each menu id is tested with a separate if, and super's result is returned for every
		// item, including the ones handled here.
		int id = item.getItemId();
	
		if (id == R.id.addDevice) {
            Intent addDeviceIntent = new Intent(getActivity(), AddDeviceActivity.class);
           
            startActivity(addDeviceIntent);
		} 


		if (id == R.id.navigate) {
			ArrayList<ConfiguredItem> checkedDevices = adapter.getCheckedItems();
	 		
	 		// With nothing checked, only a dialog is shown; both of its buttons just dismiss it.
	 		if(checkedDevices.size()==0){
	                
	             	new AlertDialog.Builder(getActivity()).setTitle("No electric device selected!")
	             	.setMessage("Select a tleast one electric device")
	             	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	     			@Override
	     			public void onClick( DialogInterface dialog, int which ) {
	     			}
	     		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	      			@Override
	      			public void onClick(DialogInterface dialog, int which) {
	          		
	      			}
	      		}).create().show();
	     		
	             }else{

			Intent configureDeviceIntent = new Intent(getActivity(), ConfigureActivity.class);

    	// The checked devices are serialized with Gson and saved under FAVORITES; commit writes
    	// synchronously, so the value is stored before ConfigureActivity is started.
    	SharedPreferences settings = mAppContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();

        String jsonFavorites = gson.toJson(checkedDevices);

        editor.putString(FAVORITES, jsonFavorites);

        editor.commit();

		startActivity(configureDeviceIntent);
	             }
		
		} 
		
		if (id == R.id.updateDeviceMenu) {
			ArrayList<ConfiguredItem> checkedDevices = adapter.getCheckedItems();
	 			 		
	 		// Update needs exactly one checked device: 0 or more than 1 shows a dialog; 1 passes
	 		// that device's id as the "deviceId" extra, which UpdateDeviceFragment reads.
	 		if(checkedDevices.size()==0){
                
             	new AlertDialog.Builder(getActivity()).setTitle("No electric device selected!")
             	.setMessage("Select at least one electric device")
             	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
     			@Override
     			public void onClick( DialogInterface dialog, int which ) {
     			}
     		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      			@Override
      			public void onClick(DialogInterface dialog, int which) {
          		
      			}
      		}).create().show();
     		
             }else if(checkedDevices.size()>1){
                 
              	new AlertDialog.Builder(getActivity()).setTitle("More than one device")
              	.setMessage("Select only one device")
              	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      			@Override
      			public void onClick( DialogInterface dialog, int which ) {
      			}
      		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
       			@Override
       			public void onClick(DialogInterface dialog, int which) {
           		
       			}
       		}).create().show(); 
             }else if(checkedDevices.size()==1){

    			Intent updateDeviceIntent = new Intent(getActivity(), UpdateDeviceActivity.class);
    			
   		        updateDeviceIntent.putExtra("deviceId", checkedDevices.get(0).getId().toString());


		startActivity(updateDeviceIntent);
		     }
		
		} 

		if (id == R.id.deleteDeviceMenu) {
			ArrayList<ConfiguredItem> checkedDevices = adapter.getCheckedItems();
	 		// The size and the list are captured in final locals so the confirmation listener can
	 		// use them after this method returns.
	 		final int size = checkedDevices.size();
	 		adapter.getCheckedPositions();
	 			 		
	 		if(checkedDevices.size()==0){
                
             	new AlertDialog.Builder(getActivity()).setTitle("No electric device selected!")
             	.setMessage("Select at least one electric device")
             	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
     			@Override
     			public void onClick( DialogInterface dialog, int which ) {
     			}
     		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      			@Override
      			public void onClick(DialogInterface dialog, int which) {
          		
      			}
      		}).create().show();
     		
             }else if(checkedDevices.size()>0){
			
            	 final ArrayList<ConfiguredItem> list = checkedDevices;
                 
              	new AlertDialog.Builder(getActivity()).setTitle("Delete")
              	.setMessage("Delete device!")
              	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      			@Override
      			public void onClick( DialogInterface dialog, int which ) {
    		        // One connection deletes every captured device by id; then categories and
    		        // devices are reloaded exactly as in onCreateView, so both copies of this
    		        // rebuild must change together.
    		        BrivoNexDataBase myDBClass = new BrivoNexDataBase(getActivity());
    		        myDBClass.open();
        			for(int i=0; i<size; i++){
        			    myDBClass.deleteDevice(list.get(i).getId());
        	    	}
	
        			myDBClass.close();
        			
        			myDevices = new ArrayList<ConfiguredItem>();
        			allAppliances = new ArrayList<ConfiguredItem>();
        			// Refreshes allCategory and allAppliances from the database before regrouping;
        			// categories left with no devices follow whatever loadCategory returns.
        			getCategory(getActivity());
        			categorizedDevices = new ArrayList<List<ConfiguredItem>>();
        			categorySize = new ArrayList<Integer>();
        			int i;
        			for(i=0; i<allCategory.size(); i++){
        				String myCat = allCategory.get(i);
        				List<ConfiguredItem> col = getData(getActivity(), myCat);
        				categorySize.add(i, col.size()); //add to category size list
        			   categorizedDevices.add(col);
        		   }
        		 
        			dataSet = new Dataset();
        			
        			for(i=0; i<allCategory.size(); i++){
        			  dataSet.addSection(allCategory.get(i),categorySize.get(i));
        			}
        			dataSet.setDevices(allAppliances);
        			 
        			 // Set categorized devices
        			 dataSet.setCategorizedDevices(categorizedDevices);
        			 

        		     // Create the adapter, pass the adapter the necessary meta information as params
        		     adapter = new SelectAdapter(getActivity(),
        		    		 mInflater,
        			                R.layout.select_row,
        			                R.id.bookRow_header,           
        			                R.id.bookRow_itemHolder,
        			                0,
             			            allCategory,
             			            categorizedDevices, allAppliances.size()
        			                );

        			        // Assign adapter to ListView
        			        SelectFragment.this.list.setAdapter(adapter);
                			SelectFragment.this.list.invalidate();
                			SelectFragment.this.list.setDividerHeight(0);

    		        
      			}
      		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
       			@Override
       			public void onClick(DialogInterface dialog, int which) {
           		
       			}
       		}).create().show(); 
             }
		
		} 

		return super.onOptionsItemSelected(item);
	}
	

}
