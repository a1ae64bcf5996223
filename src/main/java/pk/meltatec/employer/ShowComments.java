/*
 * Shows the comments on one CV for one job, posts new public or private comments and marks the
 * matching applicant entry as active. onCreate checks for a session, reads the CV, job and
 * applicant extras, builds the action bar, registers a download-completion receiver and loads the
 * first page of comments. loadComments and callPostComment both build a Navigator.RequestParams
 * and run it through CommentTask, which calls ApiClient in the background. The task's
 * onPostExecute then reads the shared Navigator.apiResponse and Navigator.comments to refresh the
 * list. State is shared through Navigator statics: the session, comments list, applicant lists,
 * wait dialog and current task.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.jobs.model.Comment;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowComments extends Activity {
    CommentAdapter commentAdapter;
    ListView commentsList;
    EditText commentInput;
    /**
     * Read only by CommentTask's rateResume branch through Integer.valueOf, so it must stay
     * numeric text.
     */
    String rating = "0";
    SlidingMenu slidingMenu;
    /**
     * cvId and jobId come from the "cvId" and "jid" extras and are sent with every load and post
     * request.
     */
    String cvId = null;
    String cvLogId = null;
    String jobId = null;
    String jobTitle = "";
    /**
     * applicantType and applicantIndex choose which Navigator applicant entry CommentTask marks
     * active after a successful load or post.
     */
    String applicantType = "";
    Integer applicantIndex = 0;
    String pendingComment = "";

    DownloadManager downloadManager;

    ImageView downloadIcon;
    /**
     * Registered in onCreate after setupActionBar has set downloadIcon, so the icon exists before
     * any broadcast can arrive; every completion broadcast enables it and shows a toast.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent arg1) {
            downloadIcon.setEnabled(true);
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.cv_downloaded),
                    1).show();
        }
    };

    /**
     * Only the bar background changes; onCreate calls this for the "mihnati" brand or an Arabic
     * UI.
     */
    @SuppressLint("NewApi")
    private void applyActionBarColor() {
        findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(
                R.color.blue));
    }

    /**
     * Sends a GET for one page of comments, with offset as the start row and Navigator.pageSize as
     * the row count, filtered by job, CV and user; the task is stored in Navigator.currentTask so
     * the wait dialog's cancel can stop it.
     */
    public void loadComments(String offset) {
        String requestUrl = getResources().getString(R.string.rest_employer_comments);

        ArrayList<NameValuePair> qParams = new ArrayList<NameValuePair>();
        qParams.add(new BasicNameValuePair("appKey", Navigator.appKey));
        qParams.add(new BasicNameValuePair("appId", Navigator.appId));
        qParams.add(new BasicNameValuePair("start", offset));
        qParams.add(new BasicNameValuePair("rows", Navigator.pageSize));
        qParams.add(new BasicNameValuePair("job_id", jobId));
        qParams.add(new BasicNameValuePair("cvID", cvId));
        qParams.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));

        try {
            Navigator.RequestParams reqObj = new Navigator.RequestParams();
            reqObj.method = "GET";
            reqObj.url = requestUrl;
            reqObj.params = qParams;
            reqObj.body = null;
            Navigator.lastRequestUrl = requestUrl;
            Navigator.currentTask = new CommentTask()
                    .execute(reqObj);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.server_unreachable,
                    Toast.LENGTH_LONG).show();
        }

    }

    void bindViews() {

        TextView employerTV = (TextView) findViewById(R.id.publicText);
        TextView companyTV = (TextView) findViewById(R.id.privateText);
        EditText commentET = (EditText) findViewById(R.id.userComment);

    }

    /**
     * Blank or whitespace-only input sends nothing. Otherwise the comment is POSTed as a JSON body
     * to the comments URL with the job id and a slash appended, e.g. job id 42 adds "42/".
     */
    public void callPostComment(View v) {
        if (!commentInput.getText().toString().trim().equals("")) {
            ArrayList<NameValuePair> qParams = new ArrayList<NameValuePair>();
            JSONObject body = new JSONObject();
            String requestUrl = getResources().getString(
                    R.string.rest_employer_comments);
            requestUrl += jobId + "/";

            qParams.add(new BasicNameValuePair("appKey", Navigator.appKey));
            qParams.add(new BasicNameValuePair("appId", Navigator.appId));
            qParams.add(new BasicNameValuePair("cvID", cvId));
            qParams.add(new BasicNameValuePair("job_id", jobId));
            qParams.add(new BasicNameValuePair("user_id", Navigator.session
                    .getUserId()));
            qParams.add(new BasicNameValuePair("respType", "all"));

            try {
                body.put("comments", commentInput.getText().toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // A checked private radio button adds access=Pr; otherwise no access parameter is
            // sent.
            if (((RadioButton) findViewById(R.id.radioBtnPrivate)).isChecked()) {
                qParams.add(new BasicNameValuePair("access", "Pr"));
            }

            try {
                Navigator.RequestParams reqObj = new Navigator.RequestParams();
                reqObj.method = "POST";
                reqObj.url = requestUrl;
                reqObj.params = qParams;
                reqObj.body = body;
                Navigator.lastRequestUrl = requestUrl;
                Navigator.currentTask = new CommentTask()
                        .execute(reqObj);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Stores the right icon as downloadIcon, which downloadReceiver needs, so it must run before
     * the receiver is registered.
     */
    public void setupActionBar() {
        // get References to views
        ImageButton leftButton = (ImageButton) findViewById(R.id.ab_left_icon);
        ImageButton rightButton = (ImageButton) findViewById(R.id.ab_right_icon);
        downloadIcon = rightButton;
        TextView heading = (TextView) findViewById(R.id.ab_heading);

        // Set texts
        heading.setText(getResources().getString(R.string.comments_heading));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Navigator.tintIconForTheme(rightButton);

        // Common code for Sliding menu
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        // Sliding is switched off, so the attached menu cannot be opened by touch here.
        slidingMenu.setSlidingEnabled(false);
    }

    /**
     * Runs only when Navigator.comments has entries; the adapter wraps that shared list directly,
     * and this screen becomes Navigator.appContext, which doInBackground uses for its fallback
     * message.
     */
    void populateComments() {
        if (Navigator.comments.size() > 0) {
            commentAdapter = new CommentAdapter(ShowComments.this,
                    Navigator.comments);

            commentsList = (ListView) findViewById(R.id.listOfComments);
            commentsList.clearChoices();
            commentsList.setSelected(true);
            commentsList.setAdapter(commentAdapter);

            Navigator.appContext = ShowComments.this;

            commentsList
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        // Rows react to nothing when tapped.
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                        }

                    });
        }

    }

    /**
     * Always starts MainActivity with CLEAR_TOP and finishes this screen first, then dispatches on
     * the clicked view's id to the matching Navigator screen; an id that matches no case only
     * performs the jump to MainActivity.
     */
    public void leftMenuClick(View v) {
        Intent i = new Intent(ShowComments.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

        int id = Integer.valueOf(v.getId());

        switch (id) {
            case R.id.postJobsMenuOption:
                Navigator.openPostJob(ShowComments.this, slidingMenu);
                break;
            case R.id.myJobsMenuOption:
                Navigator.openShowJobs(ShowComments.this, slidingMenu);
                break;
            case R.id.cvSearchMenuOption:
                Navigator.openSearchCv(ShowComments.this, slidingMenu);
                break;
            case R.id.showCartOption:
                Navigator.openCart(ShowComments.this, slidingMenu);
                break;
            case R.id.buyCreditOption:
                Navigator.openPackages(ShowComments.this, slidingMenu);
                break;
            case R.id.updateCompanyMenuOption:
                Navigator.openCompanyList(ShowComments.this, slidingMenu);
                break;
            // Three options toggle the menu before opening their screen; the others pass it on
            // untouched.
            case R.id.contactUsMenuOption:
                slidingMenu.toggle();
                Navigator.openFeedback(ShowComments.this, slidingMenu);
                break;
            case R.id.showInvoices:
                slidingMenu.toggle();
                Navigator.openInvoices(ShowComments.this, slidingMenu);
                break;
            case R.id.showCreditDetails:
                slidingMenu.toggle();
                Navigator.openCreditDetails(ShowComments.this, slidingMenu);
                break;
            case R.id.logOutMenuOption:
                Navigator.logoutToLogin(ShowComments.this, slidingMenu);
                break;
            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides back in the opposite direction to the forward transition used by showComments.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without a session the screen cannot build requests, so it goes to the splash screen;
        // onStart and onResume repeat this check in case the session is cleared while the screen
        // is in the background.
        if (Navigator.session == null) {
            Navigator.openSplash(ShowComments.this);
            finish();
        } else {
            // Locked to portrait, so rotation does not recreate the screen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.show_comments);
            setupActionBar();
            bindViews();
            commentInput = (EditText) findViewById(R.id.userComment);

            // A missing string extra becomes null, while a missing applicantIndex defaults to 0.
            cvId = getIntent().getStringExtra("cvId");
            cvLogId = getIntent().getStringExtra("cvLogId");
            jobId = getIntent().getStringExtra("jid");
            jobTitle = getIntent().getStringExtra("jobTitle");
            applicantType = getIntent().getStringExtra("applicantType");
            applicantIndex = getIntent().getIntExtra("applicantIndex", 0);

            downloadManager = (DownloadManager)
                    getSystemService(Context.DOWNLOAD_SERVICE);

            registerReceiver(downloadReceiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // The first page starts at row offset 0; the page size comes from Navigator.pageSize.
            loadComments("0");

            if (Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar"))
                applyActionBarColor();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Navigator.session == null) {
            Navigator.openSplash(ShowComments.this);
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Navigator.session == null) {
            Navigator.openSplash(ShowComments.this);
            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // If onCreate took the no-session path the receiver was never registered, so
        // unregisterReceiver throws and the catch absorbs it.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Opens a new ShowComments with no extras, so its cvId, jobId and applicant fields start out
     * null.
     */
    public void showComments(View view) {
        Intent intent = new Intent(getApplicationContext(),
                ShowComments.class);

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Keeps a reference to the list it is given rather than a copy, so it reflects
     * Navigator.comments.
     */
    public class CommentAdapter extends BaseAdapter {
        ArrayList<Comment> comments = new ArrayList<Comment>();
        private LayoutInflater inflater;

        public CommentAdapter(Context context, ArrayList<Comment> list) {
            inflater = LayoutInflater.from(context);
            this.comments = list;
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Inflates and caches child views only for new rows; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.show_comments_listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.commentBy = (TextView) convertView
                        .findViewById(R.id.commentBy);
                viewHolder.commentText = (TextView) convertView
                        .findViewById(R.id.commentText);
                viewHolder.commentedOn = (TextView) convertView
                        .findViewById(R.id.commentedOn);
                viewHolder.userPicture = (ImageView) convertView
                        .findViewById(R.id.userPicture);
                viewHolder.commentType = (ImageView) convertView.findViewById(R.id.commentType);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Comment _comment = comments.get(position);
            viewHolder.commentBy.setText(_comment.getCommentBy());
            viewHolder.commentText.setText(_comment.getCommentText());
            viewHolder.commentedOn.setText(Navigator.timeAgo(_comment
                    .getCommentedOn()));

            String userPicture = _comment.getUserPicture();
            // An empty picture URL skips the image load and leaves the view as it is.
            if (!userPicture.equals("")) {
                Navigator.loadImage(userPicture, viewHolder.userPicture);
            }

            // A comment type of "Y" shows the private icon; any other value shows the public one.
            if (_comment.getCommentType().equals("Y")) {
                viewHolder.commentType.setImageResource(R.drawable.private_icon);
            } else {
                viewHolder.commentType.setImageResource(R.drawable.public_icon);
            }

            return convertView;
        }

        class ViewHolder {
            TextView commentBy;
            TextView commentText;
            TextView commentedOn;
            ImageView userPicture;
            ImageView commentType;
        }

    }

    /**
     * Runs one comments request; onPreExecute shows the wait dialog, doInBackground calls
     * ApiClient, and onPostExecute dismisses the dialog and refreshes the screen.
     */
    protected class CommentTask extends
            AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
        public ApiResponse result;

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {

            // Keeps dismissing until the shared wait dialog reports it is no longer showing.
            while (Navigator.waitDialog.isShowing()) // Dismiss dialog if it's
                // being shown
                Navigator.waitDialog.dismiss();
            if (apiResponse != null) {
                // Only the status comes from the argument; which API answered is read from
                // Navigator.apiResponse.apiName.
                switch (apiResponse.status) {
                    case 11:
                        if (Navigator.apiResponse.apiName
                                .equals("getcomments")
                                || Navigator.apiResponse.apiName
                                .equals("addcomments")) {

                            // With an empty comments list the input text is kept and nothing is
                            // marked or redrawn.
                            if (Navigator.comments.size() > 0) {


                                commentInput.setText("");
                                // applicantIndex points into Navigator.applicants when the caller
                                // passed "applicant" and into Navigator.shortlistedApplicants for any
                                // other type; it must be a valid index of that list. A caller that
                                // passes no type marks nothing.
                                if ("applicant".equals(applicantType)) {
                                    Navigator.applicants.get(
                                            applicantIndex).setActive(
                                            true);
                                } else if (applicantType != null) {
                                    Navigator.shortlistedApplicants.get(
                                            applicantIndex).setActive(
                                            true);
                                }
                                populateComments();
                            }
                        }
                        break;
                    default:
                        // Any status other than 11 from a rateResume call sets the rating bar to
                        // the value of rating.
                        if (Navigator.apiResponse.apiName.equals("rateResume")) {
                            RatingBar rb = (RatingBar) findViewById(R.id.ReviewRatingbar);
                            rb.setProgress(Integer.valueOf(rating));
                        }
                        break;
                }
            }
            super.onPostExecute(apiResponse);
        }

        @Override
        protected void onCancelled() {
            // Shuts the shared HTTP client down, and closes this screen only when
            // Navigator.pendingTasks is empty.
            Navigator.shutdownClient(Navigator.httpClient);
            if (Navigator.pendingTasks.size() == 0) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            Navigator.showWaitDialog(ShowComments.this, "");
            // Cancelling the wait dialog cancels whichever task is in Navigator.currentTask, which
            // loadComments and callPostComment set to this task.
            Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    if (Navigator.currentTask != null) {
                        Navigator.currentTask.cancel(true);
                    }

                }
            });
            super.onPreExecute();
        }

        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {
            // On any failure the prepared "server unreachable" response is returned
            try {
                result = new ApiResponse(ShowComments.this);
                result.message = Navigator.appContext.getResources()
                        .getString(R.string.server_unreachable);
                // Status 0 with the server-unreachable message is what the caller sees when the
                // call below throws.
                result.status = 0;
                ApiClient apiClient = new ApiClient();
                // Only the first RequestParams is used; its method, URL, query parameters and body
                // pass straight to ApiClient.
                return apiClient.execute(params[0].method,
                        params[0].url, params[0].params, params[0].body);

            } catch (Exception e) {
                return result;
            }
        }

    }
}
