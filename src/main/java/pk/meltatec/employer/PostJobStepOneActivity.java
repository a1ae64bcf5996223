/*
 * Runs the first step of posting or editing a job: title with suggestions, career level, number of
 * positions, country and city, gender, and for one brand or the Arabic language also applicant
 * nationality and location. The draft lives in default shared preferences under
 * "post_job_current", with "post_job_draft" as a backup and "post_job_last_flow_for" marking an
 * update flow. onCreate picks one of three sources: a fetched job, an edit of the stored draft, or
 * a new or resumed draft. It then runs bindViews, populateForm and bindListeners in that order.
 * The flags suppressListeners, loadingFlag, cityLoading and navigating keep posted city reloads
 * from racing the Next and back handlers, and onPause writes the form back unless skipSave is set.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.jobs.model.Company;
import app.jobs.model.JobPosting;

import app.jobs.util.JsonHelper;
import app.jobs.network.ScreenTracker;

import pk.meltatec.employer.adapter.SuggestionAdapter;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PostJobStepOneActivity extends Activity implements ScreenTracker.ConnectivityListener {

	/**
	 * Replaced by a new adapter on each qualifying keystroke in the title watcher and once in
	 * populateForm; both wrap Navigator.jobTitleNames.
	 */
	private SuggestionAdapter<String> suggestionAdapter;

	SlidingMenu slidingMenu;
	/**
	 * Default shared preferences holding the "post_job_current" JSON, the "post_job_draft" backup
	 * and the "post_job_last_flow_for" marker.
	 */
	private SharedPreferences preferences;
	private ScreenTracker connectivityMonitor;
	/**
	 * Scratch JSON that is re-parsed from preferences before each write, then serialized back
	 * under "post_job_current".
	 */
	private JSONObject draftJson;
	/**
	 * In-memory posting that the widgets are filled from and saved into. createNewDraft, a
	 * successful fetch and the discard dialog each replace it with a new object.
	 */
	private JobPosting postJobData = new JobPosting();
	/**
	 * Filled by the city spinner listener with at most one entry each. saveForm and validateForm
	 * join selectedCityNames with commas into the posting's city.
	 */
	ArrayList<String> selectedCityNames = new ArrayList<String>();
	ArrayList<String> selectedCityIds = new ArrayList<String>();
	/**
	 * Empty when no "jobID" extra is given. A non-empty value sends onCreate down the
	 * fetch-and-update path.
	 */
	String jobId = "";
	/**
	 * The "jobIndex" intent extra, defaulting to 0; it is copied onto the posting before and after
	 * the fetch.
	 */
	Integer jobIndex;
	/**
	 * editMode is true only for the "type" extra "edit". skipSave tells the next onPause not to
	 * save, and onPause clears it again.
	 */
	boolean editMode, isStarted, skipSave;
	/**
	 * Form container. It is hidden while the error panel shows and made visible by
	 * showFormAndFocus.
	 */
	private View scrollView;
	private AutoCompleteTextView jobTitleInput;
	/**
	 * Focus sink: moving focus here takes it off the title field so the soft keyboard can be
	 * hidden.
	 */
	EditText hiddenEditText;
	private Spinner careerLevelSpinner, positionsSpinner, countrySpinner,
			citySpinner, nationalitySpinner, locationSpinner, genderSpinner;
	private CheckBox genderCheckBox, cityCheckBox;
	private LinearLayout nationalityLayout;
	private ImageButton nextButton;
	private ViewGroup noDataParentView;
	private TextView noDataDescription;
	private Button noDataActionButton;
	private int errorState = 0;
	/**
	 * True while populateForm sets the country and city from code, so the country listener returns
	 * early instead of clearing the restored cities. While it is true, Next and back are also
	 * ignored.
	 */
	private boolean suppressListeners;
	/**
	 * Raised at the start of each country selection and lowered when the posted city reload ends.
	 * The Next runnable and onBackPressed read it and do nothing while it is set.
	 */
	private AtomicBoolean loadingFlag = new AtomicBoolean();
	/**
	 * Copies of the country lists made in onCreate, where index 0 is replaced by a location prompt
	 * and "-100". Positions above 0 therefore line up with Navigator.countryIds.
	 */
	ArrayList<String> locationNames, locationValues;

	private ArrayList<String> selectedKeywords = new ArrayList<String>();

	/**
	 * cityAdapter wraps Navigator.cityNames directly, so the country listener can change that list
	 * in place and then call notifyDataSetChanged.
	 */
	ArrayAdapter<String> cityAdapter, locationAdapter, nationalityAdapter;

	/**
	 * Attaches every listener. onCreate calls it after populateForm, so the spinners already have
	 * adapters and cityAdapter exists when the country listener uses it.
	 */
	private void bindListeners() {
		this.jobTitleInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Searches only from two characters on, matching setThreshold(2). It also skips
				// text set by choosing a suggestion, so picking an entry does not start a new
				// search.
				if (s.toString().length() > 1
						&& !jobTitleInput.isPerformingCompletion()) {
					suggestionAdapter.getFilter();
					String selected = "";
					for (Integer i = 0; i < selectedKeywords.size(); i++) {
						if (selected.equals(""))
							selected = selectedKeywords.get(i);
						else
							selected += "," + selectedKeywords.get(i);
					}
					// The search is run on the typed text, and a fresh adapter is built over
					// Navigator.jobTitleNames, so the dropdown shows whatever that list holds
					// after the call.
					Navigator.searchJobTitles(s.toString());
					suggestionAdapter = new SuggestionAdapter<String>(
							PostJobStepOneActivity.this,
							android.R.layout.simple_dropdown_item_1line,
							Navigator.jobTitleNames);
					jobTitleInput.setAdapter(suggestionAdapter);
					suggestionAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// When the title field has focus, pressing the spinner moves focus to the hidden field and
		// closes the keyboard. Returning false lets the spinner still handle the touch and open.
		// The same handler is repeated for the other spinners and for Next.
		this.careerLevelSpinner.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN
						&& jobTitleInput.isFocused()) {
					hiddenEditText.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							hiddenEditText.getWindowToken(), 0);
				}
				return false;
			}
		});

		this.careerLevelSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the prompt row, so the shown item, child 0, turns gray for
						// it and black for a real choice.
						if (parent != null) {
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
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Same keyboard-hiding touch handling as the career level spinner.
		this.positionsSpinner.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN
						&& jobTitleInput.isFocused()) {
					hiddenEditText.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							hiddenEditText.getWindowToken(), 0);
				}
				return false;
			}
		});

		this.positionsSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						positionsSpinner.setSelection(position);
						// Same prompt coloring as the career level spinner: gray at position 0,
						// black otherwise.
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

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Same keyboard-hiding touch handling as the other spinners.
		this.citySpinner.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN
						&& jobTitleInput.isFocused()) {
					hiddenEditText.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							hiddenEditText.getWindowToken(), 0);
				}
				return false;
			}
		});

		this.citySpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Both lists are cleared first, so only one city is ever kept. Choosing
						// position 0 leaves them empty, and validateForm then reports the city as
						// missing.
						selectedCityNames.clear();
						selectedCityIds.clear();
						if (position > 0) {
							// selectedCityNames receives the Navigator.cityCodes entry and
							// selectedCityIds the Navigator.cityNames entry at the same position;
							// only selectedCityNames is stored into the posting.
							selectedCityNames.add(Navigator.cityCodes.get(position));
							selectedCityIds.add(Navigator.cityNames.get(position));
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Same keyboard-hiding touch handling as the other spinners.
		this.countrySpinner.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN
						&& jobTitleInput.isFocused()) {
					hiddenEditText.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							hiddenEditText.getWindowToken(), 0);
				}
				return false;
			}
		});

		this.countrySpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						// The flag is raised before anything else so that Next and back see a load
						// in progress. When the selection came from populateForm, the flag is
						// lowered at once and the listener returns, leaving the restored city list
						// alone.
						loadingFlag.set(true);
						Log.i("PostJob", "onItemSelected" + loadingFlag.get());
						if (suppressListeners) {
							loadingFlag.set(false);
							return;
						}
						// Next is disabled, and the city lists are emptied and the adapter
						// notified, so a city from the previous country cannot stay selectable
						// during the reload.
						nextButton.setEnabled(false);
						cityLoading = true;
						Navigator.cityNames.clear();
						Navigator.cityCodes.clear();
						cityAdapter.notifyDataSetChanged();
						// The reload is posted so it runs after this selection callback returns.
						// The country id comes from Navigator.countryIds at the selected position.
						countrySpinner.post(new Runnable() {

							@Override
							public void run() {
								String country = Navigator.countryIds.get(position);
								Navigator.loadCities(country);
								// An extra entry is inserted at index 1, after the prompt at 0,
								// with the same text in both lists so names and codes stay aligned
								// by index. Id "114" gets the all_states text and every other id
								// gets all_cities. The insert needs each list to hold at least one
								// entry after loadCities.
								if (country.equals("114")) {
									Navigator.cityNames
											.add(1,
													getResources()
															.getString(
																	R.string.all_states));
									Navigator.cityCodes
											.add(1,
													getResources()
															.getString(
																	R.string.all_states));
								} else {
									Navigator.cityNames
											.add(1,
													getResources()
															.getString(
																	R.string.all_cities));
									Navigator.cityCodes
											.add(1,
													getResources()
															.getString(
																	R.string.all_cities));
								}
								cityAdapter.notifyDataSetChanged();
								// The city spinner is disabled only for the "-100" id. It is reset
								// to the prompt in both cases, which empties the selected city
								// through the city listener.
								if (!country.equals("-100")) {
									citySpinner.setEnabled(true);
									citySpinner.setSelection(0);
								} else {
									citySpinner.setEnabled(false);
									citySpinner.setSelection(0);
								}
								// This ends the load: both flags are cleared and Next is enabled
								// again.
								loadingFlag.set(false);
								nextButton.setEnabled(true);
								cityLoading = false;
							}
						});
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Same keyboard-hiding touch handling for the Next button.
		this.nextButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN
						&& jobTitleInput.isFocused()) {
					hiddenEditText.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							hiddenEditText.getWindowToken(), 0);
				}
				return false;
			}
		});

		this.nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("PostJob", "onClick " + loadingFlag.get() + ", skiping "
						+ suppressListeners);
				// navigating drops repeated taps until the delayed runnable below has finished.
				if (navigating)
					return;
				navigating = true;
				// The check waits 300 ms so pending selection callbacks and posted city reloads
				// can run first. If a city load is still under way, the tap is dropped and the
				// user has to tap again.
				countrySpinner.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (cityLoading) {
							navigating = false;
							return;
						}
						// While listeners are suppressed or a country load is running, nothing
						// happens and only navigating is reset. validateForm also writes the valid
						// fields into postJobData.
						if (!suppressListeners && !loadingFlag.get()) {
							String validationMessage = validateForm();
							if (validationMessage.equals("")) {
								// In edit mode, a valid form simply closes this screen; skipSave
								// is false, so onPause saves the form. Otherwise step two starts
								// with request code 1, which onActivityResult handles when it
								// returns.
								if (editMode) {
									finish();
									overridePendingTransition(
											R.anim.slide_in_left,
											R.anim.slide_out_right);
									return;
								} else {
									Intent intent = new Intent(
											PostJobStepOneActivity.this,
											PostJobStepTwoActivity.class);
									startActivityForResult(intent,
											1);
									overridePendingTransition(
											R.anim.slide_in_right,
											R.anim.slide_out_left);
								}
							} else
								Toast.makeText(getApplicationContext(),
										validationMessage, Toast.LENGTH_LONG)
										.show();
						}
						navigating = false;
					}
				}, 300);
			}
		});

		// The panel button acts on the current errorState: 1 opens the wifi settings and 2 retries
		// the job fetch.
		this.noDataActionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (errorState) {
				case 1:
					Navigator.openWifiSettings(PostJobStepOneActivity.this,
							1);
					break;
				case 2:
					fetchJobDetails();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Copies the widgets into postJobData without validating them, so partial drafts can be saved;
	 * a spinner left on its prompt stores "". For example, career level position 3 stores
	 * Navigator.careerLevelCodes.get(3). A non-blank title is stored untrimmed.
	 */
	private void saveForm() {
		if (!jobTitleInput.getText().toString().trim().equals("")) {
			postJobData.setJobTitle(jobTitleInput.getText().toString());
		} else
			postJobData.setJobTitle("");
		Integer selectedItem = Integer.valueOf(careerLevelSpinner
				.getSelectedItemPosition());
		if (selectedItem > 0)
			postJobData.setCareerLevel(Navigator.careerLevelCodes.get(selectedItem));
		else
			postJobData.setCareerLevel("");
		selectedItem = Integer.valueOf(positionsSpinner
				.getSelectedItemPosition());
		if (selectedItem > 0)
			postJobData.setTotalPositions(Navigator.positionCountValues.get(selectedItem));
		else
			postJobData.setTotalPositions("");
		selectedItem = Integer.valueOf(countrySpinner.getSelectedItemPosition());
		if (selectedItem > 0) {
			postJobData.setCountry(Navigator.countryIds.get(selectedItem));
		} else
			postJobData.setCountry("");
		selectedItem = Integer.valueOf(nationalitySpinner
				.getSelectedItemPosition());
		// Nationality and location are written only under the brand or "ar" condition; otherwise
		// postJobData keeps whatever values it already had.
		if (Navigator.getBrand(PostJobStepOneActivity.this).equals(
				"mihnati")
				|| Navigator.appPrefs.getString("lang", "").equals(
						"ar")) {
			if (selectedItem > 0) {
				postJobData.setApplicantNationality(Navigator.nationalityCodes.get(selectedItem));
			} else
				postJobData.setApplicantNationality("");
			selectedItem = Integer.valueOf(locationSpinner
					.getSelectedItemPosition());
			if (selectedItem > 0) {
				// The location is read from Navigator.countryIds by locationSpinner position. This
				// works because locationValues differs from that list only at index 0.
				postJobData.setApplicantLocation(Navigator.countryIds.get(selectedItem));
			} else
				postJobData.setApplicantLocation("");
		}
		Integer i;
		String selected = "";
		// The selected cities are joined with commas: ["12","15"] gives "12,15", and an empty list
		// stores "".
		for (i = 0; i < selectedCityNames.size(); i++) {
			if (selected.equals(""))
				selected = selectedCityNames.get(i);
			else
				selected += "," + selectedCityNames.get(i);
		}
		if (!selected.equals(""))
			postJobData.setCity(selected);
		else
			postJobData.setCity("");
		// The checkboxes are stored as "Y" or "N", the same values restoreCityCheck and
		// restoreGenderCheck test for.
		if (cityCheckBox.isChecked()) {
			postJobData.setRestrictCity("Y");
		} else
			postJobData.setRestrictCity("N");
		selectedItem = Integer.valueOf(genderSpinner.getSelectedItemPosition());
		if (selectedItem > 0) {
			postJobData.setGender(Navigator.genderCodes.get(selectedItem));
		} else
			postJobData.setGender("");
		if (genderCheckBox.isChecked()) {
			postJobData.setRestrictGender("Y");
		} else
			postJobData.setRestrictGender("N");
	}

	/**
	 * Looks up the widgets and restores both checkboxes from postJobData. postJobData must
	 * therefore be set first, and its restrict getters must not return null. It runs again on the
	 * fetch-success and "No" paths.
	 */
	private void bindViews() {
		hiddenEditText = (EditText) findViewById(R.id.hiddenEditText);
		jobTitleInput = (AutoCompleteTextView) findViewById(R.id.tv_jobtitle);
		careerLevelSpinner = (Spinner) findViewById(R.id.careerLevelSpinner);
		positionsSpinner = (Spinner) findViewById(R.id.postionsSpinner);
		countrySpinner = (Spinner) findViewById(R.id.JobCountrySpinner);
		citySpinner = (Spinner) findViewById(R.id.JobCitySpinner);
		nationalitySpinner = (Spinner) findViewById(R.id.ApplicantNationalitySpinner);
		locationSpinner = (Spinner) findViewById(R.id.ApplicantlocationSpinner);
		genderSpinner = (Spinner) findViewById(R.id.spGender);
		genderCheckBox = (CheckBox) findViewById(R.id.cbGender);
		cityCheckBox = (CheckBox) findViewById(R.id.cbCity);
        nationalityLayout = (LinearLayout) findViewById(R.id.ll_ApplicantNationality);
        nextButton = (ImageButton) findViewById(R.id.NextStepBtn);
        noDataParentView = (ViewGroup) findViewById(R.id.noDataFound_Parent_view);
        noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
        noDataActionButton = (Button) findViewById(R.id.btn_noDataFound_action);
        if (editMode) {
            if (!Navigator.getBrand(PostJobStepOneActivity.this).equals("mihnati") && !Navigator.appPrefs.getString("lang", "").equals("ar"))
                nextButton.setImageResource(R.drawable.selector_done_btn);
            else
                nextButton.setImageResource(R.drawable.selector_done_btn);
        }
        // The nationality row is only ever made visible here, never hidden.
        if (Navigator.getBrand(PostJobStepOneActivity.this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
            nationalityLayout.setVisibility(View.VISIBLE);
        }
		restoreGenderCheck();
		restoreCityCheck();
	}

	/**
	 * True only when the rejection string mentions "Applicant Location"; a null string counts as
	 * not required. validateForm asks for a location only in that case.
	 */
	private boolean isLocationRequired() {
		return (postJobData.getStrRejection() != null && postJobData
				.getStrRejection().contains("Applicant Location"));
	}

	/**
	 * Works the same way for "Nationality", deciding whether validateForm requires an applicant
	 * nationality.
	 */
	private boolean isNationalityRequired() {return postJobData.getStrRejection() != null && postJobData.getStrRejection().contains("Nationality");}

    /**
     * Empties the "post_job_draft" backup and starts a new posting with the default country and
     * the given company id. Only the company part is serialized into "post_job_current" and
     * stored.
     */
    private void createNewDraft(String company) {
        preferences.edit().putString("post_job_draft", "{}").commit();
        postJobData = new JobPosting();
        draftJson = JsonHelper.parse("");
        postJobData.setCountry(Navigator.defaultCountryId);
        postJobData.setCompany(company);
        JobPosting.toJsonCompany(postJobData, draftJson);
        preferences.edit().putString("post_job_current", draftJson.toString()).commit();
    }

    /**
     * Set by a Next tap and cleared when its delayed runnable finishes or gives up.
     */
    protected boolean navigating;

    /**
     * When "PostJobCount" is above 0, its value is passed to Navigator.noOpDialog, then a second
     * call is made with 0, and the counter is reset to 0. onCreate calls this before
     * updatePostJobCount(1).
     */
    private void reportPostJobAnalytics() {
        if (Navigator.customerPrefs.getInt("PostJobCount", 0) > 0) {
            Navigator.noOpDialog(PostJobStepOneActivity.this, getResources().getString(R.string.category_analytics), getResources().getString(R.string.action_analytics), getResources().getString(R.string.label_analytics), Navigator.customerPrefs.getInt("PostJobCount", 0));
            Navigator.noOpDialog(PostJobStepOneActivity.this, getResources().getString(R.string.category_post_job_failure_analytics), getResources().getString(R.string.action_analytics), getResources().getString(R.string.label_post_job_failure_analytics), 0);
            Navigator.customerPrefs
                    .edit()
                    .putInt("PostJobCount", 0)
                    .commit();
        }
    }

    /**
     * Loads the choice lists, attaches adapters and sets every widget from postJobData. A saved
     * value that is not found in a list (indexOf returns -1) falls back to the prompt at 0. Next
     * stays disabled until the restore has been started.
     */
    private void populateForm() {
        nextButton.setEnabled(false);
        Navigator.loadCareerLevels();
        Navigator.loadPositionCounts();
        Navigator.loadGenders();
        suggestionAdapter = new SuggestionAdapter<String>(
                PostJobStepOneActivity.this,
                android.R.layout.simple_dropdown_item_1line,
                Navigator.jobTitleNames);
        jobTitleInput.setAdapter(suggestionAdapter);
        jobTitleInput.setTextColor(getResources().getColor(R.color.black));
        // The threshold of 2 matches the length test in the title watcher.
        jobTitleInput.setThreshold(2);
        jobTitleInput.setSingleLine(true);
        selectedKeywords.clear();
        if (Navigator.getBrand(PostJobStepOneActivity.this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
            Navigator.loadNationalities();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                PostJobStepOneActivity.this,
                R.layout.spinner_item_centered_withoutbg, Navigator.careerLevelLabels);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
        careerLevelSpinner.setAdapter(adapter);
        adapter = new ArrayAdapter<String>(PostJobStepOneActivity.this,
                R.layout.spinner_item_centered_withoutbg, Navigator.positionCountLabels);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
        positionsSpinner.setAdapter(adapter);
        adapter = new ArrayAdapter<String>(PostJobStepOneActivity.this,
                R.layout.spinner_item_centered_withoutbg, Navigator.countryNames) {
            // Same prompt coloring as the spinner listeners: gray at position 0 and black for real
            // entries, applied here for the country list.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position > 0) {
                    ((TextView) v).setTextColor(getResources().getColor(
                            R.color.black));
                } else {
                    ((TextView) v).setTextColor(getResources().getColor(
                            R.color.gray));
                }
                return v;
            }
        };
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
        countrySpinner.setAdapter(adapter);
        cityAdapter = new ArrayAdapter<String>(PostJobStepOneActivity.this,
                R.layout.spinner_item_centered_withoutbg, Navigator.cityNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position > 0) {
                    ((TextView) v).setTextColor(getResources().getColor(
                            R.color.black));
                } else {
                    ((TextView) v).setTextColor(getResources().getColor(
                            R.color.gray));
                }
                return v;
            }
        };
        cityAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
        citySpinner.setAdapter(cityAdapter);
        nationalityAdapter = new ArrayAdapter<String>(
                PostJobStepOneActivity.this,
                R.layout.spinner_item_centered_withoutbg, Navigator.nationalityLabels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position > 0) {
                    ((TextView) v).setTextColor(getResources().getColor(
                            R.color.black));
                } else {
                    ((TextView) v).setTextColor(getResources().getColor(
                            R.color.gray));
                }
                return v;
            }
        };
        nationalityAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
        nationalitySpinner.setAdapter(nationalityAdapter);
        // Uses locationNames, so position 0 shows the location prompt instead of the country
        // list's own first entry.
        locationAdapter = new ArrayAdapter<String>(
                PostJobStepOneActivity.this,
                R.layout.spinner_item_centered_withoutbg, locationNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position > 0) {
                    ((TextView) v).setTextColor(getResources().getColor(
                            R.color.black));
                } else {
                    ((TextView) v).setTextColor(getResources().getColor(
                            R.color.gray));
                }
                return v;
            }
        };
        locationAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
        locationSpinner.setAdapter(locationAdapter);
        Integer i;
        jobTitleInput.setText(postJobData.getJobTitle());
        i = Navigator.careerLevelCodes.indexOf(postJobData.getCareerLevel());
        if (i != -1)
            careerLevelSpinner.setSelection(i);
        else
            careerLevelSpinner.setSelection(0);
        positionsSpinner.setSelection(Navigator.positionCountValues.indexOf(postJobData.getTotalPositions()));
        if (Navigator.getBrand(PostJobStepOneActivity.this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
            i = Navigator.nationalityCodes.indexOf(postJobData.getApplicantNationality());
            nationalitySpinner.setSelection((i > -1) ? i : 0);
            i = Navigator.countryIds.indexOf(postJobData.getApplicantLocation());
            locationSpinner.setSelection((i > -1) ? i : 0);
        }
        // Set before the country selection, so the country listener returns early when it fires
        // for this change from code instead of clearing the cities loaded below.
        suppressListeners = true;
        i = Navigator.countryIds.indexOf(postJobData.getCountry());
        countrySpinner.setSelection((i < 0) ? 0 : i);
        // For a known country, its cities are loaded right away and all_cities is inserted at
        // index 1, without the all_states variant the listener uses for "114".
        if (i != -1) {
            Navigator.loadCities(Navigator.countryIds.get(i));
            Navigator.cityNames.add(1, getResources().getString(R.string.all_cities));
            Navigator.cityCodes.add(1, getResources().getString(R.string.all_cities));
            citySpinner.setEnabled(true);
            // Posted so the city adapter has taken the new list before a selection is made.
            // getCity must not be null, and both the text "null" and an empty string mean no city.
            countrySpinner.post(new Runnable() {

                @Override
                public void run() {
                    if (postJobData.getCity().equals("null")
                            || postJobData.getCity().equals("")) {
                        citySpinner.setSelection(0);
                    } else {
                        // Each saved code is trimmed and selected if found, so the last match
                        // wins. For example, "12, 15" selects 15 if both codes exist, or 12 if
                        // only 12 does.
                        String cities[] = postJobData.getCity().split(",");
                        for (Integer i = 0; i < cities.length; i++) {
                            cities[i] = cities[i].trim();
                            Integer i2 = Navigator.cityCodes.indexOf(cities[i]);
                            if (i2 != -1) {
                                citySpinner.setSelection(i2);
                            }
                        }
                    }
                    // The flag is cleared 300 ms later, giving the country listener time to fire
                    // and be skipped first.
                    countrySpinner.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            suppressListeners = false;
                        }
                    }, 300);
                }
            });
        } else {
            // With no saved country, the spinner stays on the prompt and the listener is enabled
            // at once.
            suppressListeners = false;
        }
        // Next is enabled even while the city restore is still pending; the Next runnable's own
        // suppressListeners check covers that window.
        nextButton.setEnabled(true);
        if (Navigator.getBrand(PostJobStepOneActivity.this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
            i = Navigator.nationalityCodes.indexOf(postJobData.getApplicantNationality());
            if (i != -1)
                nationalitySpinner.setSelection(i);
            else
                nationalitySpinner.setSelection(0);
            // The location is looked up again through locationValues; its positions above 0 match
            // Navigator.countryIds, so the result agrees with the earlier lookup.
            i = locationValues.indexOf(postJobData.getApplicantLocation());
            if (i != -1)
                locationSpinner.setSelection(i);
            else
                locationSpinner.setSelection(0);
        }
        restoreCityCheck();
        restoreGenderCheck();
        // The gender adapter is created last, with the same prompt coloring, and its selection is
        // restored from the gender code.
        adapter = new ArrayAdapter<String>(PostJobStepOneActivity.this, R.layout.spinner_item_centered_withoutbg, Navigator.genderLabels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position > 0) {
                    ((TextView) v).setTextColor(getResources().getColor(R.color.black));
                } else {
                    ((TextView) v).setTextColor(getResources().getColor(R.color.gray));
                }
                return v;
            }
        };
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
        genderSpinner.setAdapter(adapter);
        i = Navigator.genderCodes.indexOf(postJobData.getGender());
        if (i != -1)
            genderSpinner.setSelection(i);
        else
            genderSpinner.setSelection(0);
    }

    /**
     * Called only under the brand or "ar" condition at the end of onCreate. It runs after
     * bindViews, so the image set here replaces the earlier one.
     */
    private void applyHeaderStyle() {
        findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
        nextButton.setImageResource(R.drawable.selector_sign_up_next_btn);
        if (editMode) {
            if (!Navigator.getBrand(PostJobStepOneActivity.this).equals("mihnati") && !Navigator.appPrefs.getString("lang", "").equals("ar"))
                nextButton.setImageResource(R.drawable.selector_done_btn);
            else
                nextButton.setImageResource(R.drawable.selector_done_btn);
        }
    }

    /**
     * Returns early if the needed view is missing. Showing the form with forJobTitle focuses the
     * title and opens the keyboard; showing it otherwise focuses the hidden field and closes the
     * keyboard. GONE only hides the form.
     */
    private void showFormAndFocus(int visibility, boolean forJobTitle) {
        if (scrollView == null)
            return;
        scrollView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (forJobTitle) {
                if (jobTitleInput == null)
                    return;
                jobTitleInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(jobTitleInput, 0);
            } else {
                if (hiddenEditText == null)
                    return;
                hiddenEditText.requestFocus();
                // The keyboard is hidden in a posted runnable, after the focus change has been
                // handled.
                hiddenEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
                    }
                });
            }
        }
    }

    /**
     * Checks only for "Y", so any other value leaves the box unchecked; getRestrictCity must not
     * be null.
     */
    private void restoreCityCheck() {
        cityCheckBox.setChecked(postJobData.getRestrictCity().equals("Y"));
    }

    /**
     * Same "Y" rule for the gender restriction; getRestrictGender must not be null.
     */
    private void restoreGenderCheck() {
        genderCheckBox.setChecked(postJobData.getRestrictGender().equals("Y"));
    }

    private void setupActionBar() {
        ImageButton leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
        ImageButton rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
        ((TextView) findViewById(R.id.ab_heading)).setText(getResources().getString(R.string.heading_post_job_1));
        // The back icon goes through onBackPressed, so it gets the same save and discard handling
        // as the system back key.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Navigator.tintIconForTheme(rightIcon);
    }

    /**
     * State 0 hides the panel, 1 offers the settings button and 2 the retry button. The stored
     * state drives the panel button and onConnectivityChanged.
     */
    private void showErrorState(final int errorState) {
        // Looks the panel views up here when they have not been found yet.
        if (noDataParentView == null) {
            noDataParentView = (ViewGroup) findViewById(R.id.noDataFound_Parent_view);
            noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
            noDataActionButton = (Button) findViewById(R.id.btn_noDataFound_action);
        }
        // The keyboard is hidden 100 ms later, after the visibility changes below have been
        // applied.
        noDataParentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(noDataParentView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 100);
        this.errorState = errorState;
        switch (errorState) {
            case 0:
                // State 0 only hides the panel. The form comes back only through a separate
                // showFormAndFocus call.
                noDataParentView.setVisibility(View.GONE);
                break;
            case 1:
                noDataDescription.setText(getString(R.string.server_unreachable_checksettings));
                noDataActionButton.setText(getResources().getString(R.string.settings_post_job));
                showFormAndFocus(View.GONE, false);
                noDataParentView.setVisibility(View.VISIBLE);
                break;
            case 2:
                noDataDescription.setText(getString(R.string.retry_if_connected));
                noDataActionButton.setText(getResources().getString(R.string.retry));
                showFormAndFocus(View.GONE, false);
                noDataParentView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * With a connection, this resets Navigator.apiResponse and sends a GET to the rest_jobDetails
     * string plus jobId plus "/"; id "42" gives ".../42/". Without one, it shows the settings
     * panel.
     */
    public void fetchJobDetails() {
        if (Navigator.isNetworkAvailable(PostJobStepOneActivity.this)) {
            Navigator.apiResponse.reset();

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            JSONObject data = new JSONObject();
            params.add(new BasicNameValuePair("appKey", Navigator.appKey));
            params.add(new BasicNameValuePair("appId", Navigator.appId));
            params.add(new BasicNameValuePair("lang", "en"));
            params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
            String url = getResources().getString(R.string.rest_jobDetails)
                    + jobId + "/";
            try {
                Navigator.RequestParams requestParams = new Navigator.RequestParams();
                requestParams.method = "GET";
                requestParams.url = url;
                requestParams.params = params;
                requestParams.body = data;
                // The task is stored in Navigator.currentTask so cancelling the wait dialog can
                // stop it.
                Navigator.lastRequestUrl = "getJobDetailsForEditJob";
                Navigator.currentTask = new JobDetailsTask()
                        .execute(requestParams);
            } catch (Exception e) {
                // This catches only errors raised while creating or starting the task; request
                // failures are handled in onPostExecute.
                Toast.makeText(getApplicationContext(),
                        R.string.server_unreachable, Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            this.showErrorState(1);
        }
    }

    /**
     * Runs the job-detail request off the main thread and turns its outcome into either the filled
     * form or the retry or settings panel.
     */
    protected class JobDetailsTask extends
            AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

        public ApiResponse result;

        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {
            try {
                // A fallback result with the server_unreachable message and status 0 is prepared
                // first. Any exception from the client then returns this fallback instead of
                // propagating.
                result = new ApiResponse(PostJobStepOneActivity.this);
                result.message = Navigator.appContext.getResources().getString(
                        R.string.server_unreachable);
                result.status = 0;
                return new ApiClient().execute(params[0].method,
                        params[0].url, params[0].params,
                        params[0].body);
            } catch (SocketTimeoutException e) {
            } catch (UnknownHostException e) {
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            // Dismisses the wait dialog repeatedly until isShowing reports false.
            while (Navigator.waitDialog.isShowing()) {
                Navigator.waitDialog.dismiss();
            }
            // Only status 11 counts as success. On failure, no connection gives state 1; otherwise
            // state 2 shows Navigator.apiResponse.message, unless that equals the
            // server_unreachable text, in which case retry_if_connected is shown.
            if (result == null || result.status.intValue() != 11) {
                if (!Navigator.isNetworkAvailable(getApplicationContext())) {
                    showErrorState(1);
                } else {
                    if (!Navigator.apiResponse.message.equals(getString(R.string.server_unreachable))) {
                        showErrorState(2);
                        noDataDescription.setText(Navigator.apiResponse.message);
                    } else {
                        showErrorState(2);
                        noDataDescription.setText(getString(R.string.retry_if_connected));
                    }
                }
            } else if (result.apiName.equals("jobDetail")) {
                if (Navigator.editingJob != null) {
                    postJobData = Navigator.editingJob;
                    postJobData.setJobID(jobId);
                    postJobData.setJobIndex(jobIndex);
                    postJobData.setHideTemplate("N");
                    normalizeSkills();
                    draftJson = JsonHelper.parse("");
                    JobPosting.toJsonAll(postJobData, draftJson);
                    preferences.edit().putString("post_job_current", draftJson.toString()).commit();
                    bindViews();
                    populateForm();
                    bindListeners();
                    showFormAndFocus(View.VISIBLE, false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(jobTitleInput, 0);
                } else {
                    if (!Navigator.apiResponse.message.equals(getString(R.string.server_unreachable))) {
                        showErrorState(2);
                        noDataDescription.setText(Navigator.apiResponse.message);
                    } else {
                        showErrorState(2);
                        noDataDescription.setText(getString(R.string.retry_if_connected));
                    }
                }
            } else {
                if (!Navigator.apiResponse.message.equals(getString(R.string.server_unreachable))) {
                    showErrorState(2);
                    noDataDescription.setText(Navigator.apiResponse.message);
                } else {
                    showErrorState(2);
                    noDataDescription.setText(getString(R.string.retry_if_connected));
                }
            }
            super.onPostExecute(result);
        }

        // Replaces skills that are missing from the local SKILLS table by their name part
        public void normalizeSkills() {
            // Each entry is read as id_type_name with an optional "__must" suffix, which is
            // removed by cutting its 6 characters. For example, "7_2_Java__must" is looked up as
            // skill 7, type 2. With no row it becomes "Java__must"; with a row it is kept as
            // "7_2_Java__must".
            String skills = postJobData.getSpecialSkills();
            String newSkills = "";
            Log.i("postjob", " server> " + skills);
            if (skills != null && skills.length() > 0) {
                String[] arr = skills.split(",");
                for (int i = 0; i < arr.length; i++) {
                    boolean required = false;
                    if (arr[i].endsWith("__must")) {
                        required = true;
                        arr[i] = arr[i].substring(0, arr[i].length() - 6);
                    }
                    String[] s = arr[i].split("_");
                    // Entries with fewer than three underscore parts are dropped from the result.
                    if (s.length < 3)
                        continue;
                    Cursor cursor = Navigator.database
                            .rawQuery(
                                    "SELECT skill_name FROM SKILLS where skill_id = ? AND skill_type = ?",
                                    new String[] { s[0], s[1] });
                    if (cursor.getCount() < 1) {
                        if (newSkills.equals(""))
                            newSkills = s[2] + (required ?  "__must" : "");
                        else
                            newSkills += "," + s[2] + (required ?  "__must" : "");
                    } else {
                        if (newSkills.equals(""))
                            newSkills = arr[i] +  (required ? "__must" : "");
                        else
                            newSkills += "," + arr[i] +  (required ? "__must" : "");
                    }
                }
                // The rebuilt list is written back only when the original was non-empty; a null or
                // empty list is left as it is.
                postJobData.setSpecialSkills(newSkills);
                Log.i("postjob", "  final> " + newSkills);
            }
        }

        @Override
        protected void onCancelled() {
            // When the task is cancelled, the shared Navigator.httpClient is shut down.
            Navigator.shutdownClient(Navigator.httpClient);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // Hides any error panel and shows the wait dialog. Cancelling that dialog cancels
            // Navigator.currentTask and closes the screen.
            showErrorState(0);
            Navigator.showWaitDialog(PostJobStepOneActivity.this, "");
            Navigator.waitDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (Navigator.currentTask != null)
                        Navigator.currentTask.cancel(true);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left,
                            R.anim.slide_out_right);
                }
            });
            super.onPreExecute();
        }
    }

    /**
     * Returns "" when the form is valid; otherwise it returns the message for the first failing
     * field only, which the failed flag holds. Valid fields are still written to postJobData after
     * a failure: an empty title with career level 2 reports the title but stores the level.
     */
    protected String validateForm() {
        Integer i;
        String validationMessage = "";
        boolean failed = false;
        if (!jobTitleInput.getText().toString().trim().equals("")) {
            postJobData.setJobTitle(jobTitleInput.getText().toString());
        } else {
            failed = true;
            validationMessage = getResources().getString(
                    R.string.job_title_field_post_job_1_validation)
                    + " "
                    + getResources().getString(
                    R.string.isRequire_message_register_validation);
        }
        i = careerLevelSpinner.getSelectedItemPosition();
        if (i > 0)
            postJobData.setCareerLevel(Navigator.careerLevelCodes.get(i));
        else if (!failed) {
            failed = true;
            validationMessage = getResources().getString(
                    R.string.career_level_field_post_job_1_validation)
                    + " "
                    + getResources().getString(
                    R.string.isRequire_message_register_validation);
        }
        i = Integer.valueOf(positionsSpinner.getSelectedItemPosition());
        // Stores the text shown by the positions spinner, not an entry from
        // Navigator.positionCountValues.
        if (i > 0)
            postJobData.setTotalPositions(positionsSpinner.getSelectedItem()
                    .toString());
        else if (!failed) {
            failed = true;
            validationMessage = getResources().getString(
                    R.string.no_of_positions_field_post_job_1_validation);
        }
        i = Integer.valueOf(countrySpinner.getSelectedItemPosition());
        if (i > 0) {
            postJobData.setCountry(Navigator.countryIds.get(i));
        } else if (!failed) {
            failed = true;
            validationMessage = getResources().getString(
                    R.string.country_field_post_job_1_validation)
                    + " "
                    + getResources().getString(
                    R.string.isRequire_message_register_validation);
        }
        Integer k;
        String selected = "";
        // The city is required: an empty selectedCityNames list fails with the city message.
        for (k = 0; k < selectedCityNames.size(); k++) {
            if (selected.equals(""))
                selected = selectedCityNames.get(k);
            else
                selected += "," + selectedCityNames.get(k);
        }
        if (!selected.equals(""))
            postJobData.setCity(selected);
        else if (!failed) {
            failed = true;
            validationMessage = getResources().getString(
                    R.string.city_field_post_job_1_validation)
                    + " "
                    + getResources().getString(
                    R.string.isRequire_message_register_validation);
        }
        i = genderSpinner.getSelectedItemPosition();
        if (i > 0) {
            postJobData.setGender(Navigator.genderCodes.get(i));
        } else if (!failed) {
            failed = true;
            validationMessage = getResources().getString(
                    R.string.gender_post_job_validation)
                    + " "
                    + getResources().getString(
                    R.string.isRequire_message_register_validation);
        }
        // Nationality and location are checked only under the brand or "ar" condition, and are
        // required only when the rejection string calls for them. If an earlier field has already
        // failed, a prompt selection leaves the stored value unchanged.
        if (Navigator.getBrand(PostJobStepOneActivity.this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
            i = nationalitySpinner.getSelectedItemPosition();
            if (i > 0) {
                postJobData.setApplicantNationality(Navigator.nationalityLabels.get(i));
            } else if (!failed) {
                if (isNationalityRequired()) {
                    failed = true;
                    validationMessage = getResources().getString(
                            R.string.nationality_field_post_job_1_validation)
                            + " "
                            + getResources().getString(
                            R.string.isRequire_message_register_validation);
                } else
                    postJobData.setApplicantNationality("");
            }
            i = locationSpinner.getSelectedItemPosition();
            if (i > 0) {
                postJobData.setApplicantLocation(Navigator.countryNames.get(i));
            } else if (!failed) {
                if (isLocationRequired()) {
                    failed = true;
                    validationMessage = getResources().getString(
                            R.string.location_field_post_job_1_validation)
                            + " "
                            + getResources().getString(
                            R.string.isRequire_message_register_validation);
                } else
                    postJobData.setApplicantLocation("");
            }
        }
        return validationMessage;
    }

    /**
     * Called by the ScreenTracker registered in onResume, so a visible error panel follows the
     * current connection state.
     */
    @Override
    public void onConnectivityChanged(boolean connected) {
        if (this.errorState == 0) {
            return;
        } else if (connected) {
            this.showErrorState(2); // retry button
        } else {
            this.showErrorState(1); // settings button
        }
    }

    /**
     * Returns to MainActivity with CLEAR_TOP and closes this screen, then passes the clicked menu
     * id to the matching Navigator helper. Three of the entries toggle the sliding menu first when
     * it is not null.
     */
    public void leftMenuClick(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
        switch (v.getId()) {
            case R.id.postJobsMenuOption:
                Navigator.openPostJob(this,
                        slidingMenu);
                break;
            case R.id.buyCreditOption:
                Navigator.openPackages(this,
                        slidingMenu);
                break;
            case R.id.logOutMenuOption:
                Navigator.logoutToLogin(this,
                        slidingMenu);
                break;
            case R.id.myJobsMenuOption:
                Navigator.openShowJobs(this,
                        slidingMenu);
                break;
            case R.id.cvSearchMenuOption:
                Navigator.openSearchCv(this,
                        slidingMenu);
                break;
            case R.id.showCartOption:
                Navigator.openCart(this, slidingMenu);
                break;
            case R.id.showCreditDetails:
                if (slidingMenu != null) slidingMenu.toggle();
                Navigator.openCreditDetails(this,
                        slidingMenu);
                break;
            case R.id.contactUsMenuOption:
                if (slidingMenu != null) slidingMenu.toggle();
                Navigator.openFeedback(this, slidingMenu);
                break;
            case R.id.updateCompanyMenuOption:
                Navigator.openCompanyList(this,
                        slidingMenu);
                break;
            case R.id.showInvoices:
                if (slidingMenu != null) slidingMenu.toggle();
                Navigator.openInvoices(this, slidingMenu);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the step-two launch. The form is rebuilt from whatever
        // "post_job_current" now holds.
        if (requestCode == 1) {
            draftJson = JsonHelper.parse(preferences.getString(
                    "post_job_current", "{}"));
            JobPosting.fromJsonPosting(postJobData, draftJson);
            populateForm();
        }
    }

    /**
     * True from a country change until its posted city reload finishes; a Next tap in that window
     * is dropped.
     */
    protected boolean cityLoading = false;

    @Override
    public void onBackPressed() {
        // Back does nothing while a country or city load is in progress.
        if (suppressListeners || loadingFlag.get())
            return;
        // In edit mode the screen closes without saving, because skipSave makes onPause skip its
        // save.
        if (editMode) {
            skipSave = true;
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        } else {
            // In the new-post flow the form is saved here, and skipSave stops onPause from saving
            // it a second time.
            skipSave = true;
            saveForm();
            draftJson = JsonHelper.parse(preferences.getString(
                    "post_job_current", "{}"));
            JobPosting.toJsonPosting(postJobData, draftJson);
            preferences.edit().putString("post_job_current", draftJson.toString()).commit();
            // The screen closes without asking when the posting has a job id or is empty.
            // Otherwise a dialog asks whether to keep the draft.
            if ((!postJobData.getJobID().equals(""))
                    || JobPosting.isEmpty(postJobData)) {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                return;
            }
            Navigator.showMessageDialog(PostJobStepOneActivity.this,
                    getResources().getString(R.string.draft_title_post_job),
                    getResources().getString(R.string.discard_job_dialog_message),
                    getResources().getString(R.string.yes),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            // Yes discards the draft: both the in-memory posting and
                            // "post_job_current" are reset before leaving.
                            draftJson = JsonHelper.parse("");
                            postJobData = new JobPosting();
                            preferences
                                    .edit()
                                    .putString(
                                            "post_job_current",
                                            "{}")
                                    .commit();
                            PostJobStepOneActivity.super.onBackPressed();
                            PostJobStepOneActivity.this.overridePendingTransition(
                                    R.anim.slide_in_left,
                                    R.anim.slide_out_right);
                        }
                    },
                    getResources().getString(R.string.no),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // No leaves with the draft just saved above still stored.
                            dialog.dismiss();
                            PostJobStepOneActivity.super.onBackPressed();
                            PostJobStepOneActivity.this.overridePendingTransition(
                                    R.anim.slide_in_left,
                                    R.anim.slide_out_right);
                        }
                    },
                    true).setOnCancelListener(new OnCancelListener() {
                        // The user stays on the form, so later pauses save it again.
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            skipSave = false;
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session the splash screen opens instead, and no layout or state is set up.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
            return;
        }
        reportPostJobAnalytics();
        Navigator.updatePostJobCount(1);
        setContentView(R.layout.activity_post_job_step_one);
        setupActionBar();
        connectivityMonitor = new ScreenTracker();
        this.preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        Navigator.loadCities(Navigator.defaultCountryId);
        // The country lists are cloned so index 0 can hold the location prompt and "-100" without
        // changing Navigator's own lists.
        locationNames = (ArrayList<String>) Navigator.countryNames
                .clone();
        locationValues = (ArrayList<String>) Navigator.countryIds
                .clone();
        locationValues.set(0, "-100");
        locationNames.set(0,
                getResources().getString(R.string.select_applicant_location));
        jobId = getIntent().getStringExtra("jobID");
        if (jobId == null)
            jobId = "";
        this.jobIndex = getIntent().getIntExtra("jobIndex", 0);
        isStarted = true;
        this.scrollView = (View) findViewById(R.id.scrollView1);
        this.bindViews();
        // A job id means an update. If the last flow was not already an update and the stored
        // posting has no job id, it is a new-post draft and is copied to "post_job_draft" before
        // the flow is marked "update".
        if (!jobId.equals("")) {
            postJobData = new JobPosting();
            if (!preferences.getString("post_job_last_flow_for", "").equals("update")) {
                postJobData = new JobPosting();
                draftJson = JsonHelper.parse(preferences.getString("post_job_current", "{}"));
                JobPosting.fromJsonPosting(postJobData, draftJson);
                if (postJobData.getJobID().equals(""))
                    preferences.edit()
                            .putString(
                                    "post_job_draft",
                                    preferences
                                            .getString(
                                                    "post_job_current",
                                                    "{}")).commit();
            }
            preferences.edit().putString("post_job_last_flow_for", "update").commit();
            postJobData.setJobID(jobId);
            postJobData.setJobIndex(jobIndex);
            // The form stays filled from this partial posting until the fetch succeeds and fills
            // it again.
            fetchJobDetails();
        } else {
            String type = getIntent().getStringExtra("type");
            if (type != null && type.equals("edit")) {
                editMode = true;
                String current = preferences.getString("post_job_current", "{}");
                postJobData = new JobPosting();
                draftJson = JsonHelper.parse(current);
                JobPosting.fromJsonPosting(postJobData, draftJson);
                // Edit mode shows the form after 100 ms with the keyboard closed.
                scrollView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showFormAndFocus(View.VISIBLE, false);
                    }
                }, 100);
            } else {
                // When coming back from an update flow, the new-post draft saved in
                // "post_job_draft" is restored as current and the marker is cleared.
                if (preferences.getString("post_job_last_flow_for", "").equals(
                        "update")) {
                    preferences.edit()
                            .putString(
                                    "post_job_current",
                                    preferences.getString(
                                            "post_job_draft",
                                            "{}")).commit();
                    preferences.edit().putString("post_job_last_flow_for", "")
                            .commit();
                }
                final Company company = Navigator.findSelectedCompany();
                postJobData = new JobPosting();
                draftJson = JsonHelper.parse(preferences.getString("post_job_current", "{}"));
                JobPosting.fromJsonPosting(postJobData, draftJson);
                JobPosting.fromJsonCompany(postJobData, draftJson);
                postJobData.setHideTemplate("N");
                // No selected company, or a company other than the draft's, starts a new draft. A
                // non-empty draft for the same company triggers a resume prompt; an empty one
                // simply opens the form.
                if (company == null) {
                    createNewDraft("");
                    showFormAndFocus(View.VISIBLE, true);
                } else if (!company.id.equals(postJobData.getCompany())) {
                    createNewDraft(company.getId());
                    showFormAndFocus(View.VISIBLE, true);
                } else if (!JobPosting.isEmpty(postJobData)) {
                    Navigator.showMessageDialog(PostJobStepOneActivity.this, getResources().getString(R.string.draft_title_post_job),
                            getResources().getString(R.string.draft_msg_post_job), getResources().getString(R.string.yes),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Yes resumes the draft; the title field gets focus and the
                                    // keyboard only when the title is still empty.
                                    if (postJobData.getJobTitle() == null
                                            || postJobData.getJobTitle()
                                            .equals(""))
                                        showFormAndFocus(View.VISIBLE, true);
                                    else
                                        showFormAndFocus(View.VISIBLE, false);
                                }
                            }, getResources().getString(R.string.no),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // No starts a new draft for the same company and rebuilds the
                                    // views, values and listeners from it.
                                    dialog.dismiss();
                                    createNewDraft(company.getId());
                                    PostJobStepOneActivity.this.bindViews();
                                    PostJobStepOneActivity.this.populateForm();
                                    PostJobStepOneActivity.this.bindListeners();
                                    showFormAndFocus(View.VISIBLE, true);
                                }
                            }, true);
                    // Touching outside cannot close the prompt, and cancelling it, for example
                    // with back, closes the screen.
                    Navigator.currentDialog
                            .setCanceledOnTouchOutside(false);
                    Navigator.currentDialog
                            .setOnCancelListener(new OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                    overridePendingTransition(
                                            R.anim.slide_in_left,
                                            R.anim.slide_out_right);
                                }
                            });
                } else {
                    showFormAndFocus(View.VISIBLE, true);
                }
            }
        }
        // These run on every path that gets this far, including the fetch path before its reply
        // arrives.
        this.populateForm();
        this.bindListeners();
        if (Navigator.getBrand(PostJobStepOneActivity.this).equals("mihnati")|| Navigator.appPrefs.getString("lang", "").equals("ar")) {
           applyHeaderStyle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The monitor is unregistered here and registered again in onResume.
        connectivityMonitor.unregister(this);
        // Unless skipSave is set, the widgets are saved, the stored JSON is re-read and the
        // posting fields are written into it before it is stored again.
        if (!skipSave) {
            saveForm();
            draftJson = JsonHelper.parse(preferences.getString(
                    "post_job_current", "{}"));
            JobPosting.toJsonPosting(postJobData, draftJson);
            preferences.edit().putString("post_job_current", draftJson.toString()).commit();
        }
        // skipSave is cleared so the next pause saves again.
        skipSave = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is checked again on resume, before connectivity monitoring starts.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
            return;
        }
        connectivityMonitor.register(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session is also checked on start; without one, the splash screen opens and this
        // screen closes.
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
