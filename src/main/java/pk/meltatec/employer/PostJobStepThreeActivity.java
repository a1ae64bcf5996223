/*
 * Runs the third step of a job-posting flow: the job description, a numbered list of specific
 * tasks, and a set of tagged skills. All of these live in a JSON object stored in shared
 * preferences under "post_job_current". onCreate reads that JSON into a JobPosting, builds three
 * empty task rows, and calls loadData to fill the views. onPause writes the form back through
 * saveFormState, except after a back press in edit mode, when it restores the original description
 * instead. The description itself is edited in JobDescriptionActivity, started with request code
 * 1, and its result triggers a reload. Selected skills are kept in three parallel lists that must
 * stay equal in length and order, and refreshSkillChips redraws the chips from them.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.jobs.model.JobPosting;
import app.jobs.util.JsonHelper;
import pk.meltatec.employer.adapter.SuggestionAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostJobStepThreeActivity extends Activity {

    private TextView descriptionView;
    private TextView skillGuidelineView;
    private Button writeOwnButton;
    private View verticalBar;
    private Button useTemplateButton;
    private Button readMoreButton;
    private Button addMoreButton;
    private ImageButton nextButton;
    private SharedPreferences prefs;
    private View marginView;
    /**
     * Window width in pixels minus 84dp, computed once in onCreate.
     */
    private int contentWidth;
    /**
     * Height of 40dp in pixels, given to the margin view while the description is expanded.
     */
    private int collapsedHeight;
    /**
     * Takes focus at start and after returning from the description editor, so focus rests here
     * rather than on a visible input.
     */
    private EditText hiddenFocusField;
    private ViewGroup taskContainer;
    private AutoCompleteTextView skillInput;
    private SuggestionAdapter<String> skillAdapter;

    /**
     * Skill id strings ("-1" for a free-typed skill), kept index-aligned with skillTags and
     * skillLabels.
     */
    private ArrayList<String> skillNames = new ArrayList<String>();
    /**
     * Stored tag per skill, such as "12_3__must" or "-1_kotlin"; a "__must" suffix marks a
     * must-have skill, and saveFormState joins these with commas.
     */
    private ArrayList<String> skillTags = new ArrayList<String>();
    /**
     * Display text per skill, used for the chips and for the case-insensitive duplicate check in
     * addSkill.
     */
    private ArrayList<String> skillLabels = new ArrayList<String>();
    /**
     * Task rows in the order they were added; row i is numbered i + 1.
     */
    private ArrayList<ViewGroup> taskViews = new ArrayList<ViewGroup>();

    private JobPosting jobData;
    private JSONObject currentJob;
    /**
     * Set only in edit mode by onBackPressed, then read and cleared by the next onPause.
     */
    private boolean backPressed;
    /**
     * True when the intent extra "type" is "edit"; it changes what Next does and what onPause
     * saves.
     */
    private boolean editMode;
    /**
     * One-shot flag that makes the next added task row take focus and show the keyboard.
     */
    private boolean addingTask;

    /**
     * Description as it was on entry in edit mode, written back if the user leaves with Back.
     */
    private String originalDescription;

    public Boolean falseValue = false;
    protected String unusedFlagR = "false";
    protected String unusedFlagS = "false";
    protected String unusedFlagT = "false";

    LinearLayout specificTaskLayout;
    EditText currentTaskField;

    private String[] androidVersions = { "Cupcake", "Donut", "Eclair", "Froyo", "Gingerbread",
            "HoneyComb", "IceCream Sandwich", "Jellybean", "kitkat" };

    /**
     * Set on every addSpecificTaskView call; the three rows added in onCreate set it before
     * refreshSkillChips and populateSpecificTasks read it.
     */
    String languageCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session the activity hands over to the splash screen and ends before any
        // layout or data work.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
            return;
        }
        Navigator.setCurrentStep(3);
        setContentView(R.layout.activity_post_job_step_three);
        setupActionBar();

        // Readies the shared skill lists in Navigator, which the suggestion adapter and the item
        // click handler index into.
        Navigator.prepareSkillLists();

        // set focus to a hidden edit field
        hiddenFocusField = (EditText) findViewById(R.id.et_hidden);
        hiddenFocusField.requestFocus();

        // Pixels per dp, so 40dp becomes 80px at a density of 2.0, and a 1080px screen gives
        // contentWidth 1080 - 168 = 912.
        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        collapsedHeight = (int) (density * 40);
        contentWidth = getWindowManager().getDefaultDisplay().getWidth() - (int) (density * 84);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        jobData = new JobPosting();

        // A missing key parses as an empty object; posting, requirements and description are all
        // read into jobData.
        currentJob = JsonHelper.parse(prefs.getString("post_job_current", "{}"));
        JobPosting.fromJsonPosting(jobData, currentJob);
        JobPosting.fromJsonRequirements(jobData, currentJob);
        JobPosting.fromJsonDescription(jobData, currentJob);

        // Must be resolved before bindViews, which picks the Next icon from editMode.
        String type = getIntent().getStringExtra("type");
        if (type != null && type.equals("edit")) {
            editMode = true;
            originalDescription = jobData.getJobDesc();
        }

        bindViews();

        // Three empty rows exist before loadData, so populateSpecificTasks fills these first and
        // only adds rows for a fourth task onward.
        addSpecificTaskView("");
        addSpecificTaskView("");
        addSpecificTaskView("");

        // loadData creates skillAdapter, which the text watcher set up next calls into, so this
        // order is required.
        loadData();
        setupListeners();

        String packageNameValue = Navigator.getBrand(this);
        if (packageNameValue.equals("mihnati")) {
            applyMihnatiTheme();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-checks the session whenever the activity becomes visible again, for example after
        // returning from another screen.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Edit-mode Back restores the snapshot description and saves nothing from tasks or skills;
        // any other pause saves the whole form.
        if (backPressed) {
            backPressed = false;
            if (editMode) {
                jobData.setJobDesc(originalDescription);
                // Stored JSON is re-read so only the description part is replaced in whatever is
                // stored now.
                currentJob = JsonHelper.parse(prefs.getString("post_job_current", "{}"));
                JobPosting.toJsonDescription(jobData, currentJob);
                // commit writes synchronously, so the next screen reads the updated JSON.
                prefs.edit().putString("post_job_current", currentJob.toString()).commit();
            }
        } else {
            // persist current form to shared preferences
            saveFormState();
            currentJob = JsonHelper.parse(prefs.getString("post_job_current", "{}"));
            JobPosting.toJsonDescription(jobData, currentJob);
            prefs.edit().putString("post_job_current", currentJob.toString()).commit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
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
    public void onBackPressed() {
        // tag this to discard form state from shared preferences if
        // onPause() is called
        if (editMode) {
            // Outside edit mode the flag stays false, so onPause saves the current form as usual.
            backPressed = true;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is shared by the description editor and step four, and the reload runs
        // whatever the resultCode.
        if (requestCode == 1) {
            // reload the stored job data and refresh the form
            currentJob = JsonHelper.parse(prefs.getString("post_job_current", "{}"));
            JobPosting.fromJsonPosting(jobData, currentJob);
            JobPosting.fromJsonRequirements(jobData, currentJob);
            JobPosting.fromJsonDescription(jobData, currentJob);
            // loadData clears and rebuilds the skill lists from the stored string, so chips are
            // not duplicated.
            loadData();
            hiddenFocusField.requestFocus();
        }
    }

    /**
     * Saves current form state to local preferences
     */
    private void saveFormState() {
        // Line breaks become "<br />" because loadData shows the description through
        // Html.fromHtml; "A\nB" is stored as "A<br />B".
        String description = descriptionView.getText().toString().trim().replaceAll("(\r\n|\n)", "<br />");
        if (!description.equals("")) {
            jobData.setJobDesc(description);
        } else {
            jobData.setJobDesc("");
        }
        // Blank rows are skipped, so rows "x", "", "y" store as ["x","y"].
        JSONArray tasksArray = new JSONArray();
        for (Integer i = 0; i < taskViews.size(); i++) {
            EditText curField = (EditText) taskViews.get(i).findViewById(R.id.specific_task);
            String task = curField.getText().toString().trim();
            if (!task.equals("")) {
                tasksArray.put(task);
            }
        }
        jobData.setSpecificTasks(tasksArray.toString());

        // Builds a comma-joined tag string, such as "12_3__must,-1_kotlin", which loadData splits
        // again on commas.
        String tagString = "";
        for (Integer i = 0; i < skillTags.size(); i++) {
            if (tagString.equals("")) {
                tagString = skillTags.get(i);
            } else {
                tagString = tagString + "," + skillTags.get(i);
            }
        }
        jobData.setSpecialSkills(tagString);
    }

    /**
     * Binds XML views
     */
    private void bindViews() {
        descriptionView = (TextView) findViewById(R.id.description);

        skillGuidelineView = (TextView) findViewById(R.id.tvSkillGuideline);
        skillGuidelineView.setText(Navigator.getSkillsPrompt(this));

        writeOwnButton = (Button) findViewById(R.id.write_own);
        verticalBar = findViewById(R.id.vertical_bar);
        useTemplateButton = (Button) findViewById(R.id.use_template);
        readMoreButton = (Button) findViewById(R.id.read_more);
        addMoreButton = (Button) findViewById(R.id.add_more);
        nextButton = (ImageButton) findViewById(R.id.NextStepBtn);
        specificTaskLayout = (LinearLayout) findViewById(R.id.ll_parent_specific_task);
        // In edit mode Next finishes the activity instead of moving on, so it gets the done icon.
        if (editMode) {
            String packageNameValue = Navigator.getBrand(this);
            if (packageNameValue.equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
                nextButton.setImageResource(R.drawable.selector_done_btn);
            } else {
                nextButton.setImageResource(R.drawable.selector_done_btn);
            }
        }
        taskContainer = (ViewGroup) findViewById(R.id.specific_task_container);
        skillInput = (AutoCompleteTextView) findViewById(R.id.specific_skills);

        // "&#8212" is the decimal HTML entity for an em dash, placed on both sides of the label.
        addMoreButton.setText(Html.fromHtml("&#8212 " + getResources().getString(R.string.add_more_post_job_3) + " &#8212"));
        marginView = findViewById(R.id.margin);
    }

    /**
     * Sets up on-click listeners on different views
     */
    private void setupListeners() {
        // Both description buttons open the editor with request code 1, so onActivityResult
        // reloads the form afterwards.
        writeOwnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostJobStepThreeActivity.this, JobDescriptionActivity.class);
                intent.putExtra("type", "own");
                startActivityForResult(intent, 1);
            }
        });

        useTemplateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostJobStepThreeActivity.this, JobDescriptionActivity.class);
                intent.putExtra("type", "template");
                startActivityForResult(intent, 1);
            }
        });

        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the description opens the editor in "edit" mode only when there is text
                // to edit.
                if (!jobData.getJobDesc().trim().equals("")) {
                    Intent intent = new Intent(PostJobStepThreeActivity.this, JobDescriptionActivity.class);
                    intent.putExtra("type", "edit");
                    startActivityForResult(intent, 1);
                }
            }
        });

        readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read from the button text, either the literal "Read More" or the
                // localized resource. Expanding sets the margin to collapsedHeight and removes the
                // line limit, while collapsing restores five lines, matching the
                // more-than-five-lines test in loadData.
                if (readMoreButton.getText().toString().equals("Read More") || readMoreButton.getText().toString().equals(getResources().getString(R.string.read_more_post_job_3))) {
                    marginView.getLayoutParams().height = collapsedHeight;
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                    readMoreButton.setText(getResources().getString(R.string.read_less_post_job_3));
                } else {
                    marginView.getLayoutParams().height = 0;
                    descriptionView.setMaxLines(5);
                    readMoreButton
                            .setText(getResources().getString(R.string.read_more_post_job_3));

                }
            }
        });

        // setup autocomplete
        skillInput.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lookups start at two characters, matching the adapter threshold of 2 set in
                // loadData.
                if (s.toString().length() > 1) {
                    // Picking a suggestion rewrites the text, and this return prevents that
                    // rewrite from starting another lookup.
                    if (skillInput.isPerformingCompletion()) {
                        return;
                    }
                    skillAdapter.getFilter();
                    String existingTags = "";
                    // Ids of already chosen skills are joined with commas and passed along with
                    // the typed query.
                    for (Integer i = 0; i < skillNames.size(); i++) {
                        if (existingTags.equals("")) {
                            existingTags = skillNames.get(i);
                        } else {
                            existingTags = existingTags + "," + skillNames.get(i);
                        }
                    }
                    Navigator.loadSkillSuggestions(s.toString(), existingTags);
                    // The adapter is rebuilt over Navigator.skillNames, which the lookup
                    // above refreshes.
                    skillAdapter = new SuggestionAdapter<String>(PostJobStepThreeActivity.this, android.R.layout.simple_dropdown_item_1line, Navigator.skillNames);
                    // A new adapter is set on every qualifying keystroke so the dropdown reflects
                    // the refreshed list.
                    skillInput.setAdapter(skillAdapter);
                    skillAdapter.notifyDataSetChanged();
                }
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable s) { }
        });
        skillInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            String query;
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled; other keys fall through to the default
                // behaviour.
                if ((actionId & EditorInfo.IME_MASK_ACTION) != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                query = skillInput.getText().toString().trim();
                // An empty Done just hides the keyboard and adds nothing.
                if (query.equals("")) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(skillInput.getWindowToken(), 0);
                    return true;
                }
                jobData.setSkillsUpdated(true);
                // A typed skill gets id "-1" and is must-have by default, so "kotlin" becomes tag
                // "-1_kotlin__must". Index 0 puts the newest skill first.
                addSkill(0, "-1", "-1_" + query + "__must", query);
                skillInput.setText("");
                refreshSkillChips();
                return true;
            }
        });
        skillInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jobData.setSkillsUpdated(true);
                // The position indexes Navigator's parallel lists, so id "12" with type "3" gives
                // tag "12_3__must". This relies on the adapter rows being in the same order as
                // those lists.
                addSkill(0, Navigator.skillIds.get(position), Navigator.skillIds.get(position) + "_" + Navigator.skillTypes.get(position) + "__must", Navigator.skillNames.get(position));
                refreshSkillChips();
                skillInput.setText("");
            }
        });

        addMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set just before the call so that only this new row gets focus and
                // the keyboard.
                addingTask = true;
                addSpecificTaskView("");
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty message means valid. In edit mode Next returns to the caller, and
                // otherwise it opens step four.
                String errMsg = validateForm();
                if (errMsg.equals("")) {
                    if (editMode) {
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    } else {
                        Intent intent = new Intent(PostJobStepThreeActivity.this, PostJobStepFourActivity.class);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Adds a new view in the task container for another specific task
     */
    void addSpecificTaskView(String text) {
        TextView taskNumber;
        // Language is re-read for each row, and Arabic uses a separate layout with right-aligned
        // text.
        languageCode = Navigator.appPrefs.getString("lang", "");
        if (languageCode.equals("ar")) {
            ViewGroup taskView = (ViewGroup) getLayoutInflater().inflate(R.layout.specific_task_layout_ar, null);
            taskContainer.addView(taskView);
            taskViews.add(taskView);
            taskNumber = (TextView) taskView.findViewById(R.id.order_number);
            currentTaskField = (EditText) taskView.findViewById(R.id.specific_task);
            currentTaskField.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // The field is still empty here, so the cursor goes to position 0.
            currentTaskField.setSelection(currentTaskField.length());

        } else {
            ViewGroup taskView = (ViewGroup) getLayoutInflater().inflate(R.layout.specific_task_layout, null);
            taskContainer.addView(taskView);
            taskViews.add(taskView);
            taskNumber = (TextView) taskView.findViewById(R.id.order_number);
            currentTaskField = (EditText) taskView.findViewById(R.id.specific_task);
        }
        if (addingTask) {
            addingTask = false;
            currentTaskField.requestFocus();
            InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mgr.showSoftInput(currentTaskField, InputMethodManager.SHOW_IMPLICIT);
        }
        // Numbering uses the current row count: Arabic puts the dot first and looks the number up
        // in Navigator.arabicNumbers, while other languages show "3." for the third row.
        if (languageCode.equals("ar")) {
            taskNumber.setText("." + Navigator.arabicNumbers.get(taskViews.size()));
        } else {
            taskNumber.setText(taskViews.size() + ".");
        }
        currentTaskField.setText(text);
        // we have maximum limit of 50 tasks
        if (taskViews.size() > 49) {
            addMoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Validates form
     *
     * @return an empty string if everything is ok, an error message otherwise
     */
    protected String validateForm() {
        // Only the first failing check sets the message: description, then tasks, then a minimum
        // of three skills. The error flag only gates the later checks. On success the description
        // and non-blank tasks are also written into jobData.
        Boolean error = false;
        String errMsg = "";
        String description = descriptionView.getText().toString().trim().replaceAll("(\r\n|\n)", "<br />");
        if (!description.equals("")) {
            jobData.setJobDesc(description);
        } else {
            error = true;
            errMsg = getResources().getString(R.string.job_description_field_post_job_3_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
        }
        JSONArray tasksArray = new JSONArray();
        for (Integer i = 0; i < taskViews.size(); i++) {
            EditText curField = (EditText) taskViews.get(i).findViewById(R.id.specific_task);
            String task = curField.getText().toString().trim();
            if (!task.equals("")) {
                tasksArray.put(task);
            }
        }
        if (tasksArray.length() > 0) {
            jobData.setSpecificTasks(tasksArray.toString());
        } else if (error == false) {
            error = true;
            errMsg = getResources().getString(R.string.specific_tasks_field_post_job_3_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
        }

        // A form with a description, one task and two skills returns the min_skill message.
        if (skillTags.size() < 3 && error == false) {
            errMsg = getResources().getString(R.string.min_skill);
        }

        return errMsg;
    }

    /**
     * Adds a new specific skill
     */
    private void addSkill(int index, String id, String tag, String label) {
        // A label equal to an existing one, ignoring case, is dropped silently, so "java" after
        // "Java" adds nothing.
        for (Integer i = 0; i < skillLabels.size(); i++) {
            if (skillLabels.get(i).equalsIgnoreCase(label)) {
                return;
            }
        }
        // Twenty skills is the cap, and a twenty-first shows the max_skill toast. Inserting at the
        // same index in all three lists keeps them aligned.
        if (skillTags.size() < 20) {
            skillNames.add(index, id);
            skillTags.add(index, tag);
            skillLabels.add(index, label);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.max_skill), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends a new specific skill to the end of array list
     */
    private void appendSkill(String id, String tag, String label) {
        // Passing the current size as the index adds at the end, which keeps stored skills in
        // their saved order.
        addSkill(skillNames.size(), id, tag, label);
    }

    /**
     * Rebuilds the selected skill chips
     */
    @SuppressLint("RtlHardcoded")
    void refreshSkillChips() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.specific_skills_container);
        // In Arabic the container is mirrored, and each chip is mirrored again further down, so
        // chips run right to left while their text still reads normally.
        if (languageCode.equals("ar")) {
            ll.setRotationY(180);
        }
        if (skillLabels.size() > 0) {
            ll.setVisibility(View.VISIBLE);
            skillGuidelineView.setVisibility(View.VISIBLE);
            // Chips are rebuilt from scratch on every change, so each chip's index tag always
            // matches the current list positions.
            ll.removeAllViews();

            View[] chipArray = new View[skillLabels.size()];
            View tmp;

            for (Integer index = 0; index < skillLabels.size(); index++) {
                if (languageCode.equals("ar")) {
                    tmp = getLayoutInflater().inflate(R.layout.skill_item_post_job, ll, false);
                } else {
                    tmp = getLayoutInflater().inflate(R.layout.skill_item_post_job, ll, false);
                }

                ((TextView) (tmp.findViewById(R.id.filterText))).setText(Html.fromHtml(skillLabels.get(index)));

                ImageView filterCross = (ImageView) tmp.findViewById(R.id.filterCross);
                filterCross.setVisibility(View.VISIBLE);
                filterCross.setTag(index);
                filterCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer tag = (Integer) view.getTag();
                        // The cast selects remove(int). With an Integer argument, the String lists
                        // would call remove(Object), which removes nothing.
                        skillLabels.remove((int) tag);
                        skillTags.remove((int) tag);
                        skillNames.remove((int) tag);
                        refreshSkillChips();
                        jobData.setSkillsUpdated(true);
                    }
                });

                ImageView skillType = (ImageView) tmp.findViewById(R.id.sbSkillType);
                skillType.setVisibility(View.VISIBLE);
                skillType.setTag(index);
                // Must-have skills show a blue, unmirrored icon, and optional skills a yellow,
                // mirrored one.
                if (skillTags.get(index).endsWith("__must")) {
                    skillType.setColorFilter(getResources().getColor(R.color.blue), android.graphics.PorterDuff.Mode.SRC_IN);
                    skillType.setRotationY(0);
                } else {
                    skillType.setColorFilter(getResources().getColor(R.color.yellow), android.graphics.PorterDuff.Mode.SRC_IN);
                    skillType.setRotationY(180);
                }
                skillType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer tag = (Integer) view.getTag();
                        String oldTag = skillTags.get(tag);
                        String newTag = "";
                        // Toggling strips or appends the six characters "__must", so "12_3__must"
                        // becomes "12_3" and back. Labels and ids stay as they are.
                        if (oldTag.endsWith("__must")) {
                            newTag = oldTag.substring(0, oldTag.length() - 6);
                        } else {
                            newTag = oldTag + "__must";
                        }
                        // Removing and then inserting at the same index replaces the tag in place,
                        // keeping the lists aligned.
                        skillTags.remove((int) tag);
                        skillTags.add(tag, newTag);
                        refreshSkillChips();
                        jobData.setSkillsUpdated(true);
                    }
                });

                if (languageCode.equals("ar")) {
                    tmp.setRotationY(180);
                    chipArray[index] = tmp;
                } else {
                    chipArray[index] = tmp;
                }
                ll.addView(chipArray[index]);

            }
            ll.requestLayout();
        } else {
            ll.setVisibility(View.GONE);
            skillGuidelineView.setVisibility(View.GONE);
        }

    }

    /**
     * Compares most important job field to see if any of them changed
     * @return true if job posting has been changed else false
     */
    private boolean isJobChanged(JSONObject store, JSONObject current) {
        // Reads posting and requirements from both JSON objects and compares title, minimum and
        // maximum experience, country, degree level and career level. Any difference, or a null on
        // either side, counts as a change, and only six equal non-null pairs return false.
        JobPosting storeJobPosting = new JobPosting();
        JobPosting.fromJsonPosting(storeJobPosting, current);
        JobPosting.fromJsonRequirements(storeJobPosting, current);

        JobPosting currentJobPosting = new JobPosting();
        JobPosting.fromJsonPosting(currentJobPosting, store);
        JobPosting.fromJsonRequirements(currentJobPosting, store);

        if (storeJobPosting.getJobTitle() != null && currentJobPosting.getJobTitle() != null) {
            if (!storeJobPosting.getJobTitle().equals(currentJobPosting.getJobTitle())) {
                return true;
            }
        } else {
            return true;
        }

        if (storeJobPosting.getMinExp() != null && currentJobPosting.getMinExp() != null) {
            if (!storeJobPosting.getMinExp().equals(currentJobPosting.getMinExp())) {
                return true;
            }
        } else {
            return true;
        }

        if (storeJobPosting.getMaxExp() != null && currentJobPosting.getMaxExp() != null) {
            if (!storeJobPosting.getMaxExp().equals(currentJobPosting.getMaxExp())) {
                return true;
            }
        } else {
            return true;
        }

        if (storeJobPosting.getCountry() != null && currentJobPosting.getCountry() != null) {
            if (!storeJobPosting.getCountry().equals(currentJobPosting.getCountry())) {
                return true;
            }
        } else {
            return true;
        }

        if (storeJobPosting.getDegreeLevel() != null && currentJobPosting.getDegreeLevel() != null) {
            if (!storeJobPosting.getDegreeLevel().equals(currentJobPosting.getDegreeLevel())) {
                return true;
            }
        } else {
            return true;
        }

        if (storeJobPosting.getCareerLevel() != null && currentJobPosting.getCareerLevel() != null) {
            if (!storeJobPosting.getCareerLevel().equals(currentJobPosting.getCareerLevel())) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Loads either possible saved form data or new job.
     * Sets description text, loads description template view, loads skills,
     * populates any saved specific tasks
     */
    private void loadData() {
        // Html.fromHtml turns the stored "<br />" back into line breaks.
        descriptionView.setText(Html.fromHtml(jobData.getJobDesc()));

        // Runs after each layout pass, because the line count is only known once the text has been
        // laid out. INVISIBLE keeps the button's space so the layout doesn't shift.
        descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (descriptionView.getLayout().getLineCount() > 5) {
                    readMoreButton.setVisibility(View.VISIBLE);
                } else {
                    readMoreButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // With hideTemplate "Y", the template option stays hidden only if a "jobDescriptionPosted"
        // snapshot exists and isJobChanged finds no difference from the current job. Otherwise the
        // flag resets to "N" and the option is shown.
        if (jobData.getHideTemplate().equals("Y")) {
            JSONObject check = JsonHelper.parse(prefs.getString("jobDescriptionPosted", "{}"));
            if (!check.toString().equals("{}")) {
                JSONObject current = JsonHelper.parse(prefs.getString("post_job_current", "{}"));
                if (isJobChanged(check, current)) {
                    jobData.setHideTemplate("N");
                    verticalBar.setVisibility(View.VISIBLE);
                    useTemplateButton.setVisibility(View.VISIBLE);
                } else {
                    verticalBar.setVisibility(View.GONE);
                    useTemplateButton.setVisibility(View.GONE);
                }
            } else {
                jobData.setHideTemplate("N");
                verticalBar.setVisibility(View.VISIBLE);
                useTemplateButton.setVisibility(View.VISIBLE);
            }
        } else {
            verticalBar.setVisibility(View.VISIBLE);
            useTemplateButton.setVisibility(View.VISIBLE);
        }

        skillAdapter = new SuggestionAdapter<String>(PostJobStepThreeActivity.this, android.R.layout.simple_dropdown_item_1line, Navigator.skillNames);
        skillInput.setAdapter(skillAdapter);
        skillInput.setTextColor(getResources().getColor(R.color.black));
        skillInput.setThreshold(2);
        skillInput.setSingleLine(true);

        // Clearing first makes a reload from onActivityResult rebuild the lists rather than append
        // to them.
        skillNames.clear();
        skillTags.clear();
        skillLabels.clear();

        // Stored skills are parsed in several ways. "12_3__must" is must-have with key "12_3": two
        // parts give id "12", and the label comes from Navigator.getSkillName(12, "3"). Three
        // parts such as "5_2_Java" give id "5" and label "Java", and the tag is rebuilt as "5_2".
        // Any other count keeps the whole key as the label with id "-1".
        if (!jobData.getSpecialSkills().equals("null") && !jobData.getSpecialSkills().equals("")) {
            String[] rows = jobData.getSpecialSkills().split(",");
            Boolean mustHave = false;
            for (Integer i = 0; i < rows.length; i++) {
                if (rows[i].length() != 0) {
                    String id = rows[i];
                    String key = rows[i];
                    String skill = rows[i];
                    if (skill.endsWith("__must")) {
                        mustHave = true;
                        skill = skill.substring(0, skill.length() - 6);
                        key = skill;
                    } else {
                        mustHave = false;
                    }
                    if (key.split("_").length == 2) {
                        id = key.split("_")[0];
                        skill = key.split("_")[1];
                        key = Navigator.getSkillName(Integer.valueOf(id), skill);
                    } else if (key.split("_").length == 3) {
                        id = key.split("_")[0];
                        skill = key.split("_")[1];
                        key = key.split("_")[2];
                    } else {
                        id = "-1";
                    }
                    // An empty label from the lookup falls back to a "-1" skill labelled with its
                    // second part.
                    if (!key.equals("")) {
                        appendSkill(id, id + "_" + skill + ((mustHave) ? "__must" : ""), key);
                    } else {
                        appendSkill("-1", "-1_" + skill + ((mustHave) ? "__must" : ""), skill);
                    }
                }
            }
        }

        populateSpecificTasks();

        refreshSkillChips();
    }

    /**
     * Fills previously saved specific task list
     */
    private void populateSpecificTasks() {
        // All rows are blanked first, so rows beyond the stored task count end up empty.
        for (Integer i = 0; i < taskViews.size(); i++) {
            ViewGroup curTaskView = taskViews.get(i);
            TextView orderNumberView = (TextView) curTaskView.findViewById(R.id.order_number);
            currentTaskField = (EditText) curTaskView.findViewById(R.id.specific_task);
            if (currentTaskField != null) {
                currentTaskField.setText("");
            }
        }
        try {
            // If the stored value is not a JSON array, the exception is printed and the rows stay
            // blank.
            JSONArray tasks = new JSONArray(jobData.getSpecificTasks());
            for (Integer i = 0; i < tasks.length(); i++) {
                // New rows are added only when stored tasks outnumber the existing rows.
                // addSpecificTaskView already sets their text and number, and the lines below set
                // them again for every row.
                if (taskViews.size() <= i) {
                    addSpecificTaskView(tasks.getString(i));
                }
                if (languageCode.equals("ar")) {
                    ((TextView) taskViews.get(i).findViewById(R.id.order_number)).setText("." + Navigator.arabicNumbers.get(i + 1));
                } else {
                    ((TextView) taskViews.get(i).findViewById(R.id.order_number)).setText((i + 1) + ".");
                }
                ((EditText) taskViews.get(i).findViewById(R.id.specific_task)).setText(tasks.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void applyMihnatiTheme() {
        // Gives the action bar a blue background and the next-button icon for this brand, and the
        // done icon in edit mode.
        this.findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
        nextButton.setImageResource(R.drawable.selector_sign_up_next_btn);
        if (editMode) {
            String packageNameValue = Navigator.getBrand(this);
            if (packageNameValue.equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
                nextButton.setImageResource(R.drawable.selector_done_btn);
            } else {
                nextButton.setImageResource(R.drawable.selector_done_btn);
            }
        }
    }

    private void setupActionBar() {
        final ImageButton ab_left_icon = (ImageButton) findViewById(R.id.ab_left_icon);
        ImageButton ab_right_icon = (ImageButton) findViewById(R.id.ab_right_icon);
        TextView ab_heading = (TextView) findViewById(R.id.ab_heading);
        ab_heading.setText(getResources().getString(R.string.heading_post_job_3));
        // The left icon goes through onBackPressed, so the edit-mode flag and slide transition
        // apply there too.
        ab_left_icon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { PostJobStepThreeActivity.this.onBackPressed(); }
        });
        Navigator.tintIconForTheme(ab_right_icon);
    }
}
