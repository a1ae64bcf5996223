/*
 * Edits an employer's company profile. onCreate fills the spinners from lists held in Navigator
 * and preselects each one from Navigator.companyDetails. The country spinner decides which city
 * and address fields are shown. capturePhoto and onActivityResult store a picked or captured image
 * path in _path. updateCompany checks the fields in a fixed order, builds a JSON body and sends it
 * as a PUT through UpdateCompanyTask, which closes the screen with RESULT_OK when the response
 * status is 11.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form Activity whose fields are filled from Navigator's static lists and companyDetails. Every
 * spinner's position 0 is a prompt row that counts as "nothing chosen".
 */
@SuppressWarnings({ "deprecation" })
public class ShowUpdateCompany extends Activity {
	TextView update, cancel;
	EditText companyEditText, ceoNameEditText, hrEditText,
			ceoCnicEditText, productEditText, descriptionEditText,
			phoneEditText;
	EditText cityField, hiddenEditText;
	ScrollView scrollView;
	Spinner ownershipSpinner, industrySpinner, originSpinner,
			officesSpinner, employeesSpinner, citySpinner,
			areaSpinner, countrySpinner, jobRoleSpinner;
	// Copies of the city names and city ids, kept in step by index so that a city spinner position
	// picks the matching id.
	ArrayList<String> cityNames, cityIds;
	String placeholder = "";
	ImageView photoView;
	Uri fileUri;
	// Absolute path of the image to upload. An empty string means no new photo, so updateCompany
	// falls back to existingPhoto.
	String _path = "";
	// File name, under external storage, that the camera is told to write its capture to.
	protected String _picturePath = "user_picture.jpg";
	EditText cityEditText, addressEditText;
	// Sent as the photo field only when _path is empty and this string is not empty.
	String existingPhoto="";

	// Requires a live Navigator.session. The lists Navigator loads here must be ready before the
	// adapters wrap them, and the prefill from companyDetails runs only after every spinner has
	// its adapter.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a session the activity opens the splash screen and returns before any layout or
		// list work, so none of the view fields are ever set.
		if (Navigator.session == null) {
			Navigator.openSplash(ShowUpdateCompany.this);
			ShowUpdateCompany.this.finish();
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.show_updatecompany);

		update = (TextView) findViewById(R.id.update);
		cancel = (TextView) findViewById(R.id.cancel);
		// bindViews looks up the text fields here, and the lines below look them up again. Both
		// lookups return the same views from this layout.
		setActionBar();
		bindViews();
		// These loads come before the job-role, ownership and office adapters are built from the
		// matching Navigator lists.
		Navigator.loadJobRoles();
		Navigator.loadOwnershipTypes();
		Navigator.loadOfficeCounts();

		jobRoleSpinner = (Spinner) findViewById(R.id.sp_org_your_role);
		hiddenEditText = (EditText) findViewById(R.id.edt_hide);
		scrollView = (ScrollView) findViewById(R.id.mScrollView);
		companyEditText = (EditText) findViewById(R.id.registerCompany);
		ceoNameEditText = (EditText) findViewById(R.id.registerCEOName);
		hrEditText = (EditText) findViewById(R.id.registerHeadHrDept);
		ceoCnicEditText = (EditText) findViewById(R.id.registerCEOCnic);
		productEditText = (EditText) findViewById(R.id.registerProduct);
		descriptionEditText = (EditText) findViewById(R.id.registerCompanyDesc);
		phoneEditText = (EditText) findViewById(R.id.registerPhone);

		Navigator.loadMobileCodes(Navigator.defaultCountryId);

