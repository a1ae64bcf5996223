/*
 * Runs the employer's CNIC check: on creation it requests the current verification status, and
 * when the stored status is valid it lists names from Navigator.cnicNames so the user can pick one
 * and post it back. Both the status GET and the verification POST run through CnicStatusTask,
 * whose post-execute step reads the saved cnicVerificationStatus preference to choose an overlay,
 * a return to CNIC entry, the name list, or a move on to applicants, pending payment or the image
 * pager. State is shared through static Navigator fields: the name list, the last response, the
 * current task and the wait dialog. onCreate, onStart and onResume each send the user to the
 * splash screen when no session exists. When offline, a panel with a Retry or Settings button
 * replaces the content, and connectivity callbacks registered between onResume and onPause refresh
 * it.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import app.jobs.network.ScreenTracker;
import pk.meltatec.employer.registeration.CNICActivity;

public class CnicVerificationActivity extends Activity implements ScreenTracker.ConnectivityListener{
	/**
	 * Set in bindViews and used by the inner listeners and the task to finish or start screens
	 * from this activity.
	 */
	private CnicVerificationActivity thisActivity;
	private ListView applicantList;
	/**
	 * Only read when the FFJIM extra is absent, because bindViews checks FFJIM first and uses
	 * else-if.
	 */
	private boolean checkStatusAndReturn;
	ApplicantAdapter adapter;
	/**
	 * Stays at -1 until a row is tapped. verifyCnic does nothing while it is -1, and getView
	 * highlights only the row at this index.
	 */
	private int selectedPosition = -1;
	String applicantType = "";
	String jobId;
	String jobTitle;
	Integer jobIndex = 0;
	private boolean fromFfjim = false;
	/**
	 * Holds one of the STATE_ constants. onConnectivityChanged uses it to tell an error or retry
	 * panel from the empty-list panel that a valid status with no names shows.
	 */
	private int viewState = STATE_NORMAL;
	/**
	 * Passed to the Wi-Fi settings screen and matched in onActivityResult, so returning from
	 * settings re-checks the network.
	 */
	int settingsRequestCode = 100; 
	
	RelativeLayout noDataParentView;
	ScrollView contentScroll;
	TextView noDataDescription;
	Button noDataActionButton;
	String jobPackage;
	ImageView noDataImage;
	
	private ScreenTracker connectivityMonitor;

	/**
	 * Storing the tapped position and then notifying the adapter makes getView repaint every row,
	 * which moves the highlight from the old row to the new one.
	 */
	private void setItemClickListener(){
		applicantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPosition = position;
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Requires setContentView to have run, since it looks up the layout views. applicantType
	 * defaults to "", so its equals check works when the extra is missing.
	 */
	private void bindViews(){
		applicantList = (ListView) findViewById(R.id.listview);
		contentScroll = (ScrollView) findViewById(R.id.mScrollView);
		noDataParentView = (RelativeLayout) findViewById(R.id.noDataFound_Parent_view);
		noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
		connectivityMonitor = new ScreenTracker();
		noDataActionButton = (Button) findViewById(R.id.btn_noDataFound_action);
		thisActivity = this;
		
		if(getIntent().getExtras()!=null){
			if(getIntent().hasExtra("applicantType")){
				applicantType = getIntent().getStringExtra("applicantType");
			}
			
			if(getIntent().hasExtra("jobPackage")){
				jobPackage = getIntent().getStringExtra("jobPackage");
			}
			
			// A missing jobPackage extra becomes "", so showApplicants always forwards a non-null
			// value.
			if(jobPackage==null){
				jobPackage = "";
			}

			// The job extras are read only for "job". For example, extras applicantType "job" and
			// selectedIndex 2 give jobIndex 2; any other type leaves jobIndex at 0.
			if(applicantType.equals("job")){
				jobId = getIntent().getStringExtra("jid");
				jobTitle = getIntent().getStringExtra("jobTitle");
				jobIndex = getIntent().getIntExtra("selectedIndex", 0);
			}

			if(getIntent().hasExtra("FFJIM")){
				fromFfjim = getIntent().getBooleanExtra("FFJIM", false);
			} else if(getIntent().hasExtra("checkStatusAndReturn")){
				checkStatusAndReturn = getIntent().getBooleanExtra("checkStatusAndReturn", false);
			}
		}
	}
	
	/**
	 * A new adapter is built on each call. It reads Navigator.cnicNames directly, so calling this
	 * again after the list is refilled shows the new names.
	 */
	private void setupAdapter(){
		adapter = new ApplicantAdapter(this);
		
		applicantList.clearChoices();
		applicantList.setSelected(true);
		
		if(adapter!=null){
			applicantList.setAdapter(adapter);
		}		
	}
	
	/**
	 * The left icon goes back through the overridden onBackPressed, so it uses the same slide-out
	 * animation as the system back key.
	 */
	private void setupActionBar(){
		// actionbar
		ImageButton btnActionLeft = (ImageButton)findViewById( R.id.ab_left_icon );
		ImageButton btnActionRight = (ImageButton)findViewById( R.id.ab_right_icon );
		TextView actionBarHeading = (TextView) findViewById(R.id.ab_heading);
		actionBarHeading.setText("CNIC Verification");
		btnActionLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * With a connection, the panel offers Retry, which reloads the status and hides the panel.
	 * Without one, it falls through to the network error panel instead.
	 */
	private void showRetryState(){
		if(Navigator.isNetworkAvailable(this))
		{
			viewState = STATE_RETRY;
			contentScroll.setVisibility(View.GONE);
			noDataParentView.setVisibility(View.VISIBLE);
			noDataActionButton = (Button) findViewById(R.id.btn_noDataFound_action);
			noDataDescription = (TextView)findViewById(R.id.tv_noDataFound_description);	
			
			noDataDescription = (TextView)findViewById(R.id.tv_noDataFound_description);	
			noDataDescription.setText(R.string.retry_if_connected);
			noDataActionButton.setText("Retry");
			noDataActionButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadCnicStatus("");
					noDataParentView.setVisibility(View.GONE);
				}
			});
		}
		else
		{
			showNetworkError();
		}
	}
	
	public void contactSupportTeam(View v){
		Navigator.callSupport(this);
	}

	/**
	 * The left/right slide pairs with the right/left slide used when this screen opens other
	 * screens.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Only a return from the Wi-Fi settings request code re-evaluates the connection; other
	 * request codes are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==settingsRequestCode)
		{
			showRetryState();
		}
	}
	
	/**
	 * Refreshes the panel only when it is visible in the network-error or retry state. The
	 * STATE_NORMAL empty-list panel keeps its server message.
	 */
	@Override
	public void onConnectivityChanged(boolean isConnected) {
		if(isConnected)
		{
			if (noDataParentView.getVisibility() == View.VISIBLE && viewState!=STATE_NORMAL) {
				showRetryState();
			}
		}			
	}
	
	public void goBackToDashBoard(View vi){
		Navigator.openMainWithType(this, null);
	}
	
	public void goToDashboard(View vi){
		thisActivity.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a session the screen hands over to the splash. The return skips layout and
		// network setup that need Navigator.session.
		if (Navigator.session==null) {
			Navigator.openSplash(this);
			finish();
			return;
		}
		
		setContentView(R.layout.cnic_verification_layout);
		setupActionBar();
		// bindViews must run before setupAdapter and setItemClickListener, which both use
		// applicantList.
		bindViews();
		setupAdapter();
		setItemClickListener();
		
		loadCnicStatus("");
	}
	
	/**
	 * The list height is recomputed on each focus change. The null check covers the case where
	 * onCreate returned early with no session and never bound the list.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if (applicantList != null) {
			Navigator.setListViewHeight(applicantList);
		}
	}
	
	/**
	 * The Settings button opens Wi-Fi settings with settingsRequestCode; the result comes back
	 * through onActivityResult, which re-checks the network.
	 */
	public void showNetworkError(){
		viewState = STATE_NETWORKERROR;
		contentScroll.setVisibility(View.GONE);
		noDataParentView.setVisibility(View.VISIBLE);
		noDataActionButton = (Button) findViewById(R.id.btn_noDataFound_action);
		noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
		noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
		noDataDescription.setText(R.string.network_not_available);
		noDataActionButton.setText("Settings");
		noDataActionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.openWifiSettings(CnicVerificationActivity.this, settingsRequestCode);
			}
		});
	}
	
	/**
	 * Forwards the job extras read in bindViews and finishes, so going back from the applicants
	 * screen does not return here. onPostExecute calls it with a null view.
	 */
	public void showApplicants(View v) {
		Intent intent = new Intent(this, ShowApplicants.class);
		intent.putExtra("applicantType", applicantType);
		intent.putExtra("jobTitle", jobTitle);
		intent.putExtra("jid", jobId);
		intent.putExtra("jobPackage", jobPackage);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}

	/**
	 * Sends the name at the highlighted position as the chosen full name. The index refers to the
	 * same list the adapter shows.
	 */
	public void verifyCnic(View v){
		if(selectedPosition!=-1){
			String cnicName = Navigator.cnicNames.get(selectedPosition); 
			submitCnicVerification(cnicName);			
		}
	}
	
	/**
	 * Reads Navigator.cnicNames directly instead of keeping its own copy, so its count always
	 * matches that shared list.
	 */
	public class ApplicantAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		
		public ApplicantAdapter(Context cantext) {
			inflater = LayoutInflater.from(cantext);
		}
		
		@Override
		public int getCount() {
			return Navigator.cnicNames.size();
		}

		@Override
		public Object getItem(int pos) {
			return Navigator.cnicNames.get(pos);
		}

		/**
		 * Every row reports id 0; selection is tracked by position instead.
		 */
		@Override
		public long getItemId(int pos) {
			return 0;
		}

		/**
		 * Rows are recycled through the ViewHolder tag. Both branches set the icon, background and
		 * text colour, so a reused row never keeps the highlight of a previous position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cnic_verification_list_item, null);
				
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.nameTitle);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.nameImage);
				holder.container = (RelativeLayout) convertView.findViewById(R.id.parent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String cnicName = Navigator.cnicNames.get(position);
			holder.nameText.setText(cnicName);
			if(position==selectedPosition){
				holder.checkIcon.setVisibility(View.VISIBLE);
				holder.container.setBackgroundColor(getResources().getColor(R.color.cnic_item));
				holder.nameText.setTextColor(getResources().getColor(R.color.cnic_name));
			} else{
				holder.checkIcon.setVisibility(View.INVISIBLE);
				holder.container.setBackgroundColor(getResources().getColor(R.color.white));
				holder.nameText.setTextColor(getResources().getColor(R.color.black));
			}
			return convertView;
		} 

		class ViewHolder {
			TextView nameText;
			ImageView checkIcon;
			RelativeLayout container;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Unlike onCreate, this does not return, because nothing follows the check.
		if (Navigator.session==null) {
			Navigator.openSplash(this);
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the register call in onResume, so connectivity callbacks arrive only while
		// the screen is in the foreground.
		connectivityMonitor.unregister(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (Navigator.session==null) {
			Navigator.openSplash(this);
			finish();
			// The return skips registering the connectivity monitor when the screen is being
			// closed for lack of a session.
			return;
		}
		connectivityMonitor.register(this, this);
	}
	
	/**
	 * The result argument is not read. The name list and shared response are cleared first, so a
	 * later valid status shows only freshly loaded names. The task is stored in
	 * Navigator.currentTask so the wait dialog's cancel can stop it. If launching the task throws,
	 * the network error panel and a toast appear.
	 */
	public void loadCnicStatus(String result) {
		if (Navigator.isNetworkAvailable(this)) {
			Navigator.cnicNames.clear();
			Navigator.apiResponse.reset();
			final ArrayList<NameValuePair> headerParams = new ArrayList<NameValuePair>();
			JSONObject jsonObject = new JSONObject();

			headerParams.add(new BasicNameValuePair("appKey", Navigator.appKey));
			headerParams.add(new BasicNameValuePair("appId", Navigator.appId));
			headerParams.add(new BasicNameValuePair("lang", "en"));
			headerParams.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
			
			String url = getResources().getString(R.string.rest_employer_cnic_status);
			
			try {
				Navigator.RequestParams requestParams = new Navigator.RequestParams();
	            requestParams.method = "GET";
	            requestParams.url = url;
	            requestParams.params = headerParams;
	            requestParams.body = jsonObject;
	            Navigator.lastRequestUrl=url;			
				Navigator.currentTask = new CnicStatusTask().execute(new Navigator.RequestParams[] { requestParams });
			} catch (Exception e) {
				showNetworkError();
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			showNetworkError();
		}
	}

	/**
	 * result is the chosen name and is sent as nicFullName in a POST body. Unlike loadCnicStatus,
	 * it leaves the name list alone and, on failure, only toasts without changing the panel. Its
	 * reply goes through the same CnicStatusTask branching.
	 */
	public void submitCnicVerification(String result) {
		if (Navigator.isNetworkAvailable(this)) {
			Navigator.apiResponse.reset();
			final ArrayList<NameValuePair> headerParams = new ArrayList<NameValuePair>();
			JSONObject jsonObject = new JSONObject();
			headerParams.add(new BasicNameValuePair("appKey", Navigator.appKey));
			headerParams.add(new BasicNameValuePair("appId", Navigator.appId));
			headerParams.add(new BasicNameValuePair("lang", "en"));
			headerParams.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));

			try {
				jsonObject.put("nicFullName", result);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String url = getResources().getString(R.string.rest_employer_cnic_verification);
			
			try {
				Navigator.RequestParams requestParams = new Navigator.RequestParams();
	            requestParams.method = "POST";
	            requestParams.url = url;
	            requestParams.params = headerParams;
	            requestParams.body = jsonObject;
	            Navigator.lastRequestUrl=url;			
				Navigator.currentTask = new CnicStatusTask().execute(new Navigator.RequestParams[] { requestParams });
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
		}
		else{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Shared by the status and verification requests, so both replies are handled by the same
	 * preference-driven branching in onPostExecute.
	 */
	protected class CnicStatusTask extends
	AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
	
		public ApiResponse result;
	
		@Override
		protected void onPreExecute() {
			Navigator.showWaitDialog(CnicVerificationActivity.this, "");
			// Cancelling the dialog cancels whatever task Navigator.currentTask holds, which is
			// the most recently launched one.
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					AsyncTask<Navigator.RequestParams, Integer, ApiResponse> currentTask = Navigator.currentTask;
					if( currentTask!=null ){
						currentTask.cancel(true);
					}												
				}
			});
			super.onPreExecute();
		}
	
		/**
		 * A fallback response with status 0 and the server-unreachable message is prepared first.
		 * Any exception from the client returns that fallback, which onPostExecute handles as a
		 * failure.
		 */
		protected ApiResponse doInBackground(Navigator.RequestParams... value) {
			try {
				result = new ApiResponse( CnicVerificationActivity.this );
				result.message = Navigator.appContext.getResources().getString( R.string.server_unreachable );
				result.status = 0;
				ApiClient client = new ApiClient();
				ApiResponse response = client.execute( value[ 0 ].method, value[ 0 ].url, value[ 0 ].params, value[ 0 ].body );
	
				return response;
	
			} catch( SocketTimeoutException e ) {
			} catch( UnknownHostException e ) {
			} catch( Exception e){
			}
	
			return result;
		}
	
		@Override
		protected void onPostExecute(final ApiResponse response) {
			// Dismisses repeatedly until the dialog reports it is no longer showing.
			while (Navigator.waitDialog.isShowing())
				Navigator.waitDialog.dismiss();
	
			// Only status 11 reaches the status branches. Any other status, including the status 0
			// fallback or a null response, finishes the screen and toasts.
			if (response!=null && response.status==11) {
				// The branch uses the stored cnicVerificationStatus preference, not a field of the
				// response. A value other than pending, invalid, valid or verified leaves the
				// screen as is once the dialog is gone.
				if(Navigator.customerPrefs.getString("cnicVerificationStatus", "").equals("pending")){
					// When pending, an FFJIM launch clears the intro flag for the current language
					// and opens the image pager; other launches show the overlay on this screen.
					if(fromFfjim){
						if(Navigator.languageCode.equalsIgnoreCase("ar"))
						{
							Navigator.appPrefs.edit().putBoolean("showApplicantIntroArabic", false).commit();
						}
						else
						{
							Navigator.appPrefs.edit().putBoolean("showApplicantIntro", false).commit();
						}
						Navigator.openImagePager(thisActivity, "FFJIM");
						thisActivity.finish();
					} else{
						RelativeLayout overlay = (RelativeLayout)findViewById(R.id.overlay);
						overlay.setVisibility(View.VISIBLE);
					}
				} else if(Navigator.customerPrefs.getString("cnicVerificationStatus", "").equals("invalid")){
					// An invalid status sends the user back to CNIC entry with verified=false and
					// closes this screen.
					Intent intent = new Intent(CnicVerificationActivity.this, CNICActivity.class);
					intent.putExtra("verified", false);
					startActivity(intent);
	    			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					finish();
				} else if(Navigator.customerPrefs.getString("cnicVerificationStatus", "").equals("valid")){
					// When valid, a non-empty name list is shown by rebuilding the adapter. An
					// empty list shows the shared response message with no action button in
					// STATE_NORMAL, so connectivity changes leave it alone.
					if(Navigator.cnicNames.size()>0){
						contentScroll.setVisibility(View.VISIBLE);
						setupAdapter();
					} else{
						viewState = STATE_NORMAL;
						contentScroll.setVisibility(View.GONE);
						noDataParentView.setVisibility(View.VISIBLE);
						noDataActionButton = (Button) findViewById(R.id.btn_noDataFound_action);
						noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
						noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
						noDataDescription.setText(Navigator.apiResponse.message);
						noDataActionButton.setVisibility(View.GONE);
					}
				} else if(Navigator.customerPrefs.getString("cnicVerificationStatus", "").equals("verified")){
					// The toast shows the message of this response, and the return skips the
					// further navigation below.
					if(checkStatusAndReturn){
						thisActivity.runOnUiThread(new Runnable() { 
			                @Override 
			                public void run() { 
			                	Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
			                	thisActivity.finish();
			                } 
			           });
						return;
					} else{
						// The job model is null when Navigator.session.jobs has no entry at jobIndex.
						// jobIndex stays 0 unless applicantType was "job".
						RegistrationFormData jobPostingModel = jobIndex < Navigator.session.jobs.size()
								? Navigator.session.jobs.get(jobIndex) : null;
						// An FFJIM launch takes the same intro-flag and image-pager path as the
						// pending case.
						if(fromFfjim){
							if(Navigator.languageCode.equalsIgnoreCase("ar"))
							{
								Navigator.appPrefs.edit().putBoolean("showApplicantIntroArabic", false).commit();
							}
							else
							{
								Navigator.appPrefs.edit().putBoolean("showApplicantIntro", false).commit();
							}
							Navigator.openImagePager(thisActivity, "FFJIM");
							thisActivity.finish();
						} else if(jobPostingModel != null && jobPostingModel.getFax().equals("FFJIM") && 
								Navigator.jobPrefs.getString(jobPostingModel.getTitle(), "").equals("") && 
								!Navigator.appPrefs.getString("paymentMsg", "").equals("")){
							Navigator.jobPrefs.edit().putString(jobPostingModel.getTitle(), "displayed").commit();
							Integer selectedIndex = jobIndex;
							// The jid extra takes the job's getTitle value, jobTitle takes
							// getEmail, and jobPackage takes getPhone.
							String jobId = Navigator.session.jobs.get(selectedIndex).getTitle();
							String jobTitle = Navigator.session.jobs.get(selectedIndex).getEmail();
							Navigator.invoice.clear();
							Intent intent = new Intent(CnicVerificationActivity.this, ShowPendingPayment.class);
							intent.putExtra("applicantType", "job");
							intent.putExtra("jobTitle", jobTitle);
							intent.putExtra("jid", jobId);
							intent.putExtra("jobPackage", Navigator.session.jobs.get(selectedIndex).getPhone());
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							thisActivity.finish();
						} else{
							// Any other verified case goes on to the applicants screen.
							showApplicants(null);
						}
					}
				}
			} else {
				// The screen finishes first, and the toast then reports that the server could not
				// be reached.
				finish();
				thisActivity.runOnUiThread(new Runnable() { 
	                @Override 
	                public void run() { 
	                	Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
	                } 
	           });
			}
	
			super.onPostExecute(response);
		}
		
	
		/**
		 * AsyncTask does not call onPostExecute after a cancel; this shuts down the shared HTTP
		 * client.
		 */
		@Override
		protected void onCancelled() { 
			Navigator.shutdownClient(Navigator.httpClient); 
			super.onCancelled(); 
		} 
	}
	
	/**
	 * Values for viewState: normal content or empty list, network unavailable, and retry offered
	 * while connected.
	 */
	private final static int STATE_NORMAL = 0;
	private final static int STATE_NETWORKERROR = 1;
	private final static int STATE_RETRY = 2;
}
