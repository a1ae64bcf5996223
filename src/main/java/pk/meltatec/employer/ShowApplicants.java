/*
 * Lists the applicants of one job in three tabs (all applicants, instamatch and shortlist), or the
 * CVs found by a CV search, and lets the employer open, page through, comment on and download
 * them. The current tab is the one tab layout that is disabled, and nearly every method reads that
 * state to choose which of Navigator's shared lists, counts and requests to use. The three loaders
 * build name-value parameters and start an ApplicationsFetchTask, whose onPostExecute reads
 * Navigator.apiResponse to refresh adapters, tab counts, headings, the filter icon and the no-data
 * panel. ApplicantAdapter holds those shared lists by reference, so a tab switch clears its list
 * before asking for page 0, and scrolling to the end asks for the next page starting at the list's
 * current size. Flags such as fromSearch, loadingMore, refreshPending and listState are shared by
 * the click handlers, the loaders and the task.
 */
package pk.meltatec.employer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import app.jobs.model.AppConfig;
import app.jobs.model.Candidate;
import app.jobs.network.ScreenTracker;

/**
 * Registers itself with connectivityMonitor at the end of onResume and unregisters in onPause;
 * onConnectivityChanged uses that callback to turn a visible error panel into the retry panel once
 * the network returns.
 */
public class ShowApplicants extends Activity implements ScreenTracker.ConnectivityListener {
    public ArrayList<RegistrationFormData> selectedJobs = new ArrayList<>();
    static final CharSequence[] menuOptions = new CharSequence[]{"Show Details", "Get Directions"};
    DownloadManager downloadManager;
    ImageView cancelIcon;
    ImageView filterIcon;
    ImageView noDataImage;
    Button noDataButton;
    TextView noDataDescription;
    RelativeLayout noDataLayout;
    View actionBar;
    TextView clearFilter;
    TextView applicantsForLabel;
    String headingText = "";
    String subHeadingText = "";
    String location = "";
    String sortOrder = "";
    Integer pageIndex = 0;
    String jobId = "", jobTitle = "";
    /**
     * Set to true by the clear-filter link so that the next successful, non-empty result hides
     * that link and sets the flag back to false; any tab click also resets it to false.
     */
    Boolean refreshPending = false;
    String searchType;
    RegistrationFormData jobInfo;
    /**
     * Passed to Navigator.openWifiSettings by the network-error button; onActivityResult compares
     * the returned request code with this value and shows the retry panel on a match.
     */
    int activityRequestCode = 100;
    /**
     * True when the screen was opened from a search. The loaders read it to choose the search
     * endpoint and to add the search-criteria parameters. Tab clicks, clear-filter and the
     * empty-result reload set it back to false so that later loads are unfiltered.
     */
    Boolean fromSearch;
    TextView seeMore;
    /**
     * Set to true by the scroll listener just before it requests a follow-up page, and set back to
     * false at the end of onPostExecute. While it is true, an offline loader shows a toast instead
     * of the full network-error panel, and an empty result shows only the server message instead
     * of replacing the list.
     */
    boolean loadingMore = false;
    /**
     * State of the list area: 0 while the list is shown (set in setupApplicantList), 1 after
     * showNetworkError, 2 after showRetryState. onConnectivityChanged offers a retry only when the
     * value is not 0.
     */
    int listState = 0;
    Marker selectedMarker;
    Bitmap avatarBitmap = null;
    LinearLayout tabApplicants, tabInstamatch, tabShortlist;
    LinearLayout tabsParent;
    HashMap<Marker, Integer> markerIndexMap = new HashMap<Marker, Integer>();
    long downloadId;
    private TextView tab1Count, tab2Count, tab3Count;
    private ApplicantAdapter allApplicantsAdapter;
    private ApplicantAdapter instamatchAdapter;
    private ApplicantAdapter shortlistAdapter;
    private ListView applicantList;
    private RegistrationFormData selectedJob;
    private EditText reviewEdit;
    private Dialog rateDialog;
    private LinearLayout reviewButtonGroup;
    /**
     * The most recently started request. The scroll listener starts a new page only when this is
     * null or isFinished() returns true, so two page requests do not overlap.
     */
    private ApplicationsFetchTask fetchTask;
    /**
     * A reference to this activity, set in onCreate and used inside inner classes for
     * runOnUiThread and for showing the instamatch alert.
     */
    private ShowApplicants activity;
    private String encodedFileName;
    /**
     * Read when a cvDownload response succeeds: when true, the CV is downloaded through downloadCv
     * and the flag is cleared; when false, the CV is opened in ShowCVActivity.
     */
    private boolean pendingCvDownload = false;
    /**
     * Set to true by every non-search load and not reset to false anywhere in this class. After
     * that first unfiltered load, a failed response shows the retry panel instead of a toast.
     */
    private boolean useLegacyRequest = false;
    private ScreenTracker connectivityMonitor;
    private SlidingMenu slidingMenu;
    /**
     * Emails of the applicants unlocked on this screen under the view-credit rule in the item
     * click handler. It never holds more entries than the free slots (view limit minus viewed
     * count) that were available at the moment each one was added.
     */
    ArrayList<String> selectedApplicantIds = new ArrayList<String>();
    String filterType;
    String jobPackage;
    /**
     * Cleared by showRateDialog and refilled by bindReviewDialogViews each time the dialog opens,
     * so the radio buttons are not duplicated when the dialog is shown again.
     */
    private ArrayList<String> rejectReasons = new ArrayList<>();
    private String requestUrl = "";
    String applicantCount = "", instamatchCount = "", shortlistCount = "";
    String sourceFilter = "", shortlistSource = "", instamatchSource = "";
    Boolean cvSearchLocked = false;
    EditText searchInput = null;

    /**
     * The last entry must stay exactly "Other", because the radio listener and the Send handler
     * compare against that label to show and read the free-text box.
     */
    private void addDefaultRejectReasons() {
        rejectReasons.add("Experience is not relevant");
        rejectReasons.add("Education doesn't meet the eligibility criteria");
        rejectReasons.add("Salary expectation is too high");
        rejectReasons.add("The profile information seems incorrect");
        rejectReasons.add("Other");
    }

    public void SeeMore(View v) {

    }

    private void initExtras() {

    }

