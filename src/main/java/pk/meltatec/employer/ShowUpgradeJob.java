/*
 * Lets an employer choose a job type for one posting and submit an upgrade of that posting.
 * onCreate reads the intent extras and calls loadJobTypes, which sends a GET through
 * UpgradeJobTask; onPostExecute branches on status and apiName. A job-type result fills the list
 * through JobTypeAdapter, which reads Navigator.jobTypes.items directly. An upgrade result updates
 * the cached posting and finishes with RESULT_OK. A row tap sets selectedIndex, and upgradeJob
 * posts only once a row is chosen. Failures show a no-data panel whose button retries or opens
 * settings, and ScreenTracker callbacks between onResume and onPause re-offer the retry when the
 * connection returns.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.jobs.model.CreditItem;

import app.jobs.network.ScreenTracker;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShowUpgradeJob extends Activity implements ScreenTracker.ConnectivityListener{
			
	/**
	 * Static and set from the "jobIndex" extra. After a successful upgrade it indexes
	 * Navigator.session.jobs, so it must stay a valid index into that list.
	 */
	public static Integer jobIndex = 0;
	public static String pendingMessage = "";
	private ScreenTracker connectivityMonitor;
	
	SlidingMenu slidingMenu;
	RelativeLayout noDataParentView;
	TextView noDataDescription;
	Button noDataActionButton;
	ImageView noDataImage;
	
	private ListView creditsList;
	private TextView jobTypeText;
	RelativeLayout mainView;
	
	String emptyText = "", statusText = "", errorText = "", hintText = "";
	public ArrayList<RegistrationFormData> jobPostings = new ArrayList<RegistrationFormData>();
	/**
	 * selectedIndex stays -1 until a row is tapped; upgradeJob treats -1 as "nothing chosen", and
	 * the adapter draws the check icon on the row whose position equals it.
	 */
	Integer selectedIndex = -1, defaultIndex = 0;
	String jobId, jobTitle, jobTypeName;
	private JobTypeAdapter jobTypeAdapter;
	TextView updateButton, cancelButton;
	/**
	 * Passed to Navigator.openWifiSettings; onActivityResult matches this same code to re-check
	 * the connection on return.
	 */
	int upgradeRequestCode = 100;
	// 0: empty result, 1: no network, 2: request failed
	private int noDataState = 0;
	
	String titleText ="",  subtitleText ="", footerText ="", dateText = "", locationText ="", salaryText ="";
	Boolean loadingFlag = false;
	EditText searchField = null;
	Bitmap markerIcon = null;
	HashMap<Marker, Integer> markerIndexMap = new HashMap<Marker, Integer>();
	Marker selectedMarker = null;
	static final CharSequence[] contextMenuItems = {"Show Details", "Get Directions"};
	
	/**
	 * Apply White Color Mode
	 */
	@SuppressLint("NewApi")
	private void applyWhiteTextColors(){
		
			// Called from onCreate only when the brand is mihnati or the saved language is "ar".
			updateButton.setTextColor(getResources().getColor(R.color.white));		
			cancelButton.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * Acts only while a network is available; with no network it returns without changing the
	 * panel. noDataState 2 marks a failed request, so onConnectivityChanged can later call this
	 * again.
	 */
	private void showRetryState() {
		if (Navigator.isNetworkAvailable(this)) {

			noDataState = 2;
			mainView.setVisibility(View.GONE);
			noDataParentView.setVisibility(View.VISIBLE);
			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);

			noDataDescription.setText(R.string.retry_if_connected);
			noDataActionButton.setText(getResources().getString(
					R.string.retry));
			// Replaces any settings listener left by showNoNetworkState, so the same button now
			// reloads the job types instead.
			noDataActionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					loadJobTypes();
				}
			});

		}
	}
	
	public void cancel(View view){
		
		// finish runs before overridePendingTransition so the closing screen uses the same reverse
		// slide as onBackPressed.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Builds the GET parameters from Navigator keys, the session user and jobId. The task is
	 * stored in Navigator.currentTask so that cancelling the wait dialog can cancel it. Without a
	 * network it shows the settings panel instead.
	 */
	public void loadJobTypes() {
		
		if (Navigator.isNetworkAvailable(ShowUpgradeJob.this)) {

			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("appKey", Navigator.appKey));
			parameters.add(new BasicNameValuePair("appId", Navigator.appId));

			String url = getResources().getString(R.string.rest_employer_getjobtypes);
			parameters.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
			parameters.add(new BasicNameValuePair("jid", jobId));

			try {

				Navigator.RequestParams params = new Navigator.RequestParams();

				params.method = "GET";
				params.url = url;
				params.params = parameters;
				params.body = null;

				Navigator.lastRequestUrl = url;
				Navigator.currentTask = new ShowUpgradeJob.UpgradeJobTask().execute(params);

			} catch (Exception ex) {

				// Only errors raised while creating or starting the task reach here; they give a
				// toast and leave the screen as it is.
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}

		} else {

			showNoNetworkState();
		}
	}
	
	@Override
	public void onConnectivityChanged(boolean connected) {

		// Acts only when connected, the panel is showing, and noDataState is 1 or 2. An
		// empty-result panel (state 0) keeps its server message.
		if (connected) {
			if (noDataParentView.getVisibility() == View.VISIBLE) {
				if (noDataState != 0) {					
						showRetryState();
				} 
			}
		}
	}
	
	/**
	 * Posts the upgrade with the code of the chosen job type. selectedIndex must be a valid index
	 * into Navigator.jobTypes.items; upgradeJob ensures it is above -1 and the row click sets it
	 * from a real position. Without a network this only shows a toast, unlike loadJobTypes.
	 */
	public void upgradeJobRequest(){
		
		if (Navigator.isNetworkAvailable(ShowUpgradeJob.this)) {
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("appKey", Navigator.appKey));
			params.add(new BasicNameValuePair("appId", Navigator.appId));
			
			String url = getResources().getString(R.string.rest_employer_upgradejob);					
			
			params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
			params.add(new BasicNameValuePair("jid", jobId));
			
			// For example, selectedIndex 2 sends the code of the third job type in the list.
			CreditItem jobType = Navigator.jobTypes.items.get(selectedIndex);
			params.add(new BasicNameValuePair("jobType", jobType.getCode()));
			
			try {
				
				Navigator.RequestParams requestParams = new Navigator.RequestParams();
				
				requestParams.method = "POST";
				requestParams.url = url;
				requestParams.params = params;
				requestParams.body = null;
				
				Navigator.lastRequestUrl = url;
				Navigator.currentTask = new UpgradeJobTask().execute(requestParams);
					
			} catch (Exception ex) {
				
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
			
		} else {
			
			Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}
	}
	
	///////////////Slide Menu Start/////////////////////	
	
	public void setupActionBar() {
		
		// The back icon routes through onBackPressed to get the slide animation. The sliding menu
		// is attached with swiping disabled, so it moves only through the toggle calls in
		// leftMenuClick.
		ImageButton backButton = (ImageButton) findViewById(R.id.ab_left_icon);

		TextView title = (TextView) findViewById(R.id.ab_heading);
		title.setText(getResources().getString(R.string.upgrade_job_title));

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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
	 * Handles a click on a left menu item.
	 * 
	 * @param view the clicked menu item
	 */
	public void leftMenuClick(View view) {

		// Every click first restarts MainActivity with CLEAR_TOP and finishes this screen. Only
		// after that does it dispatch on the view id to a Navigator helper. An id outside the
		// switch ends up on MainActivity only.
		Intent intent = new Intent(ShowUpgradeJob.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

		switch (view.getId()) {

		case R.id.postJobsMenuOption:
			Navigator.openPostJob(this, slidingMenu);
			break;

		case R.id.myJobsMenuOption:
			Navigator.openShowJobs(this, slidingMenu);
			break;

		case R.id.buyCreditOption:
			Navigator.openPackages(this, slidingMenu);
			break;

		case R.id.cvSearchMenuOption:
			Navigator.openSearchCv(this, slidingMenu);
			break;

		case R.id.contactUsMenuOption:
			slidingMenu.toggle();
			Navigator.openFeedback(this, slidingMenu);
			break;

		case R.id.updateCompanyMenuOption:
			Navigator.openCompanyList(this, slidingMenu);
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
	
	///////////////Slide Menu End/////////////////////
	
	protected class UpgradeJobTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
		
		/**
		 * Preset in doInBackground with status 0 and the server_unreachable text, and returned
		 * whenever the request throws.
		 */
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... params) {

			try {

				// This fallback does not have status 11, so it falls through to the later branches
				// in onPostExecute instead of raising an exception.
				response = new ApiResponse(ShowUpgradeJob.this);
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				response.status = 0;
				
				ApiClient apiClient = new ApiClient();
				ApiResponse apiResponse = apiClient.execute(params[0].method, params[0].url, params[0].params, params[0].body);
				return apiResponse;

			} catch (SocketTimeoutException ste) {
				return response;
			} catch (UnknownHostException uhe) {
				return response;
			} catch (Exception ex) {
				return response;
			}
		}

		@Override
		protected void onPostExecute(ApiResponse result) {

			// Dismisses repeatedly until the shared dialog reports it is no longer showing.
			while (Navigator.waitDialog.isShowing()) {
				Navigator.waitDialog.dismiss();
			}
			
			// Status 11 is success, and apiName tells which request answered. With jobTypes and a
			// non-empty list the list is shown; with an empty list the panel shows the server
			// message. With upgradeJob the cached job is updated and the screen closes. A non-11
			// jobTypes reply toasts and closes; upgradeJob with status 1 toasts and stays open for
			// another choice. Everything else goes to showRetryState.
			if (result != null && result.status == 11) {

				if (result.apiName.equals("jobTypes")) {

					if (Navigator.jobTypes.items.size() > 0) {

						showJobTypeList();

					} else {

						// SHOW GEN ERR INSTD OF NO DATA FND
						noDataState = 0;
						// Keeping noDataState at 0 stops onConnectivityChanged from replacing this
						// message with the retry text.
						mainView.setVisibility(View.GONE);
						noDataParentView.setVisibility(View.VISIBLE);
						noDataActionButton = (Button) findViewById(R.id.btn_noDataFound_action);
						noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
						noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
						noDataDescription.setText(Navigator.apiResponse.message);
						noDataActionButton.setVisibility(View.GONE);

					}

				} else if (result.apiName.equals("upgradeJob")) {
					
					// The toast text comes from the shared Navigator.apiResponse, not from result.
					Toast.makeText(getApplicationContext(), Navigator.apiResponse.message, Toast.LENGTH_LONG).show();
					
					// Updates the cached posting in place with Navigator.jobPackage and
					// upgradedFlag. The caller receiving RESULT_OK then sees the upgrade without
					// reloading.
					RegistrationFormData jobData = Navigator.session.jobs.get(jobIndex);
					jobData.setPhone(Navigator.jobPackage);
					jobData.setFlag(Navigator.isPaid);
					Navigator.session.jobs.set(jobIndex, jobData);
					
					setResult(Activity.RESULT_OK);
					finish();
					overridePendingTransition(R.anim.slide_in_left,	R.anim.slide_out_right);
				}

			} else if (result != null && result.apiName.equals("jobTypes")) {

				Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
				finish();
				overridePendingTransition(R.anim.slide_in_left,	R.anim.slide_out_right);
				
			} else if (result != null && result.apiName.equals("upgradeJob") && result.status == 1) {
				
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();
				
			} else {

				showRetryState();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// The "2:" and "3:" timestamps bracket the client shutdown. Together with the "1:" log
			// in the dialog's cancel listener, they trace the cancel sequence.
			Log.i("UpgradeJob", "2:"
					+ String.valueOf(System.currentTimeMillis()));
			Navigator.shutdownClient(Navigator.httpClient);
			Log.i("UpgradeJob", "3:"
					+ String.valueOf(System.currentTimeMillis()));
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {

			// onPreExecute runs inside execute, before execute returns and Navigator.currentTask
			// is assigned. The cancel listener fires later, so by then currentTask refers to this
			// task. Cancelling the dialog also closes the screen.
			Navigator.showWaitDialog(ShowUpgradeJob.this, "");

			Navigator.waitDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
							Log.i("UpgradeJob",
									"1:"
											+ String.valueOf(System
													.currentTimeMillis()));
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Checked before setContentView; the return keeps the rest of onCreate from touching views
		// or the session.
		if (Navigator.session == null) { Navigator.openSplash(this); finish(); return; }
		
		setContentView(R.layout.show_upgradejob);
		mainView = (RelativeLayout) findViewById(R.id.upgradeJobMainView);
		jobTypeText = (TextView) findViewById(R.id.jobType);
		
		updateButton = (TextView) findViewById(R.id.update);
		cancelButton = (TextView) findViewById(R.id.cancel);
		
		// Looked up here because both panel methods set its text. The panel's description and
		// image are looked up again each time they are shown.
		noDataActionButton = (Button) findViewById(R.id.btn_noDataFound_action);
		setupActionBar();
		
		noDataParentView = (RelativeLayout) findViewById(R.id.noDataFound_Parent_view);
		creditsList = (ListView) findViewById(R.id.listOfCredits);
		connectivityMonitor = new ScreenTracker();
		// The extras bundle must be non-null. jobType must be present, because equalsIgnoreCase is
		// called on it below. A missing jobIndex reads as 0.
		jobIndex = getIntent().getExtras().getInt("jobIndex");
		jobId = getIntent().getExtras().getString("jid");
		jobTitle = getIntent().getExtras().getString("jobTitle");
		jobTypeName = getIntent().getExtras().getString("jobType");
		
		final TextView jobTitleTxt = (TextView) findViewById(R.id.jobStatusTitle);
		final TextView jobTitleTxtname = (TextView) findViewById(R.id.jobStatus);
		
		// Only the mihnati brand swaps "Featured Job" or "Top Job" for a localized label. Any
		// other name shows as is, for example "Premium" becomes " (Premium)".
		if(jobTypeName.equalsIgnoreCase("Featured Job") && Navigator.getBrand(this).equals("mihnati") ){

			jobTypeText.setText(" (" + getResources().getString(R.string.feature_job) + ")");
			
		}else if(jobTypeName.equalsIgnoreCase("Top Job") && Navigator.getBrand(this).equals("mihnati")){
			jobTypeText.setText(" (" + getResources().getString(R.string.top_job) + ")");
		}else{
			jobTypeText.setText(" (" + jobTypeName + ")");
		}

		jobTitleTxtname.setText(jobTitle);
		// language check whose result is not used
		Navigator.appPrefs.getString("lang", "").equals("ar");
		
		// The request starts on every creation; its result arrives later in onPostExecute.
		loadJobTypes();
		
		if (Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar") ) {

			applyWhiteTextColors();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Repeats the session check for restarts that skip onCreate.
		if (Navigator.session == null) { Navigator.openSplash(this); finish(); return; }
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.session == null) { Navigator.openSplash(this); finish(); return; }
		// Registered here and unregistered in onPause, so connectivity callbacks arrive only while
		// the screen is in the foreground.
		connectivityMonitor.register(this, this);
	}

	@Override
	protected void onPause() {

		connectivityMonitor.unregister(this);
		super.onPause();
	}
	
	/**
	 * Reads the shared Navigator.jobTypes.items live instead of copying it, so the list must not
	 * change while it is shown. Every row reports id 0. Views are recycled through
	 * JobTypeViewHolder tags.
	 */
	public class JobTypeAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public JobTypeAdapter(Context context) {
			
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return Navigator.jobTypes.items.size();
		}

		@Override
		public Object getItem(int p) {
			return Navigator.jobTypes.items.get(p);
		}

		@Override
		public long getItemId(int p) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			JobTypeViewHolder holder = null;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.show_upgradejob_listitem, null);

				holder = new JobTypeViewHolder();
				holder.layoutParent = (RelativeLayout) convertView.findViewById(R.id.layoutParent);
				holder.titleText = (TextView) convertView.findViewById(R.id.jobType);
				holder.creditsText = (TextView) convertView.findViewById(R.id.jobTypeCredits);
				holder.iconView = (ImageView) convertView.findViewById(R.id.jobTypeIcon);
				
				convertView.setTag(holder);
				
			} else {

				holder = (JobTypeViewHolder) convertView.getTag();
			}

			CreditItem jobType = Navigator.jobTypes.items.get(position);
			
			holder.titleText.setText(jobType.getName());
			
			// The literal text "null" means no credits, and the row then shows the buy-credit
			// prompt. Otherwise the credits label is followed by the value, for example "5".
			if(jobType.getCredits().equals("null")){
				holder.creditsText.setText(getResources().getString(R.string.buy_credit_detail));
			}else{
				holder.creditsText.setText(getResources().getString(R.string.credits_colon) + jobType.getCredits());
			}
			
			// Rows alternate: positions 0 and 2 are light gray, 1 and 3 translucent white.
			if (position % 2 == 0) {
				holder.layoutParent.setBackgroundColor(getResources().getColor(R.color.light_gray));
			} else {
				holder.layoutParent.setBackgroundColor(getResources().getColor(R.color.translucent_white));
			}

			// Only the row matching selectedIndex gets the check; notifyDataSetChanged after a tap
			// redraws the icons.
			if (position == selectedIndex) {
				holder.iconView.setBackgroundResource(R.drawable.check);

			} else {
				holder.iconView.setBackgroundResource(R.drawable.uncheck_w);
			}

			return convertView;
		}

		class JobTypeViewHolder {
			
			RelativeLayout layoutParent;
			TextView titleText, creditsText;
			ImageView iconView;
		}
	}
	
	/**
	 * Creates a new adapter on each call. It also sets Navigator.appContext to this screen, which
	 * doInBackground uses to fetch the fallback message.
	 */
	void showJobTypeList(){
		
		mainView.setVisibility(View.VISIBLE);
		
		jobTypeAdapter = new JobTypeAdapter(this);
		creditsList = (ListView) findViewById(R.id.listOfCredits);
		
		creditsList.clearChoices();
		creditsList.setSelected(true);
		creditsList.setAdapter(jobTypeAdapter);
		
		Navigator.appContext = this;
		
		creditsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				// The selection is stored first. If the chosen type has credits "null" or "0", the
				// screen instead opens the package detail with that type's name, code and jid,
				// then finishes, so no upgrade is sent from here.
				selectedIndex = position;
				jobTypeAdapter.notifyDataSetChanged();
				
				CreditItem jobType = Navigator.jobTypes.items.get(position);
				
				if(jobType.getCredits().equals("null") || jobType.getCredits().equals("0")){
					
					Intent intent = new Intent(ShowUpgradeJob.this, ShowProductPackagesListDetail.class);
					intent.putExtra("featureName", jobType.getName());
					intent.putExtra("featureCode", jobType.getCode());
					intent.putExtra("featureIcon", "");
					intent.putExtra("jid", jobId);
					
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					finish();
					
				}
			}
		});

		creditsList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}
		});

		// Posted so it runs after the list has laid out its rows; it re-selects the first visible
		// position.
		creditsList.post(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				int currentPosition = creditsList.getFirstVisiblePosition();
				creditsList.setSelection(currentPosition);
			}
		});
		
		// Null-checked here because this method does not run only from onPostExecute's path.
		if (Navigator.waitDialog != null) {
			while (Navigator.waitDialog.isShowing()) {
				Navigator.waitDialog.dismiss();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// On return from the settings screen, showRetryState acts only if a network is now
		// available.
		if (requestCode == upgradeRequestCode) {
			showRetryState();
		}
	}

	/**
	 * noDataState 1 marks no network. The panel button opens the network settings with
	 * upgradeRequestCode so onActivityResult can follow up.
	 */
	public void showNoNetworkState() {
		
		noDataState = 1;
		mainView.setVisibility(View.GONE);
		noDataParentView.setVisibility(View.VISIBLE);
		noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
		noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
		noDataDescription.setText(R.string.network_not_available);
		
		noDataActionButton.setText(getResources().getString(R.string.settings_post_job));
		noDataActionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Navigator.openWifiSettings(ShowUpgradeJob.this, upgradeRequestCode);
			}
		});
	}
	
	public void upgradeJob(View v){
		
		// Sends the upgrade only after a row has been chosen; otherwise it shows a prompt to
		// select one.
		if(selectedIndex > -1){
			upgradeJobRequest();
		}else{			
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.selection_msg_upgradeJob), Toast.LENGTH_LONG).show();
		}
	}
	
}
