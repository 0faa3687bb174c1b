/*
 * Builds a solar sizing report from two inputs: the device list that ConfigureFragment stores in
 * SharedPreferences, and six numeric settings from the hosting activity's intent extras.
 * onCreateView parses the settings and decodes the list. calculateFunction then sums the daily
 * watt-hours and derives the panel count, battery count, charge-controller current and inverter
 * rating, writing them as HTML tables into mBuffer, which the WebView loads. When the page
 * finishes, mDataLoaded is set and the options menu is rebuilt so the report menu appears. Three
 * seconds after loading, a rating prompt starts if the activity is still running, and without a
 * saved list the fragment shows no view.
 */
package com.brivonex.application.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivonex.application.R;
import com.brivonex.application.model.ConfiguredItem;
import com.brivonex.application.ui.widget.CollectionView;
import com.brivonex.application.util.LogUtils;
import com.brivonex.application.util.rater.AppRater;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends Fragment {

	public interface Callbacks {
		void onSessionSelected(String sessionId, View clickedView);
	}

	private static final int ANIM_DURATION = 250;

	private static final String TAG = LogUtils.makeLogTag(ReportFragment.class);

	private static final int MESSAGE_QUERY_UPDATE = 1;
	private static final int QUERY_UPDATE_DELAY_MILLIS = 100;

	private static final int ROWS_TO_PRELOAD = 2;

	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onSessionSelected(String sessionId, View clickedView) {
		}
	};

	/**
	 * onDetach resets this field to the same no-op object.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;

	private CollectionView mCollectionView;
	private View mLoadingView;
	private TextView mEmptyView;

	private int mDefaultSessionColor;

	private ArrayList<ConfiguredItem> myDevices;
	private ArrayList<ConfiguredItem> checkedDevices;

	private ArrayList<List<ConfiguredItem>> categorizedDevices;
	private ArrayList<String> allCategory;

	/**
	 * Both are percentages: calculateFunction divides each by 100, so 80 means 0.8.
	 */
	private float sysEfficiency;
	private float offlineUsage;
	private float powerRating;
	private float hoursOfCharging;
	private float ahOfBattery;
	private float voltageOfBattery;
	/**
	 * Set by calculateFunction. totalWatts first holds the daily watt-hour sum and is then
	 * replaced by the efficiency-adjusted value.
	 */
	private Float totalWatts;
	private Float panel;
	private Float watts;
	private Float battery;
	private Float currentRating;
	private Handler handler;
	private AppRater rater;

	private Context mAppContext;

	/**
	 * Holds the report HTML. calculateFunction creates it anew on each call, so it stays null
	 * until the first call.
	 */
	private StringBuffer mBuffer;
	private WebView mWebView;
	/**
	 * Set when the WebView page finishes; onCreateOptionsMenu reads it to decide whether to add
	 * the report menu.
	 */
	private boolean mDataLoaded;

	private Context myContext;

	/**
	 * These must equal ConfigureFragment's name and key, since the device list read here is the
	 * one that fragment stores.
	 */
	public static final String PREFS_NAME = "SOLAR_CALCULATOR_APP";
	public static final String FAVORITES = "MyData";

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDefaultSessionColor = getResources().getColor(
				R.color.default_session_color);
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
				R.layout.fragment_report, container, false);

		mAppContext = getActivity().getApplicationContext();

		mWebView = (WebView) root.findViewById(R.id.webViewReport);

		// Lets the framework call onCreateOptionsMenu, which adds items only after mDataLoaded is
		// set.
		setHasOptionsMenu(true);

		final WebViewClient client = new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				mDataLoaded = true;
				// The page can finish after the fragment has left its activity.
				if (getActivity() != null) {
					getActivity().invalidateOptionsMenu();
				}
			}
		};

		mWebView.setWebViewClient(client);
		categorizedDevices = new ArrayList<List<ConfiguredItem>>();
		myDevices = new ArrayList<ConfiguredItem>();

		allCategory = new ArrayList<String>();

		Intent mIntent = getActivity().getIntent();
		Bundle mBundle = mIntent.getExtras();

		// Each of the six extras must be present as a numeric string, because Float.parseFloat
		// throws on null or on text that is not a number, which stops view creation.
		sysEfficiency = Float
				.parseFloat(mBundle.getString("systemEfficienty"));
		offlineUsage = Float.parseFloat(mBundle.getString("offlineUsage"));
		powerRating = Float.parseFloat(mBundle.getString("powerRating"));
		hoursOfCharging = Float.parseFloat(mBundle
				.getString("hoursOfCharging"));
		ahOfBattery = Float.parseFloat(mBundle.getString("ahOfBattery"));
		voltageOfBattery = Float.parseFloat(mBundle
				.getString("voltageOfBattery"));

		SharedPreferences settings = mAppContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings.contains(FAVORITES)) {

			String jsonFavorites = settings.getString(FAVORITES, null);
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<ConfiguredItem>>() {}.getType();
			myDevices = gson.fromJson(jsonFavorites, type);
			// calculateFunction has to run before loadData, since it is what creates mBuffer.
			calculateFunction();

			mWebView.getSettings().setDefaultTextEncodingName("utf-8");
			mWebView.loadData(mBuffer.toString(), "text/html; charset=utf-8",
					null);

			// new Handler() binds to the calling thread's looper, here the main thread, so the
			// delayed task may use the activity.
			handler = new Handler();
			// The rating prompt runs 3 seconds after the report loads, unless the report has been
			// left by then.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getActivity() == null || getActivity().isFinishing()) return;
					rater = new AppRater();
					rater.app_launched(getActivity());
				}
			}, 3000);

		} else {
			// With no stored list the fragment gets no view, and no calculation or rating prompt
			// runs.
			return null;
		}

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Fills mBuffer with one table row per device followed by a summary table, using myDevices and
	 * the six settings; each device's wattage, quantity and hours must parse as floats.
	 */
	public void calculateFunction() {

		totalWatts = 0f;
		watts = 0f;
		panel = 0f;
		battery = 0f;
		currentRating = 0f;

		mBuffer = new StringBuffer(
				"<html><br><br><center><h1>Report generated by Solar Calculator</h1></center><body><table><tr><td><b>Appliance</b></td><td><b>Quantity</b></td><td><b>Watts</b></td><td><b>Hrs/Day</b></td><td><b>Watt Hrs/Day<b></td></tr>");

		String total;

		for (int j = 0; j < myDevices.size(); j++) {

			// A row's daily energy is wattage × quantity × hours, so 60 W × 2 × 5 h adds 600 Wh;
			// the same product is computed again for the row text.
			totalWatts = totalWatts
					+ Float.parseFloat(myDevices.get(j).getWattage())
					* Float.parseFloat(myDevices.get(j).getQuantity())
					* Float.parseFloat(myDevices.get(j).getHours());
			total = String.valueOf(Float
					.parseFloat(myDevices.get(j).getWattage())
					* Float.parseFloat(myDevices.get(j).getQuantity())
					* Float.parseFloat(myDevices.get(j).getHours()));

			mBuffer.append("<tr><td>" + myDevices.get(j).getTitle().toString()
					+ "</td>" + "<td>" + myDevices.get(j).getQuantity()
					+ "</td>" + "<td>" + myDevices.get(j).getWattage()
					+ "</td>" + "<td>" + myDevices.get(j).getHours() + "</td>"
					+ "<td>" + total + "</td>" + "</tr>");
			// watts sums wattage × quantity without hours, which is the load when every device
			// runs at once, and is reported as the minimum inverter rating.
			watts = watts
					+ Float.parseFloat(myDevices.get(j).getWattage())
					* Float.parseFloat(myDevices.get(j).getQuantity());

		}

		// myWatts keeps the raw sum because the next line overwrites totalWatts with the
		// efficiency-adjusted value; for example, 1200 Wh at 80 % becomes 1500 Wh.
		double myWatts = totalWatts;
		totalWatts = totalWatts / (sysEfficiency / 100);
		String totalWattsString = totalWatts.toString();

		// The daily need is divided by what one panel gives per day: 1500 Wh over 100 W × 10 h
		// gives 1.5, which Math.ceil makes 2, shown as "2.0". A zero divisor gives Infinity or NaN
		// instead of an exception.
		panel = totalWatts / (powerRating * hoursOfCharging);
		Double pan = Math.ceil(panel);
		if (pan < panel) {
			pan = pan + 1;
		}
		String panString = pan.toString();

		// The daily need is divided by one battery's watt-hours and then by the usable share: 1500
		// Wh over 100 Ah × 12 V gives 1.25, and dividing by 0.5 for 50 % gives 2.5, which rounds
		// up to 3.
		battery = totalWatts / (ahOfBattery * voltageOfBattery);
		battery = battery / (offlineUsage / 100);
		Double bat = Math.ceil(battery);
		if (bat < battery) {
			bat = bat + 1;
		}

		String batString = bat.toString();

		// Current is panel watts over battery volts, from the unrounded panel value. For example,
		// 100 × 1.5 / 12 gives 12.5.
		currentRating = powerRating * panel / voltageOfBattery;
		String currentRatingString = currentRating.toString();

		String wattsString = watts.toString();

		// The summary rows show, in order, the raw sum, the efficiency-adjusted sum, the rounded
		// panel and battery counts, the unrounded current and the inverter rating.
		mBuffer.append("</table><br><br><table>"
						+ "<tr><td><b>Total Watt-Hours per day </b></td><td><b>"
						+ "  =  </b><b>"
						+ myWatts
						+ "  Wh</b>"
						+ "</td>"
						+ "</tr>"
						+ "<tr>"
						+ "<td>"
						+ "<b>Total Watt-Hours per day * System efficiency </b>"
						+ " <b>(" + sysEfficiency + " %)</b>" + "</td>"
						+ "<td>" + "<b>  =  </b>" + "<b>" + totalWattsString
						+ "  Wh</b>" + "</td>" + "</tr>"
						+ "<tr>"
						+ "<td>"
						+ "<b>Number of solar panels "
						+ "</b>"
						+ "</td>"
						+ "<td>"
						+ "<b>  =  </b>"
						+ "<b>"
						+ panString
						+ "</b>"
						+ "</td>"
						+ "</tr>"
						+ "<tr>"
						+ "<td>"
						+ "<b>Number of batteries </b>"
						+ "</td>"
						+ "<td>"
						+ "<b>  =  </b>"
						+ "<b>"
						+ batString
						+ "</b>"
						+ "</td>"
						+ "</tr>"
						+ "<tr>"
						+ "<td>"
						+ "<b>Output current rating of charge controller </b>"
						+ "</td>"
						+ "<td>"
						+ "<b>  =  </b>"
						+ "<b>"
						+ currentRatingString
						+ "  Amps</b>"
						+ "</td>"
						+ "</tr>"
						+ "<tr><td><b>Minimum power rating of inverter </b>"
						+ "</td>" + "<td>" + "<b>  = </b>" + "<b>"
						+ wattsString + "  Watts</b>" + "</td>" + "</tr>"
						+ "</table>");

		mBuffer.append("</body></html>");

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

		// The report menu is shown only once the page has finished loading
		if (mDataLoaded) {
			inflater.inflate(R.menu.menu_report, menu);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation returns to the parent activity in this task, and the result still falls
		// through to the superclass.
		if (item.getItemId() == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(getActivity());

		}
		return super.onOptionsItemSelected(item);
	}

}
