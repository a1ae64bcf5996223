/*
 * Shows the packages of one product feature and lets the employer add one to the cart or ask for a
 * sales contact. onCreate picks an extra layout by feature name, then fetchPackages sends a GET
 * through PackageRequestTask, whose onPostExecute routes the reply by API name to showPackages,
 * the cart screen or an alert. showPackages renders a list adapter, a premium contact view or a
 * three-per-row tile grid built by addRows and addRowLayouts. The currentState field drives an
 * overlay for offline and unreachable cases, and requestName records which request that overlay's
 * button should redo.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.jobs.model.AppBootstrap;
import app.jobs.model.PackageItem;
import app.jobs.network.ScreenTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowProductPackagesListDetail extends FragmentActivity implements ScreenTracker.ConnectivityListener {
	private ListView packagesListView;
	private LayoutInflater inflater;
	private LayoutInflater premiumInflater;
	TextView packageNameView;
	TextView priceView;
	Button addToCartButton;
	TextView premiumNameView;
	TextView premiumDetailsView;
	ScrollView premiumScrollView;
	String searchTerm = "";
	String searchType = "";
	String sortOrder = "";
	String filterQuery = "";
	public ArrayList<RegistrationFormData> registrationForms = new ArrayList<RegistrationFormData>();
	SlidingMenu slidingMenu;
	Integer selectedPosition = 0;
	String featureName = "";
	String featureCode = "";
	String featureIcon = "";
	TextView actionBarHeading;
	/**
	 * Index into packageGroup.items used by addToCartFeatureJob; holds the tag of the last tapped
	 * tile or the position of the last tapped list row.
	 */
	Integer selectedIndex = 0;
	View selectedView = null;
	private ScreenTracker connectivityMonitor;
	private String httpMethod;
	boolean hasSelection = false;
	String language = "";
	RelativeLayout actionBarLayout;
	RelativeLayout mainLayout;
	View singleView;
	View premiumView;
	ScrollView scrollView;
	LinearLayout itemLayout;
	TextView detailTextView;
	TextView packageDetailsView;
	LinearLayout dynamicLayout;
	/**
	 * One-based number of the next feature to place in the tile grid; addRowLayouts reads and
	 * advances it across rows, so it has to start at 1.
	 */
	int lastRowItem = 1;
	String jobId = "";
	ArrayList<View> rowLayouts = new ArrayList<View>();
	/**
	 * Tile currently showing the tick; ItemRowClickListener reads it to clear the old tick and
	 * then replaces it with the tapped tile.
	 */
	RelativeLayout selectedItemLayout = null;
	RelativeLayout noApiResponseLayout;
	Button noDataActionButton;
	ImageView noDataImageView;
	TextView noDataMessageView;

	/**
	 * Resource name of the last request started or attempted offline; onConnectivityChanged and
	 * the overlay button compare it with the packages, add-to-cart and contact-sales names to
	 * decide what to redo.
	 */
	private String requestName = "";
	/**
	 * State shown by showState. 0 hides the overlay. 1 and 2 cover the screen with the list
	 * hidden. 3 and 4 draw the overlay background over the visible list. 1 and 4 offer settings,
	 * while 2 and 3 offer retry.
	 */
	private int currentState = 0;
	private ViewGroup noResponseContainer;
	private TextView noDataTitleView;

	private Button noDataButton;
	private PackageListAdapter cvSearchAdapter;
	String sessionUserId = "";
	String appKey = "";
	EditText searchInput;

	ImageView numberingIcon;
	ImageView tickIcon;

	Button contactSalesButton;
	String countryCode = "";
	String cartUrl = "";
	private Bitmap logoBitmap;
	Marker selectedMarker;
	HashMap<Marker, Integer> markerIndexMap;
	String packageCode = "";
	TextView jobLabelView;
	/**
	 * View whose Integer tag gives the row index that the overlay's retry passes to addToCart; set
	 * by RowButtonClickListener and by each list binding.
	 */
	View cartButtonView;
	static final CharSequence[] detailOptions = new CharSequence[] { "Show Details", "Get Directions" };

	String jobTitle = "";
	Boolean isPremium = false;

	public ShowProductPackagesListDetail() {
		markerIndexMap = new HashMap<Marker, Integer>();
		selectedMarker = null;
	}

	/**
	 * Gives the activity's own action bar the blue background; onCreate calls it only when the
	 * brand check matches or the language preference is Arabic.
	 */
	@SuppressLint("NewApi")
	private void tintActionBar() {
		View mActionBar = findViewById(R.id.actionBar);
		mActionBar.setBackgroundDrawable(
				getResources().getDrawable(R.color.blue));
	}

	/**
	 * Switches the no-response overlay to one of the five states and records the state in
	 * currentState.
	 */
	private void showState(int state) {
		// The views are looked up only on the first call, and onCreate's showState(0) is that
		// call. It assigns noResponseContainer and noDataButton, which onCreate uses right after.
		// The outer parent is made visible once here, and afterwards only the inner container's
		// visibility changes.
		if(this.noResponseContainer == null) {
			findViewById(R.id.noDataFound_Parent_view).setVisibility(View.VISIBLE);
			this.noResponseContainer = (ViewGroup)findViewById(R.id.no_api_response_view_container);
			this.noDataTitleView = (TextView)findViewById(R.id.tv_noDataFound_description);
			this.noDataButton = (Button)findViewById(R.id.btn_noDataFound_action);
		}
		if(Navigator.getBrand(this).equals("mihnati")) {
			this.noDataButton.setTextColor(getResources().getColor(
					R.color.white));
		}
		// On every call, including state 0, the soft keyboard is hidden 100 ms later through the
		// container's window token.
		this.noResponseContainer.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(noResponseContainer.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 100);

		// The state is stored before the switch, so a value outside 0 to 4 is recorded even though
		// no view changes.
		this.currentState = state;
		switch (currentState) {
			case 0:
				this.noResponseContainer.setVisibility(View.GONE);
				break;
			case 1:
				this.noDataTitleView.setText(getString(R.string.server_unreachable_checksettings));
				this.noDataButton.setText(getResources().getString(R.string.settings_post_job));
				this.noResponseContainer.setBackgroundColor(Color.TRANSPARENT);
				this.packagesListView.setVisibility(View.GONE);
				this.noResponseContainer.setVisibility(View.VISIBLE);
				break;
			case 2:
				this.noDataTitleView.setText(getString(R.string.retry_if_connected));
				this.noDataButton.setText(getResources().getString(R.string.retry));
				this.noResponseContainer.setBackgroundColor(Color.TRANSPARENT);
				this.packagesListView.setVisibility(View.GONE);
				this.noResponseContainer.setVisibility(View.VISIBLE);
				break;
			case 3:
				this.noDataTitleView.setText(getString(R.string.retry_if_connected));
				this.noDataButton.setText(getResources().getString(R.string.retry));
				this.noResponseContainer.setBackgroundColor(getResources().getColor(R.color.overlay_background));
				this.packagesListView.setVisibility(View.VISIBLE);
				this.noResponseContainer.setVisibility(View.VISIBLE);
				break;
			case 4:
				this.noDataTitleView.setText(getString(R.string.server_unreachable_checksettings));
				this.noDataButton.setText(getResources().getString(R.string.settings_post_job));
				this.noResponseContainer.setBackgroundColor(getResources().getColor(R.color.overlay_background));
				this.packagesListView.setVisibility(View.VISIBLE);
				this.noResponseContainer.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Adds the package at the row index held in the view's tag; the list adapter tags each add
	 * button with its position. With no items, it calls support when online and shows overlay
	 * state 4 when offline.
	 */
	public void addToCart(View cartButton) {
		if (Navigator.packageGroup.items.size() > 0) {
			// The tag must be an Integer within the bounds of items, otherwise the cast or the get
			// throws.
			int rowIndex = (Integer) cartButton.getTag();
			PackageItem item = Navigator.packageGroup.items.get(rowIndex);
			addPackageToCart(item.getPackCode());
		} else {
			if (Navigator.isNetworkAvailable(this)) {
				Navigator.callSupport(this);
			} else {
				showState(4);
			}
		}
	}

	/**
	 * Works like addToCart, but takes the row from selectedIndex instead of the view's tag, so the
	 * view argument is never read.
	 */
	public void addToCartFeatureJob(View view) {
		if (Navigator.packageGroup.items.size() > 0) {
			PackageItem item = Navigator.packageGroup.items.get(this.selectedIndex);
			addPackageToCart(item.getPackCode());
		} else {
			if (Navigator.isNetworkAvailable(this)) {
				Navigator.callSupport(this);
			} else {
				showState(4);
			}
		}
	}

	/**
	 * Ignored while the overlay is hidden (state 0). When the network returns, the state is chosen
	 * by the pending request: a packages fetch goes to full-screen retry state 2, while
	 * add-to-cart and contact-sales go to overlay retry state 3. When it drops with the overlay
	 * showing, states 3 and 4 become 4 and the others become 1. For example, an add-to-cart tried
	 * offline shows 4, and reconnecting turns it into 3, whose button calls
	 * addToCart(cartButtonView).
	 */
	@Override
	public void onConnectivityChanged(boolean connected) {
		if (this.currentState == 0) {
			return;
		}
		if (connected) {
			if (this.requestName.equals(getResources().getString(R.string.rest_employer_addtocart)))
				showState(3);
			else if (this.requestName.equals(getResources().getString(R.string.rest_employer_packages)))
				showState(2);
			else if (this.requestName.equals(getResources().getString(R.string.rest_employer_contact_sales)))
				showState(3);
		} else if (this.noResponseContainer.getVisibility() == View.VISIBLE) {
			if(currentState == 3 || currentState == 4) {
				showState(4);
			} else {
				showState(1);
			}
		}
	}

	/**
	 * Returns to MainActivity with CLEAR_TOP and finishes this screen, then still runs the
	 * Navigator action for the clicked menu option.
	 */
	public void leftMenuClick(View view) {

		Intent homeIntent = new Intent(this, pk.meltatec.employer.MainActivity.class);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
		finish();

		// finish() does not end this method, so the option's Navigator call still runs with this
		// activity as context.
		switch (view.getId()) {
			case R.id.postJobsMenuOption:
				Navigator.openPostJob(this, slidingMenu);
				break;
			case R.id.cvSearchMenuOption:
				Navigator.openSearchCv(this, slidingMenu);
				break;
			case R.id.myJobsMenuOption:
				Navigator.openShowJobs(this, slidingMenu);
				break;
			case R.id.updateCompanyMenuOption:
				Navigator.openCompanyList(this, slidingMenu);
				break;
			case R.id.buyCreditOption:
				Navigator.openPackages(this, slidingMenu);
				break;
			case R.id.contactUsMenuOption:
				slidingMenu.toggle();
				Navigator.openFeedback(this, slidingMenu);
				break;
			case R.id.logOutMenuOption:
				Navigator.logoutToLogin(this, slidingMenu);
				break;
			case R.id.showCartOption:
				Navigator.openCart(this, slidingMenu);
				break;
			case R.id.showCreditDetails:
				slidingMenu.toggle();
				Navigator.openCreditDetails(this, slidingMenu);
				break;
			case R.id.showInvoices:
				slidingMenu.toggle();
				Navigator.openInvoices(this, slidingMenu);
				break;
		}

	}

	/**
	 * Turns a feature count into a number of three-tile rows, rounding up. For 7 features, 7 % 3 =
	 * 1, so 7 / 3 + 1 = 3 rows; for 6 features it is exactly 2 rows.
	 */
	public void addRows(int sizeOfList)
	{
		int remainder = sizeOfList % 3;
		if(remainder == 0)
		{
			addRowLayouts(sizeOfList / 3, remainder, sizeOfList);
		}
		else
		{
			addRowLayouts((sizeOfList / 3) + 1, remainder, sizeOfList);
		}

	}

	/**
	 * Posts an add-to-cart request for one package code. When online, the shared cart data is
	 * reset first, the query carries app key, app id and user id, and the JSON body holds the
	 * package and an optional job id. When offline, it records the request name and shows state 4
	 * so that reconnecting can offer a retry.
	 */
	public void addPackageToCart(String packCode) {
		if (Navigator.isNetworkAvailable(this)) {
			Navigator.cartData.reset();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appKey", Navigator.appKey));
			params.add(new BasicNameValuePair("appId", Navigator.appId));
			params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
			requestName = getResources().getString(R.string.rest_employer_addtocart);

			JSONObject body = new JSONObject();
			try {
				body.put("packID", packCode);
				// The job id is read from the launching intent only when the jid extra exists, and
				// only then added to the body.
				if(getIntent().hasExtra("jid"))
				{
					Bundle bundle = getIntent().getExtras();
					jobId = bundle.getString("jid");
					body.put("jid", jobId);
				}
				// country_id is sent unchanged for the default country, left out for "0", and
				// replaced by a fixed id for any other country.
				String countryId = Navigator.getCountryId();
				if(countryId.equals(Navigator.defaultCountryId))
				{
					params.add(new BasicNameValuePair("country_id", countryId));
				}
				else if(countryId.equals("0"))
				{
					//do nothing
				}
				else
				{
					params.add(new BasicNameValuePair("country_id", "114"));
				}

			} catch (JSONException e) {
				// A JSON failure is only logged, and the request still goes out with whatever the
				// body holds.
				e.printStackTrace();
			}

			try {
				Navigator.RequestParams requestParams = new Navigator.RequestParams();
				requestParams.method = "POST";
				requestParams.url = requestName;
				requestParams.params = params;
				requestParams.body = body;

				// currentTask is shared so that the wait dialog's cancel handler in onPreExecute
				// can cancel whichever request is running.
				Navigator.lastRequestUrl = requestName;
				Navigator.currentTask = new PackageRequestTask()
						.execute(requestParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			httpMethod = "POST";
			requestName = getResources().getString(R.string.rest_employer_addtocart);
			showState(4);
		}
	}

	/**
	 * Posts a contact-sales request with product type PJ in the body; onPostExecute shows an alert
	 * when the reply's apiName is contactsales. When offline, it records this request name and
	 * shows state 4.
	 */
	public void requestContactSales() {

		if (Navigator.isNetworkAvailable(this)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appKey", Navigator.appKey));
			params.add(new BasicNameValuePair("appId", Navigator.appId));
			params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
			requestName = getResources().getString(R.string.rest_employer_contact_sales);

			JSONObject body = new JSONObject();
			try {
				body.put("prodType", "PJ");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				Navigator.RequestParams requestParams = new Navigator.RequestParams();
				requestParams.method = "POST";
				requestParams.url = requestName;
				requestParams.params = params;
				requestParams.body = body;

				Navigator.lastRequestUrl = requestName;
				Navigator.currentTask = new PackageRequestTask()
						.execute(requestParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			httpMethod = "POST";
			requestName = getResources().getString(R.string.rest_employer_contact_sales);
			showState(4);
		}
	}

	/**
	 * While overlay state 3 or 4 is showing, back only hides the overlay. Otherwise the activity
	 * closes with a slide-right transition.
	 */
	@Override
	public void onBackPressed() {
		if(currentState == 3 || currentState == 4) {
			if(this.noResponseContainer.getVisibility() == View.VISIBLE) {
				showState(0);
				return;
			}
		}
		super.onBackPressed();
		this.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	/**
	 * Needs a session; without one it goes to splash and finishes before any layout is set. The
	 * caller's feature name picks the extra view for showPackages: the premium view, nothing for
	 * the CV search list, or the tile view for any other feature. The overlay is then reset to
	 * state 0 and the packages fetch starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
			return;
		}
		AppBootstrap appBootstrap = new AppBootstrap();
		appBootstrap.start();

		this.language = Navigator.appPrefs.getString("lang","");
		this.connectivityMonitor = new ScreenTracker();
		Intent intent = getIntent();
		// featureName must be present in the intent, because the equals calls below are made on it
		// directly.
		this.featureName = intent.getStringExtra("featureName");
		this.featureCode = intent.getStringExtra("featureCode");
		this.featureIcon = intent.getStringExtra("featureIcon");
		setContentView(R.layout.show_product_packages_list_detail);
		packagesListView = (ListView)findViewById(R.id.listOfPackages);
		this.mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
		this.noApiResponseLayout = (RelativeLayout)findViewById(R.id.no_api_response_view_container);
		View actionBarView = findViewById(R.id.actionBar);
		setupActionBar(actionBarView, "");
		actionBarHeading = (TextView)findViewById(R.id.ab_heading);
		actionBarHeading.setVisibility(View.VISIBLE);

		if(featureName.equals(getString(R.string.premium_select_heading)) || featureName.equals(getString(R.string.premium_select_with_instamatch_heading))) {
			premiumInflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			premiumView = premiumInflater.inflate(
					R.layout.show_packages_listitem_premimum_job, null);
			TextView abHeading = (TextView)premiumView.findViewById(R.id.ab_heading);
			// Navigator.packageGroup must already be set here, since its title is read before the
			// fetch completes.
			abHeading.setText(Navigator.packageGroup.title);
			premiumScrollView = (ScrollView)premiumView.findViewById(R.id.scroll_view);
			premiumScrollView.setVisibility(View.INVISIBLE);
		}
		else if(featureName.equals("CV Search Engine")) {
			// CV search packages are shown in the list view, no extra layout needed
		}
		else{
			inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			singleView = inflater.inflate(
					R.layout.show_packages_listitem_feature_or_top_job, null);
			TextView abHeading = (TextView)singleView.findViewById(R.id.ab_heading);
			abHeading.setText(Navigator.packageGroup.title);
			scrollView = (ScrollView)singleView.findViewById(R.id.scroll_view);
			scrollView.setVisibility(View.INVISIBLE);
		}
		// Must run before the listeners below, because this first showState call assigns
		// noResponseContainer and noDataButton.
		this.showState(0);
		fetchPackages();
		this.onPackagesShown();
		// An empty click listener makes the overlay clickable, so taps on it are consumed instead
		// of reaching the list beneath.
		this.noResponseContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// The button's action follows the state: settings for 1 and 4, a new fetch for 2, and for
		// 3 a redo of the request named by requestName. For contact-sales it opens the contact
		// page in a browser instead of resending.
		this.noDataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(currentState) {
					case 1:
					case 4:
						Navigator.openWifiSettings(ShowProductPackagesListDetail.this, 1);
						break;
					case 2:
						fetchPackages();
						break;
					case 3:
						if(requestName.equals(getResources().getString(R.string.rest_employer_packages))) {
							fetchPackages();
						}
						else if(requestName.equals(getResources().getString(R.string.rest_employer_addtocart))) {
							addToCart(cartButtonView);
						}
						else if(requestName.equals(getResources().getString(R.string.rest_employer_contact_sales))) {
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://hiring.jobsportal.example/contact-us.php"));
							startActivity(i);
						}
						break;
				}
			}
		});
		if(Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang","").equals("ar")) {
			tintActionBar();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Connectivity callbacks are active only between onResume and onPause.
		this.connectivityMonitor.unregister(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the session check so that a missing session leads to splash instead of
		// registering the monitor.
		if(Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
			return;
		}
		this.connectivityMonitor.register(this, this);

	}
	@Override
	protected void onStart() {
		super.onStart();
		if(Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
			return;
		}

	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Requests the packages for featureCode with GET and no body, using the same country_id rule
	 * as addPackageToCart. When offline, it shows full-screen state 2, whose button retries this
	 * fetch.
	 */
	public void fetchPackages() {
		if (Navigator.isNetworkAvailable(this)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appKey", Navigator.appKey));
			params.add(new BasicNameValuePair("appId", Navigator.appId));
			params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
			requestName = getResources().getString(R.string.rest_employer_packages);

			params.add(new BasicNameValuePair("packCode",this.featureCode));

			String countryId = Navigator.getCountryId();
			if(countryId.equals(Navigator.defaultCountryId))
			{
				params.add(new BasicNameValuePair("country_id", countryId));
			}
			else if(countryId.equals("0"))
			{
				//do nothing
			}
			else
			{
				params.add(new BasicNameValuePair("country_id", "114"));
			}

			try {
				Navigator.RequestParams requestParams = new Navigator.RequestParams();
				requestParams.method = "GET";
				requestParams.url = requestName;
				requestParams.params = params;
				requestParams.body = null;

				Navigator.lastRequestUrl = requestName;
				Navigator.currentTask = new PackageRequestTask()
						.execute(requestParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			httpMethod = "GET";
			requestName = getResources().getString(R.string.rest_employer_packages);
			showState(2);
		}
	}

	/**
	 * Sets the heading and back button on the given action-bar view and attaches a new left
	 * sliding menu, with swiping disabled. onCreate calls it, and so do the premium branch and
	 * showSinglePackage for their own inflated views, so each call attaches another menu.
	 */
	@SuppressLint("NewApi")
	public void setupActionBar(View actionBarView, String heading) {
		if(Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang","").equals("ar")) {
			View mActionBar = actionBarView.findViewById(R.id.actionBar);
			mActionBar.setBackgroundDrawable(
					getResources().getDrawable(R.color.blue));
		}
		ImageButton leftHandleButton = (ImageButton)actionBarView.findViewById(R.id.ab_left_icon);
		TextView abHeading = (TextView)actionBarView.findViewById(R.id.ab_heading);
		abHeading.setText(heading);

		leftHandleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slidingMenu.setSlidingEnabled(false);
	}
	/**
	 * Builds horizontal rows of up to three equal-width tiles, one per feature of packageGroup,
	 * and appends each finished row to dynamicLayout. With 5 features, row one holds features 1 to
	 * 3 and sets lastRowItem to 4. Row two holds 4 and 5, then index 6 is past the size and ends
	 * the loop. For Arabic, each row and each tile is rotated 180° on Y, which reverses the tile
	 * order while the two flips leave each tile's content facing normally.
	 */
	public void addRowLayouts(int rows, int remainder, int sizeOfList)
	{

		// A feature value that is neither UL nor an integer throws NumberFormatException. The
		// catch stops the build, keeping rows already appended and dropping the row in progress.
		try
		{
			for(int i=0;i<rows;i++)
			{
				LinearLayout rowLayout = new LinearLayout(this);
				rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				if(this.language.equals("ar"))
					rowLayout.setRotationY(180.0f);

				// Each row holds up to three items, continuing from the last added item
				for(int index = lastRowItem;lastRowItem <= sizeOfList ;index++)
				{
					// The loop condition tests lastRowItem, which after a partial row is not yet
					// past the size, so this index check is what ends the final row.
					if(index > sizeOfList)
						break;
					LayoutInflater inflater = (LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(
							R.layout.show_packages_feature_job_dynamic_item, null);
					if(this.language.equals("ar"))
						view.setRotationY(180.0f);

					itemLayout = (LinearLayout)view.findViewById(R.id.lly_dynamic_item_main);
					this.detailTextView = (TextView)view.findViewById(R.id.tv_detail);
					final RelativeLayout parentLayout = (RelativeLayout)view.findViewById(R.id.relativelayout_dynamic_item_main);

					// Width 0 with weight 1 gives each tile an equal share of the row.
					android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
					numberingIcon = (ImageView)view.findViewById(R.id.btn_numbering_dynamic_item);
					tickIcon = (ImageView)view.findViewById(R.id.imageView_tick_dynamic_item);
					priceView = (TextView)view.findViewById(R.id.tv_price_dynamic_item);
					jobLabelView = (TextView)view.findViewById(R.id.textViewJOB);

					// A UL value hides the count and shows the value itself in bold in the label.
					// A numeric value above 1 gets the plural label, and 1 or less the singular.
					if(!Navigator.packageGroup.getFeatures().get(index - 1).getValue().equals("UL"))
					{
						if(Integer.valueOf(Navigator.packageGroup.getFeatures().get(index - 1).getValue()) > 1)
						{
							detailTextView.setText(Navigator.packageGroup.getFeatures().get(index - 1).getValue());
							jobLabelView.setText("JOBs");
						}
						else {
							detailTextView.setText(Navigator.packageGroup.getFeatures().get(index - 1).getValue());
							jobLabelView.setText("JOB");
						}
					}
					else
					{
						detailTextView.setVisibility(View.GONE);
						jobLabelView.setText(Navigator.packageGroup.getFeatures().get(index - 1).getValue());
						jobLabelView.setTypeface(null, Typeface.BOLD);
					}
					// When the brand check matches, the price shows only currency and amount;
					// otherwise the tax label string is appended.
					if(Navigator.getBrand(this).equals("mihnati"))
					{
						priceView.setText(Navigator.packageGroup.getCurrency() + " " + Navigator.packageGroup.getFeatures().get(index - 1).getPrice());
					}
					else {
						priceView.setText(Navigator.packageGroup.getCurrency() + " " + Navigator.packageGroup.getFeatures().get(index - 1).getPrice()  + "+" + getResources().getString(R.string.tax_my_cart));
					}
					parentLayout.setOnClickListener(new ItemRowClickListener(this, view));

					// The zero-based feature index stored here is what ItemRowClickListener reads
					// as the selection.
					view.setTag(index - 1);
					view.setLayoutParams(params);

					rowLayout.addView(view);
					lastRowItem = index;
					// After every third tile the row is closed and the next row resumes at index +
					// 1; otherwise lastRowItem just tracks the last tile placed.
					if(index >= 3 && index % 3 == 0)
					{
						lastRowItem = index + 1;
						break;
					}
				}
				dynamicLayout.addView(rowLayout);
			}
		}
		catch(NumberFormatException ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Swaps the list for the tile view inflated in onCreate. It hides the activity's action bar
	 * and list, fills the description, builds the feature grid, adds the view to the main layout
	 * and sets up the view's own action bar. dynamicLayout must be assigned before addRows,
	 * because addRowLayouts appends to it.
	 */
	void showSinglePackage() {
		mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
		actionBarLayout = (RelativeLayout)findViewById(R.id.actionBar);
		actionBarLayout.setVisibility(View.GONE);
		packagesListView = (ListView)findViewById(R.id.listOfPackages);
		packagesListView.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		packageNameView = (TextView)singleView.findViewById(R.id.tv_packages_Name);
		packageDetailsView = (TextView)singleView.findViewById(R.id.tv_packages_Details_one);
		addToCartButton = (Button)singleView.findViewById(R.id.btn_add_to_cart);
		packageNameView.setVisibility(View.VISIBLE);
		packageDetailsView.setText(Navigator.packageGroup.getDescription());
		dynamicLayout = (LinearLayout)singleView.findViewById(R.id.linaer_dynamic_layout_main);

		packageNameView.setVisibility(View.GONE);
		packageDetailsView.setText(Navigator.packageGroup.getDescription());
		addRows(Navigator.packageGroup.getFeatures().size());
		mainLayout.addView(singleView);
		setupActionBar(singleView, Navigator.packageGroup.title);

	}

	/**
	 * Renders the fetched packageGroup in one of four ways: a no-data message when there are no
	 * items (the two premium names excepted), the CV search list, the premium contact view, or the
	 * tile grid. The premium and tile branches use views that onCreate inflated only for matching
	 * feature names.
	 */
	@SuppressLint("NewApi")
	public void showPackages() {
		packagesListView.setVisibility(View.VISIBLE);
		noResponseContainer.setVisibility(View.GONE);
		this.actionBarHeading.setVisibility(View.VISIBLE);
		this.actionBarHeading.setText(Navigator.packageGroup.title);
		if (Navigator.packageGroup.items.size() <= 0 && !featureName.equals("Premium Select") && !featureName.equals("Premium Select with InstaMatch")) {
			// The state is set directly without showState, so the no-data view stays shown and
			// connectivity changes are ignored.
			this.currentState = 0;
			this.packagesListView = (ListView)findViewById(R.id.listOfPackages);
			this.packagesListView.setVisibility(View.GONE);
			noApiResponseLayout.setVisibility(View.VISIBLE);
			noDataActionButton = (Button)findViewById(R.id.btn_noDataFound_action);
			noDataImageView = (ImageView)findViewById(R.id.imgView_noDataFound_Image);
			noDataMessageView =  (TextView)findViewById(R.id.tv_noDataFound_description);
			// The message comes from Navigator.apiResponse rather than from the task's reply.
			noDataMessageView.setText(Navigator.apiResponse.message);
			if(Navigator.getBrand(this).equals("mihnati"))
			{
				noDataActionButton.setTextColor(getResources().getColor(R.color.white));
			}
			noDataActionButton.setVisibility(View.GONE);
		}
		else if(featureName.equals("CV Search Engine")) {
			this.cvSearchAdapter = new PackageListAdapter(this,
					Navigator.packageGroup.items);

			packagesListView = (ListView)findViewById(R.id.listOfPackages);
			packagesListView.clearChoices();
			packagesListView.setSelected(true);
			packagesListView.setAdapter(this.cvSearchAdapter);
			// Navigator.appContext is set to this activity, and PackageRequestTask reads its
			// fallback message through it.
			Navigator.appContext = this;
			packagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
									 int position, long id) {
					// Tapping a row only records its index and redraws the list; adding to the
					// cart goes through the row's own button.
					selectedIndex = position;
					cvSearchAdapter.notifyDataSetChanged();
				}

			});
		}
		else if(featureName.equals("Premium Select") || featureName.equals("Premium Select with InstaMatch")) {
			mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
			actionBarLayout = (RelativeLayout)findViewById(R.id.actionBar);
			actionBarLayout.setVisibility(View.GONE);
			packagesListView = (ListView)findViewById(R.id.listOfPackages);
			packagesListView.setVisibility(View.GONE);
			premiumScrollView.setVisibility(View.VISIBLE);
			premiumNameView = (TextView)premiumView.findViewById(R.id.tv_packages_name);
			premiumDetailsView = (TextView)premiumView.findViewById(R.id.tv_packages_Details);
			contactSalesButton = (Button)premiumView.findViewById(R.id.btn_contact_sales_person);
			premiumNameView.setVisibility(View.GONE);
			premiumDetailsView.setText(Navigator.packageGroup.getDescription());
			if(Navigator.getBrand(this).equals("mihnati"))
			{
				contactSalesButton.setTextColor(getResources().getColor(R.color.white));
			}
			contactSalesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestContactSales();
				}
			});
			mainLayout.addView(premiumView);
			setupActionBar(premiumView, Navigator.packageGroup.title);
		}
		else {
			showSinglePackage();
		}

		// The wait dialog is dismissed repeatedly until it reports that it is no longer showing.
		if (Navigator.waitDialog != null) {
			while (Navigator.waitDialog.isShowing()) {
				Navigator.waitDialog.dismiss();
			}
		}

	}

	void onPackagesShown() {

	}

	/**
	 * Binds packageGroup items to CV search rows and caches each row's views in a ViewHolder kept
	 * in the row's tag. Each add button's tag carries its row position, which addToCart reads.
	 */
	public class PackageListAdapter extends BaseAdapter {
		PackageItem selectedItem;
		public ArrayList<PackageItem> items = new ArrayList<PackageItem>();
		private LayoutInflater inflater;

		class ViewHolder {
			TextView nameView;
			TextView detailsView;
			TextView priceView;
			Button addButton;
		}

		public PackageListAdapter(Context context,
								  ArrayList<PackageItem> registrationForms) {
			inflater = LayoutInflater.from(context);
			// Keeps a reference to the caller's list rather than a copy, so getCount and getView
			// always read its current contents.
			this.items = registrationForms;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		@SuppressLint("NewApi") public View getView(final int position, View convertView, final ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.show_packages_listitem_cv_search, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_packages_Name);
				holder.detailsView = (TextView) convertView
						.findViewById(R.id.tv_packages_Details);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.tv_packages_price);
				holder.addButton = (Button) convertView
						.findViewById(R.id.btn_add_to_cart);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// selectedItem holds the item of the row being bound, not the user's selection.
			selectedItem = items.get(position);

			holder.addButton.setTag(position);

			holder.nameView.setText(selectedItem.getName());
			holder.detailsView.setText(selectedItem.getDetails());
			if(Navigator.getBrand(ShowProductPackagesListDetail.this).equals("mihnati"))
			{
				holder.priceView.setText(Navigator.packageGroup.getCurrency() + " "
						+ selectedItem.getPrice());
			}
			else {

				holder.priceView.setText(Navigator.packageGroup.getCurrency() + " "
						+ selectedItem.getPrice() + " + tax");
			}
			// Each bind overwrites cartButtonView, so it ends up as the last bound button, and the
			// overlay's add-to-cart retry uses that button's position.
			cartButtonView = holder.addButton;

			if(Navigator.getBrand(ShowProductPackagesListDetail.this).equals("mihnati"))
			{
				holder.addButton.setTextColor(getResources().getColor(
						R.color.white));
			}
			holder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addToCart(v);
				}
			});

			return convertView;
		}
	}

	/**
	 * Runs one API call off the main thread and handles the result on the main thread. Its
	 * pre-built response, with status 0 and the unreachable-server message, is returned when the
	 * call throws.
	 */
	protected class PackageRequestTask extends
			AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... args) {

			try {
				// Fallback result returned when the request fails
				response = new ApiResponse(ShowProductPackagesListDetail.this);

				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				response.status = 0;

				ApiClient client = new ApiClient();
				// Only the first RequestParams passed to execute is used.
				return client.execute(args[0].method, args[0].url,
						args[0].params, args[0].body);
			} catch (Exception e) {

				return response;
			}
		}

		@Override
		protected void onCancelled() {
			Navigator.shutdownClient(Navigator.httpClient);
			super.onCancelled();
		}

		/**
		 * Status 11 dispatches on apiName: getpackages renders the packages, checkout opens the
		 * cart, and contactsales shows an alert. Status 0 on a packages fetch shows full-screen
		 * retry state 2, other status-0 failures show a toast, and any other status toasts the
		 * reply's message.
		 */
		@Override
		protected void onPostExecute(ApiResponse response) {

			while(Navigator.waitDialog.isShowing()){
				Navigator.waitDialog.dismiss();
			}

			if (response != null) {
				if (response.status == 11) {
					if (response.apiName.equals("getpackages")) {
						showPackages();
					} else if (response.apiName.equals("checkout")) {

						// The cart opens only when the shared cart data has items. Before the cart
						// activity starts, the cart count is incremented and cartUpdated is set.
						if (Navigator.cartData.items.size() > 0) {

							Intent cartIntent = new Intent(getApplicationContext(),ShowCart.class);
							cartIntent.putExtra("type", "add");

							cartIntent.putExtra("fromPackagesDetail", "fromPackagesDetail");
							Navigator.incrementCartCount();
							Navigator.cartUpdated = true;
							startActivity(cartIntent);

						} else {
							Toast.makeText(getApplicationContext(),
									response.message, Toast.LENGTH_LONG).show();
						}

					} else if (response.apiName.equals("contactsales")) {
						String title = getString(R.string.request_submitted);
						// The alert text comes from Navigator.apiResponse, not from this response.
						String message = Navigator.apiResponse.message;
						Navigator.showAlertDialog(ShowProductPackagesListDetail.this, title, message,
								1, 1);

					}
				} else if(response.status == 0 || response.message.equals(R.string.server_unreachable)) {
					if(requestName.equals(getString(R.string.rest_employer_packages))) {
						showState(2);
					} else {
						Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
				}
			}
			super.onPostExecute(response);
		}

		@Override
		protected void onPreExecute() {
			// Hides any overlay, then shows a wait dialog whose cancel stops the running task and
			// closes this screen.
			showState(0);
			Navigator.showWaitDialog(ShowProductPackagesListDetail.this, "");

			Navigator.waitDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							if (Navigator.currentTask != null) {
								Navigator.currentTask.cancel(true);
							}
							finish();
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
						}
					});
			super.onPreExecute();
		}
	}

}
