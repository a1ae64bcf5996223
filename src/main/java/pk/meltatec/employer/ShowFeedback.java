/*
 * A feedback screen for the employer app that gets a feedback type and a message from the user and
 * posts them as JSON to the contact-us REST endpoint. onCreate checks for a Navigator session,
 * builds the action bar and a disabled sliding menu, and fills the type spinner from
 * Navigator.feedbackTypeLabels. callSendEmail and callShortListApplicant both build a
 * Navigator.RequestParams and run it through ApiRequestTask, which shows Navigator.waitDialog and
 * calls ApiClient off the UI thread. The screen closes only when the server answers with status
 * 11. Dial and SMS actions use the phone numbers in the session profile.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowFeedback extends Activity {

	/**
	 * Built in setupActionBarAndMenu with sliding turned off. It is passed to the Navigator
	 * helpers in leftMenuClick.
	 */
	SlidingMenu slidingMenu;
	/**
	 * An off-screen field that takes focus when the spinner is touched, so the keyboard leaves the
	 * message fields.
	 */
	private EditText hiddenInput;
	
	String defaultCode="0",cvLogId="",cvId=null,jobId=null,jobTitle="",placeholder="";
	
	Spinner feedbackTypeSpinner;

	TextView versionView,sendEmailView;
    
	@SuppressLint("NewApi")
	private void applyActionBarStyle() {
    	// Needs the actionBar view from the show_feedback layout. The next line needs
    	// sendEmailView, which applyTypefaces sets, so this must run after applyTypefaces.
    	findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
    	sendEmailView.setTextColor(getResources().getColor(R.color.white));
    }
	
	public String getVersionName(){
		String result="";
		try{
			// The versionName from the package manager. If the lookup fails it stays "", and the
			// label shows just "Version ".
			result=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return result;
	}
	
	void applyTypefaces() {
		TextView message = (TextView) findViewById(R.id.email_message);
		// Sets the sendEmailView field here as well as styling it. applyActionBarStyle depends on
		// it being set.
		sendEmailView = (TextView) findViewById(R.id.email_sendEmail);
		message.setTypeface(Navigator.regularFont);
		sendEmailView.setTypeface(Navigator.boldFont);
	}
	
	public void callAction(View e) {
		String num = "";
		// Prefers the mobile number and falls back to the landline. If both are empty, nothing
		// happens.
		if(!Navigator.session.profile.getMobile().equals("")) {
			num = Navigator.session.profile.getMobile();
		} else if(!Navigator.session.profile.getPhone().equals("")) {
			num = Navigator.session.profile.getPhone();
		}
		if(!num.equals("")) {
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + num));
			startActivity(intent);
		}
	}
	
	public void callSendEmail(View e){
		EditText subject = (EditText) findViewById(R.id.email_subject);
		EditText message = (EditText) findViewById(R.id.email_message);		
		
		// Checks run in order: a feedback type other than the hint at position 0, then a message
		// that is not blank after trimming, then network access. Only the first failing check is
		// reported.
		if(Integer.valueOf(feedbackTypeSpinner.getSelectedItemPosition())==0){
			String errorMessage = getResources().getString(R.string.feedback_type_msg);
			Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
			feedbackTypeSpinner.requestFocus();
		}else if(message.getText().toString().trim().equals("")){
			String errorMessage = getResources().getString(R.string.feedback_message);
			Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
			message.requestFocus();
		}else if(Navigator.isNetworkAvailable(this)){
			// The app credentials and user id go as request parameters, while the feedback itself
			// goes in the JSON body.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			String relativeUrl = getResources().getString(R.string.rest_employer_contactus);
			
			params.add(new BasicNameValuePair("appKey", Navigator.appKey));
			params.add(new BasicNameValuePair("appId", Navigator.appId));
			params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
			
			JSONObject obj = new JSONObject();
			try {
				// The message is trimmed before sending, so "  hi " is sent as "hi". The type is
				// sent as the spinner's label text, not its position.
				obj.put("feedBackContent", message.getText().toString().trim());
				obj.put("feedBackType", feedbackTypeSpinner.getSelectedItem().toString());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			try {
				Navigator.RequestParams rp = new Navigator.RequestParams();
				rp.method = "POST";
				rp.url = relativeUrl;
				rp.params = params;
				rp.body = obj;
				Navigator.lastRequestUrl = relativeUrl;
				// The task is kept in Navigator.currentTask so the progress dialog's cancel
				// listener can cancel it.
				Navigator.currentTask = new ApiRequestTask().execute(rp);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}else{
			Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}
		
	}
	
	public void callShortListApplicant(View e) {
		// Shortlists the CV given in the cvId extra for the job in the jid extra. The job id is
		// appended to the endpoint path with a trailing slash, so base "x/" and job "42" give
		// "x/42/". No JSON body is sent.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		String relativeUrl = getResources().getString(R.string.rest_employer_shortlist_applicants);
		relativeUrl=relativeUrl+jobId+"/";
		params.add(new BasicNameValuePair("appKey", Navigator.appKey));
		params.add(new BasicNameValuePair("appId", Navigator.appId));
		params.add(new BasicNameValuePair("cvsList", cvId));
		params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
		
		try {
			Navigator.RequestParams rp = new Navigator.RequestParams();
			rp.method = "POST";
			rp.url = relativeUrl;
			rp.params = params;
			rp.body = null;
			Navigator.lastRequestUrl = relativeUrl;
			Navigator.currentTask = new ApiRequestTask().execute(rp);
		} catch (Exception ex) {
			// Any exception while starting the task is shown to the user as the server-unreachable
			// message.
			Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}
	}

	public void setupActionBarAndMenu(){
		ImageButton leftMenu = (ImageButton) findViewById(R.id.ab_left_icon);
    	ImageButton rightMenu = (ImageButton) findViewById(R.id.ab_right_icon);
    	TextView heading = (TextView) findViewById(R.id.ab_heading);
    	
    	// Only the right icon is tinted for the theme. The left icon acts as a back button.
    	Navigator.tintIconForTheme(rightMenu);
    	
    	heading.setText(getResources().getString(R.string.leftMenu_help_feedback));    	
    	
    	leftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View e) {
				onBackPressed();
			}
		});
    	
    	// The menu is attached to the window but has sliding disabled, so it only opens through an
    	// explicit toggle.
    	slidingMenu=new SlidingMenu(this);
    	slidingMenu.setMode(SlidingMenu.LEFT);
    	slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    	slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
    	slidingMenu.setShadowDrawable(R.drawable.shadow);
    	slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
    	slidingMenu.setFadeDegree(0.35f);
    	slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
    	slidingMenu.setSlidingEnabled(false);
    	
	}
	
	public void leftMenuClick(View e){
		// Opens MainActivity with CLEAR_TOP and finishes this screen first. Only then does it pick
		// a Navigator destination by the id of the clicked menu view.
		Intent obj = new Intent(this,MainActivity.class);
		obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(obj);
		finish();
		
		switch (e.getId()) {
		case R.id.logOutMenuOption:
			Navigator.logoutToLogin(this,slidingMenu);
			break;
		case R.id.myJobsMenuOption:
			Navigator.openShowJobs(this,slidingMenu);
			break;
		case R.id.cvSearchMenuOption:
			Navigator.openSearchCv(this, slidingMenu);
			break;
		case R.id.postJobsMenuOption:
			Navigator.openPostJob(this, slidingMenu);
			break;
		case R.id.contactUsMenuOption:
			if (slidingMenu != null) slidingMenu.toggle();
			Navigator.openFeedback(this, slidingMenu);
			break;
		case R.id.buyCreditOption:
			Navigator.openPackages(this, slidingMenu);
			break;
		case R.id.showCartOption:
			Navigator.openCart(this, slidingMenu);
			break;
		case R.id.showInvoices:
			if (slidingMenu != null) slidingMenu.toggle();
			Navigator.openInvoices(this, slidingMenu);
			break;
		case R.id.showCreditDetails:
			if (slidingMenu != null) slidingMenu.toggle();
			Navigator.openCreditDetails(this, slidingMenu);
			break;
		case R.id.updateCompanyMenuOption:
			Navigator.openCompanyList(this, slidingMenu);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the slide-in animation used when a screen opens.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// Without a session, the activity goes to the splash screen and returns before any layout
		// or intent extras are touched.
		if (Navigator.session == null) {
			Navigator.openSplash(ShowFeedback.this);
    		finish();
    		return;
		}
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.show_feedback);
		
		// setupActionBarAndMenu and applyTypefaces need the layout set just before them.
		setupActionBarAndMenu();
		
		applyTypefaces();
		
		hiddenInput = (EditText) findViewById(R.id.hiddenEditText);
		
		// getStringExtra returns null for a missing extra, so these fields can become null even
		// though some start as "".
		cvId=getIntent().getStringExtra("cvId");
		cvLogId=getIntent().getStringExtra("cvLogId");
		jobId=getIntent().getStringExtra("jid");
		jobTitle=getIntent().getStringExtra("jobTitle");
		 
		// Loads the type labels before the adapter below reads Navigator.feedbackTypeLabels.
		Navigator.loadFeedbackTypes();
		
		feedbackTypeSpinner=(Spinner)findViewById(R.id.feedback_type);
		
		versionView=(TextView)findViewById(R.id.tv_version);
		versionView.setText("Version "+getVersionName());
		
		versionView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(getApplicationContext(), Navigator.getVersionCode(), Toast.LENGTH_LONG).show();
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		
		// The first element of Navigator.feedbackTypeLabels acts as the hint that callSendEmail
		// rejects.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_withoutbg, Navigator.feedbackTypeLabels);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		feedbackTypeSpinner.setAdapter(adapter);
		// Starts on the hint entry, so the user must pick a type before callSendEmail will send.
		feedbackTypeSpinner.setSelection(0);
		
		feedbackTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long arg3) {
				// getChildAt(0) is the spinner's displayed view of the selected item, which is the
				// one recoloured below.
				feedbackTypeSpinner.setSelection(position);
				// The first entry is a hint and is shown greyed out
				if(position > 0) {
					((TextView)arg0.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
				}
				else
					((TextView)arg0.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
			}
			  
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		feedbackTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Move focus away from the text fields and hide the keyboard when the spinner is touched
				if (event != null && (event.getAction() == MotionEvent.ACTION_DOWN)) {
					hiddenInput.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(hiddenInput.getWindowToken(), 0);
				}
				// Returning false lets the spinner still handle the touch and open its drop-down.
				return false;
			}
		});
		
		// The blue action bar style is used for the brand name compared here, or when the saved
		// "lang" preference is "ar".
		if(Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
			applyActionBarStyle();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the session check on each start and resume, because the session can be cleared
		// while the screen is in the background. Unlike onCreate, it does not return early.
		if (Navigator.session == null) {
			Navigator.openSplash(ShowFeedback.this);
    		finish();
		}
	}

	@Override
	protected void onStart() {		
		super.onStart();
		if (Navigator.session == null) {
			Navigator.openSplash(ShowFeedback.this);
    		finish();
		}
	}

	@Override
	protected void onStop() {		
		super.onStop();
	}
	
	public void showComments(View e) {
		Intent obj = new Intent(getApplicationContext(), ShowComments.class);
		startActivity(obj);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	public void smsAction(View e) {
		String num = "";
		// Unlike callAction, this uses only the mobile number, with no fallback to the landline.
		if(!Navigator.session.profile.getMobile().equals("")) {
			num = Navigator.session.profile.getMobile();
		}
		if(!num.equals("")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens the messaging app with the number prefilled through the "address" extra.
			intent.setType("vnd.android-dir/mms-sms");
			intent.putExtra("address", num);
			startActivity(intent);
		}
	}
	
	protected class ApiRequestTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
		/**
		 * Holds the fallback result, which doInBackground creates before the request so that every
		 * catch branch can return it.
		 */
		public ApiResponse response;
		
		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... rp) {
			try {
				// Fallback result returned when the request fails
				response = new ApiResponse(ShowFeedback.this);
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				response.status = 0;
				// Only the first RequestParams is used. On success, ApiClient's response is
				// returned whatever its status.
				ApiResponse ar = new ApiClient().execute(rp[0].method, rp[0].url, rp[0].params, rp[0].body);
				return ar;
			} catch (SocketTimeoutException e) {
				return response;
			} catch (UnknownHostException e) {
				return response;
			} catch (Exception e) {
				return response;
			}
		}
		
		@Override
		protected void onCancelled() {
			// Cancelling shuts down the shared Navigator.httpClient so the blocked request in
			// doInBackground stops.
			Navigator.shutdownClient(Navigator.httpClient);
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(ApiResponse result) {	
			// Loops until the wait dialog reports it is no longer showing.
			while(Navigator.waitDialog.isShowing())
				Navigator.waitDialog.dismiss();
			
			// Only status 11 closes this screen; any other status, including the fallback's 0,
			// shows the response message and leaves the screen open.
			if (result == null) {
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
			else if (result.status == 11) {
				// On status 11, the server's message is shown and the screen closes with the back
				// animation.
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();
				ShowFeedback.this.finish();
				ShowFeedback.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			else {
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();
			}
			
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs inside execute() before Navigator.currentTask is assigned, so the
			// cancel listener reads runningTask only when the dialog is cancelled, not here.
			Navigator.showWaitDialog(ShowFeedback.this, "");
			
			// Cancelling the wait dialog cancels the running request with interruption allowed.
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					AsyncTask<Navigator.RequestParams, Integer, ApiResponse> task = Navigator.currentTask;
					if (task != null)
						task.cancel(true);
				}
			});
			
			super.onPreExecute();
		}
	}
	
}
