/*
 * Shows the logged-in employer's credit balances in a list filled from one background GET request,
 * and swaps the list for a shared placeholder panel with an action button when there is no data or
 * no connection. onCreate checks the session, builds the action bar and sliding menu, and starts
 * loadCredits. CreditsFetchTask shows the wait dialog, runs ApiClient off the UI thread, and in
 * onPostExecute sends status 11 to showCreditList and a server-unreachable message to
 * showRetryState. The adapter reads rows straight from the shared Navigator.creditItems list,
 * which this class only reads and clears. viewState records which placeholder is showing, and
 * onConnectivityChanged uses it to offer a retry when the connection returns.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.jobs.model.CreditItem;
import app.jobs.network.ScreenTracker;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShowCreditDetails extends Activity implements ScreenTracker.ConnectivityListener {

    RelativeLayout noDataParent;
    Button noDataButton;
    TextView noDataDescription;
    ImageView noDataImage;
    SlidingMenu slidingMenu;
    private ListView creditsList;
    private CreditAdapter adapter;
    /**
     * Which placeholder is showing: 0 means no credits were returned, 1 means no network, 2 means
     * the retry prompt; onConnectivityChanged only acts when it is not 0.
     */
    private int viewState = 0;
    private ScreenTracker connectivityMonitor;
    public static Integer count = 0;
    public static String message = "";
    String firstText = "";
    String secondText = "";
    String thirdText = "";
    String fourthText = "";
    public ArrayList<RegistrationFormData> credits = new ArrayList<RegistrationFormData>();
    Integer zero = 0;
    /**
     * Passed to openWifiSettings and matched in onActivityResult, so coming back from the settings
     * screen leads to showRetryState.
     */
    int requestCode = 100;
    String fifthText = "";
    String sixthText = "";
    String seventhText = "";
    String eighthText = "";
    String ninthText = "";
    String tenthText = "";
    Boolean flag = false;
    EditText searchInput = null;
    Bitmap logo = null;
    HashMap<Marker, Integer> markerIndex = new HashMap<Marker, Integer>();
    Marker selectedMarker = null;
    static final CharSequence[] menuOptions = {"Show Details", "Get Directions"};

    /**
     * Paints the custom action bar view blue; onCreate calls it only for one brand or when the
     * saved language is Arabic.
     */
    @SuppressLint("NewApi")
    private void setActionBarBackground() {
        (findViewById(R.id.actionBar)).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
    }

    /**
     * Does nothing when no network is reported, so the no-network placeholder stays; otherwise it
     * turns the placeholder into a retry prompt whose button reruns loadCredits.
     */
    private void showRetryState() {
        if (Navigator.isNetworkAvailable(this)) {
            viewState = 2;
            creditsList.setVisibility(View.GONE);
            noDataParent.setVisibility(View.VISIBLE);
            noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
            noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
            noDataDescription.setText(R.string.retry_if_connected);
            noDataButton.setText(getResources().getString(R.string.retry));
            noDataButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The placeholder is hidden before the request starts, so the network error
                    // that loadCredits shows if the connection dropped in the meantime stays.
                    noDataParent.setVisibility(View.GONE);
                    loadCredits();
                }

            });
        }
    }

    /**
     * With a connection, builds the query parameters and starts CreditsFetchTask, storing it in
     * Navigator.currentTask so the wait dialog's cancel listener can stop it; without one, shows
     * the network error placeholder instead.
     */
    public void loadCredits() {
        if (Navigator.isNetworkAvailable(this)) {

            // define URL parameters
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("appKey", Navigator.appKey));
            params.add(new BasicNameValuePair("appId", Navigator.appId));
            params.add(new BasicNameValuePair("rows", Navigator.pageSize));

            // initiate the API request
            String url = getResources().getString(R.string.rest_employer_getcredits);
            // Reads the user id from Navigator.session, which onCreate has already checked is not
            // null before the first call.
            params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
            try {
                Navigator.RequestParams request = new Navigator.RequestParams();
                request.method = "GET";
                request.url = url;
                request.params = params;
                request.body = null;
                // Save request for later reference
                Navigator.lastRequestUrl = url;
                // Start task
                Navigator.currentTask = new CreditsFetchTask().execute(request);

            } catch (Exception e) {
              
                // Only errors raised while building or starting the task land here; failures of
                // the request itself are handled inside doInBackground.
                Toast.makeText(getApplicationContext(),
                        R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }
        } else {
            showNetworkError();
        }
    }

    /**
     * Sets the heading and makes the left icon act as Back, then attaches a left sliding menu
     * whose swipe is disabled, so it opens only through toggle calls such as those in
     * leftMenuClick.
     */
    public void setupSlidingMenu() {
        ImageButton leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
        ImageButton rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
        TextView actionBarHeading = (TextView) findViewById(R.id.ab_heading);
        (findViewById(R.id.ab_bottom_bar)).setVisibility(View.VISIBLE);
        Navigator.tintIconForTheme(rightIcon);
        actionBarHeading.setText(getResources().getString(
                R.string.credit_detail_heading));
        leftIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowCreditDetails.this.onBackPressed();
            }
        });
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
     * Only the network-error and retry placeholders (viewState 1 or 2) react to a restored
     * connection; the empty-data placeholder (0) is left alone.
     */
    @Override
    public void onConnectivityChanged(boolean connected) {
        if (connected && noDataParent.getVisibility() == View.VISIBLE
                && viewState != 0) {
            showRetryState();
        }
    }

    /**
     * With items, a new adapter and new listeners are attached on every call; with none, the
     * empty-data placeholder shows the server message from Navigator.apiResponse and a button to
     * buy credits.
     */
    void showCreditList() {
        if (Navigator.creditItems.size() > 0) {
            noDataParent.setVisibility(View.GONE);

            adapter = new CreditAdapter(
                    this);
            creditsList = (ListView) findViewById(R.id.listOfCredits);
            creditsList.setVisibility(View.VISIBLE);
            creditsList.clearChoices();
            creditsList.setSelected(true);
            creditsList.setAdapter(adapter);
            Navigator.appContext = this;

            creditsList
                    .setOnItemClickListener(new ListView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View v,
                                                int selectedItem, long arg3) {

                            CreditItem c = Navigator.creditItems.get(selectedItem);
                            // Only rows whose credit count is exactly the string "0" open the
                            // package detail screen; taps on any other row do nothing.
                            if (c.getCredits().equals("0")) {
                                Intent intent = new Intent(
                                        ShowCreditDetails.this,
                                        ShowProductPackagesListDetail.class);
                                intent.putExtra("featureName", c.getName());
                                intent.putExtra("featureCode", c.getCode());
                                intent.putExtra("featureIcon", "");
                                startActivity(intent);
                                overridePendingTransition(
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left);
                            }
                        }

                    });
            creditsList.setOnScrollListener(new OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView arg0, int arg1) {

                }

                @Override
                public void onScroll(AbsListView arg0, int arg1, int arg2,
                                     int arg3) {

                    // Every scroll callback clears the shared idle flag; nothing in this class
                    // sets it back to true.
                    Navigator.scrollIdle = false;
                }
            });
            // Posted so the selection is applied after the list has laid out its rows with the new
            // adapter.
            creditsList.post(new Runnable() {
                @Override
                public void run() {
                    // Keep the first visible row selected
                    creditsList.setSelection(creditsList
                            .getFirstVisiblePosition());

                }
            });
        } else {
            viewState = 0;
            creditsList = (ListView) findViewById(R.id.listOfCredits);
            creditsList.setVisibility(View.GONE);
            noDataParent.setVisibility(View.VISIBLE);
            noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
            noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
            noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
            noDataDescription.setText(Navigator.apiResponse.message);
            noDataButton.setText(getResources().getString(
                    R.string.buy_creadit_heading));
            noDataButton.setTextColor(getResources()
                    .getColor(R.color.black));
            noDataButton.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    // Opens the packages list and finishes this screen, so Back from there does
                    // not return to the empty placeholder.
                    Intent intent2 = new Intent(ShowCreditDetails.this,
                            ShowPackagesList.class);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                    finish();

                }
            });
        }
        // Null check covers a call before any wait dialog exists; the loop repeats dismiss until
        // the dialog reports it is no longer showing.
        if (Navigator.waitDialog != null) {
            while (Navigator.waitDialog.isShowing()) {
                Navigator.waitDialog.dismiss();
            }
        }
    }

    /**
     * Sets viewState to 1 and shows the no-network text with a button that opens Wi-Fi settings
     * using requestCode, so returning ends in onActivityResult.
     */
    @SuppressLint("NewApi")
    public void showNetworkError() {
        viewState = 1;
        creditsList = (ListView) findViewById(R.id.listOfCredits);
        creditsList.setVisibility(View.GONE);
        noDataParent.setVisibility(View.VISIBLE);
        noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
        noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
        noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
        noDataDescription.setText(R.string.network_not_available);
        // One brand's theme needs white button text here; other brands keep the layout's color.
        if (Navigator.getBrand(this).equals("mihnati")) {
            noDataButton.setTextColor(getResources().getColor(R.color.white));
        }
        noDataButton.setText(getResources().getString(R.string.settings_post_job));
        noDataButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Navigator.openWifiSettings(ShowCreditDetails.this,
                        requestCode);
            }
        });
    }

    /**
     * The dashboard is started with CLEAR_TOP and this activity finished before the switch runs,
     * so every branch, including default, leaves this screen; the chosen menu action then runs
     * with this activity and the sliding menu.
     */
    public void leftMenuClick(View view) {

        // Start Dashboard window
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

        switch (view.getId()) {
            case R.id.showCartOption:
                Navigator.openCart(this, slidingMenu);
                break;

            case R.id.buyCreditOption:
                Navigator.openPackages(this, slidingMenu);
                break;

            case R.id.cvSearchMenuOption:
                Navigator.openSearchCv(this, slidingMenu);
                break;

            // These branches toggle the sliding menu before opening their target, unlike the
            // others.
            case R.id.showCreditDetails:
                slidingMenu.toggle();
                Navigator.openCreditDetails(this, slidingMenu);
                break;
            case R.id.showInvoices:
                slidingMenu.toggle();
                Navigator.openInvoices(this, slidingMenu);
                break;

            case R.id.myJobsMenuOption:
                Navigator.openShowJobs(this, slidingMenu);
                break;

            case R.id.postJobsMenuOption:
                Navigator.openPostJob(this, slidingMenu);
                break;

            case R.id.updateCompanyMenuOption:
                Navigator.openCompanyList(this, slidingMenu);
                break;

            case R.id.contactUsMenuOption:
                slidingMenu.toggle();
                Navigator.openFeedback(this, slidingMenu);
                break;

            case R.id.logOutMenuOption:
                Navigator.logoutToLogin(this, slidingMenu);
                break;

            default:
                // do nothing here
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares with the field, since the parameter of the same name shadows it; only the Wi-Fi
        // settings request (100) triggers a retry prompt.
        if (requestCode == this.requestCode) {
            showRetryState();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide animation used when screens are opened from here.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is very important, check if the session is alive or not
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        } else {
            setContentView(R.layout.show_creditdetails);
            noDataParent = (RelativeLayout) findViewById(R.id.noDataFound_Parent_view);
            creditsList = (ListView) findViewById(R.id.listOfCredits);
            // To show sliding menu
            setupSlidingMenu();
            connectivityMonitor = new ScreenTracker();

            loadCredits();
            // The clear runs on the UI thread right after the task is queued, so it happens before
            // onPostExecute, which also runs on that thread, can read the list.
            Navigator.creditItems.clear();

            // set action bar background for the branded build or Arabic
            if (Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
                setActionBarBackground();
            }
        }
    }

    /**
     * Unregisters the listener that onResume registered, so connectivity callbacks only reach a
     * screen in the foreground.
     */
    @Override
    protected void onPause() {
        connectivityMonitor.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The session is checked again on every resume; the connectivity listener is registered
        // only while a session exists.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        } else {
            connectivityMonitor.register(this, this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same session guard as onCreate and onResume, run each time the screen becomes visible.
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
     * Runs one credits request: onPreExecute shows a cancelable wait dialog, doInBackground calls
     * ApiClient, and onPostExecute decides between the list and the retry prompt.
     */
    protected class CreditsFetchTask extends
            AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

        public ApiResponse response;

        @Override
        protected void onPreExecute() {
            Navigator.showWaitDialog(ShowCreditDetails.this, "");
            // Cancelling the dialog closes this screen when no credit items are loaded, and
            // cancels the running task, which leads to onCancelled and skips onPostExecute.
            Navigator.waitDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    if (Navigator.creditItems.size() == 0) {
                        finish();
                        overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                    }
                    if (Navigator.currentTask != null) {
                        Navigator.currentTask.cancel(true);
                    }
                }
            });
            super.onPreExecute();
        }

        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {
            try {
                // The response is pre-filled with the server-unreachable message and status 0, so
                // if ApiClient throws, this default is returned and onPostExecute shows the retry
                // prompt; if creating ApiResponse itself throws, response stays null.
                response = new ApiResponse(ShowCreditDetails.this);
                response.message = Navigator.appContext.getResources().getString(
                        R.string.server_unreachable);
                response.status = 0;
                ApiClient client = new ApiClient();
                response = client.execute(params[0].method, params[0].url,
                        params[0].params, params[0].body);
            } catch (SocketTimeoutException e) {

            } catch (UnknownHostException e) {

            } catch (Exception e) {

            }
            // The catches are empty, so every exception ends here with the pre-filled or null
            // response.
            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // Relies on onPreExecute having created the wait dialog; the loop dismisses until it
            // is no longer showing.
            while (Navigator.waitDialog.isShowing())
                Navigator.waitDialog.dismiss();
            // Status 11 is the success case; any other response whose message differs from the
            // server-unreachable text only dismisses the dialog and leaves the screen as it is.
            if (response != null && response.status.intValue() == 11) {

                showCreditList();

            } else if (response != null && response.message.equals(Navigator.appContext
                    .getResources().getString(R.string.server_unreachable))) {
                showRetryState();
            }
            super.onPostExecute(response);
        }

        /**
         * Runs after cancel(true) instead of onPostExecute and aborts the request stored in
         * Navigator.currentRequest.
         */
        @Override
        protected void onCancelled() {
            // Shut down the running request
            Navigator.abortRequest(Navigator.currentRequest);
            super.onCancelled();
        }

    }

    /**
     * Has no list of its own: count and rows come from Navigator.creditItems at the moment the
     * list asks, and every item id is 0.
     */
    public class CreditAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CreditAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return Navigator.creditItems.size();
        }

        @Override
        public Object getItem(int position) {
            return Navigator.creditItems.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflates and caches views only for a new row; recycled rows reuse the holder stored
            // in their tag.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.show_creditdetails_listitem, null);
                // The stripe color is picked from the position's parity when a row is first
                // inflated: even positions white, odd ones light grey.
                if (position % 2 == 0)
                    rowView.setBackgroundColor(getResources().getColor(R.color.white));
                else
                    rowView.setBackgroundColor(Color.parseColor("#F5F5F5"));
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) rowView
                        .findViewById(R.id.creditName);
                viewHolder.expiryDate = (TextView) rowView
                        .findViewById(R.id.creditExpiryDate);
                viewHolder.countText1 = (TextView) rowView
                        .findViewById(R.id.creditCountText1);
                viewHolder.countText2 = (TextView) rowView
                        .findViewById(R.id.creditCountText2);
                viewHolder.applicantsParent = (RelativeLayout) rowView
                        .findViewById(R.id.jobApplicantsParent);
                viewHolder.blueCircle = (ImageView) rowView
                        .findViewById(R.id.imgView_blue_circle);

                viewHolder.name.setTypeface(Navigator.regularFont);
                viewHolder.expiryDate.setTypeface(Navigator.regularFont);
                viewHolder.countText1.setTypeface(Navigator.boldFont);
                viewHolder.countText2.setTypeface(Navigator.regularFont);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            CreditItem c = Navigator.creditItems.get(position);

            viewHolder.name.setText(c.getName());
            // Keeps only the text before the first space, so a value holding a date then a time is
            // formatted from its date part alone.
            viewHolder.expiryDate.setText(Navigator.formatDate(c.getExpiryDate()
                    .split(" ")[0], "date"));
            // An empty credit count means nothing is bought yet: the row shows a buy-now prompt on
            // an orange background.
            if (c.getCredits().equals("")) {
                viewHolder.countText1
                        .setText(getResources()
                                .getString(R.string.buy_credit_detail));
                viewHolder.countText2
                        .setText(getResources().getString(
                                R.string.now_credit_detail));
                viewHolder.applicantsParent.setBackgroundColor(getResources()
                        .getColor(R.color.orange));
            } else {
                if (Navigator.appPrefs.getString("lang", "").equals("ar")) {
                    // In Arabic, the value "UL" shows the unlimited label in smaller text with a
                    // top margin; other values are converted to Arabic numerals.
                    if (c.getCredits().equals("UL")) {
                        MarginLayoutParams marginParams = (MarginLayoutParams) viewHolder.countText1.getLayoutParams();
                        marginParams.setMargins(0, (int) getResources().getDimension(R.dimen.size10), 0, 0);
                        viewHolder.countText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
                        viewHolder.countText1.setText(getResources().getString(R.string.unlimited_mihnati_ar));
                    } else {
                        viewHolder.countText1
                                .setText(Navigator.toArabicNumerals(c.getCredits()));
                    }
                    viewHolder.countText2.setText(getResources().getString(
                            R.string.credits_credit_detail));
                    viewHolder.countText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);

                } else {
                    // Outside Arabic the credit string is shown as received, including "UL".
                    viewHolder.countText1.setText(c.getCredits());
                    viewHolder.countText2.setText(getResources().getString(
                        R.string.credits_credit_detail));
                }
                viewHolder.blueCircle.setImageDrawable(getResources().getDrawable(
                        R.drawable.blue_circle));
            }

            return rowView;

        }

        /**
         * Holds the row's child views so getView looks them up only once per inflated row.
         */
        class ViewHolder {
            TextView name;
            TextView expiryDate;
            TextView countText1;
            TextView countText2;
            RelativeLayout applicantsParent;
            ImageView blueCircle;
        }

    }
}
