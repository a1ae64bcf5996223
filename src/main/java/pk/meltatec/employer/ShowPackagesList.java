/*
 * Shows the employer's purchasable packages in a list and lets each one be added to the cart, with
 * a full-screen or overlay panel for network and server errors. onCreate wires the views, then
 * loadPackages and requestAddToCart build requests that PackagesTask runs in the background;
 * onPostExecute either renders the list through showPackages or opens the cart, or picks an error
 * kind through showErrorState. The package list lives in the shared Navigator.packageGroup, and
 * the adapter and addToCart read the same list object. lastEndpoint records which request ran
 * last, so the error panel, its retry button and connectivity changes can tell a failed list load
 * from a failed add-to-cart.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.jobs.model.PackageItem;
import app.jobs.network.ScreenTracker;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPackagesList extends Activity implements ScreenTracker.ConnectivityListener{

	private Navigator navigator;
	
	private PackagesAdapter packagesAdapter;
	private ListView packagesList;
	SlidingMenu slidingMenu;
	private ScreenTracker connectivityMonitor;
	
	String title = "";
	String subtitle = "";
	String message = "";
	String errorText = "";
	public ArrayList<RegistrationFormData> items = new ArrayList<RegistrationFormData>();
	Integer selectedIndex = 0;
	ImageButton rightIconButton;
	static final CharSequence[] dialogOptions = { "Show Details", "Get Directions" };
	String featureName = "";
	String featureCode = "";
	String featureIcon = "";
	int lastIndex = 0;
	View headerView = null;
	int pageIndex = 1;
	/**
	 * Current error kind shown by showErrorState (0 to 4); onBackPressed, onConnectivityChanged
	 * and the action button branch on it.
	 */
	private int errorState = 0;
	LinearLayout addMoreLayout;
	private ViewGroup noDataContainer;
	private TextView noDataDescription;
	private Button noDataActionButton;
	private boolean fromCart = false;
	String sourceScreen = "";
	String pendingPackageId = "";
	String pendingCountry = "";
	String selectedPackage = "";
	String selectedProduct = "";
	String selectedOffer = "";
	Boolean loadingFlag = false;
	EditText searchEditText = null;
	Bitmap cachedBitmap = null;
	HashMap<Marker, Integer> markerIndexMap = new HashMap<Marker, Integer>();
	Marker selectedMarker = null;
	/**
	 * Set by each request path, online or offline, before any error panel is shown, so the
	 * connectivity and retry code can compare it against the endpoint strings.
	 */
	private String lastMethod;
	private String lastEndpoint;
	private ViewGroup profileParent;
	TextView moreJobText;
	@SuppressLint("NewApi")
	private void applyActionBarStyle() {
		findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
	}
	// 0: hidden, 1: no network, 2: retry, 3: retry overlay, 4: no network overlay
	private void showErrorState(int errorState_) {
		// The views are looked up only on the first call, which also makes the parent container
		// visible; later calls make it visible again whenever an error kind is shown.
		if (noDataContainer == null) {
			findViewById(R.id.noDataFound_Parent_view).setVisibility(View.VISIBLE);
			noDataContainer = (ViewGroup) findViewById(R.id.no_api_response_view_container);
			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataActionButton = (Button) findViewById(R.id.btn_noDataFound_action);
		}
		if (errorState_ != 0) {
			findViewById(R.id.noDataFound_Parent_view).setVisibility(View.VISIBLE);
		}
		
		if(Navigator.getBrand(this).equals("mihnati")){
			noDataActionButton.setTextColor(getResources().getColor(R.color.white));
		}
		
		// Hiding the soft keyboard is posted 100 ms later rather than done at once.
		noDataContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(noDataContainer.getWindowToken(), 1);
			}
		}, 100);
		errorState = errorState_;
		// Kinds 1 and 2 hide the package content behind a transparent full panel; kinds 3 and 4
		// keep the content visible under an overlay background, which is used after a failed
		// add-to-cart so the list is not lost. addMoreLayout and profileParent must already be
		// looked up, as onCreate does before its first call.
		switch (errorState) {
			case 1: {
				noDataDescription.setText(getString(R.string.server_unreachable_checksettings));
				noDataActionButton.setText(getResources().getString(R.string.settings_post_job));
				
				noDataContainer.setBackgroundColor(0);
				
				addMoreLayout.setVisibility(View.GONE);
				profileParent.setVisibility(View.GONE);
				noDataContainer.setVisibility(View.VISIBLE);
				break;
			}
			case 2: {
				noDataDescription.setText(getString(R.string.retry_if_connected));
				noDataActionButton.setText(getResources().getString(R.string.retry));
				
				noDataContainer.setBackgroundColor(0);
				
				addMoreLayout.setVisibility(View.GONE);
				profileParent.setVisibility(View.GONE);
				noDataContainer.setVisibility(View.VISIBLE);
				break;
			}
			case 3: {
				
				noDataDescription.setText(getString(R.string.retry_if_connected));
				noDataActionButton.setText(getResources().getString(R.string.retry));
				
				noDataContainer.setBackgroundColor(getResources().getColor(R.color.overlay_background));
				
				addMoreLayout.setVisibility(View.VISIBLE);
				profileParent.setVisibility(View.VISIBLE);
				noDataContainer.setVisibility(View.VISIBLE);
				break;
			}
			case 4: {
				noDataDescription.setText(getString(R.string.server_unreachable_checksettings));
				noDataActionButton.setText(getResources().getString(R.string.settings_post_job));
				
				noDataContainer.setBackgroundColor(getResources().getColor(R.color.overlay_background));
				addMoreLayout.setVisibility(View.VISIBLE);
				profileParent.setVisibility(View.VISIBLE);
				noDataContainer.setVisibility(View.VISIBLE);
				break;
			}
			case 0: {
				noDataContainer.setVisibility(View.GONE);
				break;
			}
		}
	}
	public void addToCart(View v)
	{
		// The tag on the pressed button is the row position set in PackagesAdapter.getView, which
		// indexes the same shared list the adapter shows. With no packages, a web page is opened
		// in the browser instead.
		if(Navigator.packageGroup.getPackages().size() > 0)
		{
			int pos = (Integer)v.getTag();
			PackageItem selectedItem = Navigator.packageGroup.getPackages().get(pos);
			requestAddToCart(selectedItem.getId());
		}
		else
		{
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://hiring.example/contact-us.php")));
		}
		
	}

	@Override
	public void onConnectivityChanged(boolean success) {
		// Does nothing unless an error panel is up. On reconnect the panel switches to a retry
		// kind matching the last request (overlay 3 for add-to-cart, full 2 for the list); on loss
		// it switches to a no-network kind, keeping overlay kinds as overlays.
		if (errorState == 0) return;
		if(success) {
			if (lastEndpoint.equals(getResources().getString(R.string.rest_employer_addtocart))) {
				showErrorState(3);
			} else if (lastEndpoint.equals(getResources().getString(R.string.rest_employer_packages))) {
				showErrorState(2);
			}
		} else {
			if (noDataContainer.getVisibility() == View.VISIBLE) {
				if(errorState == 3 || errorState == 4) {
					showErrorState(4);
				} else {
					showErrorState(1);
				} 
			}
		}
	}
	public void requestAddToCart(String packageId)
	{
		if(Navigator.isNetworkAvailable(ShowPackagesList.this))
		{
			// Cart data is reset before the request so that the checkout branch in onPostExecute
			// counts only items from this response.
			if(Navigator.cartData != null)
				Navigator.cartData.reset();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			 
	        // appKey
			params.add(new BasicNameValuePair("appKey", Navigator.appKey));
	 
	        // appId
	        params.add(new BasicNameValuePair("appId", Navigator.appId));
	        
	        // userId
	        params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
	        
	        String endpoint = getResources().getString(R.string.rest_employer_addtocart);
	        	
	        JSONObject json = new JSONObject();
	        try {	        	
	            json.put("packID", packageId);
	            // Country rule shared with loadPackages: the default country id is sent as is, "0"
	            // sends no country parameter, and any other id sends the fixed value "114".
	            String countryId = Navigator.getCountryId();
	            if(countryId.equals(Navigator.defaultCountryId))
	            	params.add(new BasicNameValuePair("country_id", countryId));
	            else if(!countryId.equals("0"))
	        		 params.add(new BasicNameValuePair("country_id", "114"));// other countries use the default country id
			} catch (JSONException e) {
				e.printStackTrace();
			} 
	                
	        Navigator.RequestParams myparams = new Navigator.RequestParams();
	    	myparams.method = "POST";
	    	myparams.url = endpoint;
	    	myparams.params = params;
	    	myparams.body = json;
	    	lastMethod = myparams.method;
	    	lastEndpoint = myparams.url;
	    	// Unlike loadPackages, the shared last-request marker here is the endpoint itself.
	    	Navigator.lastRequestUrl = myparams.url;
	    	Navigator.currentTask = new PackagesTask().execute(myparams);
		}
		else
		{
			// Offline add-to-cart still records the endpoint so the overlay no-network kind 4 and
			// later connectivity changes treat it as an add-to-cart failure.
			lastMethod = "POST";
	    	lastEndpoint = getResources().getString(R.string.rest_employer_addtocart);
			showErrorState(4);
		}
	}
	
	// Start back ground process
	public void loadPackages() {
		
		if(Navigator.isNetworkAvailable(ShowPackagesList.this))
		{
			// The shared package list is emptied before the request, and this happens even when
			// the null user check below then stops the request.
			Navigator.packageGroup.getPackages().clear();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			 
	        // appKey
			params.add(new BasicNameValuePair("appKey", Navigator.appKey));
	 
	        // appId
	        params.add(new BasicNameValuePair("appId", Navigator.appId));
	        
	        // userId
	        if(Navigator.session.getUserId() == null)
	        {
	        	Toast.makeText(ShowPackagesList.this, "Something went wrong with your user. Please login again", Toast.LENGTH_SHORT).show();
	        	return;
	        }
	        params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
	        
	        String endpoint = getResources().getString(R.string.rest_employer_packages);
	        
	        // pagefor
	        params.add(new BasicNameValuePair("packFor", "mobile"));
	        String countryId = Navigator.getCountryId();
            if(countryId.equals(Navigator.defaultCountryId))
            	params.add(new BasicNameValuePair("country_id", countryId));
            else if(!countryId.equals("0"))
           		 params.add(new BasicNameValuePair("country_id", "114")); // other countries use the default country id
	        JSONObject json = null;
	        Navigator.RequestParams myparams = new Navigator.RequestParams();
	    	myparams.method = "GET";
	    	myparams.url = endpoint;
	    	myparams.params = params;
	    	myparams.body = json;
	    	lastMethod = myparams.method;
	    	lastEndpoint = myparams.url;
	    	// The marker recorded here is the screen name, not the endpoint.
	    	Navigator.lastRequestUrl = "ShowPackagesList";
	    	Navigator.currentTask = new PackagesTask().execute(myparams);
		}
		else
		{
			lastMethod = "GET";
	    	lastEndpoint = getResources().getString(R.string.rest_employer_packages);
			// Offline list loads use full-screen kind 1, since there is nothing to overlay.
			showErrorState(1);
		}
	}
	/**
	 * Runs one request per execution: onPreExecute hides errors and shows a cancelable wait
	 * dialog, doInBackground calls ApiClient, and onPostExecute routes the result by its status
	 * and apiName.
	 */
	protected class PackagesTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
		public ApiResponse response;
		@Override
		protected void onPreExecute() {
			showErrorState(0);
			Navigator.showWaitDialog(ShowPackagesList.this, "");
			// Cancelling the wait dialog cancels the running task and also closes the screen, so
			// the user is not left on an empty list.
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					if (Navigator.currentTask != null) {
						Navigator.currentTask.cancel(true);
					}
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... params) {
			try {
				// This fallback, with status 0 and the unreachable message, is returned for every
				// exception, so onPostExecute sees a non-success status rather than a thrown
				// error.
				response = new ApiResponse(ShowPackagesList.this);
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				response.status = 0;
				
				ApiClient httpClient = new ApiClient();
				return httpClient.execute(params[0].method, params[0].url, params[0].params, params[0].body);
			} catch ( SocketTimeoutException e) {
				return response;
			} catch (UnknownHostException e) {
				return response;
			} catch (Exception e) {
				return response;
			}
		}

		@Override
		protected void onPostExecute(ApiResponse apiResponse) {
			while (Navigator.waitDialog.isShowing()) Navigator.waitDialog.dismiss();
			
			// Status 11 is the only value treated as success. On failure, an offline device gets a
			// no-network kind; online, a message other than the unreachable text is toasted,
			// otherwise a retry kind is shown. The message compared and toasted comes from the
			// shared Navigator.apiResponse, not from the apiResponse argument.
			if (apiResponse == null || apiResponse.status != 11) {
				if(!Navigator.isNetworkAvailable(getApplicationContext())) {
					if (lastEndpoint.equals(getResources().getString(R.string.rest_employer_addtocart))) {
						showErrorState(4);
					} else if (lastEndpoint.equals(getResources().getString(R.string.rest_employer_packages))) {
						showErrorState(1);
					}
				}
				else {
					if (!Navigator.apiResponse.message.equals(getString(R.string.server_unreachable))) {
						Toast.makeText(getApplicationContext(), Navigator.apiResponse.message, Toast.LENGTH_LONG).show();
					} else {
						if (lastEndpoint.equals(getResources().getString(R.string.rest_employer_addtocart))) {
							showErrorState(3);
						} else if (lastEndpoint.equals(getResources().getString(R.string.rest_employer_packages))) {
							showErrorState(2);
						}
						
						noDataDescription.setText(getString(R.string.retry_if_connected));
					}
				}
			}
			if (apiResponse != null && apiResponse.status == 11) {
				
				addMoreLayout.setVisibility(View.VISIBLE);
				profileParent.setVisibility(View.VISIBLE);
				
				// A successful list response renders the list; a successful checkout response
				// opens the cart only if requestAddToCart's reset cart now holds items, otherwise
				// the server message is toasted.
				if (apiResponse.apiName.equals("getpackages")) 
				{
					showPackages();
				}
				else if(apiResponse.apiName.equals("checkout"))
				{
					if(Navigator.cartData.items.size() > 0)
					{
						Intent i = new Intent(getApplicationContext(), ShowCart.class);
						i.putExtra("type", "add");
						i.putExtra("fromPackagesDetail", "fromPackagesDetail");
						Navigator.prepareCheckout();
			        	Navigator.fromPackagesDetail = true;
						startActivity(i);
					}
					else
					{
						Toast.makeText(getApplicationContext(), apiResponse.message, Toast.LENGTH_LONG).show();
					}
				}
			} 
			super.onPostExecute(apiResponse);
		}
		@Override
		protected void onCancelled() {
			// Aborts the HTTP request held in Navigator.currentRequest, so a cancel from the wait
			// dialog also stops the network call.
			Navigator.abortRequest(Navigator.currentRequest);
			super.onCancelled();
		}
	}

	/**
	 * Binds PackageItem rows with a ViewHolder so recycled rows skip the child lookups; the list
	 * it wraps is the shared Navigator list passed from showPackages.
	 */
	public class PackagesAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public ArrayList<PackageItem> items = new ArrayList<PackageItem>();
		/**
		 * Overwritten on every getView call; it only holds the row being bound.
		 */
		PackageItem currentItem;
		public PackagesAdapter(Context context, ArrayList<PackageItem> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int pos) {
			return items.get(pos);
		}

		public long getItemId(int pos) {
			// Every row reports id 0; rows are identified by position, never by this id.
			return 0;
		}

		class ViewHolder {
			TextView nameView;
			TextView detailsView;
			TextView priceView;
			Button addButton;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.show_packages_listitem_cv_search, null);

				holder = new ViewHolder();

				holder.nameView = (TextView) convertView.findViewById(R.id.tv_packages_Name);
				holder.detailsView = (TextView) convertView.findViewById(R.id.tv_packages_Details);
				holder.priceView = (TextView) convertView.findViewById(R.id.tv_packages_price);
				holder.addButton = (Button) convertView.findViewById(R.id.btn_add_to_cart);
			

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			currentItem = items.get(position);

			// Each bind stores its current position on the button, so a recycled row always sends
			// addToCart the position it now shows.
			holder.addButton.setTag(position);
			
			holder.nameView.setText(currentItem.getName());
			holder.detailsView.setText(currentItem.getDetails());
			// One brand shows only currency and price; others append a tax note, e.g. currency "X"
			// and price "500" give "X 500 + tax".
			if(Navigator.getBrand(ShowPackagesList.this).equals("mihnati"))
				holder.priceView.setText(Navigator.packageGroup.getCurrency() + " " + currentItem.getPrice());
			else
				holder.priceView.setText(Navigator.packageGroup.getCurrency() + " " + currentItem.getPrice() + " + tax");
			
			if(Navigator.getBrand(ShowPackagesList.this).equals("mihnati")){
				holder.addButton.setTextColor(getResources().getColor(R.color.white));
			}
			
			holder.addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					addToCart(arg0);
					
				}
			});
			return convertView;
		}
	}

	public void showPackages() {

		// Non-empty list: show the content, wrap the shared list in a new adapter and dismiss any
		// wait dialog still up. Empty list: hide the list and show the no-data panel with the
		// server message and without the action button.
		if(Navigator.packageGroup.getPackages().size() > 0)
		{
			profileParent.setVisibility(View.VISIBLE);
			packagesList.setVisibility(View.VISIBLE);
			findViewById(R.id.noDataFound_Parent_view).setVisibility(View.GONE);
			packagesAdapter = new PackagesAdapter(this, Navigator.packageGroup.getPackages());
			packagesList.clearChoices();
			packagesList.setSelected(true);
			packagesList.setAdapter(packagesAdapter);
			// Navigator.appContext is pointed at this screen here; doInBackground reads its
			// resources through Navigator.appContext.
			Navigator.appContext = this;
			
			packagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) {
	            	// Tapping a row only refreshes the list; purchases go through each row's add
	            	// button.
	            	packagesAdapter.notifyDataSetChanged();
	            }
	       });
			addMoreLayout.setVisibility(View.VISIBLE);
			addMoreLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//goto product List screen
					Intent i = new Intent(ShowPackagesList.this, ShowProductList.class);
					startActivity(i);
				}
			});
			
			if (Navigator.waitDialog != null) {
				while (Navigator.waitDialog.isShowing()) Navigator.waitDialog.dismiss();
			}
		}
		else
		{
			packagesList.setVisibility(View.INVISIBLE);
			findViewById(R.id.noDataFound_Parent_view).setVisibility(View.VISIBLE);
			noDataContainer = (ViewGroup) findViewById(R.id.no_api_response_view_container);
			noDataContainer.setVisibility(View.VISIBLE);
			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataDescription.setText(Navigator.apiResponse.message);
			noDataActionButton = (Button) findViewById(R.id.btn_noDataFound_action);
			noDataActionButton.setVisibility(View.GONE);
		}
	}
	
	public void leftMenuClick(View v){
		// MainActivity is brought to the top and this screen finished before the chosen menu
		// action runs, so the action starts from the main screen's task position.
		Intent upIntent = new Intent(this, MainActivity.class);
		upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(upIntent);
		finish();
			switch (v.getId()) {
			case R.id.postJobsMenuOption: {
				Navigator.openPostJob(this, slidingMenu);		
				break;
			}
			case R.id.myJobsMenuOption: {
				Navigator.openShowJobs(this, slidingMenu);				
				break;
			}
			case R.id.updateCompanyMenuOption: {
				Navigator.openCompanyList(this, slidingMenu);				
				break;
			}
			case R.id.contactUsMenuOption: {	
				// These options toggle the sliding menu closed before opening their screen; the
				// others leave that to the Navigator call.
				slidingMenu.toggle();
				Navigator.openFeedback(this, slidingMenu);				
				break;
			}
			case R.id.logOutMenuOption: {
				Navigator.logoutToLogin(this, slidingMenu);
				break;
			}
			case R.id.cvSearchMenuOption: {				
				Navigator.openSearchCv(this, slidingMenu);				
				break;
			}
			case R.id.buyCreditOption: {
				Navigator.openPackages(this, slidingMenu);
				break;
			}
			case R.id.showCartOption: {
				Navigator.openCart(this, slidingMenu);
				break;
			}
			case R.id.showCreditDetails: {
				slidingMenu.toggle();
				Navigator.openCreditDetails(this, slidingMenu);
				break;
			}
			case R.id.showInvoices: {
				slidingMenu.toggle();
				Navigator.openInvoices(this, slidingMenu);
				break;
			}
		}	
		
	}
	public void setupSlidingMenu() {
		ImageButton leftIconButton = (ImageButton) findViewById(R.id.ab_left_icon);
		rightIconButton = (ImageButton) findViewById(R.id.ab_right_icon);
		Navigator.tintIconForTheme(rightIconButton);
		TextView heading = (TextView)findViewById(R.id.ab_heading);
		heading.setText(getResources().getString(R.string.buy_creadit_heading));
		// The cart button is wired but starts invisible.
		rightIconButton.setVisibility(View.INVISIBLE);
		rightIconButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openCart(ShowPackagesList.this, slidingMenu);
			}
		});
		leftIconButton.setOnClickListener(new View.OnClickListener() {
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
		// Sliding is disabled, so the menu opens only through a toggle call, not by swiping.
		slidingMenu.setSlidingEnabled(false);
	}
	
	@Override
	public void onBackPressed() {
		// While an overlay error (kind 3 or 4) is visible, back dismisses the overlay and keeps
		// the package list instead of leaving.
		if ((errorState == 3 || errorState == 4) && noDataContainer.getVisibility() == View.VISIBLE) {
			showErrorState(0);
		} else {
			// When Navigator.showCartOnBack is set, the cart is opened in show mode before this
			// screen finishes.
			if (Navigator.showCartOnBack) {
				Intent cartIntent = new Intent(this, ShowCart.class);
				cartIntent.putExtra("type", "show");
				startActivity(cartIntent);
			}
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
	void initMoreJobView() {
		
		TextView textView = (TextView)findViewById(R.id.tv_more_job);
	}
	
	@SuppressLint("CutPasteId")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a session the screen redirects to the splash and returns before any view is set
		// up; onStart and onResume repeat the check.
		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
			return;
		} else {
			navigator = (Navigator) getApplication();
			connectivityMonitor = new ScreenTracker();
		}
		
		
		Intent i = getIntent();
		featureName = i.getStringExtra("featureName");
		featureCode = i.getStringExtra("featureCode");
		featureIcon = i.getStringExtra("featureIcon");
		fromCart = i.getBooleanExtra("fromCart", false);
		
		setContentView(R.layout.show_packages_list);

		setupSlidingMenu();
		// These two views must be looked up before showErrorState(0), which dereferences them for
		// error kinds and fills in the no-data views that the listeners below need.
		addMoreLayout = (LinearLayout)findViewById(R.id.linear_layout_add_more);
		profileParent = (ViewGroup)findViewById(R.id.profileParent);
		
		moreJobText = (TextView)findViewById(R.id.tv_more_job);
		packagesList = (ListView) findViewById(R.id.listOfPackages);
		
		showErrorState(0);
		loadPackages();
		initMoreJobView();
		
		addMoreLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//goto product List screen
				Intent i = new Intent(ShowPackagesList.this, ShowProductList.class);
				startActivity(i);
			}
		});
		
		// The empty listener makes the panel clickable, so taps on an overlay are consumed instead
		// of reaching the list behind it.
		noDataContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		 
		noDataActionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Kinds 1 and 4 open wifi settings; kinds 2 and 3 reload the list only when the
				// last request was the list load, so after a failed add-to-cart the retry button
				// does nothing.
				switch(errorState) {
					case 1: {
						Navigator.openWifiSettings(ShowPackagesList.this, 1);
						break;
					}
					case 2: {
						if(lastEndpoint.equals(getResources().getString(R.string.rest_employer_packages))) {
				        	loadPackages();
				        }
						break;
					}
					case 4: {
						Navigator.openWifiSettings(ShowPackagesList.this, 1);
						break;
					}
					case 3: {
						if(lastEndpoint.equals(getResources().getString(R.string.rest_employer_packages))) {
				        	loadPackages();
				        }
						break;
					}
				}
			}
		});
		// The alternate action-bar colour is applied for one brand or when the stored language is
		// Arabic.
		if(Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")){
			applyActionBarStyle();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The connectivity listener is registered only between onResume and onPause, so
		// onConnectivityChanged is never called while the screen is paused.
		connectivityMonitor.unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
			return;
		} else {
			// Registered here and unregistered in onPause, so connectivity callbacks reach this
			// screen only while it is in the foreground.
			connectivityMonitor.register(this, this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