		industrySpinner = (Spinner) findViewById(R.id.registerIndustry);
		ArrayAdapter<String> industryAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.industryNames);
		industryAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		industrySpinner.setAdapter(industryAdapter);
		industrySpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					// Row 0 is the prompt, so it is drawn gray and any real choice is drawn black.
					// The same pattern repeats in every spinner listener in this method.
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						industrySpinner.setSelection(position);
						if (position > 0) {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.black));
						} else {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.gray));
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		ownershipSpinner = (Spinner) findViewById(R.id.registerOwnerShipType);
		ArrayAdapter<String> ownershipAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.ownershipTypeLabels);
		ownershipAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		ownershipSpinner.setAdapter(ownershipAdapter);
		ownershipSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						ownershipSpinner.setSelection(position);
						if (position > 0) {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.black));
						} else {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.gray));
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		countrySpinner = (Spinner) findViewById(R.id.registerCompanyLocationCountry);
		// Works on a shallow copy so that relabelling row 0 changes only this spinner's list and
		// not the shared Navigator.countryNames.
		ArrayList<String> countryNames = (ArrayList<String>) Navigator.countryNames.clone();
		countryNames.set(0, "Select Location Country");
		ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, countryNames);
		countryAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		countrySpinner.setAdapter(countryAdapter);
		countrySpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						countrySpinner.setSelection(position);
						if (position > 0) {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.black));
						} else {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.gray));
						}
						// countryIds lines up with countryNames by index, and the id -100 marks
						// the prompt row. This listener uses citySpinner, cityEditText,
						// areaSpinner and addressEditText, which are assigned further down, so it
						// depends on selection callbacks arriving after onCreate has finished.
						String country = Navigator.countryIds.get(position);
						if (!country.equals("-100")) {
							// The activity's own city lists are handed to fillCities. A -100 id
							// and a prompt label are then put at index 0 of both lists, so spinner
							// position n still maps to cityIds.get(n).
							Navigator.fillCities(country, cityIds, cityNames);
							cityIds.add(0, "-100");
							cityNames.add(0, "Select Location City");

							// A size above 1 means at least one real city follows the prompt, so
							// the spinner is shown. Otherwise only the prompt is left (size 1),
							// and the user types the city into cityEditText.
							if (cityNames.size() > 1) {
								citySpinner.setVisibility(Spinner.VISIBLE);
								citySpinner.setSelection(0);

								cityEditText.setVisibility(EditText.GONE);
								areaSpinner.setVisibility(View.GONE);
								addressEditText.setVisibility(EditText.VISIBLE);

							} else {
								citySpinner.setVisibility(Spinner.GONE);

								cityEditText.setVisibility(EditText.VISIBLE);
								areaSpinner.setVisibility(View.GONE);
								addressEditText.setVisibility(EditText.VISIBLE);
							}

						} else {
							// With the prompt country chosen, every location field is hidden.
							// updateCompany then skips location checks and leaves country, city
							// and address null.
							citySpinner.setVisibility(Spinner.GONE);

							cityEditText.setVisibility(EditText.GONE);
							addressEditText.setVisibility(EditText.GONE);
							areaSpinner.setVisibility(View.GONE);

						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		citySpinner = (Spinner) findViewById(R.id.registerCompanyLocationCitySpinner);
		cityEditText = (EditText) findViewById(R.id.registerCompanyLocationCityEditText);
		areaSpinner = (Spinner) findViewById(R.id.registerCompanyLocationAreaSpinner);
		addressEditText = (EditText) findViewById(R.id.registerCompanyLocationAddress);

		// cityAdapter is built on this same list object, which the country listener later refills
		// in place.
		cityNames = (ArrayList<String>) Navigator.cityNames.clone();
		cityIds = (ArrayList<String>) Navigator.cityCodes.clone();
		// Row 0 of the copy is relabelled as the city prompt. cityIds keeps its own entry at index
		// 0.
		cityNames.set(0, "Select Location City");

		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, cityNames);
		cityAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				citySpinner.setSelection(position);
				if (position > 0) {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
				} else {
					((TextView) parent.getChildAt(0))
							.setTextColor(getResources().getColor(
									R.color.gray));
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// The area spinner wraps the shared Navigator.cityNames, but every branch of the country
		// listener keeps it hidden.
		ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.cityNames);
		areaAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		areaSpinner.setAdapter(areaAdapter);
		areaSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						areaSpinner.setSelection(position);
						if (position > 0) {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.black));
						} else {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.gray));
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		originSpinner = (Spinner) findViewById(R.id.registerOrigion);
		// A separate copy of the country names, so the origin prompt label does not collide with
		// the location-country prompt.
		ArrayList<String> countryOrigin = (ArrayList<String>) Navigator.countryNames.clone();
		countryOrigin.set(0, getResources().getString(R.string.selectCompanyOrigin));
		ArrayAdapter<String> originAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, countryOrigin);
		originAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		originSpinner.setAdapter(originAdapter);
		originSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						originSpinner.setSelection(position);
						if (position > 0) {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.black));
						} else {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.gray));
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		officesSpinner = (Spinner) findViewById(R.id.registerNoOfOffices);
		ArrayAdapter<String> officesAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.officeCountLabels);
		officesAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		officesSpinner.setAdapter(officesAdapter);
		officesSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						officesSpinner.setSelection(position);
						if (position > 0) {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.black));
						} else {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.gray));
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		ArrayAdapter<String> adapter;
		// Employee counts are shown from employeeCountNames but read back from employeeCountValues
		// by the same position, in both the prefill and updateCompany.
		employeesSpinner = (Spinner) findViewById(R.id.registerNoOfEmployees);
		adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.employeeCountNames);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		employeesSpinner.setAdapter(adapter);
		employeesSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						employeesSpinner.setSelection(position);
						if (position > 0) {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.black));
						} else {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.gray));
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// Plain text fields are copied straight from the stored company details. The spinners are
		// preselected further down, once all adapters exist.
		companyEditText.setText(Navigator.companyDetails.getCompanyName());
		ceoNameEditText.setText(Navigator.companyDetails.getCeoName());
		hrEditText.setText(Navigator.companyDetails.getHrName());
		// Appends a -100 code to the shared jobRoleCodes list and the prompt string to
		// jobRoleEnglishLabels. The spinner itself shows jobRoleLabels.
		Navigator.jobRoleCodes.add("-100");
		Navigator.jobRoleEnglishLabels.add(getResources().getString(R.string.selectJobRole));
		ArrayAdapter<String> jobRoleAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.jobRoleLabels);
		jobRoleAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		jobRoleSpinner.setAdapter(jobRoleAdapter);
		// Starts on row 0 so the spinner shows the prompt when the stored job role cannot be found
		// below.
		jobRoleSpinner.setSelection(0);
		jobRoleSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				jobRoleSpinner.setSelection(position);
				if (position > 0) {
					((TextView) parent.getChildAt(0)).setTextColor(

					getResources().getColor(R.color.black));
				} else {
					((TextView) parent.getChildAt(0)).setTextColor(

					getResources().getColor(R.color.gray));
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		String industry;
		industry = Navigator.companyDetails.getIndustry();
		// Maps a stored code back to a row through indexOf on the parallel code list. For example,
		// a code found at index 4 selects row 4, while -1 (not found) leaves the prompt selected.
		Integer idx = Navigator.industryCodes.indexOf(industry);
		if (idx != -1) {
			industrySpinner.setSelection(idx);
		}

		productEditText.setText(Navigator.companyDetails.getProduct());

		String ownership = Navigator.companyDetails.getOwnership();
		idx = Navigator.ownershipTypeValues.indexOf(ownership);
		if (idx != -1) {
			ownershipSpinner.setSelection(idx);
		}

		descriptionEditText.setText(Navigator.companyDetails.getDescription());

		String origin = Navigator.companyDetails.getOrigin();
		idx = Navigator.countryIds.indexOf(origin);
		if (idx != -1) {
			originSpinner.setSelection(idx);
		}

		String jobRole = Navigator.companyDetails.getJobRole();
		idx = Navigator.jobRoleCodes.indexOf(jobRole);
		if (idx != -1) {
			jobRoleSpinner.setSelection(idx);
		}

		// With Arabic active, the stored office count is matched against the displayed labels.
		// Otherwise it is matched against officeCountValues, which is also the list updateCompany
		// reads from.
		if (Navigator.languageCode.equals("ar")) {
			String offices = Navigator.companyDetails.getOffices();
			idx = Navigator.officeCountLabels.indexOf(offices);
			if (idx != -1) {
				officesSpinner.setSelection(idx);
			}
		} else {
			String offices = Navigator.companyDetails.getOffices();
			idx = Navigator.officeCountValues.indexOf(offices);
			if (idx != -1) {
				officesSpinner.setSelection(idx);
			}
		}

		phoneEditText.setText(Navigator.companyDetails.getPhone());

		String empNo = Navigator.companyDetails.getEmployees();
		idx = Navigator.employeeCountValues.indexOf(empNo);
		if (idx != -1) {
			employeesSpinner.setSelection(idx);
		}

		// Touch listeners are attached only after all spinners have been found. Arabic styling
		// applies to the mihnati brand or when the saved language is "ar".
		attachTouchListeners();
		if (Navigator.getBrand(this).equals("mihnati")
				|| Navigator.appPrefs.getString("lang", "").equals("ar")) {
			setArabicLabels();
		}
	}

	// Returns true when any of the six plain text fields has focus. The city and address edit
	// texts are not checked.
	private boolean isEditTextFocused() {
		if (companyEditText.isFocused()) {
			return true;
		}
		if (ceoNameEditText.isFocused() || hrEditText.isFocused()
				|| productEditText.isFocused()
				|| descriptionEditText.isFocused() || phoneEditText.isFocused()) {
			return true;
		} else {
			return false;
		}
	}

	// The blue action bar and white button text apply on every call. The hint and button text
	// changes apply only when the saved language is "ar".
	private void setArabicLabels() {
		findViewById(R.id.actionBar).setBackgroundColor(getResources().getColor(R.color.blue));
		update.setTextColor(getResources().getColor(R.color.white));
		cancel.setTextColor(getResources().getColor(R.color.white));
		if (Navigator.appPrefs.getString("lang", "").equals("ar")) {
			ceoNameEditText.setHint(getResources().getString(
					R.string.ceo_head_name_update_company));
			hrEditText.setHint(getResources().getString(
					R.string.hr_head_name_update_company));
			productEditText.setHint(getResources().getString(R.string.product_services_update_company));
			descriptionEditText.setHint(getResources().getString(R.string.company_description_update_company));
			phoneEditText.setHint(getResources().getString(R.string.phone_no_update_company));
			update.setText(getResources().getString(R.string.update));
			cancel.setText(getResources().getString(R.string.cancel));
		}
	}

	// The heading text depends on the saved language. The left icon is made invisible, yet it
	// keeps a click handler that acts like the back key.
	private void setActionBar() {
		ImageButton login = (ImageButton) findViewById(R.id.ab_left_icon);
		TextView heading = (TextView) findViewById(R.id.ab_heading);
		if (Navigator.appPrefs.getString("lang", "").equals("ar")) {
			heading.setText(getResources().getString(
					R.string.update_company_heading_mihnati_ar));
		} else {
			heading.setText(getResources().getString(
					R.string.update_company_heading));
		}
		login.setVisibility(View.INVISIBLE);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	// Touching a spinner moves focus off the text fields and hides the keyboard.
	protected void attachTouchListeners() {
		// Focus moves to hiddenEditText and the keyboard is closed for its window token. Returning
		// false lets the spinner still handle the touch and open its dropdown. The listeners below
		// repeat this for each spinner.
		jobRoleSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != event && event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isEditTextFocused()) {
						hiddenEditText.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		employeesSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (null != event && event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isEditTextFocused()) {
						hiddenEditText.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		officesSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != event && event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isEditTextFocused()) {
						hiddenEditText.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		originSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != event && event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isEditTextFocused()) {
						hiddenEditText.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		ownershipSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != event && event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isEditTextFocused()) {
						hiddenEditText.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		industrySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != event && event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isEditTextFocused()) {
						hiddenEditText.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								hiddenEditText.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		countrySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != event
						&& event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isEditTextFocused()) {
						hiddenEditText.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								hiddenEditText.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		citySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != event && event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isEditTextFocused()) {
						hiddenEditText.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								hiddenEditText.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
	}

	// Closes the screen without sending anything, using the same slide animation as onBackPressed.
	public void cancel(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	// Gallery is always offered. Camera is offered only when the device reports FEATURE_CAMERA.
	public void capturePhoto(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ShowUpdateCompany.this);
		builder.setTitle("Upload Picture");
		builder.setMessage("Get picture from?");
		builder.setPositiveButton(
				"Gallery",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
								null);
						intent.setType("image/*");
						// Both choices go through startActivityForResult with request codes from
						// Navigator, which onActivityResult uses to tell the two sources apart.
						intent.putExtra("image-data", true);
						startActivityForResult(intent, Navigator.galleryRequestCode);
					}
				});
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			builder.setNegativeButton(
					"Camera",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// _path is set before the camera starts, because the camera result
							// carries no path. onActivityResult and updateCompany read the capture
							// from this file.
							File file = new File(Environment
									.getExternalStorageDirectory(),
									_picturePath);
							_path = file.getAbsolutePath();
							fileUri = Uri.fromFile(file);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
							startActivityForResult(intent, Navigator.cameraRequestCode);
						}
					});
		}
		builder.show();
	}

	// Finds the form's main views by id. onCreate calls it before its own lookups, so the fields
	// are set either way.
	void bindViews() {
		TextView label;

		label = (TextView) findViewById(R.id.companyInformation);
		companyEditText = (EditText) findViewById(R.id.registerCompany);
		ceoNameEditText = (EditText) findViewById(R.id.registerCEOName);
		hrEditText = (EditText) findViewById(R.id.registerHeadHrDept);
		productEditText = (EditText) findViewById(R.id.registerProduct);
		descriptionEditText = (EditText) findViewById(R.id.registerCompanyDesc);
		phoneEditText = (EditText) findViewById(R.id.registerPhone);
		photoView = (ImageView) findViewById(R.id.photoView);
		update = (TextView) findViewById(R.id.update);
		cancel = (TextView) findViewById(R.id.cancel);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == Navigator.galleryRequestCode) {
				Uri chosenImageUri = data == null ? null : data.getData();
				if (chosenImageUri != null) {
					// Asks the content resolver for the file path column of the chosen image, so
					// the upload can later decode the file straight from _path.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(chosenImageUri,
							filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					_path = cursor.getString(columnIndex);
					Bitmap bmap = BitmapFactory
							.decodeFile(_path);
					// A file that cannot be decoded clears _path, so updateCompany will not try to
					// upload it.
					if (bmap == null) {
						_path = "";
					}

					// The preview is scaled with a target of 120. The full file at _path is
					// decoded again at upload time.
					bmap = BitmapUtils.scaleBitmap(bmap, 120);

					photoView.setImageBitmap(bmap);
					cursor.close();
				} else {
					Toast.makeText(ShowUpdateCompany.this, "Image not selected.", Toast.LENGTH_LONG).show();
				}
			} else if (requestCode == Navigator.cameraRequestCode) {
				if (resultCode == RESULT_OK) {
					// The capture is decoded with 64 by 64 sampling for the preview only. A
					// cancelled capture clears _path so no photo is sent.
					Bitmap img = Navigator.decodeSampledBitmap(getResources(),
							_path, 64, 64);
					img = BitmapUtils.scaleBitmap(img, 120);
					photoView.setImageBitmap(img);
				} else {
					_path = "";
					Toast.makeText(ShowUpdateCompany.this, "Image not selected.", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception ex) {
			Toast.makeText(
					getApplicationContext(),
					"There is some problem with this picture, Please choose another.",
					Toast.LENGTH_LONG).show();
		}
	}

	// Plays the slide animation after the activity is popped, matching cancel and the success
	// path.
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	// Repeats the session check from onCreate, because the activity can return to the foreground
	// after the session has been cleared.
	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.session == null) {
			Navigator.openSplash(ShowUpdateCompany.this);

			ShowUpdateCompany.this.finish();

			return;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.session == null) {
			Navigator.openSplash(ShowUpdateCompany.this);
			ShowUpdateCompany.this.finish();
			return;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	// Sends one request off the main thread. updateCompany stores the running task in
	// Navigator.currentTask so that cancelling the wait dialog can cancel it.
	protected class UpdateCompanyTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
		
		@Override
		protected void onPreExecute() {
			Navigator.showWaitDialog(ShowUpdateCompany.this, "");
			// Cancelling the dialog cancels whatever task Navigator.currentTask holds. onCancelled
			// then shuts down the shared HTTP client.
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface paramDialogInterface) {
					if (Navigator.currentTask != null) {
						Navigator.currentTask.cancel(true);
					}
				}
			});
			super.onPreExecute();
		}

		/**
		 * A fallback result with status 0 and the server-unreachable message. It is returned in
		 * place of a real response when the request throws.
		 */
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... params) {
			try {
				// The fallback is built before the call, so an exception from ApiClient.execute
				// still returns a message that onPostExecute can show.
				response = new ApiResponse(ShowUpdateCompany.this);
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				response.status = 0;
				ApiClient api = new ApiClient();
				return api.execute(params[0].method, params[0].url, params[0].params, params[0].body);
			} catch (final Exception e) {
				return response;
			}
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			// Calls dismiss until isShowing reports false, so the dialog is gone before the toast
			// appears.
			while (Navigator.waitDialog.isShowing())
				Navigator.waitDialog.dismiss();
			Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();
			// Status 11 is the only status that closes the screen with RESULT_OK. For any other
			// status the message is shown and the form stays open for edits.
			if (result.status == 11) {
				setResult(RESULT_OK);
				ShowUpdateCompany.this.finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			Navigator.shutdownClient(Navigator.httpClient);
			super.onCancelled();
		}
	}

	// `valid` becomes true at the first failed check, and each later check is guarded by !valid.
	// Only the earliest failing field in order is reported. For example, with an empty CEO name
	// and an empty phone, the CEO message is shown and focus goes to the CEO field. The company
	// name is never checked.
	public void updateCompany(View view) {
		boolean valid = false;
		int viewID = 0;
		String errorMessage = "";

		// With no network the method stops before resetting apiResponse or reading any field.
		if (!Navigator.isNetworkAvailable(this)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.network_not_available),
					Toast.LENGTH_LONG).show();
			return;
		}
		Navigator.apiResponse.reset();
		String company = companyEditText.getText().toString();
		String ceoName = ceoNameEditText.getText().toString();
		// This is the first check, so it needs no !valid guard.
		if (ceoName.equals("")) {
			valid = true;
			viewID = ceoNameEditText.getId();
			errorMessage = getResources().getString(
					R.string.ceo_head_name_update_company)
					+ " "
					+ getResources().getString(
							R.string.isRequire_message_register_validation);
		}
		String hrHeadDept = hrEditText.getText().toString();
		if (hrHeadDept.equals("") && !valid) {
			valid = true;
			viewID = hrEditText.getId();
			errorMessage = getResources().getString(
					R.string.hr_head_name_update_company)
					+ " "
					+ getResources().getString(
							R.string.isRequire_message_register_validation);
		}

		String jobRole = "";
		// A spinner row is turned into a code by the same index in the parallel code list. Row 0
		// stays "" and fails the required check.
		int jobRolePos = jobRoleSpinner.getSelectedItemPosition();
		if (jobRolePos != 0) {
			jobRole = Navigator.jobRoleCodes.get(jobRolePos);
		}

		if (jobRole.equals("") && !valid) {
			valid = true;
			viewID = jobRoleSpinner.getId();
			errorMessage = getResources().getString(
					R.string.job_role_update_company)
					+ " "
					+ getResources().getString(
							R.string.isRequire_message_register_validation);
		}

		String industry = "";
		int industryPos = industrySpinner.getSelectedItemPosition();
		if (industryPos != 0) {
			industry = Navigator.industryCodes.get(industryPos);
		}

		if (industry.equals("") && !valid) {
			valid = true;
			viewID = industrySpinner.getId();
			errorMessage = getResources().getString(
					R.string.industry_update_company)
					+ " "
					+ getResources().getString(
							R.string.isRequire_message_register_validation);
		}


		String product = productEditText.getText().toString();
		if (product.equals("") && !valid) {
			valid = true;
			viewID = productEditText.getId();
			errorMessage = getResources()
					.getString(R.string.product_services_update_company)
					+ " "
					+ getResources().getString(
							R.string.isRequire_message_register_validation);
		}
		String ownershipType = "";
		int ownershipPos = ownershipSpinner.getSelectedItemPosition();
		if (ownershipPos != 0) {
			ownershipType = Navigator.ownershipTypeValues.get(ownershipPos);
		}

		if (ownershipType.equals("") && !valid) {
			valid = true;
			viewID = ownershipSpinner.getId();
			errorMessage = getResources().getString(
					R.string.ownership_type_update_company)
					+ " "
					+ getResources().getString(
							R.string.isRequire_message_register_validation);
		}

		String description = descriptionEditText.getText().toString();
		if (description.equals("") && !valid) {
			valid = true;
			viewID = descriptionEditText.getId();
			errorMessage = getResources().getString(
					R.string.company_description_update_company)
					+ " "
					+ getResources().getString(
							R.string.isRequire_message_register_validation);
		}

		// Location fields are only checked and sent when a country other than the prompt row is
		// chosen. With the prompt selected, no city or address is required, and null leaves them
		// out of the request body.
		String country = null, city = null, address = null;
		int countrySpinnerPos = countrySpinner.getSelectedItemPosition();
		if (countrySpinnerPos != 0) {
			country = (String) Navigator.countryIds.get(countrySpinnerPos);
			if (country.equals("") && !valid) {
				valid = true;
				viewID = countrySpinner.getId();
				errorMessage = getResources().getString(R.string.country_update_company_detail_validation_msg);
			}
			
			// A visible city spinner that is not on the prompt gives the matching id from cityIds.
			// A visible edit text gives its typed text. Any other case gives "", which fails only
			// when one of those fields is shown.
			int citySpinnerPos = citySpinner.getSelectedItemPosition();
			if (citySpinner.isShown() && (citySpinnerPos != 0)) {
				city = (String) cityIds.get(citySpinnerPos);
			} else if (cityEditText.isShown()) {
				city = cityEditText.getText().toString();
			} else {
				city = "";
			}

			if (citySpinner.isShown() && city.equals("") && !valid) {
				valid = true;
				viewID = citySpinner.getId();
				errorMessage = getResources().getString(R.string.city_update_company_detail_validation_msg);
			} else if (cityEditText.isShown() && city.equals("") && !valid) {
				valid = true;
				viewID = cityEditText.getId();
				errorMessage = getResources().getString(R.string.city_update_company_detail_validation_msg);
			}

			// The address is read whenever a country is chosen, but it is only required while
			// addressEditText is visible.
			address = addressEditText.getText().toString();
			if (addressEditText.isShown() && address.equals("") && !valid) {
				valid = true;
				viewID = addressEditText.getId();
				errorMessage = getResources().getString(R.string.company_address_company_detail_validation_msg);
			}
		}
		
		String origin = "";
		int originPos = originSpinner.getSelectedItemPosition();
		if (originPos != 0) {
			origin = Navigator.countryIds.get(originPos);
		}

		if (origin.equals("") && !valid) {
			valid = true;
			viewID = originSpinner.getId();
			errorMessage = getResources().getString(
					R.string.company_origin_update_company)
					+ " "
					+ getResources().getString(
							R.string.isRequire_message_register_validation);
		}

		String offices = "";
		int officesPos = officesSpinner.getSelectedItemPosition();
		// The office value always comes from officeCountValues, whatever the language, even though
		// the Arabic prefill matched against the labels.
		if (officesPos != 0) {
			offices = Navigator.officeCountValues.get(officesPos);
		}

		if (offices.equals("") && !valid) {
			valid = true;
			viewID = officesSpinner.getId();
			errorMessage = getResources().getString(
					R.string.no_offices_company)
					+ " "
					+ getResources().getString(
							R.string.isRequire_message_register_validation);
		}

		String contactNo = phoneEditText.getText().toString();
		if (contactNo.equals("") && !valid) {
			valid = true;
			viewID = phoneEditText.getId();
			errorMessage = getResources().getString(
					R.string.phone_no_update_company)
					+ " "
					+ getResources().getString(
							R.string.isRequire_message_register_validation);
		}

		String empNo = "";
		int employeesPos = employeesSpinner.getSelectedItemPosition();
		if (employeesPos != 0) {
			empNo = Navigator.employeeCountValues.get(employeesPos);
		}

		if (empNo.equals("") && !valid) {
			valid = true;
			viewID = employeesSpinner.getId();
			errorMessage = getResources().getString(
					R.string.no_employee_update_company)
					+ " "
					+ getResources().getString(
							R.string.isRequire_message_register_validation);
		}

		// On failure, a toast names the field, and the view is focused and scrolled to its top
		// offset in the form. Nothing is sent.
		if (valid) {

			Toast.makeText(getApplicationContext(), errorMessage,
					Toast.LENGTH_LONG).show();
			findViewById(viewID).requestFocus();
			scrollView.scrollTo(0, findViewById(viewID).getTop());
		} else {
			if (valid == false) {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

				// The app credentials and the session user id go as request parameters. The form
				// data goes in the JSON body.
				params.add(new BasicNameValuePair("appKey", Navigator.appKey));
				params.add(new BasicNameValuePair("appId", Navigator.appId));
				params.add(new BasicNameValuePair("user_id", Navigator.session
						.getUserId()));
				
				JSONObject post = new JSONObject();
				try {

					post.put("industry", industry);
					post.put("company_name", company);
					post.put("ceoName", ceoName);
					post.put("hrName", hrHeadDept);
					post.put("jobDesignation", jobRole);
					post.put("company_detail", description);
					post.put("company_phone", contactNo);
					post.put("companyOwnType", ownershipType);
					post.put("no_of_employee", empNo);
					post.put("noOffices", offices);
					post.put("originCompany", origin);
					post.put("serviceProviding", product);
					// These may be null when no country was chosen. org.json's put removes the key
					// for a null value, so no null is written.
					post.put("country", country);
					post.put("city", city);
					post.put("company_address", address);
					// The newly chosen image is decoded again at full size, compressed to JPEG at
					// quality 70 and Base64-encoded with DEFAULT flags, which wrap lines at 76
					// characters.
					if (!_path.equals("")) {
						Bitmap bitmap = BitmapFactory
								.decodeFile(_path);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
						byte[] byte_arr = baos.toByteArray();
						String encodedPhoto = Base64.encodeToString(byte_arr,
								Base64.DEFAULT);
						post.put("photo", encodedPhoto);
					} else {
						if (!existingPhoto.equals("")) {
							post.put("photo", existingPhoto);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				Navigator.RequestParams requestParams;
				try {
					requestParams = new Navigator.RequestParams();
					requestParams.method = "PUT";
					// The URL is the companyDetails REST path resource, followed by the company id
					// and a trailing slash. For an id of 42 it ends in "42/". The same string is
					// also stored in Navigator.lastRequestUrl.
					Navigator.lastRequestUrl = getResources().getString(R.string.rest_employer_companyDetails) + Navigator.companyDetails.id + '/';
					requestParams.url = getResources().getString(R.string.rest_employer_companyDetails) + Navigator.companyDetails.id + '/';
					requestParams.params = params;
					requestParams.body = post;
					// The task handle is kept so that the wait dialog's cancel listener can stop
					// this request.
					Navigator.currentTask = new UpdateCompanyTask().execute(requestParams);
				} catch (Exception ex) {
					Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
