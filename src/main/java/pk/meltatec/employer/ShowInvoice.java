/*
 * Displays an invoice as HTML inside a WebView and lets the user pay it, go back, or jump to other
 * screens through a side menu. On creation it checks for a session, lays out the screen and loads
 * the HTML held in Navigator.searchText. The WebViewClient reveals the page and the pay bar once
 * loading ends, while a missing network or a load error swaps the content for an error panel whose
 * button opens Wi-Fi settings or retries. Much of its state is shared through static fields on
 * Navigator, such as the session, the fromPackagesDetail flag that changes back navigation, and
 * the running request task. It also carries job actions (save, unsave, apply, fetch details), sent
 * through a background RequestTask whose result can fill a set of detail views.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;


import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.jobs.network.ScreenTracker;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowInvoice extends Activity implements ScreenTracker.ConnectivityListener{
    /**
     * Request code handed to Navigator.openWifiSettings by the error panel's settings button.
     */
    int requestCode = 100;
    String jobId = null;
    /**
     * When this equals "QR", a successful job-details reply is followed at once by an apply
     * request (see onPostExecute).
     */
    String source = "";
    WebView jobDetailsWebView;

    ImageView saveIcon;
    LinearLayout detailsContainer;
    Dialog dialog;
    TextView invoiceNumberText,invoiceDateText,invoiceAmountText,invoiceTaxText,invoiceStatusText,invoiceDueText,invoiceTotalText,invoiceNoteText;
    SlidingMenu sideMenu;
    private ProgressBar loadingBar;
    private WebView invoiceWebView;
    private LinearLayout bottomBar;
    private View errorView;
    private TextView errorMessageText;
    private Button errorActionButton;
    private boolean fromCart;
    private ScreenTracker connectivityMonitor;
    private TextView callUsText;

    /**
     * Binds the error panel and its message and action views. It must run before showError or
     * hideErrorView, which dereference these fields. It also creates the connectivity monitor that
     * onResume registers and onPause unregisters.
     */
    private void initErrorViews() {
        errorView = findViewById(R.id.errorMessage);
        errorMessageText = (TextView) errorView.findViewById(R.id.tv_noDataFound_description);
        errorActionButton = (Button) errorView.findViewById(R.id.btn_noDataFound_action);
        if(Navigator.getBrand(this).equals("mihnati")){
            errorActionButton.setTextColor(getResources().getColor(R.color.white));
        }
        connectivityMonitor = new ScreenTracker();
    }

    /**
     * Loads the invoice HTML from Navigator.searchText when a network is reachable. The spinner is
     * shown if hidden and stays up until onPageFinished hides it. Without a network the error
     * panel appears with tag "10", so its button leads to Wi-Fi settings.
     */
    private void loadInvoice() {
        if (Navigator.isNetworkAvailable(this)) {
            if (loadingBar.getVisibility()==View.INVISIBLE||loadingBar.getVisibility()==View.GONE)
                loadingBar.setVisibility(View.VISIBLE);
            // With a null base URL the markup is loaded as a standalone document, so relative
            // links or images in it have nothing to resolve against.
            invoiceWebView.loadDataWithBaseURL(null, Navigator.searchText, "text/html", "utf-8", null);
        } else {
            showError(getResources().getString(R.string.network_not_available), false, "10");

        }
    }

    /**
     * Colours the action bar blue and the call-us text white. onCreate calls it for the "mihnati"
     * brand or when the saved language is "ar".
     */
    @SuppressLint("NewApi")
    private void applyActionBarStyle() {

        findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
        callUsText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Pay button handler. It closes this screen before opening payment options with "direct" set
     * to "false". It then flips the navigator flags so later screens treat the flow as an invoice
     * payment rather than one started from package details.
     */
    public void PayNow(View v){
        this.finish();
        Intent intent=new Intent(getApplicationContext(),ShowPaymentOptions.class);
        intent.putExtra("direct","false");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        Navigator.fromPackagesDetail=false;
        Navigator.fromInvoicePayment=true;
    }

    public void applyJob(View v)
    {
        performJobAction("applyJob");
    }

    public void callUs(View view) {
        Navigator.callSupport(this);
    }

    /**
     * Builds and fires one REST request for a job action. Every request carries appKey, appId and
     * user_id as query pairs, and the action then picks the method, URL and JSON body. saveJob and
     * applyJob POST job_id, and applyJob also puts user_id in the body. unSaveJob sends DELETE to
     * the unsave path plus the current job's id and a slash, and jobDetails GETs the details path
     * plus jobId and a slash. Any other name leaves method and URL empty but still sends. Without
     * a network only a toast appears.
     */
    public void performJobAction(String actionName)
    {
        if(Navigator.isNetworkAvailable(this)) {
            // Cleared before each request because onCancelled closes the screen only when this
            // list is empty.
            Navigator.pendingTasks.clear();
            String actionUrl="";
            String apiName="";
            String method="";
            ArrayList<NameValuePair> queryParams = new ArrayList<NameValuePair>();
            JSONObject body = new JSONObject();
            queryParams.add(new BasicNameValuePair("appKey", Navigator.appKey));
            queryParams.add(new BasicNameValuePair("appId", Navigator.appId));
            queryParams.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));


            if(actionName.equals("saveJob"))
            {
                method = "POST";
                actionUrl=getResources().getString(R.string.rest_saveJob);
                apiName = getResources().getString(R.string.rest_saveJob);
                try {
                    body.put("job_id", jobId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(actionName.equals("unSaveJob"))
            {
                method="DELETE";
                actionUrl=getResources().getString(R.string.rest_unSaveJob)+Navigator.currentJob.getJobId()+"/";
                apiName = getResources().getString(R.string.rest_unSaveJob);
                // user_id was already added above, so the unsave query list holds two user_id
                // pairs.
                queryParams.add(new BasicNameValuePair("user_id",Navigator.session.getUserId()));
            }
            else if(actionName.equals("applyJob"))
            {
                method="POST";
                actionUrl=getResources().getString(R.string.rest_applyJob);
                apiName = getResources().getString(R.string.rest_applyJob);
                try {
                    body.put("job_id", jobId);
                    body.put("user_id", Navigator.session.getUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else if(actionName.equals("jobDetails"))
            {

                method="GET";
                apiName = getResources().getString(R.string.rest_jobDetails);
                actionUrl=jobId!=null?getResources().getString(R.string.rest_jobDetails)+jobId+"/":getResources().getString(R.string.rest_jobDetails)+jobId+"/";
            }


            try {

                Navigator.RequestParams requestParams = new Navigator.RequestParams();
                requestParams.method = method;
                requestParams.url = actionUrl;
                requestParams.params = queryParams;
                requestParams.body = body;
                // This records the resource name from strings, not the built URL, so for unSaveJob
                // and jobDetails the job id suffix is absent.
                Navigator.lastRequestUrl = apiName;
                // The task is stored so the wait dialog's cancel listener can cancel it. execute()
                // runs onPreExecute before it returns, so the listener has to read
                // Navigator.currentTask when the dialog is cancelled, not when the listener is
                // registered.
                Navigator.currentTask = new RequestTask().execute(requestParams);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Runs one API call off the main thread. onPreExecute shows a wait dialog whose cancel stops
     * the task, and doInBackground performs the call through ApiClient. onPostExecute dismisses
     * the dialog and acts on job-details replies, while a cancel goes instead to onCancelled.
     */
    protected class RequestTask extends AsyncTask<Navigator.RequestParams, Integer,ApiResponse>
    {
        /**
         * Holds the fallback response. The local variable of the same name in doInBackground
         * shadows it, so only the exception paths return this field.
         */
        public ApiResponse response;
        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {
            try {
                // Fallback result handed back when the request fails
                response = new ApiResponse(ShowInvoice.this);
                // Status 0 with the unreachable message is what onPostExecute receives after a
                // timeout, an unknown host or any other exception.
                response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
                response.status = 0;
                ApiClient apiClient = new ApiClient();
                ApiResponse response = apiClient.execute(params[0].method,params[0].url, params[0].params,params[0].body);
                return response;
            } catch (SocketTimeoutException e) {
                return response;
            } catch (UnknownHostException e) {
                return response;
            } catch (Exception e) {
                return response;
            }
        }

        @Override
        protected  void onPostExecute(ApiResponse response) {
            // Dismiss is repeated as long as isShowing still reports true, so the dialog is gone
            // before any toast or follow-up request below.
            while(Navigator.waitDialog.isShowing()){Navigator.waitDialog.dismiss();}
            // Only replies whose apiName is "jobDetail" are handled. Save, unsave and apply
            // replies only close the wait dialog. Status 11 counts as success: the details are
            // shown and, for a "QR" source, an apply request follows, which opens a new wait
            // dialog.
            if(response != null && response.apiName.equals("jobDetail")) {
                if(response.status == 11) {
                    populateJobDetails();
                    if (source.equals("QR")) {
                        performJobAction("applyJob");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
                }
            }

            super.onPostExecute(response);
        }

        @Override
        protected void onCancelled() {
            // Shuts down the shared Navigator.httpClient. Then, if no tasks are pending, the
            // screen itself closes with the back-slide animation.
            Navigator.shutdownClient(Navigator.httpClient);
            if(Navigator.pendingTasks.size() == 0)
            {
                ShowInvoice.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // The listener is attached after the dialog is shown. Cancelling the dialog cancels
            // whichever task Navigator.currentTask holds at that moment.
            Navigator.showWaitDialog(ShowInvoice.this, "");
            Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    AsyncTask<Navigator.RequestParams, Integer, ApiResponse> currentTask = Navigator.currentTask;
                    if (currentTask != null)
                        currentTask.cancel(true);
                }
            });
            super.onPreExecute();
        }
    }


    /**
     * Hides only the error panel, on the UI thread. The web view stays gone until onPageFinished
     * makes it visible again.
     */
    protected void hideErrorView() {
        /**
         * Removing error layouts
         */
        runOnUiThread(new Runnable() {
            public void run() {
                errorView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the web view, pay bar and spinner, so that when showError calls it the error panel is
     * the only visible content.
     */
    protected void hideContentViews() {
        invoiceWebView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Side-menu item handler. It first returns to an existing MainActivity, clearing activities
     * above it, and finishes this screen. It then opens the screen for the tapped view id. The
     * contact-us, credit-details and invoices items toggle the menu before opening, and an unknown
     * id does nothing beyond the return to MainActivity.
     */
    public void leftMenuClick(View v)
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // If set, and the activity being launched is already running in the current task, then instead of launching a new instance of that activity, all of the other activities on top of it will be closed and this Intent will be delivered to the (now on top) old activity as a new Intent.
        startActivity(intent);
        finish();
        switch (v.getId()){
            case R.id.postJobsMenuOption:
                Navigator.openPostJob(this, sideMenu);
                break;
            case R.id.myJobsMenuOption:
                Navigator.openShowJobs(this,sideMenu);
                break;
            case R.id.cvSearchMenuOption:
                Navigator.openSearchCv(this,sideMenu);
                break;
            case R.id.buyCreditOption:
                Navigator.openPackages(this,sideMenu);
                break;
            case R.id.updateCompanyMenuOption:
                Navigator.openCompanyList(this,sideMenu);
                break;
            case R.id.contactUsMenuOption:
                sideMenu.toggle();
                Navigator.openFeedback(this, sideMenu);
                break;
            case R.id.logOutMenuOption:
                Navigator.logoutToLogin(this, sideMenu);
                break;
            case R.id.showCreditDetails:
                sideMenu.toggle();
                Navigator.openCreditDetails(this,sideMenu);
                break;
            case R.id.showCartOption:
                Navigator.openCart(this, sideMenu);
                break;
            case R.id.showInvoices:
                sideMenu.toggle();
                Navigator.openInvoices(this, sideMenu);
                break;

        }

    }


    /**
     * While fromPackagesDetail is set, back shows a confirmation through showDialog with status 1
     * (OK only) instead of leaving. Otherwise the screen leaves with a slide-back animation.
     */
    @Override
    public void onBackPressed() {
        if(Navigator.fromPackagesDetail){
            showDialog(this,getResources().getString(R.string.exit_invoice_title),getResources().getString(R.string.exit_invoice_msg),1);
        }else{
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without a session the screen hands off to the splash screen and closes, skipping all
        // view setup. onStart and onResume repeat this check.
        if(Navigator.session==null)
        {
            Navigator.openSplash(this);
            finish();
        }
        else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.show_invoice);
            callUsText=(TextView)findViewById(R.id.invoice_callus);
            LinearLayout tabsContainer;
            if(getIntent().getExtras()!=null){
                // Any launching intent that carries extras must include a "direct" string, because
                // it is compared without a null check. The value "true" hides the tabs container.
                if(getIntent().getStringExtra("direct").equals("true")) {
                    tabsContainer = (LinearLayout) findViewById(R.id.tabsContainer);
                    tabsContainer.setVisibility(View.GONE);
                }
                // fromCart becomes true only when the extra is present and true. A missing key
                // leaves it false.
                if(getIntent().getExtras().containsKey("fromCart")&&getIntent().getExtras().getBoolean("fromCart",false))
                {
                    fromCart=true;
                }
            }
            if(Navigator.getBrand(ShowInvoice.this).equals("mihnati")||Navigator.appPrefs.getString("lang", "").equals("ar")){
                applyActionBarStyle();
            }


            bottomBar = (LinearLayout) findViewById(R.id.bottomContainer);
            invoiceWebView=(WebView)findViewById(R.id.invoiceDetails);

            initErrorViews();
            loadingBar = (ProgressBar) findViewById(R.id.progressBar1);
            // loadInvoice uses loadingBar, invoiceWebView and the error views, so it must come
            // after those lookups.
            loadInvoice();
            invoiceWebView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    loadingBar.setVisibility(View.GONE);
                    invoiceWebView.setVisibility(View.VISIBLE);
                    // When the launching intent sets isPaymentReceived to true, the pay bar stays
                    // hidden. Otherwise the bar appears together with the page.
                    if(getIntent() != null && getIntent().getBooleanExtra("isPaymentReceived", false)) {
                        bottomBar.setVisibility(View.GONE);
                    } else {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Any load error shows the error panel with tag "101", whose button retries
                    // loadInvoice.
                    showError(getResources().getString(R.string.retry_if_connected), false, "101");
                }
            });
            // Runs last because it builds the sliding menu that leftMenuClick and the action bar
            // buttons rely on.
            setupActionBar();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        connectivityMonitor.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Navigator.session==null)
        {
            Navigator.openSplash(this);
            finish();
        }
        else{
            // Callbacks from the monitor go to onConnectivityChanged, which ignores them.
            // Registration happens only when a session exists.
            connectivityMonitor.register(this, this);
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(Navigator.session==null)
        {
            Navigator.openSplash(this);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }



    /**
     * Wires the custom action bar. The left button acts as back and is hidden while
     * fromPackagesDetail is set, so back then goes only through onBackPressed's confirmation. The
     * right button opens credit details. It also attaches a left SlidingMenu to the window with
     * sliding disabled, so the menu opens only through toggle calls such as those in
     * leftMenuClick.
     */
    public void setupActionBar(){
        ImageButton menuToggler = (ImageButton)findViewById(R.id.ab_left_icon);
        ImageButton searchButton = (ImageButton)findViewById(R.id.ab_right_icon);
        TextView heading = (TextView) findViewById(R.id.ab_heading);
        Navigator.tintIconForTheme(searchButton);
        heading.setText(getResources().getString(R.string.invoice_detail_heading));
        menuToggler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if(Navigator.fromPackagesDetail){
            menuToggler.setVisibility(View.INVISIBLE);
        }
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openCreditDetails(ShowInvoice.this, sideMenu);
            }
        });
        sideMenu = new SlidingMenu(this);
        sideMenu.setMode(SlidingMenu.LEFT);
        sideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        sideMenu.setShadowWidthRes(R.dimen.shadow_width);
        sideMenu.setShadowDrawable(R.drawable.shadow);
        sideMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sideMenu.setFadeDegree(0.35f);
        sideMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        sideMenu.setSlidingEnabled(false);


    }

    /**
     * Shows a custom message dialog. Status 0 hides OK, status 2 adds a NO button that only
     * dismisses, and other values show OK alone. OK always opens MainActivity and clears
     * fromPackagesDetail, whatever the status. An empty heading keeps the layout's own title text.
     */
    public void showDialog(final Activity a, String heading, String description, Integer status) {
        dialog = new Dialog(a);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_message_material);
        TextView titleText = ((TextView) dialog.findViewById(R.id.customDialog_titleText));
        if(!heading.equals("")) {

            titleText.setText(heading);
        }
        TextView text = ((TextView) dialog.findViewById(R.id.movie_name));
        text.setText(description);
        Button ok = (Button) dialog.findViewById(R.id.customDialog_okBtn);
        if (status == 0) {
            ok.setVisibility(View.GONE);
        }
        ok.setText(getResources().getString(R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();


                Intent startMain = new Intent(ShowInvoice.this,MainActivity.class);
                // The extra is read before the flag is cleared below, so MainActivity gets the
                // value the flag had when OK was tapped.
                startMain.putExtra("fromPackagesDetail", Navigator.fromPackagesDetail);
                startMain.getComponent();
                // OK returns to MainActivity, which reopens the packages. It then clears
                // fromPackagesDetail so the next back press leaves normally.
                a.startActivity(startMain);
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                Navigator.fromPackagesDetail=false;
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.customDialog_cancel);
        cancel.setVisibility(View.GONE);
        if(status==2){
            cancel.setText("NO");
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Shows the error panel on the UI thread, hides the content views and sets the message. The
     * tag chooses the action button: "10" opens Wi-Fi settings with requestCode, "101" retries the
     * load, and any other tag hides the button. Passing isRetryRequired as true also hides it.
     * Both callers in this class pass false.
     */
    public void showError(final String errorMessage, final boolean isRetryRequired, final String tag) {
        runOnUiThread(new Runnable() {
            public void run() {
                if(isRetryRequired){
                    errorActionButton.setVisibility(View.GONE);
                }
                errorView.setVisibility(View.VISIBLE);
                hideContentViews();
                errorMessageText.setText(errorMessage);
                switch (tag) {
                    case "10":
                        errorActionButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                Navigator.openWifiSettings(ShowInvoice.this, requestCode);
                            }
                        });
                        errorActionButton.setText(getResources().getString(R.string.settings_post_job));
                        break;
                    case "101":
                        errorActionButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                // The reload starts before the panel is hidden. The web view
                                // reappears only when onPageFinished fires.
                                loadInvoice();
                                hideErrorView();
                            }
                        });
                        errorActionButton.setText(getResources().getString(R.string.retry));
                        break;
                    default:
                        errorActionButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Copies the invoice fields of Navigator.currentJob into the detail views, showing "Not
     * Required" when the note is null. It then loads the job's HTML into jobDetailsWebView and
     * picks the favourite or non-favourite icon from isSaved. onPostExecute calls it after a
     * job-details reply with status 11.
     */
    public void populateJobDetails()
    {
        detailsContainer.setVisibility(View.VISIBLE);

        invoiceNumberText.setText(Navigator.currentJob.getInvoiceNumber());
        invoiceDateText.setText(Navigator.currentJob.getInvoiceDate());
        invoiceAmountText.setText(Navigator.currentJob.getInvoiceAmount());
        invoiceTaxText.setText(Navigator.currentJob.getInvoiceTax());
        invoiceStatusText.setText(Navigator.currentJob.getInvoiceStatus());
        invoiceDueText.setText(Navigator.currentJob.getInvoiceDue());
        invoiceTotalText.setText(Navigator.currentJob.getInvoiceTotal());
        invoiceNoteText.setText(Navigator.currentJob.getInvoiceNote()==null?"Not Required":Navigator.currentJob.getInvoiceNote());
        jobDetailsWebView.loadDataWithBaseURL(null, Navigator.currentJob.getDetailsHtml(), "text/html", "utf-8",null);
        if(Navigator.currentJob.isSaved())
        {
            saveIcon.setImageResource(R.drawable.favicon);
        }
        else
        {
            saveIcon.setImageResource(R.drawable.unfavicon);
        }
    }

    /**
     * Toggles the saved state: a saved job sends unSaveJob, otherwise saveJob. The icon changes
     * only when populateJobDetails runs again.
     */
    public void saveJob(View v)
    {
        if(Navigator.currentJob.isSaved())
        {
            performJobAction("unSaveJob");
        }
        else
        {
            performJobAction("saveJob");
        }
    }

    /**
     * Hands the current job's share text to apps that accept ACTION_SEND with plain text.
     */
    public void shareJob(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, Navigator.currentJob.getShareText());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }
}
