/*
 * Shows the signed-in employer's posted jobs in a list and lets each row open its applicants,
 * details, editor, upgrade screen, filter view, copy dialog or deactivate dialog. Every request (a
 * page of jobs, a deactivation or a copy) is built as a Navigator.RequestParams and run by the
 * inner JobsTask, whose onPostExecute updates the list, the dialogs or the error panel. The
 * adapter reads rows straight from Navigator.session.jobs, so after a response the code only calls
 * notifyDataSetChanged. onCreate must bind the views, adapter and error panel before any request
 * starts. The connectivity listener is registered in onResume and removed in onPause.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.widgets.EndlessScrollListener;
import pk.meltatec.employer.registeration.CNICActivity;
import app.jobs.network.ScreenTracker;

/**
 * Besides being a screen, the activity receives network up/down callbacks from ScreenTracker
 * through onConnectivityChanged.
 */
public class ShowJobs extends Activity implements
ScreenTracker.ConnectivityListener  {
	private TextView errorMessageView;
	private Button errorActionButton;
    /**
     * Passed as the request code when the error panel's Settings button opens the Wi-Fi settings;
     * onActivityResult does not check for it.
     */
    int settingsRequestCode = 100;
	private ScreenTracker connectivityMonitor;
	TextView seeMoreView;
	/**
	 * Becomes SETTINGS when the no-network error is shown and goes back to
	 * Navigator.defaultErrorAction when any request finishes; onConnectivityChanged reads it to
	 * pick which message to show.
	 */
	private Navigator.ErrorAction connectionState;
	
	private View errorView;
	SlidingMenu slidingMenu; 
    private RelativeLayout actionBarLayout;
	
	/**
	 * Holds only the page-loading task; onLoadMore checks it so that it does not start a second
	 * page request while one is still running.
	 */
	private JobsTask jobsTask;
	private JobsAdapter jobsAdapter;
	private ListView jobsListView;

	/**
	 * Replaced by an empty array each time a JobsAdapter is constructed.
	 */
	private SparseBooleanArray checkedItems;
	String filterLabel = "";
	String statusLabel = "";
	String errorLabel = "";
	String headerLabel = "";
	/**
	 * setupJobList points this at the same list object as Navigator.session.jobs, so both names
	 * refer to one list.
	 */
	public ArrayList<RegistrationFormData> jobs = new ArrayList<RegistrationFormData>();
	/**
	 * Stores the 10 that onCreate passes to setupJobList; the request row count comes from
	 * Navigator.pageSize instead.
	 */
	Integer pageSize = 0;
	boolean pendingRefresh = false;
	
	/**
	 * Static so the anonymous click listeners and JobsTask.onPostExecute can reach whichever
	 * dialog is open; each showCustomDialog or showCopyJobDialog call replaces it.
	 */
	public static Dialog dialog;
	
    /**
     * Position in Navigator.session.jobs of the job the last custom dialog was opened for; the
     * "deactivatejob" response handler marks the job at this position inactive.
     */
    public static Integer dialogJobIndex = 0;
	
	/**
	 * Compared with "edit", "filter" and "status" in the custom dialog's OK handler to decide what
	 * OK does.
	 */
	public static String dialogAction =  "";
	
	public  ArrayList<RegistrationFormData> 	allJobs = new ArrayList<RegistrationFormData>();
	String searchQuery = "";
	String sortOrder = "";
	String location = "";
	String keyword = "";
	String city = "";
	String category = "";
	Boolean selectedFlag = false;
	static final CharSequence[] optionLabels = new CharSequence[]{ "Show Details", "Get Directions"};
	
	EditText titleInput = null;
	
	Bitmap logoBitmap = null;
	
	
	HashMap<Marker, Integer> markerPositions = new HashMap<Marker, Integer>();
	Marker selectedMarker = null;
	
	/**
	 * copiedTitle and copiedJobId are filled when the copy dialog opens; on OK the title is read
	 * again from the text field, so the user's edits are sent to copyJob.
	 */
	String copiedTitle = "";
	String copiedJobId = "";
	
	/**
	 * Must run after setContentView and before onResume registers connectivityMonitor or showError
	 * touches these views, since both use the fields set here.
	 */
	private void initErrorView() {
		errorView = (View)findViewById(R.id.errorMessage);
		errorMessageView = ((TextView) errorView.findViewById(R.id.tv_noDataFound_description));
		errorActionButton = ((Button) errorView.findViewById(R.id.btn_noDataFound_action));
		
		// The "mihnati" brand gets white text on the action button.
		if(Navigator.getBrand(this).equals("mihnati")){
			errorActionButton.setTextColor(getResources().getColor(R.color.white));
		}
		connectivityMonitor = new ScreenTracker();
	}
	
	/**
	 * Paints the action bar blue; onCreate calls it only for the "mihnati" brand or when the
	 * stored language is "ar".
	 */
	@SuppressLint("NewApi")
	private void styleActionBar(){
		findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
	}

	/**
	 * Connects the back icon to onBackPressed, sets the heading and the search icon, and attaches
	 * a left SlidingMenu. Each call creates a new SlidingMenu and stores it in slidingMenu, which
	 * leftMenuClick then passes to the Navigator open methods.
	 */
	private void setupActionBar() {
		final ImageButton leftButton = (ImageButton) findViewById(R.id.ab_left_icon);
		final ImageButton rightButton = (ImageButton) findViewById(R.id.ab_right_icon);
		final TextView title = (TextView) findViewById(R.id.ab_heading);
		
		Navigator.tintIconForTheme(rightButton);

		title.setText(getResources().getString(R.string.my_jobs_heading));
		
		leftButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	onBackPressed();
            }
        });
		
		rightButton.setImageResource(R.drawable.search_action);
		
		actionBarLayout = (RelativeLayout)findViewById(R.id.actionBar);
		
		slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        // With sliding disabled a swipe does not open the menu; it moves only when code calls
        // toggle.
        slidingMenu.setSlidingEnabled(false);
	}    

	/**
	 * Acts only while the error panel is visible. Example: with no network, loadJobs shows error
	 * "10" and sets SETTINGS; when the network returns, the panel switches to the retry message
	 * with the "101" Retry button. Losing the network while any other error is shown (state not
	 * SUCCESS) switches the panel to the no-network message and sets SETTINGS.
	 */
	@SuppressWarnings("incomplete-switch")
	@Override
	public void onConnectivityChanged(boolean connected) {
		if (connected && errorView.getVisibility() == View.VISIBLE && connectionState == Navigator.ErrorAction.SETTINGS) {
			showError(getResources().getString(R.string.retry_if_connected), false,"101");
		}else{
			if (!connected && errorView.getVisibility() == View.VISIBLE && connectionState != Navigator.ErrorAction.SUCCESS) {
				showError(getResources().getString(R.string.network_not_available), false,"10");
				connectionState = Navigator.ErrorAction.SETTINGS;
			}
		}
	}
	
	/**
	 * Sends a PUT with the job id added to the endpoint as a final path segment; for example, id
	 * 42 gives the endpoint string followed by "42/". The "deactivatejob" response marks the job
	 * at dialogJobIndex inactive, so the caller must have set that index by opening the custom
	 * dialog. Unlike loadJobs and copyJob, it does not check the network first.
	 */
	public void deactivateJob(String jid){
		ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();

		postParams.add(new BasicNameValuePair("appKey",Navigator.appKey));
		postParams.add(new BasicNameValuePair("appId", Navigator.appId));

		String requestUrl = getResources().getString(R.string.rest_employer_job_deactive)+jid+"/";
		
		postParams.add(new BasicNameValuePair("user_id",Navigator.session.getUserId()));
		
		try {
			Navigator.RequestParams params = new Navigator.RequestParams();
			params.method = "PUT";
			params.url = requestUrl;
			params.params = postParams;
			params.body = null;
			Navigator.lastRequestUrl = requestUrl;

			// The task is kept only in Navigator.currentTask and not in jobsTask, so onLoadMore's
			// running-task check does not see it.
			Navigator.currentTask = new JobsTask().execute(params);
		} catch (Exception e) { 
			Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Requests one page of the employer's jobs starting at the given offset. For example, after 20
	 * rows have loaded, onLoadMore passes "20". With no network it shows error "10" and sets
	 * SETTINGS, so onConnectivityChanged can offer Retry once the network is back. The response is
	 * handled under apiName "jobs".
	 */
	public void loadJobs(String start) {
		if (Navigator.isNetworkAvailable(this)) {
			ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();

			postParams.add(new BasicNameValuePair("appKey",Navigator.appKey));
			postParams.add(new BasicNameValuePair("appId", Navigator.appId));
			// start is the zero-based offset as a string; rows comes from Navigator.pageSize.
			postParams.add(new BasicNameValuePair("start", start));
			postParams.add(new BasicNameValuePair("rows", Navigator.pageSize));

			String requestUrl = getResources().getString(R.string.rest_employer_get_my_jobs);

			postParams.add(new BasicNameValuePair("user_id",Navigator.session.getUserId()));
			
			try {
				Navigator.RequestParams params = new Navigator.RequestParams();
				params.method = "GET";
				params.url = requestUrl;
				params.params = postParams;
				params.body = null;
				Navigator.lastRequestUrl = requestUrl;

				// The task is stored in jobsTask before execute, so a scroll callback that arrives
				// during the request finds it unfinished and does not start another page request.
				jobsTask = new JobsTask();
				Navigator.currentTask = jobsTask;
				
				jobsTask.execute(params);
			} catch (Exception e) {	
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
		} else {
			showError(getResources().getString(R.string.network_not_available), false,"10");
			connectionState = Navigator.ErrorAction.SETTINGS;
		}
	}
	
	/**
	 * Menu item handler. It first starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes
	 * this screen, then dispatches on the clicked view's id to the matching Navigator open method.
	 * Contact us, credit details and invoices also toggle the sliding menu first.
	 */
	public void leftMenuClick(View v){
		Intent intent = new Intent(this,MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish(); 
		switch(v.getId()){
		case R.id.postJobsMenuOption:
				Navigator.openPostJob(this, slidingMenu);
			break;
		case R.id.myJobsMenuOption:
			Navigator.openShowJobs(this, slidingMenu);
			break;
		case R.id.cvSearchMenuOption:
			Navigator.openSearchCv(this, slidingMenu);
			break;
		case R.id.updateCompanyMenuOption:
			Navigator.openCompanyList(this, slidingMenu);
			break;
		case R.id.buyCreditOption:
				Navigator.openPackages(this, slidingMenu);
			break;
		case R.id.showCartOption:
			Navigator.openCart(this, slidingMenu);
			break;
		case R.id.contactUsMenuOption:
			slidingMenu.toggle();
			Navigator.openFeedback(this, slidingMenu);
			break;
		case R.id.logOutMenuOption:
			Navigator.logoutToLogin(this, slidingMenu);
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
	 * Posts a JSON body with the source job id and the new title, but only when a network is
	 * available; otherwise a toast is shown. On success the "copyjob" branch of onPostExecute
	 * dismisses the static dialog, so this expects the copy dialog to still be open.
	 */
	public void copyJob(String jid,String jobTitle){
		if(Navigator.isNetworkAvailable(this)){
        ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();

		postParams.add(new BasicNameValuePair("appKey",Navigator.appKey));
		postParams.add(new BasicNameValuePair("appId", Navigator.appId));
		postParams.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));

		String requestUrl = getResources().getString(R.string.rest_employer_copy_job);

		JSONObject postData = new JSONObject();
		
		try{
			postData.put("jid", jid);
			postData.put("jobTitle",jobTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			Navigator.RequestParams params = new Navigator.RequestParams();
			params.method = "POST";
			params.url = requestUrl;
			params.params = postParams;
			params.body = postData;
			
			Navigator.currentTask = new  JobsTask().execute(params);
        }catch(Exception e){
			e.printStackTrace();
		}
		
		}else{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Wrapped in runOnUiThread so callers on any thread can hide the panel.
	 */
	protected void hideErrorView() {
        this.runOnUiThread(new Runnable() {
            public void run() {
				errorView.setVisibility(View.GONE);
            }
        });
    }
	
	/**
	 * Not wrapped in runOnUiThread; it is called from showError's runnable and from onPostExecute,
	 * which both run on the UI thread.
	 */
	protected void hideJobList() {
		jobsListView.setVisibility(View.GONE);
	}

	/**
	 * A RESULT_OK return from ShowUpgradeJob redraws the rows from the current
	 * Navigator.session.jobs. Other request codes pass through without action.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if(requestCode == Navigator.REQUEST_UPGRADE_JOB){
				if(resultCode == Activity.RESULT_OK){
					jobsAdapter.notifyDataSetChanged();
				}
			}
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), "There is some problem with this picture, Please choose another.", Toast.LENGTH_LONG).show();	
		}
	}
	
	/**
	 * Plays the reverse slide animation so the screen leaves the opposite way from how the row
	 * actions open their targets.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without Navigator.session the screen goes to the splash screen and finishes.
		// Returning here skips setContentView, so no views are bound. onStart and onResume repeat
		// the guard so the activity also leaves if the task is null when they run.
		if(Navigator.session == null){
			Navigator.openSplash(this);
			finish();
			return;
		}

		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.showjobs_layout);
		
		setupActionBar();
		
		this.seeMoreView = (TextView)findViewById(R.id.seeMore);
		jobsListView = ((ListView) findViewById(R.id.listOfJobs));
	    
		initErrorView();
	    
		// Shows the jobs the session already holds. Only an empty list triggers the first page
		// request at offset "0", so jobs that are already loaded are not fetched again when the
		// screen is recreated.
		setupJobList(Navigator.session.jobs, 10);

		if(Navigator.session.jobs.size() <= 0){
			loadJobs("0");
		}
		
		setupActionBar();
		applyHeadingFont();
		
		// The blue action bar is used for the "mihnati" brand and for the Arabic language setting.
		if(Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")){
			styleActionBar();
		}
	}

	/**
	 * Pairs with the register call in onResume so the listener is active only while the screen is
	 * in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		connectivityMonitor.unregister(this);
	}

	/**
	 * Repeats the session guard, redraws the rows from the shared list, and handles the reloadJobs
	 * flag. When the flag is set and the list is empty, the flag is only cleared. Otherwise the
	 * first page is requested again at offset "0".
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if(Navigator.session == null){
			Navigator.openSplash(this);
			finish();
			return;
		}
		
		if (jobsAdapter != null) jobsAdapter.notifyDataSetChanged();
		
		if (Navigator.customerPrefs.getBoolean("reloadJobs", false)) {
			if (Navigator.session.jobs.size() < 1) {
				Navigator.customerPrefs.edit().putBoolean("reloadJobs", false).commit();
			} else {
				this.loadJobs("0");
			}
		}
		
		// Registered last, after the session guard, so a screen that is leaving never starts
		// listening.
		connectivityMonitor.register(this, this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if(Navigator.session == null){
			Navigator.openSplash(this);
			finish();
			return;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Applies Navigator.regularFont to the see-more label.
	 */
	void applyHeadingFont() {
		this.seeMoreView.setTypeface(Navigator.regularFont);
	}
	
	/**
	 * Builds a message dialog. mode 0 hides OK, mode 2 also shows a cancel button, and any other
	 * mode shows OK alone. button "yes_no" relabels OK and cancel as Yes and No. jobIndex and
	 * action are saved in the static fields so that the OK listener and the later deactivate
	 * response can find the job.
	 */
	public void showCustomDialog(Activity context, String title, String message, final Integer mode, final Integer jobIndex, final String  action, final String button) {
		dialog = new Dialog(context);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_message);
		
		dialogJobIndex = jobIndex;
		
		dialogAction = action;
		
		RelativeLayout titlebar = (RelativeLayout)dialog.findViewById(R.id.customDialog_titlebar);
		if(Navigator.getBrand(this).equals("mihnati")){
			titlebar.setBackground(getResources().getDrawable(R.color.blue));
		}
		
    	if(Navigator.appPrefs.getString("lang", "").equals("ar")){
    		titlebar.setGravity(Gravity.RIGHT);
		}
		
		TextView titleView = (TextView)dialog.findViewById(R.id.customDialog_titleText);
		// An empty title keeps whatever title the layout defines.
		if(!title.equals("")){
			titleView.setText(title);
		}
		
		TextView message_view  = (TextView)dialog.findViewById(R.id.customDialog_msgText);
		message_view.setText(message);
		
		// For "filter" the plain message is hidden and the job's getCategory() value is rendered
		// as HTML in the WebView instead.
		if(dialogAction.equals("filter")) {
			RegistrationFormData job = Navigator.session.jobs.get(dialogJobIndex);
			message_view.setVisibility(View.GONE);
			WebView wv = (WebView) dialog.findViewById(R.id.filters);
			wv.loadDataWithBaseURL(null, job.getCategory(), "text/html", "utf-8", null);
			wv.setVisibility(View.VISIBLE);
		}
		
		ImageView closeImage = (ImageView)dialog.findViewById(R.id.customDialog_closeImage);
		closeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowJobs.dialog.dismiss();
			}
		});
		
		Button okButton = (Button)dialog.findViewById(R.id.customDialog_okBtn);
		
		if(mode == 0){
			okButton.setVisibility(View.GONE);
		}
		
		if(button.equals("yes_no")){
			okButton.setText(getResources().getString(R.string.yes));
		}
		
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is dismissed before the job is looked up, so a failure in the
				// branches below never leaves it open.
				ShowJobs.dialog.dismiss();
				RegistrationFormData job = Navigator.session.jobs.get(dialogJobIndex);
				
				if(dialogAction.equals("edit")){
				}else if (dialogAction.equals("filter")) {
					TextView message = (TextView)dialog.findViewById(R.id.customDialog_msgText);
					message.setVisibility(View.GONE);
					WebView filters = (WebView)dialog.findViewById(R.id.filters);
					filters.loadDataWithBaseURL(null, job.getCategory(), "text/html", "utf-8", null);
				}else if(dialogAction.equals("status")){
					// The job's getTitle() value serves as the job id here, the same value the
					// rows send as "jobID" and "jid".
					deactivateJob(job.getTitle());
				}
			}
		});
		
		// Only mode 2 adds a cancel button; cancel just dismisses.
		if(mode == 2){
			Button cancelButton = ((Button)dialog.findViewById(R.id.customDialog_cancel));
			if(Navigator.getBrand(Navigator.appContext).equals("mihnati")){
				cancelButton.setTextColor(getResources().getColor(R.color.white));
			}
			if(button.equals("yes_no")){
				cancelButton.setText(getResources().getString(R.string.no));
			}
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ShowJobs.dialog.dismiss();
				}
			});
		}
		dialog.show();
	}
	
	/**
	 * Opens the copy dialog with a text field prefilled with the copy_of string followed by the
	 * source title. It cannot be dismissed by a touch outside, and its close icon is hidden, so
	 * only OK or (in mode 2) cancel close it. closeAction is stored in
	 * Navigator.dialogCloseAction, and OK copies only when that value is 1, which the row menu
	 * passes.
	 */
	@SuppressLint("NewApi")
	public void showCopyJobDialog(Activity context, String title, String message,final String jobId, final String jobTitle, final Integer mode, final Integer closeAction) {
		ShowJobs.dialog = new Dialog(context);
		
    	ShowJobs.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ShowJobs.dialog.setContentView(R.layout.custom_dialog_copy_job);
		ShowJobs.dialog.setCanceledOnTouchOutside(false);
		
		Navigator.dialogCloseAction = closeAction;
		
		WindowManager.LayoutParams params = ShowJobs.dialog.getWindow().getAttributes();
		params.y = 10;

		if(Navigator.getBrand(Navigator.appContext).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")){
			RelativeLayout titleBar = (RelativeLayout)ShowJobs.dialog.findViewById(R.id.customDialog_titlebar);
			titleBar.setBackgroundColor(Navigator.appContext.getResources().getColor(R.color.blue));
		}
		
		TextView titleView = (TextView)ShowJobs.dialog.findViewById(R.id.customDialog_titleText);
		if(!title.equals("")){
			titleView.setText(title);
		}
		
		TextView msgView  = (TextView)ShowJobs.dialog.findViewById(R.id.customDialog_msgText);
		
		msgView.setText(message);
		
		final EditText editText =  (EditText)ShowJobs.dialog.findViewById(R.id.edt_job_title);
		
		// With an empty source title the field keeps its layout default.
		if(!jobTitle.equals("")){
				editText.setText(getResources().getString(R.string.copy_of)+jobTitle);
		}
		
		// Places the cursor after the prefilled text.
		editText.setSelection(editText.getText().length());

		copiedTitle = editText.getText().toString();
		copiedJobId = jobId;
		
		ImageView closeImage = (ImageView)ShowJobs.dialog.findViewById(R.id.customDialog_closeImage);
		closeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowJobs.dialog.dismiss();			
			}
		});
		closeImage.setVisibility(View.GONE);
		
		Button okButton = (Button)ShowJobs.dialog.findViewById(R.id.customDialog_okBtn);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			// The dialog stays open on OK; the "copyjob" success branch dismisses it, and on
			// failure it stays up with a toast.
			if(Navigator.dialogCloseAction == 1){	
				copiedTitle = editText.getText().toString();
				copyJob(copiedJobId, copiedTitle);
			}
			}
		});
		
		if(mode == 2){
			Button cancelButton = ((Button)ShowJobs.dialog.findViewById(R.id.customDialog_cancel));
			
			if(Navigator.getBrand(Navigator.appContext).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")){
				cancelButton.setTextColor(Navigator.appContext.getResources().getColor(R.color.white));
			}
			
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ShowJobs.dialog.dismiss();
				}
			});
		}
		ShowJobs.dialog.show();
	}
	
	/**
	 * Shows the error panel in place of the list, on the UI thread. order true hides the action
	 * button. errorType "10" turns the button into a Settings button that opens Wi-Fi settings,
	 * and "101" turns it into Retry. Any other type hides the button even when order is false.
	 */
	@SuppressWarnings("incomplete-switch")
	public void showError(final String message, final boolean order,final String errorType) {
		this.runOnUiThread(new Runnable() {
            @Override
			public void run() {
            	if(order){
            		ShowJobs.this.errorActionButton.setVisibility(View.GONE);
            	}else{
            		ShowJobs.this.errorActionButton.setVisibility(View.VISIBLE);
            	}
            	ShowJobs.this.errorView.setVisibility(View.VISIBLE);
            	ShowJobs.this.hideJobList();
            	ShowJobs.this.errorMessageView.setText(message);
            	switch(errorType){
    			case "10" : {
    				ShowJobs.this.errorActionButton.setOnClickListener(new View.OnClickListener() {
    		            @Override
    		            public void onClick(View v) {
    						Navigator.openWifiSettings(ShowJobs.this,settingsRequestCode);
    		            }
    				});
    				ShowJobs.this.errorActionButton.setText("Settings");
    				break;
    			}	
    			case "101" : {
    				ShowJobs.this.errorActionButton.setOnClickListener(new View.OnClickListener() {
    		            @Override
    		            public void onClick(View v) {
    		            	// The first page replaces the list instead of being appended to it.
    		            	Navigator.customerPrefs.edit().putBoolean("reloadJobs", true).commit();
    		            	loadJobs("0");
    						hideErrorView();
    		            }
    				});
    				ShowJobs.this.errorActionButton.setText("Retry"); 	
    				break;
    			}
    			default : {
    				ShowJobs.this.errorActionButton.setVisibility(View.GONE);
    				break;
    			}
	    	}            	
	   } 
	  });
	}

	/**
	 * Adapter over Navigator.session.jobs rather than a list of its own, so changes to that list
	 * appear after notifyDataSetChanged. Each row's clickable views carry the row position as a
	 * tag, and their listeners look the job up again by that tag when clicked, so a recycled view
	 * acts on the row it currently shows.
	 */
	public class JobsAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		
		public JobsAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			checkedItems = new SparseBooleanArray();
		}
		
		@Override
		public int getCount() {
			return Navigator.session.jobs.size();
		}

		@Override
		public Object getItem(int position) {
			return Navigator.session.jobs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; nothing here reads row ids.
			return 0;
		}

		/**
		 * Holds a row's views so that findViewById runs only when a row is first inflated.
		 */
		class JobViewHolder {
			TextView heading;
			TextView city;
			TextView date;
			TextView applicantsCount;
			RelativeLayout applicantsParent;
			TextView filters;
			TextView edit;
			TextView view;
			TextView applicantsLabel;
			TextView status;
			TextView type;
			TextView menuIcon;
		}

		@SuppressLint("RtlHardcoded")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			JobViewHolder viewHolder = null;

			// A new row is inflated only when there is no recycled view; otherwise the holder
			// comes from the tag.
			if (view == null) {
				view = inflater.inflate(R.layout.showjobs_listitem, null);
					
				viewHolder = new JobViewHolder();
				
				viewHolder.heading = ((TextView) view.findViewById(R.id.jobHeading));
				
				viewHolder.menuIcon = ((TextView) view.findViewById(R.id.img_menuIcon));
				
				viewHolder.city = ((TextView) view.findViewById(R.id.jobCity));
				viewHolder.date = ((TextView) view.findViewById(R.id.jobDate));
				
				viewHolder.applicantsCount = ((TextView) view.findViewById(R.id.jobApplicantsCount));
				viewHolder.applicantsParent = ((RelativeLayout) view.findViewById(R.id.jobApplicantsParent));
				
				viewHolder.type = ((TextView) view.findViewById(R.id.jobType));
				viewHolder.status = ((TextView) view.findViewById(R.id.jobStatus));
				viewHolder.filters = ((TextView) view.findViewById(R.id.jobFilters));
				viewHolder.edit = ((TextView) view.findViewById(R.id.jobEdit));
				viewHolder.view = ((TextView) view.findViewById(R.id.jobView));
				
				viewHolder.applicantsLabel = ((TextView) view.findViewById(R.id.jobApplicantsText));
				
				// The view id is set to the position the row was first inflated for and is not
				// updated when the view is reused.
				view.setId(position);
				view.setTag(viewHolder);
			} else {
				viewHolder = (JobViewHolder) view.getTag();
			}
			
			RegistrationFormData job = Navigator.session.jobs.get(position);
			
			viewHolder.heading.setText(job.getEmail());

			viewHolder.city.setText(job.getBankName());
			
			if (Navigator.getBrand(ShowJobs.this).equals("mihnati") && Navigator.languageCode.equals("ar")) {
				viewHolder.date.setText(job.getAmount());
			} else {
				// Outside the mihnati-plus-Arabic case, only the part of getAmount() before the
				// first space is formatted; for a value "A B", only "A" reaches formatDate, and a
				// value without a space is passed whole.
				viewHolder.date.setText(Navigator.formatDate(job.getAmount().split(" ")[0], "date"));
			}
			
			if(Navigator.getBrand(ShowJobs.this).equals("mihnati")){
				viewHolder.edit.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_jobedit_ar, 0, 0);
			}
			
			// The applicant count and label are set only when getMobile() is non-empty.
			if (job.getMobile() != null && !job.getMobile().equals("")) {
				if (Navigator.getBrand(ShowJobs.this).equals("mihnati") && Navigator.languageCode.equals("ar")) {
					viewHolder.applicantsCount.setText(Navigator.toArabicNumerals(job.getMobile()));
				} else {
					viewHolder.applicantsCount.setText(job.getMobile());
				}
				
				// A count above 1 uses the plural label, and 0 or 1 the singular. Integer.valueOf
				// requires a plain integer string here.
				if (Integer.valueOf(job.getMobile()) > 1) {
					viewHolder.applicantsLabel.setText(getResources().getString(R.string.applicants));
				} else {
					viewHolder.applicantsLabel.setText(getResources().getString(R.string.applicant));
				}
			}
			
			viewHolder.applicantsParent.setTag(position);
			
			
			// The status area takes the first matching case. A non-basic package with getFlag "N"
			// outside the mihnati brand shows Pay now, which opens the invoice list. Otherwise
			// getCountry "Draft" shows Pending, which reopens the job editor. Then getCity "N"
			// shows a disabled Pending, followed by inactive (city Y, status N), scheduled, and
			// active (city Y, status Y).
			if (!job.getPhone().equalsIgnoreCase("basic") && job.getFlag().equals("N") && !Navigator.getBrand(ShowJobs.this).equals("mihnati")) {
				viewHolder.status.setText(getResources().getString(R.string.pay_now));
				viewHolder.status.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_jobpaymentpending), null, null);
				viewHolder.status.setVisibility(View.VISIBLE);
				viewHolder.status.setEnabled(true);
				viewHolder.status.setTag(position);
				
				viewHolder.status.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(ShowJobs.this, ShowInvoiceList.class);
						startActivity(intent);
					}
				});
				
			} else if (job.getCountry().equals("Draft")){
				
				viewHolder.status.setText(getResources().getString(R.string.pending));
				viewHolder.status.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_jobpending), null, null);
				viewHolder.status.setVisibility(View.VISIBLE);
				viewHolder.status.setEnabled(true);
				viewHolder.status.setTag(position);
				
				viewHolder.status.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent  = new Intent(ShowJobs.this,PostJobStepOneActivity.class);
						intent.putExtra("jobID", Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString())).getTitle());
						intent.putExtra("jobIndex", Integer.valueOf(v.getTag().toString()));
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});

			}
			else if (job.getCity().equals("N")) {
				viewHolder.status.setText(getResources().getString(R.string.pending));
				
				viewHolder.status.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_jobpending), null, null);
				viewHolder.status.setEnabled(false);
				viewHolder.status.setVisibility(View.VISIBLE);
				viewHolder.status.setOnClickListener(null);
			} else {
				if (job.getCity().equals("Y") && job.getStatus().equals("N")) {
					viewHolder.status.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_jobinactive), null, null);
					viewHolder.status.setText(getResources().getString(R.string.inactive));
					viewHolder.status.setVisibility(View.VISIBLE);
					viewHolder.status.setEnabled(false);
					viewHolder.status.setOnClickListener(null);
				} else if (job.getCountry() .equalsIgnoreCase("scheduled")) {
					viewHolder.status.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.scheduled), null, null);
					viewHolder.status.setText(getResources().getString(R.string.scheduled));
					viewHolder.status.setVisibility(View.VISIBLE);
					viewHolder.status.setEnabled(false);
					viewHolder.status.setOnClickListener(null);
				} else if (job.getCity().equals("Y") && job.getStatus().equals("Y") ) {
					viewHolder.status.setVisibility(View.VISIBLE);
					viewHolder.status.setText(getResources().getString(R.string.active));
					viewHolder.status.setTag(position);
					viewHolder.status.setEnabled(true);
					viewHolder.status.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_jobstatus), null, null);
					viewHolder.status.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// Only the active state can be deactivated, and only when the session
							// right "acDcAllJobs" is "Y". The dialog uses mode 2 with yes_no and
							// action "status", so Yes calls deactivateJob.
							if (Navigator.session.rights.get("acDcAllJobs").equals("Y")) {
								showCustomDialog(ShowJobs.this, getResources().getString(R.string.de_active_dialog_title), getResources().getString(R.string.de_active_dialog_msg), 2, Integer.valueOf(view.getTag().toString()), "status","yes_no");
							} else {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.de_active_dialog_failure_msg), Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}
			
			// Edit is enabled only with the "editAllJobs" right and an active status. Otherwise it
			// is disabled, but its visibility is left as it was.
			if (Navigator.session.rights.get("editAllJobs").equals("Y") && job.getStatus().equals("Y")) {
				viewHolder.edit.setVisibility(View.VISIBLE);
				viewHolder.edit.setEnabled(true);
				viewHolder.edit.setTag(position);

				viewHolder.edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent  = new Intent(ShowJobs.this,PostJobStepOneActivity.class);
						intent.putExtra("jobID", Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString())).getTitle());
						intent.putExtra("jobIndex", Integer.valueOf(v.getTag().toString()));
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
			} else {
				viewHolder.edit.setEnabled(false);
			}
			// The literal "false" in getCategory() means the job has no filters. Otherwise the
			// filter dialog opens in mode 0, where only the close icon dismisses it.
			if (!job.getCategory().equals("false")) {
				viewHolder.filters.setVisibility(View.VISIBLE);
				viewHolder.filters.setEnabled(true);
				viewHolder.filters.setTag(position);
				viewHolder.filters.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						showCustomDialog(ShowJobs.this, getResources().getString(R.string.filter), "", 0, Integer.valueOf(view.getTag().toString()), "filter","yes_no");
						
					}
				});
			} else {
				viewHolder.filters.setEnabled(false);
			}
			
			// Draft jobs always get the draft badge. Otherwise getPhone() picks the package badge,
			// and any value not listed leaves the badge's earlier icon and text.
			if (job.getCountry().equals("Draft")) {
				viewHolder.type.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_draftjob), null, null);
				viewHolder.type.setText(getResources().getString(R.string.draft));
				viewHolder.type.setVisibility(View.VISIBLE);
			}else {
				if (job.getPhone().equals("Featured") || job.getPhone().equalsIgnoreCase("FFJIM")) {
					viewHolder.type.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_featuredjob), null, null);
					// Featured and FFJIM labels append the localized job string, while Basic,
					// Premium and Top append the literal " Job".
					viewHolder.type.setText(job.getPhone() + " " + getResources().getString(R.string.job));
					viewHolder.type.setVisibility(View.VISIBLE);
				} else if (job.getPhone().equals("Basic")) {
					viewHolder.type.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_basicjob),null, null);
					viewHolder.type.setText(job.getPhone() + " Job");
					viewHolder.type.setVisibility(View.VISIBLE);
				} else if (job.getPhone().equals("Premium")) {
					viewHolder.type.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_premiumjob), null, null);
					viewHolder.type.setText(job.getPhone() + " Job");
					viewHolder.type.setVisibility(View.VISIBLE);
				}else if (job.getPhone().equals("Top")) {
					viewHolder.type.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_topjob), null, null);
					viewHolder.type.setText(job.getPhone() + " Job");
					viewHolder.type.setVisibility(View.VISIBLE);
				}
			}
			
			viewHolder.type.setTag(position);
			
			// The badge is clickable only for active jobs, which matches the upgrade check in its
			// listener.
			if (job.getStatus().equals("Y")) {
				viewHolder.type.setEnabled(true);
			} else {
				viewHolder.type.setEnabled(false);
			}
			
			// A draft opens the job editor. An active job opens ShowUpgradeJob for a result, and a
			// RESULT_OK return is handled in onActivityResult under REQUEST_UPGRADE_JOB.
			viewHolder.type.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RegistrationFormData job = Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString()));
					
					if(job.getCountry().equalsIgnoreCase("Draft")){
						Intent intent  = new Intent(ShowJobs.this,PostJobStepOneActivity.class);
						intent.putExtra("jobID", Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString())).getTitle());
						intent.putExtra("jobIndex", Integer.valueOf(v.getTag().toString()));
						startActivity(intent);
					}else{
					
					if (job.getStatus().equals("Y")) {	
						Intent intent = new Intent(ShowJobs.this,ShowUpgradeJob.class);
						intent.putExtra("jobIndex", Integer.valueOf(v.getTag().toString()));
						intent.putExtra("jid",Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString())).getTitle());
						intent.putExtra("jobTitle", Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString())).getEmail());
						intent.putExtra("jobType", (Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString())).getPhone() + " " + getResources().getString(R.string.job)));
						startActivityForResult(intent, Navigator.REQUEST_UPGRADE_JOB);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					}
				}
			});
			
			viewHolder.view.setTag(position);
			viewHolder.view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The selected job and its index are stored in Navigator before ShowJobDetails
					// starts.
					Navigator.selectedJob = Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString()));
					Navigator.selectedJobIndex = Integer.valueOf(v.getTag().toString());
					Intent intent = new Intent(ShowJobs.this,ShowJobDetails.class);
					intent.putExtra("jid", Navigator.selectedJob.getTitle());
					intent.putExtra("typeOfJobs", "job");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			
			viewHolder.menuIcon.setTag(position);
			
			// The holder is captured as final so the listener reads menuIcon's current tag at
			// click time instead of the position the listener was created for.
			final JobViewHolder holder = viewHolder;
			viewHolder.menuIcon.setOnClickListener(new OnClickListener() {
				String title; 
				String id;
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					title = Navigator.session.jobs.get(Integer.valueOf(holder.menuIcon.getTag().toString())).getEmail();
					id = Navigator.session.jobs.get(Integer.valueOf(holder.menuIcon.getTag().toString())).getTitle();
					// mode 2 adds Cancel, and closeAction 1 is the value that lets OK perform the
					// copy.
					showCopyJobDialog(ShowJobs.this,getResources().getString(R.string.copy_job_dialog_title),getResources().getString(R.string.copy_job_dialog_msg),id, title,2, 1);
				}
			});
			
			return view;
		}
	}

	/**
	 * Runs every request on this screen. Whichever method started it, onPostExecute picks its
	 * handling from Navigator.apiResponse.apiName ("deactivatejob", "jobs" or "copyjob") and treats
	 * response code 11 as success.
	 */
	protected class JobsTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
		/**
		 * Taken from Navigator.waitDialog in onPreExecute and dismissed in onPostExecute.
		 */
		private Dialog progressDialog;
		public ApiResponse response;

		/**
		 * Only params[0] is used. If ApiClient throws, the prepared response with status 0 is
		 * returned, which sends onPostExecute to its failure branch.
		 */
		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... params) {
			try {
				// Fallback result returned when the request fails
				response = new ApiResponse(ShowJobs.this);
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				response.status = 0;
				return new ApiClient().execute(params[0].method, params[0].url, params[0].params, params[0].body);
			} catch (Exception e) {
				return response;
			}
		}

		/**
		 * Returns false while the task is pending or running and not cancelled. Once the task has
		 * finished or been cancelled, it clears jobsTask, whatever task that field holds at that
		 * moment, and returns true, which lets onLoadMore start the next page.
		 */
		public boolean isFinished() {
			if (!isCancelled() && this.getStatus() != Status.FINISHED) {
				return false;
			} else {
				jobsTask = null;
			}

			return true;
		}

		/**
		 * Closes the wait dialog, then branches on Navigator.apiResponse.apiName rather than on
		 * anything in the response parameter.
		 */
		@Override
		protected void onPostExecute(ApiResponse response) {
			if (progressDialog!= null){
				// Keeps calling dismiss until the dialog reports that it is hidden; an exception
				// from dismiss is printed and the loop tries again.
				while (progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// Reset before the cancelled check, so a SETTINGS state from before the request no
			// longer drives onConnectivityChanged.
			connectionState = Navigator.defaultErrorAction;
			
			// A cancelled task makes no list or toast updates.
			if (isCancelled()) return;
	
			if (response != null) {
				// The see-more label is hidden for every non-null response, whether it succeeded
				// or failed.
				seeMoreView.setVisibility(View.GONE);
				if (response.status == 11) {
					if (Navigator.apiResponse.apiName.equals("deactivatejob")) {
						Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
						// dialogJobIndex still holds the index set when the deactivate dialog
						// opened. Status "N" makes getView disable edit and the badge and, when
						// getCity is "Y", show the inactive state.
						RegistrationFormData job = Navigator.session.jobs.get(dialogJobIndex);
						job.setStatus("N");
						Navigator.session.jobs.set(dialogJobIndex, job);
						jobsAdapter.notifyDataSetChanged();
						showJobList();
					}else if(Navigator.apiResponse.apiName.equals("jobs")){
						jobsAdapter.notifyDataSetChanged();
						seeMoreView.setVisibility(View.GONE);
						showJobList();
						hideErrorView();
						// A successful response that leaves the list empty shows the no-jobs
						// message with no action button and hides the list.
						if (Navigator.session.jobs.size() == 0) {
							showError(getResources().getString(R.string.no_jobs_found), true, "");
							hideJobList();
						}
					}else if(Navigator.apiResponse.apiName.equals("copyjob")){
						// Closes the copy dialog that is still open from showCopyJobDialog.
						dialog.dismiss();
						jobsAdapter.notifyDataSetChanged();
					}
				} else {
					if (Navigator.apiResponse.apiName.equals("deactivatejob")) {
						Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
					}else if(Navigator.apiResponse.apiName.equals("jobs")){
						seeMoreView.setVisibility(View.GONE);
						if (Navigator.session.jobs.size() == 0) {
							showError(getResources().getString(R.string.no_jobs_found), true, "");
							hideJobList();
						}
					}else{
					// Failures of any other request, including copyjob, show only a toast, so the
					// copy dialog stays open.
					Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(response);
		}

		/**
		 * Shuts down the shared Navigator.httpClient when the task is cancelled.
		 */
		@Override
		protected void onCancelled() {
			Navigator.shutdownClient(Navigator.httpClient);
			super.onCancelled();
		}

		/**
		 * Shows the shared wait dialog. Cancelling it cancels the task with interruption, and when
		 * no jobs have loaded yet it also closes the screen, since an empty list would have
		 * nothing to show.
		 */
		@Override
		protected void onPreExecute() {
			Navigator.showWaitDialog(ShowJobs.this, "");
			progressDialog = Navigator.waitDialog;
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
					
					if (Navigator.session.jobs.size() == 0) {
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}
			});
			super.onPreExecute();
		}
	}
	
	/**
	 * The first call creates the adapter and attaches the row-click and endless-scroll listeners;
	 * later calls only redraw. In both cases a posted setSelection runs after layout and keeps the
	 * first visible row in place.
	 */
	void setupJobList(ArrayList<RegistrationFormData> jobs, Integer pageSize) {
		if (jobsAdapter == null) {
			jobsAdapter = new JobsAdapter(this);
			
			jobsListView.clearChoices();
			jobsListView.setSelected(true);
			jobsListView.setAdapter(jobsAdapter);
			
			this.jobs = jobs;
			this.pageSize = pageSize;
			
			Navigator.appContext = this;
			
			jobsListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					// The row target depends on cnicVerificationStatus. "verified" opens the
					// applicants screen, or the pending-payment screen in one FFJIM case.
					// "invalid" opens CNICActivity and closes this screen. Any other value,
					// including a missing one, opens CnicVerificationActivity with the job's
					// details.
					if (Navigator.customerPrefs.getString("cnicVerificationStatus", "").equals("verified")) {
						RegistrationFormData job = Navigator.session.jobs.get(index);
						if (job.getFax().equals("FFJIM")){
							// jobPrefs is keyed by job id, and an empty value means the
							// pending-payment screen has not been shown for that job. The key is
							// set to "displayed" before opening it, so later taps go to the
							// applicants screen.
							if (Navigator.jobPrefs.getString(job.getTitle(), "").equals("")){
								if(!Navigator.appPrefs.getString("paymentMsg", "").equals("") && !Navigator.getBrand(ShowJobs.this).equals("mihnati")){
									Navigator.jobPrefs.edit().putString(job.getTitle(), "displayed").commit();
									Integer selectedIndex = index;
									String jobID = Navigator.session.jobs.get(selectedIndex).getTitle();
									String jobTitle = Navigator.session.jobs.get(selectedIndex).getEmail();
									Navigator.analytics.logEvent("select_content", null);
									Intent intent = new Intent(ShowJobs.this,ShowPendingPayment.class);
									intent.putExtra("applicantType", "job");
							    	intent.putExtra("jobTitle", jobTitle);
							    	intent.putExtra("jid",  jobID);
							    	intent.putExtra("jobPackage", Navigator.session.jobs.get(selectedIndex).getPhone());
									startActivity(intent);
									overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								}else{
									Integer selectedIndex = index;
									String jobID = Navigator.session.jobs.get(selectedIndex).getTitle();
									String jobTitle = Navigator.session.jobs.get(selectedIndex).getEmail();
									Navigator.analytics.logEvent("select_content", null);
									Intent intent = new Intent(ShowJobs.this,ShowApplicants.class);
									intent.putExtra("applicantType", "job");
							    	intent.putExtra("jobTitle", jobTitle);
							    	intent.putExtra("jid",  jobID);
							    	intent.putExtra("jobPackage", Navigator.session.jobs.get(selectedIndex).getPhone());
							    	Navigator.selectedApplicantIndex = selectedIndex;
									startActivity(intent);
									overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								}
							}else{
								Integer selectedIndex = index;
								String jobID = Navigator.session.jobs.get(selectedIndex).getTitle();
								String jobTitle = Navigator.session.jobs.get(selectedIndex).getEmail();
								Navigator.analytics.logEvent("select_content", null);
								Intent intent = new Intent(ShowJobs.this,ShowApplicants.class);
								intent.putExtra("applicantType", "job");
						    	intent.putExtra("jobTitle", jobTitle);
						    	intent.putExtra("jid",  jobID);
						    	intent.putExtra("jobPackage", Navigator.session.jobs.get(selectedIndex).getPhone());
						    	Navigator.selectedApplicantIndex = selectedIndex;
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						} else {
							Integer selectedIndex = index;
							String jobID = Navigator.session.jobs.get(selectedIndex).getTitle();
							String jobTitle = Navigator.session.jobs.get(selectedIndex).getEmail();
							Navigator.analytics.logEvent("select_content", null);
							Intent intent = new Intent(ShowJobs.this,ShowApplicants.class);
							intent.putExtra("applicantType", "job");
					    	intent.putExtra("jobTitle", jobTitle);
					    	intent.putExtra("jid",  jobID);
					    	intent.putExtra("jobPackage", Navigator.session.jobs.get(selectedIndex).getPhone());
					    	Navigator.selectedApplicantIndex = selectedIndex;
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					} else if (Navigator.customerPrefs.getString("cnicVerificationStatus", "").equals("invalid")) {
						Intent intent = new Intent(ShowJobs.this, CNICActivity.class);
						intent.putExtra("verified",false);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						finish();
					} else {
						Integer selectedIndex = index;
						String jobID = Navigator.session.jobs.get(selectedIndex).getTitle();
						String jobTitle = Navigator.session.jobs.get(selectedIndex).getEmail();
						Navigator.analytics.logEvent("select_content", null);
						Intent intent = new Intent(ShowJobs.this,CnicVerificationActivity.class);
						intent.putExtra("applicantType", "job");
				    	intent.putExtra("jobTitle", jobTitle);
				    	intent.putExtra("jid",  jobID);
				    	intent.putExtra("jobPackage", Navigator.session.jobs.get(selectedIndex).getPhone());
				    	intent.putExtra("selectedIndex", index);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
			
			// Requests the next page at an offset equal to the number of rows loaded, as long as
			// fewer than getJobCount() jobs are loaded and no tracked page request is running. For
			// example, with 10 of 25 loaded it calls loadJobs("10"). getJobCount must parse as an
			// integer.
			jobsListView.setOnScrollListener(new EndlessScrollListener(0) {
				@Override
				public boolean onLoadMore(int page, int totalItemsCount) {
					if (Navigator.session.jobs.size() < Integer.valueOf(Navigator.session.getJobCount()) && (jobsTask == null || jobsTask.isFinished() == true)) {
						loadJobs(""+Navigator.session.jobs.size());
					}
					// Always returns false.
					return false;
				}
			});
		} else {
			jobsAdapter.notifyDataSetChanged();
		}
		
		jobsListView.post(new Runnable() {
            @Override
            public void run() {
            	jobsListView.setSelection(jobsListView.getFirstVisiblePosition());
            }
          });
	}
	
	/**
	 * Counterpart to hideJobList, called after a successful list or deactivate response.
	 */
	public void showJobList() {
		jobsListView.setVisibility(View.VISIBLE);
	}

	public void showMyJobs(View view) {
		
	}
}
