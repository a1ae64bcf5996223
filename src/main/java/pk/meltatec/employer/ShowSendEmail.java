/*
 * Lets an employer write a subject and message to a candidate for a job, or shortlist that
 * candidate, by posting to REST endpoints whose URLs come from string resources. The CV id, log
 * id, job id and job title arrive as intent extras in onCreate, and the send and shortlist
 * handlers use them to build request parameters. Both handlers run the same SendRequestTask,
 * publish it on Navigator.currentTask and show a shared wait dialog whose cancel aborts that task.
 * Every lifecycle entry point sends the user to the splash screen when there is no session.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class ShowSendEmail extends Activity{

	SlidingMenu slidingMenu;
	Button sendButton;
	
	String selectedMode = "0";
	/**
	 * Starts as "" but is replaced in onCreate by the extra, which is null when the intent does
	 * not carry it.
	 */
	String cvLogId = "";
	/**
	 * Sent to the server as the cvsList parameter by both network actions.
	 */
	String cvId = null;
	/**
	 * Sent as job_id with the email, and appended to the shortlist URL path.
	 */
	String jobId = null;
	String jobTitle = "";
	String notes = "";

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Without a session the activity leaves before the layout is inflated, so nothing below
		// can reach the null session.
		if(Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
			return;
		}
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.show_sendemail);
		// Builds the action bar and sliding menu. It does not depend on the extras read just after
		// it.
		setupViews();
		
		// getStringExtra returns null for a missing key, and these fields keep that null and pass
		// it on to the request parameters.
		cvId=getIntent().getStringExtra("cvId");
		cvLogId=getIntent().getStringExtra("cvLogId");
		jobId=getIntent().getStringExtra("jid");
		jobTitle=getIntent().getStringExtra("jobTitle");
		
		// Must be assigned before applyTheme below, which recolours this button.
		sendButton = (Button)findViewById(R.id.email_sendEmail);
		
		applyTypeface();
		
		// The blue theme is used for the "mihnati" brand or when the saved language is Arabic;
		// otherwise the layout's own styling stays.
		if(Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
			applyTheme();
		}
		
	}

	void applyTypeface() {
		TextView subjectView = (TextView)findViewById(R.id.email_subject);
		TextView messageView = (TextView)findViewById(R.id.email_message);
		TextView sendView = (TextView)findViewById(R.id.email_sendEmail);
		
	
		subjectView.setTypeface(Navigator.regularFont);
		messageView.setTypeface(Navigator.regularFont);
		sendView.setTypeface(Navigator.regularFont);
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// The same session check is repeated here and in onStart, so coming back to this screen
		// without a session also redirects to splash.
		if(Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
		}
	}

	@Override
	protected void onStart() {
		
		super.onStart();
		
		if(Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		
	}
	
	public void setupViews() {
	
		
		final ImageButton leftNavImg = (ImageButton)findViewById(R.id.ab_left_icon);
		TextView leftNavText = (TextView)findViewById(R.id.ab_heading);
		
		leftNavText.setText(getResources().getString(R.string.email_candidate_heading));
		
		leftNavImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				
				
			}
		});
		
		// The menu is attached to the window but sliding is turned off below, so swipes never open
		// it; only explicit toggle calls move it.
		slidingMenu = new SlidingMenu(this);
        
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(ShowSendEmail.this, SlidingMenu.SLIDING_WINDOW);
        slidingMenu.setSlidingEnabled(false);
        
	}
	
	@SuppressLint("NewApi")
	private void applyTheme() {
		View aBarView = findViewById(R.id.actionBar);
		aBarView.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		
		sendButton.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		sendButton.setTextColor(getResources().getColor(R.color.white));
		
	}
	
	/**
	 * MainActivity is started with CLEAR_TOP and this activity finishes first, then the switch
	 * still opens the screen for the tapped option through Navigator. An unlisted view id just
	 * returns to MainActivity.
	 */
	public void leftMenuClick(View view) {
		
		Intent appIntent = new Intent(ShowSendEmail.this, MainActivity.class);
		appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(appIntent);
		finish();

		switch(view.getId()) {
		
		case R.id.postJobsMenuOption:

			Navigator.openPostJob(ShowSendEmail.this, slidingMenu);
			break;
		
		case R.id.myJobsMenuOption:

			Navigator.openShowJobs(ShowSendEmail.this, slidingMenu);
			break;
		
		case R.id.cvSearchMenuOption:
			
			Navigator.openSearchCv(ShowSendEmail.this, slidingMenu);
			break;
		
		case R.id.showCartOption:
			
			Navigator.openCart(ShowSendEmail.this, slidingMenu);
			break;
		
		case R.id.buyCreditOption:
			
			Navigator.openPackages(ShowSendEmail.this, slidingMenu);
			break;
		
			
		case R.id.contactUsMenuOption:
			
			slidingMenu.toggle();
			Navigator.openFeedback(ShowSendEmail.this, slidingMenu);
			break;
		
		case R.id.logOutMenuOption:
			
			Navigator.logoutToLogin(ShowSendEmail.this, slidingMenu);
			break;
						
		case R.id.updateCompanyMenuOption:
			
			Navigator.openCompanyList(ShowSendEmail.this, slidingMenu);
			break;
		case R.id.showCreditDetails:
			slidingMenu.toggle();
			Navigator.openCreditDetails(ShowSendEmail.this, slidingMenu);
			break;
			
		case R.id.showInvoices:
			slidingMenu.toggle();
			Navigator.openInvoices(ShowSendEmail.this, slidingMenu);
			break;
		default:break;
		}
	}


	/**
	 * Uses only the logged-in profile's mobile number. When it is empty, no SMS screen opens.
	 */
	public void smsAction(View v) {
		
		String smsNo = "";
		
		if(!Navigator.session.profile.getMobile().equals("")) {
			smsNo = Navigator.session.profile.getMobile();
		}
		
		if(!smsNo.equals("")) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);      
			intent.setType("vnd.android-dir/mms-sms");
			intent.putExtra("address", smsNo);
			startActivity(intent);
		}
	}
	
	/**
	 * Prefers the profile mobile and falls back to the phone number. For example, mobile "" and
	 * phone "123" dials 123. ACTION_DIAL only fills in the dialer and does not place the call.
	 */
	public void callAction(View v) {
			
			String callNo = "";
			if(!Navigator.session.profile.getMobile().equals("")) {
				callNo = Navigator.session.profile.getMobile();
			}else if(!Navigator.session.profile.getPhone().equals(""))  {				
				callNo=Navigator.session.profile.getPhone();
			}
		
			if(!callNo.equals("")) {
				Intent intent = new Intent(Intent.ACTION_DIAL);      
				intent.setData(Uri.parse("tel:"+callNo));
				startActivity(intent);
			}
		
		
	}
	
	public void showComments(View v) {
		startActivity(new Intent(getApplicationContext(), ShowComments.class));
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	/**
	 * The subject is checked before the message, so only the first empty field gets a toast and
	 * focus. Trimming means a subject of "   " counts as empty.
	 */
	public void callSendEmail(View view) {
		EditText emailSubject = (EditText)findViewById(R.id.email_subject);
		EditText emailMessage = (EditText)findViewById(R.id.email_message);
		
		//validations
		if(emailSubject.getText().toString().trim().equals("")) {
			
			
			String msg = getResources().getString(R.string.email_validation_msg);
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			emailSubject.requestFocus();
			return;
			
		}else if(emailMessage.getText().toString().trim().equals("")) {
			
			String msg = getResources().getString(R.string.email_message_validation_msg);
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			emailMessage.requestFocus();
			return;
		}
		
		// These values go in the request parameters, while the subject and message travel
		// separately in the JSON body.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		String addCvUrl = getResources().getString(R.string.rest_employer_email_candidate);
		params.add(new BasicNameValuePair("appKey", Navigator.appKey));
		params.add(new BasicNameValuePair("appId", Navigator.appId));
		params.add(new BasicNameValuePair("cvsList", cvId));
		params.add(new BasicNameValuePair("job_id", jobId));
		params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
		
		JSONObject jObj = new JSONObject();
		
		try {
			jObj.put("subject", emailSubject.getText().toString().trim());
			// A JSONException is only printed, so the request still goes out with whatever fields
			// were put before it.
			jObj.put("message", emailMessage.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// Initiating Sending post request
		try {
			Navigator.RequestParams reqParams = new Navigator.RequestParams();
			reqParams.method = "POST";
			reqParams.url = addCvUrl;
			reqParams.params = params;
			reqParams.body = jObj;			
			
			// Kept on Navigator so the wait dialog's cancel listener can reach and cancel this
			// task.
			Navigator.lastRequestUrl = addCvUrl;			
			Navigator.currentTask = new SendRequestTask().execute(reqParams);
		} catch (Exception e) {				 			
		  // Only catches errors thrown while starting the task; network failures are handled
		  // inside doInBackground instead.
		  Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
		} 
		
	}

	public void callShortListApplicant(View view) {
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		String deleteMovementUrl = getResources().getString(R.string.rest_employer_shortlist_applicants);
		// The job id becomes part of the path, so a base URL ending in "shortlist/" with jobId
		// "42" gives "shortlist/42/".
		String url = deleteMovementUrl+jobId+"/";
		params.add(new BasicNameValuePair("appKey", Navigator.appKey));
		params.add(new BasicNameValuePair("appId", Navigator.appId));
		params.add(new BasicNameValuePair("cvsList", cvId));
		params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
		// Unlike the email request, this one also carries the saved language and sends no body.
		params.add(new BasicNameValuePair("lang", Navigator.appPrefs.getString("lang", "")));
		
		
		
		// Initiating Sending post request
		try {
			Navigator.RequestParams reqParams = new Navigator.RequestParams();
			reqParams.method = "POST";
			reqParams.url = url;
			reqParams.params = params;
			reqParams.body = null;			
			
			Navigator.lastRequestUrl = url;			
			Navigator.currentTask = new SendRequestTask().execute(reqParams);
		} catch (Exception e) {				 			
		  Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
		} 
		
	}

	/**
	 * Runs one ApiClient call off the UI thread, using only the first RequestParams passed to
	 * execute.
	 */
	protected class SendRequestTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

		public ApiResponse response;
		
		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... params) {
			
			try {
			
				// fallback response returned when the request fails
				response = new ApiResponse(ShowSendEmail.this);
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				response.status = 0;
				
				ApiClient client = new ApiClient();
				return client.execute(params[0].method, params[0].url, params[0].params, params[0].body);
				
			} catch (SocketTimeoutException ste) {				
				
			} catch (UnknownHostException uhe) {				
				
			} catch (Exception e) {				 
				 return response;
			}
			
			return response;
		}

		@Override
		protected void onCancelled() {
			
			// Runs after the wait dialog is cancelled. It shuts down the shared HTTP client and
			// closes the screen only when Navigator has no other pending tasks.
			Navigator.shutdownClient(Navigator.httpClient);
			
			if(Navigator.pendingTasks.size() == 0) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(ApiResponse response) {
						
			while(Navigator.waitDialog.isShowing()) Navigator.waitDialog.dismiss();
				
			if(response != null) {
			// Status 11 is taken as success. The screen shows the server's message and closes only
			// when the last API name is "emailcandidate", so a successful shortlist leaves the
			// screen open with no toast.
			if(response.status.intValue() == 11) {
									
				if(Navigator.apiResponse.apiName.equals("emailcandidate")) {
					Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					
				}
			}else {
				// Any other status, including the fallback 0, shows the generic unreachable
				// message rather than the server's text.
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
			}else {				
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
			
			super.onPostExecute(response);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown before the background work starts. Cancelling it calls
			// cancel(true), which can interrupt the request and leads to onCancelled instead of
			// onPostExecute.
			Navigator.showWaitDialog(ShowSendEmail.this, "");
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					
					if(Navigator.currentTask!=null) {
						Navigator.currentTask.cancel(true);
						
					}
				}
			});
			super.onPreExecute();
		}
	}

}
