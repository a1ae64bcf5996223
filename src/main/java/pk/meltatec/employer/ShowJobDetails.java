/*
 * Loads one job's details from a server and shows them, or shows an error panel with a retry or
 * settings button when the load can't happen or fails. onCreate binds the views, reads the jid and
 * typeOfJobs extras and calls requestJobAction("jobDetails"), which starts a JobDetailsTask. That
 * task's onPostExecute either filters the skill string and calls displayJobDetails, or picks an
 * error state through showNoDataState. displayJobDetails reads Navigator.currentJob and parses its
 * comma-separated skills into three parallel lists, which the two skill methods split into
 * essential and optional chips. currentState is written only by showNoDataState and read by the
 * retry button and onConnectivityChanged, which act only while an error state is recorded.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.jobs.network.ScreenTracker;

/**
 * Registered for connectivity callbacks in onResume and unregistered in onPause, so
 * onConnectivityChanged is only called while the activity is in the foreground.
 */
public class ShowJobDetails extends Activity implements ScreenTracker.ConnectivityListener {

    /**
     * Value views filled by displayJobDetails; onCreate binds them all before it starts the first
     * request, so they are set by the time the task's result arrives.
     */
    TextView jobTitleText, industryText, functionalAreaText, departmentText, totalPositionText, jobLocationText, genderText, degreeText, careerLevelText, minExperienceText, salaryRangeText, applyByText, jobPostingDateText;
    WebView jobDescriptionView;
    SlidingMenu slidingMenu;
    LinearLayout mainLayout;
    LinearLayout jobDetailsParent;
    View actionBarView;
    ImageButton rightIcon;
    /**
     * Kept as a field because displayJobDetails changes its text depending on which experience
     * bounds the job has.
     */
    TextView minExperienceTitle;

    /* No data found layout Elements */
    private ViewGroup noDataParent;
    private TextView noDataDescription;
    private Button retryButton;

    private ImageButton shareButton;

    /**
     * Error-state codes stored in currentState and used as switch cases in showNoDataState and the
     * retry handler; 0 means no error panel is shown.
     */
    private final int NO_INTERNET = 1;
    private final int SERVER_UNREACHABLE = 2;
    private int currentState = 0;

    /**
     * jobId comes from the "jid" extra and is appended to the details URL; jobType comes from
     * "typeOfJobs", and the value "QR" makes a successful load go on to request "applyJob".
     */
    String jobId = null;
    String jobType = "";
    /**
     * Screen width minus 32dp, in pixels, computed in onCreate and handed to
     * Navigator.layoutFilterViews to lay out skill chips. Example: at 2 pixels per dp on a
     * 1080-pixel screen, 1080 - 64 = 1016.
     */
    private int contentWidth;

    /**
     * Three parallel lists where index i in each describes the same skill. addSkill appends to all
     * three together and displayJobDetails clears all three together, so their sizes stay equal;
     * the show methods rely on this when they loop over label's size and read skillCode at the
     * same index.
     */
    private ArrayList<String> sk_id = new ArrayList<String>();
    private ArrayList<String> skillCode = new ArrayList<String>();
    private ArrayList<String> label = new ArrayList<String>();

    private LinearLayout nationalityContainer;
    private TextView nationalityText;
    private TextView jobOverviewView;
    RelativeLayout overviewLayout;

    /**
     * Created in onCreate and used by the onResume/onPause pair.
     */
    private ScreenTracker connectivityMonitor;

    /**
     * Looks up the heading views. Only minExperienceTitle is stored in a field; the other lookups
     * stay in locals.
     */
    void bindTitleViews() {
        TextView functionalAreaTitle = (TextView) findViewById(R.id.functionalAreaTitle);
        TextView departmentTitle = (TextView) findViewById(R.id.departmentTtile);
        TextView totalPositionTitle = (TextView) findViewById(R.id.totalPositionTitle);
        TextView jobLocationTitle = (TextView) findViewById(R.id.jobLocationTitle);
        TextView genderTitle = (TextView) findViewById(R.id.genderTitle);
        TextView degreeTitle = (TextView) findViewById(R.id.degreeTitle);
        TextView careerLevelTitle = (TextView) findViewById(R.id.careerLevelTitle);
        minExperienceTitle = (TextView) findViewById(R.id.minExperienceTitle);
        TextView salaryRangeTitle = (TextView) findViewById(R.id.salaryRangeTitle);
        TextView applyByTitle = (TextView) findViewById(R.id.applyByTitle);
        TextView jobPostingDateTitle = (TextView) findViewById(R.id.jobPostingDateTitle);
        TextView jobOverviewTitle = (TextView) findViewById(R.id.jobDetailsOverview);
        TextView jobDescriptionTitle = (TextView) findViewById(R.id.jobDetailsDescription);
    }

