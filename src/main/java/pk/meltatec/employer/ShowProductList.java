/*
 * Lists product features from the shared Navigator.productFeatures list and opens a package detail
 * screen for the tapped one, or calls a hook in post-data mode. onCreate checks the session,
 * prepares four row colours, the action bar and the error view, then loadProducts starts a
 * ProductLoadTask against the employer services API. The task either calls populateList or
 * switches the error view to a no-internet or server-problem state, whose button opens Wi-Fi
 * settings or retries. A ScreenTracker registered from onResume to onPause updates a visible error
 * view when connectivity changes.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.jobs.model.CodeLabel;

import app.jobs.network.ScreenTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShowProductList extends Activity implements
        ScreenTracker.ConnectivityListener {

    String[] featureCodes = {"featureJob", "premiumSelect", "topJobs",
            "cvSearch"};
    /**
     * Filled in onCreate with four theme colours; ProductAdapter cycles through them by row
     * position.
     */
    List<Integer> colors = new ArrayList<Integer>();

    String titleText = "";
    String subtitleText = "";
    String messageText = "";
    String jobLabel = "";

    public ArrayList<RegistrationFormData> productItems = new ArrayList<RegistrationFormData>();
    Integer position = 0;
    SlidingMenu slidingMenu;
    private ProductAdapter productAdapter;
    private ListView productList;
    private ViewGroup noDataParent;
    private TextView noDataDescription;
    private Button noDataButton;
    /**
     * Also read by onConnectivityChanged, which ignores changes while it is 0, and by
     * noDataButton's click handler to pick its action.
     */
    private int noDataState = 0; // 1=no_internet 2=server_down
    String productName = "";
    String productCode = "";
    String productIcon = "";
    String productDetails = "";
    String productFilter = "";
    String productSort = "";
    Boolean loading = false;
    EditText searchField = null;
    Bitmap mapIcon = null;
    HashMap<Marker, Integer> markerIndex = new HashMap<Marker, Integer>();
    Marker selectedMarker = null;
    /**
     * Read from the "postData" extra in onCreate; when true, a row tap calls onPostDataSelected
     * instead of opening the detail screen.
     */
    private boolean postDataMode = false;

    final static CharSequence[] menuOptions = {"Show Details", "Get Directions"};

    private ScreenTracker connectivityMonitor;

    @SuppressLint("NewApi")
    private void setupActionBarTheme() {
        findViewById(R.id.actionBar).setBackgroundDrawable(
                this.getResources().getDrawable(R.color.blue));
    }

    /**
     * Switches the error view between hidden (0), no internet (1) and server problem (2). The
     * views are looked up only on the first call, so onCreate calls this with 0 before it touches
     * noDataButton. Any other state value is stored but leaves the view unchanged.
     */
    private void updateNoDataView(int state) {
        if (noDataParent == null) {
            noDataParent = (ViewGroup) findViewById(R.id.noDataFound_Parent_view);
            noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
            noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
        }

        String brand = Navigator.getBrand(this);
        // Mihnati brand gets white button text; the check runs on every call.
        if (brand.equals("mihnati")) {
            noDataButton.setTextColor(getResources().getColor(R.color.white));
        }

        // Hide the soft keyboard shortly after the error view changes
        noDataParent.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(noDataParent.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 100);

        // Stored before the switch, so onConnectivityChanged and the button handler see the new
        // state even for values the switch ignores.
        this.noDataState = state;
        switch (state) {
            case 0:
                noDataParent.setVisibility(View.GONE);
                break;
            case 1:
                noDataDescription.setText(getString(R.string.server_unreachable_checksettings));
                noDataButton.setText(getResources().getString(R.string.settings_post_job));
                noDataParent.setVisibility(View.VISIBLE);
                break;
            case 2:
                noDataDescription.setText(getString(R.string.retry_if_connected));
                noDataButton.setText(getResources().getString(R.string.settings_post_job));
                noDataParent.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the cart screen with a forward slide; no product data is passed in the intent.
     */
    public void addToCart(View view) {
        startActivity(new Intent(getApplicationContext(), ShowCart.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onConnectivityChanged(boolean available) {
        // Connectivity changes matter only while an error is shown: regaining a connection offers
        // a retry (2), and losing it shows the settings prompt (1).
        if (noDataState == 0)
            return;
        if (available) {
            updateNoDataView(2);
        } else {
            updateNoDataView(1);
        }
    }

    /**
     * Needs Navigator.session for the user id, so it is reached only after onCreate's session
     * check. Without a network it shows state 1 and sends nothing.
     */
    public void loadProducts() {
        if (Navigator.isNetworkAvailable(this)) {
            ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("appKey", Navigator.appKey));
            paramList.add(new BasicNameValuePair("appId", Navigator.appId));
            String apiUrl = getResources().getString(
                    R.string.rest_employer_services);
            // Requires Navigator.session to be set.
            paramList.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));

            Navigator.RequestParams requestPameters = new Navigator.RequestParams();
            requestPameters.method = "GET";
            requestPameters.url = apiUrl;
            requestPameters.params = paramList;
            requestPameters.body = null;
            // The URL and the running task are kept in Navigator, so the wait dialog's cancel
            // handler can stop this task through Navigator.currentTask.
            Navigator.lastRequestUrl = apiUrl;
            Navigator.currentTask = new ProductLoadTask().execute(new Navigator.RequestParams[]{requestPameters});
        } else {
            updateNoDataView(1);
        }
    }

    // To be overridden by child classes
    protected void onPostDataSelected() {
        // Do nothing by default
    }

    void setupSubHeading() {
        TextView subheading = (TextView) findViewById(R.id.subHeading);
    }


    /**
     * Sets the heading and the back button, then attaches a sliding menu with sliding disabled;
     * leftMenuClick uses slidingMenu, so this must run first.
     */
    public void setupActionBar() {
        ImageButton backButton = (ImageButton) findViewById(R.id.ab_left_icon);
        TextView headingTextView = (TextView) findViewById(R.id.ab_heading);
        headingTextView.setText(getResources().getString(
                R.string.buy_creadit_heading));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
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
     * Returns to MainActivity, closing activities above it if it is already running, and finishes
     * this one. It then dispatches on the tapped view's id to the matching Navigator opener; ids
     * that are not listed take no further action.
     */
    public void leftMenuClick(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        switch (view.getId()) {

            case R.id.buyCreditOption:
                Navigator.openPackages(this, slidingMenu);
                break;
            case R.id.showCartOption:
                Navigator.openCart(this, slidingMenu);
                break;
            case R.id.myJobsMenuOption:
                Navigator.openShowJobs(this, slidingMenu);
                break;
            case R.id.postJobsMenuOption:
                Navigator.openPostJob(this, slidingMenu);
                break;
            case R.id.cvSearchMenuOption:
                Navigator.openSearchCv(this, slidingMenu);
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

            case R.id.showInvoices:
                slidingMenu.toggle();
                Navigator.openInvoices(this, slidingMenu);
                break;
            case R.id.showCreditDetails:
                slidingMenu.toggle();
                Navigator.openCreditDetails(this, slidingMenu);
                break;
        }
    }

    /**
     * Only page 0 creates a new adapter over Navigator.productFeatures and wires the row taps;
     * later pages just tell the existing adapter that its list changed. The adapter holds that
     * same list object, so changes to Navigator.productFeatures appear after notifyDataSetChanged.
     */
    void populateList() {

        if (Navigator.currentPage == 0) {
            ((TextView) findViewById(R.id.subHeading)).setVisibility(View.VISIBLE);
            productAdapter = new ProductAdapter(this, Navigator.productFeatures);
            productList = (ListView) findViewById(R.id.listOfProducts);

            productList.clearChoices();
            productList.setSelected(true);

            productList.setAdapter(productAdapter);
            // Stored so that ProductLoadTask can read resource strings through
            // Navigator.appContext on its background thread.
            Navigator.appContext = this;

            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (postDataMode) {
                        onPostDataSelected();
                    } else {
                        Intent productDetailIntent = new Intent(
                                ShowProductList.this,
                                ShowProductPackagesListDetail.class);

                        // The tapped feature's label, code and type go to the detail screen as
                        // featureName, featureCode and featureIcon.
                        productDetailIntent.putExtra("featureName",
                                Navigator.productFeatures.get(position).getLabel());
                        productDetailIntent.putExtra("featureCode",
                                Navigator.productFeatures.get(position).getCode());
                        productDetailIntent.putExtra("featureIcon",
                                Navigator.productFeatures.get(position).getType());
                        startActivity(productDetailIntent);

                        overridePendingTransition(R.anim.slide_in_right,
                                R.anim.slide_out_left);
                    }
                }
            });
        } else {
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
        }

        // Posted so it runs after the list has laid out the new data, selecting the first visible
        // row again so the list keeps its place.
        productList.post(new Runnable() {
            @Override
            public void run() {
                // Keep the list at its current scroll position
                productList
                        .setSelection(productList.getFirstVisiblePosition());

            }
        });

        // Dismisses the shared wait dialog, looping until it no longer reports showing.
        if (Navigator.waitDialog != null) {
            while (Navigator.waitDialog.isShowing()) {
                Navigator.waitDialog.dismiss();
            }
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
        // Without a session there is no user id for the request, so the user goes to the splash
        // screen instead.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        } else {
            // The order fixes each row's colour: row 0 blue theme, 1 red, 2 yellow, 3 orange, and
            // then the cycle repeats.
            colors.add(getResources().getColor(R.color.blue_theme));
            colors.add(getResources().getColor(R.color.red));
            colors.add(getResources().getColor(R.color.yellow));
            colors.add(getResources().getColor(R.color.orange));

            setContentView(R.layout.show_productlist);

            setupActionBar();

            connectivityMonitor = new ScreenTracker();
            // Called before setOnClickListener because this first call looks up noDataButton;
            // swapping the two lines would hit a null button.
            updateNoDataView(0);
            noDataButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State 1 sends the user to Wi-Fi settings, state 2 retries the request, and a
                    // hidden error view ignores taps.
                    switch (noDataState) {
                        case 1:
                            Navigator.openWifiSettings(ShowProductList.this, 1);
                            break;
                        case 2:
                            loadProducts();
                            break;
                        case 0:
                        default:
                            break;
                    }
                }
            });

            postDataMode = getIntent().getBooleanExtra("postData", false);
            if ( postDataMode ) {
                // Post-data mode relabels the heading; the local named View shadows the View class
                // only inside this block.
                TextView View = (TextView) findViewById(R.id.ab_heading);
                View.setText("Job Type");
            }

            loadProducts();

            setupSubHeading();

            String brand = Navigator.getBrand(this);
            if ( brand.equals("mihnati") )
                this.setupActionBarTheme();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with register in onResume, so connectivity callbacks arrive only while this
        // screen is resumed.
        connectivityMonitor.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the connectivity listener only while the session exists; otherwise the
        // activity is finishing.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        } else
            connectivityMonitor.register(this, this);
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Binds CodeLabel items to rows and reuses recycled row views through a ViewHolder kept in the
     * view tag; getItemId returns 0 for every row, so ids carry no meaning.
     */
    public class ProductAdapter extends BaseAdapter {
        ArrayList<CodeLabel> products = new ArrayList<CodeLabel>();

        public ProductAdapter(Context context, ArrayList<CodeLabel> arrayList) {
            inflater = LayoutInflater.from(context);
            products = arrayList;
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int i) {
            return products.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0L;
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public View getView(int position, View view, ViewGroup viewgroup) {
            ViewHolder holder;
            if (view == null) {
                // Inflated without a parent; a new row view gets its holder once, and recycled
                // views reuse it through getTag.
                view = inflater.inflate(R.layout.show_product_listitem, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) view
                        .findViewById(R.id.productName);
                holder.detailsView = (TextView) view
                        .findViewById(R.id.productDetails);
                holder.colorView = (TextView) view
                        .findViewById(R.id.productItemColor);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            CodeLabel product = products.get(position);
            holder.nameView.setText(product.getLabel());
            // Item text is parsed as HTML, so markup in the service text is rendered in the row.
            holder.detailsView.setText(Html.fromHtml(product.getText()));
            // Cycles through the colours by position: with four colours, row 5 gives 5 % 4 = 1,
            // red, and row 8 gives 0, blue theme.
            holder.colorView.setBackgroundColor(colors.get(position
                    % colors.size()));

            return view;
        }

        class ViewHolder {
            TextView nameView;
            TextView detailsView;
            TextView colorView;

        }

        private LayoutInflater inflater;

    }

    /**
     * Runs one API request off the main thread. onPreExecute shows a cancellable wait dialog,
     * doInBackground calls ApiClient, and onPostExecute chooses between binding the list and
     * showing the error view.
     */
    protected class ProductLoadTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

        public ApiResponse response;
        private Dialog progressDialog;

        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {
            // setup the request to REST API
            try {

                // A fallback response with status 0 and the server-unreachable message is built
                // first, so an exception from ApiClient still returns a response object.
                response = new ApiResponse(ShowProductList.this);
                response.message = Navigator.appContext.getResources().getString(
                        R.string.server_unreachable);
                response.status = 0;
                return new ApiClient().execute(params[0].method, params[0].url,
                        params[0].params, params[0].body);
            } catch (final Exception ex) {

                return response;
            }
        }

        @Override
        protected void onPostExecute(final ApiResponse response) {
            // dismiss the progress dialog after receiving data from API
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // Status 11 counts as success, but the list is bound only when the response came from
            // the "services" API and the shared feature list is non-empty; otherwise the screen
            // stays as it is. A null response takes the error branch.
            if (response != null && response.status.intValue() == 11) {
                if (response.apiName.equals("services")) {
                    if (Navigator.productFeatures.size() > 0) {
                        populateList();
                    }
                }
            } else {
                // On failure, no network shows state 1. Otherwise state 2 shows the shared
                // Navigator.apiResponse message, unless that message is the generic
                // server-unreachable text, which is replaced by the retry hint.
                if (!Navigator.isNetworkAvailable(getApplicationContext())) {
                    updateNoDataView(1);
                } else {
                    if (!Navigator.apiResponse.message.equals(getString(R.string.server_unreachable))) {
                        updateNoDataView(2);
                        noDataDescription.setText(Navigator.apiResponse.message);
                    } else {
                        updateNoDataView(2);
                        noDataDescription
                                .setText(getString(R.string.retry_if_connected));
                    }
                }
            }
            super.onPostExecute(response);
        }

        @Override
        protected void onCancelled() {
            // Cancelling also shuts down the shared Navigator.httpClient.
            Navigator.shutdownClient(Navigator.httpClient);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // Hides any earlier error before the new request starts.
            updateNoDataView(0);
            progressDialog = Navigator.showWaitDialog(ShowProductList.this, "");
            // Backing out of the wait dialog cancels the running task and leaves this screen with
            // a reverse slide.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (Navigator.currentTask != null)
                        Navigator.currentTask.cancel(true);
                    ShowProductList.this.finish();
                    overridePendingTransition(R.anim.slide_in_left,
                            R.anim.slide_out_right);
                }
            });
            super.onPreExecute();
        }
    }
}
