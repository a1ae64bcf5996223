/*
 * Shows one applicant's CV and lets the employer act on it: call, SMS, a messaging-app link,
 * email, comments, rating, shortlisting and opening the CV. onCreate reads the applicant
 * identifiers from the intent, along with a searchType of "job" or "cv", and loadApplicantDetails
 * starts the first request. Each network action builds name-value pairs and runs a RequestTask,
 * whose onPostExecute picks a handler by the shared Navigator.apiResponse.apiName. Data moves
 * through static Navigator state (applicantDetails, jobList, the applicant lists, waitDialog,
 * session), so each handler assumes the request it answers has filled those fields. A
 * ScreenTracker, registered in onResume and released in onPause, feeds onConnectivityChanged,
 * which uses stateCode to move the no-data panel between its network, no-detail and retry states.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.jobs.model.Address;
import app.jobs.model.ContactDetails;
import app.jobs.model.EducationItem;
import app.jobs.network.ScreenTracker;

/**
 * The class implements ScreenTracker.ConnectivityListener so that connectivityMonitor, registered
 * with this activity as listener, can call onConnectivityChanged. The TargetApi level matches the
 * Telephony.Sms call in smsAction, which runs only behind an SDK_INT check.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ShowApplicantDetails extends Activity implements
	ScreenTracker.ConnectivityListener {
    ImageButton rightActionButton;
    ScrollView detailScroll;
    View actionBar;
    RelativeLayout noDataLayout, shortlistDialog;
    TextView noDataText, shortlistLabel, userNameView;
    /**
     * cvViewButton is found by the same ab_right_icon id as rightActionButton, so both fields name
     * one view. onCreate disables it, and populateDetails or the download receiver enables it
     * again.
     */
    ImageView noDataImage, cvViewButton;
    Button noDataButton;
    /**
     * Created in onCreate, registered in onResume with this activity as listener and unregistered
     * in onPause, so it is registered only between those two callbacks.
     */
    private ScreenTracker connectivityMonitor;
    ListView educationList, experienceList;
    EducationAdapter educationAdapter;
    ExperienceAdapter experienceAdapter;
    Spinner  jobSpinner;
    private ArrayList<String> spinnerItems;
    DownloadManager downloadManager;
    SlidingMenu slidingMenu;
    /**
     * Width in pixels available for the skill chips. onCreate sets it to the screen width minus 84
     * dp, and populateDetails passes it to Navigator.layoutFilterViews.
     */
    private int  contentWidth;

    /**
     * searchType is "job" or "cv" and picks the request parameters in every network method.
     * ratingValue is the last confirmed rating as an integer string; it rolls the rating bar back
     * when a rate request fails or the network is down. jobId and jobTitle are read from the
     * intent only for a job search, so in a cv search jobId stays null.
     */
    String ratingValue = "0", searchType = "", existingStatus = "", cvId = "",
	encryptedCvId = "", cvLogId = null, jobId = null, jobTitle = "", applicantName = "", applicantType = "", extraText = "";
    private String encodedName;
    /**
     * Position of this applicant in the Navigator list named by applicantType. The shortlist and
     * rating handlers in onPostExecute update the entry at this index.
     */
    Integer applicantIndex = 0;
    /**
     * Request code for the network settings screen opened from showNoData. onActivityResult
     * compares against it before calling showRetry.
     */
    int activityRequestCode = 100;
    boolean dataLoaded = false;
    /**
     * Sent as cv_user_id by loadApplicantDetails when searchType is not "job".
     */
    String cvUserId = "";
    /**
     * Holds the details URL built by loadApplicantDetails. The other request methods declare a
     * local requestUrl instead of writing this field.
     */
    String requestUrl = "";
    /**
     * Spinner position last picked in the shortlist dialog, where position 0 is the "select job"
     * prompt.
     */
    int selectedJobIndex=0;
    // 0 = no detail found, 1 = no network, 2 = retry shown
    private int stateCode=0;

     /**
      * Repaints the action bar blue and the right action and no-data buttons yellow. onCreate
      * calls it only for one brand value or when the saved "lang" preference is "ar".
      */
     @SuppressLint("NewApi")
     private void applyThemeColors()
     {
         actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
         rightActionButton.setBackgroundDrawable(getResources().getDrawable(R.color.yellow));
         noDataButton.setBackgroundDrawable(getResources().getDrawable(R.color.yellow));

     }
    /**
     * Wires the left icon to onBackPressed and the right icon to callDownloadCV, and attaches the
     * SlidingMenu that leftMenuClick hands to the Navigator open helpers. The heading text set
     * here is replaced by the applicant_detail string once populateDetails runs.
     */
    private void setupActionBar() {
	ImageButton leftAction=(ImageButton)findViewById(R.id.ab_left_icon);
	rightActionButton=(ImageButton)findViewById(R.id.ab_right_icon);
	TextView heading=(TextView)findViewById(R.id.ab_heading);
	heading.setText("Review Your Job Posting");
	leftAction.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		onBackPressed();
	    }
	});
	cvViewButton = (ImageButton) findViewById(R.id.ab_right_icon);

	cvViewButton.setImageResource(R.drawable.cv_view);

	rightActionButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		callDownloadCV(v);

	    }
	});
	Navigator.tintIconForTheme(rightActionButton);

	// The menu is attached to the whole window, but swiping is turned off at the end, so it moves
	// only through calls such as toggle in leftMenuClick.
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
     * Queries DownloadManager for the row with this id. It returns true only if that row exists
     * and its status is STATUS_SUCCESSFUL; a missing row gives false.
     */
    private boolean isDownloadComplete(long downloadId) {
	boolean isDownloadFinished = false;
	DownloadManager.Query query = new DownloadManager.Query();
	query.setFilterById(downloadId);
	Cursor c = downloadManager.query(query);
	if (c.moveToFirst()) {
	    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
	    if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
		isDownloadFinished = true;

	    }
	    int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
	    int reason = c.getInt(columnReason);
	}
	return isDownloadFinished;
    }

    /**
     * Registered in onCreate for ACTION_DOWNLOAD_COMPLETE and unregistered in onDestroy. Whatever
     * the outcome, it re-enables the CV button, then reports success or failure by toast.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	    // A broadcast without the id extra falls back to 0 before the status lookup.
	    Long downloadId = intent.getLongExtra(
		    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
	    cvViewButton.setEnabled(true);

	    Boolean downloadFinished=isDownloadComplete(downloadId);

	    if (downloadFinished)
	    {
		Toast.makeText(getApplicationContext(),
			getResources().getString(R.string.cv_downloaded),
			Toast.LENGTH_LONG).show();

		// On success the row is queried a second time and a toast is chosen by its status. A row
		// still at STATUS_SUCCESSFUL shows cv_downloaded again. Paused, pending, running and
		// failed rows, and a missing row, show cv_not_downloaded.
		Bundle extras = intent.getExtras();
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
		Cursor c = downloadManager.query(q);

		if (c.moveToFirst()) {
		    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
		    switch (status)
		    {
		    case DownloadManager.STATUS_PAUSED:
			Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.cv_not_downloaded),
				Toast.LENGTH_LONG).show();
			break;
		    case DownloadManager.STATUS_PENDING:
			Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.cv_not_downloaded),
				Toast.LENGTH_LONG).show();

			break;
		    case DownloadManager.STATUS_RUNNING:
			Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.cv_not_downloaded),
				Toast.LENGTH_LONG).show();
			break;
		    case DownloadManager.STATUS_SUCCESSFUL:
			Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.cv_downloaded),
				Toast.LENGTH_LONG).show();

			break;
		    case DownloadManager.STATUS_FAILED:
			Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.cv_not_downloaded),
				Toast.LENGTH_LONG).show();
			break;
		    }

		} else {
		    Toast.makeText(getApplicationContext(),
			    getResources().getString(R.string.cv_not_downloaded),
			    Toast.LENGTH_LONG).show();


		}

	    } else {
		Toast.makeText(getApplicationContext(),
			getResources().getString(R.string.cv_not_downloaded),
			Toast.LENGTH_LONG).show();

	    }

	}
    };

    /**
     * Load applicant details
     */
    public void loadApplicantDetails(String start) {
	// Offline, showNoData swaps the details for the network message (stateCode 1) and no request
	// is made. Online, a GET carries the app credentials, the paging values start and
	// Navigator.pageSize, the user id and cvId.
	if (Navigator.isNetworkAvailable(getApplicationContext())) {
	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("appKey",
		    Navigator.appKey));
	    nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));
	    nameValuePairs.add(new BasicNameValuePair("start", start));
	    nameValuePairs.add(new BasicNameValuePair("rows", Navigator.pageSize));

	    nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.session
		    .getUserId()));


	    // A job search puts the job id in the path: with jobId "42" the URL is the details
	    // resource string followed by "42/". Any other search uses the bare resource string and
	    // sends cv_user_id as a parameter instead.
	    if (searchType.equals("job")) {
		requestUrl = getResources().getString(
			R.string.rest_employer_get_applicant_details)
			+ jobId + "/";
	    } else {
		requestUrl = getResources().getString(
			R.string.rest_employer_get_applicant_details);
		nameValuePairs.add(new BasicNameValuePair("cv_user_id",
			cvUserId));
	    }

	    nameValuePairs.add(new BasicNameValuePair("cvId", cvId));

	    // execute request task
	    try {
		Navigator.RequestParams requestParams = new Navigator.RequestParams();
		requestParams.method = "GET";
		requestParams.url = requestUrl;
		requestParams.params = nameValuePairs;
		requestParams.body = null;
		// Navigator.currentTask keeps the task so that cancelling the wait dialog in onPreExecute
		// can cancel it. The catch covers only failures while starting the task; request errors
		// come back through onPostExecute as a status other than 11.
		Navigator.lastRequestUrl = requestUrl;

		Navigator.currentTask = new RequestTask()
			.execute(requestParams);
	    } catch (Exception e) {
		Toast.makeText(getApplicationContext(),
			R.string.server_unreachable,
			Toast.LENGTH_LONG).show();
	    }
	} else {
	    showNoData();
	}
    }

    /**
     * Action for calling the mobile number
     */
    @SuppressLint("ShowToast")
    public void callAction(View v)
    {

	// The mobile number is preferred over the phone number. If both are empty, or
	// Navigator.isValidPhone rejects the number, the user gets the no-contact toast.
	// Navigator.applicantDetails must already be loaded.
	String mobile = "";
	if (!Navigator.applicantDetails.getMobile().equals("")) {
	    mobile = (Navigator.applicantDetails.getMobile());
	} else if (!Navigator.applicantDetails.getPhone().equals("")) {
	    mobile = (Navigator.applicantDetails.getPhone());
	}
	if (mobile.equals("")) {
	    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_contact_detail_msg_applicant_detail),
		    Toast.LENGTH_LONG).show();
	} else {
	    if (Navigator.isValidPhone(mobile)) {
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user, so no call permission is involved.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + mobile));
		startActivity(intent);
	    } else {
		Toast.makeText(getApplicationContext(), getResources()
			.getString(R.string.no_contact_detail_msg_applicant_detail),
			Toast.LENGTH_LONG).show();
	    }
	}
    }

    /**
     * Action for showing the cv
     */
    public void callDownloadCV(View v) {
	if (Navigator.isNetworkAvailable(this)) {
	    String requestUrl = getResources().getString(
		    R.string.rest_employer_download_cv);
	    // Of the request methods, only this one resets the shared Navigator.apiResponse before
	    // starting. Its result is matched in onPostExecute by result.apiName "cvDownload".
	    Navigator.apiResponse.reset();
	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("appKey",
		    Navigator.appKey));
	    nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));

	    nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.session
		    .getUserId()));

	    // A cv search identifies the CV by encryptedCvId with source cvSearch. Any other search
	    // sends cvLogId, cvId and jobId with source appSearch; these are passed as they stand,
	    // null if the intent had none.
	    if (searchType.equals("cv")) {
		nameValuePairs.add(new BasicNameValuePair("source", "cvSearch"));
		nameValuePairs.add(new BasicNameValuePair("cv_id", encryptedCvId));
	    } else {
		nameValuePairs
			.add(new BasicNameValuePair("source", "appSearch"));
		nameValuePairs
			.add(new BasicNameValuePair("cv_log_id", cvLogId));
		nameValuePairs.add(new BasicNameValuePair("cvId", cvId));
		nameValuePairs.add(new BasicNameValuePair("jid", jobId));
	    }

	    // execute request task
	    try {
		Navigator.RequestParams requestParams = new Navigator.RequestParams();
		requestParams.method = "GET";
		requestParams.url = requestUrl;
		requestParams.params = nameValuePairs;
		requestParams.body = null;
		Navigator.lastRequestUrl = requestUrl;

		Navigator.currentTask = new RequestTask()
			.execute(requestParams);
	    } catch (Exception e) {
		Toast.makeText(getApplicationContext(),
			R.string.server_unreachable,
			Toast.LENGTH_LONG).show();
	    }
	} else {
	    Toast.makeText(getApplicationContext(), getResources()
		    .getString(R.string.network_not_available),
		    Toast.LENGTH_LONG).show();
	}
    }

    /**
     * Action for shortlisting the applicant
     */
    public void callShortListApplicant(View v) {
	// In a cv search, spinner position 0 is the prompt, so a job must be picked first. Because of
	// the &&, jobSpinner is read only in a cv search.
	if (searchType.equals("cv") && jobSpinner.getSelectedItemPosition() == 0) {
	    Toast.makeText(getApplicationContext(),
		    getResources().getString(R.string.select_job_msg_applicant_detail),
		    Toast.LENGTH_LONG).show();
	} else {
	    if (Navigator.isNetworkAvailable(getApplicationContext())) {
		shortlistDialog.setVisibility(View.GONE);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String requestUrl = "";

		if (searchType.equals("cv"))
		{
		    // The prompt sits at spinner position 0, so position p maps to Navigator.jobList index
		    // p - 1; picking position 2 shortlists for the second job. This local jobId shadows
		    // the field inside the cv branch only.
		    String jobId = Navigator.jobList
			    .get(jobSpinner.getSelectedItemPosition() - 1).getId();
		    requestUrl = getResources().getString(
			    R.string.rest_employer_shortlist_applicants)
			    + jobId + "/";
		    nameValuePairs
			    .add(new BasicNameValuePair("cvsList", cvId));
		}
		else {
		    // A job search shortlists against the job this screen was opened for. Both branches
		    // send the same cvsList value and differ only in where the job id in the path comes
		    // from.
		    requestUrl = getResources().getString(
			    R.string.rest_employer_shortlist_applicants)
			    + jobId + "/";
		    nameValuePairs.add(new BasicNameValuePair("cvsList", cvId));
		}

		nameValuePairs.add(new BasicNameValuePair("appKey",
			Navigator.appKey));
		nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));
		nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.session
			.getUserId()));
		// src carries applicantType, and the request is a POST, unlike the GET used to load
		// details.
		nameValuePairs
			.add(new BasicNameValuePair("src", applicantType));

		// execute request task
		try {
		    Navigator.RequestParams requestParams = new Navigator.RequestParams();
		    requestParams.method = "POST";
		    requestParams.url = requestUrl;
		    requestParams.params = nameValuePairs;
		    requestParams.body = null;
		    Navigator.lastRequestUrl = requestUrl;

		    Navigator.currentTask = new RequestTask()
			    .execute(requestParams);
		} catch (Exception e) {
		    Toast.makeText(getApplicationContext(),
			    R.string.server_unreachable,
			    Toast.LENGTH_LONG).show();
		}
	    } else {
		Toast.makeText(getApplicationContext(),
			getResources()
				.getString(R.string.network_not_available),
			Toast.LENGTH_LONG).show();
	    }
	}
    }

    /**
     * Action for cancel shortlist
     */
    public void cancelShortlist(View v) {
	shortlistDialog.setVisibility(View.GONE);
    }

    /**
     * Action for confirm shortlist
     */
    public void confirmShortlist(View v) {
	// Clearing the list first means a cv search with the session right "shortlist" set to "Y"
	// always falls through to loadJobMonthList, which fetches the jobs. The dialog then opens from
	// the "monthlist" response. A job search opens the dialog directly, but only when that right
	// is "Y". Without it, both search types show the no-right message.
	Navigator. jobList.clear();
	if (searchType.equals("job") || !Navigator.session.rights.get("shortlist").equals("Y")
		|| (searchType.equals("cv") && Navigator. jobList.size() > 1)) {
	    if (Navigator.session.rights
		    .get("shortlist").equals("Y")) {
		showShortlistDialog();
	    } else {
		Toast.makeText(
			getApplicationContext(),getResources().getString(R.string.no_righy_shortList_message_ShowApplicants) ,
			Toast.LENGTH_LONG).show();

	    }
	} else if (searchType.equals("cv")) {
	    loadJobMonthList();
	}
    }

    /**
     * Load job month list
     */
    public void loadJobMonthList() {
	// Asks for the first 100 jobs in one page. onPostExecute's monthlist branch then opens the
	// shortlist dialog if Navigator.jobList has entries, or otherwise tells the user to post a job
	// first.
	if (Navigator.isNetworkAvailable(this)) {
	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    String requestUrl = getResources().getString(
		    R.string.rest_employer_get_jobs_monthlist);
	    nameValuePairs.add(new BasicNameValuePair("appKey",
		    Navigator.appKey));
	    nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));
	    nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.session
		    .getUserId()));
	    nameValuePairs.add(new BasicNameValuePair("start", "0"));
	    nameValuePairs.add(new BasicNameValuePair("rows", "100"));

	    // execute request task
	    try {
		Navigator.RequestParams requestParams = new Navigator.RequestParams();
		requestParams.method = "GET";
		requestParams.url = requestUrl;
		requestParams.params = nameValuePairs;
		requestParams.body = null;
		Navigator.lastRequestUrl = requestUrl;

		Navigator.currentTask = new RequestTask()
			.execute(requestParams);
	    } catch (Exception e) {
		Toast.makeText(getApplicationContext(),
			R.string.server_unreachable,
			Toast.LENGTH_LONG).show();
	    }
	} else {
	    Toast.makeText(getApplicationContext(),
		    getResources().getString(R.string.network_not_available),
		    Toast.LENGTH_LONG).show();
	}
    }

    /**
     * Rate resume
     */
    public void rateResume(String rating) {
	// rating is the RatingBar value as text; for example, 4.0f becomes "4.0". On success,
	// onPostExecute reloads the bar from Navigator.applicantDetails.getRating(); on failure, it
	// restores ratingValue.
	if (Navigator.isNetworkAvailable(getApplicationContext())) {
	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    String requestUrl = getResources().getString(
		    R.string.rest_employer_rate_cv);

	    nameValuePairs.add(new BasicNameValuePair("appKey",
		    Navigator.appKey));
	    nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));

	    nameValuePairs.add(new BasicNameValuePair("cvID", cvId));
	    nameValuePairs.add(new BasicNameValuePair("job_id", jobId));
	    nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.session
		    .getUserId()));
	    nameValuePairs.add(new BasicNameValuePair("rateVal", rating));

	    // execute request task
	    try {
		Navigator.RequestParams requestParams = new Navigator.RequestParams();
		requestParams.method = "POST";
		requestParams.url = requestUrl;
		requestParams.params = nameValuePairs;
		requestParams.body = null;
		Navigator.lastRequestUrl = requestUrl;

		Navigator.currentTask = new RequestTask()
			.execute(requestParams);
	    } catch (Exception e) {
		Toast.makeText(getApplicationContext(),
			R.string.server_unreachable,
			Toast.LENGTH_LONG).show();
	    }
	} else {
	    Toast.makeText(getApplicationContext(),
		    getResources().getString(R.string.network_not_available),
		    Toast.LENGTH_LONG).show();
	}
    }

    /**
     * Event on internet connected
     */
    @Override
    public void onConnectivityChanged(boolean connected) {
	// Acts only while the no-data panel is visible and stateCode is 1 or 2. Regaining the network
	// therefore turns the settings prompt into a retry button but leaves a "no detail found"
	// screen as it is.
	if (connected && noDataLayout.getVisibility() == View.VISIBLE && stateCode!=0) {
	    showRetry();

	}

    }

    void bindViews() {
	TextView abHeading = (TextView) findViewById(R.id.ab_heading);
	TextView summaryParentHeading = (TextView) findViewById(R.id.summaryParent_heading);
	TextView experienceHeading = (TextView) findViewById(R.id.experienceHeading);
	TextView educationHeading = (TextView) findViewById(R.id.educationHeading);
	TextView skillHeading = (TextView) findViewById(R.id.skillHeading);
	TextView personalInfoHeading = (TextView) findViewById(R.id.personalInfoHeading);
	TextView genderHeading = (TextView) findViewById(R.id.genderHeading);
	TextView genderValue = (TextView) findViewById(R.id.genderValue);
	TextView maritalStatusHeading = (TextView) findViewById(R.id.maritalStatusHeading);
	TextView maritalStatusValue = (TextView) findViewById(R.id.maritalStatusValue);
	TextView dobHeading = (TextView) findViewById(R.id.dobHeading);
	TextView dobValue = (TextView) findViewById(R.id.dobValue);
	TextView emailHeading = (TextView) findViewById(R.id.emailHeading);
	TextView emailValue = (TextView) findViewById(R.id.emailValue);
	TextView currentLocationHeading = (TextView) findViewById(R.id.currentLocationHeading);
	TextView currentLocationValue = (TextView) findViewById(R.id.currentLocationValue);
	TextView languageHeading = (TextView) findViewById(R.id.languageHeading);
	TextView languageValue = (TextView) findViewById(R.id.languageValue);
	TextView addressHeading = (TextView) findViewById(R.id.addressHeading);
	TextView addressValue = (TextView) findViewById(R.id.addressValue);
	TextView expSalHeading = (TextView) findViewById(R.id.expSalHeading);
	TextView expSalValue = (TextView) findViewById(R.id.expSalValue);
	TextView nationalityHeading = (TextView) findViewById(R.id.nationalityHeading);
	TextView nationalityValue = (TextView) findViewById(R.id.nationalityValue);
	TextView mobileHeading = (TextView) findViewById(R.id.mobileHeading);
	TextView mobileValue = (TextView) findViewById(R.id.mobileValue);
	ImageView userPicture = (ImageView) findViewById(R.id.user_picture);
	TextView summaryParentText = (TextView) findViewById(R.id.summaryText);
    }

    /**
     * Populate the UI with data
     */
    void populateDetails() {
	// Callers must set shortlistLabel and check that Navigator.applicantDetails is non-null first;
	// onPostExecute does both before calling. The scroll view replaces the no-data panel and the
	// CV button is enabled.
	detailScroll.setVisibility(View.VISIBLE);
	noDataLayout.setVisibility(View.GONE);
	cvViewButton.setEnabled(true);
	// An applicant opened as already shortlisted gets the shortlisted icon and label, and the icon
	// is disabled so it cannot be tapped to shortlist again.
	if (existingStatus.equals("shortlisted")) {
	    ImageView shortlistIcon = (ImageView) findViewById(R.id.action_shortlist);
	    shortlistIcon.setBackgroundResource(R.drawable.selector_action_shortlisted);
	    shortlistLabel.setText(getResources().getString(R.string.shortlisted_applicant_detail));
	    shortlistIcon.setEnabled(false);
	}



	// Set up education adapter
	if (Navigator.applicantDetails.educations.size() > 0) {
	    // The adapter holds the applicantDetails list itself. Navigator.appContext is set here
	    // because RequestTask.doInBackground reads its resources from Navigator.appContext.
	    educationAdapter = new EducationAdapter(this,
		    Navigator.applicantDetails.educations);
	    educationList = (ListView) findViewById(R.id.listOfEducation);

	    educationList.clearChoices();
	    educationList.setSelected(true);
	    educationList.setAdapter(educationAdapter);
	    Navigator.appContext = this;
	    educationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
		}
	    });

	    // Posting defers Navigator.setListViewHeight until the list has been laid out with its new
	    // adapter.
	    educationList.post(new Runnable() {
		@Override
		public void run() {
		    Navigator.setListViewHeight(educationList);
		}
	    });
	} else {
	    // With no education entries, the whole section, heading included, is hidden.
	    LinearLayout educationParent = (LinearLayout) findViewById(R.id.educationParent);
	    educationParent.setVisibility(View.GONE);
	}

	// Set up experience adapter
	if (Navigator.applicantDetails.experiences.size() > 0) {
	    experienceAdapter = new ExperienceAdapter(this,
		    Navigator.applicantDetails.experiences);
	    experienceList = (ListView) findViewById(R.id.listOfExperience);

	    experienceList.clearChoices();
	    experienceList.setSelected(true);
	    experienceList.setAdapter(experienceAdapter);
	    Navigator.appContext = this;
	    experienceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
		}
	    });

	    experienceList.post(new Runnable() {
		@Override
		public void run() {
		    Navigator.setListViewHeight(experienceList);
		}
	    });
	} else {
	    LinearLayout experienceParent = (LinearLayout) findViewById(R.id.experienceParent);
	    experienceParent.setVisibility(View.GONE);
	}




	// Skills
	if (Navigator.applicantDetails.skills.size() > 0) {
	    // removeAllViews clears chips from an earlier populate so a repeated call does not stack
	    // them. Each skill is an Address whose street text is rendered as HTML into a chip from
	    // filter_item. Navigator.layoutFilterViews then arranges the chips within contentWidth.
	    LinearLayout skillParent = (LinearLayout) findViewById(R.id.skillValues);
	    skillParent.removeAllViews();
	    View[] filterViews = new View[Navigator.applicantDetails.skills.size()];
	    // Set up filters items
	    for (Integer i = 0; i < Navigator.applicantDetails.skills.size(); i++) {
		View filterItem = getLayoutInflater().inflate(
			R.layout.filter_item, null);

		Address item = Navigator.applicantDetails.skills
			.get(i);

		TextView filterText = (TextView) filterItem
			.findViewById(R.id.filterText);
		filterText.setText(Html.fromHtml(item.getStreet()));


		filterViews[i] = filterItem;
	    }

	    Navigator.layoutFilterViews(this, contentWidth,
		    skillParent, filterViews, getApplicationContext());

	} else {
	    LinearLayout skillParent = (LinearLayout) findViewById(R.id.skillParent);
	    skillParent.setVisibility(View.GONE);
	}


	// Build languages string
	String languages = "";
	if (Navigator.applicantDetails.languageList.size() > 0) {
	    for (Integer i = 0; i < Navigator.applicantDetails.languageList
		    .size(); i++) {
		if (languages.equals("")) {
		    languages = Navigator.applicantDetails.languageList
			    .get(i).getValue();
		} else {
		    languages += ", "
			    + Navigator.applicantDetails.languageList
				    .get(i).getValue();
		}
	    }
	}


	// Personal Info
	TextView abHeading = (TextView) findViewById(R.id.ab_heading);
	TextView summaryParentHeading = (TextView) findViewById(R.id.summaryParent_heading);
	TextView summaryText = (TextView) findViewById(R.id.summaryText);
	RatingBar rattingBar = (RatingBar) findViewById(R.id.ReviewRatingbar);
	// fromUser filters out the setProgress calls made in this method and in onPostExecute, so only
	// a change by the user sends rateResume. Offline, the bar snaps back to ratingValue and
	// nothing is sent.
	rattingBar
		.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

		    @Override
		    public void onRatingChanged(RatingBar ratingBar,
						float rating, boolean fromUser) {
			if (fromUser) {
			    if(Navigator.isNetworkAvailable(getApplicationContext()))
			    {
				rateResume(rating + "");
			    }
			    else
			    {
				RatingBar rating1 = (RatingBar) findViewById(R.id.ReviewRatingbar);
				rating1.setProgress(Integer.valueOf(ratingValue));
				Toast.makeText(
					getApplicationContext(),
					getResources()
						.getString(R.string.network_not_available),
					Toast.LENGTH_LONG).show();

			    }

			}

		    }
		});



	TextView genderHeading = (TextView) findViewById(R.id.genderHeading);
	TextView genderValue = (TextView) findViewById(R.id.genderValue);
	TextView maritalStatusHeading = (TextView) findViewById(R.id.maritalStatusHeading);
	TextView maritalStatusValue = (TextView) findViewById(R.id.maritalStatusValue);
	TextView dobHeading = (TextView) findViewById(R.id.dobHeading);
	TextView dobValue = (TextView) findViewById(R.id.dobValue);
	TextView emailHeading = (TextView) findViewById(R.id.emailHeading);
	TextView emailValue = (TextView) findViewById(R.id.emailValue);

	TextView mobileHeading = (TextView) findViewById(R.id.mobileHeading);
	TextView mobileValue = (TextView) findViewById(R.id.mobileValue);


	TextView nationalityHeading = (TextView) findViewById(R.id.nationalityHeading);
	TextView nationalityValue = (TextView) findViewById(R.id.nationalityValue);
	TextView currentLocationHeading = (TextView) findViewById(R.id.currentLocationHeading);
	TextView currentLocationValue = (TextView) findViewById(R.id.currentLocationValue);
	TextView languageHeading = (TextView) findViewById(R.id.languageHeading);
	TextView languageValue = (TextView) findViewById(R.id.languageValue);
	TextView addressHeading = (TextView) findViewById(R.id.addressHeading);
	TextView addressValue = (TextView) findViewById(R.id.addressValue);
	TextView expSalHeading = (TextView) findViewById(R.id.expSalHeading);
	TextView expSalValue = (TextView) findViewById(R.id.expSalValue);
	TextView totExperiecneHeading = (TextView) findViewById(R.id.totExperiecneHeading);
	TextView totExperiecneValue = (TextView) findViewById(R.id.totExperiecneValue);
	TextView iqamaStatusHeading = (TextView) findViewById(R.id.iqamaStatusHeading);
	TextView iqamaStatusValue = (TextView) findViewById(R.id.iqamaStatusValue);
	ImageView userPicture = (ImageView) findViewById(R.id.user_picture);
	detailScroll.fullScroll(ScrollView.FOCUS_UP);

	// Replaces the heading text set in setupActionBar.
	abHeading.setText(getResources().getString(R.string.applicant_detail));
	// isNumeric guards Integer.valueOf. A non-numeric rating leaves the bar untouched and
	// ratingValue at its previous value, which is "0" on the first load.
	if (Navigator.isNumeric(Navigator.applicantDetails.getRating())) {
	    rattingBar.setProgress(Integer.valueOf(Navigator.applicantDetails
		    .getRating()));
	    ratingValue = Navigator.applicantDetails.getRating();
	}

	// Every personal field follows one rule: an empty string hides both its heading and its value,
	// otherwise the value is shown. Each getter must return a non-null string, since equals is
	// called on it directly.
	if (Navigator.applicantDetails.getTotalExperience().equals("")) {
	    totExperiecneHeading.setVisibility(View.GONE);
	    totExperiecneValue.setVisibility(View.GONE);
	} else {
	    totExperiecneValue.setText(Navigator.applicantDetails.getTotalExperience());
	}

	if (Navigator.applicantDetails.getIqamaStatus().equals("")) {
	    iqamaStatusHeading.setVisibility(View.GONE);
	    iqamaStatusValue.setVisibility(View.GONE);
	} else {
	    iqamaStatusValue.setText(Navigator.applicantDetails.getIqamaStatus());
	}

	if (Navigator.applicantDetails.getSummary().equals("")) {
	    summaryParentHeading.setVisibility(View.GONE);
	    summaryText.setVisibility(View.GONE);
	} else {
	    summaryText.setText(Navigator.applicantDetails.getSummary());
	}

	if (Navigator.applicantDetails.getGender().equals("")) {
	    genderHeading.setVisibility(View.GONE);
	    genderValue.setVisibility(View.GONE);
	} else {
	    genderValue.setText(Navigator.applicantDetails.getGender());
	}

	if (Navigator.applicantDetails.getMaritalStatus().equals("")) {
	    maritalStatusHeading.setVisibility(View.GONE);
	    maritalStatusValue.setVisibility(View.GONE);
	} else {
	    maritalStatusValue.setText(Navigator.applicantDetails.getMaritalStatus());
	}

	if (Navigator.applicantDetails.getDateOfBirth().equals("")) {
	    dobHeading.setVisibility(View.GONE);
	    dobValue.setVisibility(View.GONE);
	} else {
	    // A date with three dash-separated parts, such as "1990-05-12", goes through
	    // Navigator.formatDate with "date". Anything else, such as "1990", is shown as received.
	    String[] dateTokens = Navigator.applicantDetails.getDateOfBirth().split("-");
	    if (dateTokens.length == 3) {
		dobValue.setText(Navigator.formatDate(
			Navigator.applicantDetails.getDateOfBirth(), "date"));
	    } else {
		dobValue.setText(Navigator.applicantDetails.getDateOfBirth());
	    }
	}

	if (Navigator.applicantDetails.getEmail().equals("")) {
	    emailHeading.setVisibility(View.GONE);
	    emailValue.setVisibility(View.GONE);
	} else {
	    emailValue.setText(Navigator.applicantDetails.getEmail());
	}

	if (Navigator.applicantDetails.getMobile().equals("")) {
	    mobileHeading.setVisibility(View.GONE);
	    mobileValue.setVisibility(View.GONE);
	} else {
	    mobileValue.setText(Navigator.applicantDetails.getMobile());
	}

	if (Navigator.applicantDetails.getNationality().equals("")) {
	    nationalityHeading.setVisibility(View.GONE);
	    nationalityValue.setVisibility(View.GONE);
	} else {
	    nationalityValue.setText(Navigator.applicantDetails.getNationality());
	}

	String area = Navigator.applicantDetails.getArea();
	String city = Navigator.applicantDetails.getCity();
	// The location reads city first, then area: city "X" and area "Y" show "X, Y", and either one
	// alone is shown by itself. The row is hidden only when both are empty.
	if (area.equals("") && city.equals("")) {
	    currentLocationHeading.setVisibility(View.GONE);
	    currentLocationValue.setVisibility(View.GONE);
	} else {
	    String location = "";
	    if (!city.equals("")) {
		currentLocationValue
			.setText(city);
		location = city;
	    }
	    if (!area.equals("")) {
		if (!location.equals("")) {
		    location += ", " + area;
		} else {
		    location = area;
		}
		currentLocationValue.setText(location);
	    }
	}

	if (languages.equals("")) {
	    languageHeading.setVisibility(View.GONE);
	    languageValue.setVisibility(View.GONE);
	} else {
	    Navigator.applicantDetails.setLanguages(languages);
	    languageValue.setText(Navigator.applicantDetails.getLanguages());
	}

	if (Navigator.applicantDetails.getAddress().equals("")) {
	    addressHeading.setVisibility(View.GONE);
	    addressValue.setVisibility(View.GONE);
	} else {
	    addressValue.setText(Navigator.applicantDetails.getAddress());
	}

	if (Navigator.applicantDetails.getExpectedSalary().equals("")) {
	    expSalHeading.setVisibility(View.GONE);
	    expSalValue.setVisibility(View.GONE);
	} else {
	    expSalValue.setText(Navigator.applicantDetails.getExpectedSalary());
	}

	// Populate image
	String imageUrl = Navigator.applicantDetails.getPictureUrl();
	userPicture.setTag("rounded");
	Navigator.loadImage(imageUrl, userPicture);

	// Dismiss dialog
	if (Navigator.waitDialog != null) {
	    while (Navigator.waitDialog.isShowing()) {
		Navigator.waitDialog.dismiss();
	    }
	}
    }

    /**
     * Show no data view
     */
    public void showNoData() {
	// stateCode 1 marks the network-missing state, which onConnectivityChanged and showRetry can
	// replace. The button opens network settings with activityRequestCode, and returning from
	// there reaches showRetry through onActivityResult.
	stateCode=1;

	detailScroll.setVisibility(View.GONE);
	noDataLayout.setVisibility(View.VISIBLE);
	noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
	noDataText = (TextView) findViewById(R.id.tv_noDataFound_description);
	noDataText.setText(R.string.network_not_available);
	noDataButton.setText(getResources().getString(R.string.settings_post_job));
	noDataButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Navigator.openWifiSettings(ShowApplicantDetails.this,
			activityRequestCode);
	    }
	});

    }

    /**
     * Show no applicants found view
     */
    public void showNoDetailFound() {
	// stateCode 0 keeps onConnectivityChanged from turning this screen into a retry prompt. The
	// message and the hidden button are applied only when the network is up; offline, only the
	// panels are swapped and the text stays as it was.
	stateCode=0;

	detailScroll.setVisibility(View.GONE);
	noDataLayout.setVisibility(View.VISIBLE);
	if (Navigator.isNetworkAvailable(ShowApplicantDetails.this)) {
	    noDataText = (TextView) findViewById(R.id.tv_noDataFound_description);
	    noDataText = (TextView) findViewById(R.id.tv_noDataFound_description);
	    noDataText
		    .setText(getResources().getString(R.string.no_detail_found_applicant_detail));

	    noDataButton.setVisibility(View.GONE);
	}
    }

    /**
     * Left menu click
     */
    public void leftMenuClick(View v) {
	// Get selected item id
	int itemIndex = Integer.valueOf(v.getId());

	// Go to main activity
	Intent intent = new Intent(this, MainActivity.class);
	// MainActivity is brought up with FLAG_ACTIVITY_CLEAR_TOP, and this activity is finished
	// before the switch runs. Each Navigator helper therefore receives an activity that is already
	// finishing, together with slidingMenu. The switch keys on the clicked view's id.
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(intent);
	finish();

	// Handle item click
	switch (itemIndex) {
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

	case R.id.showCreditDetails:
	    slidingMenu.toggle();
	    Navigator.openCreditDetails(this, slidingMenu);
	    break;
	case R.id.contactUsMenuOption:
	    slidingMenu.toggle();
	    Navigator.openFeedback(this, slidingMenu);
	    break;
	case R.id.logOutMenuOption:
	    Navigator.logoutToLogin(this, slidingMenu);
	    break;
	case R.id.showInvoices:
	    slidingMenu.toggle();
	    Navigator.openInvoices(this, slidingMenu);
	    break;

        case R.id.showCartOption:
            Navigator.openCart(this,slidingMenu);
            break;
	}
    }

    /**
     * Show network error with retry option
     */
    public void showRetry() {
	// Does nothing while still offline, leaving whatever panel is showing. Online, stateCode 2
	// marks the retry state and the button reloads the details from start "0".
	if(Navigator.isNetworkAvailable(this))
	{
	    stateCode=2;
	    detailScroll.setVisibility(View.GONE);
	    noDataLayout.setVisibility(View.VISIBLE);
	    noDataText = (TextView) findViewById(R.id.tv_noDataFound_description);
	    noDataText.setText(R.string.retry_if_connected);
	    noDataButton.setVisibility(View.VISIBLE);
	    noDataButton.setText(getResources().getString(R.string.retry));
	    noDataButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    loadApplicantDetails("0");
		}
	    });
	}
    }

    /**
     * Show shortlist confirmation dialog
     */
    void showShortlistDialog() {
	// Opens the confirmation overlay that is part of the layout. In a cv search it lists the jobs
	// from Navigator.jobList behind a prompt at position 0; in a job search the spinner's
	// visibility is left as the layout sets it.
	shortlistDialog.setVisibility(View.VISIBLE);
	TextView tv_confirmation_shortlist_msg = (TextView) findViewById(R.id.shortListDialogTitle);
	jobSpinner = (Spinner) findViewById(R.id.shortListDialogSpinner);
	SpannableString ss;
	if (searchType.equals("cv")) {
	    String text=getResources().getString(R.string.shortlist)
		    + " " + applicantName
		    + " "
		    + getResources().getString(R.string.for_applicant_detail);
	    // The applicant name is colored from a fixed character offset: 17 when
	    // Navigator.languageCode is "ar", 10 otherwise. In the second case a 6-letter name is
	    // colored from offset 10 to 16.
	    ss = new SpannableString(text);
	    if(Navigator.languageCode.equals("ar"))
	    {
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.blue_lighter)), 17, applicantName
						.length() + 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	    else
	    {
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.blue_lighter)), 10, applicantName
						.length() + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }


	    jobSpinner.setVisibility(View.VISIBLE);
	    // Add spinner values
	    spinnerItems = new ArrayList<String>();

	    spinnerItems.add(String.valueOf(getResources().getString(R.string.select_job_applicant_detail)));

	    for (Integer index = 0; index < Navigator.jobList.size(); index++) {
		spinnerItems.add(Navigator.jobList.get(index).getTitle());
	    }
	    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
		    this, R.layout.simple_spinner_dropdown_item_employer,
		    spinnerItems);
	    spinnerAdapter
		    .setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
	    jobSpinner.setAdapter(spinnerAdapter);
	    jobSpinner.setSelection(0);
	    jobSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent,
					   View view, int position, long id)
		{
		    jobSpinner
			    .setSelection(position);
		    // parent.getChildAt(0) is the spinner's displayed view, and its text is set black
		    // after each selection. selectedJobIndex keeps the position, which is 0 for the
		    // prompt.
		    TextView tv = (TextView) parent.getChildAt(0);
		    tv.setTextColor(getResources().getColor(R.color.black));
		    selectedJobIndex=position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	    });
	    // With exactly one job, the list holds the prompt plus that job. The job is preselected,
	    // so callShortListApplicant's position-0 check passes without a choice.
	    if(spinnerItems.size()==2)
	    {
		jobSpinner.setSelection(1);
	    }
	} else {
	    String text=getResources().getString(R.string.shortlist)
		    + " " + applicantName;

	    ss = new SpannableString(text);
	    // In a job search the name is colored from just past the shortlist word and its space. If
	    // that word is 9 characters, a 5-letter name spans offsets 10 to 15.
	    ss.setSpan(
		    new ForegroundColorSpan(getResources().getColor(
			    R.color.blue_lighter)), getResources().getString(
			    R.string.shortlist).length() + 1,
		    getResources().getString(R.string.shortlist).length() + 1
			    + applicantName.length(),
		    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	tv_confirmation_shortlist_msg.setText(ss);
    }

    /**
     * Result from internet check
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Runs on return from the network settings screen opened by showNoData. showRetry checks the
	// network itself.
	super.onActivityResult(requestCode, resultCode, data);
	if (requestCode == activityRequestCode) {
	    showRetry();
	}
    }

    /**
     * On Back pressed
     */
    @Override
    public void onBackPressed() {
	// Back first closes an open shortlist overlay and stays on this screen. When the overlay is
	// closed, back leaves with the reverse slide animation.
	if (shortlistDialog.isShown()) {
	    shortlistDialog.setVisibility(View.GONE);
	} else {
	    super.onBackPressed();
	    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
    }

    /**
     * Set up activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Check user
	if (Navigator.session == null) {
	    // Without a user, the activity goes back to the splash screen before any view is inflated.
	    // Fields such as noDataLayout and connectivityMonitor stay null in that case. onStart and
	    // onResume repeat the check because the user can be cleared while the screen is in the
	    // background.
	    Navigator.openSplash(this);
	    finish();
	    return;
	}

	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	setContentView(R.layout.show_applicantdetail);

	// Set up UI
	detailScroll = (ScrollView) findViewById(R.id.applicantDetailScrollView);
	actionBar = (View) findViewById(R.id.actionBar);

	// setupActionBar must run before cvViewButton is disabled below, because it is what assigns
	// that field.
	setupActionBar();
	userNameView = (TextView) findViewById(R.id.tv_user_name);
	noDataLayout = (RelativeLayout) findViewById(R.id.noDataFound_Parent_view);
	noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
	connectivityMonitor = new ScreenTracker();
	bindViews();
	// density is the pixel size of 1 dp, so 84 dp are taken off the screen width. At density 2.0
	// on a 720 px wide screen, contentWidth is 720 - 168 = 552.
	float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
	contentWidth = getWindowManager().getDefaultDisplay().getWidth() - (int)(84 * density) ;

	TextView abHeading = (TextView) findViewById(R.id.ab_heading);
	cvViewButton.setEnabled(false);

	shortlistDialog = (RelativeLayout) findViewById(R.id.dialogParent);

	// The empty listener makes the overlay clickable, so taps on it do not reach the views behind
	// it.
	shortlistDialog.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    }
	});

	TextView shortlistNow = (TextView) findViewById(R.id.shortListDialog_shortlist);
	Navigator.setTextColorForTheme(shortlistNow);

	// Set up action bar
	setupActionBar();
	// Without the "CSE" right set to "Y", the right action icon (the CV button) is hidden. The
	// rights map must contain that key.
	if (Navigator.session.rights.get("CSE")
		.equals("Y") == false) {
	    ((ImageButton) findViewById(R.id.ab_right_icon))
		    .setVisibility(View.GONE);
	}

	// Get applicant from previous screen
	searchType = getIntent().getStringExtra("searchType");
	existingStatus = getIntent().getStringExtra("existingStatus");
	cvId = getIntent().getStringExtra("cvId");
	cvLogId = getIntent().getStringExtra("cvLogId");
	encryptedCvId = getIntent().getStringExtra("cvIdIncrypted");
	// searchType and applicantType are compared with equals, so the caller must put both in the
	// intent. jobId and jobTitle are taken only for a job search.
	if (searchType.equals("job")) {
	    jobId = getIntent().getStringExtra("jid");
	    jobTitle = getIntent().getStringExtra("jobTitle");
	}
	applicantType = getIntent().getStringExtra("applicantType");
	applicantName = getIntent().getStringExtra("applicantName");
	// applicantIndex defaults to 0 when the caller omits it.
	applicantIndex = getIntent().getIntExtra("applicantIndex", 0);

	// Set applicant name
	userNameView.setText(applicantName);

	// Set visibility of rating and comments
	if (searchType.equals("cv") || applicantType.equals("instamatch")) {
	    // The rating and comments block is hidden for a cv search and for instamatch applicants.
	    RelativeLayout rel = (RelativeLayout) findViewById(R.id.rattingBar_CommentsParent);
	    rel.setVisibility(View.GONE);
	}

	downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

	// The receiver queries downloadManager, so that field is set just before registration;
	// onDestroy releases the receiver.
	registerReceiver(downloadReceiver, new IntentFilter(
		DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	// Load applicants detail
	loadApplicantDetails("0");
	// The theme colors are applied after the first request has started; the check reads the
	// Navigator brand and the saved "lang" preference.
	if(Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar"))
	{
	    applyThemeColors();
	}

    }

    /**
     * Destroy download registered receiver
     */
    @Override
    protected void onDestroy() {
	// unregisterReceiver throws IllegalArgumentException for a receiver that was never registered.
	// That happens when onCreate returned early for a missing session, and the catch absorbs it.
	if (downloadReceiver != null) {
	    try {
		unregisterReceiver(downloadReceiver);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	super.onDestroy();
    }

    /**
     * Pause activity
     */
    @Override
    protected void onPause() {
	super.onPause();
	connectivityMonitor.unregister(this);
    }

    @Override
    protected void onResume() {
	super.onResume();
	if (Navigator.session == null) {
	    Navigator.openSplash(this);
	    finish();
	    return;
	}
	// This activity is passed both as the context and as the ConnectivityListener.
	connectivityMonitor.register(this, this);
    }

    @Override
    protected void onStart() {
	super.onStart();
	if (Navigator.session == null) {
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
     * Open email screen
     */
    public void openSendEmail(View v) {
	// The email is checked with Navigator.isValidEmail before ShowSendEmail opens. The ids passed
	// on may be null or "" in a cv search.
	if (Navigator.isValidEmail(Navigator.applicantDetails.getEmail())) {
	    Intent intent = new Intent(this, ShowSendEmail.class);
	    intent.putExtra("cvId", cvId);
	    intent.putExtra("cvLogId", cvLogId);
	    intent.putExtra("jobTitle", jobTitle);
	    intent.putExtra("jid", jobId);
	    startActivity(intent);
	    overridePendingTransition(R.anim.slide_in_right,
		    R.anim.slide_out_left);
	} else {
	    Toast.makeText(getApplicationContext(),
		    getResources().getString(R.string.no_contact_detail_msg_applicant_detail),
		    Toast.LENGTH_LONG).show();
	}
    }

    /**
     * Open whatsapp
     */
    public void openWhatsApp(View v)
    {

	if (!Navigator.applicantDetails.getMobile().equals("")) {
	    // Build message
	    String message="";

	    // A job search names jobTitle in the message; any other search uses one generic text. Both
	    // start with the greeting and the applicant's name and end with the employer's name and
	    // company from Navigator.session.profile.
	    if (searchType.equals("job")) {
		message = getResources().getString(
			R.string.dear_applicant_detail)
			+ " "
			+ Navigator.applicantDetails.getName() + ",";

		message += "\n\n"
			+ getResources().getString(
				R.string.sms_msg_jobs1_applicant_detail) + " "
			+ jobTitle + " "
			+ getResources().getString(
				R.string.sms_msg_jobs2_applicant_detail)
			+ getResources().getString(R.string.thanks_applicant_detail)
			+ Navigator.session.profile.getName() + "\n"
			+ Navigator.session.profile.getCompanyName();
	    } else {
		message = getResources().getString(
			R.string.dear_applicant_detail)
			+ " "
			+ Navigator.applicantDetails.getName() + ",";
		message += getResources().getString(
			R.string.sms_msg_jobs_applicant_detail) + Navigator.session.profile.getName()+ "\n" + Navigator.session.profile.getCompanyName();
	    }


	    PackageManager packageManager = getPackageManager();
	    Intent i = new Intent(Intent.ACTION_VIEW);

	    try {
		String mobile = Navigator.applicantDetails.getMobile();

		if (!Navigator.applicantDetails.getMobile().equals("")) {
		    // The message is URL-encoded as UTF-8, so a space becomes "+" and a comma "%2C"; the
		    // mobile number is inserted as stored. The intent is limited to one package, and if
		    // resolveActivity finds no activity there, the not-available toast is shown.
		    String url = "https://api.whatsapp.com/send?phone="+mobile+"&text=" + URLEncoder.encode(message, "UTF-8");
		    i.setPackage("com.whatsapp");
		    i.setData(Uri.parse(url));
		    if (i.resolveActivity(packageManager) != null) {
			startActivity(i);
		    }else
		    {
			Toast.makeText(
				getApplicationContext(),
				getResources()
					.getString(
						R.string.whats_app_not_available),
				Toast.LENGTH_LONG).show();

		    }
		} else {
		    Toast.makeText(
			    getApplicationContext(),
			    getResources()
				    .getString(
					    R.string.no_contact_detail_msg_applicant_detail),
			    Toast.LENGTH_LONG).show();
		}
	    } catch (Exception e) {
		// Encoding and launch failures are only logged.
		e.printStackTrace();
	    }

	} else {
	    Toast.makeText(
		    getApplicationContext(),
		    getResources().getString(
			    R.string.no_contact_detail_msg_applicant_detail),
		    Toast.LENGTH_LONG).show();
	}
    }

    /**
     * Open comments screen
     */
    public void showComments(View v) {
	// Besides the ids also passed to ShowSendEmail, applicantType and applicantIndex are sent, so
	// both screens receive the same applicant reference.
	Intent intent = new Intent(getApplicationContext(), ShowComments.class);
	intent.putExtra("cvId", cvId);
	intent.putExtra("cvLogId", cvLogId);
	intent.putExtra("jobTitle", jobTitle);
	intent.putExtra("jid", jobId);
	intent.putExtra("applicantType", applicantType);
	intent.putExtra("applicantIndex", applicantIndex);
	startActivity(intent);
	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sms action
     */
    public void smsAction(View v) {
	// The message is built the same way as in openWhatsApp.
	if (!Navigator.applicantDetails.getMobile().equals("")) {

	    String message = "";
	    if (searchType.equals("job")) {
		message = getResources().getString(
			R.string.dear_applicant_detail)
			+ " "
			+ Navigator.applicantDetails.getName() + ",";

		message += "\n\n"
			+ getResources().getString(
				R.string.sms_msg_jobs1_applicant_detail) + " "
			+ jobTitle + " "
			+ getResources().getString(
				R.string.sms_msg_jobs2_applicant_detail)
			+ getResources().getString(R.string.thanks_applicant_detail)
			+ Navigator.session.profile.getName() + "\n"
			+ Navigator.session.profile.getCompanyName();
	    } else {
		message = getResources().getString(
			R.string.dear_applicant_detail)
			+ " "
			+ Navigator.applicantDetails.getName() + ",";
		message += getResources().getString(
			R.string.sms_msg_jobs_applicant_detail) + Navigator.session.profile.getName() + "\n" + Navigator.session.profile.getCompanyName();
	    }

	    String mobile = Navigator.applicantDetails.getMobile();
	    // Before KitKat, the legacy mms-sms type opens the messaging screen. From KitKat on,
	    // SENDTO with an smsto: URI goes to the default SMS app when one exists.
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
	    {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("vnd.android-dir/mms-sms");
		intent.putExtra("address", mobile);
		intent.putExtra("sms_body", message);
		startActivity(intent);
	    }
	    else
	    {
		String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setType("text/plain");
		sendIntent.setData(Uri.parse("smsto:" + mobile));
		sendIntent.putExtra("sms_body", message);
		if (defaultSmsPackageName != null)// Can be null when there is no default; the user then chooses an app
		{
		    sendIntent.setPackage(defaultSmsPackageName);
		}
		startActivity(sendIntent);
	    }

	} else {
	    Toast.makeText(
		    getApplicationContext(),
		    getResources().getString(
			    R.string.no_contact_detail_msg_applicant_detail),
		    Toast.LENGTH_LONG).show();
	}
    }

    /**
     * Async task for running webservice requests
     */
    protected class RequestTask extends
	    AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

	/**
	 * Holds the failure response prepared at the start of doInBackground.
	 */
	public ApiResponse result;

	@Override
	protected ApiResponse doInBackground(Navigator.RequestParams... params) {
	    // Any exception from the client, timeouts and unknown hosts included, returns the prepared
	    // response with status 0 and the server_unreachable message, so onPostExecute takes its
	    // failure branch.
	    try {
		// Prepare the failure result returned if the request throws
		result = new ApiResponse(ShowApplicantDetails.this);
		result.message = Navigator.appContext.getResources().getString(
			R.string.server_unreachable);
		result.status = 0;

		// Run client
		ApiClient apiClient = new ApiClient();
		return apiClient.execute(params[0].method, params[0].url, params[0].params,
			params[0].body);
	    } catch (SocketTimeoutException e) {
		return result;
	    } catch (UnknownHostException e) {
		return result;
	    } catch (Exception e) {
		return result;
	    }
	}

	@Override
	protected void onPostExecute(ApiResponse result) {
	    // Dismiss dialog
	    while (Navigator.waitDialog.isShowing()) {
		Navigator.waitDialog.dismiss();
	    }

	    // Status 11 is the only success code checked here; anything else, including a null result,
	    // goes to the failure branch below. The success branch picks its handler from the shared
	    // Navigator.apiResponse.apiName, while the CV download handler keys on result.action, so
	    // it is reached only when the shared action matches none of the earlier names.
	    if (result != null && result.status == 11) {
		if (Navigator.apiResponse.apiName
			.equals("seekerInfo")) {
		    if (Navigator.applicantDetails != null) {
			// shortlistLabel is looked up before populateDetails because that method writes to it
			// for an applicant who is already shortlisted.
			shortlistLabel = (TextView) findViewById(R.id.tv_shortlist);
			cvViewButton.setVisibility(View.VISIBLE);
			populateDetails();
		    } else {
			showNoDetailFound();
		    }
		} else if (Navigator.apiResponse.apiName
			.equals("monthlist")) {
		    if (Navigator.jobList.size() > 0) {
			showShortlistDialog();
		    } else {
			Toast.makeText(
				getApplicationContext(),
				getResources().getString(R.string.post_job_first_shortList_message_ShowApplicants)
					+ " "
					+ applicantName + ".",
				Toast.LENGTH_LONG).show();
		    }
		} else if (Navigator.apiResponse.apiName
			.equals("shortlistCV")) {
		    // Show success message
		    Toast.makeText(getApplicationContext(), result.message,
			    Toast.LENGTH_LONG).show();
		    ImageView shortlist = (ImageView) findViewById(R.id.action_shortlist);
		    shortlistLabel = (TextView) findViewById(R.id.tv_shortlist);
		    // Outside a cv search, the button is disabled, Navigator.shortlistCount rises by one,
		    // and the entry at applicantIndex is marked "shortlisted" in the applicants or
		    // instamatch list named by applicantType. A cv search only shows the server message.
		    if (!searchType.equals("cv")) {

			shortlist.setEnabled(false);
			shortlistLabel.setText(getResources().getString(R.string.shortlisted));
			Navigator.shortlistCount++;
			if (applicantType.equals("applicant")) {
			    Navigator.applicants.get(applicantIndex).setTitle("shortlisted");
			    Navigator.applicants.get(applicantIndex).setJobCategory("shortlisted");
			}
			if (applicantType.equals("instamatch")) {
			    Navigator.instamatchApplicants.get(applicantIndex).setTitle("shortlisted");
			    Navigator.instamatchApplicants.get(applicantIndex).setJobCategory("shortlisted");
			}

		    }
		} else if (Navigator.apiResponse.apiName
			.equals("rateResume")) {
		    // The bar is reloaded from Navigator.applicantDetails.getRating(). That value becomes
		    // ratingValue and is stored through setGender on the entry at applicantIndex: in
		    // applicants for type "applicant", and in shortlistedApplicants otherwise.
		    RatingBar rating = (RatingBar) findViewById(R.id.ReviewRatingbar);
		    rating.setProgress(Integer
			    .valueOf(Navigator.applicantDetails.getRating()));
		    ratingValue = Navigator.applicantDetails.getRating();
		    if (applicantType.equals("applicant")) {
			Navigator.applicants.get(applicantIndex).setGender(ratingValue);

		    } else {
			Navigator.shortlistedApplicants.get(applicantIndex).setGender(ratingValue);

		    }
		}

		// Download CV
		else if (result.apiName.equals("cvDownload")
			&& result.status == 11) {
		    // A non-empty Navigator.cvUrl opens ShowCVActivity with that URL; an empty one does
		    // nothing.
		    if (!Navigator.cvUrl.equals("")) {

			Navigator.getFileExtension(Navigator.cvUrl);

			try {
			    encodedName = URLEncoder.encode(
				    Navigator.applicantDetails.getName(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			    e.printStackTrace();
			}
			Intent intent = new Intent(ShowApplicantDetails.this, ShowCVActivity.class);
			intent.putExtra("url", Navigator.cvUrl);
			startActivity(intent);
		    }
		}

	    } else {

		if (Navigator.apiResponse.apiName
			.equals("rateResume")) {
		    // A failed rating rolls the bar back to ratingValue and shows the server message.
		    RatingBar rating = (RatingBar) findViewById(R.id.ReviewRatingbar);
		    rating.setProgress(Integer.valueOf(ratingValue));
		    Toast.makeText(getApplicationContext(), result.message,
			    Toast.LENGTH_LONG).show();
		} else if (Navigator.apiResponse.apiName
			.equals("seekerInfo")) {
		    // Only the exact message "CV not Found." counts as a missing CV; any other failed
		    // details load offers a retry.
		    if (Navigator.apiResponse.message
			    .equals("CV not Found.")) {
			showNoDetailFound();
		    } else {
			showRetry();
		    }
		} else if (result.apiName.equals("cvDownload")
			|| result.apiName.equals("shortlist"))
		{
		    Toast.makeText(getApplicationContext(), result.message,
			    Toast.LENGTH_LONG).show();
		}

		// Every failure outside a job search also shows the server_unreachable toast, after any
		// message shown above.
		if (!searchType.equals("job")) {
		    Toast.makeText(
			    getApplicationContext(),
			    getResources().getString(
				    R.string.server_unreachable),
			    Toast.LENGTH_LONG).show();

		}
	    }

	    super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
	    // Cancelling the wait dialog cancels Navigator.currentTask and closes the screen with the
	    // back animation.
	    Navigator.showWaitDialog(ShowApplicantDetails.this, "");
	    Navigator.waitDialog
		    .setOnCancelListener(new DialogInterface.OnCancelListener() {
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
	protected void onCancelled() {
	    // After cancellation the shared HTTP client is shut down. The activity closes only when
	    // the cancelled request was the details load.
	    Navigator.shutdownClient(Navigator.httpClient);
	    if (Navigator.apiResponse.apiName
		    .equals("seekerInfo")) {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	    }
	    super.onCancelled();
	}

    }

    /**
     * Experience item adapter
     */
    public class ExperienceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * items is the list passed to the constructor, here Navigator.applicantDetails.experiences
	 * itself.
	 */
	ArrayList<ContactDetails> items = new ArrayList<ContactDetails>();

	public ExperienceAdapter(Context c, ArrayList<ContactDetails> data) {
	    inflater = LayoutInflater.from(c);
	    items = data;
	}

	@Override
	public int getCount() {
	    return items.size();
	}

	@Override
	public Object getItem(int arg0) {
	    return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
	    // Every row reports id 0.
	    return 0;
	}

	@Override
	public View getView(int index, View v, ViewGroup vg) {
	    ExperienceHolder holder;
	    // A new row view is inflated and its three TextViews cached in its tag; a recycled view
	    // gets them back from that tag.
	    if (v == null) {
		v = inflater.inflate(R.layout.show_applicantdetails_experience_item, null);
		holder = new ExperienceHolder();
		holder.title = (TextView) v
			.findViewById(R.id.experienceTitle);
		holder.subHeading1 = (TextView) v
			.findViewById(R.id.experienceSubHeading1);
		holder.subHeading2 = (TextView) v
			.findViewById(R.id.experienceSubHeading2);
		v.setTag(holder);
	    } else {
		holder = (ExperienceHolder) v.getTag();
	    }
	    ContactDetails item = items.get(index);

	    // Set values
	    holder.title.setText(item.getAddress());
	    holder.subHeading1.setText(item.getName());

	    String content = "";

	    // The second line joins city and zip, then adds email and phone in brackets: city "A", zip
	    // "B", email "e" and phone "p" give "A, B (e-p)". The phone appears only when the email is
	    // non-empty.
	    if (!item.getCity().equals("")) {
		content = item.getCity();
	    }

	    if (!item.getZip().equals("")) {
		if (!content.equals("")) {
		    content += ", " + item.getZip();
		} else {
		    content = item.getZip();
		}
	    }

	    if (!item.getEmail().equals("")) {
		String details = "";
		if (!item.getEmail().equals("")) {
		    details = item.getEmail();
		}
		if (!item.getPhone().equals("")) {
		    if (details.equals("")) {
			details = item.getPhone();
		    } else {
			details += "-" + item.getPhone();
		    }
		}

		if (!content.equals("")) {
		    content += " (" + details + ")";
		} else {
		    content = details;
		}
	    }

	    holder.subHeading2.setText(content);

	    return v;
	}

	class ExperienceHolder {
	    TextView title;
	    TextView subHeading1;
	    TextView subHeading2;
	}
    }

    /**
     * Education item adapter
     */
    public class EducationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Same ownership as in ExperienceAdapter: items is Navigator.applicantDetails.educations
	 * itself.
	 */
	ArrayList<EducationItem> items = new ArrayList<EducationItem>();

	public EducationAdapter(Context c, ArrayList<EducationItem> data) {
	    inflater = LayoutInflater.from(c);
	    items = data;
	}

	@Override
	public int getCount() {
	    return items.size();
	}

	@Override
	public Object getItem(int arg0) {
	    return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
	    return 0;
	}

	@Override
	public View getView(int index, View v, ViewGroup vg) {
	    EducationHolder holder;
	    if (v == null) {
		v = inflater.inflate(R.layout.show_applicantdetails_education_item, null);
		holder = new EducationHolder();
		holder.title = (TextView) v
			.findViewById(R.id.educationTitle);
		holder.subheading1 = (TextView) v
			.findViewById(R.id.educationSubheading1);
		holder.subheading2 = (TextView) v
			.findViewById(R.id.educationSubheading2);

		v.setTag(holder);
	    } else {
		holder = (EducationHolder) v.getTag();
	    }

	    EducationItem item = items.get(index);

	    // Set values
	    String content;



	    // The title uses the degree title, or the degree level if there is none, and then appends
	    // the major: level "L" and major "M" with no title give "L, M".
	    if (!item.getDegreeTitle().equals("")) {
		content = item.getDegreeTitle();
	    } else if (!item.getDegreeLevel().equals("")) {
		content = item.getDegreeLevel();
	    } else {
		content = "";
	    }

	    if (!item.getMajor().equals("")) {
		if (!content.equals("")) {
		    content += ", " + item.getMajor();
		} else {
		    content = item.getMajor();
		}
	    }

	    holder.title.setText(content);

	    // An empty institute hides the first subheading.
	    if (item.getInstitute().equals("")) {
		holder.subheading1.setVisibility(View.GONE);
	    } else {
		holder.subheading1.setText(item.getInstitute());
	    }

	    // The second line is city, country and completion year: "C", "K" and "2010" give "C, K
	    // (2010)", while a year alone shows as "2010".
	    if (!item.getCity().equals("")) {
		content = item.getCity();
	    } else {
		content = "";
	    }

	    if (!item.getCountry().equals("")) {
		if (!content.equals("")) {
		    content += ", " + item.getCountry();
		} else {
		    content = item.getCountry();
		}
	    }

	    if (!item.getCompletionYear().equals("")) {
		if (!content.equals("")) {
		    content += " (" + item.getCompletionYear() + ")";
		} else {
		    content = item.getCompletionYear();
		}
	    }

	    holder.subheading2.setText(content);

	    return v;
	}

	class EducationHolder {
	    TextView title;
	    TextView subheading1;
	    TextView subheading2;
	}
    }

}
