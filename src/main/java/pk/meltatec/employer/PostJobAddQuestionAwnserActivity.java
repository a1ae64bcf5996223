/*
 * Lets an employer build multiple-choice screening questions for a job post: each question has a
 * text field plus inflated choice rows, and each row holds an answer field, a radio button and a
 * remove icon. Tapping the add-question view turns the rows into a Section only when one non-empty
 * choice is marked and no two choice texts match. The Section is stored in savedQuestions, and the
 * editor resets to two blank rows. Tapping a saved question takes it out of the list and loads it
 * back into the editor. choiceViews must mirror the rows inside parentView, and choiceCounter tags
 * each new row. onCreate, onStart and onResume all send the user to the splash screen when
 * Navigator.session is null.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.jobs.model.JobPosting;
import app.jobs.model.KeyValue;
import app.jobs.model.Section;

import app.jobs.util.JsonHelper;

import pk.meltatec.employer.adapter.ChoiceListAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class PostJobAddQuestionAwnserActivity extends Activity {
    private LinearLayout addOptionLayout;
    private EditText questionInput;
    private TextView addQuestionView;
    private ScrollView parentScroll;
    /**
     * Holds the question most recently tapped in the saved list; its title and items are copied
     * back into the editor when it is loaded.
     */
    Section currentQuestion;
    private ChoiceListAdapter answerAdapter;
    /**
     * Points at the answer field of the most recently inflated row, which is the field focused and
     * filled at the end of addChoiceView and addSavedChoiceView.
     */
    EditText choiceInput;
    private Button writeOwnButton;
    private ImageButton nextStepButton;
    private SharedPreferences prefs;
    private JobPosting jobPostFormStore;
    private JSONObject currentJobJson;
    private boolean isDoneMode, requestChoiceFocus, backPressed;
    private EditText hiddenFocusInput;
    private CheckBox showOptionsCheckBox;
    private LinearLayout mainView;
    private ViewGroup parentView;
    private ListView questionListView;
    private ArrayList<String> choiceTexts = new ArrayList<String>();
    private ArrayList<String> choiceLabels = new ArrayList<String>();
    private ArrayList<String> choiceHints = new ArrayList<String>();
    private ArrayList<ViewGroup> choiceViews = new ArrayList<ViewGroup>();
    public Boolean isMandatory = false;
    private String[] androidVersionNames = {"Cupcake", "Donut", "Eclair", "Froyo",
            "Gingerbread", "HoneyComb", "IceCream Sandwich", "Jellybean", "kitkat"};
    protected String isFirstStep = "false";
    protected String isSecondStep = "false";
    protected String isLastStep = "false";
    /**
     * Backing list for the saved-question ListView; ChoiceListAdapter is rebuilt over it after
     * each successful add.
     */
    ArrayList<Section> savedQuestions = new ArrayList<>();
    /**
     * Scratch list built from the rows on each add attempt; it is cleared on every outcome so the
     * next attempt starts empty.
     */
    ArrayList<KeyValue> choiceItems = new ArrayList<>();
    String selectedLang = "";
    /**
     * Last unmarked and marked choice texts seen by the add loop, with selectedFlag ("Y" or "N")
     * saying which one the current row produced.
     */
    private String unselectedChoiceText = "";
    private String selectedChoiceText = "";
    private String selectedFlag = "N";
    /**
     * Set by the pairwise duplicate scan and reset in its failure branch, so each add attempt
     * starts with it false.
     */
    boolean hasDuplicate = false;
    boolean pendingSave = false;
    /**
     * Only ever incremented, once per inflated row, so the tags it gives rows and radio buttons
     * stay unique for the life of the activity even after rows are removed.
     */
    int choiceCounter = 0;
    /**
     * One-based position of the marked row found by the add loop, so 0 means no non-empty row was
     * marked.
     */
    private Integer selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before the layout is inflated, so none of the view lookups below run without a
        // session.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            this.finish();
            return;
        }
        Navigator.updatePostJobCount(3);
        setContentView(R.layout.post_job_ques_layout);
        setupActionBar();
        hiddenFocusInput = (EditText) findViewById(R.id.et_hidden);
        // Pulls focus onto a hidden field so no visible input grabs focus and opens the keyboard
        // on entry.
        hiddenFocusInput.requestFocus();
        currentQuestion = new Section();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        jobPostFormStore = new JobPosting();
        // Current job post draft is kept as JSON in default shared preferences; "{}" is the
        // fallback when nothing has been stored.
        currentJobJson = JsonHelper.parse(prefs.getString("post_job_current", "{}"));
        bindViews();
        // The editor always starts with two blank choice rows, which is also the count that keeps
        // the remove icons hidden.
        addChoiceView("");
        addChoiceView("");
        emptyHook();
        setupListeners();
        if (Navigator.getBrand(this).equals("mihnati")) {
            styleActionBar();
        }
    }


    /**
     * Wires the editor controls; it must run after bindViews because every listener is attached to
     * a view that bindViews looks up.
     */
    private void setupListeners() {
        addQuestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the candidate question from the current editor state; it is only stored
                // if validation below passes.
                Section section = new Section();
                section.setTitle(String.valueOf(questionInput.getText().toString()));
                Integer i = 0;
                // Example: rows "A" (marked), "B" and "" give choiceItems [A:Y, B:N], subtitle
                // "0", name "A" and selectedIndex 1; the empty row adds nothing.
                while (i < choiceViews.size()) {
                    KeyValue item = new KeyValue();
                    // Blank rows set the unmarked text to "" and flag N, which makes the check
                    // below skip them.
                    if (((EditText) choiceViews.get(i).findViewById(R.id.et_question)).getText().toString().trim().equals("")) {
                        unselectedChoiceText = ((EditText) choiceViews.get(i).findViewById(R.id.et_question)).getText().toString().trim();
                        selectedFlag = "N";
                    } else if (((RadioButton) choiceViews.get(i).findViewById(R.id.radioButton)).isChecked()) {
                        // The subtitle stores the zero-based row index of the marked answer, and
                        // the name stores its text.
                        section.setSubtitle(String.valueOf(i));
                        selectedChoiceText = ((EditText) choiceViews.get(i).findViewById(R.id.et_question)).getText().toString().trim();
                        selectedIndex = i + 1;
                        section.setName(selectedChoiceText);
                        selectedFlag = "Y";
                    } else {
                        unselectedChoiceText = ((EditText) choiceViews.get(i).findViewById(R.id.et_question)).getText().toString().trim();
                        selectedFlag = "N";
                    }
                    // Only non-empty texts become items; the value is "Y" for the marked answer
                    // and "N" for the others.
                    if (!unselectedChoiceText.equals("") && selectedFlag.equalsIgnoreCase("N")) {
                        item.setKey(unselectedChoiceText);
                        item.setValue("N");
                        choiceItems.add(item);
                    } else if (!selectedChoiceText.equals("") && selectedFlag.equalsIgnoreCase("Y")) {
                        item.setKey(selectedChoiceText);
                        item.setValue("Y");
                        choiceItems.add(item);
                    }
                    i++;
                }
                // Zero here means no non-empty row had its radio button checked, which leads to
                // the "Please choose one" branch.
                if (selectedIndex > 0) {
                    // Compares every pair of keys with exact, case-sensitive matching, so "A" and
                    // "a" do not count as duplicates; any equal pair blocks the save.
                    for (int j = 0; j < choiceItems.size(); j++) {
                        for (int k = j + 1; k < choiceItems.size(); k++) {
                            if (choiceItems.get(j).getKey().equals(choiceItems.get(k).getKey())) {
                                hasDuplicate = true;
                            }
                        }
                    }
                    if (!hasDuplicate) {
                        selectedIndex = 0;
                        // Saves fresh KeyValue copies so the stored Section does not share objects
                        // with choiceItems, which is cleared right after.
                        ArrayList<KeyValue> arrayList = new ArrayList<>();
                        i = 0;
                        while (i < choiceItems.size()) {
                            KeyValue item1 = new KeyValue();
                            item1.setKey(choiceItems.get(i).getKey());
                            item1.setValue(choiceItems.get(i).getValue());
                            arrayList.add(item1);
                            i = i + 1;
                        }
                        section.setItems(arrayList);
                        savedQuestions.add(section);
                        // Clears the rows from the container and from choiceViews together so both
                        // stay in step, then rebuilds two blank rows.
                        parentView.removeAllViews();
                        choiceItems.clear();
                        choiceViews.clear();
                        addChoiceView("");
                        addChoiceView("");
                        questionInput.setText("");
                        // A new adapter is created over savedQuestions so the list shows the added
                        // question.
                        answerAdapter = new ChoiceListAdapter(PostJobAddQuestionAwnserActivity.this, savedQuestions);
                        questionListView.setAdapter(answerAdapter);
                        // Called by hand so the ListView height is recalculated now that it has
                        // one more item.
                        onWindowFocusChanged(true);
                    } else {
                        hasDuplicate = false;
                        selectedIndex = 0;
                        // Both failure branches clear choiceItems, so the rows can be edited and
                        // submitted again without stale items.
                        Toast.makeText(PostJobAddQuestionAwnserActivity.this, "Some duplicate Choices", Toast.LENGTH_LONG).show();
                        if (choiceItems != null) {
                            choiceItems.clear();
                        }
                    }
                } else {
                    Toast.makeText(PostJobAddQuestionAwnserActivity.this, "Please choose one", Toast.LENGTH_LONG).show();
                    if (choiceItems != null) {
                        choiceItems.clear();
                    }
                }
            }
        });

        showOptionsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // INVISIBLE hides the options area but keeps its space in the layout.
                if (isChecked) {
                    mainView.setVisibility(View.VISIBLE);
                } else {
                    mainView.setVisibility(View.INVISIBLE);
                }
            }
        });

        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Editing a saved question takes it out of the list; it only comes back if the
                // user adds it again through the add-question view.
                currentQuestion = savedQuestions.get(i);
                savedQuestions.remove(i);
                answerAdapter.notifyDataSetChanged();
                questionInput.setText("");
                questionInput.setText(currentQuestion.getTitle());
                // Removes the current rows so that the editor shows only the saved question's
                // choices.
                parentView.removeAllViews();
                choiceViews.clear();
                // Each stored item is treated as a KeyValue; its key refills the answer text and a
                // "Y" value re-checks its radio button.
                for (int j = 0; j < currentQuestion.getItems().size(); j++) {
                    addSavedChoiceView((KeyValue) currentQuestion.getItems().get(j));
                }
            }
        });

        addOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag makes addChoiceView focus the new row and show the soft keyboard, then
                // it is reset there.
                requestChoiceFocus = true;
                addChoiceView("");
            }
        });
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Must run before addChoiceView and setupListeners, which use parentView, questionListView and
     * the other fields looked up here.
     */
    private void bindViews() {
        showOptionsCheckBox = (CheckBox) findViewById(R.id.checkBox);
        parentScroll = (ScrollView) findViewById(R.id.sv_parent);
        writeOwnButton = (Button) findViewById(R.id.write_own);
        addQuestionView = (TextView) findViewById(R.id.tv_add_question);
        questionInput = (EditText) findViewById(R.id.et_question);
        addOptionLayout = (LinearLayout) findViewById(R.id.ll_add_option);
        nextStepButton = (ImageButton) findViewById(R.id.NextStepBtn);
        mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        parentView = (LinearLayout) findViewById(R.id.ll_add_awnser_container);
        questionListView = (ListView) findViewById(R.id.listOfQuestions);
        if (isDoneMode) {
            // show done button
            if ((Navigator.getBrand(this).equals("mihnati")) || Navigator.appPrefs.getString("lang", "").equals("ar"))
                nextStepButton.setImageResource(R.drawable.selector_done_btn);
            else
                nextStepButton.setImageResource(R.drawable.selector_done_btn);
        }
        parentView = (ViewGroup) findViewById(R.id.ll_add_awnser_container);
    }

    @SuppressLint("NewApi")
    private void styleActionBar() {
        findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
        nextStepButton.setImageResource(R.drawable.selector_sign_up_next_btn);
        if (isDoneMode) {

            // show done button
            if ((Navigator.getBrand(this).equals("mihnati")) || Navigator.appPrefs.getString("lang", "").equals("ar"))
                nextStepButton.setImageResource(R.drawable.selector_done_btn);
            else
                nextStepButton.setImageResource(R.drawable.selector_done_btn);
        }
    }

    /**
     * Sets the heading and routes the left action-bar icon through onBackPressed so it gets the
     * same slide-out animation as the system back key.
     */
    private void setupActionBar() {
        ImageButton backButton = (ImageButton) findViewById(R.id.ab_left_icon);
        ImageButton doneButton = (ImageButton) findViewById(R.id.ab_right_icon);
        TextView headingText = (TextView) findViewById(R.id.ab_heading);
        headingText.setText(getResources().
                getString(R.string.refine_your_applicant_pool_screen_title));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Navigator.tintIconForTheme(doneButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 reloads the draft JSON from preferences and fills jobPostFormStore from
        // its posting, requirements and description parts.
        if (requestCode == 1) {
            currentJobJson = JsonHelper.parse(prefs.getString("post_job_current", "{}"));
            JobPosting.fromJsonPosting(jobPostFormStore, currentJobJson);
            JobPosting.fromJsonRequirements(jobPostFormStore, currentJobJson);
            JobPosting.fromJsonDescription(jobPostFormStore, currentJobJson);
            emptyHook();
            // Puts focus back on the hidden field after returning, so no visible input opens the
            // keyboard.
            hiddenFocusInput.requestFocus();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the session check for returns to this screen; there is no return because nothing
        // follows in this method.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            this.finish();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same guard as onStart, covering a resume while the session has been cleared.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            this.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        // backPressed is only recorded in done mode, before the activity finishes.
        if (isDoneMode) {
            backPressed = true;
        }
        super.onBackPressed();
        // The transition override runs after super so it replaces the default finish animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hands sizing of the question list to Navigator, passing the scroll container and the
        // list's current measured height.
        Navigator.setListViewHeightByItems(questionListView, 0, parentScroll, questionListView.getMeasuredHeight());
    }

    /**
     * Inflates one choice row from the Arabic or default layout depending on the stored "lang"
     * preference, registers it in choiceViews, tags it and wires its radio button and remove icon.
     */
    void addChoiceView(String choiceText) {
        ImageView crossView;
        RadioButton radioButton;
        selectedLang = Navigator.appPrefs.getString("lang", "");
        if (selectedLang.equals("ar")) {
            ViewGroup choiceView = (ViewGroup) getLayoutInflater().inflate(R.layout.specific_task_layout_ar, null);
            // The row and its radio button get the same tag, which is how the radio listener tells
            // which row was tapped.
            choiceView.setTag(choiceCounter);
            parentView.addView(choiceView);
            choiceViews.add(choiceView);
            crossView = (ImageView) choiceView.findViewById(R.id.iv_question_cross);
            crossView.setVisibility(View.INVISIBLE);
            choiceInput = (EditText) choiceView.findViewById(R.id.et_question);
            radioButton = (RadioButton) choiceView.findViewById(R.id.radioButton);
            choiceInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // Arabic rows align text to the right and put the cursor at the end of the field.
            choiceInput.setSelection(choiceInput.length());
            radioButton.setTag(choiceCounter);
        } else {
            ViewGroup choiceView = (ViewGroup) getLayoutInflater().inflate(R.layout.post_job_awnser_choice_item, null);
            choiceView.setTag(choiceCounter);
            parentView.addView(choiceView);
            choiceViews.add(choiceView);
            crossView = (ImageView) choiceView.findViewById(R.id.iv_question_cross);
            crossView.setVisibility(View.INVISIBLE);
            choiceInput = (EditText) choiceView.findViewById(R.id.et_question);
            radioButton = (RadioButton) choiceView.findViewById(R.id.radioButton);
            radioButton.setTag(choiceCounter);
            updateCrossVisibility(choiceViews.size());
        }

        // Each radio button sits in its own inflated row, so this listener enforces single
        // selection itself: it checks the tapped button and unchecks radio buttons that are direct
        // children of every other row.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    return;
                }

                for (int i = 0; i < choiceViews.size(); i++) {
                    ViewGroup curView = choiceViews.get(i);
                    if (curView.getTag() != null && curView.getTag().equals(v.getTag())) {
                        // Radio button get checked
                        RadioButton button = (RadioButton) v;
                        button.setChecked(true);
                    } else {
                        //set all of the others radio button check false.
                        for (int j = 0; j < curView.getChildCount(); j++) {
                            // Only direct children are examined, so a radio button nested deeper
                            // in another row would not be unchecked here.
                            View childView = curView.getChildAt(j);
                            if (childView instanceof RadioButton) {
                                RadioButton button = (RadioButton) childView;
                                button.setChecked(false);
                            }
                        }
                    }
                }
            }
        });

        // Treats the icon's parent as the row and the row's parent as the container, then drops
        // the row from choiceViews as well so both stay in sync.
        crossView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cross is clicked here.
                ((ViewGroup) view.getParent().getParent())
                        .removeView((View) view.getParent());
                // Refreshes the icons for the new count; going from three rows to two hides all
                // remove icons again.
                choiceViews.remove(view.getParent());
                updateCrossVisibility(choiceViews.size());


            }
        });

        // Only rows added by the add-option tap get focus and the keyboard; the blank rows created
        // in onCreate and after a save do not.
        if (requestChoiceFocus) {
            requestChoiceFocus = false;
            choiceInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(choiceInput, InputMethodManager.SHOW_IMPLICIT);
        }

        // Text is set after all the wiring; the counter increases last so the next row gets the
        // next tag.
        choiceInput.setText(choiceText);
        choiceCounter++;
    }

    /**
     * Same as addChoiceView, except the row is filled from a stored choice: its key becomes the
     * text and a value of "Y" (any case) checks the radio button.
     */
    void addSavedChoiceView(KeyValue sInput) {
        ImageView crossView;
        RadioButton radioButton;
        selectedLang = Navigator.appPrefs.getString("lang", "");
        if (selectedLang.equals("ar")) {
            ViewGroup choiceView = (ViewGroup) getLayoutInflater().inflate(R.layout.specific_task_layout_ar, null);
            choiceView.setTag(choiceCounter);
            parentView.addView(choiceView);
            choiceViews.add(choiceView);
            crossView = (ImageView) choiceView.findViewById(R.id.iv_question_cross);
            crossView.setVisibility(View.INVISIBLE);
            choiceInput = (EditText) choiceView.findViewById(R.id.et_question);
            radioButton = (RadioButton) choiceView.findViewById(R.id.radioButton);
            choiceInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            choiceInput.setSelection(choiceInput.length());
            radioButton.setTag(choiceCounter);
        } else {
            ViewGroup choiceView = (ViewGroup) getLayoutInflater().inflate(R.layout.post_job_awnser_choice_item, null);
            choiceView.setTag(choiceCounter);
            parentView.addView(choiceView);
            choiceViews.add(choiceView);
            crossView = (ImageView) choiceView.findViewById(R.id.iv_question_cross);
            crossView.setVisibility(View.INVISIBLE);
            choiceInput = (EditText) choiceView.findViewById(R.id.et_question);
            radioButton = (RadioButton) choiceView.findViewById(R.id.radioButton);
            radioButton.setTag(choiceCounter);
            updateCrossVisibility(choiceViews.size());
        }

        // Restores the marked state directly, so a reloaded question keeps its answer without a
        // tap.
        choiceInput.setText(sInput.getKey());
        if (sInput.getValue().equalsIgnoreCase("Y")) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    return;
                }

                for (int i = 0; i < choiceViews.size(); i++) {
                    ViewGroup curView = choiceViews.get(i);
                    if (curView.getTag() != null && curView.getTag().equals(v.getTag())) {
                        // Radio button get checked
                        RadioButton button = (RadioButton) v;
                        button.setChecked(true);
                    } else {
                        //set all of the others radio button check false.
                        for (int j = 0; j < curView.getChildCount(); j++) {
                            View childView = curView.getChildAt(j);
                            if (childView instanceof RadioButton) {
                                RadioButton button = (RadioButton) childView;
                                button.setChecked(false);
                            }
                        }
                    }
                }
            }
        });

        crossView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cross is clicked here.
                ((ViewGroup) view.getParent().getParent())
                        .removeView((View) view.getParent());
                choiceViews.remove(view.getParent());
                updateCrossVisibility(choiceViews.size());
            }
        });

        if (requestChoiceFocus) {
            requestChoiceFocus = false;
            choiceInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(choiceInput, InputMethodManager.SHOW_IMPLICIT);
        }
        choiceCounter++;
        // Runs for both language layouts, so the icons reflect the final row count after a saved
        // question is reloaded.
        updateCrossVisibility(choiceViews.size());
    }

    // Remove icons are shown only while more than two choices exist.
    public void updateCrossVisibility(int count) {
        // Does nothing when there are no rows. Otherwise every direct ImageView child of each row
        // is shown when count is above two and hidden otherwise; for example, 3 rows show the
        // icons and 2 rows hide them.
        if (count < 1) {
            return;
        }
        for (int i = 0; i < choiceViews.size(); i++) {
            ViewGroup curView = choiceViews.get(i);
            for (int j = 0; j < curView.getChildCount(); j++) {
                View childView = curView.getChildAt(j);
                if (childView instanceof ImageView) {
                    // The threshold uses the count passed in, which callers always take from
                    // choiceViews.size().
                    if (count > 2) {
                        ((ImageView) childView).setVisibility(View.VISIBLE);
                    } else {
                        ((ImageView) childView).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private void emptyHook() {
    }
}
