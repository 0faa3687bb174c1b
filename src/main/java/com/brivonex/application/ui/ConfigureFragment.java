/*
 * Lets the user fill in quantity, wattage and hours for a saved list of devices, then moves on to
 * the calculation screen. onCreateView decodes the JSON device list stored in SharedPreferences,
 * builds a category list sorted without regard to case, and makes one group of items per category.
 * It hands these to a ConfigureAdapter on a ListView, and with no saved list it returns no view.
 * Choosing the navigate menu item reads the edited items back from the adapter and checks that
 * none has an empty or zero value. It then writes them to the database and back to preferences
 * before starting CalculateActivity, and ReportFragment reads the same preference key.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivonex.application.R;
import com.brivonex.application.model.ConfiguredItem;
import com.brivonex.application.provider.BrivoNexDataBase;
import com.brivonex.application.ui.widget.CollectionView;
import com.brivonex.application.util.LogUtils;
import com.brivonex.application.util.adapter.ConfigureAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ConfigureFragment extends Fragment {

	/**
	 * Starting from the shared no-op callbacks gives mCallbacks a non-null value from
	 * construction, and onDetach restores the same object.
	 */
	public ConfigureFragment() {
		mCallbacks = sDummyCallbacks;
	}

	public interface Callbacks {
		void onSessionSelected(String sessionId, View clickedView);
	}

	private static final int ANIM_DURATION = 250;

	private static final String TAG = LogUtils
			.makeLogTag(ConfigureFragment.class);

	private final int SECONDARY_ACTIVITY_REQUEST_CODE = 0;

	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onSessionSelected(String sessionId, View clickedView) {
		}
	};

	private Callbacks mCallbacks;

	private CollectionView mCollectionView;
	private View mLoadingView;
	private TextView mEmptyView;

	private int mDefaultSessionColor;

	private ListView list;

	private ConfigureAdapter adapter;
	private ArrayList<ConfiguredItem> myDevices;
	private ArrayList<ConfiguredItem> checkedDevices;

	private ArrayList<List<ConfiguredItem>> categorizedDevices;

	private ArrayList<String> allCategory;
	private Context mAppContext;

	/**
	 * ReportFragment uses the same name and key to read back the list that this fragment writes.
	 */
	public static final String PREFS_NAME = "SOLAR_CALCULATOR_APP";
	public static final String FAVORITES = "MyData";

	/**
	 * A direction of -1 asks about scrolling toward the top, so true means the view is not yet at
	 * its top.
	 */
	public boolean canCollectionViewScrollUp() {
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

		mDefaultSessionColor = getResources().getColor(
				R.color.default_session_color);

		// Without this call the framework would not call onCreateOptionsMenu, and the navigate
		// item would not appear.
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

		final ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_configure, container, false);

		list = (ListView) root.findViewById(R.id.sectionedConfiguredGrid_list);
		categorizedDevices = new ArrayList<List<ConfiguredItem>>();
		myDevices = new ArrayList<ConfiguredItem>();
		allCategory = new ArrayList<String>();
		// onCreateView runs before onActivityCreated, so the context is also taken here, because
		// the preference read just below needs it.
		mAppContext = getActivity().getApplicationContext();
		SharedPreferences settings = mAppContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// With no stored list no adapter is created and the method returns null, so the fragment
		// has no view; onOptionsItemSelected checks the adapter for this case.
		if (settings.contains(FAVORITES)) {

			String jsonFavorites = settings.getString(FAVORITES, null);
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<ConfiguredItem>>() {}.getType();
			myDevices = gson.fromJson(jsonFavorites, type);

			for (int i = 0; i < myDevices.size(); i++) {
				String cat = myDevices.get(i).getCatagory();
				allCategory.add(cat);

			}

			// The set sorts without regard to case and keeps only the spelling added first, so
			// "Kitchen", "kitchen", "Bedroom" become ["Bedroom", "Kitchen"].
			Set<String> set = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
			set.addAll(allCategory);

			allCategory = new ArrayList<String>(set);

			// One group per category, in the sorted order of allCategory. The check below ignores
			// case like the set above, so an item whose category differs from the kept spelling
			// only by case lands in that group.
			for (int i = 0; i < allCategory.size(); i++) {
				List<ConfiguredItem> col = new ArrayList<ConfiguredItem>();

				for (int j = 0; j < myDevices.size(); j++) {
					String myCat = allCategory.get(i);
					if (myCat.equalsIgnoreCase(myDevices.get(j).getCatagory())) {
						col.add(myDevices.get(j));
					}

				}
				categorizedDevices.add(col);
			}

			// This sort by ConfiguredItem's natural order runs after grouping, so the groups keep
			// the saved order while the flat list given to the adapter is sorted.
			Collections.sort(myDevices);
			adapter = new ConfigureAdapter(getActivity(), inflater,R.layout.configure_row, R.id.configureRow_header ,R.id.configureRow_itemHolder ,0, allCategory, categorizedDevices, myDevices);
			list.setAdapter(adapter);
			list.setDividerHeight(0);

		}

		else {
			return null;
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
		mCallbacks = sDummyCallbacks;
	}

	public void animateReload() {
		// Fade the collection view in while moving it back to its original top
		int curTop = mCollectionView.getTop();
		// curTop is read before setTop moves the view down by the dimension, so the animation
		// knows where to return to.
		mCollectionView.setAlpha(0);
		mCollectionView.setTop(getResources().getDimensionPixelSize(
				R.dimen.browse_sessions_anim_amount));
		mCollectionView.animate().y(curTop).alpha(1)
				.setDuration(ANIM_DURATION)
				.setInterpolator(new DecelerateInterpolator());
		mCollectionView.animate().alpha(1).setDuration(ANIM_DURATION)
				.setInterpolator(new DecelerateInterpolator());

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.menu_configure_device, menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Without a saved device list no adapter was made, so there is nothing to go on with.
		if (id == R.id.navigate && adapter != null) {
			 
			// The flag stays 1 only if every item passes; one failing item sets it to 0, which
			// blocks saving and navigation.
			int checkBoolean = 1; 
			// Taking the focus away makes the field being typed in save its value first.
			list.clearFocus();
			ArrayList<ConfiguredItem> myList = adapter.getConfiguredDevices();

			for (int i = 0; i < myList.size(); i++) {
				// Only the exact strings "" and "0" count as missing for hours, quantity or
				// wattage.
				if (myList.get(i).getHours().equals("")
						|| myList.get(i).getQuantity().equals("")
						|| myList.get(i).getWattage().equals("") || myList.get(i).getHours().equals("0") || myList.get(i).getQuantity().equals("0") || myList.get(i).getWattage().equals("0")) {
					checkBoolean = 0 ;
				}

			}

			if (checkBoolean == 0) {
				// Each button only closes the dialog, which leaves the user on this screen to fill
				// in the values.
				new AlertDialog.Builder(getActivity())
						.setTitle("Provide input data")
						.setMessage(
								"Input value of one of the following is missing!\n\n"
										+ "Quantity\n" + "Hours\n" + "Wattage")
						.setNeutralButton("Remind Me later",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Do nothing
									}
								}).create().show();
			} else {
				Intent calculateIntent = new Intent(getActivity(),
						CalculateActivity.class);
				// The edited list is stored in two places: the database table, and below it the
				// JSON preference that this fragment and ReportFragment read when they create
				// their views.
				BrivoNexDataBase myDBClass = new BrivoNexDataBase(
						getActivity());
				myDBClass.open();
				myDBClass.updateDeviceList(myList);

				myDBClass.close();
				
				SharedPreferences settings = mAppContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				Gson gson = new Gson();

				String jsonFavorites = gson.toJson(myList);

				editor.putString(FAVORITES, jsonFavorites);

				// commit writes synchronously, so the new list is stored before the next activity
				// starts.
				editor.commit();

				startActivity(calculateIntent);

			}

		}

		if (id == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(getActivity());
		}

		// Both branches fall through to the superclass result, so this method never reports an
		// item as consumed on its own.
		return super.onOptionsItemSelected(item);
	}

}
