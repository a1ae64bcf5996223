/*
 * Shows the last review screen of a multi-step job-posting flow and sends the posting to the
 * server. The draft is read as JSON from the default SharedPreferences under "post_job_current"
 * into a JobPosting and shown as labels by looking up its codes in Navigator's parallel code and
 * label lists; tasks and skills become inflated rows, and a fixed map preview is centred on the
 * stored coordinates. The edit buttons open the earlier steps with request code 1, and
 * onActivityResult reloads the draft and redraws, running bindViews, populateFields and
 * setListeners in that order each time. Posting builds a JSON body plus key, id and user query
 * pairs and runs PostJobSubmitTask, which works through Navigator static state (currentTask,
 * waitDialog, postedJob, session) and on success clears the draft and moves to sharing, home or a
 * pending-approval dialog.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

import app.jobs.model.JobPosting;
import app.jobs.model.FilterCriteria;

import app.jobs.util.JsonHelper;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field is filled by bindViews and read by the other methods, so bindViews must run
 * after setContentView and before populateFields, setListeners or submitJob.
 */
public class PostJobStepFiveActivity extends FragmentActivity {

    private LinearLayout taskParentLayout;
    /**
     * Salary labels found by the loop in populateFields; when no value matches, each keeps what it
     * held before (null on the first pass), and that is what gets displayed.
     */
    String minSalary, maxSalary;
    private Button postJobButton1, postJobButton2, jobBasicButton,
            candidateRequirementsButton, jobDescriptionButton, locationButton, readMoreButton,
            retryButton, cancelButton;
    private ImageButton nextStepButton, hideSalaryButton;
    private View marginView;
    private ViewGroup specificTaskContainer, specificSkillsContainer, failureView;
    /**
     * Task rows in on-screen order; index i holds the row for task i, and its size sets the next
     * order number in addTaskRow.
     */
    ArrayList<ViewGroup> taskViews = new ArrayList<ViewGroup>();
    private TextView jobTitleView,
            descriptionView, guidelineView, careerLevelView, positionsView, countryView, cityView,
            nationalityView, applicantLocationView, minAgeView, maxAgeView, genderView,
            degreeRangeView, minExperienceView, maxExperienceView, minSalaryView,
            maxSalaryView, voucherHeadingView,
            voucherOptionalView;
    private TextView voucherCodeView;
    private LinearLayout voucherLayout, nationalityLayout, applicantLocationLayout;
    private RadioGroup salaryRadioGroup;
    private RadioButton salaryYesRadio, salaryNoRadio;
    private CheckBox ageCheckBox, genderCheckBox, degreeCheckBox, experienceCheckBox, cityCheckBox;
    /**
     * Parallel to skillKeys and skillNames: entry i of all three lists describes the same skill,
     * and "-1" marks a skill whose id could not be parsed or whose name lookup came back empty.
     */
    ArrayList<String> skillIds = new ArrayList<String>();
    /**
     * Keys as sent to the server, "id_key" with "__must" appended for essential skills; submitJob
     * splits these into the essential and nice-to-have lists by that suffix.
     */
    ArrayList<String> skillKeys = new ArrayList<String>();
    /**
     * Display text for each skill, used by renderSkills; an empty list hides the skills section
     * and its guideline.
     */
    ArrayList<String> skillNames = new ArrayList<String>();
    /**
     * Stays null until the asynchronous map callback in initMap stores it, so code that moves the
     * camera checks for null first.
     */
    private GoogleMap googleMap;

    /**
     * Parsed draft JSON; it is reparsed from preferences in onCreate and after each edit step
     * returns.
     */
    private JSONObject draftObject;
    private JobPosting jobModel;
    private SharedPreferences preferences;
    /**
     * Extra height in pixels given to marginView while the description is expanded: 40dp converted
     * in onCreate.
     */
    private int readMoreHeight;
    private int contentWidth;
    /**
     * Language preference read in onCreate; "ar" selects the right-to-left task layouts, the
     * label-based numbering and the mirrored skills container.
     */
    String language = "";

    /**
     * Fills the task rows from the draft's specific-tasks JSON array string, reusing rows already
     * present and trimming extras. Example: with two rows shown and a draft of ["a"], row 1 gets
     * "1." and "a", and row 2 is removed from both the container and taskViews.
     */
    private void showSpecificTasks() {
        try {
            JSONArray specificTasks = new JSONArray(jobModel.getSpecificTasks());
            for (int i = 0; i < specificTasks.length(); i++) {

                // Existing rows are reused and a row is added only when fewer rows exist than
                // tasks, so taskViews.get(i) below is always valid. Rows beyond the task count are
                // removed after the loop.
                if (taskViews.size() <= i) {
                    addTaskRow(specificTasks.getString(i));
                }

                // Arabic numbering takes label i+1 from positionCountLabels instead of a digit,
                // the same lookup addTaskRow uses, so rows built by either method agree.
                if (language.equals("ar")) {
                    TextView order = (TextView) taskViews.get(i).findViewById(
                            R.id.order_number);
                    order.setText("."+Navigator.positionCountLabels.get(i + 1));
                } else {
                    TextView order = (TextView) taskViews.get(i).findViewById(
                            R.id.order_number);
                    order.setText((i + 1) + ".");
                }
                EditText task = (EditText) taskViews.get(i).findViewById(R.id.specific_task);
                task.setText(specificTasks.getString(i));
                // Tasks are shown read-only here; they are changed only through the description
                // edit step.
                task.setFocusable(false);
            }
            // One row always stays, empty when there are no tasks.
            while (taskViews.size() > Math.max(specificTasks.length(), 1)) {
                specificTaskContainer.removeView(taskViews.remove(taskViews.size() - 1));
            }
            // With an empty array the one remaining row may still hold text from an earlier draft,
            // so it is blanked.
            if (specificTasks.length() == 0 && taskViews.size() > 0) {
                ((EditText) taskViews.get(0).findViewById(R.id.specific_task)).setText("");
            }
        } catch (JSONException e) {
            // On a JSON parse error the rows are left exactly as they were.
            e.printStackTrace();
        }
    }

