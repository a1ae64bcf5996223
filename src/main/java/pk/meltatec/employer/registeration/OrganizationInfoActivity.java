/*
 * Collects an employer's organization details (company name, industry, employee count, country,
 * city, sales area, role and an optional coupon), merges them with personal details saved earlier
 * in shared preferences, and posts a registration request. onCreate binds views, fills the
 * spinners from Navigator's static lists, wires keyboard-hiding listeners and then restores a
 * draft that saveOrganizationInfo wrote on back press. Picking a city runs fetchCityAreas, which
 * reuses RegisterTask for a GET; onPostExecute tells the two requests apart by the apiName
 * "areacity" and either fills the sales-area spinner or opens JobPostActivity after a registration
 * with status 11. Validation treats position 0 of each spinner as nothing chosen, and the
 * callbacks share state through the fields below and Navigator's static lists.
 */
package pk.meltatec.employer.registeration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.meltatec.employer.ApiClient;
import pk.meltatec.employer.ApiResponse;
import pk.meltatec.employer.Navigator;
import pk.meltatec.employer.R;

public class OrganizationInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * JSON text read from "personalInfo" in MeltatecEmployeePrefs; bindViews takes the email,
	 * names and mobile number for the request body from it.
	 */
	String personalInfo = "";
	String email = "", unusedE = "", cnic = "", password = "";
	String unusedH = "";
	String firstName;
	String lastName = "";
	String mobileNo = "";
	String unusedL = "";
	/**
	 * Holds the message for the first failed check in validateAndRegister; each later check sets
	 * it only while no earlier check has failed.
	 */
	String errorMessage;
	/**
	 * hiddenEdit is a focus target: moving focus to it away from orgNameEdit lets the keyboard be
	 * hidden before a spinner opens.
	 */
	EditText orgNameEdit, otherAreaEdit, hiddenEdit;
	Spinner industrySpinner, salesAreaSpinner, roleSpinner,
			citySpinner, countrySpinner;
	private Spinner employeeSpinner;
	ImageButton  nextButton;
	SharedPreferences prefs;
	ArrayList<String> native_industries;
	ArrayList<String> values_industries;
	private ViewGroup couponButtonLayout;
	private CheckBox couponCheckBox;
	private EditText couponField;
	private boolean showCoupon;
	private boolean hasSalesAreas;
	private String couponShow;
	private String couponNo;
	/**
	 * String forms of spinner positions read back from the saved draft; restoreOrganizationInfo
	 * turns an empty value into "0" so Integer.valueOf can parse it.
	 */
	String industry_position = "";
	String companyName = "";
	String originCompany_position = "";
	String unusedO = "", unusedN = "";
	/**
	 * Spinner positions read during validation; each one indexes the Navigator code list of the
	 * same spinner, so the display list and the code list must stay in the same order.
	 */
	Integer industryPosition = 0, cityPosition = 0, countryPosition = 0;
	Integer salesAreaPosition = 0;
	/**
	 * Saved sales-area position copied from salesAreaId by the country listener;
	 * setupSalesAreaSpinner reselects it only when it is above 1, otherwise it selects position 0.
	 */
	Integer salesAreaSelection = 0, rolePosition = 0;

	/**
	 * These hold different kinds of value depending on who set them last: restoreOrganizationInfo
	 * stores saved positions such as "3" in countryId, cityId and salesAreaId, while
	 * validateAndRegister overwrites them with codes from the Navigator lists or with area text.
	 */
	String salesAreaId = "", industryId = "", cityId = "";
	String countryId = "", roleId = "";
	ArrayList<String> cityNames, cityIds;
	private int employeePosition;
	/**
	 * Value from Navigator.employeeCountValues after validation, or a saved position after
	 * restore; it stays null until one of them runs.
	 */
	private String employeeCount;
	/**
	 * Kept in a field so the country listener can call notifyDataSetChanged after
	 * Navigator.loadCities refills Navigator.cityNames, the list this adapter wraps.
	 */
	private ArrayAdapter<String> cityAdapter;

	/**
	 * isFirstCitySelection makes the city listener skip its first callback, so setting up the
	 * spinner does not start a city-area request; cityAreasCancelled is set when the wait dialog
	 * of a city-area request is cancelled and makes validation skip the sales-area spinner check;
	 * otherAreaVisible comes from the draft and tells the country listener to reopen the free-text
	 * area field.
	 */
	public boolean isFirstCitySelection = true, cityAreasCancelled = false,
			otherAreaVisible = false;
	/**
	 * Set by fetchCityAreas; the wait dialog's cancel listener compares it with the city-area URL
	 * to decide whether to reset the city spinner.
	 */
	String cityAreasUrl = "";

	/**
	 * Bind views to component
	 */
	private void bindViews() {
		// Needs setContentView to have run first, since every findViewById here depends on the
		// organization_information layout.
		orgNameEdit = (EditText) findViewById(R.id.edt_org_name);
		hiddenEdit = (EditText) findViewById(R.id.edt_hide);
		otherAreaEdit = (EditText) findViewById(R.id.edt_org_otherSalesAreas);
		countrySpinner=(Spinner) findViewById(R.id.sp_org_country);
		orgNameEdit.requestFocus();
		industrySpinner = (Spinner) findViewById(R.id.sp_org_industry);
		citySpinner = (Spinner) findViewById(R.id.sp_org_city);
		employeeSpinner = (Spinner) findViewById(R.id.sp_no_employer);
		couponButtonLayout = (ViewGroup) findViewById(R.id.customDialog_buttonLayout);
		couponField = (EditText) findViewById(R.id.edt_coupon);

		couponCheckBox = (CheckBox) findViewById(R.id.tv_coupon);

		salesAreaSpinner = (Spinner) findViewById(R.id.sp_org_salesCityAreas);
		roleSpinner = (Spinner) findViewById(R.id.sp_org_your_role);

		nextButton = (ImageButton) findViewById(R.id.btn_next);
		prefs = getSharedPreferences("MeltatecEmployeePrefs", MODE_PRIVATE);
		nextButton.setOnClickListener(this);

		// showCoupon and hasSalesAreas are set in onCreate before bindViews, so these visibility
		// choices use the values fixed there.
		if (showCoupon) {
			couponButtonLayout.setVisibility(View.VISIBLE);
		} else {
			couponButtonLayout.setVisibility(View.GONE);
		}

		if (!hasSalesAreas) {
			otherAreaEdit.setVisibility(View.GONE);
			salesAreaSpinner.setVisibility(View.GONE);
		}

		// Fills Navigator's static lists; the copies below and every adapter in setupSpinners read
		// them, so these loads have to come first.
		Navigator.loadIndustries();
		Navigator.loadCountries();
		Navigator.loadEmployeeCounts();
		Navigator.loadJobRoles();

		// Any JSONException in the block below, such as a missing key, is only printed; fields
		// read before the failing key keep their new values and the rest keep their defaults (""
		// or, for firstName, null).
		personalInfo = getPersonalInfo(this);

		try {
			JSONObject j = new JSONObject(personalInfo);
			email = j.getString("email");
			// The password is not part of the saved JSON; it comes from a static field of
			// AccountInfoActivity.
			password = AccountInfoActivity.enteredPassword;
			firstName = j.getString("firstname");
			lastName = j.getString("lastname");
			mobileNo = j.getString("completeMobileNo");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The CNIC is read only for brands other than "mihnati"; validateAndRegister adds it to
		// the body under the same condition.
		if (!Navigator.getBrand(this).equals("mihnati")) {
			cnic = getCnic(this);
		}

		// ArrayList.clone makes shallow copies, so the hint that setupSpinners writes into
		// native_industries at position 0 leaves Navigator.industryNames unchanged.
		cityNames = (ArrayList<String>) Navigator.cityNames.clone();
		cityIds = (ArrayList<String>) Navigator.cityCodes.clone();
		native_industries = (ArrayList<String>) Navigator.industryNames.clone();
		values_industries = (ArrayList<String>) Navigator.industryCodes.clone();

	}

	/***
	 * Register Task
	 * 
	 */
	protected class RegisterTask extends
			AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

		/**
		 * Preset in doInBackground with status 0 and the server_unreachable text; this object is
		 * returned only when the request throws.
		 */
		public ApiResponse response;

		/**
		 * Runs off the main thread. On success it returns ApiClient's result directly; on any
		 * exception it returns the preset response with its message replaced by the exception's
		 * message.
		 */
		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... params) {
			try {
				response = new ApiResponse(OrganizationInfoActivity.this);
				response.status = 0;
				response.message = Navigator.appContext.getResources().getString(
						R.string.server_unreachable);
				// Calling helper method for the request
				ApiClient service = new ApiClient();

				// Only the first RequestParams argument is used; callers in this class always pass
				// exactly one.
				return service.execute(params[0].method, params[0].url,
						params[0].params, params[0].body);

			} catch (ParseException e) {
				response.message = e.getMessage();
			} catch (SocketTimeoutException e) {
				response.message = e.getMessage();
			} catch (UnknownHostException e) {
				response.message = e.getMessage();
			} catch (IOException e) {
				response.message = e.getMessage();
			} catch (Exception e) {
				response.message = e.getMessage();
			}

			return response;
		}

		/**
		 * Runs on the main thread. The apiName and toast messages come from the static
		 * Navigator.apiResponse, not from the response argument, so both request kinds depend on
		 * that shared object being current.
		 */
		@Override
		protected void onPostExecute(ApiResponse response) {
			// Dismiss Waiting Dialog

			while (Navigator.waitDialog.isShowing()) {
				Navigator.waitDialog.dismiss();
			}

			if (response != null) {

				if (response.status == 11) {
					// A status 11 answer to the city-area request fills the sales-area spinner
					// only when sales areas are enabled and at least one area came back; every
					// other status 11 answer is treated as a finished registration.
					if (Navigator.apiResponse.apiName.equals("areacity")) {
						if (hasSalesAreas) {
							if (Navigator.cityAreas.size() > 0) {
								setupSalesAreaSpinner();
							}
						}
					} else {

						// Registration successful - go to Job Posts
						Navigator.clearPrefs(OrganizationInfoActivity.this);

						Navigator
								.insertEmail(Navigator.session.profile
										.getEmail());
						// Registration succeeded: prefs are cleared, the profile email is stored
						// through Navigator.insertEmail and the job-post screen opens with a slide
						// transition.
						Intent i = new Intent(getApplicationContext(),
								JobPostActivity.class);

						// The promo counter is written to the default shared preferences, not to
						// "MeltatecEmployeePrefs".
						if (Navigator.promoMessages != null && Navigator.promoMessages.size() > 0) {

							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							prefs.edit().putInt("promoDialogCount", 1).commit();

						}
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				} else {
					// The preset server_unreachable message marks a thrown request; statuses 3, 0,
					// 15 and 6 show the same toast, and any other failing status shows nothing in
					// this chain.
					if (Navigator.appContext.getResources()
							.getString(R.string.server_unreachable).equals(response.message)) {
						Toast toast = Toast.makeText(
								getApplicationContext(), Navigator.apiResponse.message,
								Toast.LENGTH_LONG);
						toast.show();
					} else if (response.status == 3) {

						Toast toast = Toast.makeText(
								getApplicationContext(), Navigator.apiResponse.message,
								Toast.LENGTH_LONG);
						toast.show();

					} else if (response.status == 0) {
						Toast toast = Toast.makeText(
								getApplicationContext(), Navigator.apiResponse.message,
								Toast.LENGTH_LONG);
						toast.show();
					} else if (response.status == 15) {

						Toast toast = Toast.makeText(
								getApplicationContext(), Navigator.apiResponse.message,
								Toast.LENGTH_LONG);
						toast.show();

					} else if (response.status == 6) {
						Toast toast = Toast.makeText(
								getApplicationContext(), Navigator.apiResponse.message,
								Toast.LENGTH_LONG);
						toast.show();

					}

				}

				// A failed city-area request sets the city back to position 0, which runs the city
				// listener's position 0 branch: the area list is cleared and both sales-area views
				// are hidden.
				if (Navigator.apiResponse.apiName.equals("areacity")) {

					if (response.status != 11) {
						citySpinner.setSelection(0);
						Toast toast = Toast.makeText(
								getApplicationContext(), Navigator.apiResponse.message,
								Toast.LENGTH_LONG);
						toast.show();

					}

				} else {
					if (Navigator.appContext.getResources()
							.getString(R.string.server_unreachable).equals(response.message)) {

						Toast toast = Toast.makeText(
								getApplicationContext(), Navigator.apiResponse.message,
								Toast.LENGTH_LONG);
						toast.show();
					}

				}

			} else {
				// doInBackground returns null only when ApiClient.execute itself returns null,
				// because the exception path returns the preset object.
				Toast toast = Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.server_unreachable),
						Toast.LENGTH_LONG);
				toast.show();
			}
			super.onPostExecute(response);
		}

		@Override
		protected void onCancelled() {
			// Runs after cancel(true) from the wait dialog's cancel listener; the shared HTTP
			// client is shut down through Navigator.
			Navigator.shutdownClient(Navigator.httpClient);
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// Show please wait dialog
			Navigator.showWaitDialog(OrganizationInfoActivity.this, "");

			// Cancelling the wait dialog cancels whatever task is stored in Navigator.currentTask,
			// which both callers set right after execute.
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					// While the last started request is the city-area one, cancelling also marks
					// the areas as cancelled and returns the city spinner to its hint, so
					// validation does not demand an area that never loaded.
					if (cityAreasUrl
							.equals(getResources()
									.getString(
											R.string.rest_employer_city_areas))) {
						cityAreasCancelled = true;
						citySpinner.setSelection(0);

					}

					if (Navigator.currentTask != null) {
						Navigator.currentTask.cancel(true);
					}
				}
			});
			super.onPreExecute();
		}

	}

	/**
	 * Validate controls and register
	 */
	private void validateAndRegister() {// Validate all

		// Checks run in a fixed order (name, industry, employees, country, city, sales area,
		// free-text area, role); the first failure's message is kept and shown as one toast, while
		// coupon problems toast at once and return.
		Boolean error = false;
		// Without a network the server_unreachable message is shown and nothing else runs.
		if (Navigator.isNetworkAvailable(this)) { // check network connection
			// Clears the shared response before the request, since onPostExecute branches on its
			// apiName and a previous city-area response would otherwise still be there.
			Navigator.apiResponse.reset();
			companyName = orgNameEdit.getText().toString();
			// No trimming is done, so a name of only spaces such as "  " passes this check.
			if (companyName.equals("")) {
				error = true;
				EditText organizationName = orgNameEdit;
				errorMessage = getResources().getString(
						R.string.organization_name_spinner)
						+ " "
						+ getResources().getString(
								R.string.isRequire_message_register_validation);
				organizationName.getId();

			}

			// set Industry
			if (Navigator.industryNames.size() > 1) {
				industryPosition = industrySpinner.getSelectedItemPosition();

				if (industryPosition != 0) {
					// The spinner shows native_industries, a copy in the same order, so position 3
					// maps to Navigator.industryCodes.get(3).
					industryId = Navigator.industryCodes.get(industryPosition);
				}
				if (industryPosition == 0 && !error) {

					error = true;
					industrySpinner.getId();
					errorMessage = getResources().getString(
							R.string.org_industry_field_register_validation)
							+ " "
							+ getResources()
									.getString(
											R.string.isRequire_message_register_validation);
				}
			}

			// set No of Employers/Employees

			if (Navigator.employeeCountNames.size() > 1) {
				employeePosition = employeeSpinner.getSelectedItemPosition();

				if (employeePosition != 0) {
					employeeCount = Navigator.employeeCountValues.get(employeePosition);
				}
				if (employeePosition == 0 && !error) {

					error = true;
					employeeSpinner.getId();
					errorMessage = getResources().getString(
							R.string.no_employee_field_post_job_1_validation)
							+ " "
							+ getResources()
									.getString(
											R.string.isRequire_message_register_validation);
				}
			}

			// Set Country
			if (Navigator.countryNames.size() > 1) {
				countryPosition = countrySpinner.getSelectedItemPosition();

				if (countryPosition != 0) {
					// Replaces any saved position that restoreOrganizationInfo left in countryId
					// with the real country code.
					countryId = Navigator.countryIds.get(countryPosition);
				}
				if (countryPosition == 0 && !error) {

					error = true;
					countrySpinner.getId();
					errorMessage = getResources().getString(
							R.string.country_field_post_job_1_validation)
							+ " "
							+ getResources()
									.getString(
											R.string.isRequire_message_register_validation);
				}
			}
			
			// Set Cities
			if (Navigator.cityNames.size() > 1) {
				cityPosition = citySpinner.getSelectedItemPosition();

				if (cityPosition != 0) {
					cityId = Navigator.cityCodes.get(cityPosition);
				}
				if (cityPosition==0 && !error) {
					
					error = true;
					citySpinner.getId();
					errorMessage = getResources().getString(
							R.string.org_city_field_register_validation)
							+ " "
							+ getResources()
									.getString(
											R.string.isRequire_message_register_validation);
				}
			}
			// Set sales areas
			if (hasSalesAreas) {
				// The area spinner is checked only when a city is chosen, areas were loaded, their
				// request was not cancelled and the free-text field is hidden.
				if (cityPosition != 0) {

					if (Navigator.cityAreas.size() >= 1) {
						if (!cityAreasCancelled
								&& otherAreaEdit.getVisibility() != View.VISIBLE) {

							salesAreaPosition = salesAreaSpinner
									.getSelectedItemPosition();

							if (salesAreaPosition != 0) {
								// The value taken is the entry of Navigator.cityAreaBodies at that
								// position, the same list the spinner displays; it is sent as
								// areaName.
								salesAreaId = Navigator.cityAreaBodies
										.get(salesAreaPosition);
							}

							if (salesAreaPosition == 0 && !error) {
								error = true;

								salesAreaSpinner.getId();
								errorMessage = getResources()
										.getString(
												R.string.org_sales_area_field_register_validation)
										+ " "
										+ getResources()
												.getString(
														R.string.isRequire_message_register_validation);

							}
						}

					}

				}
			}

			// Set other sales areas
			if (hasSalesAreas) {
				// When the free-text area field is showing, its raw text replaces salesAreaId and
				// an empty value is an error.
				if (otherAreaEdit.getVisibility() == View.VISIBLE) {// other is
																	// visible
					salesAreaId = otherAreaEdit.getText().toString();
					if (salesAreaId.equals("")) {// no text validation
						if (!error) {
							error = true;
							EditText organizationName = orgNameEdit;
							errorMessage = getResources()
									.getString(
											R.string.org_other_area_field_register_validation)
									+ " "
									+ getResources()
											.getString(
													R.string.isRequire_message_register_validation);
							organizationName.getId();
						}
					}
				}
			}

			// set role
			rolePosition = roleSpinner.getSelectedItemPosition();

			if (rolePosition != 0) {
				roleId = Navigator.jobRoleCodes.get(rolePosition);
			}
			if (rolePosition == 0 && !error) {

				error = true;
				roleSpinner.getId();
				errorMessage = getResources().getString(
						R.string.org_your_role_field_register_validation)
						+ " "
						+ getResources()
								.getString(
										R.string.isRequire_message_register_validation);
			}

			// set coupon
			if (showCoupon) {
				// Coupon checks apply only with the box ticked. The empty check trims, but the
				// length check counts the untrimmed text: "ABC12" (5 characters) is rejected,
				// while "  AB  " (6) passes. The support number comes from Navigator.featuresPrefs
				// with call_us_msg_payment_option as the fallback.
				if (couponCheckBox.isChecked()) {

					if (couponField.getText().toString().trim().equals("")) {
						String msg = getString(
								R.string.coupon_field_empty_register_validation,
								getString(R.string.support_email_address),
								Navigator.featuresPrefs.getString("support_number",
										getString(R.string.call_us_msg_payment_option)));

						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_LONG).show();
						return;
					}

					else if (couponField.length() < 6) {
						String msg = getString(
								R.string.coupon_field_register_validation,
								getString(R.string.support_email_address),
								Navigator.featuresPrefs.getString("support_number",
										getString(R.string.call_us_msg_payment_option)));

						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			if (error) {
				Toast toast = Toast.makeText(getApplicationContext(),
						errorMessage, Toast.LENGTH_LONG);
				toast.show();
			} else {
				if (!error) {
					// appKey and appId travel in the params list of the request; fetchCityAreas
					// sends the same pair.
					ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
					headers.add(new BasicNameValuePair("appKey",
							Navigator.appKey));
					headers.add(new BasicNameValuePair("appId", Navigator.appId));

					// A JSONException is only printed, and the partly filled object is still sent
					// below.
					JSONObject j = new JSONObject();
					try {
						// Only the sent name is HTML-encoded; for example "A&B" is sent as
						// "A&amp;B". The saved draft keeps the raw text.
						String companyEdttext = TextUtils.htmlEncode(companyName);
						j.put("email", email);
						j.put("password", password);
						j.put("firstname", firstName);
						j.put("lastname", lastName);
						j.put("mobile", mobileNo);
						j.put("industry", industryId);
						// employeeCount is null when the employee list has no real entries and no
						// draft was restored; org.json drops a key put with a null value, so
						// no_of_employee is then absent.
						j.put("no_of_employee", employeeCount);
						// Sent whenever coupons are shown, ticked or not; unticking the box
						// empties the field.
						if (showCoupon) {
							j.put("voucher_code", couponField.getText()
									.toString().trim());
						}
						j.put("company_name", companyEdttext);
						 j.put("jobDesignation", roleId);
						j.put("country", countryId);
						j.put("city", cityId);
						// areaName is the chosen area text when areas were loaded and the
						// free-text field is hidden, the trimmed free text when that field is
						// visible, and absent otherwise.
						if (hasSalesAreas) {
							if (Navigator.cityAreas.size() > 0
									&& otherAreaEdit.getVisibility() != View.VISIBLE) {

								j.put("areaName", salesAreaId);
							} else if (otherAreaEdit.getVisibility() == View.VISIBLE) {
								j.put("areaName", otherAreaEdit.getText()
										.toString().trim());
							}
						}
						if (!Navigator.getBrand(this).equals("mihnati")) {
							j.put("NIC", cnic);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {

						Navigator.RequestParams params = new Navigator.RequestParams();
						params.method = "POST";
						params.url = getResources().getString(
								R.string.rest_employer_register);
						params.params = headers;
						params.body = j;
						// The running task is stored so the wait dialog's cancel listener can
						// cancel it.
						Navigator.currentTask = new RegisterTask().execute(params);
					} catch (Exception e) {
						Toast toast = Toast.makeText(getApplicationContext(),
								R.string.server_unreachable, Toast.LENGTH_LONG);
						toast.show();
					}
				}

			}

		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					getResources()
							.getString(R.string.server_unreachable),
					Toast.LENGTH_LONG);
			toast.show();
		}

	}

	/**
	 * Applies the "mihnati" brand look by swapping the title background, the next button image and
	 * the tutorial step image; onCreate calls it after all other setup.
	 */
	@SuppressLint("NewApi")
	private void applyMihnatiTheme() {
		findViewById(R.id.layout_title).setBackgroundDrawable(
				getResources().getDrawable(R.color.blue));
		nextButton.setImageResource(R.drawable.selector_sign_up_next_btn);
		ImageView tutorialImage = (ImageView) findViewById(R.id.tutorialmage);
		tutorialImage.setImageResource(R.drawable.one_selected_a);
	}


	/**
	 * Setup Sales Area Spinner
	 */
	private void setupSalesAreaSpinner() {
		// Called when city areas arrive or when the country listener restores a saved area; it
		// shows the spinner, hides the free-text field and the keyboard, then slides the spinner
		// in.
		salesAreaSpinner.setVisibility(View.VISIBLE);
		otherAreaEdit.setVisibility(View.GONE);

		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		setInAnimationToView(salesAreaSpinner);
		// Navigator.cityAreaBodies is loaded before the adapter is built on it.
		Navigator.loadCityAreas();

		// The adapter wraps Navigator.cityAreaBodies itself, so the list filled by loadCityAreas
		// is what the spinner shows and what validation indexes.
		ArrayAdapter<String> subAreasAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.cityAreaBodies);
		subAreasAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		salesAreaSpinner.setAdapter(subAreasAdapter);

		if (Navigator.cityAreaBodies.size() > 1 && salesAreaSelection > 1) {
			// salesAreaId is parsed as a position here. For example, "3" selects the fourth entry
			// of Navigator.cityAreaBodies.
			salesAreaSpinner.setSelection(Integer.valueOf(salesAreaId));

		} else {

			salesAreaSpinner.setSelection(0);
		}

		salesAreaSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {

						salesAreaSpinner.setSelection(pos);

						if (pos > 0) {
							// The first child of the spinner is the view showing the current
							// choice; real choices are drawn black and the hint gray.
							TextView salesAreaTextView = (TextView) parent
									.getChildAt(0);
							salesAreaTextView.setTextColor(getResources()
									.getColor(R.color.black));

							// An entry whose headline is the string "0" swaps the spinner for an
							// empty free-text field; validation then reads that field instead of
							// the spinner.
							if (Navigator.cityAreaHeadlines.get(pos).equals("0")) {
								salesAreaSpinner.setVisibility(View.GONE);

								otherAreaEdit.setVisibility(View.VISIBLE);
								otherAreaEdit.setText("");
							}

						} else {
							TextView salesAreaTextView = (TextView) parent
									.getChildAt(0);
							salesAreaTextView.setTextColor(getResources()
									.getColor(R.color.gray));
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});
	}

	/**
	 * Setup City Spinner
	 */
	private void setupCitySpinner() {
		// Wraps Navigator.cityNames directly rather than a copy, so cities loaded for a new
		// country appear after notifyDataSetChanged; getView draws the hint at position 0 gray.
		cityAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.cityNames) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				if (position == 0) {

					((TextView) v).setTextColor(getResources().getColor(
							R.color.gray));

				} else {

					((TextView) v).setTextColor(getResources().getColor(
							R.color.black));

				}

				return v;
			}
		};
		cityAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);

		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				citySpinner.setSelection(pos);

				if (hasSalesAreas) {
					if (pos > 0) {

						// The first callback, fired when the spinner is set up or restored, is
						// skipped; any later pick clears old areas, hides both area views, resets
						// the saved selection and fetches areas for that city, e.g. picking
						// position 2 fetches for Navigator.cityCodes.get(2).
						if (!isFirstCitySelection) {// if city has been changed
							// reset values

							Navigator.cityAreas.clear();
							salesAreaSpinner.setVisibility(View.GONE);

							otherAreaEdit.setVisibility(View.GONE);
							salesAreaSelection = 0;
							fetchCityAreas(Navigator.cityCodes.get(pos));// fetch
																	// JSON

						}

					} else if (pos == 0) {
						// Choosing the hint clears areas without a request; this is also the path
						// taken when a failed or cancelled city-area request resets the city to 0.
						Navigator.cityAreas.clear();

						salesAreaSpinner.setVisibility(View.GONE);

						otherAreaEdit.setVisibility(View.GONE);

					}

					isFirstCitySelection = false;

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Setup Spinners with controls
	 */
	public void setupSpinners() {

		if (showCoupon) {
			// Switches the window to resize mode when the coupon field is touched, so the keyboard
			// does not cover it; returning false keeps the normal touch handling.
			couponField.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {

							getWindow()
									.setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
							return false;
						}

					});
		}

		// setup Industry spinner

		native_industries.set(0, getResources().getString(
				R.string.organization_industry_spinner));
		// Only the copy gets the industry hint at position 0; restoreOrganizationInfo later builds
		// its own adapter on Navigator.industryNames, which keeps its original first entry.
		ArrayAdapter<String> industriesAdapter;
		industriesAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, native_industries);
		industriesAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		industrySpinner.setAdapter(industriesAdapter);
		industrySpinner.setSelection(0);
		industrySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {

						industrySpinner.setSelection(pos);

						if (pos > 0) {
							TextView industryTextView = (TextView) parent
									.getChildAt(0);
							industryTextView.setTextColor(getResources()
									.getColor(R.color.black));
						} else {
							TextView industryTextView = (TextView) parent
									.getChildAt(0);
							industryTextView.setTextColor(getResources()
									.getColor(R.color.gray));
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// setup No of Employer spinner

		Navigator.employeeCountNames.set(0, getResources().getString(
				R.string.organization_no_employer_spinner));
		// Unlike industries, the hint is written into the static Navigator.employeeCountNames list
		// itself, so every user of that list sees it.
		ArrayAdapter<String> employeeAdapter;
		employeeAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.employeeCountNames);
		employeeAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		employeeSpinner.setAdapter(employeeAdapter);
		employeeSpinner.setSelection(0);
		employeeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {

						employeeSpinner.setSelection(pos);

						if (pos > 0) {
							TextView employeeTextView = (TextView) parent
									.getChildAt(0);
							employeeTextView.setTextColor(getResources()
									.getColor(R.color.black));
						} else {
							TextView employeeTextView = (TextView) parent
									.getChildAt(0);
							employeeTextView.setTextColor(getResources()
									.getColor(R.color.gray));
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		
		// setup Country spinner

				Navigator.countryNames.set(0, getResources().getString(
						R.string.selectCountry));
				// The country hint is likewise written into the static Navigator.countryNames
				// list.
				ArrayAdapter<String> countryAdapter;
				countryAdapter = new ArrayAdapter<String>(this,
						R.layout.spinner_item_centered_withoutbg, Navigator.countryNames) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View v = super.getView(position, convertView, parent);

						if (position == 0) {

							((TextView) v).setTextColor(getResources().getColor(
									R.color.gray));

						} else {

							((TextView) v).setTextColor(getResources().getColor(
									R.color.black));

						}

						return v;
					}
				};
				countryAdapter
						.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
				countrySpinner.setAdapter(countryAdapter);
				
				// Starts on the entry whose id equals Navigator.defaultCountryId instead of on the
				// hint.
				int countryPos = Navigator.countryIds.indexOf(Navigator.defaultCountryId);
				 
				countrySpinner.setSelection(countryPos);		
				countrySpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view,
									int pos, long id) {

								countrySpinner.setSelection(pos);

									// countryId is compared with the position as text. After a
									// restore it holds the saved position, e.g. "3", so
									// reselecting position 3 keeps the city and area; any other
									// value resets the city to the hint and clears countryId and,
									// with sales areas, salesAreaId and both area views.
									if (!countryId.equals(String
											.valueOf(pos))) {


										citySpinner.setSelection(0);
										countryId = "";
										if (hasSalesAreas) {
											salesAreaId = "";
											salesAreaSpinner
													.setVisibility(View.GONE);

											otherAreaEdit
													.setVisibility(View.GONE);
										}
									}
									
									// Reloads Navigator.cityNames for the chosen country and
									// refreshes the city adapter; cityAdapter has to exist before
									// this listener first runs.
									String selectedCountryId = Navigator.countryIds.get(pos);
									
									
									 Navigator.loadCities(selectedCountryId);
									
									cityAdapter.notifyDataSetChanged();

					
									// The id "-100" disables the city spinner and sets it to the
									// hint; any other id enables it.
									if(!selectedCountryId.equals("-100")){
										citySpinner.setEnabled(true);
										// A non-empty cityId here comes from the draft; the saved
										// free-text area is put back when otherAreaVisible is set,
										// otherwise a saved spinner position is reapplied through
										// setupSalesAreaSpinner if areas are already loaded.
										if (!cityId.equals("")) {



											if (hasSalesAreas) {
												if (otherAreaVisible) {

													otherAreaEdit
															.setVisibility(View.VISIBLE);
													otherAreaEdit
															.setText(salesAreaId);

												} else if (Navigator.cityAreaBodies.size() > 1
														&& !salesAreaId.equals("")
														&& otherAreaEdit
																.getVisibility() != View.VISIBLE) {

													salesAreaSelection = Integer
															.valueOf(salesAreaId);

													setupSalesAreaSpinner();
												}
											}
										}

									}
									else{
										citySpinner.setEnabled(false);
										citySpinner.setSelection(0);
									}
									


							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

		// setup Your Role spinner

		ArrayAdapter<String> jobRolesAdapter;
		// The role labels are used as they are; no hint text is substituted at position 0 here.
		jobRolesAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.jobRoleLabels);
		jobRolesAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		roleSpinner.setAdapter(jobRolesAdapter);
		roleSpinner.setSelection(0);
		roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				roleSpinner.setSelection(pos);
				if (pos > 0) {
					TextView roleView = (TextView) parent.getChildAt(0);
					roleView.setTextColor(getResources().getColor(R.color.black));
				} else {
					TextView roleView = (TextView) parent.getChildAt(0);
					roleView.setTextColor(getResources().getColor(R.color.gray));
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Called last so the city spinner gets its adapter and listener after the country spinner,
		// whose listener refreshes cityAdapter.
		setupCitySpinner();

		if (showCoupon) {
			couponCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton v,
								boolean isChecked) {

							// restoreOrganizationInfo tags the box before calling
							// setChecked(true); this listener consumes that one event and removes
							// the tag, so a restore neither moves focus nor clears the restored
							// coupon text.
							if (v.getTag(R.id.tv_coupon) != null
									&& (Boolean) v.getTag(R.id.tv_coupon) == true) {

								v.setTag(R.id.tv_coupon, null);

								return;
							}

							if (isChecked) {

								couponField.setVisibility(View.VISIBLE);
								couponField.requestFocus();

							} else {

								// Unticking hides the field and empties it, so a hidden coupon is
								// never sent with old text.
								couponField.setVisibility(View.GONE);
								couponField.clearFocus();
								couponField.setText("");

							}

						}
					});

			couponField.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}

	}

	/**
	 * Fetch city areas according to city Id
	 * 
	 * @param cityId
	 */
	public void fetchCityAreas(String cityId) {

		// Offline, this shows network_not_available, unlike validateAndRegister, which shows
		// server_unreachable.
		if (Navigator.isNetworkAvailable(getApplicationContext())) {
			ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
			headers.add(new BasicNameValuePair("appKey", Navigator.appKey));
			headers.add(new BasicNameValuePair("appId", Navigator.appId));
			if (cityId != null) {
				if (!cityId.equals("0") && !cityId.equals("")) {
					// cityId is omitted when it is null, "0" or empty.
					headers.add(new BasicNameValuePair("cityId", cityId));
				}

			}

			// Stored before the task starts so the wait dialog's cancel listener can recognise
			// this request.
			cityAreasUrl = getResources().getString(
					R.string.rest_employer_city_areas);

			try {

				Navigator.RequestParams params = new Navigator.RequestParams();
				params.method = "GET";
				params.url = cityAreasUrl;
				params.params = headers;
				params.body = null;
				// Reset for each new request, so an earlier cancel no longer makes validation skip
				// the area check.
				cityAreasCancelled = false;
				Navigator.currentTask = new RegisterTask().execute(params);
			} catch (Exception e) {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.server_unreachable, Toast.LENGTH_LONG);
				toast.show();
			}

		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.network_not_available, Toast.LENGTH_LONG);
			toast.show();
		}

	}

	/**
	 * Save Organization Info Persistent Storage.
	 */
	public void saveOrganizationInfo() {

		// Stores spinner positions, not codes, as JSON under "organizationInfo";
		// restoreOrganizationInfo reads the same keys and reapplies them as positions.
		JSONObject j = new JSONObject();
		try {
			j.put("industryPos", industrySpinner.getSelectedItemPosition());
			j.put("company_name", orgNameEdit.getText().toString());
			j.put("originCompanyPos", roleSpinner.getSelectedItemPosition());
			j.put("countryPos", countrySpinner.getSelectedItemPosition());
			j.put("cityPos", citySpinner.getSelectedItemPosition());
			j.put("employeePos", employeeSpinner.getSelectedItemPosition());
			if (showCoupon) {
				j.put("coupon_no", couponField.getText().toString().trim());
				// "Y" when the coupon field is visible or the box is ticked, "N" otherwise.
				if (couponField.getVisibility() == View.VISIBLE
						|| couponCheckBox.isChecked()) {
					j.put("isCouponShow", "Y");// n - no, y-
												// yes
				} else {
					j.put("isCouponShow", "N");
				}
			}

			if (hasSalesAreas) {
				// Three cases: a chosen area spinner stores its position (e.g. 4) with the flag
				// false; a visible, non-empty free-text field stores its text with the flag true;
				// anything else stores "" with the flag false.
				if (citySpinner.getSelectedItemPosition() > 0
						&& salesAreaSpinner.getVisibility() == View.VISIBLE
						&& salesAreaSpinner.getSelectedItemPosition() > 0) {
					j.put("citySalesAreasPos",
							salesAreaSpinner.getSelectedItemPosition());
					j.put("isOtherEditTextVisible", false);
				} else if (citySpinner.getSelectedItemPosition() > 0
						&& otherAreaEdit.getVisibility() == View.VISIBLE
						&& !otherAreaEdit.getText().toString().equals("")) {

					j.put("isOtherEditTextVisible", true);
					j.put("citySalesAreasPos", otherAreaEdit.getText()
							.toString());

				} else {

					j.put("citySalesAreasPos", "");
					j.put("isOtherEditTextVisible", false);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String job = j.toString();

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("organizationInfo", job);
		// commit writes synchronously, so the draft is on disk before the activity finishes.
		editor.commit();

	}

	/**
	 * Hide soft keyboard
	 * 
	 * @param view
	 */
	public void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// get cnic from saved shared preference persistent storage
	public String getCnic(Context context) {
		SharedPreferences settings1 = context.getSharedPreferences(
				"MeltatecEmployeePrefs", Context.MODE_PRIVATE);
		// Returns null when no CNIC was saved; the other two getters below do the same for their
		// keys.
		return settings1.getString("cnic", null);
	}

	// get saved organization info from shared preference persistent storage
	public String getSavedOrganizationInfo(Context context) {
		SharedPreferences settings1 = context.getSharedPreferences(
				"MeltatecEmployeePrefs", Context.MODE_PRIVATE);
		return settings1.getString(
				"organizationInfo", null);
	}

	// get saved personal info from shared preference persistent storage
	public String getPersonalInfo(Context context) {
		SharedPreferences settings1 = context.getSharedPreferences(
				"MeltatecEmployeePrefs", Context.MODE_PRIVATE);
		return settings1.getString("personalInfo",
				null);
	}

	/**
	 * method set keyboard context click listeners
	 */
	protected void setHideKeyboardListeners() {
		// Each spinner gets the same touch handler: on ACTION_DOWN, if the name field has focus,
		// focus moves to hiddenEdit and the keyboard closes; returning false lets the spinner
		// still open.
		industrySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				if (arg1 != null) {
					if (arg1.getAction() == MotionEvent.ACTION_DOWN) { // spinner
						// clicked

						if (orgNameEdit.isFocused()) {

							hiddenEdit.requestFocus(); // request focus
							InputMethodManager imm = (InputMethodManager) OrganizationInfoActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									hiddenEdit.getWindowToken(), 0);

						}

					}
				}
				return false;
			}

		});

		employeeSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				if (arg1 != null) {
					if (arg1.getAction() == MotionEvent.ACTION_DOWN) { // spinner
						// clicked

						if (orgNameEdit.isFocused()) {

							hiddenEdit.requestFocus(); // request focus
							InputMethodManager imm = (InputMethodManager) OrganizationInfoActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									hiddenEdit.getWindowToken(), 0);

						}

					}
				}
				return false;
			}

		});
		countrySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				if (arg1 != null) {
					if (arg1.getAction() == MotionEvent.ACTION_DOWN) { // spinner
						// clicked

						if (orgNameEdit.isFocused()) {

							hiddenEdit.requestFocus(); // request focus
							InputMethodManager imm = (InputMethodManager) OrganizationInfoActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									hiddenEdit.getWindowToken(), 0);

						}

					}
				}
				return false;
			}

		});

		citySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				if (arg1 != null) {
					if (arg1.getAction() == MotionEvent.ACTION_DOWN) { // spinner
						// clicked

						if (orgNameEdit.isFocused()) {

							hiddenEdit.requestFocus(); // request focus
							InputMethodManager imm = (InputMethodManager) OrganizationInfoActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									hiddenEdit.getWindowToken(), 0);

						}

					}
				}
				return false;
			}

		});

		salesAreaSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				if (arg1 != null) {
					if (arg1.getAction() == MotionEvent.ACTION_DOWN) { // spinner
						// clicked

						if (orgNameEdit.isFocused()) {

							hiddenEdit.requestFocus(); // request focus
							InputMethodManager imm = (InputMethodManager) OrganizationInfoActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									hiddenEdit.getWindowToken(), 0);

						}

					}
				}
				return false;
			}

		});

		roleSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1 != null) {
					if (arg1.getAction() == MotionEvent.ACTION_DOWN) { // spinner
						// clicked
						if (orgNameEdit.isFocused()) {
							hiddenEdit.requestFocus();
							InputMethodManager imm = (InputMethodManager) OrganizationInfoActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									hiddenEdit.getWindowToken(), 0);

						}

					}
				}
				return false;
			}

		});

		// The Done key does the same focus move and keyboard hide; returning false keeps the
		// default editor action handling.
		orgNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hiddenEdit.requestFocus();

					InputMethodManager imm = (InputMethodManager) OrganizationInfoActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(hiddenEdit.getWindowToken(), 0);

				}

				return false;
			}
		});
	}

	/**
	 * Restore saved organization info
	 */
	public void restoreOrganizationInfo() {
		// Restores in two passes: the first reads the JSON into fields, the second applies them to
		// the views.
		String job = getSavedOrganizationInfo(this);

		if (job != null && !job.equals("")) {
			// set saved values
			try {
				JSONObject j = new JSONObject(job);
				// get values from JSON

				industry_position = j.getString("industryPos");
				companyName = j.getString("company_name");
				originCompany_position = j.getString("originCompanyPos");
				countryId= j.getString("countryPos");
				employeeCount = j.getString("employeePos");
				// getString throws for a missing key, which skips every later read in this block;
				// a draft saved without the coupon keys, for example, leaves cityId at its
				// previous value.
				couponNo = j.getString("coupon_no");
				couponShow = j.getString("isCouponShow");
				cityId = j.getString("cityPos");
				if (industry_position.equals("")) {
					industry_position = "0";
				}
				if (employeeCount.equals("")) {
					employeeCount = "0";
				}

				if (showCoupon) {
					if (couponShow.equalsIgnoreCase("Y")) { // yes

						couponField.setVisibility(View.VISIBLE);
						couponCheckBox.setTag(R.id.tv_coupon, true);
						couponCheckBox.setChecked(true);
						if (couponNo != null
								&& !couponNo.equalsIgnoreCase("null")) {
							if (!couponNo.equalsIgnoreCase("")) {

								couponField.setText(couponNo);
							}

						}

					} else {

						couponField.setVisibility(View.GONE);

					}

				}
				if (originCompany_position.equals("")) {
					originCompany_position = "0";
				}
				if(countryId.equals("")){
					countryId="0";
				}
				if (cityId.equals("")) {
					cityId = "0";
				}
				if (hasSalesAreas) {
					// salesAreaId becomes either a spinner position or the free text, depending on
					// isOtherEditTextVisible, and is read later by the country listener.
					otherAreaVisible = j.getBoolean("isOtherEditTextVisible");

					if (Integer.valueOf(cityId) > 0) {
						if (!j.getString("citySalesAreasPos").equals("")) {
							salesAreaId = j.getString("citySalesAreasPos");

						} else {
							salesAreaId = "0";
						}

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				// Each spinner with a saved position above 0 gets a fresh adapter over its
				// Navigator list and is set to that position; the listeners attached in
				// setupSpinners stay in place and run for these selections.
				orgNameEdit.setText(companyName);

				if (Integer.valueOf(originCompany_position) > 0) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.spinner_item_centered_withoutbg,
							Navigator.jobRoleLabels);

					adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
					roleSpinner.setAdapter(adapter);
					roleSpinner.setSelection(Integer
							.valueOf(originCompany_position));

				}
				if (Integer.valueOf(industry_position) > 0) {

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.spinner_item_centered_withoutbg,
							Navigator.industryNames);

					adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
					industrySpinner.setAdapter(adapter);
					industrySpinner.setSelection(Integer
							.valueOf(industry_position));

				}
				if (Integer.valueOf(employeeCount) > 0) {

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.spinner_item_centered_withoutbg,
							Navigator.employeeCountNames);

					adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
					employeeSpinner.setAdapter(adapter);
					employeeSpinner.setSelection(Integer
							.valueOf(employeeCount));

				}
				// Selecting the saved country runs the country listener, which finds countryId
				// equal to the position and keeps the restored city and area.
				if (Integer.valueOf(countryId) > 0) {

					
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.spinner_item_centered_withoutbg,
							Navigator.countryNames) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View v = super.getView(position, convertView, parent);

							if (position == 0) {

								((TextView) v).setTextColor(getResources().getColor(
										R.color.gray));

							} else {

								((TextView) v).setTextColor(getResources().getColor(
										R.color.black));

							}

							return v;
						}
					};

					adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
					countrySpinner.setAdapter(adapter);
					countrySpinner.setSelection(Integer
							.valueOf(countryId));

				}

				if (Integer.valueOf(cityId) > 0) {

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.spinner_item_centered_withoutbg,
							Navigator.cityNames) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View v = super.getView(position, convertView, parent);

							if (position == 0) {

								((TextView) v).setTextColor(getResources().getColor(
										R.color.gray));

							} else {

								((TextView) v).setTextColor(getResources().getColor(
										R.color.black));

							}

							return v;
						}
					};

					adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
					citySpinner.setAdapter(adapter);
					citySpinner.setSelection(Integer
							.valueOf(cityId));

				}
				
			} catch (NumberFormatException e) {
				// A non-numeric saved value ends the restore at that spinner, and spinners after
				// it keep their defaults.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		// The draft is written on back navigation after the base class handles the press, so
		// returning to this screen later can restore it.
		saveOrganizationInfo();
	}

	@Override
	public void onClick(View v) {
		// nextButton is the only view registered with this listener, so any click means validate
		// and register.
		validateAndRegister();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);
		// Without a session the screen goes to the splash and closes before any view is set up;
		// onStart and onResume make the same check.
		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
			return;

		}
		
		// Both flags are fixed here and must be set before bindViews, which reads them for view
		// visibility.
		showCoupon = true;
		hasSalesAreas = true;
		setContentView(R.layout.organization_information);
		bindViews();
		setupSpinners();
		setHideKeyboardListeners();
		// Runs after setupSpinners because it replaces adapters and relies on the listeners
		// already attached to reapply saved cities and areas.
		restoreOrganizationInfo();

		if (Navigator.getBrand(this).equals("mihnati")) {
			applyMihnatiTheme();
		}

	}// onCreate()

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}// onDestroy()

	// Show keyboard on resume while the organization name is empty
	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.session != null) {

			// The 50 ms delay gives the name field time to be attached and focused before the
			// keyboard is requested.
			if (orgNameEdit.getText().length() == 0) { // it means it is fresh
														// activity. keyboard
														// has to be opened to
														// enter

				orgNameEdit.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(orgNameEdit, 0);
					}
				}, 50);

			}

		} else {
			Navigator.openSplash(this);
			finish();
		}

	}// onResume()

	@Override
	protected void onStart() {
		super.onStart();

		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();

		}

	}// onStart()

	@Override
	protected void onStop() {
		super.onStop();
	}// onStop()

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Set in animation to view
	 * 
	 * @param v
	 */
	public void setInAnimationToView(View v) {
		// animations
		if (v != null) {
			Animation inAnim = AnimationUtils.loadAnimation(v.getContext(),
					R.anim.slide_in_bottom);
			// setAnimation only attaches the animation; it plays when the view is next drawn.
			v.setAnimation(inAnim);
		}
	}

	/**
	 * show soft keyboard after screen established
	 * 
	 * @param view
	 */
	public void showSoftKeyboard(View view) {

		// The keyboard is requested only if the view actually took focus.
		if (view.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}

	}
}