    /**
     * Adds a skill unless one with the same label (ignoring case) is already
     * listed.
     */
    private void addSkill(String key_ids, String code, String label) {
        // skillCount reaches label.size() only when the loop ends without a match, because the
        // break leaves it at the index of the match. Example: labels ["Java","SQL"] and a new
        // label "sql" matches at index 1, so skillCount is 1, not 2, and nothing is added. A new
        // label "Go" gives 2 and is added. An empty list gives 0 == 0, so it is added. Ids and
        // codes are not compared, so the first skill with a given label wins.
        int skillCount = 0;
        for (int i = 0; i < this.label.size(); i++) {
            if (this.label.get(i).equalsIgnoreCase(label)) {
                break;
            }
            skillCount++;
        }

        // Appends to all three lists at once to keep them aligned by index.
        if (skillCount == this.label.size()) {
            this.sk_id.add(key_ids);
            this.skillCode.add(code);
            this.label.add(label);
        }
    }

    /**
     * Click handler wired from the layout; the View argument is ignored and "applyJob" is passed
     * to requestJobAction.
     */
    public void applyJob(View view) {
        requestJobAction("applyJob");
    }

    /**
     * Recolours the action bar, the overview block, the right icon and the description heading,
     * and shows the nationality row. It needs rightIcon from setupActionBar and overviewLayout,
     * actionBarView and nationalityContainer from onCreate to be set first. onCreate calls it
     * last, and displayJobDetails runs later from the task, so that method can still hide the
     * nationality row when the job has no nationality.
     */
    @SuppressLint("NewApi")
    private void applyDetailsTheme() {

        actionBarView.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
        overviewLayout.setBackgroundDrawable(getResources().getDrawable(R.color.yellow));
        rightIcon.setBackgroundDrawable(getResources().getDrawable(R.color.yellow));

        jobOverviewView = (TextView) findViewById(R.id.jobDetailsOverview);

        jobOverviewView.setTextColor(getResources().getColor(R.color.white));

        TextView jobDescriptionTitle = (TextView) findViewById(R.id.jobDetailsDescription);
        jobDescriptionTitle.setBackgroundDrawable(getResources().getDrawable(R.color.yellow));
        jobDescriptionTitle.setTextColor(getResources().getColor(R.color.white));

        nationalityContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Ignored unless an error panel is recorded, so a connectivity change never replaces a
        // loaded job. It does not retry by itself: regaining the connection only swaps to the
        // server-unreachable panel, whose button retries, and losing it swaps to the no-internet
        // panel, whose button opens settings.
        if (!(currentState == NO_INTERNET || currentState == SERVER_UNREACHABLE))
            return;
        if (isConnected) {
            showNoDataState(SERVER_UNREACHABLE);
        } else {
            showNoDataState(NO_INTERNET);
        }
    }

