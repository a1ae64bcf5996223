/*
 * Shows the profile of one employer company, fetched from a REST endpoint and laid out in a
 * scrolling detail screen. onCreate checks for a session, builds the action bar and sliding menu,
 * reads the company id and default-company flag from the launching intent, then calls
 * loadCompanyDetails, which starts a FetchCompanyTask. That task shows Navigator's shared wait
 * dialog and runs the request in the background; a status of 11 makes populateCompanyDetails fill
 * the views from Navigator.companyDetails and Navigator's parallel code/label lists, and any other
 * status closes the screen. The edit button opens the update screen with request code 1, and a
 * RESULT_OK reply closes this screen.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShowCompanyDetails extends Activity {

	SlidingMenu slidingMenu;
	TextView companyNameView;
	TextView ceoNameView;
	TextView hrNameView;
	TextView jobDesignationView;
	TextView industryView;
	TextView productView;
	TextView ownershipTypeView;
	TextView descriptionView;
	TextView countryView;
	TextView phoneView;
	TextView noOfOfficesView;
	TextView noOfEmployeesView;
	TextView locationView;

	TextView nationalityView;
	LinearLayout nationalityLayout;

	LinearLayout companyDetailsParentLayout;

	/**
	 * Read from the "company_id" intent extra in onCreate and appended to the details endpoint
	 * path.
	 */
	String companyId = null;
	/**
	 * From the "isDefaultCompany" extra; the edit button can only be shown when this is true.
	 */
	Boolean isDefaultCompany = false;

	private ImageButton editButton;

	String placeholder = "";

	/**
	 * Called from onCreate only for one brand value or when the stored "lang" preference is "ar";
	 * it recolours the action bar blue.
	 */
	@SuppressLint("NewApi")
	private void applyActionBarTheme() {
		findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(
				R.color.blue));
	}

	/**
	 * Builds a GET request to the details endpoint and starts it as an AsyncTask stored in
	 * Navigator.currentTask, so the wait dialog's cancel listener can cancel it.
	 */
	public void loadCompanyDetails() {
		if (Navigator.isNetworkAvailable(this)) {
			// Clears the shared response holder before a new request is issued.
			Navigator.apiResponse.reset();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject requestBody = new JSONObject();

			params.add(new BasicNameValuePair("appKey", Navigator.appKey));
			params.add(new BasicNameValuePair("appId", Navigator.appId));
			params.add(new BasicNameValuePair("user_id",
					Navigator.session.getUserId()));
			// The URL is the resource prefix plus the id plus a slash. For example, id "42" gives
			// prefix + "42/"; a null id is concatenated as the text "null".
			String plainApi = getResources().getString(
					R.string.rest_employer_companyDetails)
					+ companyId + "/";
			// Both branches produce the same string as plainApi.
			String api = "";
			if (companyId != null)
				api = getResources().getString(
						R.string.rest_employer_companyDetails)
						+ companyId + "/";
			else
				api = getResources().getString(
						R.string.rest_employer_companyDetails)
						+ companyId + "/";

			try {
				Navigator.RequestParams requestParams = new Navigator.RequestParams();

				requestParams.method = "GET";
				requestParams.url = api;
				requestParams.params = params;
				requestParams.body = requestBody;
				// Records the URL in shared state before the task starts.
				Navigator.lastRequestUrl = plainApi;
				Navigator.currentTask = new FetchCompanyTask()
						.execute(requestParams);

			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(),
						R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
		} else {
			// No request is made here when the network check fails; the screen stays open.
			Toast.makeText(
					getApplicationContext(),
					getResources()
							.getString(R.string.network_not_available),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Looks up the value views from the inflated layout, so it must run after setContentView. The
	 * title lookups are held only in locals.
	 */
	void bindViews() {
		this.companyNameView = ((TextView) findViewById(R.id.companyName));
		this.ceoNameView = ((TextView) findViewById(R.id.ceoName));
		this.hrNameView = ((TextView) findViewById(R.id.hrName));
		this.jobDesignationView = ((TextView) findViewById(R.id.jobDesignation));
		this.industryView = ((TextView) findViewById(R.id.industry));
		this.productView = ((TextView) findViewById(R.id.product));
		this.ownershipTypeView = ((TextView) findViewById(R.id.ownershipType));
		this.descriptionView = ((TextView) findViewById(R.id.description));
		this.countryView = ((TextView) findViewById(R.id.country));
		this.phoneView = ((TextView) findViewById(R.id.phone));
		this.noOfOfficesView = ((TextView) findViewById(R.id.noOfOffices));
		this.noOfEmployeesView = ((TextView) findViewById(R.id.noOfEmployees));
		this.locationView = ((TextView) findViewById(R.id.location));

		TextView companyNameTitle = (TextView) findViewById(R.id.companyNameTitle);
		TextView ceoTitle = (TextView) findViewById(R.id.ceoNameTitle);
		TextView hrTitle = (TextView) findViewById(R.id.hrNameTitle);
		TextView jobDesTitle = (TextView) findViewById(R.id.jobDesignationTitle);
		TextView indTitle = (TextView) findViewById(R.id.industryTitle);
		TextView prodTitle = (TextView) findViewById(R.id.productTitle);
		TextView ownerShipTitle = (TextView) findViewById(R.id.ownershipTypeTitle);
		TextView descriptionTitle = (TextView) findViewById(R.id.descriptionTitle);
		TextView countryTitle = (TextView) findViewById(R.id.countryTitle);
		TextView phoneTitle = (TextView) findViewById(R.id.PhoneTitle);
		TextView noOfOfficesTitle = (TextView) findViewById(R.id.noOfOfficesTitle);
		TextView noOfemployeeTitle = (TextView) findViewById(R.id.noOfEmployeesTitle);
		TextView locationTitle = (TextView) findViewById(R.id.locationTitle);
	}

	/**
	 * Must run before onCreate touches editButton, since this is where the field is assigned. The
	 * left icon acts as back, and the right icon is the edit action.
	 */
	public void setupActionBar() {
		ImageButton menuButton = (ImageButton) findViewById(R.id.ab_left_icon);
		editButton = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView actionBarHeading = (TextView) findViewById(R.id.ab_heading);
		Navigator.tintIconForTheme(editButton);
		actionBarHeading.setText(getResources().getString(
				R.string.company_detail_heading));
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		editButton.setVisibility(View.VISIBLE);
		editButton.setImageResource(R.drawable.job_edit);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShowCompanyDetails.this,
						ShowUpdateCompany.class);
				// Request code 1 is matched in onActivityResult; an OK result from the update
				// screen closes this screen.
				startActivityForResult(intent, 1);
				// Activity transition
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		// configure the SlidingMenu
		slidingMenu = new SlidingMenu(this);
		// The menu is attached to the window, but sliding is disabled below, so it only opens
		// through explicit toggle calls such as those in leftMenuClick.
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
	 * Runs on the UI thread from onPostExecute after a status-11 response. It reads
	 * Navigator.companyDetails rather than the task's response object.
	 */
	public void populateCompanyDetails() {
		// onCreate has already hidden the button when this is not the default company; this
		// shows it only when the session's manageCompany permission is "Y", and hides it otherwise.
		if (isDefaultCompany
				&& Navigator.session.rights.get("manageCompany").equals(
						"Y"))
			editButton.setVisibility(View.VISIBLE);
		else
			editButton.setVisibility(View.INVISIBLE);

		companyDetailsParentLayout.setVisibility(View.VISIBLE);

		// The nationality views are looked up here but not filled.
		nationalityLayout = (LinearLayout) findViewById(R.id.ll_nationality);
		nationalityView = (TextView) findViewById(R.id.tv_nationality);

		companyNameView = (TextView) findViewById(R.id.companyName);
		ceoNameView = (TextView) findViewById(R.id.ceoName);
		hrNameView = (TextView) findViewById(R.id.hrName);
		jobDesignationView = (TextView) findViewById(R.id.jobDesignation);
		industryView = (TextView) findViewById(R.id.industry);
		productView = (TextView) findViewById(R.id.product);
		ownershipTypeView = (TextView) findViewById(R.id.ownershipType);
		descriptionView = (TextView) findViewById(R.id.description);
		countryView = (TextView) findViewById(R.id.country);
		phoneView = (TextView) findViewById(R.id.phone);
		noOfOfficesView = (TextView) findViewById(R.id.noOfOffices);
		noOfEmployeesView = (TextView) findViewById(R.id.noOfEmployees);
		locationView = (TextView) findViewById(R.id.location);

		ceoNameView.setText(Navigator.companyDetails.getCeoName());
		hrNameView.setText(Navigator.companyDetails.getHrName());

		// A missing value or the literal text "null" in any case, such as "NULL", hides the title,
		// the value and its divider line instead of printing it.
		if (Navigator.companyDetails.getCompanyName() != null
				&& !Navigator.companyDetails.getCompanyName()
						.equalsIgnoreCase("null")) {
			companyNameView.setText(Navigator.companyDetails.getCompanyName());
		} else {
			findViewById(R.id.companyNameTitle).setVisibility(View.GONE);
			companyNameView.setVisibility(View.GONE);
			findViewById(R.id.companyNameLine).setVisibility(View.GONE);
		}
		if (Navigator.companyDetails.getJobDesignation() != null
				&& !Navigator.companyDetails.getJobDesignation()
						.equalsIgnoreCase("null")) {
			jobDesignationView.setText(Navigator.companyDetails
					.getJobDesignation());
		} else {
			findViewById(R.id.jobDesignationTitle).setVisibility(View.GONE);
			jobDesignationView.setVisibility(View.GONE);
			findViewById(R.id.jobDesignationLine).setVisibility(View.GONE);
		}
		// Industry, ownership, country and employee count are stored as ids and shown through
		// parallel lists: the index of the id in the value list selects the label at that index.
		// For example, an id found at index 2 shows names.get(2). An id not found gives -1 and
		// leaves the view's text unchanged.
		int industryIndex = Navigator.industryCodes
				.indexOf(Navigator.companyDetails.getIndustryId());
		if (industryIndex != -1) {
			industryView.setText(Navigator.industryNames.get(industryIndex));
		}
		productView.setText(Navigator.companyDetails.getProduct());
		locationView.setText(Navigator.companyDetails.getLocation());

		// Comparing the Integer with -1 unboxes it, so this is a value comparison.
		Integer ownershipIndex = Navigator.ownershipTypeValues
				.indexOf(Navigator.companyDetails.getOwnershipId());
		if (ownershipIndex != -1) {
			ownershipTypeView.setText(Navigator.ownershipTypeLabels
					.get(ownershipIndex));
		}
		descriptionView.setText(Navigator.companyDetails.getDescription());
		Integer countryIndex = Navigator.countryIds
				.indexOf(Navigator.companyDetails.getCountryId());
		if (countryIndex != -1) {
			countryView.setText(Navigator.countryNames.get(countryIndex));
		}
		phoneView.setText(Navigator.companyDetails.getPhone());
		noOfOfficesView.setText(Navigator.companyDetails.getNoOfOffices());
		Integer empCountIndex = Navigator.employeeCountValues
				.indexOf(Navigator.companyDetails.getNoOfEmployeesId());
		if (empCountIndex != -1) {
			noOfEmployeesView.setText(Navigator.employeeCountNames
					.get(empCountIndex));
		}
	}

	/**
	 * Handler for the sliding-menu entries. It first restarts MainActivity with CLEAR_TOP, which
	 * removes activities above it, and finishes this screen; it then dispatches on the clicked
	 * view's id to the matching Navigator opener. Ids not listed do nothing beyond the restart.
	 */
	public void leftMenuClick(View v) {

		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // To clean up all
															// activities
		startActivity(intent);
		this.finish();
		switch (v.getId()) {
		case R.id.myJobsMenuOption:
			Navigator.openShowJobs(this, slidingMenu);
			break;
		case R.id.postJobsMenuOption:
			Navigator.openPostJob(this, slidingMenu);
			break;
		case R.id.showCartOption:
			Navigator.openCart(this, slidingMenu);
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
		case R.id.contactUsMenuOption:
			// These three entries toggle the menu closed before opening their target; the others
			// pass the menu to the opener as is.
			slidingMenu.toggle();
			Navigator.openFeedback(ShowCompanyDetails.this, slidingMenu);
			break;
		case R.id.showInvoices:
			slidingMenu.toggle();
			Navigator.openInvoices(ShowCompanyDetails.this, slidingMenu);
			break;
		case R.id.showCreditDetails:
			slidingMenu.toggle();
			Navigator.openCreditDetails(ShowCompanyDetails.this, slidingMenu);
			break;
		case R.id.logOutMenuOption:
			Navigator.logoutToLogin(this, slidingMenu);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				try {
					finish();
					// Activity transition
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				} catch (Exception ex) {
					Toast.makeText(
							getApplicationContext(),
							"There is some problem with this picture, Please choose another.",
							Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Activity transition
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
			return;
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.show_companydetailslayout);
		// The action bar is set up before bindViews and before the editButton visibility check
		// below, because editButton is only assigned in setupActionBar.
		setupActionBar();
		bindViews();
		// The industry and employee-count lookup lists are loaded before the fetch, because
		// populateCompanyDetails maps ids through them.
		Navigator.loadIndustries();
		Navigator.loadEmployeeCounts();

		companyDetailsParentLayout = (LinearLayout) findViewById(R.id.companyDetailsParent);

		this.companyNameView = (TextView) findViewById(R.id.companyName);
		this.ceoNameView = (TextView) findViewById(R.id.ceoName);
		this.hrNameView = (TextView) findViewById(R.id.hrName);
		this.jobDesignationView = (TextView) findViewById(R.id.jobDesignation);

		Intent intent = getIntent();
		// The launching intent must carry extras; getExtras() is dereferenced directly.
		companyId = intent.getExtras().getString("company_id");
		isDefaultCompany = intent.getExtras().getBoolean("isDefaultCompany");

		if (!isDefaultCompany)
			editButton.setVisibility(View.INVISIBLE);

		// With no network the screen shows a toast and finishes at once. Execution still continues
		// to the theme check below.
		if (Navigator.isNetworkAvailable(this))
			loadCompanyDetails();
		else {
			Toast.makeText(
					getApplicationContext(),
					getResources()
							.getString(R.string.network_not_available),
					Toast.LENGTH_LONG).show();
			this.finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}

		if (Navigator.getBrand(this).equals("mihnati")
				|| Navigator.appPrefs.getString("lang", "").equals("ar")) {
			applyActionBarTheme();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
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

	/**
	 * Sends the text from Navigator.currentJob as plain text to any app that accepts ACTION_SEND.
	 */
	public void shareJob(View view) {
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT, Navigator.currentJob.getShareText());
		share.setType("text/plain");
		startActivity(share);
	}

	/**
	 * Runs one API call off the UI thread. The result is handed to onPostExecute, which decides
	 * whether to populate the screen or close it.
	 */
	protected class FetchCompanyTask extends
			AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
		// Fallback result returned when the request fails
		public ApiResponse response;

		/**
		 * Before the call it prepares a fallback response with status 0 and the "server
		 * unreachable" message. Any exception, including timeouts and unknown hosts, returns that
		 * fallback, so onPostExecute sees a non-11 status and closes the screen.
		 */
		protected ApiResponse doInBackground(Navigator.RequestParams... params) {
			ApiClient apiClient;

			try {
				response = new ApiResponse(ShowCompanyDetails.this);
				response.message = Navigator.appContext.getResources()
						.getString(R.string.server_unreachable);
				response.status = 0;
				apiClient = new ApiClient();
				return apiClient.execute(params[0].method, params[0].url,
						params[0].params, params[0].body);
			} catch (SocketTimeoutException ste) {
			} catch (UnknownHostException uhe) {
			} catch (Exception ex) {
			}

			return response;
		}

		/**
		 * Dismisses the shared wait dialog, repeating until isShowing reports false. A null
		 * response skips both outcomes and leaves the screen open.
		 */
		protected void onPostExecute(ApiResponse response) {

			while (Navigator.waitDialog.isShowing()) {
				Navigator.waitDialog.dismiss();
			}

			if (response != null) {
				// 11 is the status this screen treats as success; anything else, including the
				// fallback's 0, finishes the activity with a toast.
				if (response.status == 11) {
					populateCompanyDetails();
				} else {
					ShowCompanyDetails.this.finish();
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.server_unreachable),
							Toast.LENGTH_LONG).show();
				}
			}

			super.onPostExecute(response);
		}

		/**
		 * On cancellation, onPostExecute is not called, so the shared HTTP client is shut down
		 * here instead.
		 */
		protected void onCancelled() {
			Navigator.shutdownClient(Navigator.httpClient);
			super.onCancelled();
		}

		/**
		 * Shows the shared wait dialog before the request. Cancelling the dialog cancels whatever
		 * task is in Navigator.currentTask and closes this screen.
		 */
		protected void onPreExecute() {
			Navigator.showWaitDialog(ShowCompanyDetails.this, "");
			Navigator.waitDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AsyncTask<Navigator.RequestParams, Integer, ApiResponse> currentTask = Navigator.currentTask;
							if (currentTask != null)
								currentTask.cancel(true);
							ShowCompanyDetails.this.finish();
							// Activity transition
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
						}
					});
			super.onPreExecute();
		}
	}

}
