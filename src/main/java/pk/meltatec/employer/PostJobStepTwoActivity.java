/*
 * Runs the second step of posting a job, where the employer picks a degree level, an experience
 * range, a salary range, whether the salary is shown, an age range, and which of degree,
 * experience and age are restrictions. The draft is stored as JSON under the default preference
 * key post_job_current. onCreate and onActivityResult load it into a JobPosting, the controls and
 * listeners edit that object, and onPause merges it back unless back was pressed in edit mode.
 * Experience and age each use a min and a max spinner whose lists are rebuilt after every pick, so
 * each bound can only lie on its own side of the other; a lock flag guards against the rebuild's
 * own selection callbacks. The next button validates first, then either finishes in edit mode or
 * opens step three.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.jobs.model.JobPosting;

import app.jobs.util.JsonHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class PostJobStepTwoActivity extends Activity{

	/*views*/
	private Spinner degreeSpinner, minExperienceSpinner, maxExperienceSpinner, minSalarySpinner,
			maxSalarySpinner, minAgeSpinner, maxAgeSpinner;
	private RadioGroup salaryRadioGroup;
	private RadioButton showSalaryYes, showSalaryNo;
	private CheckBox degreeCheckBox, experienceCheckBox, ageCheckBox;
	private ImageButton nextStepButton, hideSalaryButton;
	
	/**
	 * Backing lists of the four range adapters. updateExperienceRanges and updateAgeRanges clear
	 * and refill them in place, and position 0 always holds a hint label rather than a real value.
	 */
	private ArrayList<String> minExperienceItems, maxExperienceItems, minAgeItems, maxAgeItems;
	/**
	 * Kept as fields so the range rebuilds can call notifyDataSetChanged after rewriting the
	 * backing lists.
	 */
	private ArrayAdapter<String> minExperienceAdapter, maxExperienceAdapter, minAgeAdapter, maxAgeAdapter;
	/**
	 * Selection listeners for the range spinners. Each min/max pair shares one lock flag, so the
	 * setSelection calls made while rebuilding lists do not start another rebuild.
	 */
	private AdapterView.OnItemSelectedListener minAgeListener, maxAgeListener, minExperienceListener, maxExperienceListener;
	
	/*variables*/
	private SharedPreferences preferences;
	/**
	 * Parsed draft. It is re-read from preferences right before each save and passed to
	 * toJsonRequirements, so the written string starts from what is currently stored rather than a
	 * copy taken at onCreate.
	 */
	private JSONObject postJobJson;
	/**
	 * In-memory requirements for this step, using Y and N strings for flags. Listeners and
	 * saveSelections write to it, and the checkboxes, radio buttons and spinner selections are
	 * refreshed from it.
	 */
	private JobPosting postJobData;
	/**
	 * True only when the intent extra type equals edit. It shows the done image on the next
	 * button, makes next simply finish, and makes back skip the save in onPause.
	 */
	private boolean editMode;
	/**
	 * One-shot flag set by back in edit mode; the next onPause clears it and returns without
	 * writing the draft.
	 */
	private boolean skipSave;
	/**
	 * True while an age listener is rebuilding the age lists. It is released 100 ms later, so
	 * selection callbacks fired in that window are ignored.
	 */
	private boolean ageSelectionLocked;
	/**
	 * Same lock as ageSelectionLocked, shared by the two experience listeners.
	 */
	private boolean experienceSelectionLocked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a current user this hands off to Navigator.openSplash and returns before any view
		// or draft is set up.
		if(Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
			return;
		}
		
		Navigator.setCurrentStep(2);
		setContentView(R.layout.activity_post_job_step_two);

		setupActionBar();
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Edit mode data and Initialize Job Data
		Intent intent = getIntent();
		// A missing extra, or any value other than edit, leaves editMode false.
		String type  = intent.getStringExtra("type");
		if((type != null) && (type.equals("edit"))) {
			editMode = true;
		}
		
		postJobData = new JobPosting();
		// Falls back to an empty JSON object when nothing is stored yet, so a new posting starts
		// with blank requirements.
		postJobJson = JsonHelper.parse(preferences.getString("post_job_current", "{}"));
		JobPosting.fromJsonRequirements(postJobData, postJobJson);
		
		// An empty hide flag is normalised to N, so updateShowSalaryRadio checks the show-salary
		// Yes button by default.
		if(postJobData.getSalaryHide().equals("")) {
			postJobData.setSalaryHide("N");
		}
		
		// bindViews must run first because setupSpinners and setupListeners use the fields it
		// fills.
		bindViews();
		setupSpinners();
		setupListeners();
		// Only this brand gets the recoloured action bar; the call comes after bindViews because
		// it sets nextStepButton's image.
		if(Navigator.getBrand(this).equals("mihnati")){
			styleActionBar();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-checked on each resume, so losing the session while the screen is hidden sends the
		// user to the splash screen and closes this step.
		if(Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Same session check as onResume, run when the activity becomes visible again.
		if(Navigator.session == null) {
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
		
		// Back in edit mode sets skipSave, so leaving that way drops the changes made on this
		// screen. The flag is reset here so a later pause saves normally.
		if(skipSave) {
			skipSave = false;
			return;
		}
		
		// Experience and age are not read from the spinners here because their listeners already
		// wrote them into postJobData. saveSelections copies the remaining controls.
		saveSelections();
		// Re-parsed immediately before the merge, so the result is built on the JSON currently
		// stored under the key.
		postJobJson = JsonHelper.parse(preferences.getString("post_job_current", "{}"));
		JobPosting.toJsonRequirements(postJobData, postJobJson);
		// commit writes synchronously, so the draft is stored before onPause returns.
		preferences.edit().putString("post_job_current", postJobJson.toString()).commit();
	}

	@Override
	public void onBackPressed() {
		
		// Outside edit mode, back still saves in onPause, so a new posting keeps what was entered
		// here.
		if(editMode) {
			skipSave = true;
		}
		
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void setupActionBar() {
		// The back icon routes through onBackPressed, so the edit-mode skipSave rule and the slide
		// animation apply. The right icon is only tinted and gets no click handler here.
		ImageButton back_button = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton menu_button = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView tv_heading = (TextView) findViewById(R.id.ab_heading);	
		tv_heading.setText(getResources().getString(R.string.heading_post_job_2));
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
		Navigator.tintIconForTheme(menu_button);
	}

	@SuppressLint("NewApi") 
	private void styleActionBar() {
		// Recolours the action bar and swaps the next button image, using the done image in edit
		// mode.
		View actionBarView = (View) findViewById(R.id.actionBar);
		actionBarView.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		
		nextStepButton.setImageResource((R.drawable.selector_sign_up_next_btn));
		if(editMode) {
			if(!Navigator.getBrand(this).equals("mihnati") && !Navigator.appPrefs.getString("lang", "").equals("ar")){
				nextStepButton.setImageResource((R.drawable.selector_done_btn));
			}
			else{
				nextStepButton.setImageResource((R.drawable.selector_done_btn));
			}
		}

	}
	private void bindViews() {
		degreeSpinner = (Spinner) findViewById(R.id.degreeRangeSpinner);
		
		minExperienceSpinner = (Spinner) findViewById(R.id.minExperienceRangeSpinner);
		maxExperienceSpinner = (Spinner) findViewById(R.id.maxExperienceRangeSpinner);
		
		minSalarySpinner = (Spinner) findViewById(R.id.minSalaryRange);
		maxSalarySpinner = (Spinner) findViewById(R.id.maxSalaryRange);
		
		minAgeSpinner = (Spinner) findViewById(R.id.minAgeRangeSpinner);
		maxAgeSpinner = (Spinner) findViewById(R.id.maxAgeRangeSpinner);
		
		degreeCheckBox = (CheckBox) findViewById(R.id.cbDegree);
		experienceCheckBox = (CheckBox) findViewById(R.id.cbExperience);
		ageCheckBox = (CheckBox) findViewById(R.id.cbAge);
		
		hideSalaryButton = (ImageButton) findViewById(R.id.ib_hide_salary);
		
		nextStepButton = (ImageButton) findViewById(R.id.NextStepBtn);
		
		salaryRadioGroup = (RadioGroup) findViewById(R.id.rb_show_salary);
		showSalaryYes = (RadioButton) findViewById(R.id.rb_show_salary_yes);
		showSalaryNo = (RadioButton) findViewById(R.id.rb_show_salary_no);
		
		// In edit mode the button finishes instead of advancing, so it shows the done image.
		if(editMode) {
			nextStepButton.setImageResource(R.drawable.selector_done_btn);
		}
		// Initial control state mirrors postJobData, which onCreate has already loaded from the
		// draft.
		updateShowSalaryRadio();
		refreshDegreeCheckBox();
		refreshExperienceCheckBox();
		refreshAgeCheckBox();
	}
	
	private void setupListeners() {
		
		minExperienceListener = new AdapterView.OnItemSelectedListener() {
			
			// Scratch values reassigned on every callback; they carry nothing between selections.
			int currentMaxIndex, selectedMinIndex;
			String minValue, maxValue;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Ignores callbacks fired by the setSelection calls inside updateExperienceRanges;
				// without this check, each rebuild would trigger another one.
				if (experienceSelectionLocked) {
					return;
				}
				experienceSelectionLocked = true;
				
				// Maps the picked label back to its index in the full experienceLabels. Hint
				// labels are not in that list, so they give -1 and clear the stored minimum.
				// Indexes passed on are one-based: picking experienceLabels[2] stores
				// experienceValues[2] and passes 3.
				selectedMinIndex = Navigator.experienceLabels.indexOf(minExperienceItems.get(position));
				// The maximum is read from postJobData, whose value keeps its index in the full
				// list however far the max spinner's list has been trimmed.
				currentMaxIndex = Navigator.experienceValues.indexOf(postJobData.getMaxExp());
				
				if(selectedMinIndex < 0) {
					selectedMinIndex = 0;
					postJobData.setMinExp("");
					minValue = "";
				}
				else {
					postJobData.setMinExp(Navigator.experienceValues.get(selectedMinIndex));
					minValue = Navigator.experienceLabels.get(selectedMinIndex);
					selectedMinIndex += 1;
				}
				
				if(currentMaxIndex < 0) {
					currentMaxIndex = 0;
					postJobData.setMaxExp("");
					maxValue = "";
				}
				else {
					maxValue = Navigator.experienceLabels.get(currentMaxIndex);
					currentMaxIndex += 1;
				}
				
				updateExperienceRanges(selectedMinIndex, currentMaxIndex, minValue, maxValue);
				// Releases the lock after 100 ms on the UI thread, so selection callbacks arriving
				// in that window are dropped.
				minExperienceSpinner.postDelayed(new Runnable() {
					@Override
					public void run() {
						experienceSelectionLocked = false;
					}
				}, 100);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
		};
		minExperienceSpinner.setOnItemSelectedListener(minExperienceListener);


		
		maxExperienceListener = new AdapterView.OnItemSelectedListener() {
			
			private int currentMinIndex, selectedMaxIndex;
			private String minValue, maxValue;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (experienceSelectionLocked) {
					return;
				}
				experienceSelectionLocked = true;
				
				// Mirror of the min listener. The minimum comes from postJobData and the picked
				// maximum is mapped through experienceLabels. A hint gives -1 and clears the
				// stored maximum; otherwise experienceValues[i] is stored and i+1 is passed on.
				currentMinIndex = Navigator.experienceValues.indexOf(postJobData.getMinExp());
				selectedMaxIndex = Navigator.experienceLabels.indexOf(maxExperienceItems.get(position));
				
				if(currentMinIndex < 0) {
					currentMinIndex = 0;
					postJobData.setMinExp("");
					minValue = "";
				}
				else {
					minValue = Navigator.experienceLabels.get(currentMinIndex);
					currentMinIndex += 1;
				}
				
				if(selectedMaxIndex < 0) {
					selectedMaxIndex = 0;
					postJobData.setMaxExp("");
					maxValue = "";
				}
				else {
					postJobData.setMaxExp(Navigator.experienceValues.get(selectedMaxIndex));
					maxValue = Navigator.experienceLabels.get(selectedMaxIndex);
					selectedMaxIndex += 1;
				}
				
				updateExperienceRanges(currentMinIndex, selectedMaxIndex, minValue, maxValue);
				// Releases the shared experience lock after 100 ms, posted through
				// minExperienceSpinner just like the min listener.
				minExperienceSpinner.postDelayed(new Runnable() {
					@Override
					public void run() {
						experienceSelectionLocked = false;
					}
				}, 100);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
		};
		maxExperienceSpinner.setOnItemSelectedListener(maxExperienceListener);


		
		minSalarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				minSalarySpinner.setSelection(position);
				String message = (String) minSalarySpinner.getSelectedItem();
				// Shows the hint at position 0 in gray and a real range in black. The chosen value
				// itself is read later by saveSelections and validateInput.
				if (position > 0) {
					((TextView)parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
				}
				else {
					((TextView)parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
		});

		maxSalarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				maxSalarySpinner.setSelection(position);
				String message = (String) maxSalarySpinner.getSelectedItem();
				// Same gray-hint, black-value colouring for the upper salary bound.
				if (position > 0) {
					((TextView)parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
				}
				else {
					((TextView)parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
		});


		
		minAgeListener = new AdapterView.OnItemSelectedListener() {

			int currentMaxIndex, selectedMinIndex;
			String minValue, maxValue;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (ageSelectionLocked) {
					return;
				}
				// Same lock pattern as the experience listeners, using the separate age flag so
				// the two ranges can rebuild independently.
				ageSelectionLocked = true;
				
				// Same mapping as the experience listener, using ageLabels and ageValues. A label
				// found at index i stores ageValues[i] and passes i+1, while a hint clears the
				// minimum.
				selectedMinIndex = Navigator.ageLabels.indexOf(minAgeItems.get(position));
				currentMaxIndex = Navigator.ageValues.indexOf(postJobData.getMaxAge());
				
				if(selectedMinIndex < 0) {
					selectedMinIndex = 0;
					postJobData.setMinAge("");
					minValue = "";
				}
				else {
					postJobData.setMinAge(Navigator.ageValues.get(selectedMinIndex));
					minValue = Navigator.ageLabels.get(selectedMinIndex);
					selectedMinIndex += 1;
				}
				
				if(currentMaxIndex < 0) {
					currentMaxIndex = 0;
					postJobData.setMaxAge("");
					maxValue = "";
				}
				else {
					maxValue = Navigator.ageLabels.get(currentMaxIndex);
					currentMaxIndex += 1;
				}
				
				updateAgeRanges(selectedMinIndex, currentMaxIndex, minValue, maxValue);
				minAgeSpinner.postDelayed(new Runnable() {
					@Override
					public void run() {
						ageSelectionLocked = false;
					}
				}, 100);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
		};
		minAgeSpinner.setOnItemSelectedListener(minAgeListener);


		
		maxAgeListener = new AdapterView.OnItemSelectedListener() {

			private int currentMinIndex, selectedMaxIndex;
			private String minValue, maxValue;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (ageSelectionLocked) {
					return;
				}
				ageSelectionLocked = true;
				
				// Mirror of the min age listener. The minimum comes from postJobData and the
				// picked maximum from the spinner label.
				currentMinIndex = Navigator.ageValues.indexOf(postJobData.getMinAge());
				selectedMaxIndex = Navigator.ageLabels.indexOf(maxAgeItems.get(position));
				
				if(currentMinIndex < 0) {
					currentMinIndex = 0;
					postJobData.setMinAge("");
					minValue = "";
				}
				else {
					minValue = Navigator.ageLabels.get(currentMinIndex);
					currentMinIndex += 1;
				}
				
				if(selectedMaxIndex < 0) {
					selectedMaxIndex = 0;
					postJobData.setMaxAge("");
					maxValue = "";
				}
				else {
					postJobData.setMaxAge(Navigator.ageValues.get(selectedMaxIndex));
					maxValue = Navigator.ageLabels.get(selectedMaxIndex);
					selectedMaxIndex += 1;
				}
				
				updateAgeRanges(currentMinIndex, selectedMaxIndex, minValue, maxValue);
				// Releases the shared age lock after 100 ms, posted through minAgeSpinner.
				minAgeSpinner.postDelayed(new Runnable() {
					@Override
					public void run() {
						ageSelectionLocked = false;
					}
				}, 100);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		};
		maxAgeSpinner.setOnItemSelectedListener(maxAgeListener);

		
		hideSalaryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Y becomes N, and any other value, including an empty one, becomes Y. The radio
				// is updated right away because saveSelections reads the radio group, not this
				// flag.
				if(postJobData.getSalaryHide().equals("Y")) {
					postJobData.setSalaryHide("N");
				}
				else {
					postJobData.setSalaryHide("Y");
				}
				updateShowSalaryRadio();
			}
		});
		
		degreeCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes the box state as Y or N, then re-applies it from postJobData so the box
				// and the model stay in agreement.
				if(degreeCheckBox.isChecked()) {
					postJobData.setRestrictDegreeLevel("Y");
				}
				else {
					postJobData.setRestrictDegreeLevel("N");
				}
				refreshDegreeCheckBox();
			}
		});
		
		experienceCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(experienceCheckBox.isChecked()) {
					postJobData.setRestrictExperience("Y");
				}
				else {
					postJobData.setRestrictExperience("N");
				}
				refreshExperienceCheckBox();
			}
		});

		ageCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ageCheckBox.isChecked()) {
					postJobData.setRestrictAge("Y");
				}
				else {
					postJobData.setRestrictAge("N");
				}
				refreshAgeCheckBox();
			}
		});
		
		nextStepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String error;
				// An empty string from validateInput means every check passed; otherwise the
				// single message it returns is shown.
				if( ( error = validateInput() ).equals("") ) {
					// Finishing runs onPause, which saves because skipSave is still false on this
					// path.
					if(editMode) {
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
					else {
						Intent postJobNewAdIntent = new Intent(PostJobStepTwoActivity.this , PostJobStepThreeActivity.class);
						// Request code 1 is the one onActivityResult checks before reloading the
						// draft.
						startActivityForResult(postJobNewAdIntent,1);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}			
				}
				else {
					Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
				}
				
			}
		});

	}
	
	private void setupSpinners() {
		
		// Also runs from onActivityResult, so the Navigator lists are loaded again on each call
		// before they are trimmed below.
		Navigator.loadDegreeLevels();
		Navigator.loadExperienceLevels();
		Navigator.loadSalaryRanges();
		Navigator.loadAgeRanges();
		Navigator.loadPostJobLists();

		// Stored experience and age values not found in the loaded lists are cleared to empty,
		// which the listeners and range rebuilds treat as unset.
		if(Navigator.experienceValues.indexOf(postJobData.getMinExp()) < 0) {
			postJobData.setMinExp("");
		}
		if(Navigator.experienceValues.indexOf(postJobData.getMaxExp()) < 0) {
			postJobData.setMaxExp("");
		}
		if(Navigator.ageValues.indexOf(postJobData.getMinAge()) < 0) {
			postJobData.setMinAge("");
		}
		if(Navigator.ageValues.indexOf(postJobData.getMaxAge()) < 0) {
			postJobData.setMaxAge("");
		}
		
		// Position 0 of the degree list is drawn gray as a placeholder; saveSelections and
		// validateInput treat it as no degree chosen.
		ArrayAdapter<String> degreeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, Navigator.degreeLevelLabels) {
						
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View v = super.getView(position, convertView, parent);
				if (position > 0) {
					((TextView)v).setTextColor(getResources().getColor(R.color.black));
				}
				else {
					((TextView)v).setTextColor(getResources().getColor(R.color.gray));
				}
				return v;
			}
		};
		degreeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer); 
		degreeSpinner.setAdapter(degreeAdapter);
		
		// Drops the first two entries of the shared Navigator experience lists. Each call removes
		// two more, so this relies on loadExperienceLevels having just refilled them. After the
		// hint is inserted, experienceLabels[i] sits at position i+1 of both experience spinners.
		Navigator.experienceValues.remove(0);
		Navigator.experienceValues.remove(0);
		Navigator.experienceLabels.remove(0);
		Navigator.experienceLabels.remove(0);
		
		// Cloned so the spinner lists can be trimmed and refilled without altering
		// Navigator.experienceLabels.
		minExperienceItems = (ArrayList<String>) Navigator.experienceLabels.clone();
		minExperienceItems.add(0, getResources().getString( R.string.min_experience_post_job ));
		minExperienceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, minExperienceItems) {
						
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View v = super.getView(position, convertView, parent);
				if (position > 0) {
					((TextView)v).setTextColor(getResources().getColor(R.color.black));
				}
				else {
					((TextView)v).setTextColor(getResources().getColor(R.color.gray));
				}
				return v;
			}
		};
		minExperienceAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer); 
		minExperienceSpinner.setAdapter(minExperienceAdapter);
		
		maxExperienceItems = (ArrayList<String>) Navigator.experienceLabels.clone();
		maxExperienceItems.add(0, getResources().getString( R.string.max_experience_post_job ));
		maxExperienceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, maxExperienceItems) {
						
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View v = super.getView(position, convertView, parent);
				if (position > 0) {
					((TextView)v).setTextColor(getResources().getColor(R.color.black));
				}
				else {
					((TextView)v).setTextColor(getResources().getColor(R.color.gray));
				}
				return v;
			}
		};
		maxExperienceAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer); 
		maxExperienceSpinner.setAdapter(maxExperienceAdapter);

		
		// The minimum salary list drops its last label, so its positions still match salaryValues
		// from the start. For example, position 3 maps to salaryValues[3].
		ArrayList<String> salaryListMinNoHint = (ArrayList<String>) Navigator.salaryRangeLabels.clone();
		salaryListMinNoHint.remove(Navigator.salaryRangeLabels.size()-1);
		ArrayAdapter<String> minSalaryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, salaryListMinNoHint);
		minSalaryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		minSalarySpinner.setAdapter(minSalaryAdapter);
		
		// The maximum salary list keeps every label but replaces the first with a to-label hint,
		// so position 0 stays the unset choice.
		ArrayList<String> salaryListMax  = (ArrayList<String>) Navigator.salaryRangeLabels.clone();
		salaryListMax.set(0, getResources().getString(R.string.to_post_job));
		ArrayAdapter<String> maxSalaryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, salaryListMax);
		maxSalaryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		maxSalarySpinner.setAdapter(maxSalaryAdapter);
		
		
		// Same two-entry trim as for experience, applied to the shared age lists and relying on
		// loadAgeRanges to refill them first.
		Navigator.ageValues.remove(0);
		Navigator.ageValues.remove(0);
		Navigator.ageLabels.remove(0);
		Navigator.ageLabels.remove(0);
		
		minAgeItems = (ArrayList<String>) Navigator.ageLabels.clone();
		minAgeItems.add(0, getResources().getString( R.string.min_age_post_job ));
		minAgeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, minAgeItems) {
						
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View v = super.getView(position, convertView, parent);
				if (position > 0) {
					((TextView)v).setTextColor(getResources().getColor(R.color.black));
				}
				else {
					((TextView)v).setTextColor(getResources().getColor(R.color.gray));
				}
				return v;
			}
		};
		minAgeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer); 
		minAgeSpinner.setAdapter(minAgeAdapter);

		maxAgeItems = (ArrayList<String>) Navigator.ageLabels.clone();
		maxAgeItems.add(0, getResources().getString( R.string.max_age_post_job ));
		maxAgeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, maxAgeItems) {
						
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View v = super.getView(position, convertView, parent);
				if (position > 0) {
					((TextView)v).setTextColor(getResources().getColor(R.color.black));
				}
				else {
					((TextView)v).setTextColor(getResources().getColor(R.color.gray));
				}
				return v;
			}
		};
		maxAgeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer); 
		maxAgeSpinner.setAdapter(maxAgeAdapter);

		
		// Spinner Selection
		int index = Navigator.degreeLevelCodes.indexOf(postJobData.getDegreeLevel());
		// A degree code not found in degreeLevelCodes, including an empty one, selects the
		// placeholder at 0.
		if(index != -1) {
			degreeSpinner.setSelection(index);
		}
		else {
			degreeSpinner.setSelection(0);
		}
		
		Log.i("PostJob", "min:"+postJobData.getMinExp()+",max"+postJobData.getMaxExp());
		// Only one experience spinner is selected directly: min when it is set, else max. The +1
		// skips the hint, so a minimum stored at experienceValues[1] selects position 2. The
		// listener then reads the other bound from postJobData and rebuilds both lists.
		if(postJobData.getMinExp().equals("")) {
			if(!postJobData.getMaxExp().equals("")) {
				index = Navigator.experienceValues.indexOf(postJobData.getMaxExp());
				maxExperienceSpinner.setSelection(index + 1);
			}
		}
		else {
			index = Navigator.experienceValues.indexOf(postJobData.getMinExp());
			minExperienceSpinner.setSelection(index + 1);
		}

		// A missing or unknown salary value gives -1 and selects the hint at 0.
		index = Navigator.salaryValues.indexOf(postJobData.getSalaryRangeFrom());
		if(index < 0) {
			index = 0;
		}
		minSalarySpinner.setSelection(index);
		
		index = Navigator.salaryValues.indexOf(postJobData.getSalaryRangeTo());
		if(index < 0) {
			index = 0;
		}
		maxSalarySpinner.setSelection(index);

		Log.i("PostJob", "age min:"+postJobData.getMinAge()+",max"+postJobData.getMaxAge());
		// Same one-spinner restore as experience, applied to age with the same +1 offset for the
		// hint.
		if(postJobData.getMinAge().equals("")) {
			if(!postJobData.getMaxAge().equals("")) {
				index = Navigator.ageValues.indexOf(postJobData.getMaxAge());
				maxAgeSpinner.setSelection(index + 1);
			}
		}
		else {
			index = Navigator.ageValues.indexOf(postJobData.getMinAge());
			minAgeSpinner.setSelection(index + 1);
		}
		
		// Refreshed again because this method also runs after returning from the next step with a
		// reloaded postJobData.
		updateShowSalaryRadio();
		refreshDegreeCheckBox();
		refreshExperienceCheckBox();
		refreshAgeCheckBox();
	}
	
	private void saveSelections() {
		// Degree and salary positions map directly onto degreeLevelCodes and salaryValues.
		// Position 0, or -1 when nothing is selected, stores an empty string.
		int degreeIndex = degreeSpinner.getSelectedItemPosition();
		if(degreeIndex > 0) {
			postJobData.setDegreeLevel(Navigator.degreeLevelCodes.get(degreeIndex));
		}
		else {
			postJobData.setDegreeLevel("");
		}
		

		int fromSalary;
		fromSalary = minSalarySpinner.getSelectedItemPosition();
		if(fromSalary > 0) {
			postJobData.setSalaryRangeFrom(Navigator.salaryValues.get(fromSalary));
		}
		else {
			postJobData.setSalaryRangeFrom("");
		}
		
		int toSalary;
		toSalary = maxSalarySpinner.getSelectedItemPosition();
		if(toSalary > 0) {
			postJobData.setSalaryRangeTo(Navigator.salaryValues.get(toSalary));
		}
		else {
			postJobData.setSalaryRangeTo("");
		}
		
		// Only the No button means hide (Y); the Yes button, or no checked button, stores N.
		if(salaryRadioGroup.getCheckedRadioButtonId() == R.id.rb_show_salary_no) {
			postJobData.setSalaryHide("Y");
		}
		else {
			postJobData.setSalaryHide("N");
		}
		
		if(degreeCheckBox.isChecked()) {
			postJobData.setRestrictDegreeLevel("Y");
		}
		else {
			postJobData.setRestrictDegreeLevel("N");
		}

		if(experienceCheckBox.isChecked()) {
			postJobData.setRestrictExperience("Y");
		}
		else {
			postJobData.setRestrictExperience("N");
		}
		
		if(ageCheckBox.isChecked()) {
			postJobData.setRestrictAge("Y");
		}
		else {
			postJobData.setRestrictAge("N");
		}

	}

	private void refreshDegreeCheckBox() {
		// Any value other than Y, including an empty string, leaves the box unchecked.
		degreeCheckBox.setChecked((postJobData.getRestrictDegreeLevel().equals("Y")));
	}
	
	private void refreshExperienceCheckBox() {
		experienceCheckBox.setChecked((postJobData.getRestrictExperience().equals("Y")));
	}
	
	private void refreshAgeCheckBox() {
		ageCheckBox.setChecked((postJobData.getRestrictAge().equals("Y")));
	}

	private void updateShowSalaryRadio() {
		// Anything other than Y checks the Yes button; within the radio group, checking one button
		// unchecks the other.
		if(postJobData.getSalaryHide().equals("Y")) {
			showSalaryNo.setChecked(true);
		}
		else {
			showSalaryYes.setChecked(true);
		}
	}
	
	private void updateExperienceRanges(int currentMinIndex, int currentMaxIndex, String minValue, String maxValue) {
		// values 0 to (currentMaxIndex - 1) can be shown in minExperienceSpinner
		// values currentMinIndex to size-1 can be shown in maxExperienceSpinner
		
		int itemPosition;
		
		// Both bounds unset: each spinner gets the full label list, with the plain min or max hint
		// at position 0.
		if(postJobData.getMinExp().equals("") && postJobData.getMaxExp().equals("")) {
			// Both are empty
			maxExperienceItems.clear();
			for(int i=0; i<Navigator.experienceLabels.size(); i++) {
				maxExperienceItems.add(Navigator.experienceLabels.get(i));
			}
			maxExperienceItems.add(0, getResources().getString(R.string.max_dot_post_job));

			minExperienceItems.clear();
			for(int i=0; i<Navigator.experienceLabels.size(); i++) {
				minExperienceItems.add(Navigator.experienceLabels.get(i));
			}
			minExperienceItems.add(0, getResources().getString(R.string.min_dot_post_job));
		}
		else if (postJobData.getMinExp().equals("") || postJobData.getMaxExp().equals("")) {
			// Max set, min unset: the min spinner keeps only the labels below the maximum. For
			// example, a max at experienceLabels[4] gives currentMaxIndex 5, and the loop adds
			// labels 0 to 3.
			if(postJobData.getMinExp().equals("")) {
				// Max Filled , Min empty
				minExperienceItems.clear();
				for(int i=0; i<(currentMaxIndex-1); i++) {
					minExperienceItems.add(Navigator.experienceLabels.get(i));
				}
				minExperienceItems.add(0, getResources().getString(R.string.or_less_post_job));
	
				maxExperienceItems.clear();
				for(int i=0; i<Navigator.experienceLabels.size(); i++) {
					maxExperienceItems.add(Navigator.experienceLabels.get(i));
				}
				maxExperienceItems.add(0, getResources().getString(R.string.or_more_post_job));
			}
			else {
				// Min filled , Max empty
				minExperienceItems.clear();
				// Min set, max unset: the min spinner lists every label, while the max spinner
				// starts at currentMinIndex, the label just above the minimum. A min at
				// experienceLabels[2] gives currentMinIndex 3, so labels from index 3 on are
				// listed.
				for(int i=0; i<Navigator.experienceValues.size(); i++) {
					minExperienceItems.add(Navigator.experienceLabels.get(i));
				}
				minExperienceItems.add(0, getResources().getString(R.string.or_less_post_job));

				maxExperienceItems.clear();
				for(int i=currentMinIndex; i<Navigator.experienceLabels.size(); i++) {
					maxExperienceItems.add(Navigator.experienceLabels.get(i));
				}
				maxExperienceItems.add(0, getResources().getString(R.string.or_more_post_job));
			}
		}
		else {
			// Both Filled
			minExperienceItems.clear();
			// Both set: each spinner is limited to labels strictly on its own side of the other
			// bound, using the same one-based cut-offs as above.
			for(int i=0; i<(currentMaxIndex-1); i++) {
				minExperienceItems.add(Navigator.experienceLabels.get(i));
			}
			minExperienceItems.add(0, getResources().getString(R.string.or_less_post_job));

			maxExperienceItems.clear();
			for(int i=currentMinIndex; i<Navigator.experienceLabels.size(); i++) {
				maxExperienceItems.add(Navigator.experienceLabels.get(i));
			}
			maxExperienceItems.add(0, getResources().getString(R.string.or_more_post_job));
		}
		
		// The adapters hold these same list objects, so notifying them is enough to redraw the
		// trimmed lists.
		minExperienceAdapter.notifyDataSetChanged();
		maxExperienceAdapter.notifyDataSetChanged();

		// Previous choices are re-selected by label because positions shift after trimming. A
		// label no longer present, or the empty string for an unset bound, falls back to the hint
		// at 0.
		itemPosition = minExperienceItems.indexOf(minValue);
		itemPosition = (itemPosition < 0)?0:itemPosition;
		minExperienceSpinner.setSelection(itemPosition);

		itemPosition = maxExperienceItems.indexOf(maxValue);
		itemPosition = (itemPosition < 0)?0:itemPosition;
		maxExperienceSpinner.setSelection(itemPosition);
	}

	private void updateAgeRanges(int currentMinIndex, int currentMaxIndex, String minValue, String maxValue) {
		// values 0 to (currentMaxIndex - 1) can be shown in minAgeSpinner
		// values currentMinIndex to size-1 can be shown in maxAgeSpinner
		
		int itemPosition;
		
		// Same four cases as updateExperienceRanges, applied to the age lists, with the "or less"
		// and "or more" hints once either bound is set.
		if(postJobData.getMinAge().equals("") && postJobData.getMaxAge().equals("")) {
			// Both are empty
			maxAgeItems.clear();
			for(int i=0; i<Navigator.ageLabels.size(); i++) {
				maxAgeItems.add(Navigator.ageLabels.get(i));
			}
			maxAgeItems.add(0, getResources().getString(R.string.max_dot_post_job));

			minAgeItems.clear();
			for(int i=0; i<Navigator.ageLabels.size(); i++) {
				minAgeItems.add(Navigator.ageLabels.get(i));
			}
			minAgeItems.add(0, getResources().getString(R.string.min_dot_post_job));
		}
		else if (postJobData.getMinAge().equals("") || postJobData.getMaxAge().equals("")) {
			if(postJobData.getMinAge().equals("")) {
				// Max Filled , Min empty
				minAgeItems.clear();
				// For example, a max at ageLabels[3] gives currentMaxIndex 4, so the min age
				// spinner offers labels 0 to 2.
				for(int i=0; i<(currentMaxIndex-1); i++) {
					minAgeItems.add(Navigator.ageLabels.get(i));
				}
				minAgeItems.add(0, getResources().getString(R.string.or_less_post_job));
	
				maxAgeItems.clear();
				for(int i=0; i<Navigator.ageLabels.size(); i++) {
					maxAgeItems.add(Navigator.ageLabels.get(i));
				}
				maxAgeItems.add(0, getResources().getString(R.string.or_more_post_job));
			}
			else {
				// Min filled , Max empty
				minAgeItems.clear();
				for(int i=0; i<Navigator.ageValues.size(); i++) {
					minAgeItems.add(Navigator.ageLabels.get(i));
				}
				minAgeItems.add(0, getResources().getString(R.string.or_less_post_job));

				maxAgeItems.clear();
				// For example, a min at ageLabels[1] gives currentMinIndex 2, so the max age
				// spinner starts at label 2.
				for(int i=currentMinIndex; i<Navigator.ageLabels.size(); i++) {
					maxAgeItems.add(Navigator.ageLabels.get(i));
				}
				maxAgeItems.add(0, getResources().getString(R.string.or_more_post_job));
			}
		}
		else {
			// Both Filled
			minAgeItems.clear();
			for(int i=0; i<(currentMaxIndex-1); i++) {
				minAgeItems.add(Navigator.ageLabels.get(i));
			}
			minAgeItems.add(0, getResources().getString(R.string.or_less_post_job));

			maxAgeItems.clear();
			for(int i=currentMinIndex; i<Navigator.ageLabels.size(); i++) {
				maxAgeItems.add(Navigator.ageLabels.get(i));
			}
			maxAgeItems.add(0, getResources().getString(R.string.or_more_post_job));
		}
		
		minAgeAdapter.notifyDataSetChanged();
		maxAgeAdapter.notifyDataSetChanged();

		// Re-selects by label as in the experience rebuild; the lock set by the calling listener
		// keeps these calls from starting another rebuild.
		itemPosition = minAgeItems.indexOf(minValue);
		itemPosition = (itemPosition < 0)?0:itemPosition;
		minAgeSpinner.setSelection(itemPosition);

		itemPosition = maxAgeItems.indexOf(maxValue);
		itemPosition = (itemPosition < 0)?0:itemPosition;
		maxAgeSpinner.setSelection(itemPosition);
	}
	
	protected String validateInput() {
		// Degree
		int degreeIndex = degreeSpinner.getSelectedItemPosition();
		// Checks run in a fixed order: degree, experience, minimum salary, then maximum salary and
		// its order. The partialOrFullMessageShown flag keeps the first failing message, so only
		// one error is returned. The method also writes the degree and salary codes into
		// postJobData.
		String msg = "";
		boolean partialOrFullMessageShown = false;
		if(degreeIndex > 0) {
			postJobData.setDegreeLevel(Navigator.degreeLevelCodes.get(degreeIndex));
		}
		else {
			msg = getResources().getString(R.string.degree_level_post_job_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
			partialOrFullMessageShown = true;
		}

		// Experience passes when either bound is set; only both empty is an error.
		if((postJobData.getMinExp().equals("")) && (postJobData.getMaxExp().equals(""))) {
			if(!partialOrFullMessageShown) {
				msg = getResources().getString(R.string.experience_post_job_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
				partialOrFullMessageShown = true;
			}
		}
		Log.i("PostJob", "min:"+postJobData.getMinExp()+",max:"+postJobData.getMaxExp());

		int fromSalary = minSalarySpinner.getSelectedItemPosition();
		if (fromSalary > 0)
			postJobData.setSalaryRangeFrom(Navigator.salaryValues.get(fromSalary));
		else {
			if (!partialOrFullMessageShown) {
				msg = getResources().getString(R.string.salary_range_field_post_job_2_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
				partialOrFullMessageShown = true;
			}
		}

		int toSalary = maxSalarySpinner.getSelectedItemPosition();
		if( toSalary > 0 ) {
			postJobData.setSalaryRangeTo(Navigator.salaryValues.get(toSalary));
			// Positions compare directly because both salary lists share salaryValues positions.
			// From 4 with to 4 fails, while from 3 with to 4 passes.
			if( minSalarySpinner.getSelectedItemPosition() >= toSalary ) {
				if( !partialOrFullMessageShown ) {
					msg = getResources().getString(R.string.salary_range_less_from_to_post_job_2_validation);
					partialOrFullMessageShown = true;
				}
			}
		}
		else {
			if( !partialOrFullMessageShown ) {
				msg = getResources().getString(R.string.salary_range_field_post_job_2_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
				partialOrFullMessageShown = true;
			}
		}

		// Empty when every check passed.
		return msg;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the step three request triggers a reload: the draft is re-read from preferences,
		// and setupSpinners rebuilds every list and selection from it.
		if(requestCode == 1) {
			postJobJson = JsonHelper.parse(preferences.getString("post_job_current", "{}"));
			JobPosting.fromJsonRequirements(postJobData, postJobJson);
			setupSpinners();
		}
	}
}