    /**
     * When the network is available, it builds the request parameters appKey, appId and user_id.
     * For "jobDetails" it targets a GET on the rest_jobDetails path plus jobId and a slash: for
     * jobId "123" that is the resource string followed by "123/". It then runs a JobDetailsTask.
     * Without a network it shows the no-internet panel and starts no task.
     */
    public void requestJobAction(String perform) {
        if (Navigator.isNetworkAvailable(this)) {
            // Reset before each request because onPostExecute compares
            // Navigator.apiResponse.message with the server_unreachable string to choose the error
            // text.
            Navigator.apiResponse.reset();

            ArrayList<NameValuePair> basicNameValuePairs = new ArrayList<NameValuePair>();
            JSONObject jsonObject = new JSONObject();
            String endpoint = "";
            String urlPath = "";
            String httpType = "";

            basicNameValuePairs.add(new BasicNameValuePair("appKey", Navigator.appKey));
            basicNameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));
            basicNameValuePairs.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));

            if (perform.equals("jobDetails")) {

                endpoint = getResources().getString(R.string.rest_jobDetails);

                if (jobId != null) {
                    urlPath = getResources().getString(R.string.rest_jobDetails) + jobId + "/";
                } else {
                    urlPath = getResources().getString(R.string.rest_jobDetails) + jobId + "/";
                }

                httpType = "GET";
            }
            Navigator.RequestParams p = new Navigator.RequestParams();
            p.method = httpType;
            p.url = urlPath;
            p.params = basicNameValuePairs;
            // An empty JSON object is passed as the body.
            p.body = jsonObject;
            // Records the endpoint without the job id appended.
            Navigator.lastRequestUrl = endpoint;
            // The running task is kept in Navigator.currentTask so the wait dialog's cancel
            // listener can cancel it.
            Navigator.currentTask = new JobDetailsTask().execute(p);
        } else {
            showNoDataState(NO_INTERNET);
        }
    }

    /**
     * Sets up the action bar buttons, the share action and the sliding menu.
     */
    public void setupActionBar() {
        // Called from onCreate right after setContentView. rightIcon and shareButton must exist
        // before applyDetailsTheme and the task's onPreExecute use them.
        ImageButton menu = (ImageButton) findViewById(R.id.ab_left_icon);
        rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
        TextView heading = (TextView) findViewById(R.id.ab_heading);
        Navigator.tintIconForTheme(rightIcon);
        String actionbarText = getResources().getString(R.string.job_detail_heading);
        heading.setText(actionbarText);

        // provide class specific functionality to action bar
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This listener is replaced below, when the same view is set up as the share button.
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openSearchCv(ShowJobDetails.this, slidingMenu);
            }
        });

        // the same right icon is turned into the share button
        shareButton = (ImageButton) findViewById(R.id.ab_right_icon);
        shareButton.setImageResource(R.drawable.shareicon);
        // Setting a second listener replaces the search one, so a tap opens ShareJobPostActivity.
        // The task sets this button to GONE when it starts and again after a successful load.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every extra is read from Navigator.currentJob at tap time, so the share screen
                // shows whichever job was loaded last.
                Intent intent = new Intent(ShowJobDetails.this,
                        ShareJobPostActivity.class);
                intent.putExtra("shareUrlText",
                        Navigator.currentJob.getShareUrlText());
                intent.putExtra("url", Navigator.currentJob.getUrl());
                intent.putExtra("jobTitle", Navigator.currentJob.getTitle());
                intent.putExtra("jobDesc", Navigator.currentJob.getDescription());
                intent.putExtra("jobCity", Navigator.currentJob.getCity());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });

        // The menu is attached with sliding disabled, so swipes don't open it; code can still open
        // it by calling toggle(), as leftMenuClick does.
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
     * Menu click handler. It first starts MainActivity with CLEAR_TOP and finishes this activity,
     * then dispatches on the clicked view's id to a Navigator opener, passing the sliding menu.
     * For an id not listed, only the restart of MainActivity happens.
     */
    public void leftMenuClick(View v) {

        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
        switch (v.getId()) {

            case (R.id.buyCreditOption):
                Navigator.openPackages(this, slidingMenu);
                break;

            case (R.id.postJobsMenuOption):
                Navigator.openPostJob(this, slidingMenu);
                break;

            case (R.id.myJobsMenuOption):
                Navigator.openShowJobs(this, slidingMenu);
                break;

            case (R.id.cvSearchMenuOption):
                Navigator.openSearchCv(this, slidingMenu);
                break;

            case (R.id.showCreditDetails):
                slidingMenu.toggle();
                Navigator.openCreditDetails(this, slidingMenu);
                break;

            case (R.id.showInvoices):
                slidingMenu.toggle();
                Navigator.openInvoices(this, slidingMenu);
                break;

            case (R.id.updateCompanyMenuOption):
                Navigator.openCompanyList(this, slidingMenu);
                break;

            case (R.id.contactUsMenuOption):
                slidingMenu.toggle();
                Navigator.openFeedback(this, slidingMenu);
                break;

            case (R.id.logOutMenuOption):
                Navigator.logoutToLogin(this, slidingMenu);
                break;

            case (R.id.showCartOption):
                Navigator.openCart(this, slidingMenu);
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume.
        connectivityMonitor.unregister(this);
    }

    /**
     * Shows the essential skills of the job, i.e. those whose code ends with
     * '__must', or hides the section when there are none.
     */
    void showEssentialSkills() {
        LinearLayout skills = (LinearLayout) findViewById(R.id.specific_skillsEssential_container);

        if (label.size() > 0) {
            skills.removeAllViews();
            ArrayList<View> views = new ArrayList<View>();
            boolean add = false;
            for (Integer i = 0; i < label.size(); i++) {

                String cd = skillCode.get(i);

                // Example: code "12_IT__must" becomes an essential chip here, while "12_IT" is
                // left for showOptionalSkills.
                if (cd.endsWith("__must")) {
                    LayoutInflater inflater = getLayoutInflater();
                    View v = inflater.inflate(R.layout.filter_item, null);

                    TextView text = (TextView) v.findViewById(R.id.filterText);
                    text.setText(Html.fromHtml(label.get(i)));

                    ImageView delete = (ImageView) v
                            .findViewById(R.id.filterCross);
                    delete.setVisibility(View.GONE);


                    views.add(v);
                    add = true;
                }
            }

            if (add) {
                skills.setVisibility(View.VISIBLE);
                Navigator.layoutFilterViews(this, contentWidth, skills, views
                        .toArray(new View[views.size()]), getApplicationContext());
            } else {
                // hide skills
                findViewById(R.id.jobSkillsEssentialTitle).setVisibility(
                        View.GONE);
                skills.setVisibility(View.GONE);
                findViewById(R.id.jobSkillsEssentialTitle_line).setVisibility(
                        View.GONE);
            }
        } else {
            // hide skills
            findViewById(R.id.jobSkillsEssentialTitle).setVisibility(View.GONE);
            skills.setVisibility(View.GONE);
            findViewById(R.id.jobSkillsEssentialTitle_line).setVisibility(
                    View.GONE);
        }
    }

    // Display job specific details
    public void displayJobDetails() {
        mainLayout.setVisibility(View.VISIBLE);
        jobDetailsParent.setVisibility(View.VISIBLE);

        jobTitleText.setText(Navigator.currentJob.getTitle());

        // The industry id's position in industryCodes is used as an index into industryNames,
        // which onCreate loads through Navigator.loadIndustries; -1 leaves the text blank.
        // Example: codes ["A","B"] with names ["Bank","IT"] and id "B" give index 1, so the text
        // is "IT".
        if (Integer.valueOf(Navigator.industryCodes.indexOf(Navigator.currentJob.getIndustryId())) == -1) {
            industryText.setText("");
        } else {
            industryText.setText(Navigator.industryNames.get(Navigator.industryCodes.indexOf(Navigator.currentJob.getIndustryId())));
        }

        if (!Navigator.currentJob.getFunctionalArea().trim().equals("")) {
            functionalAreaText.setText(Navigator.currentJob.getFunctionalArea());
        } else {
            findViewById(R.id.functionalAreaTitle).setVisibility(View.GONE);
            functionalAreaText.setVisibility(View.GONE);
            findViewById(R.id.functionalArea_line).setVisibility(View.GONE);
        }

        if (!Navigator.currentJob.getDepartment().trim().equals("")) {
            departmentText.setText(Navigator.currentJob.getDepartment());
        } else {
            findViewById(R.id.departmentTtile).setVisibility(View.GONE);
            departmentText.setVisibility(View.GONE);
            findViewById(R.id.department_line).setVisibility(View.GONE);
        }

        totalPositionText.setText(Navigator.currentJob.getTotalPositions());

        // City first, then country, joined by a comma only when both are present. Example:
        // "Lahore" and "Pakistan" give "Lahore, Pakistan". A null or empty city gives "Pakistan",
        // and null for both gives "".
        String jobLoc = "";
        if (Navigator.currentJob.getCity() != null) {
            jobLoc = Navigator.currentJob.getCity();
        }
        if (jobLoc.equals("")) {
            if (Navigator.currentJob.getCountry() != null) {
                jobLoc = jobLoc + Navigator.currentJob.getCountry();
            }
        } else {
            if (Navigator.currentJob.getCountry() != null) {
                jobLoc = jobLoc + ", " + Navigator.currentJob.getCountry();
            }
        }
        jobLocationText.setText(jobLoc);

        // Tasks are shown before the skills are parsed; the two steps share no state.
        showSpecificTasks();

        // Cleared before parsing so a second load doesn't keep earlier skills; addSkill's
        // duplicate check would otherwise also block reused labels.
        sk_id.clear();
        skillCode.clear();
        label.clear();

        // The literal text "null" is treated like a missing value.
        if (Navigator.currentJob.getSkills() != null
                && !Navigator.currentJob.getSkills().equals("null")) {
            if (!Navigator.currentJob.getSkills().equals("")) {
                String key = Navigator.currentJob.getSkills();
                String[] keyParts = key.split(",");

                // Worked examples for each non-empty entry. "7_T_Java__must" is marked must and
                // trimmed to "7_T_Java", which has three parts, giving addSkill("7", "7_T__must",
                // "Java"). "7_T" has two parts, so its label comes from Navigator.getSkillName(7,
                // "T"). A bare "Excel" has one part, giving addSkill("-1", "-1_Excel", "Excel"). A
                // non-numeric id in the two-part form makes Integer.valueOf throw
                // NumberFormatException.
                for (Integer i = 0; i < keyParts.length; i++) {
                    if (keyParts[i].length() != 0) {
                        String key_id = keyParts[i];
                        String label = keyParts[i];
                        String code = keyParts[i];
                        boolean must = false;
                        if (keyParts[i].endsWith("__must")) {
                            must = true;
                            // Six is the length of "__must".
                            label = label.substring(0, label.length() - 6);
                        }

                        // entries are either id_code (label looked up) or id_code_label
                        if (label.split("_").length == 2) {
                            key_id = label.split("_")[0];
                            code = label.split("_")[1];
                            label = Navigator.getSkillName(Integer
                                    .valueOf(key_id), code);
                        } else if (label.split("_").length == 3) {
                            key_id = label.split("_")[0];
                            code = label.split("_")[1];
                            label = label.split("_")[2];
                        } else {
                            key_id = "-1";
                        }
                        // When the looked-up label is empty, the code is shown as the label and
                        // the id is set to -1.
                        if (!label.equals("")) {
                            addSkill(key_id, key_id + "_" + code + (must ? "__must"
                                    : ""), label);
                        } else {
                            addSkill("-1", "-1_" + (code) + (must ? "__must" : ""),
                                    code);

                        }
                    }
                }
            }
        }

        // Both chip methods read the three lists that were just filled, so they must run after the
        // parsing above.
        showEssentialSkills();
        showOptionalSkills();

        if (!Navigator.currentJob.getGender().trim().equals("")) {
            genderText.setText(Navigator.currentJob.getGender());
        } else {
            findViewById(R.id.genderTitle).setVisibility(View.GONE);
            genderText.setVisibility(View.GONE);
            findViewById(R.id.gender_line).setVisibility(View.GONE);
        }

        degreeText.setText(Navigator.currentJob.getDegree());

        careerLevelText.setText(Navigator.currentJob.getCareerLevel());

        if (Navigator.currentJob.getNationality() != null
                && !Navigator.currentJob.getNationality().equals("")) {
            nationalityText.setText(Navigator.currentJob.getNationality());
        } else {
            nationalityContainer.setVisibility(View.GONE);
        }

        // Exactly one bound present: the title says max or min and shows that value. Both present:
        // the text becomes "min - max". Neither present: the title and text keep their layout
        // defaults.
        if (Navigator.currentJob.getMinExperience().equals("")
                && !Navigator.currentJob.getMaxExperience().equals("")) {
            minExperienceTitle.setText(getResources().getString(R.string.max_experienced_jobdetail));
            minExperienceText.setText(Navigator.currentJob.getMaxExperience());
        } else if (!Navigator.currentJob.getMinExperience().equals("")
                && Navigator.currentJob.getMaxExperience().equals("")) {
            minExperienceTitle.setText(getResources().getString(R.string.min_experience_jobdetail));
            minExperienceText.setText(Navigator.currentJob.getMinExperience());
        } else if (!Navigator.currentJob.getMinExperience().equals("")
                && !Navigator.currentJob.getMaxExperience().equals("")) {
            minExperienceTitle.setText(getResources().getString(R.string.experienced_jobdetail));
            minExperienceText.setText(Navigator.currentJob.getMinExperience() + " - " + Navigator.currentJob.getMaxExperience());
        }

        // Salary is shown only for the exact value "N"; any other value, including "", hides the
        // row.
        if (Navigator.currentJob.getHideSalary().equals("N")) {
            salaryRangeText.setText(Navigator.currentJob.getSalaryRange());
        } else {
            salaryRangeText.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.salaryRangeTitle)).setVisibility(View.GONE);
            findViewById(R.id.salaryRangeSeperator).setVisibility(View.GONE);
        }

        // A value with exactly two dashes is passed to Navigator.formatDate with "date"; any other
        // non-blank value is shown as it is.
        String format[] = Navigator.currentJob.getApplyBy().split("-");
        if (Navigator.currentJob.getApplyBy() != null
                && !Navigator.currentJob.getApplyBy().trim().equals("")) {
            if (format.length == 3)
                applyByText.setText(Navigator.formatDate(Navigator.currentJob.getApplyBy(), "date"));
            else
                applyByText.setText(Navigator.currentJob.getApplyBy());
        } else {
            findViewById(R.id.applyByTitle).setVisibility(View.GONE);
            applyByText.setVisibility(View.GONE);
            findViewById(R.id.applyBy_line).setVisibility(View.GONE);
        }

        // Same rule as the apply-by date, applied to the posting date.
        String postingFormat[] = Navigator.currentJob.getPostingDate().split("-");
        if (Navigator.currentJob.getPostingDate() != null
                && !Navigator.currentJob.getPostingDate().trim().equals("")) {
            if (postingFormat.length == 3)
                jobPostingDateText.setText(Navigator.formatDate(Navigator.currentJob.getPostingDate(), "date"));
            else
                jobPostingDateText.setText(Navigator.currentJob.getPostingDate());
        } else {
            findViewById(R.id.jobPostingDateTitle).setVisibility(View.GONE);
            jobPostingDateText.setVisibility(View.GONE);
            findViewById(R.id.jobPostingDateTitle).setVisibility(View.GONE);
        }

        // The description is loaded as HTML into the WebView with no base URL and UTF-8 encoding.
        jobDescriptionView.loadDataWithBaseURL(null, Navigator.currentJob.getDescription(),
                "text/html", "utf-8", null);
    }

    /**
     * Shows the optional skills of the job, i.e. those whose code does not end
     * with '__must', or hides the section when there are none.
     */
    void showOptionalSkills() {
        LinearLayout skills = (LinearLayout) findViewById(R.id.specific_skills_container);

        if (label.size() > 0) {
            skills.removeAllViews();
            ArrayList<View> views = new ArrayList<View>();
            boolean add = false;
            for (Integer i = 0; i < label.size(); i++) {

                String cd = skillCode.get(i);

                if (cd.endsWith("__must")) {
                    continue;
                }

                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.filter_item, null);

                TextView text = (TextView) v.findViewById(R.id.filterText);
                text.setText(Html.fromHtml(label.get(i)));

                ImageView delete = (ImageView) v.findViewById(R.id.filterCross);
                delete.setVisibility(View.GONE);

                views.add(v);
                add = true;

            }
            if (add) {
                skills.setVisibility(View.VISIBLE);
                Navigator.layoutFilterViews(this, contentWidth, skills, views
                        .toArray(new View[views.size()]), getApplicationContext());
            } else {
                // hide skills
                findViewById(R.id.jobSkillsTitle).setVisibility(View.GONE);
                skills.setVisibility(View.GONE);
                findViewById(R.id.jobSkillsTitle_line).setVisibility(View.GONE);
            }

        } else {
            // hide skills
            findViewById(R.id.jobSkillsTitle).setVisibility(View.GONE);
            skills.setVisibility(View.GONE);
            findViewById(R.id.jobSkillsTitle_line).setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one numbered row per specific task of the job, or hides the
     * section when there are none.
     */
    private void showSpecificTasks() {
        JSONArray tempSkillsJSONArray;
        JSONObject jsonObject;

        try {
            tempSkillsJSONArray = new JSONArray(Navigator.currentJob.getSpecificTasks());

            LinearLayout specificSkills = (LinearLayout) findViewById(R.id.ll_specifictask);

            if (tempSkillsJSONArray.length() > 0) {
                for (int i = 0; i < tempSkillsJSONArray.length(); i++) {
                    View v = ((LayoutInflater) getApplicationContext()
                            .getSystemService(LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.specific_task_item, null);

                    TextView specificTaskName = (TextView) v
                            .findViewById(R.id.specificTaskName);
                    TextView specificTaskCount = (TextView) v
                            .findViewById(R.id.specificTaskCount);

                    jsonObject = (JSONObject) tempSkillsJSONArray
                            .getJSONObject(i);

                    if (jsonObject.has("taskDesc")) {
                        specificTaskName.setText(jsonObject
                                .getString("taskDesc"));

                        if (Navigator.languageCode.equals("ar")) {
                            specificTaskCount.setText(". "
                                    + Navigator.toArabicNumerals(String
                                    .valueOf(i + 1)));
                        } else {
                            specificTaskCount.setText(Navigator
                                    .toArabicNumerals(String.valueOf(i + 1)) + " .");
                        }
                    }
                    specificSkills.addView(v);
                }
            } else {
                // hide tasks
                findViewById(R.id.jobSpecificTasksTitle).setVisibility(View.GONE);
                specificSkills.setVisibility(View.GONE);
                findViewById(R.id.jobSpecificTasks_line)
                        .setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session, it sends the user to the splash screen and returns before
        // setContentView, so none of the view setup below runs.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
            return;
        }

        Navigator.loadIndustries();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.showjob_detailslayout);
        setupActionBar();

        // overviewLayout, mainLayout and actionBarView must be set before showNoDataState and
        // applyDetailsTheme, which use them.
        overviewLayout = (RelativeLayout) findViewById(R.id.rl_overview);

        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        actionBarView = (View) findViewById(R.id.actionBar);

        connectivityMonitor = new ScreenTracker();

        // This first call looks up the panel views, including retryButton, so the listener below
        // can only be attached after it.
        showNoDataState(0);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does different things depending on the recorded state: it opens Wi-Fi
                // settings for no internet and re-requests the details when the server was
                // unreachable. State 0 does nothing.
                switch (currentState) {
                    case NO_INTERNET:
                        Navigator.openWifiSettings(ShowJobDetails.this, 1);
                        break;

                    case SERVER_UNREACHABLE:
                        requestJobAction("jobDetails");
                        break;
                }
            }
        });

        Navigator.loadSalaryRanges();

        jobDetailsParent = (LinearLayout) findViewById(R.id.jobDetailsParent);

        jobTitleText = (TextView) findViewById(R.id.jobTitle);
        industryText = (TextView) findViewById(R.id.industry);
        functionalAreaText = (TextView) findViewById(R.id.functionalArea);
        departmentText = (TextView) findViewById(R.id.department);
        totalPositionText = (TextView) findViewById(R.id.totalPosition);
        jobLocationText = (TextView) findViewById(R.id.jobLocation);
        genderText = (TextView) findViewById(R.id.gender);
        degreeText = (TextView) findViewById(R.id.degree);

        nationalityContainer = (LinearLayout) findViewById(R.id.ll_nationalityContainer);
        nationalityText = (TextView) findViewById(R.id.tvNationality);

        careerLevelText = (TextView) findViewById(R.id.careerLevel);
        minExperienceText = (TextView) findViewById(R.id.minExperience);
        minExperienceTitle = (TextView) findViewById(R.id.minExperienceTitle);
        salaryRangeText = (TextView) findViewById(R.id.salaryRange);
        applyByText = (TextView) findViewById(R.id.applyBy);
        jobPostingDateText = (TextView) findViewById(R.id.jobPostingDate);
        jobDescriptionView = (WebView) findViewById(R.id.jobDescription);

        Intent jobIntent = getIntent();
        // getExtras() must be non-null. A missing "typeOfJobs" leaves jobType null, and
        // onPostExecute calls equals on it.
        jobId = jobIntent.getExtras().getString("jid");
        jobType = jobIntent.getExtras().getString("typeOfJobs");

        // px is the number of pixels in one dp on this display.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f,
                getResources().getDisplayMetrics());

        contentWidth = getWindowManager().getDefaultDisplay().getWidth()
                - (int) (px * 32);

        // The request starts before bindTitleViews and the theme run. The task's onPostExecute
        // runs later on the UI thread, so both finish before the details are displayed.
        requestJobAction("jobDetails");

        bindTitleViews();

        // The alternate colour theme is applied for the "mihnati" brand or when the saved language
        // is "ar".
        if (Navigator.getBrand(this).equals("mihnati")
                || Navigator.appPrefs.getString("lang", "")
                .equals("ar")) {
            applyDetailsTheme();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the session check because the activity can resume after the session is gone;
        // registration is skipped in that case.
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
     * Performs the details request in the background through ApiClient and turns the outcome into
     * either the details view or an error panel on the UI thread.
     */
    protected class JobDetailsTask extends
			AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

		@Override
		protected void onPreExecute() {

			// The state-0 call hides both the error panel and mainLayout while loading. Cancelling
			// the wait dialog cancels the running task and closes this screen.
			showNoDataState(0);
			shareButton.setVisibility(View.GONE);

			Navigator.showWaitDialog(ShowJobDetails.this, "");
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (Navigator.currentTask != null)
						Navigator.currentTask.cancel(true);
					ShowJobDetails.this.finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			});
			super.onPreExecute();
		}

		/**
		 * Holds the fallback response that is returned when the request throws.
		 */
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... params) {
			try {
				// Prepared before the call so that any exception returns status 0 with the
				// server_unreachable message instead of propagating.
				response = new ApiResponse(ShowJobDetails.this);
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				response.status = 0;

				return new ApiClient()
						.execute(params[0].method, params[0].url, params[0].params, params[0].body);

			} catch (Exception e) {
				// fall back to the prepared "server unreachable" response
				return response;
			}
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			// Dismisses the dialog in a loop until isShowing reports false.
			while (Navigator.waitDialog.isShowing())
				Navigator.waitDialog.dismiss();

			// Success needs a non-null result, status 11 and the apiName "jobDetail"; a successful
			// result with any other apiName changes nothing. Every other outcome shows an error
			// panel. No network gives the no-internet state. If Navigator.apiResponse holds a
			// message other than server_unreachable, that message is shown. Otherwise the retry
			// text is shown.
			if (result != null && result.status == 11) {
				if (result.apiName.equals("jobDetail")) {
					// The skill string is rewritten before displayJobDetails parses it, so that
					// method only sees id_type_label entries or bare labels.
					Navigator.currentJob.setSkills(filterSkills(Navigator.currentJob.getSkills()));
					displayJobDetails();
					shareButton.setVisibility(View.GONE);

					// For jobs opened with type "QR", loading the details goes straight on to an
					// "applyJob" request.
					if (jobType.equals("QR"))
						requestJobAction("applyJob");
				}

			} else {
				if (!Navigator.isNetworkAvailable(
						getApplicationContext())) {
					showNoDataState(NO_INTERNET);
				} else if (!Navigator.apiResponse.message.equals(getString(R.string.server_unreachable))) {
					showNoDataState(SERVER_UNREACHABLE);
					noDataDescription.setText(Navigator.apiResponse.message);
				} else {
					showNoDataState(SERVER_UNREACHABLE);
					noDataDescription.setText(getString(R.string.retry_if_connected));
				}

			}
			super.onPostExecute(result);
		}

		/**
		 * Keeps only skills of the form id_type_label; a skill missing from the
		 * local SKILLS table is reduced to its label. The '__must' suffix is kept.
		 */
		public String filterSkills(String input) {
			Log.i("jobDetail", " server> " + input);

			String selectedSkillList = "";

            // Null or empty input gives "", which displayJobDetails treats as having no skills.
            if (input == null || input.length() <= 0)
                return "";
            String[] parts = input.split(",");
			for (int i = 0; i < parts.length; i++) {
				boolean must = parts[i].endsWith("__must");
				if (must) {
					parts[i] = parts[i].substring(0,
							parts[i].length() - 6);
				}

				String[] str = parts[i].split("_");
				if (str.length < 3) {
					continue;
				}
				Cursor skillSet = (Cursor) Navigator.database
						.rawQuery("SELECT skill_name FROM SKILLS where "
								+ "skill_id = ? AND "
								+ "skill_type = ?", new String[]{str[0], str[1]});
				if (skillSet.getCount() < 1) {
					if (selectedSkillList.equals("")) {
						selectedSkillList = "" + str[2]
								+ (must ? "__must" : "");
					} else {
						selectedSkillList = selectedSkillList + ","
								+ str[2] + (must ? "__must" : "");
					}

				} else {
					if (selectedSkillList.equals("")) {
						selectedSkillList = "" + parts[i]
								+ (must ? "__must" : "");
					} else {
						selectedSkillList = selectedSkillList + ","
								+ parts[i] + (must ? "__must" : "");
					}

				}
			}

			Log.i("jobDetail", "  final> " + selectedSkillList);

			return selectedSkillList;
		}

		@Override
		protected void onCancelled() {
			// When the task is cancelled, for example from the wait dialog, the shared HTTP client
			// is shut down through Navigator.
			Navigator.shutdownClient(Navigator.httpClient);
			super.onCancelled();
		}

	}

    /**
     * Looks up the panel views on the first call only. Every call hides mainLayout, including
     * state 0, so displayJobDetails has to show it again. The keyboard is hidden 100 ms later
     * through a post on the panel. An id other than 0, 1 or 2 is recorded but leaves the panel
     * unchanged.
     */
    private void showNoDataState(int id) {
        if (noDataParent == null) {
            noDataParent = (ViewGroup) findViewById(R.id.noDataFound_Parent_view);
            noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
            retryButton = (Button) findViewById(R.id.btn_noDataFound_action);
        }

        mainLayout.setVisibility(View.GONE);
        noDataParent.postDelayed(new Runnable() {

            @Override
            public void run() {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(noDataParent.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY);

            }
        }, 100);
        // The state is recorded before the switch, because onConnectivityChanged and the retry
        // button read it to decide what to do. State 0 means no error is shown.
        currentState = id;
        switch (id) {
            case 0:
                noDataParent.setVisibility(View.GONE);
                break;

            case NO_INTERNET:
                noDataDescription.setText(getString(R.string.server_unreachable_checksettings));
                retryButton.setText(getResources().getString(R.string.settings_post_job));
                noDataParent.setVisibility(View.VISIBLE);
                break;

            case SERVER_UNREACHABLE:
                noDataDescription.setText(getString(R.string.retry_if_connected));
                retryButton.setText(getResources().getString(R.string.retry));
                noDataParent.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Click handler that picks "unSaveJob" or "saveJob" from the current job's saved flag and
     * passes it to requestJobAction.
     */
    public void saveJob(View v) {
        if (Navigator.currentJob.isSaved()) {
            requestJobAction("unSaveJob");
        } else {
            requestJobAction("saveJob");
        }

    }

    /**
     * Sends the current job's URL as plain text through ACTION_SEND.
     */
    public void shareJob(View v) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, Navigator.currentJob.getUrl());
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

}