    /**
     * Sets up every click handler; it runs again after each return from an edit step, and each
     * setOnClickListener call replaces the earlier listener, so handlers never stack.
     */
    private void setListeners() {
        readMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current button text holds the state: either the literal "Read More" or the
                // localized read-more string means collapsed, so this click expands; any other
                // text collapses. Example: the text shows the read-less string, so the description
                // goes back to 5 lines and the margin to 0.
                if (!readMoreButton.getText().toString().equals("Read More")
                        && !readMoreButton.getText().toString()
                        .equals(getResources().getString(R.string.read_more_post_job_3))) {
                    // Read Less
                    marginView.getLayoutParams().height = 0;
                    descriptionView.setMaxLines(5);
                    readMoreButton.setText(getResources().getString(
                            R.string.read_more_post_job_3));
                } else {
                    // Read More
                    marginView.getLayoutParams().height = readMoreHeight;
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                    readMoreButton.setText(getResources().getString(
                            R.string.read_less_post_job_3));
                }
            }
        });
        // Both post buttons submit the same way; populateFields and applyActionBarStyle may
        // relabel them "Update".
        postJobButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitJob();
            }
        });
        postJobButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitJob();
            }
        });
        // Request code 1 is the only code onActivityResult handles, and it makes the screen reload
        // the draft however the step ended.
        jobBasicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent stepIntent = new Intent(PostJobStepFiveActivity.this,
                        PostJobStepOneActivity.class);
                stepIntent.putExtra("type", "edit");
                // Empty jobID and jobIndex extras are passed to step one here; the other edit
                // buttons send only "type".
                stepIntent.putExtra("jobID", "");
                stepIntent.putExtra("jobIndex", "");
                startActivityForResult(stepIntent, 1);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });
        candidateRequirementsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent stepIntent = new Intent(PostJobStepFiveActivity.this,
                        PostJobStepTwoActivity.class);
                stepIntent.putExtra("type", "edit");
                startActivityForResult(stepIntent, 1);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });
        jobDescriptionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent stepIntent = new Intent(PostJobStepFiveActivity.this,
                        PostJobStepThreeActivity.class);
                stepIntent.putExtra("type", "edit");
                startActivityForResult(stepIntent, 1);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });
        locationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent stepIntent = new Intent(PostJobStepFiveActivity.this,
                        PostJobStepFourActivity.class);
                stepIntent.putExtra("type", "edit");
                startActivityForResult(stepIntent, 1);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });
        // An empty listener still makes the overlay clickable, so taps on it are consumed and do
        // not reach the review controls underneath.
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Hides the overlay and tries again; if the network is still missing, submitJob shows the
        // overlay again at once.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                failureView.setVisibility(View.INVISIBLE);
                submitJob();
            }
        });
        // Leaves the flow for MainActivity, clearing activities above it; the saved draft is not
        // changed here.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(PostJobStepFiveActivity.this,
                        MainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });
    }

    /**
     * Encodes five restriction flags as comma-separated 1/0 in the fixed order gender, experience,
     * degree, age, city. Only the exact string "Y" counts as 1. Example: gender "Y", age "Y", the
     * rest "N" gives "1,0,0,1,0".
     */
    private String buildRejectFilter() {
        String jobFilter = (jobModel.getRestrictGender().equals("Y") ? 1 : 0)
                + "," + (jobModel.getRestrictExperience().equals("Y") ? 1 : 0)
                + "," + (jobModel.getRestrictDegreeLevel().equals("Y") ? 1 : 0)
                + "," + (jobModel.getRestrictAge().equals("Y") ? 1 : 0) + ","
                + (jobModel.getRestrictCity().equals("Y") ? 1 : 0);
        return jobFilter;
    }

    /**
     * Looks up every view, sets the static guideline and voucher heading text, and ends by
     * requesting the map.
     */
    private void bindViews() {
        guidelineView = (TextView) findViewById(R.id.tvSkillGuideline);
        guidelineView.setText(Navigator.getSkillsPrompt(this));

        jobTitleView = (TextView) findViewById(R.id.jobTitle);
        careerLevelView = (TextView) findViewById(R.id.careerLevelSpinner);
        positionsView = (TextView) findViewById(R.id.postionsSpinner);
        countryView = (TextView) findViewById(R.id.JobCountrySpinner);
        cityView = (TextView) findViewById(R.id.JobCitySpinner);
        nationalityView = (TextView) findViewById(R.id.ApplicantNationalitySpinner);
        applicantLocationView = (TextView) findViewById(R.id.ApplicantlocationSpinner);
        nationalityLayout = (LinearLayout) findViewById(R.id.ll_ApplicantNationality);
        applicantLocationLayout = (LinearLayout) findViewById(R.id.ll_Applicantlocation);
        voucherLayout = (LinearLayout) findViewById(R.id.ll_voucher_view);
        voucherHeadingView = (TextView) findViewById(R.id.tvVoucherHeading);
        voucherOptionalView = (TextView) findViewById(R.id.tvVoucherOptional);
        voucherHeadingView.setText(getString(R.string.voucher_code));
        voucherOptionalView.setVisibility(View.GONE);
        voucherCodeView = (TextView) findViewById(R.id.et_voucher_code);
        degreeRangeView = (TextView) findViewById(R.id.degree_range);
        minExperienceView = (TextView) findViewById(R.id.min_experience_range);
        maxExperienceView = (TextView) findViewById(R.id.max_experience_range);
        minSalaryView = (TextView) findViewById(R.id.min_salary_range);
        maxSalaryView = (TextView) findViewById(R.id.max_salary_range);
        genderView = (TextView) findViewById(R.id.gender);
        minAgeView = (TextView) findViewById(R.id.min_age_range);
        maxAgeView = (TextView) findViewById(R.id.max_age_range);

        genderCheckBox = (CheckBox) findViewById(R.id.cbGender);
        degreeCheckBox = (CheckBox) findViewById(R.id.cbDegree);
        experienceCheckBox = (CheckBox) findViewById(R.id.cbExperience);
        ageCheckBox = (CheckBox) findViewById(R.id.cbAge);
        cityCheckBox = (CheckBox) findViewById(R.id.cbCity);

        hideSalaryButton = (ImageButton) findViewById(R.id.ib_hide_salary);
        salaryRadioGroup = (RadioGroup) findViewById(R.id.rb_show_salary);
        salaryYesRadio = (RadioButton) findViewById(R.id.rb_show_salary_yes);
        salaryNoRadio = (RadioButton) findViewById(R.id.rb_show_salary_no);

        descriptionView = (TextView) findViewById(R.id.description);
        readMoreButton = (Button) findViewById(R.id.read_more);
        specificTaskContainer = (ViewGroup) findViewById(R.id.specific_task_container);
        specificSkillsContainer = (ViewGroup) findViewById(R.id.specific_skills_container);
        marginView = (View) findViewById(R.id.margin);
        postJobButton1 = (Button) findViewById(R.id.post_this_job_1);
        postJobButton2 = (Button) findViewById(R.id.post_this_job_2);
        jobBasicButton = (Button) findViewById(R.id.job_basic);
        candidateRequirementsButton = (Button) findViewById(R.id.candidate_requirements);
        jobDescriptionButton = (Button) findViewById(R.id.job_description);
        locationButton = (Button) findViewById(R.id.location);
        nextStepButton = (ImageButton) findViewById(R.id.NextStepBtn);
        taskParentLayout = (LinearLayout) findViewById(R.id.llParentSpecificTask);
        failureView = (ViewGroup) findViewById(R.id.post_job_failure);
        retryButton = (Button) findViewById(R.id.btn_retry);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        // Nationality and applicant location rows are made visible only under this brand-or-Arabic
        // condition, the same one populateFields and submitJob use for these two fields; otherwise
        // they keep their layout visibility.
        if (Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
            nationalityLayout.setVisibility(View.VISIBLE);
            applicantLocationLayout.setVisibility(View.VISIBLE);
        }

        initMap();
    }

    /**
     * Turns the draft's stored codes into display text by finding each code's index in a Navigator
     * value list and reading the matching label list at that index. Most lookups fall back to
     * blank text when indexOf gives -1; career level, country and non-empty experience and age
     * values take no such branch and expect the code to be present.
     */
    private void populateFields() {
        // A non-empty job id means an existing posting is being edited, so both post buttons read
        // "Update".
        if (!jobModel.getJobID().equals("")) {
            postJobButton1.setText("Update");
            postJobButton2.setText("Update");
        }

        int idx = 0;

        jobTitleView.setText(jobModel.getJobTitle());

        idx = Navigator.careerLevelCodes.indexOf(jobModel.getCareerLevel());
        careerLevelView.setText(Navigator.careerLevelLabels.get(idx));

        idx = Navigator.positionCountValues.indexOf(jobModel.getTotalPositions());
        if (idx > -1) {
            positionsView.setText(Navigator.positionCountLabels.get(idx));
        } else {
            positionsView.setText("");
        }

        idx = Navigator.countryIds.indexOf(jobModel.getCountry());
        countryView.setText(Navigator.countryNames.get(idx));

        idx = Navigator.cityCodes.indexOf(jobModel.getCity());
        if (idx > -1) {
            cityView.setText(Navigator.cityNames.get(idx));
        } else {
            cityView.setText("");
        }

        idx = Navigator.genderCodes.indexOf(jobModel.getGender());
        if (idx > -1) {
            genderView.setText(Navigator.genderLabels.get(idx));
        } else {
            genderView.setText("");
        }

        // A restriction checkbox is checked only when the draft flag is exactly "Y", matching
        // buildRejectFilter.
        cityCheckBox.setChecked(jobModel.getRestrictCity().equals("Y"));
        genderCheckBox.setChecked(jobModel.getRestrictGender().equals("Y"));

        if (Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
            idx = Navigator.nationalityCodes.indexOf(jobModel.getApplicantNationality());
            if (idx > -1) {
                nationalityView.setText(Navigator.nationalityLabels.get(idx));
            } else {
                nationalityView.setText("");
            }

            idx = Navigator.countryIds.indexOf(jobModel.getApplicantLocation());
            if (idx > -1) {
                applicantLocationView.setText(Navigator.countryNames.get(idx));
            } else {
                applicantLocationView.setText("");
            }
        }

        idx = Navigator.degreeLevelCodes.indexOf(jobModel.getDegreeLevel());
        if (idx > -1) {
            degreeRangeView.setText(Navigator.degreeLevelLabels.get(idx));
        } else {
            // A missing degree level shows a single space rather than empty text.
            degreeRangeView.setText(" ");
        }

        // An empty minimum means no lower bound and shows the "or less" string; the maximum fields
        // show "or more" the same way.
        if (jobModel.getMinExp().equals("")) {
            minExperienceView.setText(getResources()
                    .getString(R.string.or_less));
        } else {
            idx = Navigator.experienceValues.indexOf(jobModel.getMinExp());
            minExperienceView.setText(Navigator.experienceLabels.get(idx));
        }
        if (jobModel.getMaxExp().equals("")) {
            maxExperienceView.setText(getResources()
                    .getString(R.string.or_more));
        } else {
            idx = Navigator.experienceValues.indexOf(jobModel.getMaxExp());
            maxExperienceView.setText(Navigator.experienceLabels.get(idx));
        }

        // Walks salaryRangeLabels with salaryValues at the same index, so both lists must be the
        // same length in the same order; when a value occurs more than once, the last match wins.
        // Example: salaryRangeFrom equal to salaryValues[2] sets minSalary to
        // salaryRangeLabels[2].
        for (int i = 0; i < Navigator.salaryRangeLabels.size(); i++) {
            if (jobModel.getSalaryRangeFrom().equals(
                    Navigator.salaryValues.get(i))) {
                minSalary = Navigator.salaryRangeLabels.get(i);
            }
            if (jobModel.getSalaryRangeTo().equals(
                    Navigator.salaryValues.get(i))) {
                maxSalary = Navigator.salaryRangeLabels.get(i);
            }
        }

        minSalaryView.setText(minSalary);
        maxSalaryView.setText(maxSalary);

        if (jobModel.getMinAge().equals("")) {
            minAgeView.setText(getResources().getString(R.string.or_less));
        } else {
            idx = Navigator.ageValues.indexOf(jobModel.getMinAge());
            minAgeView.setText(Navigator.ageLabels.get(idx));
        }
        if (jobModel.getMaxAge().equals("")) {
            maxAgeView.setText(getResources().getString(R.string.or_more));
        } else {
            idx = Navigator.ageValues.indexOf(jobModel.getMaxAge());
            maxAgeView.setText(Navigator.ageLabels.get(idx));
        }
        degreeCheckBox.setChecked(jobModel.getRestrictDegreeLevel().equals("Y"));
        experienceCheckBox.setChecked(jobModel.getRestrictExperience().equals(
                "Y"));
        ageCheckBox.setChecked(jobModel.getRestrictAge().equals("Y"));
        // The hide flag maps the opposite way onto the show-salary radio group: "Y" checks No.
        setSalaryRadio();

        voucherCodeView.setText(jobModel.getVoucherCode());
         // The description is stored as HTML and shown styled; submitJob sends the raw string
         // unchanged.
         descriptionView.setText(Html.fromHtml(jobModel.getJobDesc()));

        // Line count is known only after layout, so the Read More button is shown or hidden from a
        // layout callback: visible only when the laid-out text has more than 5 lines. The listener
        // is not removed and runs on every layout pass.
        descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (descriptionView.getLayout().getLineCount() > 5) {
                            readMoreButton.setVisibility(View.VISIBLE);
                        } else {
                            readMoreButton.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        // set skill views
        skillIds.clear();
        skillKeys.clear();
        skillNames.clear();
        if (!jobModel.getSpecialSkills().equals("null")
                && !jobModel.getSpecialSkills().equals("")) {
            String[] skills = jobModel.getSpecialSkills().split(",");
            for (Integer i = 0; i < skills.length; i++) {

                // Empty tokens, as from ",,", are skipped so no blank skill row is made.
                if (skills[i].length() == 0) {
                    continue;
                }

                // All three start as the whole token; key and id are overwritten below only when
                // the part before "__must" splits into two or three underscore parts.
                String key, id, name = key = skills[i];

                Boolean must = key.endsWith("__must") ? true : false;
                if (must)
                    name = name.substring(0, name.length() - "__must".length());

                // Two parts: the name is looked up by numeric id and key. Example: "12_abc__must"
                // gives must true, id "12", key "abc", and name from getSkillName(12, "abc").
                // Three parts take the name from the token: "7_xyz_Java" gives id "7", key "xyz",
                // name "Java".
                if (name.split("_").length == 2) {
                    id = name.split("_")[0];
                    key = name.split("_")[1];
                    name = Navigator.getSkillName(Integer.valueOf(id), key);
                } else if (name.split("_").length == 3) {
                    id = name.split("_")[0];
                    key = name.split("_")[1];
                    name = name.split("_")[2];
                } else {
                    id = "-1";
                }

                // An empty name from the lookup falls back to showing the key with id "-1"; the
                // "__must" suffix is kept on the stored key in both branches so renderSkills and
                // submitJob can still tell essential skills apart.
                if (!name.equals("")) {
                    skillIds.add(id);
                    skillKeys.add(id + "_" + key + (must ? "__must" : ""));
                    skillNames.add(name);
                } else {
                    skillIds.add("-1");
                    skillKeys.add(key + (must ? "__must" : ""));
                    skillNames.add(key);
                }
            }
        }
        // Rows are drawn only after the lists above are rebuilt, so both methods read the current
        // draft.
        showSpecificTasks();
        renderSkills();
    }

    /**
     * Checks No when salaryHide is exactly "Y" and Yes for any other value, empty included.
     */
    private void setSalaryRadio() {
        if (jobModel.getSalaryHide().equals("Y")) {
            salaryNoRadio.setChecked(true);
        } else {
            salaryYesRadio.setChecked(true);
        }
    }

    /**
     * Recolours the action bar and post buttons; onCreate calls it only under the brand-or-Arabic
     * condition.
     */
    @SuppressLint("NewApi")
    private void applyActionBarStyle() {
        findViewById(R.id.actionBar).setBackgroundDrawable(
                getResources().getDrawable(R.color.blue));
        postJobButton1.setTextColor(getResources().getColor(R.color.white));
        postJobButton2.setTextColor(getResources().getColor(R.color.white));
        // This relabelling needs both the brand and Arabic to hold, unlike the either-one
        // condition onCreate uses before calling here.
        if (Navigator.getBrand(Navigator.appContext).equals("mihnati") &&
                Navigator.appPrefs.getString("lang","").equals("ar")) {
            postJobButton1.setText(getResources().getString(R.string.update));
            postJobButton2.setText(getResources().getString(R.string.update));
        }
    }

    /**
     * Requests the map asynchronously; once the callback has stored it, later bindViews calls skip
     * the request, which is why onActivityResult moves the camera itself.
     */
    private void initMap() {
        if (googleMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    PostJobStepFiveActivity.this.googleMap = googleMap;
                    UiSettings uiSettings = PostJobStepFiveActivity.this.googleMap.getUiSettings();
                    // All zoom controls and gestures are turned off, so the map is a fixed preview
                    // the user cannot pan or zoom.
                    uiSettings.setZoomControlsEnabled(false);
                    uiSettings.setZoomGesturesEnabled(false);
                    uiSettings.setRotateGesturesEnabled(false);
                    uiSettings.setScrollGesturesEnabled(false);
                    uiSettings.setTiltGesturesEnabled(false);

                    // The camera is centred at zoom 13 only when both coordinates are non-empty;
                    // otherwise the map keeps its default view.
                    if (!PostJobStepFiveActivity.this.jobModel.getLat().equals("")
                            && !PostJobStepFiveActivity.this.jobModel.getLon().equals("")) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                                new LatLng(Double.parseDouble(PostJobStepFiveActivity.this.jobModel.getLat()),
                                        Double.parseDouble(PostJobStepFiveActivity.this.jobModel.getLon())),
                                13f);
                        PostJobStepFiveActivity.this.googleMap.moveCamera(cameraUpdate);
                    }
                }
            });
            if (googleMap == null) {
            }
        }
    }

    /**
     * The back icon calls onBackPressed, so pressing it first closes the failure overlay like the
     * hardware back key; the right icon is only tinted and gets no click handler here.
     */
    private void setupActionBar() {
        ImageButton backButton = (ImageButton) findViewById(R.id.ab_left_icon);
        ImageButton searchButton = (ImageButton) findViewById(R.id.ab_right_icon);
        TextView heading = (TextView) findViewById(R.id.ab_heading);
        heading.setText(getResources().getString(R.string.heading_post_job_5));
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Navigator.tintIconForTheme(searchButton);
    }

    /**
     * Redraws one row per skill from skillNames and skillKeys, clearing the container first so
     * repeated calls never duplicate rows.
     */
    void renderSkills() {
        LinearLayout specificSkillsContainer = (LinearLayout) findViewById(R.id.specific_skills_container);
        // In Arabic the container is mirrored about the Y axis and each row is mirrored again
        // below; the two turns cancel for the row contents, so text reads normally while row order
        // runs right to left.
        if (language.equals("ar")) {
            specificSkillsContainer.setRotationY(180);
        }
        if (skillNames.size() > 0) {

            specificSkillsContainer.setVisibility(View.VISIBLE);
            guidelineView.setVisibility(View.VISIBLE);

            specificSkillsContainer.removeAllViews();

            View[] tempSkillViewArray = new View[skillNames.size()];

            for (Integer i = 0; i < skillNames.size(); i++) {

                View skillRow = getLayoutInflater().inflate(
                        R.layout.skill_item_post_job, specificSkillsContainer,
                        false);

                TextView skillTextView = (TextView) skillRow
                        .findViewById(R.id.filterText);
                skillTextView.setText(skillNames.get(i));

                ImageView plusView = (ImageView) skillRow.findViewById(R.id.filterCross);
                plusView.setVisibility(View.GONE);

                ImageView skillTypeImageView = (ImageView) skillRow
                        .findViewById(R.id.sbSkillType);
                skillTypeImageView.setVisibility(View.VISIBLE);
                skillTypeImageView.setTag(i);
                // Essential skills get a blue icon in its normal orientation; all others get a
                // yellow icon flipped by 180 degrees, the only visual difference between the two
                // kinds.
                if (skillKeys.get(i).endsWith("__must")) {
                    skillTypeImageView.setColorFilter(getResources().getColor(
                            R.color.blue), PorterDuff.Mode.SRC_IN);
                    skillTypeImageView.setRotationY(0);
                } else {
                    skillTypeImageView.setColorFilter(getResources().getColor(
                            R.color.yellow), PorterDuff.Mode.SRC_IN);
                    skillTypeImageView.setRotationY(180);
                }

                skillTextView.setPadding(5, 10, 5, 10);

                if (language.equals("ar")) {
                    skillRow.setRotationY(180);
                    tempSkillViewArray[i] = skillRow;
                } else {
                    tempSkillViewArray[i] = skillRow;
                }
                specificSkillsContainer.addView(skillRow);
            }
            specificSkillsContainer.requestLayout();
        } else {
            // With no skills, both the container and the guideline text are hidden.
            specificSkillsContainer.setVisibility(View.GONE);
            guidelineView.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 1 comes back from any edit step; the draft is reloaded from preferences
     * whatever resultCode is, because each step saves its changes under "post_job_current".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            jobModel = new JobPosting();
            draftObject = JsonHelper.parse(preferences.getString(
                    "post_job_current", "{}"));
            JobPosting.fromJsonAll(jobModel, draftObject);

            // The city list is reloaded for the draft's country and "All Cities" is inserted at
            // index 1 of both the name and code lists, so that entry's label and code stay aligned
            // for indexOf in populateFields.
            Navigator.loadCities(jobModel.getCountry());
            Navigator.loadExperienceLevels();

            Navigator.cityNames.add(1, "All Cities");
            Navigator.cityCodes.add(1, "All Cities");

            // Unlike onCreate, no empty task row is added here; showSpecificTasks reuses the rows
            // already in taskViews and adds or trims to fit.
            bindViews();

            populateFields();

            setListeners();

            // When the map was already stored, initMap makes no new request, so the camera is
            // moved here to the possibly changed coordinates.
            if(googleMap != null && !jobModel.getLat().equals("")
                    && !jobModel.getLon().equals("")){
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(Double.parseDouble(jobModel.getLat()), Double
                                .parseDouble(jobModel.getLon())), 13);
                googleMap.moveCamera(cameraUpdate);
            }
        }
    }

    /**
     * Back first closes the failure overlay when it is visible; only with the overlay closed does
     * the activity go back with the reverse slide animation.
     */
    @Override
    public void onBackPressed() {
        if (failureView.getVisibility() == View.VISIBLE) {
            failureView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Builds the screen from the saved draft. The order matters: the session check returns before
     * any layout exists; language is read before addTaskRow and populateFields use it; bindViews
     * runs before anything touches the view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
            return;
        }
        // Records step 5 in Navigator's step tracker.
        Navigator.updatePostJobCount(5);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_post_job_step_five);
        setupActionBar();

        language = Navigator.appPrefs.getString("lang", "");

        // px is the pixel size of 1dp. Example: at density 2.0, readMoreHeight is 80 and a
        // 1080-pixel-wide display gives contentWidth 1080 - 168 = 912.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        readMoreHeight = (int) (40 * px);
        contentWidth = getWindowManager().getDefaultDisplay().getWidth() - (int) (84 * px);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        jobModel = new JobPosting();
        draftObject = JsonHelper.parse(preferences.getString("post_job_current", "{}"));
        JobPosting.fromJsonAll(jobModel, draftObject);
        bindViews();
        // One empty row is created up front so showSpecificTasks always has a row to reuse, and
        // with no tasks that row stays blank.
        addTaskRow("");
        populateFields();
        setListeners();
        Navigator.loadPositionCounts();

        if (Navigator.getBrand(PostJobStepFiveActivity.this).equals("mihnati") ||
                Navigator.appPrefs.getString("lang", "").equals("ar"))
            applyActionBarStyle();

        // The voucher row is shown only when Navigator's voucher status is "Y" in any case and the
        // draft holds a non-empty code; the null check comes first so equals is never called on
        // null.
        if (Navigator.getVoucherStatus().equalsIgnoreCase("Y") &&
                !(jobModel.getVoucherCode() == null) && !jobModel.getVoucherCode().equals("")){
            voucherLayout.setVisibility(View.VISIBLE);}
        else {
            voucherLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the soft keyboard hidden whenever the screen returns, and leaves for the splash screen
     * if the session was cleared while the activity was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
            return;
        }
    }

    /**
     * Same session check as onCreate, repeated here because the activity can be restarted after
     * the session was cleared.
     */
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
     * Inflates one task row, appends it to both the container and taskViews, and numbers it from
     * the new list size. Example: with two rows present the new row gets "3." or, in Arabic, label
     * 3 of positionCountLabels.
     */
    void addTaskRow(String task) {
        TextView order;
        EditText inflatedTaskView;
        if (language.equals("ar")) {
            // With a null parent the row takes its layout params from the container when addView
            // adds it.
            ViewGroup taskView = (ViewGroup) getLayoutInflater().inflate(R.layout.specific_task_layout_ar, null);
            specificTaskContainer.addView(taskView);
            taskViews.add(taskView);
            order = (TextView) taskView.findViewById(R.id.order_number);
            inflatedTaskView = (EditText) taskView.findViewById(R.id.specific_task);
            // Arabic rows right-align their text and put the cursor at the end.
            inflatedTaskView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            inflatedTaskView.setSelection(inflatedTaskView.length());
        } else {
            ViewGroup taskView = (ViewGroup) getLayoutInflater().inflate(R.layout.specific_task_layout, null);
            specificTaskContainer.addView(taskView);
            taskViews.add(taskView);
            order = (TextView) taskView.findViewById(R.id.order_number);
            inflatedTaskView = (EditText) taskView.findViewById(R.id.specific_task);
        }

        if (language.equals("ar")) {
            order.setText("."+Navigator.positionCountLabels.get(taskViews.size()));
        } else {
            order.setText(taskViews.size() + ".");
        }
        inflatedTaskView.setText(task);
    }

    /**
     * Sends the current draft to the server. Without a network the failure overlay is shown and
     * nothing is sent; otherwise the skill lists, query pairs and JSON body are built and
     * PostJobSubmitTask starts.
     */
    public void submitJob() {

        String endpoint;
        if (Navigator.isNetworkAvailable(getApplicationContext())) {

            String requestURL = "";

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // A new posting uses the base endpoint string; an edit appends the job id and a slash
            // to it, so the same POST method serves create and update.
            if (jobModel.getJobID().equals("")) {
                endpoint = getResources().getString(R.string.rest_employer_postJobnew);
                requestURL = endpoint;
            } else {
                endpoint = getResources().getString(R.string.rest_employer_postJobnew) + jobModel.getJobID() + "/";
                requestURL = endpoint;
            }

            // Get all skills
            String skillKeysNice = "";
            String skillKeysMust = "";
            for (int i = 0; i < skillKeys.size(); i++) {
                String key = skillKeys.get(i);

                if (!key.endsWith("__must")) {
                    skillKeysNice = skillKeysNice.equals("") ? key : skillKeysNice + "," + key;
                } else {
                    key = key.substring(0,
                            key.length() - "__must".length());
                    skillKeysMust = skillKeysMust.equals("") ? key : skillKeysMust + "," + key;
                }
            }

            // These three identify the app and user and travel as separate request parameters, not
            // in the JSON body.
            nameValuePairs.add(new BasicNameValuePair("appKey", Navigator.appKey));
            nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));
            nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.session
                    .getUserId()));

            JSONObject requestBodyJson = new JSONObject();
            try {
                try {
                    // The title and the tasks JSON string are URL-encoded as UTF-8 before being
                    // put into the JSON body; the other fields, jobDesc included, are sent as
                    // stored. If encoding fails, that key is left out and the rest continue.
                    requestBodyJson.put("jobTitle",
                            URLEncoder.encode(jobModel.getJobTitle(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                requestBodyJson.put("totPositions", jobModel.getTotalPositions());
                requestBodyJson.put("salaryRangeFrom",
                        jobModel.getSalaryRangeFrom());
                requestBodyJson
                        .put("salaryRangeTo", jobModel.getSalaryRangeTo());
                requestBodyJson.put("gender", jobModel.getGender());
                requestBodyJson.put("minAge", jobModel.getMinAge());
                requestBodyJson.put("maxAge", jobModel.getMaxAge());
                requestBodyJson.put("rejectFilter", buildRejectFilter());
                requestBodyJson.put("career_level", jobModel.getCareerLevel());
                requestBodyJson.put("degreeLevel", jobModel.getDegreeLevel());
                requestBodyJson.put("country", jobModel.getCountry());
                // When the stored city equals the localized all-cities string, the id string
                // resource for all cities is sent instead.
                requestBodyJson.put( "city",
                        jobModel.getCity().equals(getString(R.string.all_cities)) ?
                                getString(R.string.all_cities_id) : jobModel.getCity());
                requestBodyJson.put("salaryHide", jobModel.getSalaryHide());
                requestBodyJson.put("minExp", jobModel.getMinExp());
                requestBodyJson.put("maxExp", jobModel.getMaxExp());
                requestBodyJson.put("voucher_code", jobModel.getVoucherCode());
                try {
                    requestBodyJson.put("specificTasks", URLEncoder.encode(jobModel.getSpecificTasks(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                requestBodyJson.put("skillNiceToHave", skillKeysNice);
                requestBodyJson.put("skillEssential", skillKeysMust);
                requestBodyJson.put("lat", jobModel.getLat());
                requestBodyJson.put("long", jobModel.getLon());
                // Nationality and applicant location are sent only under the same brand-or-Arabic
                // condition that shows them on screen.
                if (Navigator.getBrand(this).equals("mihnati") ||
                        Navigator.appPrefs.getString("lang", "").equals("ar")) {
                    requestBodyJson.put("nationality", jobModel.getApplicantNationality());
                    requestBodyJson.put("applicantLocation", jobModel.getApplicantLocation());
                }
                requestBodyJson.put("jobDesc", jobModel.getJobDesc());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                Navigator.RequestParams reqParams = new Navigator.RequestParams();
                reqParams.method = "POST";
                reqParams.url = requestURL;
                reqParams.params = nameValuePairs;
                reqParams.body = requestBodyJson;

                // postedJob is cleared before the request starts; onPostExecute treats a null or
                // untitled postedJob as failure even when the status says success.
                Navigator.lastRequestUrl = requestURL;
                Navigator.postedJob = null;
                // The running task is kept in Navigator.currentTask so the wait dialog's cancel
                // handler can stop it.
                Navigator.currentTask = new PostJobSubmitTask().execute(reqParams);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        R.string.server_unreachable, Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            failureView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the POST off the UI thread. onPreExecute shows a cancellable wait dialog,
     * doInBackground returns either the client's response or a prefilled unreachable result, and
     * onPostExecute closes the dialog and routes by status and by whether filter criteria are set.
     */
    protected class PostJobSubmitTask extends
            AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

        @Override
        protected void onPostExecute(ApiResponse result) {
            // The loop dismisses until the dialog reports it is no longer showing.
            while (Navigator.waitDialog.isShowing())
                Navigator.waitDialog.dismiss();
            // Status 11 is the only value handled as success; any other status, or no result, goes
            // to the error branch below.
            if (result != null && result.status == 11) {
                RegistrationFormData postedJob = Navigator.postedJob;
                // Even with status 11, a missing or untitled postedJob counts as failure: the
                // server message is shown, or the retry overlay when the message is empty.
                if (postedJob == null || postedJob.getTitle() == null
                        || postedJob.getTitle().equals("")) {
                    if (!result.message.equals(""))
                        Toast.makeText(getApplicationContext(), result.message,
                                Toast.LENGTH_LONG).show();
                    else
                        failureView.setVisibility(View.VISIBLE);
                } else {
                    // The draft under "post_job_current" is reset to "{}" with a synchronous
                    // commit before leaving, so reopening the flow starts clean.
                    preferences.edit().putString("post_job_current", "{}")
                            .commit();
                    FilterCriteria filterCriteria = Navigator.filterCriteria;
                    boolean hasFilterCriteria = false;
                    // When any filter criteria are active, navigation waits for the
                    // pending-approval dialog below instead of happening at once.
                    if (filterCriteria != null && filterCriteria.hasAnyFilter()) {
                        hasFilterCriteria = true;
                    }

                    boolean fromNewPost = false;
                    Intent homeIntent = null;
                    // An empty job id means a new job: the share screen intent is built, the saved
                    // draft is also cleared, and the job goes to the front of the session's job
                    // list.
                    if (jobModel.getJobID().equals("")) {
                        // new job posted
                        fromNewPost = true;
                        Intent shareIntent = new Intent(
                                PostJobStepFiveActivity.this,
                                ShareJobPostActivity.class);
                        shareIntent.putExtra("from", PostJobStepFiveActivity.class.getName());
                        shareIntent.putExtra("shareUrlText", Navigator.postedJob.getShareText());
                        shareIntent.putExtra("url", Navigator.postedJob.getWebsite());
                        shareIntent.putExtra("jobTitle", Navigator.postedJob.getEmail());
                        shareIntent.putExtra("jobDesc", Navigator.postedJob.getDescription());
                        shareIntent.putExtra("jobCity", Navigator.postedJob.getBankName());
                        homeIntent = shareIntent;
                        preferences.edit().putString("post_job_draft", "{}")
                                .commit();
                        Navigator.session.jobs.add(0, Navigator.postedJob);

                        shareIntent.putExtra("jobPosted", true);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // Without filter criteria the share screen opens straight away and this
                        // activity finishes.
                        if (!hasFilterCriteria) {
                            Toast.makeText(getApplicationContext(),
                                    result.message, Toast.LENGTH_LONG).show();
                            startActivity(shareIntent);
                            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                            finish();
                            overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }

                        // report to analytics
                        Navigator.noOpDialog(PostJobStepFiveActivity.this,
                                PostJobStepFiveActivity.this.getResources().getString(R.string.category_analytics),
                                PostJobStepFiveActivity.this.getResources().getString(R.string.action_analytics),
                                PostJobStepFiveActivity.this.getResources().getString(R.string.label_analytics),
                                6L);
                    } else {
                        // old job updated
                        Intent mainIntent = new Intent(
                                PostJobStepFiveActivity.this, MainActivity.class);
                        int jobIndex = jobModel.getJobIndex();
                        Navigator.session.jobs.set(jobIndex,
                                Navigator.postedJob);
                        if(Navigator.session.jobs.get(jobIndex).getPhone().equalsIgnoreCase("Basic")){
                            mainIntent.putExtra("draftUpdated", true);
                            mainIntent.putExtra("jobIndex", jobIndex);
                        }else {
                            mainIntent.putExtra("jobUpdated", true);
                        }

                        homeIntent = mainIntent;

                        if (!hasFilterCriteria) {
                            Toast.makeText(getApplicationContext(),
                                    result.message, Toast.LENGTH_LONG).show();
                            mainIntent
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainIntent);
                        }
                    }

                    // With filter criteria set, a non-cancelable pending-approval dialog is shown
                    // and navigation moves to its OK button; the dialog is reached through
                    // Navigator.currentDialog, which showAlertDialog is expected to set.
                    if (hasFilterCriteria) {
                        // Local copies are made final so the anonymous click listener can capture
                        // them.
                        final Intent finalHomeIntent = homeIntent;
                        final boolean finalFromNewPost = fromNewPost;
                        String pendingDialogMsg = getResources()
                                .getString(
                                        R.string.pending_approval_dialog_message_post_job);
                        Navigator
                                .showAlertDialog(
                                        PostJobStepFiveActivity.this,
                                        getResources()
                                                .getString(
                                                        R.string.pending_approval_dialog_post_job),
                                        pendingDialogMsg, 1, 1);
                        Button okButton = (Button) Navigator.currentDialog
                                .findViewById(R.id.customDialog_okBtn);
                        okButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Navigator.currentDialog.dismiss();
                                Intent intent = new Intent(
                                        PostJobStepFiveActivity.this,
                                        MainActivity.class);
                                // For a new post a fresh MainActivity intent is started with
                                // CLEAR_TOP and NEW_TASK, carrying jobPosted from the share
                                // intent; for an update the prepared main intent is started as
                                // built, and in both cases this activity finishes.
                                if (finalHomeIntent != null
                                        && finalHomeIntent.getBooleanExtra(
                                        "jobPosted", false)) {
                                    intent.putExtra("jobPosted", true);
                                }
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (finalFromNewPost)
                                    startActivity(intent);
                                else
                                    startActivity(finalHomeIntent);
                                finish();
                            }
                        });
                        Navigator.currentDialog.setCancelable(false);
                    }
                }
            } else {
                // The check reads Navigator.apiResponse rather than result. When there is no
                // result, that message equals the unreachable text, or result.message is empty,
                // the retry overlay is shown instead of a toast.
                if (result != null && !result.message.equals("")
                        && !Navigator.apiResponse.message
                        .equals(getString(R.string.server_unreachable)))
                    Toast.makeText(getApplicationContext(), result.message,
                            Toast.LENGTH_LONG).show();
                else
                    failureView.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }

        /**
         * Shows the shared wait dialog; cancelling it cancels the running task with interruption,
         * which leads to onCancelled instead of onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            Navigator.showWaitDialog(PostJobStepFiveActivity.this, "");
            Navigator.waitDialog
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            if (Navigator.currentTask != null)
                                Navigator.currentTask.cancel(true);
                        }
                    });
            super.onPreExecute();
        }

        /**
         * On cancel, Navigator's shared HTTP client is shut down, and the activity finishes only
         * when the last API response's name is "seekerInfo".
         */
        @Override
        protected void onCancelled() {
            Navigator.shutdownClient(Navigator.httpClient);
            if (Navigator.apiResponse.apiName.equals("seekerInfo"))
                finish();
            super.onCancelled();
        }

        /**
         * The result field is prefilled with the unreachable message and status 0 before the call,
         * so a timeout, unknown host or any other exception returns that result, which
         * onPostExecute sends to its error branch.
         */
        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {

            try {
                result = new ApiResponse(PostJobStepFiveActivity.this);
                result.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
                result.status = 0;

                ApiClient client = new ApiClient();
                return client.execute(params[0].method, params[0].url, params[0].params, params[0].body);
            } catch (SocketTimeoutException e) {
                return result;
            } catch (UnknownHostException e) {
                return result;
            } catch (Exception e) {
                return result;
            }
        }

        /**
         * Holds the prefilled fallback response; it is written on the background thread in
         * doInBackground.
         */
        public ApiResponse result;
    }
}