    /**
     * Also stores the current session job in selectedJob as a side effect. It parses that job's
     * getMobile() value as the applicant count: "12" gives 12, and any failure (index -1 or out of
     * range, a null value, or text such as "" that is not a number) gives 0. onCreate uses a
     * result of 0 to open on the instamatch tab.
     */
    private int getSelectedJobApplicantCount() {
        try {
            selectedJob = Navigator.session.jobs.get(Navigator.selectedJobIndex);
            return Integer.parseInt(selectedJob.getMobile());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Must run after rateDialog.setContentView, because every lookup searches the dialog's layout.
     * It also appends the default reasons, so the caller clears rejectReasons first.
     */
    private void bindReviewDialogViews() {
        reviewButtonGroup = (LinearLayout) rateDialog
                .findViewById(R.id.ll_group_button);
        cancelIcon = (ImageView) rateDialog.findViewById(R.id.iv_cancel_btn);
        reviewEdit = (EditText) rateDialog.findViewById(R.id.et_reveiw);
        addDefaultRejectReasons();
    }

    /**
     * Reads the enabled setting of the system downloads provider package. Only the three disabled
     * states count as off; the default state and the explicitly enabled state both return true, so
     * downloadCv goes ahead and enqueues the file.
     */
    private boolean isDownloadManagerEnabled() {
        final int state = getPackageManager()
                .getApplicationEnabledSetting("com.android.providers.downloads");

        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }

    /**
     * Builds one vertical RadioGroup with a button per reason, in list order, each with a margin
     * of 10 above and below. The group is appended to reviewButtonGroup, and the Send handler
     * reads it back with getChildAt(0) when it is clicked.
     */
    private void buildReasonRadioGroup() {
        RadioGroup radioGroup = new RadioGroup(getApplicationContext());
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < rejectReasons.size(); i++) {
            RadioButton radioButton = new RadioButton(getApplicationContext());
            RadioGroup.LayoutParams findLParms = new RadioGroup.LayoutParams(
                    activity, null);
            findLParms.setMargins(0, 10, 0, 10);
            radioButton.setLayoutParams(findLParms);
            radioButton.setText(rejectReasons.get(i));
            radioButton.setTextColor(Color.BLACK);
            radioGroup.addView(radioButton);
        }
        // Only the checked button matters. Checking "Other" (compared without case) shows the text
        // box and checking any other reason hides it again; the Send handler uses that visibility
        // to decide where the reason text comes from.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group
                        .findViewById(checkedId);
                if (radioButton.isChecked()) {
                    if (radioButton.getText().toString()
                            .equalsIgnoreCase("Other"))
                        reviewEdit.setVisibility(View.VISIBLE);
                    else
                        reviewEdit.setVisibility(View.GONE);
                }
            }
        });
        reviewButtonGroup.addView(radioGroup);
    }

    /**
     * Send records the chosen reason, or the text written for "Other", as a comment on the
     * applicant for this job, and marks the row as commented.
     */
    private void setupDialogSend(final Candidate candidate) {
        rateDialog.findViewById(R.id.btn_send_reason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioGroup group = (RadioGroup) reviewButtonGroup.getChildAt(0);
                RadioButton checked = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                // Three outcomes: nothing checked gives "", a visible text box gives its trimmed
                // text, and any other checked reason gives the button label. For example, "Other"
                // with "  too far " typed gives "too far", while "Other" with only spaces typed
                // gives "".
                String reason = checked == null ? "" : reviewEdit.getVisibility() == View.VISIBLE
                        ? reviewEdit.getText().toString().trim() : checked.getText().toString();
                // An empty reason returns before any request is built, so the dialog stays open
                // and nothing is sent.
                if (reason.equals("")) {
                    return;
                }
                ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
                nvp.add(new BasicNameValuePair("appKey", Navigator.appKey));
                nvp.add(new BasicNameValuePair("appId", Navigator.appId));
                // The candidate's getBirthDate() value is sent as cvID. It is the same value the
                // item click handler passes as the "cvId" extra to the details screen.
                nvp.add(new BasicNameValuePair("cvID", candidate.getBirthDate()));
                nvp.add(new BasicNameValuePair("job_id", jobId));
                nvp.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
                nvp.add(new BasicNameValuePair("respType", "all"));
                Navigator.RequestParams p = new Navigator.RequestParams();
                p.method = "POST";
                // The job id is appended to the comments endpoint as a path segment with a closing
                // slash, and it is also sent as the job_id parameter.
                p.url = getResources().getString(R.string.rest_employer_comments) + jobId + "/";
                p.params = nvp;
                try {
                    // The reason travels as the JSON body {"comments": reason}. If building the
                    // JSON fails, the handler returns without sending and the dialog stays open.
                    p.body = new JSONObject().put("comments", reason);
                } catch (JSONException e) {
                    return;
                }
                new Navigator.RequestTask() {
                    @Override
                    protected void onPostExecute(ApiResponse result) {
                        // The server message is shown whatever the status. Only status 11 marks
                        // the candidate active, which makes getView show the comment icon for that
                        // row after the adapter refresh.
                        Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();
                        if (result.status.intValue() == 11) {
                            candidate.setActive(true);
                            ((BaseAdapter) applicantList.getAdapter()).notifyDataSetChanged();
                        }
                    }
                }.execute(p);
                // The dialog is dismissed as soon as the request starts, without waiting for the
                // response; the outcome is reported only through the toast above.
                rateDialog.dismiss();
            }
        });
    }

    /**
     * showRateDialog makes the dialog non-cancelable, so this icon and a successful Send are the
     * only ways to close it.
     */
    private void setupDialogCancel() {
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        });
    }

    /**
     * Called from onCreate only after actionBar, filterIcon, all three tabs and noDataButton have
     * been assigned; calling it earlier would dereference null views.
     */
    @SuppressLint("NewApi")
    private void applyTabColors() {
        // Type mibnati,arabic
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
        filterIcon.setBackgroundDrawable(getResources().getDrawable(R.color.yellow));
        tabApplicants.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_graytoblue));
        tabInstamatch.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_graytoblue));
        tabShortlist.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_graytoblue));
        noDataButton.setBackgroundDrawable(getResources().getDrawable(R.color.yellow));
    }

    // Shows a rounded placeholder avatar, then loads the picture if there is one
    private void loadApplicantPicture(String id, ImageView profilePicture) {
        // The placeholder is decoded and rounded for every bind. The image is shown at once, so a
        // recycled row never keeps the previous applicant's picture while the real one loads.
        Bitmap placeHolder = BitmapFactory.decodeResource(getResources(),
                R.drawable.pic_avatar);
        placeHolder = BitmapUtils.getRoundedBitmap(placeHolder, 120);
        profilePicture.setTag("rounded");
        profilePicture.setImageBitmap(placeHolder);
        // An empty id leaves the rounded placeholder in place and starts no network load.
        if (!id.equals(""))
            Navigator.loadImage(id, profilePicture);
    }

    /**
     * Wires the back arrow, the filter icon and the sliding menu. The filter icon is looked up
     * here and later hidden or shown by onCreate and by the fetch task, so this method must run
     * before those calls.
     */
    private void setupActionBar() {
        ImageButton backButton = (ImageButton) findViewById(R.id.ab_left_icon);
        TextView headingText = (TextView) findViewById(R.id.ab_heading);

        View bottomBar = findViewById(R.id.ab_bottom_bar);
        bottomBar.setVisibility(View.VISIBLE);
        headingText.setText("");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        filterIcon = (ImageView) findViewById(R.id.ab_right_icon);
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(getApplicationContext(),
                        ShowSearchActivity.class);
                searchIntent.putExtra("searchType", searchType);
                searchIntent.putExtra("jid", jobId);
                searchIntent.putExtra("jobTitle", jobTitle);
                searchIntent.putExtra("isAdvanceSearchFlag", true);
                // The disabled tab is the current one, and the first disabled tab in this order
                // wins. If no tab is disabled, no filterType extra is sent.
                if (!tabApplicants.isEnabled()) {
                    searchIntent.putExtra("filterType", "applicant");
                } else if (!tabInstamatch.isEnabled()) {
                    searchIntent.putExtra("filterType", "instamatch");
                } else if (!tabShortlist.isEnabled()) {
                    searchIntent.putExtra("filterType", "shortlist");
                }
                startActivity(searchIntent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });
        Navigator.tintIconForTheme(filterIcon);

        // The menu is attached to the window with sliding disabled, so a swipe does not open it;
        // leftMenuClick calls toggle() on it for some entries.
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
     * Builds a fresh dialog for each tap on a shortlisted badge. The order matters: the content
     * view comes before the view lookups, the reasons are cleared before bindReviewDialogViews
     * refills them, and the radio group is built before the Send listener that reads it on click.
     */
    private void showRateDialog(Candidate candidate) {
        rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.user_rate_dialog);
        rateDialog.setCancelable(false);
        rejectReasons.clear();
        bindReviewDialogViews();
        buildReasonRadioGroup();
        setupDialogCancel();
        setupDialogSend(candidate);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(rateDialog.getWindow().getAttributes());
        // Width and height are set to wrap the content on a copy of the dialog window's current
        // attributes, then applied back to the window before it is shown.
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        rateDialog.getWindow().setAttributes(wmlp);
        rateDialog.show();
    }

    /**
     * Shown by downloadCv when the downloads provider is disabled. "Yes" opens the settings page
     * of that package; if no activity handles that intent, it falls back to the general list of
     * applications. "No" only closes the dialog.
     */
    private void showEnableDownloadManagerDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.enable_download_manager_msg))
                .setPositiveButton(getString(R.string.yes_enable_it),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Open the settings page of the download manager app
                                    Intent settingsIntent = new Intent(
                                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                                    settingsIntent.setData(Uri
                                            .parse("package:com.android.providers.downloads"));
                                    startActivity(settingsIntent);
                                } catch (ActivityNotFoundException e) {
                                    Intent settingsIntent = new Intent(
                                            "android.settings.MANAGE_APPLICATIONS_SETTINGS");
                                    startActivity(settingsIntent);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen, then hands the
     * clicked menu entry, chosen by view id, to the matching Navigator method. Ids that are not
     * listed do nothing more.
     */
    public void leftMenuClick(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        switch (v.getId()) {
            case R.id.myJobsMenuOption:
                Navigator.openShowJobs(this, slidingMenu);
                break;
            case R.id.postJobsMenuOption:
                Navigator.openPostJob(this, slidingMenu);
                break;
            case R.id.showInvoices:
                slidingMenu.toggle();
                Navigator.openInvoices(this, slidingMenu);
                break;
            case R.id.showCreditDetails:
                slidingMenu.toggle();
                Navigator.openCreditDetails(this, slidingMenu);
                break;
            case R.id.logOutMenuOption:
                Navigator.logoutToLogin(this, slidingMenu);
                break;
            case R.id.updateCompanyMenuOption:
                Navigator.openCompanyList(this, slidingMenu);
                break;
            case R.id.contactUsMenuOption:
                slidingMenu.toggle();
                Navigator.openFeedback(this, slidingMenu);
                break;
            case R.id.cvSearchMenuOption:
                Navigator.openSearchCv(this, slidingMenu);
                break;
            case R.id.buyCreditOption:
                Navigator.openPackages(this, slidingMenu);
                break;
            case R.id.showCartOption:
                Navigator.openCart(ShowApplicants.this, slidingMenu);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == activityRequestCode) {
            showRetryState();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        } else {
            setContentView(R.layout.show_applicantslist);
            setupActionBar();
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // Registered here only when a session exists; onDestroy unregisters it inside a try
            // block because the finish-early path never registers it.
            registerReceiver(downloadReceiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            noDataLayout = (RelativeLayout) findViewById(R.id.noDataFound_Parent_view);
            noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
            applicantList = (ListView) findViewById(R.id.listOfApplicants);
            activity = this;
            connectivityMonitor = new ScreenTracker();
            seeMore = (TextView) findViewById(R.id.seeMore);
            applicantsForLabel = (TextView) findViewById(R.id.applicantsFor);
            clearFilter = (TextView) findViewById(R.id.clearFilter);
            bindTabCounts();
            tab1Count = (TextView) findViewById(R.id.tab1_count);
            tab2Count = (TextView) findViewById(R.id.tab2_count);
            tab3Count = (TextView) findViewById(R.id.tab3_count);
            // Hidden until a successful, non-empty result or a CV search shows it again.
            filterIcon.setVisibility(View.INVISIBLE);
            tabApplicants = (LinearLayout) findViewById(R.id.tab1);
            actionBar = findViewById(R.id.actionBar);
            // Makes the applicants tab current by disabling it, drops any search filter, clears
            // the shared list, gives the list a new adapter and requests page 0 without filters.
            tabApplicants.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    tabApplicants.setEnabled(false);
                    tabInstamatch.setEnabled(true);
                    tabShortlist.setEnabled(true);
                    Navigator.searchCriteria.reset();
                    fromSearch = refreshPending = false;
                    // The heading is built after the enabled flags change, so buildListHeading
                    // picks the "applicants for" prefix.
                    applicantsForLabel.setText(buildListHeading(jobTitle));
                    seeMore.setVisibility(View.GONE);
                    Navigator.applicants.clear();
                    setupApplicantList("jobApplicants");
                    loadAllApplicants(jobId, "0");
                }
            });
            tabInstamatch = (LinearLayout) findViewById(R.id.tab2);
            tabInstamatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Navigator.searchCriteria.reset();
                    fromSearch = refreshPending = false;
                    applicantsForLabel.setText(buildListHeading(jobTitle));
                    seeMore.setVisibility(View.GONE);
                    // The network is checked only when no instamatch results are cached; offline
                    // with an empty list, the click returns and leaves the current tab unchanged.
                    // With cached results it goes on offline, clears them and lets
                    // loadInstamatchApplicants report the missing network.
                    if (Navigator.instamatchApplicants.size() <= 0) {
                        if (!Navigator.isNetworkAvailable(getApplicationContext())) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getResources()
                                            .getString(
                                                    R.string.network_not_available),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    tabInstamatch.setEnabled(false);
                    tabApplicants.setEnabled(true);
                    tabShortlist.setEnabled(true);
                    clearFilter.setVisibility(View.GONE);
                    applicantsForLabel.setText(buildListHeading(jobTitle));
                    Navigator.instamatchApplicants.clear();
                    setupApplicantList("jobInstamatchApplicants");
                    loadInstamatchApplicants(jobId, "0");
                }
            });
            tabShortlist = (LinearLayout) findViewById(R.id.tab3);
            tabShortlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.searchCriteria.reset();
                    fromSearch = refreshPending = false;
                    applicantsForLabel.setText(buildListHeading(jobTitle));
                    seeMore.setVisibility(View.GONE);
                    // The shortlist needs the session right "shortlist" set to "Y" and a package
                    // other than "Basic". A Basic package shows the upgrade message even when the
                    // right is granted; a missing right on any other package shows the rights
                    // message. Neither case changes the tab.
                    if (Navigator.session.rights.get("shortlist").equals("Y")
                            && !jobPackage.equals("Basic")) {
                        if (Navigator.shortlistedApplicants.size() <= 0) {
                            if (!Navigator.isNetworkAvailable(getApplicationContext())) {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.network_not_available),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        tabShortlist.setEnabled(false);
                        tabApplicants.setEnabled(true);
                        tabInstamatch.setEnabled(true);
                        clearFilter.setVisibility(View.GONE);
                        applicantsForLabel
                                .setText(buildListHeading(jobTitle));
                        Navigator.shortlistedApplicants.clear();
                        setupApplicantList("jobShortListApplicants");
                        loadShortlistedPage(jobId, "0");
                    } else {
                        if (jobPackage.equals("Basic")) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getResources()
                                            .getString(
                                                    R.string.upgrade_job_package_message_ShowApplicants),
                                    Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getResources()
                                            .getString(
                                                    R.string.shortlist_rights_msg_applicants),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            tabsParent = (LinearLayout) findViewById(R.id.tabsParent);
            setupActionBar();
            // The applicants tab starts as the current tab; the search and empty-job paths below
            // may move the selection.
            tabApplicants.setEnabled(false);
            searchType = getIntent().getStringExtra("applicantType");
            fromSearch = getIntent().getBooleanExtra("fromSearch", false);
            // A missing package extra becomes "", so the many jobPackage.equals("Basic") checks
            // never dereference null.
            jobPackage = getIntent().getStringExtra("jobPackage");
            if (jobPackage == null) {
                jobPackage = "";
            }
            // For job screens with no job selected yet (index -1), the first session job is chosen
            // if there is one. jobInfo is read later by the pending-payment reminder.
            if (searchType.equals("job")) {
                if (Navigator.selectedJobIndex == -1 && Navigator.session.jobs.size() > 0) {
                    Navigator.selectedJobIndex = 0;
                }
                jobInfo = Navigator.session.jobs.get(Navigator.selectedJobIndex);
            }
            if (searchType.equals("job")) {
                jobId = getIntent().getStringExtra("jid");
                jobTitle = getIntent().getStringExtra("jobTitle");
            }
            TextView headingText = (TextView) findViewById(R.id.ab_heading);
            headingText.setText(jobTitle);
            // Search results arrive already loaded by the search screen. A CV search hides the
            // instamatch and shortlist tabs and uses the keyword as the heading. A filtered job
            // search shows the clear-filter link and selects the tab given by the filterType
            // extra.
            if (fromSearch) {
                if (searchType.equals("cv")) {
                    tabInstamatch.setVisibility(View.GONE);
                    tabShortlist.setVisibility(View.GONE);
                    if (!jobPackage.equals("Basic")) {
                        filterIcon.setVisibility(View.VISIBLE);
                        filterIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.filter_action));
                    } else
                        filterIcon.setVisibility(View.INVISIBLE);
                    Navigator.shortlistedApplicants.clear();
                    Navigator.shortlistCount = 0;
                    applicantsForLabel.setVisibility(View.GONE);
                    headingText.setText(Navigator.searchCriteria.getKeyword());
                    setupApplicantList("jobApplicants");
                } else {
                    applicantsForLabel
                            .setText(getResources()
                                    .getString(R.string.filter_applied_on_applicants));
                    clearFilter.setVisibility(View.VISIBLE);
                    headingText.setText(jobTitle);
                    // Drops the filter and reloads page 0 of the current tab without search
                    // parameters. refreshPending makes the next successful result hide this link.
                    clearFilter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.searchCriteria.reset();
                            fromSearch = false;
                            refreshPending = true;
                            if (!tabApplicants.isEnabled()) {
                                Navigator.applicants.clear();
                                loadAllApplicants(jobId, "0");
                            } else if (!tabInstamatch.isEnabled()) {
                                Navigator.instamatchApplicants.clear();
                                loadInstamatchApplicants(jobId, "0");
                            } else if (!tabShortlist.isEnabled()) {
                                Navigator.shortlistedApplicants.clear();
                                loadShortlistedPage(jobId, "0");
                            }
                        }
                    });
                    filterType = getIntent().getStringExtra("filterType");
                    if (filterType != null) {
                        if (filterType.equals("applicant")) {
                            tabApplicants.setEnabled(false);
                            tabInstamatch.setEnabled(true);
                            tabShortlist.setEnabled(true);
                            setupApplicantList("jobApplicants");
                        } else if (filterType.equals("instamatch")) {
                            tabApplicants.setEnabled(true);
                            tabInstamatch.setEnabled(false);
                            tabShortlist.setEnabled(true);
                            setupApplicantList("jobInstamatchApplicants");
                        } else if (filterType.equals("shortlist")) {
                            tabApplicants.setEnabled(true);
                            tabInstamatch.setEnabled(true);
                            tabShortlist.setEnabled(false);
                            setupApplicantList("jobShortListApplicants");
                        }
                    }
                }
                TextView tab1Heading = (TextView) findViewById(R.id.tab1_count);
                TextView tab2Heading = (TextView) findViewById(R.id.tab2_count);
                TextView tab3Heading = (TextView) findViewById(R.id.tab3_count);
                // Fills the three tab counts from Navigator's counters, converted to Arabic digits
                // when languageCode is "ar".
                if (Navigator.languageCode.equals("ar")) {
                    tab1Heading.setText(Navigator.toArabicNumerals(Navigator.formatCount(""
                            + Navigator.applicantCount)));
                    tab2Heading.setText(Navigator.toArabicNumerals(Navigator.formatCount(""
                            + Navigator.instamatchCount)));
                    tab3Heading.setText(Navigator.toArabicNumerals(Navigator.formatCount(""
                            + Navigator.shortlistCount)));
                } else {
                    tab1Heading
                            .setText(Navigator.formatCount("" + Navigator.applicantTotal));
                    tab2Heading
                            .setText(Navigator.formatCount("" + Navigator.instamatchCount));
                    tab3Heading
                            .setText(Navigator.formatCount("" + Navigator.shortlistCount));
                }
                tabsParent.setVisibility(View.VISIBLE);
            } else {
                // A normal (non-search) entry drops cached lists and counts. A job with a stored
                // applicant count above 0 loads its applicants; otherwise the screen switches to
                // the instamatch tab and loads that, so a job whose count is "0" or unreadable
                // opens on instamatch.
                Navigator.applicants.clear();
                Navigator.shortlistedApplicants.clear();
                Navigator.applicantCount = 0;
                Navigator.shortlistCount = 0;
                if (searchType.equals("job")) {
                    if (getSelectedJobApplicantCount() > 0)
                        loadAllApplicants(jobId, "0");
                    else {
                        Navigator.searchCriteria.reset();
                        refreshPending = fromSearch = false;
                        tabInstamatch.setEnabled(false);
                        tabApplicants.setEnabled(true);
                        tabShortlist.setEnabled(true);
                        Navigator.instamatchApplicants.clear();
                        loadInstamatchApplicants(jobId, "0");
                    }
                }
                // The intro pager is shown only once: the preference is written as false right
                // after it opens.
                if (Navigator.appPrefs.getBoolean("showApplicantIntro", true)) {
                    Navigator.openImagePager(this, "");
                    Navigator.appPrefs.edit().putBoolean("showApplicantIntro", false)
                            .commit();
                }
            }
            // The alternate colours apply to the "mihnati" brand or when the stored language is
            // "ar".
            if (Navigator.getBrand(ShowApplicants.this).equals("mihnati")
                    || Navigator.appPrefs.getString("lang", "").equals("ar")) {
                applyTabColors();
            }
            Navigator.onScreenCreated();
            initExtras();
        }
    }

    /**
     * Requests one page of the all-applicants list starting at offset start. Page size comes from
     * Navigator.pageSize and user_id is always the last parameter. Offline during paging gives a
     * toast, while an offline first load replaces the list with the network-error panel.
     */
    public void loadAllApplicants(String jid, String start) {
        if (Navigator.isNetworkAvailable(getApplicationContext())) {
            ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
            // App Specific Params
            nvp.add(new BasicNameValuePair("appKey", Navigator.appKey));
            nvp.add(new BasicNameValuePair("appId", Navigator.appId));
            nvp.add(new BasicNameValuePair("start", start));
            nvp.add(new BasicNameValuePair("rows", Navigator.pageSize));
            // In search mode the filter fields come from Navigator.searchCriteria. Simple mode
            // sends keyword, city and country. Advance mode sends the full set, under the same
            // parameter names as the first page that ShowSearchActivity requests.
            if (fromSearch) {
                // A job search goes to the applicant search endpoint with isSearch=Y and the job
                // id; a CV search goes to the CV search endpoint with no job id. A search mode
                // other than "simple" or "advance" adds no filter parameters.
                if (searchType.equals("job")) {
                    requestUrl = getResources().getString(
                            R.string.rest_employer_applicantSearch);
                    nvp.add(new BasicNameValuePair("isSearch", "Y"));
                    nvp.add(new BasicNameValuePair("jid", jid));
                } else {
                    requestUrl = getResources().getString(
                            R.string.rest_employer_cvsearch);
                }
                if (Navigator.searchCriteria.getSearchMode().equals("simple")) {
                    nvp.add(new BasicNameValuePair("kw", Navigator.searchCriteria.getKeyword()));
                    nvp.add(new BasicNameValuePair("city", Navigator.searchCriteria.getCity()));
                    nvp.add(new BasicNameValuePair("country", Navigator.searchCriteria
                            .getCountry()));
                } else if (Navigator.searchCriteria.getSearchMode().equals("advance")) {
                    nvp.add(new BasicNameValuePair("eduLevel", Navigator.searchCriteria
                            .getEduLevel()));
                    nvp.add(new BasicNameValuePair("ageFrom", Navigator.searchCriteria
                            .getAgeFrom()));
                    nvp.add(new BasicNameValuePair("ageTo", Navigator.searchCriteria
                            .getAgeTo()));
                    nvp.add(new BasicNameValuePair("careerLevel",
                            Navigator.searchCriteria.getCareerLevel()));
                    nvp.add(new BasicNameValuePair("industry", Navigator.searchCriteria
                            .getIndustry()));
                    nvp.add(new BasicNameValuePair("experienceFrom",
                            Navigator.searchCriteria.getExperienceFrom()));
                    nvp.add(new BasicNameValuePair("experienceTo",
                            Navigator.searchCriteria.getExperienceTo()));
                    nvp.add(new BasicNameValuePair("gender", Navigator.searchCriteria
                            .getGender()));
                    nvp.add(new BasicNameValuePair("city", Navigator.searchCriteria.getCity()));
                    nvp.add(new BasicNameValuePair("country", Navigator.searchCriteria
                            .getCountry()));
                    nvp.add(new BasicNameValuePair("kw", Navigator.searchCriteria.getKeyword()));
                    nvp.add(new BasicNameValuePair("category", Navigator.searchCriteria
                            .getCategory()));
                }
            } else {
                // The unfiltered case uses the same applicant search endpoint without isSearch,
                // and it switches failures to the retry panel through useLegacyRequest.
                useLegacyRequest = true;
                requestUrl = getResources().getString(
                        R.string.rest_employer_applicantSearch);
                nvp.add(new BasicNameValuePair("jid", jid));
            }
            nvp.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
            try {
                Navigator.RequestParams p = new Navigator.RequestParams();
                p.method = "GET";
                p.url = requestUrl;
                p.params = nvp;
                p.body = null;
                // The URL and the task are published in Navigator before execute; onCancelled
                // later aborts Navigator.currentRequest.
                Navigator.lastRequestUrl = p.url;
                fetchTask = new ApplicationsFetchTask();
                Navigator.currentTask = fetchTask;
                fetchTask.execute(p);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }
        } else {
            if (!loadingMore) {
                showNetworkError();
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(
                                R.string.network_not_available),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same flow as loadAllApplicants, but jid is always a query parameter. Without a search, the
     * job id is also appended to the endpoint as a path segment, so job 42 requests the instamatch
     * base URL followed by "42/".
     */
    public void loadInstamatchApplicants(String jid, String start) {
        if (Navigator.isNetworkAvailable(getApplicationContext())) {
            ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
            // App Specific Params
            nvp.add(new BasicNameValuePair("appKey", Navigator.appKey));
            nvp.add(new BasicNameValuePair("appId", Navigator.appId));
            nvp.add(new BasicNameValuePair("start", start));
            nvp.add(new BasicNameValuePair("rows", Navigator.pageSize));
            String api = "";
            nvp.add(new BasicNameValuePair("jid", jid));
            if (fromSearch) {
                api = getResources().getString(
                        R.string.rest_employer_get_job_instamatch_applicants);
                nvp.add(new BasicNameValuePair("isSearch", "Y"));
                if (Navigator.searchCriteria.getSearchMode().equals("simple")) {
                    nvp.add(new BasicNameValuePair("kw", Navigator.searchCriteria.getKeyword()));
                    nvp.add(new BasicNameValuePair("city", Navigator.searchCriteria.getCity()));
                    nvp.add(new BasicNameValuePair("country", Navigator.searchCriteria
                            .getCountry()));
                } else if (Navigator.searchCriteria.getSearchMode().equals("advance")) {
                    nvp.add(new BasicNameValuePair("eduLevel", Navigator.searchCriteria
                            .getEduLevel()));
                    nvp.add(new BasicNameValuePair("ageFrom", Navigator.searchCriteria
                            .getAgeFrom()));
                    nvp.add(new BasicNameValuePair("ageTo", Navigator.searchCriteria
                            .getAgeTo()));
                    nvp.add(new BasicNameValuePair("careerLevel",
                            Navigator.searchCriteria.getCareerLevel()));
                    nvp.add(new BasicNameValuePair("industry", Navigator.searchCriteria
                            .getIndustry()));
                    nvp.add(new BasicNameValuePair("experienceFrom",
                            Navigator.searchCriteria.getExperienceFrom()));
                    nvp.add(new BasicNameValuePair("experienceTo",
                            Navigator.searchCriteria.getExperienceTo()));
                    nvp.add(new BasicNameValuePair("gender", Navigator.searchCriteria
                            .getGender()));
                    nvp.add(new BasicNameValuePair("city", Navigator.searchCriteria.getCity()));
                    nvp.add(new BasicNameValuePair("country", Navigator.searchCriteria
                            .getCountry()));
                    nvp.add(new BasicNameValuePair("kw", Navigator.searchCriteria.getKeyword()));
                    nvp.add(new BasicNameValuePair("category", Navigator.searchCriteria
                            .getCategory()));
                }
            } else {
                useLegacyRequest = true;
                api = getResources().getString(
                        R.string.rest_employer_get_job_instamatch_applicants)
                        + jid + "/";
            }
            nvp.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
            try {
                Navigator.RequestParams p = new Navigator.RequestParams();
                p.method = "GET";
                p.url = api;
                p.params = nvp;
                p.body = null;
                Navigator.lastRequestUrl = p.url;
                fetchTask = new ApplicationsFetchTask();
                Navigator.currentTask = fetchTask;
                fetchTask.execute(p);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }
        } else {
            if (!loadingMore) {
                showNetworkError();
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(
                                R.string.network_not_available),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (downloadReceiver != null) {
            try {
                unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        connectivityMonitor.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 12) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadCv();
            } else {
                Toast.makeText(
                        this,
                        getString(R.string.rc_storage_permission_denied),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        } else {
            TextView tab2Heading = (TextView) findViewById(R.id.tab2_count);
            TextView tab3Heading = (TextView) findViewById(R.id.tab3_count);
            TextView tab1Heading = (TextView) findViewById(R.id.tab1_count);
            if (Navigator.languageCode.equals("ar")) {
                tab1Count.setText(Navigator.toArabicNumerals(Navigator.formatCount(""
                        + Navigator.applicantCount)));
                tab2Count.setText(Navigator.toArabicNumerals(Navigator.formatCount(""
                        + Navigator.instamatchCount)));
                tab3Heading.setText(Navigator.toArabicNumerals(Navigator.formatCount(""
                        + Navigator.shortlistCount)));
            } else {
                tab1Count
                        .setText(Navigator.formatCount("" + Navigator.applicantTotal));
                tab2Count
                        .setText(Navigator.formatCount("" + Navigator.instamatchCount));
                tab3Heading
                        .setText(Navigator.formatCount("" + Navigator.shortlistCount));
            }
            if (shortlistAdapter != null)
                shortlistAdapter.notifyDataSetChanged();
            if (allApplicantsAdapter != null)
                allApplicantsAdapter.notifyDataSetChanged();
            if (instamatchAdapter != null && tabShortlist.isEnabled()) {
                instamatchAdapter.notifyDataSetChanged();
                tab2Heading.setText(Navigator.formatCount(""
                        + Navigator.instamatchCount));
            }
            connectivityMonitor.register(this, this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Registered in onCreate for ACTION_DOWNLOAD_COMPLETE broadcasts and unregistered in
     * onDestroy.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Only "doc", "docx" and "pdf" extensions, in any case, are downloaded; anything else, or no
     * extension, shows a toast. Without storage permission it asks with request code 12 and
     * onRequestPermissionsResult calls this again. The applicant name plus the extension serves as
     * both title and file name; for example the name "x y" with a PDF gives "x y.pdf", which
     * enqueueCvDownload stores as "x_y.pdf".
     */
    protected void downloadCv() {
        final String fileType = Navigator.getFileExtension(Navigator.cvUrl);
        if (fileType != null
                && (fileType.equalsIgnoreCase("doc")
                || fileType.equalsIgnoreCase("docx") || fileType
                .equalsIgnoreCase("pdf"))) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(
                                this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                12);
            } else {
                if (isDownloadManagerEnabled()) {
                    Toast.makeText(getApplicationContext(), "Downloading...",
                            Toast.LENGTH_LONG).show();
                    String url = Navigator.urlEncode(Navigator.cvUrl);
                    enqueueCvDownload(url, Navigator.applicantDetails.getName() + "."
                            + fileType, Navigator.applicantDetails.getName() + "." + fileType,
                            true);
                } else {
                    showEnableDownloadManagerDialog();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    "Sorry, Unable to download this CV", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Queues one download into the public Downloads folder and keeps its id in downloadId. The
     * title keeps the original text, while the file name is rewritten to a limited character set.
     */
    public void enqueueCvDownload(String uri, String title, String mFileName,
                                  boolean this_media_scannable) {
        // Replace everything but letters, digits, dots and hyphens
        String sinceRegex = "[^a-zA-Z0-9.-]";
        // For example, "x y (1).pdf" becomes "x_y__1_.pdf", since every space and bracket becomes
        // "_". The length never changes, so "cv" is used only when the name was already "".
        mFileName = mFileName.replaceAll(sinceRegex, "_");
        if (mFileName.equals(""))
            mFileName = "cv";
        DownloadManager.Request req = new DownloadManager.Request(
                Uri.parse(uri.replace(" ", "%20")));
        req.setTitle(title);
        // Media scanning and the notification that stays after completion apply from SDK 11 on.
        if (Build.VERSION.SDK_INT >= 11) {
            req.allowScanningByMediaScanner();
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        req.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                mFileName);
        req.setVisibleInDownloadsUi(false);
        downloadId = downloadManager.enqueue(req);
    }

    /**
     * Prefixes the title with the label of the current (disabled) tab; with no tab disabled, the
     * title is returned as is. For example, on the shortlist tab the result is the "shortlisted
     * applicants for" text, a space, then the job title.
     */
    String buildListHeading(String title) {
        String heading = title;
        if (!tabApplicants.isEnabled()) {
            heading = getResources().getString(R.string.applicants_for) + " "
                    + title;
        } else if (!tabInstamatch.isEnabled()) {
            heading = getResources().getString(R.string.instaMatch_for) + " "
                    + title;
        } else if (!tabShortlist.isEnabled()) {
            heading = getResources().getString(R.string.shortlisted_applicants_for)
                    + " " + title;
        }
        return heading;
    }

    void bindTabCounts() {
        TextView t2 = (TextView) findViewById(R.id.tab1_count);
        TextView t3 = (TextView) findViewById(R.id.tab2_count);
        TextView t4 = (TextView) findViewById(R.id.tab3_count);
        TextView h2 = (TextView) findViewById(R.id.tab1_heading);
        TextView h3 = (TextView) findViewById(R.id.tab2_heading);
        TextView h4 = (TextView) findViewById(R.id.tab3_heading);
    }

    /**
     * Makes the list visible, hides the no-data panel, sets listState to 0 and attaches a new
     * adapter over the shared list named by member. An unknown member keeps the existing adapter.
     * The click and scroll listeners are installed again on every call.
     */
    void setupApplicantList(String member) {
        if (!fromSearch) {
            clearFilter.setVisibility(View.GONE);
        } else if (fromSearch && !searchType.equals("job")) {
            TextView h1 = (TextView) findViewById(R.id.tab1_heading);
            h1.setText(getResources().getString(R.string.cv_found_mihnati));
        }
        applicantList = (ListView) findViewById(R.id.listOfApplicants);
        applicantList.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        listState = 0;
        if (member.equals("jobApplicants")) {
            allApplicantsAdapter = new ApplicantAdapter(this, Navigator.applicants);
            applicantList.setAdapter(allApplicantsAdapter);
        } else if (member.equals("jobInstamatchApplicants")) {
            instamatchAdapter = new ApplicantAdapter(this, Navigator.instamatchApplicants);
            applicantList.setAdapter(instamatchAdapter);
        } else if (member.equals("jobShortListApplicants")) {
            shortlistAdapter = new ApplicantAdapter(this, Navigator.shortlistedApplicants);
            applicantList.setAdapter(shortlistAdapter);
        }
        // ApplicationsFetchTask reads its resources from Navigator.appContext on the background
        // thread.
        Navigator.appContext = ShowApplicants.this;
        applicantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    final int position, long arg3) {
                // Opening an applicant needs the network; offline only shows a toast.
                if (Navigator.isNetworkAvailable(getApplicationContext())) {
                    Boolean packgeBasedRuleStatus = false;
                    String packageRuleMsg = "";
                    // Two package rules can block opening: a CV search when the session right
                    // "CSE" is "N", and a non-search view of a "Basic" job. A filtered job search
                    // is never blocked here.
                    if (fromSearch) {
                        if (searchType.equals("cv")
                                && Navigator.session.rights.get("CSE").equals("N")) {
                            packgeBasedRuleStatus = true;
                            packageRuleMsg = getResources()
                                    .getString(
                                            R.string.purchse_cv_search_feature_msg_applicants);
                        }
                    } else {
                        if (jobPackage.equals("Basic")) {
                            packgeBasedRuleStatus = true;
                            packageRuleMsg = getResources()
                                    .getString(
                                            R.string.upgrade_cv_search_msg_applicants);
                        }
                    }
                    if (!packgeBasedRuleStatus) {
                        Intent intent = new Intent(ShowApplicants.this,
                                ShowApplicantDetails.class);
                        // On the "mihnati" brand, the unfiltered applicants tab spends view
                        // credits; other brands, tabs and searches open the details screen
                        // directly.
                        if (Navigator.getBrand(ShowApplicants.this).equals("mihnati")
                                && !tabApplicants.isEnabled() && !fromSearch) {
                            // Viewed applicants or unlimited access open directly
                            if (Navigator.applicants.get(position).getJobCategory()
                                    .equalsIgnoreCase("viewed")
                                    || AppConfig.getInstance().getUnlimitedAccess().equalsIgnoreCase("Y")) {
                                intent.putExtra("applicantName",
                                        Navigator.applicants.get(position).getSubject());
                                intent.putExtra("cvId", Navigator.applicants.get(position)
                                        .getBirthDate());
                                intent.putExtra("cvIdIncrypted",
                                        Navigator.applicants.get(position)
                                                .getNationality());
                                intent.putExtra("cvLogId", Navigator.applicants.get(position)
                                        .getReligion());
                                intent.putExtra("applicantType", "applicant");
                                intent.putExtra("applicantIndex", position);
                                intent.putExtra("existingStatus", Navigator.applicants
                                        .get(position).getTitle());
                                intent.putExtra("jobTitle", jobTitle);
                                intent.putExtra("jid", jobId);
                                intent.putExtra("searchType", searchType);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right,
                                        R.anim.slide_out_left);
                            } else {
                                // Unlock the applicant while view credits are left
                                boolean isFoundPosition = false;
                                String email = Navigator.applicants.get(position).getEmail();
                                // The free slots are AppConfig's view limit minus its viewed
                                // count. A new email is added only while fewer emails than that
                                // are held: with a limit of 10 and 7 viewed, the first 3 distinct
                                // applicants tapped are unlocked and a fourth is refused, while
                                // already unlocked ones keep opening.
                                if (selectedApplicantIds.size() < Integer
                                        .valueOf(AppConfig.getInstance().getViewLimit())
                                        - Integer.valueOf(AppConfig.getInstance().getViewedCount())) {
                                    int index = selectedApplicantIds
                                            .indexOf(email);
                                    // Not selected yet
                                    if (index == -1) {
                                        selectedApplicantIds.add(Navigator.applicants.get(
                                                position).getEmail());
                                    }
                                }
                                if (!AppConfig.getInstance().getUnlimitedAccess()
                                        .equalsIgnoreCase("Y")) {
                                    Integer.valueOf(AppConfig
                                            .getInstance().getViewedCount());
                                    Integer.valueOf(AppConfig
                                            .getInstance().getViewLimit());
                                }
                                // Open the applicant only if it is unlocked
                                for (int i = 0; i < selectedApplicantIds.size(); i++) {
                                    if (selectedApplicantIds.get(i)
                                            .equalsIgnoreCase(
                                                    Navigator.applicants.get(position)
                                                            .getEmail())) {
                                        isFoundPosition = true;
                                        intent.putExtra("applicantName",
                                                Navigator.applicants.get(position)
                                                        .getSubject());
                                        intent.putExtra("cvId", Navigator.applicants.get(
                                                position).getBirthDate());
                                        intent.putExtra("cvIdIncrypted",
                                                Navigator.applicants.get(position)
                                                        .getNationality());
                                        intent.putExtra("cvLogId", Navigator.applicants.get(
                                                position).getReligion());
                                        intent.putExtra("applicantType",
                                                "applicant");
                                        intent.putExtra("applicantIndex", position);
                                        intent.putExtra("existingStatus",
                                                Navigator.applicants.get(position)
                                                        .getTitle());
                                        intent.putExtra("jobTitle", jobTitle);
                                        intent.putExtra("jid", jobId);
                                        intent.putExtra("searchType", searchType);

                                        startActivity(intent);
                                        overridePendingTransition(
                                                R.anim.slide_in_right,
                                                R.anim.slide_out_left);
                                        break;
                                    }
                                }
                                // A refused applicant shows AppConfig's limit message, unless that
                                // message is empty.
                                if (!isFoundPosition) {
                                    if (!AppConfig.getInstance().getLimitMessage()
                                            .equalsIgnoreCase("")) {
                                        Toast.makeText(getApplicationContext(),
                                                AppConfig.getInstance().getLimitMessage(),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else {
                            // The extras come from the list of the current tab. The existing
                            // status is read from getJobCategory() for applicants, from getTitle()
                            // for instamatch, and is the fixed text "shortlisted" for the
                            // shortlist tab.
                            if (!tabApplicants.isEnabled()) {
                                intent.putExtra("applicantName", Navigator.applicants.get(
                                        position).getSubject());
                                intent.putExtra("cvId",
                                        Navigator.applicants.get(position).getBirthDate());
                                intent.putExtra("cvIdIncrypted", Navigator.applicants.get(
                                        position).getNationality());
                                intent.putExtra("cvLogId", Navigator.applicants.get(position)
                                        .getReligion());
                                intent.putExtra("applicantType", "applicant");
                                intent.putExtra("applicantIndex", position);
                                intent.putExtra("existingStatus", Navigator.applicants
                                        .get(position).getJobCategory());
                            } else if (!tabInstamatch.isEnabled()) {
                                intent.putExtra("applicantName", Navigator.instamatchApplicants.get(
                                        position).getSubject());
                                intent.putExtra("cvId",
                                        Navigator.instamatchApplicants.get(position).getBirthDate());
                                intent.putExtra("cvIdIncrypted", Navigator.instamatchApplicants.get(
                                        position).getNationality());
                                intent.putExtra("cvLogId", Navigator.instamatchApplicants.get(position)
                                        .getReligion());
                                intent.putExtra("applicantType", "instamatch");
                                intent.putExtra("applicantIndex", position);
                                intent.putExtra("existingStatus", Navigator.instamatchApplicants
                                        .get(position).getTitle());
                            } else if (!tabShortlist.isEnabled()) {
                                intent.putExtra("applicantName", Navigator.shortlistedApplicants.get(
                                        position).getSubject());
                                intent.putExtra("cvId",
                                        Navigator.shortlistedApplicants.get(position).getBirthDate());
                                intent.putExtra("cvIdIncrypted", Navigator.shortlistedApplicants.get(
                                        position).getNationality());
                                intent.putExtra("cvLogId", Navigator.shortlistedApplicants.get(position)
                                        .getReligion());
                                intent.putExtra("applicantType", "shortlisted");
                                intent.putExtra("applicantIndex", position);
                                intent.putExtra("existingStatus", "shortlisted");
                            }
                            // Job title, job id and search type go with every branch, so the
                            // details screen knows its context.
                            intent.putExtra("jobTitle", jobTitle);
                            intent.putExtra("jid", jobId);
                            intent.putExtra("searchType", searchType);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), packageRuleMsg,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getResources().getString(
                                    R.string.network_not_available),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        applicantList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Last position of the list and no request running
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (fetchTask == null || fetchTask.isFinished())) {
                    // A page is requested only when the current tab has loaded fewer rows than
                    // Navigator's total for it. The next start offset is the loaded size: with 20
                    // of 45 applicants shown, the request asks for start "20".
                    if (((!tabApplicants.isEnabled() && Navigator.applicants
                            .size() < Integer
                            .valueOf(Navigator.applicantCount))
                            || (tabInstamatch.isShown() && !tabInstamatch
                            .isEnabled() && Navigator.instamatchApplicants
                            .size() < Integer
                            .valueOf(Navigator.instamatchCount)) || (tabShortlist
                            .isShown() && !tabShortlist.isEnabled() && Navigator.shortlistedApplicants
                            .size() < Integer
                            .valueOf(Navigator.shortlistCount)
                            && (fetchTask == null || fetchTask.isFinished())))) {
                        // Set before the load, so an offline failure shows only a toast and an
                        // empty page does not replace the list.
                        loadingMore = true;
                        if (!tabApplicants.isEnabled()
                                && Navigator.applicants.size() < Integer
                                .valueOf(Navigator.applicantCount)) {
                            loadAllApplicants(jobId, ""
                                    + Navigator.applicants.size());
                        } else if (!tabInstamatch.isEnabled()
                                && Navigator.instamatchApplicants.size() < Integer
                                .valueOf(Navigator.instamatchCount)) {
                            loadInstamatchApplicants(jobId, ""
                                    + Navigator.instamatchApplicants.size());
                        } else if (!tabShortlist.isEnabled()
                                && Navigator.shortlistedApplicants.size() < Integer
                                .valueOf(Navigator.shortlistCount)) {
                            loadShortlistedPage(jobId, ""
                                    + Navigator.shortlistedApplicants.size());
                        }
                    }
                } else {
                    seeMore.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                Navigator.scrollIdle = false;
            }
        });
        // Runs after the list has been laid out, reselecting its first visible position.
        applicantList.post(new Runnable() {
            @Override
            public void run() {
                applicantList.setSelection(applicantList
                        .getFirstVisiblePosition());
            }
        });
        if (Navigator.waitDialog != null) {
            while (Navigator.waitDialog.isShowing()) {
                Navigator.waitDialog.dismiss();
            }
        }
    }

    /**
     * Shortlist pages always use the applicant search endpoint with the job id and isShortlist=Y;
     * a search adds isSearch=Y and the filter fields. Unlike the other two loaders, offline always
     * gives a toast and never the network-error panel.
     */
    public void loadShortlistedPage(String jid, String start) {
        if (Navigator.isNetworkAvailable(getApplicationContext())) {
            ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
            // App Specific Params
            nvp.add(new BasicNameValuePair("appKey", Navigator.appKey));
            nvp.add(new BasicNameValuePair("appId", Navigator.appId));
            nvp.add(new BasicNameValuePair("start", start));
            nvp.add(new BasicNameValuePair("rows", Navigator.pageSize));
            String api = "";
            if (fromSearch) {
                api = getResources().getString(
                        R.string.rest_employer_applicantSearch);
                nvp.add(new BasicNameValuePair("jid", jid));
                nvp.add(new BasicNameValuePair("isShortlist", "Y"));
                nvp.add(new BasicNameValuePair("isSearch", "Y"));
                if (Navigator.searchCriteria.getSearchMode().equals("simple")) {
                    nvp.add(new BasicNameValuePair("kw", Navigator.searchCriteria.getKeyword()));
                    nvp.add(new BasicNameValuePair("city", Navigator.searchCriteria.getCity()));
                    nvp.add(new BasicNameValuePair("country", Navigator.searchCriteria
                            .getCountry()));
                } else if (Navigator.searchCriteria.getSearchMode().equals("advance")) {
                    nvp.add(new BasicNameValuePair("eduLevel", Navigator.searchCriteria
                            .getEduLevel()));
                    nvp.add(new BasicNameValuePair("ageFrom", Navigator.searchCriteria
                            .getAgeFrom()));
                    nvp.add(new BasicNameValuePair("ageTo", Navigator.searchCriteria
                            .getAgeTo()));
                    nvp.add(new BasicNameValuePair("careerLevel",
                            Navigator.searchCriteria.getCareerLevel()));
                    nvp.add(new BasicNameValuePair("industry", Navigator.searchCriteria
                            .getIndustry()));
                    nvp.add(new BasicNameValuePair("experienceFrom",
                            Navigator.searchCriteria.getExperienceFrom()));
                    nvp.add(new BasicNameValuePair("experienceTo",
                            Navigator.searchCriteria.getExperienceTo()));
                    nvp.add(new BasicNameValuePair("gender", Navigator.searchCriteria
                            .getGender()));
                    nvp.add(new BasicNameValuePair("city", Navigator.searchCriteria.getCity()));
                    nvp.add(new BasicNameValuePair("country", Navigator.searchCriteria
                            .getCountry()));
                    nvp.add(new BasicNameValuePair("kw", Navigator.searchCriteria.getKeyword()));
                    nvp.add(new BasicNameValuePair("category", Navigator.searchCriteria
                            .getCategory()));
                }
            } else {
                useLegacyRequest = true;
                api = getResources().getString(
                        R.string.rest_employer_applicantSearch);
                nvp.add(new BasicNameValuePair("jid", jid));
                nvp.add(new BasicNameValuePair("isShortlist", "Y"));
            }
            nvp.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
            try {
                Navigator.RequestParams p = new Navigator.RequestParams();
                p.method = "GET";
                p.url = api;
                p.params = nvp;
                p.body = null;
                Navigator.lastRequestUrl = p.url;
                fetchTask = new ApplicationsFetchTask();
                Navigator.currentTask = fetchTask;
                fetchTask.execute(p);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(
                            R.string.network_not_available),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * position indexes the list of the current tab; it arrives as the tag that getView set on the
     * comment icon. The extras identify the CV by its getBirthDate() and getReligion() values.
     */
    public void openComments(Integer position) {
        Intent intent = new Intent(ShowApplicants.this, ShowComments.class);
        String cvPublicId = "";
        String cvLogId = "";
        if (!tabApplicants.isEnabled()) {
            intent.putExtra("applicantName", Navigator.applicants.get(position)
                    .getSubject());
            cvPublicId = Navigator.applicants.get(position).getBirthDate();
            cvLogId = Navigator.applicants.get(position).getReligion();
            intent.putExtra("applicantType", "applicant");
        } else if (!tabInstamatch.isEnabled()) {
            intent.putExtra("applicantName", Navigator.instamatchApplicants.get(position)
                    .getSubject());
            cvPublicId = Navigator.instamatchApplicants.get(position).getBirthDate();
            cvLogId = Navigator.instamatchApplicants.get(position).getReligion();
            intent.putExtra("applicantType", "instamatch");
        } else if (!tabShortlist.isEnabled()) {
            intent.putExtra("applicantName", Navigator.shortlistedApplicants.get(position)
                    .getSubject());
            cvPublicId = Navigator.shortlistedApplicants.get(position).getBirthDate();
            cvLogId = Navigator.shortlistedApplicants.get(position).getReligion();
            intent.putExtra("applicantType", "shortlisted");
        }
        intent.putExtra("applicantIndex", position);
        intent.putExtra("cvId", cvPublicId);
        intent.putExtra("cvLogId", cvLogId);
        intent.putExtra("jobTitle", jobTitle);
        intent.putExtra("jid", jobId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Does nothing while offline. Otherwise it sets listState to 2, replaces the list with the
     * no-data panel and makes its button reload page 0 of the current tab from an emptied list.
     */
    public void showRetryState() {
        if (Navigator.isNetworkAvailable(ShowApplicants.this)) {
            listState = 2;
            applicantList = (ListView) findViewById(R.id.listOfApplicants);
            applicantList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
            noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
            noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
            noDataDescription.setText(R.string.retry_if_connected);
            noDataButton.setText(getResources().getString(R.string.retry));
            noDataButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tabApplicants.isEnabled()) {
                        Navigator.applicants.clear();
                        setupApplicantList("jobApplicants");
                        loadAllApplicants(jobId, "0");
                    } else if (!tabInstamatch.isEnabled()) {
                        Navigator.instamatchApplicants.clear();
                        setupApplicantList("jobInstamatchApplicants");
                        loadInstamatchApplicants(jobId, "0");
                    } else if (!tabShortlist.isEnabled()) {
                        Navigator.shortlistedApplicants.clear();
                        setupApplicantList("jobShortListApplicants");
                        loadShortlistedPage(jobId, "0");
                    }
                    noDataLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sets listState to 1 and shows the no-data panel with a button that opens Wi-Fi settings;
     * onActivityResult then tries showRetryState.
     */
    public void showNetworkError() {
        listState = 1;
        applicantList = (ListView) findViewById(R.id.listOfApplicants);
        applicantList.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
        noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
        noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
        noDataDescription.setText(R.string.network_not_available);
        noDataButton.setText(getResources().getString(R.string.settings_post_job));
        noDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWifiSettings(ShowApplicants.this,
                        activityRequestCode);
            }
        });
    }

    /**
     * Opens the feedback screen without a sliding menu.
     */
    public void buyCredits(View v) {
        String url = "http://hiring.example/contact-us.php";
        Intent store = new Intent("android.intent.action.VIEW", Uri.parse(url));
        Navigator.openFeedback(this, null);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            if (noDataLayout.getVisibility() == View.VISIBLE) {
                if (listState != 0) {
                    showRetryState();
                }
            }
        }
    }

    public void goToDashboard(View v) {
        finish();
    }

    /**
     * Runs one list or CV request off the main thread and applies its outcome on the main thread.
     * Each loader creates a new instance, because an AsyncTask can be executed only once.
     */
    protected class ApplicationsFetchTask extends
            AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

        public ApiResponse response;
        private Dialog progressDialog;

        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {
            try {
                response = new ApiResponse(ShowApplicants.this);
                response.message = Navigator.appContext
                        .getResources().getString(
                                R.string.server_unreachable);
                response.status = 0;
                return new ApiClient().execute(params[0].method, params[0].url,
                        params[0].params, params[0].body);
            } catch (ParseException e) {
            } catch (SocketTimeoutException e) {
            } catch (UnknownHostException e) {
            } catch (IOException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Returns false only while the task is neither cancelled nor FINISHED. Otherwise it also
         * sets the activity's fetchTask to null, so later scroll checks pass at once.
         */
        public boolean isFinished() {
            if (!isCancelled())
                if (getStatus() != Status.FINISHED)
                    return false;
            fetchTask = null;
            return true;
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            if ((progressDialog != null)) {
                while (progressDialog.isShowing())
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            if (!isCancelled()) {
                if (result != null && result.status.intValue() == 11) {
                    // The icon is hidden first and shown again only by the branches that have
                    // results to filter.
                    filterIcon.setVisibility(View.INVISIBLE);
                    seeMore.setVisibility(View.GONE);
                    if (allApplicantsAdapter != null)
                        allApplicantsAdapter.notifyDataSetChanged();
                    if (instamatchAdapter != null)
                        instamatchAdapter.notifyDataSetChanged();
                    if (shortlistAdapter != null)
                        shortlistAdapter.notifyDataSetChanged();

                    // An expired flag on a non-"mihnati" brand shows the unlock overlay and clears
                    // the flag, and none of the list branches below run.
                    if (result.flag.equals("FFJIMExpired")
                            && !Navigator.getBrand(ShowApplicants.this).equals(
                            "mihnati")) {
                        RelativeLayout unlockOverlay = (RelativeLayout) findViewById(R.id.pendingOverlay);
                        unlockOverlay.setVisibility(View.VISIBLE);
                        result.flag = "";
                    }

                    else if (Navigator.apiResponse.apiName.equals("jobApplicants")
                            && Navigator.applicants.size() > 0) {
                        if (!jobPackage.equals("Basic")) {
                            filterIcon.setVisibility(View.VISIBLE);
                            filterIcon
                                    .setImageDrawable(getResources().getDrawable(
                                            R.drawable.filter_action));
                        } else {
                            filterIcon.setVisibility(View.INVISIBLE);
                        }
                        // onPostExecute already runs on the main thread, so runOnUiThread runs
                        // this block at once.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                applicantsForLabel
                                        .setText(buildListHeading(jobTitle));
                                tabsParent.setVisibility(View.VISIBLE);
                                applicantsForLabel.setVisibility(View.VISIBLE);
                                // Writing the new count back into the job's mobile field keeps
                                // getSelectedJobApplicantCount in step on the next visit.
                                if (selectedJob != null)
                                    selectedJob.setMobile(""
                                            + Navigator.applicantCount);
                                if (Navigator.languageCode.equals("ar")) {
                                    tab1Count.setText(Navigator.toArabicNumerals(Navigator
                                            .formatCount("" + Navigator.applicantCount)));
                                    tab2Count.setText(Navigator.toArabicNumerals(Navigator
                                            .formatCount("" + Navigator.instamatchCount)));
                                    tab3Count.setText(Navigator.toArabicNumerals(Navigator
                                            .formatCount("" + Navigator.shortlistCount)));
                                } else {
                                    tab1Count
                                            .setText(Navigator.formatCount("" + Navigator.applicantTotal));
                                    tab2Count
                                            .setText(Navigator.formatCount("" + Navigator.instamatchCount));
                                    tab3Count
                                            .setText(Navigator.formatCount("" + Navigator.shortlistCount));
                                }
                                if (refreshPending) {
                                    refreshPending = false;
                                    clearFilter.setVisibility(View.GONE);
                                }
                                if (allApplicantsAdapter == null)
                                    setupApplicantList("jobApplicants");

                                Navigator.session.jobs.get(
                                        Navigator.selectedJobIndex).setMobile(""
                                        + Navigator.applicantCount);
                            }
                        });
                    }

                    else if (Navigator.apiResponse.apiName.equals("instamatch")
                            && Navigator.instamatchApplicants.size() > 0) {
                        if (!jobPackage.equals("Basic")) {
                            filterIcon.setVisibility(View.VISIBLE);
                            filterIcon
                                    .setImageDrawable(getResources().getDrawable(
                                            R.drawable.filter_action));
                        } else {
                            filterIcon.setVisibility(View.INVISIBLE);
                        }
                        // For job screens, the instamatch explanation opens once and only for a
                        // job with no applicants; the preference then stops it from opening again.
                        if (searchType.equals("job")) {
                            if (Navigator.appPrefs.getBoolean(
                                    "showInstaMatchDialog", true)) {
                                if (getSelectedJobApplicantCount() <= 0) {
                                    Navigator
                                            .showAlertDialog(
                                                    activity,
                                                    getResources()
                                                            .getString(
                                                                    R.string.instamatch_dialog_title),
                                                    getResources()
                                                            .getString(
                                                                    R.string.instamatch_dialog_msg),
                                                    1, 0);
                                    Navigator.appPrefs
                                            .edit()
                                            .putBoolean("showInstaMatchDialog",
                                                    false).commit();
                                }
                            }
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                applicantsForLabel
                                        .setText(buildListHeading(jobTitle));
                                tabsParent.setVisibility(View.VISIBLE);
                                applicantsForLabel.setVisibility(View.VISIBLE);
                                if (selectedJob != null)
                                    selectedJob.setMobile(""
                                            + Navigator.applicantCount);
                                if (Navigator.languageCode.equals("ar")) {
                                    tab1Count.setText(Navigator.toArabicNumerals(Navigator
                                            .formatCount("" + Navigator.applicantCount)));
                                    tab2Count.setText(Navigator.toArabicNumerals(Navigator
                                            .formatCount("" + Navigator.instamatchCount)));
                                    tab3Count.setText(Navigator.toArabicNumerals(Navigator
                                            .formatCount("" + Navigator.shortlistCount)));
                                } else {
                                    tab1Count
                                            .setText(Navigator.formatCount("" + Navigator.applicantTotal));
                                    tab2Count
                                            .setText(Navigator.formatCount("" + Navigator.instamatchCount));
                                    tab3Count
                                            .setText(Navigator.formatCount("" + Navigator.shortlistCount));
                                }
                                if (refreshPending) {
                                    refreshPending = false;
                                    clearFilter.setVisibility(View.GONE);
                                }
                                if (instamatchAdapter == null)
                                    setupApplicantList("jobInstamatchApplicants");
                            }
                        });
                    }

                    else if (Navigator.apiResponse.apiName.equals("shortlist")
                            && Navigator.shortlistedApplicants.size() > 0) {
                        if (!jobPackage.equals("Basic")) {
                            filterIcon.setVisibility(View.VISIBLE);
                            filterIcon
                                    .setImageDrawable(getResources().getDrawable(
                                            R.drawable.filter_action));
                        } else {
                            filterIcon.setVisibility(View.INVISIBLE);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tabsParent.setVisibility(View.VISIBLE);
                                applicantsForLabel.setVisibility(View.VISIBLE);
                                if (selectedJob != null)
                                    selectedJob.setMobile(""
                                            + Navigator.applicantCount);
                                if (Navigator.languageCode.equals("ar")) {
                                    tab1Count.setText(Navigator.toArabicNumerals(Navigator
                                            .formatCount("" + Navigator.applicantCount)));
                                    tab2Count.setText(Navigator.toArabicNumerals(Navigator
                                            .formatCount("" + Navigator.instamatchCount)));
                                    tab3Count.setText(Navigator.toArabicNumerals(Navigator
                                            .formatCount("" + Navigator.shortlistCount)));
                                } else {
                                    tab1Count
                                            .setText(Navigator.formatCount("" + Navigator.applicantTotal));
                                    tab2Count
                                            .setText(Navigator.formatCount("" + Navigator.instamatchCount));
                                    tab3Count
                                            .setText(Navigator.formatCount("" + Navigator.shortlistCount));
                                }
                                if (refreshPending) {
                                    refreshPending = false;
                                    clearFilter.setVisibility(View.GONE);
                                }
                                if (shortlistAdapter == null)
                                    setupApplicantList("jobShortListApplicants");
                            }
                        });
                    }

                    else if (Navigator.apiResponse.apiName.equals("jobApplicants")
                            || Navigator.apiResponse.apiName.equals("shortlist")
                            || Navigator.apiResponse.apiName.equals("instamatch")) {
                        // An empty first page of the current list shows the no-data panel with the
                        // server message and no button. During paging (loadingMore), the list
                        // stays and the message appears as a toast below.
                        if (Navigator.apiResponse.apiName.equals("jobApplicants")) {
                            if (!loadingMore) {
                                if (Navigator.applicants.size() > 0) {
                                    if (!jobPackage.equals("Basic")) {
                                        filterIcon.setVisibility(View.VISIBLE);
                                        filterIcon.setImageDrawable(getResources()
                                                .getDrawable(
                                                        R.drawable.filter_action));
                                    } else {
                                        filterIcon.setVisibility(View.INVISIBLE);
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tabApplicants.setEnabled(false);
                                            tabInstamatch.setEnabled(true);
                                            tabShortlist.setEnabled(true);
                                            filterIcon.setVisibility(View.VISIBLE);
                                            Navigator.searchCriteria.reset();
                                            fromSearch = refreshPending = false;
                                            applicantsForLabel
                                                    .setVisibility(View.VISIBLE);
                                            applicantsForLabel
                                                    .setText(buildListHeading(jobTitle));
                                            Navigator.applicants.clear();
                                            setupApplicantList("jobApplicants");
                                            loadAllApplicants(jobId, "0");
                                        }
                                    });
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tabsParent.setVisibility(View.VISIBLE);
                                            applicantsForLabel.setVisibility(View.GONE);
                                            if (Navigator.languageCode.equals("ar")) {
                                                tab1Count.setText(Navigator.toArabicNumerals(Navigator
                                                        .formatCount("" + Navigator.applicantTotal)));
                                                tab2Count.setText(Navigator.toArabicNumerals(Navigator
                                                        .formatCount("" + Navigator.instamatchCount)));
                                                tab3Count.setText(Navigator.toArabicNumerals(Navigator
                                                        .formatCount("" + Navigator.shortlistCount)));
                                            } else {
                                                tab1Count.setText(Navigator.formatCount(""
                                                        + Navigator.applicantCount));
                                                tab2Count.setText(Navigator.formatCount(""
                                                        + Navigator.instamatchCount));
                                                tab3Count.setText(Navigator.formatCount(""
                                                        + Navigator.shortlistCount));
                                            }
                                            applicantList = (ListView) findViewById(R.id.listOfApplicants);
                                            applicantList.setVisibility(View.GONE);
                                            noDataLayout.setVisibility(View.VISIBLE);
                                            noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
                                            noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
                                            noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
                                            noDataButton.setVisibility(View.GONE);
                                            noDataDescription
                                                    .setText(Navigator.apiResponse.message);
                                        }
                                    });
                                }
                            }
                        } else if (Navigator.apiResponse.apiName.equals("shortlist")) {
                            if (!loadingMore) {
                                if (Navigator.shortlistedApplicants.size() > 0) {
                                    if (!jobPackage.equals("Basic")) {
                                        filterIcon.setVisibility(View.VISIBLE);
                                        filterIcon.setImageDrawable(getResources()
                                                .getDrawable(
                                                        R.drawable.filter_action));
                                    } else {
                                        filterIcon.setVisibility(View.INVISIBLE);
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tabApplicants.setEnabled(true);
                                            tabInstamatch.setEnabled(true);
                                            tabShortlist.setEnabled(false);
                                            filterIcon.setVisibility(View.VISIBLE);
                                            Navigator.searchCriteria.reset();
                                            fromSearch = refreshPending = false;
                                            applicantsForLabel
                                                    .setVisibility(View.VISIBLE);
                                            applicantsForLabel
                                                    .setText(buildListHeading(jobTitle));
                                            Navigator.shortlistedApplicants.clear();
                                            setupApplicantList("jobShortListApplicants");
                                            loadShortlistedPage(jobId, "0");
                                        }
                                    });
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tabsParent.setVisibility(View.VISIBLE);
                                            applicantsForLabel.setVisibility(View.GONE);
                                            if (Navigator.languageCode.equals("ar")) {
                                                tab1Count.setText(Navigator.toArabicNumerals(Navigator
                                                        .formatCount("" + Navigator.applicantTotal)));
                                                tab2Count.setText(Navigator.toArabicNumerals(Navigator
                                                        .formatCount("" + Navigator.instamatchCount)));
                                                tab3Count.setText(Navigator.toArabicNumerals(Navigator
                                                        .formatCount("" + Navigator.shortlistCount)));
                                            } else {
                                                tab1Count.setText(Navigator.formatCount(""
                                                        + Navigator.applicantCount));
                                                tab2Count.setText(Navigator.formatCount(""
                                                        + Navigator.instamatchCount));
                                                tab3Count.setText(Navigator.formatCount(""
                                                        + Navigator.shortlistCount));
                                            }
                                            applicantList = (ListView) findViewById(R.id.listOfApplicants);
                                            applicantList.setVisibility(View.GONE);
                                            noDataLayout.setVisibility(View.VISIBLE);
                                            noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
                                            noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
                                            noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
                                            noDataButton.setVisibility(View.GONE);
                                            noDataDescription
                                                    .setText(Navigator.apiResponse.message);
                                        }
                                    });
                                }
                            }
                        } else if (Navigator.apiResponse.apiName.equals("instamatch")) {
                            if (!loadingMore) {
                                if (Navigator.instamatchApplicants.size() > 0) {
                                    if (!jobPackage.equals("Basic")) {
                                        filterIcon.setVisibility(View.VISIBLE);
                                        filterIcon.setImageDrawable(getResources()
                                                .getDrawable(
                                                        R.drawable.filter_action));
                                    } else {
                                        filterIcon.setVisibility(View.INVISIBLE);
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tabApplicants.setEnabled(true);
                                            tabInstamatch.setEnabled(false);
                                            tabShortlist.setEnabled(true);
                                            filterIcon.setVisibility(View.VISIBLE);
                                            Navigator.searchCriteria.reset();
                                            fromSearch = refreshPending = false;
                                            applicantsForLabel
                                                    .setVisibility(View.VISIBLE);
                                            applicantsForLabel
                                                    .setText(buildListHeading(jobTitle));
                                            Navigator.instamatchApplicants.clear();
                                            setupApplicantList("jobInstamatchApplicants");
                                            loadInstamatchApplicants(jobId, "0");
                                        }
                                    });
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tabsParent.setVisibility(View.VISIBLE);
                                            applicantsForLabel.setVisibility(View.GONE);
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (Navigator.languageCode.equals("ar")) {
                                                        tab1Count.setText(Navigator
                                                                .toArabicNumerals(Navigator.formatCount(""
                                                                        + Navigator.applicantCount)));
                                                        tab2Count.setText(Navigator
                                                                .toArabicNumerals(Navigator.formatCount(""
                                                                        + Navigator.instamatchCount)));
                                                        tab3Count.setText(Navigator
                                                                .toArabicNumerals(Navigator.formatCount(""
                                                                        + Navigator.shortlistCount)));
                                                    } else {
                                                        tab1Count
                                                                .setText(Navigator.formatCount(""
                                                                        + Navigator.applicantTotal));
                                                        tab2Count
                                                                .setText(Navigator.formatCount(""
                                                                        + Navigator.instamatchCount));
                                                        tab3Count
                                                                .setText(Navigator.formatCount(""
                                                                        + Navigator.shortlistCount));
                                                    }

                                                }
                                            });
                                            applicantList = (ListView) findViewById(R.id.listOfApplicants);
                                            applicantList.setVisibility(View.GONE);
                                            noDataLayout.setVisibility(View.VISIBLE);
                                            noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
                                            noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
                                            noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
                                            noDataButton.setVisibility(View.GONE);
                                            noDataDescription
                                                    .setText(Navigator.apiResponse.message);
                                        }
                                    });
                                }
                            }
                        }
                        // While loading more pages only the server message is shown
                        if (loadingMore) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(
                                            getApplicationContext(),
                                            Navigator.apiResponse.message,
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else if (Navigator.apiResponse.apiName.equals("cvSearch")) {
                        filterIcon.setVisibility(View.VISIBLE);
                        filterIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.filter_action));
                    } else if (result.apiName.equals("cvDownload")
                            && result.status.intValue() == 11
                            && !Navigator.cvUrl.equals("")) {

                        Navigator.getFileExtension(Navigator.cvUrl);
                        try {
                            encodedFileName = URLEncoder.encode(
                                    Navigator.applicantDetails.getName(),
                                    "UTF-8");
                        } catch (UnsupportedEncodingException e2) {
                            e2.printStackTrace();
                        }
                        if (pendingCvDownload) {
                            downloadCv();
                            pendingCvDownload = false;
                        } else {
                            Intent inIntent = new Intent(ShowApplicants.this,
                                    ShowCVActivity.class);
                            inIntent.putExtra("url", Navigator.cvUrl);
                            startActivity(inIntent);
                        }
                    }
                    // Remind about the pending payment of a paid job
                    if (searchType.equals("job")
                            && !jobInfo.getPhone().equalsIgnoreCase("basic")
                            && jobInfo.getFlag().equals("N")
                            && !Navigator.getBrand(ShowApplicants.this).equals("mihnati")) {
                        TextView applicantNote = (TextView) findViewById(R.id.tv_applicant_note);
                        applicantNote.setVisibility(View.VISIBLE);
                        applicantNote.setText(getResources().getString(
                                R.string.reminder_pending_payment_msg_applicants));
                    }
                } else {
                    // A status-0 failure shows the message as a toast until any unfiltered load
                    // has set useLegacyRequest; from then on every failure shows the retry panel.
                    if (result.status.intValue() == 0 && !useLegacyRequest)
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(
                                        getApplicationContext(),
                                        Navigator.apiResponse.message,
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    else if (useLegacyRequest)
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRetryState();
                            }
                        });
                }
            }
            // The follow-up page, if this was one, has been handled.
            loadingMore = false;
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            Navigator.abortRequest(Navigator.currentRequest);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            Navigator.showWaitDialog(ShowApplicants.this, "");
            progressDialog = Navigator.waitDialog;
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            if (Navigator.apiResponse.apiName.equals("jobApplicants")
                                    && Navigator.applicants != null
                                    && Navigator.applicants.size() == 0) {
                                finish();
                                overridePendingTransition(
                                        R.anim.slide_in_left,
                                        R.anim.slide_out_right);
                            } else if (Navigator.apiResponse.apiName.equals("shortlist")
                                    && Navigator.shortlistedApplicants != null
                                    && Navigator.shortlistedApplicants.size() == 0) {
                                finish();
                                overridePendingTransition(
                                        R.anim.slide_in_left,
                                        R.anim.slide_out_right);
                            } else if (Navigator.apiResponse.apiName.equals("instamatch")
                                    && Navigator.instamatchApplicants != null
                                    && Navigator.instamatchApplicants.size() == 0) {
                                finish();
                                overridePendingTransition(
                                        R.anim.slide_in_left,
                                        R.anim.slide_out_right);
                            }
                            cancel(true);
                        }
                    });
            super.onPreExecute();

        }
    }

    /**
     * Holds a reference to the given list, not a copy, so rows added to or cleared from
     * Navigator's lists show after notifyDataSetChanged.
     */
    public class ApplicantAdapter extends BaseAdapter {
        public ArrayList<RegistrationFormData> jobList = new ArrayList<RegistrationFormData>();

        ArrayList<Candidate> applicants = new ArrayList<Candidate>();
        private LayoutInflater inflater;

        public ApplicantAdapter(Context context, ArrayList<Candidate> applicants2) {
            inflater = LayoutInflater.from(context);
            this.applicants = applicants2;
        }

        @Override
        public int getCount() {
            return applicants.size();
        }

        @Override
        public Object getItem(int arg0) {
            return applicants.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ApplicantViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.show_applicants_listitem, null);
                holder = new ApplicantViewHolder();
                holder.selectOptionIcon = (ImageView) convertView
                        .findViewById(R.id.iv_select_option);
                holder.applicantStatus = (TextView) convertView
                        .findViewById(R.id.tv_status);
                holder.applicantSource = (TextView) convertView
                        .findViewById(R.id.applicantSource);
                holder.applicantPicture = (ImageView) convertView
                        .findViewById(R.id.applicantPicture);
                holder.applicantName = (TextView) convertView
                        .findViewById(R.id.applicantName);
                holder.applicantDesignation = (TextView) convertView
                        .findViewById(R.id.applicantDesignation);
                holder.applicantCompany = (TextView) convertView
                        .findViewById(R.id.applicantCompany);
                holder.appliedOn = (TextView) convertView
                        .findViewById(R.id.appliedOn);
                holder.applicantRating = (TextView) convertView
                        .findViewById(R.id.applicantRating);
                holder.ratingParent = (RelativeLayout) convertView
                        .findViewById(R.id.applicantRatingParent);
                holder.itemParent = (RelativeLayout) convertView
                        .findViewById(R.id.applicantItemParent);
                holder.ratingImage = (ImageView) convertView
                        .findViewById(R.id.applicantRatingImage);
                holder.commentIcon = (ImageView) convertView
                        .findViewById(R.id.applicantComment);

                convertView.setTag(holder);
            } else {
                holder = (ApplicantViewHolder) convertView.getTag();
            }
            final Candidate candidate = applicants.get(position);
            String id = candidate.getId();
            holder.applicantPicture.setTag("rounded");
            loadApplicantPicture(id, holder.applicantPicture);

            // Basic packages never show the applicant's name.
            if (!jobPackage.equals("Basic")) {
                holder.applicantName.setText(candidate.getSubject());
                holder.applicantName.setVisibility(View.VISIBLE);
            } else {
                holder.applicantName.setVisibility(View.GONE);
            }

            // If applicant source is filled then show it
            holder.applicantSource.setVisibility(View.GONE);
            // The source is reset to GONE first and shown only for applicant or shortlist
            // responses with a non-empty getWebsite() value.
            if (Navigator.apiResponse.apiName.equals("jobApplicants")
                    || Navigator.apiResponse.apiName.equals("shortlist")) {
                if (!candidate.getWebsite().equals("")) {
                    holder.applicantSource.setVisibility(View.VISIBLE);
                    holder.applicantSource.setText(candidate.getWebsite());
                }
            }

            // The shortlisted badge appears when getJobCategory() or getTitle() equals
            // "shortlisted", except on the shortlist tab itself. The badge opens the reason dialog
            // for that candidate.
            if ((candidate.getJobCategory().equalsIgnoreCase(
                    "shortlisted") || candidate.getTitle()
                    .equalsIgnoreCase("shortlisted"))) {
                if (tabShortlist.isEnabled()) {
                    holder.applicantStatus.setVisibility(View.VISIBLE);
                    holder.ratingParent.setVisibility(View.VISIBLE);

                    holder.applicantStatus.setText(ShowApplicants.this.getString(R.string.shortlisted));
                    holder.applicantStatus
                            .setBackgroundResource(R.drawable.shortlisted_view);
                    holder.applicantStatus.setTextColor(getResources().getColor(R.color.dark_green));
                } else {
                    holder.applicantStatus.setVisibility(View.GONE);
                    holder.ratingParent.setVisibility(View.GONE);
                }
            } else {
                holder.applicantStatus.setVisibility(View.GONE);
                holder.ratingParent.setVisibility(View.GONE);
            }

            holder.applicantStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRateDialog(candidate);
                }
            });

            // All common fields independent of type

            // Designation
            if (!candidate.getStreet().equals("null")
                    && !candidate.getStreet().equals("")) {
                holder.applicantDesignation.setVisibility(View.VISIBLE);
                holder.applicantDesignation.setText(candidate.getStreet());
            } else {
                holder.applicantDesignation.setVisibility(View.GONE);
            }
            // Company
            if (candidate.getCountry().equals("null")
                    || candidate.getCountry().equals("")) {
                holder.applicantCompany.setVisibility(View.GONE);
            } else {
                holder.applicantCompany.setText(candidate.getCountry());
                // For Basic packages the company stays hidden on job screens but shows in CV
                // search results.
                if (jobPackage.equals("Basic") && !searchType.equals("cv")) {
                    holder.applicantCompany.setVisibility(View.GONE);
                } else {
                    holder.applicantCompany.setVisibility(View.VISIBLE);
                }
            }
            // Applied or shrtlistd on date or instamatch date
            String dateArr[] = candidate.getCity().split("-");
            // The date line is hidden on the instamatch tab and when the value is empty or "null".
            if (!tabInstamatch.isEnabled()
                    || candidate.getCity().equals("")
                    || candidate.getCity().equals("null")) {
                holder.appliedOn.setVisibility(View.GONE);
            } else {
                holder.appliedOn.setVisibility(View.VISIBLE);
                // For a shortlisted candidate, a CV search or the shortlist tab shows "shortlisted
                // on". Otherwise instamatch and shortlist are both enabled here, so an enabled
                // applicants tab means no tab is current and "updated on" is shown; the applicants
                // tab shows "applied on".
                if (candidate.title.equals("shortlisted")
                        && !candidate.title.equals("null")) {
                    if (searchType.equals("cv") || !tabShortlist.isEnabled()) {
                        if (dateArr.length == 3) {
                            holder.appliedOn
                                    .setText(ShowApplicants.this
                                            .getResources()
                                            .getString(
                                                    R.string.shortlisted_on_applicants)
                                            + " "
                                            + Navigator.formatDate(
                                            candidate.getCity().split(
                                                    " ")[0],
                                            "date"));
                        } else {
                            holder.appliedOn.setText(ShowApplicants.this
                                    .getResources().getString(
                                            R.string.shortlisted_on_applicants)
                                    + " " + candidate.getCity());
                        }

                    }
                    else {
                        if (tabApplicants.isEnabled()) {
                            if (dateArr.length == 3) {
                                holder.appliedOn
                                        .setText(ShowApplicants.this
                                                .getResources()
                                                .getString(
                                                        R.string.updated_on_applicants)
                                                + " "
                                                + Navigator.formatDate(
                                                candidate
                                                        .getCity()
                                                        .split(
                                                                " ")[0],
                                                "date"));

                            } else {
                                holder.appliedOn.setText(ShowApplicants.this
                                        .getResources().getString(
                                                R.string.updated_on_applicants)
                                        + " " + candidate.getCity());
                            }

                        } else {
                            if (dateArr.length == 3) {
                                holder.appliedOn
                                        .setText(ShowApplicants.this
                                                .getResources()
                                                .getString(
                                                        R.string.applied_on_applicants)
                                                + " "
                                                + Navigator.formatDate(
                                                candidate
                                                        .getCity()
                                                        .split(
                                                                " ")[0],
                                                "date"));
                            } else {
                                holder.appliedOn.setText(ShowApplicants.this
                                        .getResources().getString(
                                                R.string.applied_on_applicants)
                                        + " " + candidate.getCity());
                            }
                        }

                    }
                }
                else {
                    // From cv search
                    if (searchType.equals("cv")) {
                        if (dateArr.length == 3) {
                            holder.appliedOn
                                    .setText(ShowApplicants.this
                                            .getResources()
                                            .getString(
                                                    R.string.updated_on_applicants)
                                            + " "
                                            + Navigator.formatDate(
                                            candidate.getCity()
                                                    .split(" ")[0],
                                            "date"));

                        } else {
                            holder.appliedOn.setText(ShowApplicants.this
                                    .getResources().getString(
                                            R.string.updated_on_applicants)
                                    + " " + candidate.getCity());
                        }
                    } else {
                        if (dateArr.length == 3) {
                            holder.appliedOn
                                    .setText(ShowApplicants.this
                                            .getResources()
                                            .getString(
                                                    R.string.applied_on_applicants)
                                            + " "
                                            + Navigator.formatDate(
                                            candidate.getCity()
                                                    .split(" ")[0],
                                            "date"));

                        } else {
                            holder.appliedOn.setText(ShowApplicants.this
                                    .getResources().getString(
                                            R.string.applied_on_applicants)
                                    + " " + candidate.getCity());
                        }
                    }
                }
            }
            // For rating
            if (searchType.equals("cv")) {
                holder.ratingImage.setVisibility(View.GONE);
            } else {
                if (!candidate.getGender().equals("null")
                        && !candidate.getGender().equals("")) {
                    holder.ratingImage
                            .setImageResource(R.drawable.star_blue);
                    holder.applicantRating.setText(candidate.getGender());
                } else {
                    holder.applicantRating.setVisibility(View.VISIBLE);
                    holder.ratingImage
                            .setImageResource(R.drawable.star_gray);
                    holder.applicantRating.setText("");
                }
            }
            // Active candidates, including those marked after a successful reason post, get the
            // comment icon. Its position tag is passed to openComments.
            if (candidate.getActive()) {
                holder.commentIcon.setVisibility(View.VISIBLE);
                holder.commentIcon.setTag(position);
                holder.commentIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openComments((Integer) v.getTag());
                    }
                });
            } else {
                holder.commentIcon.setVisibility(View.GONE);
            }
            if (!candidate.title.equals("shortlisted")
                    || (tabApplicants.isEnabled() && tabInstamatch.isEnabled())) {
                // Each row gets a new background: the darker hover colour while pressed, and white
                // when focused or idle.
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_pressed},
                        getResources().getDrawable(R.color.white_hover_lil_dark));
                drawable.addState(new int[]{android.R.attr.state_focused},
                        getResources().getDrawable(R.color.white));
                drawable.addState(new int[]{},
                        getResources().getDrawable(R.color.white));
                holder.itemParent.setBackgroundDrawable(drawable);
            } else {
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_pressed},
                        getResources().getDrawable(R.color.white_hover_lil_dark));
                drawable.addState(new int[]{android.R.attr.state_focused},
                        getResources().getDrawable(R.color.white));
                drawable.addState(new int[]{},
                        getResources().getDrawable(R.color.white));
                holder.itemParent.setBackgroundDrawable(drawable);
            }
            return convertView;
        }

        /**
         * Holds the row's child views once they are found, stored as the row's tag, so recycled
         * rows skip the findViewById lookups.
         */
        class ApplicantViewHolder {
            ImageView selectOptionIcon;
            TextView applicantStatus;
            TextView applicantSource;
            ImageView applicantPicture;
            TextView applicantName;
            TextView applicantDesignation;
            TextView applicantCompany;
            TextView appliedOn;
            TextView applicantRating;
            RelativeLayout ratingParent;
            RelativeLayout itemParent;
            ImageView ratingImage;
            ImageView commentIcon;
        }
    }
}
