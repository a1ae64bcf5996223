/*
 * Lets an employer write, edit or pick a job description for the job-posting draft kept as JSON in
 * the default shared preferences under "post_job_current". onCreate loads that draft into a
 * JobPosting, and initViews picks a mode from the intent's "type" extra: one blank editable page,
 * one page seeded with the stored description, or a template request to the server. Pages are
 * TemplateFragments in a ViewPager, fed by the parallel lists descriptions and editableFlags.
 * Select writes the current page's text back into the draft and may post it for skill suggestions.
 * ServerRequestTask.onPostExecute handles both replies by the api name recorded in
 * Navigator.apiResponse: it stores suggested skills, or it rebuilds the pager from returned
 * templates.
 */
package pk.meltatec.employer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import app.jobs.model.JobPosting;
import app.jobs.model.SuggestedSkill;
import app.jobs.util.JsonHelper;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JobDescriptionActivity extends FragmentActivity {

    /**
     * Default shared preferences: the full draft lives under "post_job_current" and a criteria
     * summary under "jobDescriptionPosted".
     */
    private SharedPreferences prefs;
    public JobPosting jobPost;
    /**
     * Parsed draft object; after each JobPosting.toJsonAll(jobPost, jobJson) this same object is
     * serialized back into prefs.
     */
    private JSONObject jobJson;
    /**
     * Parallel lists where index i of each describes pager page i, so both must always hold the
     * same number of entries.
     */
    ArrayList<String> descriptions = new ArrayList<String>();
    ArrayList<Boolean> editableFlags = new ArrayList<Boolean>();
    TemplatePagerAdapter pagerAdapter;
    ViewPager viewPager;
    CirclePageIndicator pageIndicator;
    ViewGroup editButton;
    ViewGroup selectButton;
    ViewGroup cancelButton;

    /**
     * Called once from onCreate after setupPager, and again after templates arrive, because the
     * buttons act on whatever page the rebuilt pager currently shows.
     */
    private void bindClickListeners() {
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // the pager adapter tags its fragments with the pager id and the page position
                TemplateFragment fragment = (TemplateFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                // The fragment is null when the pager has not created that page yet, and then the
                // click does nothing.
                if (fragment != null) {
                    // Toggles editing; on enabling, the keyboard request is posted so it runs
                    // after the focus change is handled (flag 1 is
                    // InputMethodManager.SHOW_IMPLICIT).
                    if (fragment.descriptionEdit.isEnabled()) {
                        fragment.descriptionEdit.setEnabled(false);
                    } else {
                        fragment.descriptionEdit.setEnabled(true);
                        fragment.descriptionEdit.requestFocus();
                        fragment.descriptionEdit.post(new Runnable() {

                            @Override
                            public void run() {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(fragment.descriptionEdit, 1);
                            }

                        });
                    }
                }
            }

        });

        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same tag lookup as the edit button, so it reads the page the user is looking at.
                TemplateFragment fragment = (TemplateFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                if (fragment != null) {
                    // Trims, then turns line breaks into HTML breaks to match what
                    // TemplateFragment renders with Html.fromHtml; e.g. "A\r\nB\n" trims to
                    // "A\r\nB" and becomes "A<br />B".
                    String jobDesc = fragment.descriptionEdit.getText().toString().trim().replaceAll("(\r\n|\n)", "<br />");
                    jobPost.setJobDesc(jobDesc);
                    JobPosting.toJsonAll(jobPost, jobJson);
                    // commit() writes synchronously, so the draft is saved before the request
                    // starts or the screen closes.
                    prefs.edit().putString("post_job_current", jobJson.toString()).commit();
                    // Asks for skill suggestions only when the text is non-empty, skills are not
                    // yet updated and the posting has no job ID; the success branch of
                    // onPostExecute then finishes the screen. Every other case closes right away.
                    if(!jobDesc.equals("") && !jobPost.isSkillsUpdated() && jobPost.getJobID().equals(""))
                        saveDescription(jobDesc);
                    else
                        finish();

                } else {
                    // Without a page fragment the screen closes and the draft is not changed.
                    finish();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Finds the views and fills the page lists for the chosen mode; it must run before setupPager
     * and bindClickListeners, which use these fields.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        cancelButton = (ViewGroup) findViewById(R.id.cancel);
        editButton = (ViewGroup) findViewById(R.id.edit);
        selectButton = (ViewGroup) findViewById(R.id.select);

        // Cleared first so that calling this again cannot add duplicate pages.
        descriptions.clear();
        editableFlags.clear();

        // Needs a "type" extra on the intent: "own", "edit", or any other value for template mode.
        if (getIntent().getStringExtra("type").equals("own")) {
            ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.title_write_job_des_upper_case_post_job));
            findViewById(R.id.tv_sub_title).setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            findViewById(R.id.edit_vertical_bar).setVisibility(View.GONE);
            pageIndicator.setVisibility(View.GONE);
            // One empty editable page; the edit button, its bar and the page indicator are hidden
            // because a single page is always editable.
            descriptions.add("");
            editableFlags.add(true);
        }else if (getIntent().getStringExtra("type").equals("edit")) {
            ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.title_write_job_des_upper_case_post_job));
            findViewById(R.id.tv_sub_title).setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            findViewById(R.id.edit_vertical_bar).setVisibility(View.GONE);
            pageIndicator.setVisibility(View.GONE);
            // Seeds the page with the saved description, whose "<br />" breaks the fragment shows
            // again as line breaks.
            descriptions.add(jobPost.getJobDesc());
            editableFlags.add(true);
        }
        else {
            ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.choose_template_title_post_job_2));
            // Template mode leaves both lists empty, so the pager first shows no pages until
            // onPostExecute fills the lists and calls setupPager again.
            fetchTemplates();
        }
    }

    /**
     * Builds a new adapter on every call over the current list references and reattaches the
     * indicator to it.
     */
    private void setupPager() {
        pagerAdapter = new TemplatePagerAdapter(getSupportFragmentManager(), descriptions, editableFlags);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * Sends a GET to the template endpoint, with app key, app id and user id as parameters and the
     * posting's criteria in the JSON body; the reply is handled in
     * ServerRequestTask.onPostExecute.
     */
    public void fetchTemplates() {
        if (Navigator.isNetworkAvailable(this)) {
            Navigator.apiResponse.reset();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            JSONObject data = new JSONObject();

            params.add(new BasicNameValuePair("appKey", Navigator.appKey));
            params.add(new BasicNameValuePair("appId", Navigator.appId));
            params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
            try {

                // Only the title is URL-encoded as UTF-8; if encoding or put fails, the exception
                // is printed and the body goes out without job_title.
                data.put("job_title", URLEncoder.encode(jobPost.getJobTitle(), "utf-8"));

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                data.put("maxExp", jobPost.getMaxExp());
                data.put("minExp", jobPost.getMinExp());
                data.put("country", jobPost.getCountry());
                data.put("degreeLevel", jobPost.getDegreeLevel());
                data.put("career_level", jobPost.getCareerLevel());
                data.put("jobDesc", jobPost.getJobDesc());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String completePath = this.getResources().getString(R.string.rest_employer_tempjobs);
            String encodedPath = this.getResources().getString(R.string.rest_employer_tempjobs);
            try {
                Navigator.RequestParams requestParams = new Navigator.RequestParams();
                requestParams.method = "GET";
                requestParams.url = encodedPath;
                requestParams.params = params;
                requestParams.body = data;

                // Records the request URL in Navigator.lastRequestUrl; both path strings come from
                // the same resource.
                Navigator.lastRequestUrl = completePath;
                // Keeps the running task in Navigator.currentTask so cancelling the wait dialog
                // can stop it.
                Navigator.currentTask = new ServerRequestTask().execute(requestParams);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the title and the final description, unencoded, to the skills endpoint; on success
     * onPostExecute copies Navigator.suggestedSkills into the draft and closes the screen.
     */
    public void saveDescription(String jobDesc) {

        if (Navigator.isNetworkAvailable(this)) {
            Navigator.apiResponse.reset();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            JSONObject data = new JSONObject();

            params.add(new BasicNameValuePair("appKey", Navigator.appKey));
            params.add(new BasicNameValuePair("appId", Navigator.appId));
            params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));

            try {
                data.put("job_title", jobPost.getJobTitle());
                data.put("job_description", jobDesc);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String completePath = this.getResources().getString(R.string.rest_employer_skills);
            String encodedPath = this.getResources().getString(R.string.rest_employer_skills);
            try {
                Navigator.RequestParams requestParams = new Navigator.RequestParams();
                requestParams.method = "POST";
                requestParams.url = encodedPath;
                requestParams.params = params;
                requestParams.body = data;

                Navigator.lastRequestUrl = completePath;
                Navigator.currentTask = new ServerRequestTask().execute(requestParams);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a session, goes to the splash screen; the return skips layout and draft loading,
        // which need the session.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
            return;
        }

        setContentView(R.layout.job_description_activity);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        jobPost = new JobPosting();
        try {
            // A missing key yields "{}", so a fresh draft starts from an empty object.
            jobJson = new JSONObject(prefs.getString("post_job_current", "{}"));
        } catch (JSONException je) {
        }
        // Copies the draft's fields into jobPost, which the mode selection and requests read.
        JobPosting.fromJsonAll(jobPost, jobJson);

        // Order matters: initViews finds the views and fills the lists, setupPager uses them, and
        // bindClickListeners sets listeners on the buttons initViews found.
        initViews();
        setupPager();
        bindClickListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks the session again on every resume; without one, the user goes to the splash
        // screen and this screen closes.
        if (Navigator.session != null) {

        } else {
            Navigator.openSplash(this);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same session check on every start.
        if (Navigator.session != null) {

        } else {
            Navigator.openSplash(this);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which is the
     * tag the button handlers search for.
     */
    static class TemplatePagerAdapter extends FragmentPagerAdapter {
        ArrayList<String> titles;
        ArrayList<Boolean> editableFlags;

        public TemplatePagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<Boolean> flags) {
            super(fm);
            this.titles = titles;
            this.editableFlags = flags;
        }

        @Override
        public int getCount() {
            // Page count comes from the titles list, so editableFlags must hold at least as many
            // entries.
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called only when the fragment manager has no fragment for that position
            // yet.
            return TemplateFragment.newInstance(titles.get(position), editableFlags.get(position));
        }

    }

    public static class TemplateFragment extends Fragment {

        /**
         * Text and flag go in the arguments bundle so they are still there when the system
         * recreates the fragment.
         */
        public static TemplateFragment newInstance(String templateKey, boolean editable) {
            TemplateFragment f = new TemplateFragment();

            Bundle args = new Bundle();
            args.putString(templateKeyName, templateKey);
            args.putBoolean(editableKeyName, editable);
            f.setArguments(args);
            return f;
        }

        private static String templateKeyName = "templateKey";
        private static String editableKeyName = "editableKey";
        /**
         * Public so the activity's buttons can read and toggle it; it stays null until
         * onCreateView runs.
         */
        public EditText descriptionEdit;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.template_fragment_layout, null);
            descriptionEdit = (EditText) v.findViewById(R.id.template);

            // Stored text is read as HTML, so "<br />" breaks show as line breaks in the editor.
            descriptionEdit.setText(Html.fromHtml(getArguments().getString(templateKeyName)));

            return v;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Editable pages ask for the keyboard on each resume; template pages start disabled
            // until the Edit button enables them.
            if (getArguments().getBoolean(editableKeyName)) {

                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(descriptionEdit, 1);
            } else
                descriptionEdit.setEnabled(false);
        }

    }

    /**
     * Runs both the template and the skills request; the reply is told apart by the api name in
     * Navigator.apiResponse.
     */
    protected class ServerRequestTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
        public ApiResponse result;

        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {
            // make WebRequest; on failure the prepared "server unreachable" response is returned
            try {
                // Built before the call with status 0 and the unreachable message, so any caught
                // exception returns it and onPostExecute treats it as a failure.
                result = new ApiResponse(JobDescriptionActivity.this);
                result.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
                result.status = 0;
                ApiClient restClient = new ApiClient();
                return restClient.execute(params[0].method, params[0].url, params[0].params, params[0].body);
            } catch (SocketTimeoutException e) {

            } catch (UnknownHostException e) {

            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // A task cancelled before it starts shows no wait dialog.
            if (isCancelled()) {
                return;
            }
            Navigator.showWaitDialog(JobDescriptionActivity.this, "");

            // Cancelling the dialog cancels the stored task with interruption, which leads to
            // onCancelled.
            Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (Navigator.currentTask != null) {
                        Navigator.currentTask.cancel(true);
                    }
                }
            });

            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(ApiResponse result) {
            while (Navigator.waitDialog.isShowing()) Navigator.waitDialog.dismiss();

            // Only status 11 counts as success; anything else or a null result closes the screen
            // with an unreachable toast.
            if (result != null && result.status == 11) {
                // Skills reply: stores the suggested skills in the draft, saves it and closes the
                // screen.
                if (Navigator.apiResponse.apiName.equals("suggestedSkills")) {
                    if (result.status == 11) {
                        jobPost.setSpecialSkills(Navigator.suggestedSkills);
                        JobPosting.toJsonAll(jobPost, jobJson);
                        prefs.edit().putString("post_job_current", jobJson.toString()).commit();

                        finish();
                    }
                } else {


                    // No templates came back: saves a summary of the posting criteria under
                    // "jobDescriptionPosted", marks the template as hidden with "Y", saves the
                    // draft, closes and shows the server's message.
                    if (Navigator.tempJobs.size() == 0) {


                        JobPosting jobPostingSummary = new JobPosting();
                        jobPostingSummary.setJobTitle(jobPost.getJobTitle());
                        jobPostingSummary.setMinExp(jobPost.getMinExp());
                        jobPostingSummary.setMaxExp(jobPost.getMaxExp());
                        jobPostingSummary.setCountry(jobPost.getCountry());
                        jobPostingSummary.setDegreeLevel(jobPost.getDegreeLevel());
                        jobPostingSummary.setCareerLevel(jobPost.getCareerLevel());

                        JSONObject jobJsonSummary = JsonHelper.parse("{}");
                        JobPosting.toJsonSummary(jobPostingSummary, jobJsonSummary);
                        prefs.edit().putString("jobDescriptionPosted", jobJsonSummary.toString()).commit();

                        jobPost.setHideTemplate("Y");
                        JobPosting.toJsonAll(jobPost, jobJson);
                        prefs.edit().putString("post_job_current", jobJson.toString()).commit();

                        finish();

                        Toast.makeText(getApplicationContext(), result.message,
                                Toast.LENGTH_LONG).show();

                    } else {
                        // Each returned SuggestedSkill's name becomes one read-only page; the
                        // pager is rebuilt and the buttons bound again.
                        descriptions.clear();
                        editableFlags.clear();
                        for (SuggestedSkill suggestedSkill : Navigator.tempJobs) {
                            descriptions.add(suggestedSkill.getSkillName());
                            editableFlags.add(false);
                        }
                        setupPager();
                        bindClickListeners();

                        // Writes a summary built from a blank JobPosting, so none of the draft's
                        // criteria are stored, and marks the template "N".
                        JobPosting jobPostingSummary = new JobPosting();
                        JSONObject jobJsonSummary = JsonHelper.parse("{}");
                        JobPosting.toJsonSummary(jobPostingSummary, jobJsonSummary);
                        prefs.edit().putString("jobDescriptionPosted", jobJsonSummary.toString()).commit();

                        jobPost.setHideTemplate("N");
                        JobPosting.toJsonAll(jobPost, jobJson);
                        prefs.edit().putString("post_job_current", jobJson.toString()).commit();


                    }

                }
            } else {
                finish();

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_unreachable),
                        Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // Shuts down the shared HTTP client that a cancelled request was using.
            Navigator.shutdownClient(Navigator.httpClient);
            super.onCancelled();
        }
    }
}
