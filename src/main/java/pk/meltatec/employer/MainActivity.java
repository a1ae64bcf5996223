/*
 * Runs the employer dashboard. onCreate checks that Navigator.session exists and builds the screen
 * in setupScreen, which then shows either the first-time panel or the dashboard through
 * refreshDashboard; the dashboard fills the profile card, the CV bar chart and the job list. Job
 * rows come from JobsAdapter, which reads Navigator.session.jobs directly, and row buttons open
 * other screens or raise custom dialogs whose choice sits in static fields such as currentDialog,
 * selectedJobIndex and dialogAction. Every network call here (job paging, copy, deactivate, photo
 * upload) runs through ApiTask, whose onPostExecute routes the result by
 * Navigator.apiResponse.apiName. A LocationBindThread binds a location service after a delay, and
 * the service handler unbinds and schedules a rebind a minute later. Sliding-menu taps are stored
 * by leftMenuClick and carried out by MenuCloseListener once the menu has closed.
 */
package pk.meltatec.employer;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.facebook.login.LoginManager;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.jobs.model.AmountEntry;
import app.jobs.model.Company;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.widgets.EndlessScrollListener;
import pk.ixrerix.widgets.SlidingMenuFragmentNew;
import pk.meltatec.employer.registeration.CNICActivity;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements OnChartValueSelectedListener {
    /**
     * Holds the dialog that the most recent show*Dialog method built; each of the four dialog
     * builders replaces it. Click handlers and ApiTask's copyjob branch dismiss whatever it points
     * to at that moment.
     */
    public static Dialog currentDialog;
    /**
     * Current profile picture URL. It is refreshed from the session in setupScreen,
     * refreshDashboard and after a photo upload, and ApiTask's cancel handler reloads it when an
     * upload is abandoned.
     */
    static String profilePictureUrl;
    /**
     * This is set by showConfirmDialog and read later by its OK handler and by ApiTask after
     * "deactivatejob". It must still index Navigator.session.jobs when the request returns.
     */
    public static Integer selectedJobIndex = 0;
    /**
     * Action chosen by showConfirmDialog and compared in its OK handler with "edit", "filter" and
     * "status". It must stay unchanged between showing the dialog and the tap.
     */
    public static String dialogAction = "";
    private static String logTag = MainActivity.class.getName();
    /**
     * Time LocationBindThread sleeps before binding. It is 1 ms for the first bind; the service
     * handler then sets it to 60000 so each later rebind waits one minute. Because it is static, a
     * new instance of this activity keeps the longer delay.
     */
    public static long serviceDelayMs = 1L;
    // Maps sets it to 1 when it opens; nothing here reads it
    public static Long refreshFlag = 0L;
    /**
     * Static flag shared by all instances, true from onServiceConnected until an unbind or
     * disconnect. The bind thread binds only while it is false, and the handler and onDestroy
     * unbind only while it is true.
     */
    private static Boolean serviceBound = false;
    /**
     * True while the promo view is attached to mainLayout; onBackPressed then removes the promo
     * instead of doing its normal back handling.
     */
    private boolean promoShowing;
    private View promoView;
    /**
     * The "isFrom" extra from the latest handleIntent call, or an empty string when absent. The
     * value "languageScreen" together with a changed language makes handleIntent rebuild the
     * screen.
     */
    private String fromScreen;
    SlidingMenuFragmentNew drawerFragment;
    ImageView rightIcon;
    private ImageView editProfileButton;
    boolean resumed;
    RelativeLayout dashboardLayout;
    /**
     * Only the paging request from loadMyJobs is stored here, so the endless-scroll listener does
     * not start a second page load while one runs. ApiTask.isDone resets it to null once the task
     * has finished or was cancelled.
     */
    private ApiTask jobsTask;
    JobsAdapter jobsAdapter;
    ListView jobsList;
    RelativeLayout jobsButtonContainer;
    View actionBar;
    Button unViewedCvsButton;
    Button newCvsTodayButton;
    Button newCvsSinceLoginButton;
    private ImageView showHideGraphButton;
    private SharedPreferences preferences;
    private ImageView companyStatusIcon;
    private boolean fromPackagesDetail;
    private FirebaseAnalytics analytics;
    AsyncTask<Void, Void, Void> currentTask;
    BarChart chart;
    SeekBar seekBarOne;
    SeekBar seekBarTwo;
    Typeface typeface;
    SlidingMenu slidingMenu;
    TextView seeMoreText;
    TextView profileName;
    private Handler serviceHandler;
    TextView profileDesignation;
    LocationService.LocalBinder locationBinder;
    TextView profilePhone;
    private LocationService locationService;
    private boolean pendingAnnounce;
    TextView profileEmail;
    TextView profileLocation;
    ImageView profilePic;
    private View noDataView;
    ImageView logo;
    private TextView noDataMessage;
    TextView postAJobs;
    private Button noDataAction;
    TextView jobPostFirstTime;
    private String versionName;
    private ViewGroup mainLayout;
    /**
     * Which stats list the chart shows: "viewed", "newCvsToday" or "newSinceLogin". updateChart
     * and onValueSelected both branch on it, so it must match the data drawn when a bar is tapped.
     */
    String graphType = "viewed";
    private int pictureRequestCode = 101;
    String[] monthNames = new String[]{"Jan", "Feb", "Mar",
            "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    String jobFilter = "";
    Integer pageIndex = 0;
    String jobType = "";
    String jobStatus = "";
    protected String userPictureName = "user_picture.jpg";
    TextView headingText = null;
    RelativeLayout firstTimeLayout = null;
    /**
     * First bind thread, started in onCreate. The service handler replaces it on each rebind, and
     * onDestroy interrupts whichever instance the field holds at that time.
     */
    LocationBindThread locationThread = new LocationBindThread();
    Long lastJobId = null;
    Boolean sessionFlag = true;
    int pendingCount = 0;
    String lang = "";
    protected int front = 1, back = 2;
    protected String pictureType = "image";
    /**
     * Absolute path of the file the camera is told to write to. openCamera sets it and
     * onActivityResult reads it for the camera request code.
     */
    private String photoPath = "";
    private String lastSelection = "0";
    Integer selectedSection = 0;
    private String pendingMessage = "";
    ArrayList<String> jobsTaskList = new ArrayList<>();
    HashMap<String, Long> jobsMap = new HashMap<>();
    ArrayList<String> applicantIds = new ArrayList<>();
    HashMap<String, Long> applicantTimes = new HashMap<>();
    private boolean menuOpen = false;
    private boolean menuShown = false;
    protected int firstVisibleItem = 0, visibleItemCount = 0;
    /**
     * Used for every bind and unbind of the location service. A successful bind registers
     * serviceHandler with the binder, which starts the unbind-and-rebind cycle driven by message
     * 111.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinderService) {
            Log.e("synchronized", "userInfoPrefs - Entering onServiceConnected");
            // notify() may only be called while holding the object's monitor, hence the
            // synchronized block. Once the service is connected it wakes one thread waiting on
            // Navigator.customerPrefs, if there is one.
            synchronized (Navigator.customerPrefs) {
                Navigator.customerPrefs.notify();

            }
            Log.e("synchronized", "userInfoPrefs - Exiting onServiceConnected");

            // The cast succeeds only when the service returns a LocationService.LocalBinder. The
            // handler is registered under 111, the same what value serviceHandler acts on.
            locationBinder = (LocationService.LocalBinder) iBinderService;
            locationBinder.registerHandler(serviceHandler, 111);
            locationService = locationBinder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this only when the connection is lost unexpectedly, not after
            // unbindService. Clearing the flag lets the next LocationBindThread run bind again.
            serviceBound = false;
        }
    };
    MenuCloseListener menuCloseListener = new MenuCloseListener();
    String copyJobTitle = "";
    String copyJobId = "";

    /**
     * Without a session the activity hands off to the splash screen and finishes, so none of the
     * setup runs with Navigator.session null. Otherwise it builds the screen, starts the first
     * bind thread (sleeping serviceDelayMs, 1 ms at first) and records the fromPackagesDetail
     * extra.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        } else {
            slidingMenu = new SlidingMenu(this);
            setupScreen(true);
            locationThread.start();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("fromPackagesDetail")) {
                this.fromPackagesDetail = getIntent().getExtras().getBoolean("fromPackagesDetail");
            }
        }
    }

    /**
     * This activity can receive new intents while it is alive, and each one goes through
     * handleIntent. That call may open another screen, refresh the dashboard or rebuild the screen
     * after a language change.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only pendingAnnounce is written to the saved state; the screen itself is rebuilt from
        // Navigator.session on create.
        savedInstanceState.putBoolean("pendingAnnounce", this.pendingAnnounce);
    }


    /**
     * Builds the whole screen and can run again: handleIntent calls it after a language change,
     * which re-inflates main_view and looks every view up anew. Before inflating, it settles the
     * update-prompt counter and the language default. After inflating, it wires views, the graph
     * toggle, the profile picture, the sliding menu, the service handler and the dashboard. Last
     * come the post-job shortcut, the theme, the promo and the photo click.
     */
    private void setupScreen(boolean skipActionbar) {

        this.lang = Navigator.appPrefs.getString("lang", "");
        PackageInfo pinfo = null;
        try {
            pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        versionName = pinfo.versionName;

        // When push registration is recorded but not yet synced, onPushRegistered runs; its body
        // in this class is empty.
        if (Navigator.appPrefs.contains("push_registered")) {

            if (!Navigator.appPrefs.contains("push_synced")) {
                onPushRegistered();
            } else {
                if (Navigator.appPrefs.contains("version")) {
                    Navigator.appPrefs.getString("version", "").equalsIgnoreCase(versionName);
                }
            }

        }

        // Update prompt counting uses the version code stored under appversion_code and the
        // dialogcancel_count counter. A stored code equal to this build resets the counter to 0. A
        // newer stored code prompts when the counter is 0 or at least 4 and sets it to 1;
        // otherwise the counter only grows. Trace with a newer code and counter 0: run one prompts
        // (1), runs two to four count 2, 3, 4, run five prompts again. Pressing Later adds one, so
        // the next prompt comes one run sooner.
        if (Navigator.appPrefs.getInt("appversion_code", 0) == this.getVersionCode()) {

            Navigator.appPrefs.edit().putInt("dialogcancel_count", 0).commit();

        } else if (Navigator.appPrefs.getInt("appversion_code", 0) > this.getVersionCode() && Navigator.appPrefs.getInt("dialogcancel_count", 0) >= 4) {

            this.showUpdateDialog(this, getResources().getString(R.string.update_available), Navigator.appPrefs.getString("app_install_msg", ""), 2, 1);
            Navigator.appPrefs.edit().putInt("dialogcancel_count", 1).commit();
        } else if (Navigator.appPrefs.getInt("appversion_code", 0) > this.getVersionCode() && Navigator.appPrefs.getInt("dialogcancel_count", 0) == 0) {

            this.showUpdateDialog(this, getResources().getString(R.string.update_available), Navigator.appPrefs.getString("app_install_msg", ""), 2, 1);
            Navigator.appPrefs.edit().putInt("dialogcancel_count", Navigator.appPrefs.getInt("dialogcancel_count", 0) + 1).commit();

        } else {

            Navigator.appPrefs.edit().putInt("dialogcancel_count", Navigator.appPrefs.getInt("dialogcancel_count", 0) + 1).commit();
        }

        // An empty lang preference means no language has been chosen yet, and
        // Navigator.languageCode then defaults to "en".
        if (Navigator.appPrefs.getString("lang", "").equals("")) {

            Navigator.languageCode = "en";
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // All view lookups below depend on this inflate. On a rebuild it replaces the previous
        // views, which is why every view field is reassigned afterwards.
        this.setContentView(R.layout.main_view);
        analytics = FirebaseAnalytics.getInstance(this);
        this.mainLayout = (ViewGroup) this.findViewById(R.id.mainLayout);
        this.postAJobs = (TextView) this.findViewById(R.id.post_a_jobs);

        this.logo = (ImageView) this.findViewById(R.id.imageView_logo);
        this.editProfileButton = (ImageView) this.findViewById(R.id.profile_edit);
        this.jobsList = (ListView) this.findViewById(R.id.listOfJobs);
        this.profilePic = (ImageView) this.findViewById(R.id.profile_pic);
        this.noDataView = this.findViewById(R.id.errorMessage);
        this.noDataMessage = (TextView) this.noDataView.findViewById(R.id.tv_noDataFound_description);
        this.noDataAction = (Button) this.noDataView.findViewById(R.id.btn_noDataFound_action);
        // The no-data panel's action button stays hidden; only its message is used, set to the
        // no-jobs text just below.
        this.noDataAction.setVisibility(View.GONE);


        this.jobsButtonContainer = (RelativeLayout) this.findViewById(R.id.rl_jobsButtonContainer);
        this.actionBar = this.findViewById(R.id.actionBar);

        this.noDataMessage.setText(getResources().getString(R.string.no_jobs_found));
        RelativeLayout g = (RelativeLayout) findViewById(R.id.graphParent);
        LinearLayout graphLayout = (LinearLayout) findViewById(R.id.graph_Layout);
        this.unViewedCvsButton = (Button) findViewById(R.id.unViewedCvs);
        this.newCvsTodayButton = (Button) findViewById(R.id.newCvsToday);
        this.newCvsSinceLoginButton = (Button) findViewById(R.id.newCvsSinceLogin);

        checkCnicStatus();

        this.showHideGraphButton = (ImageView) this.findViewById(R.id.showHideGraphBtn);
        // graphParent is first made visible, then the show_graph preference (default true)
        // decides. The arrow points up when the graph is open and down when it is closed, and the
        // toggle is hidden entirely when there are no jobs.
        if (!g.isShown()) {

            g.setVisibility(View.VISIBLE);
        }
        if (Navigator.appPrefs.getBoolean("show_graph", true)) {

            g.setVisibility(View.VISIBLE);
            this.showHideGraphButton.setVisibility(View.VISIBLE);
            this.showHideGraphButton.setImageResource(R.drawable.up_arrow_dashboard);

        } else {

            g.setVisibility(View.GONE);
            this.showHideGraphButton.setVisibility(View.VISIBLE);
            this.showHideGraphButton.setImageResource(R.drawable.down_arrow_dashboard);
        }

        if (Navigator.session.jobs.size() < 1) {
            showHideGraphButton.setVisibility(View.GONE);
        }

        this.seeMoreText = (TextView) this.findViewById(R.id.seeMore);


        // The picture URL is kept for later reloads, while the image shown now comes from
        // getImageUrl. With an empty image URL the view stays blank after the reset.
        profilePictureUrl = Navigator.session.profile.getPictureUrl();
        String mediaUrl = Navigator.session.profile.getImageUrl();
        this.profilePic.setImageBitmap(null);
        // leftMenuClick returns early for a view tagged "rounded", as it does for
        // "profile_pic_leftmenu".
        this.profilePic.setTag("rounded");
        if (!mediaUrl.equals("")) {

            Navigator.loadImage(mediaUrl, this.profilePic);
        }

        // ApiTask and the dialogs read resources and the brand through Navigator.appContext, so it
        // must point at this activity before any of them run.
        Navigator.appContext = this;

        // Logs the hash of the app's signing certificate
        try {

            PackageInfo info;

            info = getPackageManager().getPackageInfo("pk.meltatec.employer", PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {

                MessageDigest md;

                // In Java, "SHA" names SHA-1. The digest of each signing certificate is
                // Base64-encoded and only logged; a missing package or algorithm is ignored and
                // setup carries on.
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                String keyhash = Base64.encodeToString(md.digest(), Base64.DEFAULT);

                Log.i("KeyHash:", keyhash);
            }

        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        this.setupSlidingMenu();

        Log.e("synchronized", "userInfoPrefs - onCreate MainActivity");

        // Handles messages from the bound service. On what 111 while bound, it unbinds, raises
        // serviceDelayMs to 60000, interrupts a bind thread that is still alive and starts a new
        // one. The service is therefore bound again about a minute later if the network is
        // available then. Any other message is ignored.
        this.serviceHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 111 && serviceBound && serviceConnection != null) {

                    unbindService(serviceConnection);
                    serviceBound = false;
                    serviceDelayMs = 60000L;

                    if (locationThread.isAlive()) {

                        locationThread.interrupt();
                    }

                    // A finished Thread cannot be started again, so each rebind needs a fresh
                    // LocationBindThread.
                    locationThread = new LocationBindThread();
                    locationThread.start();
                }
            }
        };

        // Until Navigator.dashboardShown is set, the first-time panel is shown through
        // refreshDashboard(true). After that, a new instance goes straight to the dashboard
        // through refreshDashboard(false).
        if (Navigator.dashboardShown) {
            this.refreshDashboard(false);
        } else {
            this.refreshDashboard(true);
            Navigator.dashboardShown = true;
        }

        Intent intent = getIntent();
        // The showPostJob extra opens the post-job form with empty jobID and jobIndex, the same
        // pair showPostJob(View) sends. The extra is removed so a later read of this intent does
        // not open the form again.
        if (intent != null && intent.getBooleanExtra("showPostJob", false)) {
            intent.removeExtra("showPostJob");
            intent = new Intent(MainActivity.this, PostJobStepOneActivity.class);
            intent.putExtra("jobID", "");
            intent.putExtra("jobIndex", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }

        // The default shared preferences hold the promo counter, separately from
        // Navigator.appPrefs.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The alternate brand, or Arabic, gets the blue theme colours. The views that
        // applyMihnatiTheme recolours must already have been found above.
        if (Navigator.getBrand(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
            applyMihnatiTheme();
        }

        if (!skipActionbar) {
            handleIntent(getIntent());
        }

        ArrayList<AmountEntry> promotions = Navigator.promoMessages;
        // On create the promo shows only when promotions exist and the counter is still 0;
        // showPromoDialog then sets the counter to 1.
        if (promotions != null && promotions.size() > 0 && preferences.getInt("promoDialogCount", 0) == 0) {

            showPromoDialog();
        }


        setupPhotoClick();
    }

    /**
     * Offers the gallery and, on devices with a camera, the camera as the photo source. The camera
     * choice checks the CAMERA permission first; when it is missing, the permission is requested
     * with code 1 and onRequestPermissionsResult opens the camera once it is granted. Both sources
     * end in onActivityResult, which uploads the picture.
     */
    private void showPhotoDialog(String type, int requestCode) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle(getString(R.string.upload_photo));
        alertDialog.setMessage(getString(R.string.how_to_set_your_photo));
        alertDialog.setPositiveButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openGallery();
            }
        });

        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            alertDialog.setNegativeButton(getString(R.string.camera), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    int cameraPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]
                                {Manifest.permission.CAMERA}, 1);
                    } else {
                        openCamera();
                    }
                }
            });
        }
        alertDialog.show();
    }

    /**
     * Opens CnicVerificationActivity with checkStatusAndReturn whenever the stored status is
     * missing, "invalid" or "valid". Trace: a missing value makes the first check read the default
     * "invalid" and match. "valid" matches the second check. A value such as "verified" fails
     * both, so nothing opens.
     */
    private void checkCnicStatus() {
        if (Navigator.customerPrefs.getString("cnicVerificationStatus", "invalid").equals("invalid") ||
                Navigator.customerPrefs.getString("cnicVerificationStatus", "valid").equals("valid")) {
            Intent cnicIntent = new Intent(this, CnicVerificationActivity.class);
            cnicIntent.putExtra("checkStatusAndReturn", true);
            startActivity(cnicIntent);
            Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);
        }
    }

    /**
     * Maps openActivityType, ignoring case, to the cash-invoice, add-balance or invoice-list
     * screen. "fromCreditCard" and unknown values open nothing, and an absent extra gives an empty
     * type that matches none of them.
     */
    private void handleOpenActivity(Intent intent) {

        if (intent.getExtras() != null) {
            String openActivityType = "";
            if (intent.hasExtra("openActivityType")) {
                openActivityType = intent.getStringExtra("openActivityType");
            }

            if (openActivityType.equalsIgnoreCase("openCashInvoice")) {
                Intent intent1 = new Intent(MainActivity.this, CashInvoicesActivity.class);
                startActivity(intent1);
            } else if (openActivityType.equalsIgnoreCase("openAddBalance")) {
                Intent intent1 = new Intent(MainActivity.this, AddBalanceActivity.class);
                startActivity(intent1);
            } else if (openActivityType.equalsIgnoreCase("fromCreditCard")) {

            } else if (openActivityType.equalsIgnoreCase("openShowInvoices")) {
                Intent intent1 = new Intent(MainActivity.this, ShowInvoiceList.class);
                startActivity(intent1);
            }
        }

    }

    /**
     * Creates a temporary image file through PictureFileCreator and keeps its path in photoPath
     * for onActivityResult. Below API 24 the camera gets a file URI. From 24 on it gets a content
     * URI from the FileProvider with authority package name plus ".provider", because passing file
     * URIs to other apps throws there. When no app can capture images, a toast is shown and
     * nothing starts.
     */
    private void openCamera() {

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File output = null;
        if (pictureType.contains("image")) {

            output = new PictureFileCreator().createImageFile(this, "tempFile").getAbsoluteFile();
            photoPath = output.getAbsolutePath();
        }
        if (Build.VERSION.SDK_INT < 24) {
            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));

        } else {

            // Turning the file into a URI path and back yields the same file, which is then mapped
            // to a content URI.
            String audioFilePath = Uri.fromFile(output).getPath();
            File newFile = new File(audioFilePath);
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", newFile);
            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, contentUri);

        }
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, Navigator.cameraRequestCode);
        } else {

            Toast.makeText(this, R.string.no_application_found_to_capture_image, Toast.LENGTH_SHORT).show();
        }
    }

    private void openGallery() {

        Intent cameraIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        cameraIntent.setType("image/*");
        cameraIntent.putExtra("image-data", true);

        startActivityForResult(cameraIntent, Navigator.galleryRequestCode);
    }

    /**
     * Recolours the job button bar, the post-a-job text, the edit-profile button, the action bar
     * and the three graph-type buttons. It must run after setupScreen has looked these views up,
     * or they are null.
     */
    private void applyMihnatiTheme() {

        this.jobsButtonContainer.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
        this.postAJobs.setTextColor(getResources().getColor(R.color.white));
        this.editProfileButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_transparentbg_to_orangebg));
        this.actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
        this.unViewedCvsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_graytoblue));
        this.newCvsTodayButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_graytoblue));
        this.newCvsSinceLoginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_graytoblue));
    }

    /**
     * Resets the counter to 0 when it is missing or at 5 or more, then shows the promo only when
     * the counter is 0, setting it to 1. This class only ever writes 0 or 1, so after one showing
     * later calls add nothing. The view is filled from the first entry of Navigator.promoMessages:
     * label as heading, name as subheading, note as text and amount as the image URL. That list
     * must therefore not be empty.
     */
    private void showPromoDialog() {

        if (!preferences.contains("promoDialogCount") || preferences.getInt("promoDialogCount", 0) >= 5) {

            preferences.edit().putInt("promoDialogCount", 0).commit();
        }

        if (preferences.getInt("promoDialogCount", 0) == 0) {
            preferences.edit().putInt("promoDialogCount", 1).commit();
            this.promoView = getLayoutInflater().inflate(R.layout.promo_dialog_layout, mainLayout, false);
            TextView tvHeading = (TextView) promoView.findViewById(R.id.tv_heading);
            tvHeading.setText(Navigator.promoMessages.get(0).getLabel());

            TextView tvSubHeading = (TextView) promoView.findViewById(R.id.tv_sub_heading);
            tvSubHeading.setText(Navigator.promoMessages.get(0).getName());

            TextView tvPromo = (TextView) promoView.findViewById(R.id.tv_promo);
            tvPromo.setText(Navigator.promoMessages.get(0).getNote());

            // The promo is added as the last child of mainLayout instead of in a Dialog, which is
            // why back and the buttons remove it with removeView.
            mainLayout.addView(promoView);
            ImageView iv = (ImageView) promoView.findViewById(R.id.iv_promotion);
            Navigator.loadRoundedImage(Navigator.promoMessages.get(0).getAmount(), iv, 0);

            // These lookups search the whole activity and find the promo's views, because the
            // promo is already attached.
            View btn = findViewById(R.id.btn_lets_go);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The promo is removed 200 ms after the tap while the post-job screen starts;
                    // a failure to remove it is ignored.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                promoShowing = false;
                                MainActivity.this.mainLayout.removeView(MainActivity.this.promoView);
                            } catch (Exception e) {

                            }
                        }
                    }, 200L);

                    startActivity(new Intent(MainActivity.this, PostJobStepOneActivity.class));
                }
            });

            ImageView removeFromView = (ImageView) findViewById(R.id.iv_remove_promo_layout);
            removeFromView.setVisibility(View.GONE);
            removeFromView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promoShowing = false;
                    MainActivity.this.mainLayout.removeView(MainActivity.this.promoView);

                }
            });

            // Set last, once the view and its listeners exist, so onBackPressed only sees true
            // when there is a promo view to remove.
            promoShowing = true;
        }
    }


    private void setupPhotoClick() {

        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPhotoDialog("image", 0);
            }
        });
    }

    /**
     * Requests one page of the user's jobs with a GET: start is the offset passed in and rows is
     * Navigator.pageSize. For example, with 20 jobs held, the scroll listener passes "20". The
     * task is kept both in jobsTask and in Navigator.currentTask, and its result is handled in
     * ApiTask's "jobs" branch.
     */
    public void loadMyJobs(String from) {

        ArrayList<NameValuePair> nhp_l = new ArrayList<NameValuePair>();

        nhp_l.add(new BasicNameValuePair("appKey", Navigator.appKey));
        nhp_l.add(new BasicNameValuePair("appId", Navigator.appId));
        nhp_l.add(new BasicNameValuePair("start", from));
        nhp_l.add(new BasicNameValuePair("rows", Navigator.pageSize));
        String operationUrl = getResources().getString(R.string.rest_employer_get_my_jobs);

        nhp_l.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));

        Navigator.RequestParams params = null;
        try {

            params = new Navigator.RequestParams();
            params.method = "GET";
            params.url = operationUrl;
            params.params = nhp_l;
            params.body = null;

            // lastRequestUrl tells the ApiTask cancel handler which request was running.
            Navigator.lastRequestUrl = operationUrl;
            jobsTask = new ApiTask();
            Navigator.currentTask = jobsTask;
            jobsTask.execute(params);
        } catch (Exception ex) {
            Toast.makeText(this.getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts a copy request for one job: the job id and the new title go in a JSON body, and the
     * app and user keys go as parameters. Without a network it only shows a toast. The task is not
     * stored in jobsTask, so it does not hold back paging. On success ApiTask's "copyjob" branch
     * closes the copy dialog.
     */
    public void copyJob(String jid, String jobTitle) {
        if (Navigator.isNetworkAvailable(this)) {
            ArrayList<NameValuePair> nhp_l = new ArrayList<NameValuePair>();

            nhp_l.add(new BasicNameValuePair("appKey", Navigator.appKey));
            nhp_l.add(new BasicNameValuePair("appId", Navigator.appId));
            nhp_l.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));

            String operationUrl = this.getResources().getString(R.string.rest_employer_copy_job);

            JSONObject postParameters = new JSONObject();

            try {
                postParameters.put("jid", jid);
                postParameters.put("jobTitle", jobTitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Navigator.RequestParams params = null;

            try {
                params = new Navigator.RequestParams();
                params.method = "POST";
                params.url = operationUrl;
                params.params = nhp_l;
                params.body = postParameters;

                Navigator.currentTask = new ApiTask().execute(params);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns this build's versionCode, or 0 when the package lookup fails. setupScreen compares
     * it with the stored appversion_code.
     */
    public Integer getVersionCode() {
        Integer pInfoVersion = 0;
        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            pInfoVersion = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return pInfoVersion;
    }

    /**
     * Rebuilds the bar data for graphType from the matching Navigator stats list. Each stats entry
     * becomes a bar whose x index is its list position, which is what lets onValueSelected find
     * the entry again through getXIndex. The viewed graph draws two series per entry, viewed
     * (note) and unviewed (name). The two new-CV graphs draw one series from name. All x labels
     * are empty strings. An unknown graphType leaves the chart's current data as it is.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void updateChart() {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> entries1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> entries2 = new ArrayList<BarEntry>();
        BarData data = null;

        if (graphType.equals("viewed")) {

            for (int i = 0; i < Navigator.viewedCvsStats.size(); i++) {


                Float val1 = Float.parseFloat(Navigator.viewedCvsStats.get(i).getAmount());
                float val2 = Float.parseFloat(Navigator.viewedCvsStats.get(i).getNote());
                float val3 = Float.parseFloat(Navigator.viewedCvsStats.get(i).getName());

                // Example: an entry with note "12" and name "5" gives a viewed bar of 12 and an
                // unviewed bar of 5, both at x index i.
                entries1.add(new BarEntry(val2, i));
                entries2.add(new BarEntry(val3, i));
                xVals.add("");
            }


            DataSet<BarEntry> set1 = new BarDataSet(entries1, getResources().getString(R.string.viewed));
            // Viewed bars are green and unviewed bars blue; the single new-CV series reuses the
            // same blue.
            set1.setColor(Color.rgb(79, 201, 88));


            DataSet<BarEntry> set2 = new BarDataSet(entries2, getResources().getString(R.string.unviewed));
            set2.setColor(Color.rgb(44, 105, 230));

            ArrayList dataSets = new ArrayList<>();
            dataSets.add(set1);
            dataSets.add(set2);

            data = new BarData(xVals, dataSets);

        } else {
            if (graphType.equals("newCvsToday")) {

                for (int i = 0; i < Navigator.newCvsTodayStats.size(); i++) {
                    // Entries with an empty amount are skipped but i still advances, so the bars
                    // that are kept retain their list positions as x indexes.
                    if (!Navigator.newCvsTodayStats.get(i).getAmount().equals("")) {
                        Float val1 = Float.parseFloat(Navigator.newCvsTodayStats.get(i).getAmount());
                        float val2 = Float.parseFloat(Navigator.newCvsTodayStats.get(i).getName());

                        entries1.add(new BarEntry(val2, i));
                        xVals.add("");
                    }
                }


                DataSet<BarEntry> set1 = new BarDataSet(entries1, getResources().getString(R.string.new_cvs_mihnati));
                set1.setColor(Color.rgb(44, 105, 230));

                ArrayList dataSets = new ArrayList<>();
                dataSets.add(set1);
                data = new BarData(xVals, dataSets);
            } else {
                if (graphType.equals("newSinceLogin")) {

                    for (int i = 0; i < Navigator.newCvsSinceLoginStats.size(); i++) {
                        if (!Navigator.newCvsSinceLoginStats.get(i).getAmount().equals("")) {
                            Float val1 = Float.parseFloat(Navigator.newCvsSinceLoginStats.get(i).getAmount());
                            float val2 = Float.parseFloat(Navigator.newCvsSinceLoginStats.get(i).getName());

                            entries1.add(new BarEntry(val2, i));
                            xVals.add("");
                        }
                    }


                    DataSet<BarEntry> set1 = new BarDataSet(entries1, getResources().getString(R.string.new_cvs_mihnati));
                    set1.setColor(Color.rgb(44, 105, 230));

                    ArrayList dataSets = new ArrayList<>();
                    dataSets.add(set1);
                    data = new BarData(xVals, dataSets);
                }
            }
        }

        if (data != null) {
            // Group space sets the gap between bar groups, and invalidate redraws the chart with
            // the new data.
            data.setGroupSpace(80f);
            chart.setData(data);
            chart.invalidate();
        }

    }

    /**
     * Acts on an intent delivered to this activity. An openActivityType extra or the showPostJob
     * flag opens that screen and stops there. Otherwise it refreshes the dashboard and rebuilds
     * everything after a language change. It then checks the result flags in a fixed order:
     * fromPackagesDetail, jobPosted, draftUpdated, jobUpdated. Only the first true flag is
     * handled; when none is set, the promo may show.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void handleIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            if (intent.hasExtra("openActivityType")) {
                handleOpenActivity(intent);
                return;
            } else if (intent.getBooleanExtra("showPostJob", false)) {

                intent.removeExtra("showPostJob");
                intent = new Intent(MainActivity.this, PostJobStepOneActivity.class);
                intent.putExtra("jobID", "");
                intent.putExtra("jobIndex", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                return;
            }
        }

        this.fromScreen = intent.getStringExtra("isFrom");
        if (this.fromScreen == null) {
            this.fromScreen = "";
        }
        boolean jobPosted = false, jobUpdated = false, draftUpdated = false, fromPackagesDetail = false;
        this.refreshDashboard(false);

        Navigator.appContext = this;
        // The settings menu action saves previousLanguage before the language screen opens. A
        // different lang preference now means the texts must be re-inflated, so setupScreen runs
        // and the remaining flags are ignored.
        if (!Navigator.previousLanguage.equals(Navigator.appPrefs.getString("lang", "")) && fromScreen.equals("languageScreen")) {
            setupScreen(true);
            return;
        }

        if (intent.getExtras() != null) {
            // The slidingMenu extra briefly reuses jobPosted: when true the menu is toggled, and
            // jobPosted is then read again from its own key.
            jobPosted = (intent.getExtras().containsKey("slidingMenu")) ? intent.getExtras().getBoolean("slidingMenu") : false;
            if (jobPosted) {
                this.slidingMenu.toggle();

            }

            jobPosted = (intent.getExtras().containsKey("jobPosted")) ? intent.getExtras().getBoolean("jobPosted") : false;
            jobUpdated = (intent.getExtras().containsKey("jobUpdated")) ? intent.getExtras().getBoolean("jobUpdated") : false;
            draftUpdated = (intent.getExtras().containsKey("draftUpdated")) ? intent.getExtras().getBoolean("draftUpdated") : false;
            fromPackagesDetail = (intent.getExtras().containsKey("fromPackagesDetail")) ? intent.getExtras().getBoolean("fromPackagesDetail") : false;

        }
        if (fromPackagesDetail) {
            Intent packagesIntent = new Intent(this, ShowPackagesList.class);
            packagesIntent.putExtra("fromCart", true);
            packagesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(packagesIntent);
        } else if (jobPosted) {

            this.noDataView.setVisibility(View.GONE);

            ((TextView) findViewById(R.id.myJobs)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.showHideGraphBtn)).setVisibility(View.VISIBLE);

            // After a post, the new job is read at index 0 of Navigator.session.jobs, so the list
            // must hold at least one job. If its getFax value is not "FFJIM", a Basic package or
            // missing cart data opens ShowUpgradeJob for that job, with the result coming back
            // under REQUEST_UPGRADE_JOB. If it is "FFJIM", the verification screen opens with the
            // FFJIM flag, except for the alternate brand.
            if (!Navigator.session.jobs.get(0).getFax().equals("FFJIM")) {
                if (Navigator.session.jobs.get(0).getPhone().equals("Basic") || Navigator.cartData == null) {
                    Intent upgradeJobIntent = new Intent(this, ShowUpgradeJob.class);
                    upgradeJobIntent.putExtra("jobIndex", 0);
                    upgradeJobIntent.putExtra("jid", Navigator.session.jobs.get(0).getTitle());
                    upgradeJobIntent.putExtra("jobTitle", Navigator.session.jobs.get(0).getEmail());
                    upgradeJobIntent.putExtra("jobType", Navigator.session.jobs.get(0).getPhone() + " " + getResources().getString(R.string.job));
                    this.startActivityForResult(upgradeJobIntent, Navigator.REQUEST_UPGRADE_JOB);
                    Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);

                }
            } else {
                if (!Navigator.getBrand(this).equals("mihnati")) {
                    openCnicVerification(0, true);
                }
            }
            this.jobsAdapter.notifyDataSetChanged();
        } else if (draftUpdated) {
            // draftUpdated takes the job from the jobIndex extra, defaulting to 0, and that index
            // must be valid in Navigator.session.jobs.
            Integer jobIndex = 0;
            if (intent.getExtras().containsKey("jobIndex")) {
                jobIndex = intent.getExtras().getInt("jobIndex");
            }
            Intent upgradeJobIntent = new Intent(this, ShowUpgradeJob.class);
            upgradeJobIntent.putExtra("jobIndex", jobIndex);
            upgradeJobIntent.putExtra("jid", Navigator.session.jobs.get(jobIndex.intValue()).getTitle());
            upgradeJobIntent.putExtra("jobTitle", Navigator.session.jobs.get(jobIndex.intValue()).getEmail());
            upgradeJobIntent.putExtra("jobType", Navigator.session.jobs.get(jobIndex.intValue()).getPhone() + " " + getResources().getString(R.string.job));
            this.startActivityForResult(upgradeJobIntent, Navigator.REQUEST_UPGRADE_JOB);
            Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);
            this.jobsAdapter.notifyDataSetChanged();
        } else if (jobUpdated) {

            this.jobsAdapter.notifyDataSetChanged();
        } else {

            ArrayList<AmountEntry> promotions = Navigator.promoMessages;
            if (promotions != null && promotions.size() > 0) {

                this.showPromoDialog();
            }
        }

    }

    /**
     * Creates a new menu on every run, so a rebuild gets one for the current
     * Navigator.languageCode: on the right with the Arabic shadow for "ar", on the left otherwise,
     * with the same settings for the rest. The close listener is how deferred menu actions run. It
     * also sets up the action bar: a menu icon that toggles the menu, a hidden right icon and the
     * dashboard heading.
     */
    public void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        if (Navigator.languageCode.equals("ar")) {
            slidingMenu.setMode(SlidingMenu.RIGHT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setShadowDrawable(R.drawable.shadow_ar);
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            slidingMenu.setFadeDegree(0.35f);
        } else {
            slidingMenu.setMode(SlidingMenu.LEFT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setShadowDrawable(R.drawable.shadow);
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            slidingMenu.setFadeDegree(0.35f);
        }
        // SLIDING_WINDOW attaches the menu to the whole window, so the action bar slides along
        // with the content.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        slidingMenu.setMenu(R.layout.menu);

        slidingMenu.setOnClosedListener(this.menuCloseListener);

        ImageButton menuicon = (ImageButton) findViewById(R.id.ab_left_icon);
        this.rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
        TextView title = (TextView) findViewById(R.id.ab_heading);
        this.rightIcon.setVisibility(View.INVISIBLE);
        title.setText(getResources().getString(R.string.dash_board_heading));
        menuicon.setImageResource(R.drawable.menuicon);
        menuicon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slidingMenu.toggle();
            }
        });
    }

    /**
     * Shows a yes/no dialog that neither back nor an outside tap can dismiss. Yes logs out through
     * Navigator.logoutToLogin and also logs out of the Facebook login SDK. With type 2, a No
     * button just closes the dialog.
     */
    @SuppressLint("NewApi")
    public void showSignOutDialog(Activity activity, String title, String text, Integer type) {
        currentDialog = new Dialog(activity);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.custom_dialog_message);

        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.setCancelable(false);

        if (Navigator.getBrand(Navigator.appContext).equals("mihnati")) {
            RelativeLayout dialogTitleBar = (RelativeLayout) currentDialog.findViewById(R.id.customDialog_titlebar);
            dialogTitleBar.setBackgroundColor(Navigator.appContext.getResources().getColor(R.color.blue));
        }

        // The window's y attribute moves the dialog 10 pixels from the position its gravity gives
        // it.
        int posY = 10;
        currentDialog.getWindow().getAttributes().y = posY;

        TextView titleView = (TextView) currentDialog.findViewById(R.id.customDialog_titleText);
        if (!title.equals("")) {
            titleView.setText(title);
        }

        TextView msgView = (TextView) currentDialog.findViewById(R.id.customDialog_msgText);
        msgView.setText(text);
        Button dialogButtonOK = (Button) currentDialog.findViewById(R.id.customDialog_okBtn);

        dialogButtonOK.setText(getResources().getString(R.string.yes));
        Navigator.setTextColorForTheme(dialogButtonOK);
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                currentDialog.dismiss();

                Navigator.logoutToLogin(MainActivity.this, slidingMenu);
                LoginManager.getInstance().logOut();

            }
        });

        if (type == 2) {
            Button dialogButtonCancel = (Button) currentDialog.findViewById(R.id.customDialog_cancel);
            dialogButtonCancel.setText(getResources().getString(R.string.no));
            dialogButtonCancel.setVisibility(View.VISIBLE);

            if (Navigator.getBrand(Navigator.appContext).equals("mihnati")) {
                dialogButtonCancel.setTextColor(getResources().getColor(R.color.white));
            }

            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                }
            });
        }
        currentDialog.show();
    }

    /**
     * Builds the update prompt. closeAction is stored in the shared Navigator.dialogCloseAction
     * and read when OK is tapped; OK acts only when it is 1. With a network, OK opens this brand's
     * store page; without one it shows a toast. The close icon is hidden. With type 2, a Later
     * button adds one to dialogcancel_count before closing.
     */
    @SuppressLint("NewApi")
    public void showUpdateDialog(Activity activity, String title, String text, Integer type, Integer closeAction) {
        currentDialog = new Dialog(activity);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.custom_dialog_message);

        currentDialog.setCanceledOnTouchOutside(false);

        Navigator.dialogCloseAction = closeAction;

        int posY = 10;
        currentDialog.getWindow().getAttributes().y = posY;

        if (Navigator.getBrand(Navigator.appContext).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {

            RelativeLayout dialogTitleBar = (RelativeLayout) currentDialog.findViewById(R.id.customDialog_titlebar);
            dialogTitleBar.setBackgroundColor(Navigator.appContext.getResources().getColor(R.color.blue));
        }

        TextView titleView = (TextView) currentDialog.findViewById(R.id.customDialog_titleText);
        if (!title.equals("")) {
            titleView.setText(title);
        }

        TextView msgView = (TextView) currentDialog.findViewById(R.id.customDialog_msgText);
        msgView.setText(text);

        ImageView imageViewClose = (ImageView) currentDialog.findViewById(R.id.customDialog_closeImage);
        imageViewClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });

        imageViewClose.setVisibility(View.GONE);
        Button dialogButtonOK = (Button) currentDialog.findViewById(R.id.customDialog_okBtn);
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentDialog.dismiss();

                if (Navigator.dialogCloseAction == 1) { //1 is for update APP

                    if (Navigator.isNetworkAvailable(MainActivity.this)) {

                        String url = "";

                        if (Navigator.getBrand(MainActivity.this).equals("mihnati")) {
                            url = "https://play.google.com/store/apps/details?id=com.mihnati.employer&hl=en";
                        } else {
                            url = "https://play.google.com/store/apps/details?id=pk.meltatec.employer&hl=en";
                        }

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);

                        // Opening the store page counts as acting on the prompt. The counter goes
                        // back to 0, so the next setupScreen run that still sees a newer stored
                        // code prompts again.
                        Navigator.appPrefs.edit().putInt("dialogcancel_count", 0).commit();

                    } else {
                        Toast.makeText(MainActivity.this.getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        if (type == 2) {
            Button dialogButtonCancel = (Button) currentDialog.findViewById(R.id.customDialog_cancel);
            if (Navigator.getBrand(Navigator.appContext).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
                dialogButtonCancel.setTextColor(Navigator.appContext.getResources().getColor(R.color.white));
            }

            dialogButtonCancel.setText(getResources().getString(R.string.later));
            dialogButtonCancel.setVisibility(View.VISIBLE);
            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Navigator.appPrefs.edit().putInt("dialogcancel_count", Navigator.appPrefs.getInt("dialogcancel_count", 0) + 1).commit();
                    currentDialog.dismiss();

                }
            });
        }
        currentDialog.show();
    }

    /**
     * Shared confirm dialog for job rows. It stores jobIndex and action in the static
     * selectedJobIndex and dialogAction first, because the OK handler and ApiTask read them later.
     * Type 0 hides OK, type 2 adds a cancel button, and options "yes_no" labels the buttons Yes
     * and No. For "filter" the message is replaced by the job's getCategory HTML in the WebView.
     */
    public void showConfirmDialog(Activity activity, String title, String text, Integer type, Integer jobIndex, String action, String options) {
        currentDialog = new Dialog(activity);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.custom_dialog_message);
        selectedJobIndex = jobIndex;
        dialogAction = action;

        RelativeLayout dialogTitleBar = (RelativeLayout) currentDialog.findViewById(R.id.customDialog_titlebar);

        if (Navigator.getBrand(this).equals("mihnati")) {
            dialogTitleBar.setBackground(getResources().getDrawable(R.color.blue));
        }

        if (Navigator.appPrefs.getString("lang", "").equals("ar")) {
            dialogTitleBar.setGravity(Gravity.RIGHT);
        }

        TextView titleView = (TextView) currentDialog.findViewById(R.id.customDialog_titleText);
        if (!title.equals("")) {
            titleView.setText(title);
        }

        ImageView closePic = (ImageView) currentDialog.findViewById(R.id.customDialog_closeImage);
        closePic.setVisibility(View.VISIBLE);

        closePic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });

        TextView msgView = (TextView) currentDialog.findViewById(R.id.customDialog_msgText);
        msgView.setText(text);

        if (dialogAction.equals("filter")) {
            final RegistrationFormData jobData = Navigator.session.jobs.get(selectedJobIndex);
            msgView.setVisibility(View.GONE);
            WebView filter = (WebView) currentDialog.findViewById(R.id.filters);

            // With a null base URL, the HTML is rendered as given, with no base for relative
            // links.
            filter.loadDataWithBaseURL(null, jobData.getCategory(), "text/html", "utf-8", null);
            filter.setVisibility(View.VISIBLE);

        }
        ImageView imageViewClose = (ImageView) currentDialog.findViewById(R.id.customDialog_closeImage);
        imageViewClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });

        Button dialogButtonOK = (Button) currentDialog.findViewById(R.id.customDialog_okBtn);
        if(type == 0) {

            dialogButtonOK.setVisibility(View.GONE);
        }
        if (options.equals("yes_no")) {
            dialogButtonOK.setText(getResources().getString(R.string.yes));
        }


        dialogButtonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentDialog.dismiss();

                // For "status", OK sends the job's getTitle value as the id to deactivate. ApiTask
                // then applies the result to the same selectedJobIndex.
                final RegistrationFormData jobData = Navigator.session.jobs.get(selectedJobIndex);
                if (dialogAction.equals("edit"))
                    ;
                else if (dialogAction.equals("filter")) {
                    TextView msgData = (TextView) currentDialog.findViewById(R.id.customDialog_msgText);
                    msgData.setVisibility(View.GONE);
                    WebView webData = (WebView) currentDialog.findViewById(R.id.filters);

                    webData.loadDataWithBaseURL(null, jobData.getCategory(), "text/html", "utf-8", null);

                } else if (dialogAction.equals("status")) {
                    deactivateJob(jobData.getTitle());
                }
            }
        });

        if (type == 2) {
            Button dialogButtonCancel = (Button) currentDialog.findViewById(R.id.customDialog_cancel);
            if (Navigator.getBrand(Navigator.appContext).equals("mihnati")) {
                dialogButtonCancel.setTextColor(getResources().getColor(R.color.white));
            }
            if (options.equals("yes_no")) {
                dialogButtonCancel.setText(getResources().getString(R.string.no));
            }

            dialogButtonCancel.setVisibility(View.VISIBLE);
            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                }
            });
        }
        currentDialog.show();
    }

    /**
     * Asks for the title of the copy, prefilled with the copy_of text plus the old title, with the
     * cursor at the end. OK with closeAction 1 reads the edited title and calls copyJob. The
     * dialog stays open until ApiTask's "copyjob" success branch dismisses it, so it is still open
     * after a failed copy. Outside taps do not close it and the close icon is hidden; type 2 adds
     * a plain cancel button.
     */
    public void showCopyJobDialog(Activity activity, String title, String text, final String jobId, String jobTitle, Integer type, Integer closeAction) {
        currentDialog = new Dialog(activity);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.custom_dialog_copy_job);

        currentDialog.setCanceledOnTouchOutside(false);

        Navigator.dialogCloseAction = closeAction;

        int posY = 10;
        currentDialog.getWindow().getAttributes().y = posY;

        if (Navigator.getBrand(Navigator.appContext).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {

            RelativeLayout dialogTitleBar = (RelativeLayout) currentDialog.findViewById(R.id.customDialog_titlebar);
            dialogTitleBar.setBackgroundColor(Navigator.appContext.getResources().getColor(R.color.blue));
        }

        TextView titleView = (TextView) currentDialog.findViewById(R.id.customDialog_titleText);
        if (!title.equals("")) {
            titleView.setText(title);
        }

        TextView msgView = (TextView) currentDialog.findViewById(R.id.customDialog_msgText);
        msgView.setText(text);

        final EditText titleEdit = (EditText) currentDialog.findViewById(R.id.edt_job_title);
        if (!jobTitle.equals("")) {
            titleEdit.setText(getResources().getString(R.string.copy_of) + jobTitle);
        }
        titleEdit.setSelection(titleEdit.getText().length());
        // copyJobTitle and copyJobId hold the values for the OK handler; the title is read again
        // on OK so the user's edits count.
        copyJobTitle = titleEdit.getText().toString();
        copyJobId = jobId;

        ImageView imageViewClose = (ImageView) currentDialog.findViewById(R.id.customDialog_closeImage);
        imageViewClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });
        imageViewClose.setVisibility(View.GONE);

        Button dialogButtonOK = (Button) currentDialog.findViewById(R.id.customDialog_okBtn);
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Navigator.dialogCloseAction == 1) {

                    copyJobTitle = titleEdit.getText().toString();
                    copyJob(copyJobId, copyJobTitle);
                }
            }
        });

        if (type == 2) {
            Button dialogButtonCancel = (Button) currentDialog.findViewById(R.id.customDialog_cancel);
            if (Navigator.getBrand(Navigator.appContext).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
                dialogButtonCancel.setTextColor(Navigator.appContext.getResources().getColor(R.color.white));
            }

            dialogButtonCancel.setVisibility(View.VISIBLE);
            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    currentDialog.dismiss();
                }
            });
        }
        currentDialog.show();
    }

    /**
     * Shows the job section from Navigator.session.jobs. With no jobs it shows the no-data panel
     * and hides the title, the graph, its toggle and the job buttons. Otherwise it mirrors the
     * show_graph preference as setupScreen does. It then creates the adapter and its listeners on
     * first use, or notifies the existing adapter. Finally it reapplies the first visible position
     * after layout.
     */
    void refreshJobList(ArrayList<RegistrationFormData> ipl_l) {

        RelativeLayout g = (RelativeLayout) this.findViewById(R.id.graphParent);
        LinearLayout graphLayout = (LinearLayout) this.findViewById(R.id.graph_Layout);
        ImageView showHideGraphButton = (ImageView) this.findViewById(R.id.showHideGraphBtn);
        RelativeLayout jobsButtonLayout = (RelativeLayout) this.findViewById(R.id.jobsButtonContainer);

        if (Navigator.session.jobs.size() == 0) {

            this.noDataView.setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.myJobs)).setVisibility(View.GONE);
            g.setVisibility(View.GONE);
            showHideGraphButton.setVisibility(View.GONE);
            jobsButtonLayout.setVisibility(View.GONE);
        } else {
            this.noDataView.setVisibility(View.GONE);


            ((TextView) this.findViewById(R.id.myJobs)).setVisibility(View.VISIBLE);

            if (!g.isShown()) {

                g.setVisibility(View.VISIBLE);
            }
            if (Navigator.appPrefs.getBoolean("show_graph", true)) {

                g.setVisibility(View.VISIBLE);
                showHideGraphButton.setVisibility(View.VISIBLE);
                showHideGraphButton.setImageResource(R.drawable.up_arrow_dashboard);

            } else {

                g.setVisibility(View.GONE);
                showHideGraphButton.setVisibility(View.VISIBLE);
                showHideGraphButton.setImageResource(R.drawable.down_arrow_dashboard);
            }


            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dummy = inflater.inflate(R.layout.showjobs_listitem, null);
            int lvsHeight = dummy.getMeasuredHeight();
            Navigator.dpToPx(55);

            // The adapter and its click and scroll listeners are created once. Later calls only
            // notify, because the adapter reads Navigator.session.jobs directly.
            if (this.jobsAdapter == null) {

                this.jobsAdapter = new JobsAdapter(MainActivity.this);
                this.jobsList = (ListView) this.findViewById(R.id.listOfJobs);

                this.jobsList.clearChoices();
                this.jobsList.setSelected(true);
                this.jobsList.setAdapter(jobsAdapter);


                Navigator.appContext = MainActivity.this;

                this.jobsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @SuppressWarnings({"rawtypes", "unchecked"})
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                        // pos indexes Navigator.session.jobs directly, which works because
                        // the adapter's rows are that list in order.
                        RegistrationFormData jobData = Navigator.session.jobs.get(pos);

                        // A draft opens the post-job form at this position for editing.
                        if (jobData.getCountry().equals("Draft")) {

                            Intent intent = new Intent(MainActivity.this, PostJobStepOneActivity.class);
                            intent.putExtra("jobID", jobData.getTitle());
                            intent.putExtra("jobIndex", pos);
                            startActivity(intent);

                        } else {
                            // Other jobs depend on the stored verification status. With
                            // "verified", an FFJIM job opens ShowPendingPayment when a payment
                            // message is set and the brand is not the alternate one. That happens
                            // once per job, because its id is recorded as "displayed" in jobPrefs
                            // before the screen opens. Every other case opens the applicant list
                            // and records the position in Navigator.selectedJobIndex.
                            if (Navigator.customerPrefs.getString("cnicVerificationStatus", "").equals("verified")) {
                                if (jobData.getFax().equals("FFJIM") && Navigator.jobPrefs.getString(jobData.getTitle(), "").equals("") &&
                                        !Navigator.appPrefs.getString("paymentMsg", "").equals("") && !Navigator.getBrand(MainActivity.this).equals("mihnati")) {

                                    Navigator.jobPrefs.edit().putString(jobData.getTitle(), "displayed").commit();

                                    String jid = Navigator.session.jobs.get(pos).getTitle();
                                    String jobTitle = Navigator.session.jobs.get(pos).getEmail();

                                    Navigator.searchCriteria.reset();
                                    Intent intent = new Intent(MainActivity.this, ShowPendingPayment.class);
                                    intent.putExtra("applicantType", "job");
                                    intent.putExtra("jobTitle", jobTitle);
                                    intent.putExtra("jid", jid);
                                    intent.putExtra("jobPackage", Navigator.session.jobs.get(pos).getPhone());
                                    startActivity(intent);
                                    Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);
                                } else {

                                    String jid = Navigator.session.jobs.get(pos).getTitle();
                                    String jobTitle = Navigator.session.jobs.get(pos).getEmail();

                                    Navigator.searchCriteria.reset();
                                    Intent intent = new Intent(MainActivity.this, ShowApplicants.class);
                                    {
                                        intent.putExtra("applicantType", "job");
                                        intent.putExtra("jobTitle", jobTitle);
                                        intent.putExtra("jid", jid);
                                        intent.putExtra("jobPackage", Navigator.session.jobs.get(pos).getPhone());
                                        Navigator.selectedJobIndex = pos;
                                    }

                                    startActivity(intent);
                                    Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);
                                }
                            } else {
                                // Without "verified", a missing or "invalid" status opens
                                // CNICActivity and closes this dashboard; any other status opens
                                // the verification screen for this job.
                                if (Navigator.customerPrefs.getString("cnicVerificationStatus", "invalid").equals("invalid")) {
                                    Intent cnicActivityIntent = new Intent(MainActivity.this, CNICActivity.class);
                                    cnicActivityIntent.putExtra("verified", false);
                                    startActivity(cnicActivityIntent);
                                    Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);
                                    MainActivity.this.finish();
                                } else {
                                    Navigator.searchCriteria.reset();
                                    openCnicVerification(pos, false);
                                }
                            }
                        }
                    }
                });

                // Loads the next page only while fewer jobs are held than the server count from
                // getJobCount and no paging task is running. Example: with 20 of 45 held and
                // jobsTask null or done, it calls loadMyJobs("20"); with 45 of 45 nothing loads.
                this.jobsList.setOnScrollListener(new EndlessScrollListener(0) {

                    @Override
                    public boolean onLoadMore(int page, int totalItemsCount) {

                        if (Navigator.session.jobs.size() < Integer.valueOf(Navigator.session.getJobCount())) {

                            // isDone also clears jobsTask once the task has ended, so this check
                            // both reads and resets the field.
                            if (MainActivity.this.jobsTask == null ||  MainActivity.this.jobsTask.isDone()) {

                                MainActivity.this.loadMyJobs("" + Navigator.session.jobs.size());
                            }
                        }

                        return false;
                    }
                });
            } else {

                this.jobsAdapter.notifyDataSetChanged();
            }

            // Posted so it runs after the list's next layout pass; it reselects the row that is
            // then first visible.
            this.jobsList.post(new Runnable() {

                @Override
                public void run() {

                    MainActivity.this.jobsList.setSelection(MainActivity.this.jobsList.getFirstVisiblePosition());
                }
            });
        }
    }

    /**
     * Switches between the first-time panel and the dashboard. True shows the first-time panel.
     * False shows the dashboard, builds the chart, fills the profile card and refreshes the job
     * list. The panels slide over 300 ms only while the activity is resumed. Otherwise, as on the
     * first call from onCreate, they are placed at x 0 and their visibility is set at once. Both
     * paths first set the first-time button text and the company status icon.
     */
    public void refreshDashboard(Boolean animate) {
        this.firstTimeLayout = null;
        this.firstTimeLayout = (RelativeLayout) this.findViewById(R.id.mainscreen_firsttime);
        // The "post your first job" text appears only when Navigator.initialCount parses below 1
        // and there are no jobs; initialCount must be a numeric string.
        if (Integer.parseInt(Navigator.initialCount) < 1 && Navigator.session.jobs.size() < 1) {
            this.jobPostFirstTime = (TextView) this.firstTimeLayout.findViewById(R.id.job_post_first_time);
            this.jobPostFirstTime.setText(this.getResources().getString(R.string.post_your_first_job));
        } else {
            this.jobPostFirstTime = (TextView) this.firstTimeLayout.findViewById(R.id.job_post_first_time);
            this.jobPostFirstTime.setText(this.getResources().getString(R.string.post_a_job_upper_case));
        }
        this.dashboardLayout = (RelativeLayout) this.findViewById(R.id.mainscreen_dashboard);
        this.companyStatusIcon = ((ImageView) this.findViewById(R.id.companyStatusAction));

        // Companies without a status are skipped; the first one with a status sets the icon
        for (int i = 0; i < Navigator.session.companies.size(); i++) {

            Company companyData = Navigator.session.companies.get(i);

            // An inactive company sets the unverified icon and the loop goes on. The first active
            // company decides: "Y" gives the verified icon, anything else gives the unverified
            // icon with the explanation dialog. When every company is inactive, the unverified
            // icon stays.
            if (!companyData.isActive()) {

                this.companyStatusIcon.setImageResource(R.drawable.unverified_dashboard);
                this.companyStatusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Navigator.showVerificationDialog(MainActivity.this, getResources().getString(R.string.unverified_company_title), getResources().getString(R.string.unverified_company_msg), 2);
                    }
                });

                continue;
            } else if (companyData.getVerifiedStatus().equals("Y")) {

                this.companyStatusIcon.setImageResource(R.drawable.verified_dashboard);
                break;
            } else {

                this.companyStatusIcon.setImageResource(R.drawable.unverified_dashboard);
                this.companyStatusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Navigator.showVerificationDialog(MainActivity.this, getResources().getString(R.string.unverified_company_title), getResources().getString(R.string.unverified_company_msg), 2);
                    }
                });
            }
            break;
        }

        // The screen width in pixels is the slide distance, so each panel starts or ends fully off
        // screen.
        final int width = this.getResources().getDisplayMetrics().widthPixels;

        if (animate) {

            this.slidingMenu.setSlidingEnabled(true);

            this.jobPostFirstTime = (TextView) this.findViewById(R.id.job_post_first_time);

            // The postJob right decides whether the first-time post button is visible; "N" hides
            // it.
            if (!Navigator.session.rights.get("postJob").equals("N")) {
                this.jobPostFirstTime.setVisibility(View.VISIBLE);
            } else {
                this.jobPostFirstTime.setVisibility(View.INVISIBLE);
            }

            if (this.resumed) {
                if (Navigator.languageCode.equals("en")) {
                    // In English the first-time panel enters from the left while the dashboard
                    // leaves to the right; other languages mirror the directions. Both panels are
                    // visible during the slide, and the dashboard is hidden when it ends.
                    ObjectAnimator firstTimeAnimateIn = ObjectAnimator.ofFloat(this.firstTimeLayout, "x", -width, 0);
                    ObjectAnimator dashboardAnimateOut = ObjectAnimator.ofFloat(this.dashboardLayout, "x", 0, width);
                    AnimatorSet animSetXY = new AnimatorSet();
                    animSetXY.play(firstTimeAnimateIn).with(dashboardAnimateOut);
                    animSetXY.setDuration(300);

                    animSetXY.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationStart(Animator animation) {

                            MainActivity.this.firstTimeLayout.setVisibility(View.VISIBLE);
                            MainActivity.this.dashboardLayout.setVisibility(View.VISIBLE);
                        }

                        @SuppressLint("NewApi")
                        public void onAnimationEnd(Animator animation) {

                            MainActivity.this.firstTimeLayout.setVisibility(View.VISIBLE);
                            MainActivity.this.dashboardLayout.setVisibility(View.INVISIBLE);
                        }
                    });

                    animSetXY.start();
                } else {
                    ObjectAnimator firstTimeAnimateIn = ObjectAnimator.ofFloat(this.firstTimeLayout, "x", width, 0);
                    ObjectAnimator dashboardAnimateOut = ObjectAnimator.ofFloat(this.dashboardLayout, "x", 0, -width);
                    AnimatorSet animSetXY = new AnimatorSet();
                    animSetXY.play(firstTimeAnimateIn).with(dashboardAnimateOut);
                    animSetXY.setDuration(300);
                    animSetXY.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationStart(Animator animation) {

                            MainActivity.this.firstTimeLayout.setVisibility(View.VISIBLE);
                            MainActivity.this.dashboardLayout.setVisibility(View.VISIBLE);
                        }

                        @SuppressLint("NewApi")
                        public void onAnimationEnd(Animator animation) {

                            MainActivity.this.firstTimeLayout.setVisibility(View.VISIBLE);
                            MainActivity.this.dashboardLayout.setVisibility(View.INVISIBLE);
                        }
                    });
                    animSetXY.start();
                }
            } else {

                // When the activity is not resumed, for example during onCreate, there is no
                // animation: both panels return to x 0 and their visibility is set directly.
                this.firstTimeLayout.setX(0);
                this.dashboardLayout.setX(0);
                this.firstTimeLayout.setVisibility(View.VISIBLE);
                this.dashboardLayout.setVisibility(View.INVISIBLE);
            }

        } else {

            this.slidingMenu.setSlidingEnabled(true);


            TextView postAJobsButton = (TextView) this.findViewById(R.id.post_a_jobs);
            if (Navigator.session.rights.get("postJob").equals("N")) {

                postAJobsButton.setVisibility(View.INVISIBLE);
            } else {

                postAJobsButton.setVisibility(View.VISIBLE);
            }

            this.firstTimeLayout.setVisibility(View.INVISIBLE);

            this.dashboardLayout.setVisibility(View.VISIBLE);
            this.setupChart();
            this.profileName = (TextView) this.findViewById(R.id.profile_name);
            this.profileDesignation = (TextView) this.findViewById(R.id.profile_designation);
            this.profilePhone = (TextView) this.findViewById(R.id.profile_phone);
            this.profileEmail = (TextView) this.findViewById(R.id.profile_email);
            this.profileLocation = (TextView) this.findViewById(R.id.profile_location);

            this.profilePic = (ImageView) this.findViewById(R.id.profile_pic);

            if (!Navigator.languageCode.equals("ar")) {

                this.profileName.setGravity(Gravity.LEFT);
                this.profileDesignation.setGravity(Gravity.LEFT);
                this.profilePhone.setGravity(Gravity.LEFT);
                this.profileEmail.setGravity(Gravity.LEFT);
                this.profileLocation.setGravity(Gravity.LEFT);
            }

            // A profile field counts as missing when it is null, empty or the text "null".
            if (Navigator.session.profile.getName() == null || Navigator.session.profile.getName().equals("") || Navigator.session.profile.getName().equals("null")) {

                this.profileName.setText("");
            } else {

                this.profileName.setText(Navigator.session.profile.getName());
            }

            String designation = "";
            if (Navigator.session.profile.getDesignation() != null && !Navigator.session.profile.getDesignation().equals("") && !Navigator.session.profile.getDesignation().equals("null")) {

                designation = Navigator.session.profile.getDesignation();
            }

            // Designation and company combine as designation + " at " + company, or whichever of
            // the two exists. For example, "Lead" and "X" give "Lead at X".
            if (Navigator.session.profile.getCompany() != null && !Navigator.session.profile.getCompany().equals("") && !Navigator.session.profile.getCompany().equals("null")) {

                if (designation.equals("")) {

                    designation = Navigator.session.profile.getCompany();
                } else {

                    designation += " at " + Navigator.session.profile.getCompany();
                }
            } else {

                if (designation.equals("")) {

                    designation = "";
                }
            }

            this.profileDesignation.setText(designation);

            String location = "";
            if (Navigator.session.profile.getCity() != null && !Navigator.session.profile.getCity().equals("") && !Navigator.session.profile.getCity().equals("null")) {

                location = Navigator.session.profile.getCity();
            }

            // City and country combine as "city, country", or whichever is present. For example,
            // "A" and "B" give "A, B".
            if (Navigator.session.profile.getCountry() != null && !Navigator.session.profile.getCountry().equals("") && !Navigator.session.profile.getCountry().equals("null")) {

                if (location.equals("")) {

                    location = Navigator.session.profile.getCountry();
                } else {

                    location += ", " + Navigator.session.profile.getCountry();
                }
            } else {

                if (location.equals("")) {

                    location = "";
                }
            }

            this.profileLocation.setText(location);

            // A missing phone or email is shown as N/A, while a missing name, designation or
            // location stays empty.
            if (Navigator.session.profile.getPhone() == null || Navigator.session.profile.getPhone().equals("") || Navigator.session.profile.getPhone().equals("null")) {

                this.profilePhone.setText("N/A");
            } else {

                this.profilePhone.setText(Navigator.session.profile.getPhone());
            }

            if (Navigator.session.profile.getEmail() == null || Navigator.session.profile.getEmail().equals("") || Navigator.session.profile.getEmail().equals("null")) {

                this.profileEmail.setText("N/A");
            } else {

                this.profileEmail.setText(Navigator.session.profile.getEmail());
            }


            profilePictureUrl = Navigator.session.profile.getPictureUrl();

            if (!profilePictureUrl.equals("")) {

                Navigator.loadImage(profilePictureUrl, this.profilePic);
            }

            if (this.resumed) {
                if (Navigator.languageCode.equals("en")) {
                    ObjectAnimator firstTimeAnimateIn = ObjectAnimator.ofFloat(this.firstTimeLayout, "x", 0, -width);
                    ObjectAnimator dashboardAnimateOut = ObjectAnimator.ofFloat(this.dashboardLayout, "x", width, 0);
                    AnimatorSet animSetXY = new AnimatorSet();
                    animSetXY.play(firstTimeAnimateIn).with(dashboardAnimateOut);
                    animSetXY.setDuration(300);
                    animSetXY.setStartDelay(100);
                    // The dashboard is placed at width before the 100 ms start delay, so it does
                    // not appear at its final spot before sliding in.
                    this.dashboardLayout.setX(width);
                    animSetXY.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationStart(Animator animation) {

                            MainActivity.this.firstTimeLayout.setVisibility(View.VISIBLE);
                            MainActivity.this.dashboardLayout.setVisibility(View.VISIBLE);
                        }

                        @SuppressLint("NewApi")
                        public void onAnimationEnd(Animator animation) {

                            MainActivity.this.firstTimeLayout.setVisibility(View.INVISIBLE);
                            MainActivity.this.dashboardLayout.setVisibility(View.VISIBLE);
                        }
                    });

                    animSetXY.start();
                } else {
                    ObjectAnimator firstTimeAnimateIn = ObjectAnimator.ofFloat(this.firstTimeLayout, "x", 0, width);
                    ObjectAnimator dashboardAnimateOut = ObjectAnimator.ofFloat(this.dashboardLayout, "x", -width, 0);
                    AnimatorSet animSetXY = new AnimatorSet();
                    animSetXY.play(firstTimeAnimateIn).with(dashboardAnimateOut);
                    animSetXY.setDuration(300);
                    animSetXY.setStartDelay(100);
                    this.dashboardLayout.setX(width);
                    animSetXY.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationStart(Animator animation) {

                            MainActivity.this.firstTimeLayout.setVisibility(View.VISIBLE);
                            MainActivity.this.dashboardLayout.setVisibility(View.VISIBLE);
                        }

                        @SuppressLint("NewApi")
                        public void onAnimationEnd(Animator animation) {

                            MainActivity.this.firstTimeLayout.setVisibility(View.INVISIBLE);
                            MainActivity.this.dashboardLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    animSetXY.start();
                }
            } else {

                this.firstTimeLayout.setX(0);
                this.dashboardLayout.setX(0);
                this.firstTimeLayout.setVisibility(View.INVISIBLE);
                this.dashboardLayout.setVisibility(View.VISIBLE);
            }

            // The job list is refreshed last, once the dashboard panel is visible.
            this.refreshJobList(Navigator.session.jobs);
        }
    }

    /**
     * Shows a details panel over a transparent backdrop for the tapped bar, and tapping the
     * backdrop hides both. The viewed graph shows viewed, unviewed and total from note, name and
     * amount. The new-CV graphs show new (name) and total (amount) and hide the third row.
     */
    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
        final RelativeLayout graphTransparentBackground = (RelativeLayout) findViewById(R.id.graphDialogTransparentBackground);
        graphTransparentBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RelativeLayout graphTransparentBackground = (RelativeLayout) findViewById(R.id.graphDialogTransparentBackground);

                final LinearLayout graphDetailLayout = (LinearLayout) findViewById(R.id.graphDetails);
                graphDetailLayout.setVisibility(View.GONE);
                graphTransparentBackground.setVisibility(View.GONE);
            }
        });

        LinearLayout graphDetailLayout = (LinearLayout) findViewById(R.id.graphDetails);
        TextView jobDetails = (TextView) findViewById(R.id.jobTitle),
                heading1 = (TextView) findViewById(R.id.heading1),
                value1 = (TextView) findViewById(R.id.value1),
                heading2 = (TextView) findViewById(R.id.heading2),
                value2 = (TextView) findViewById(R.id.value2),
                heading3 = (TextView) findViewById(R.id.heading3),
                value3 = (TextView) findViewById(R.id.value3);
        LinearLayout heading3Layout = (LinearLayout) findViewById(R.id.heading3Layout);
        String title = "";

        // Each branch indexes its stats list with highlight.getXIndex(), so the value must be a valid
        // position in the list that matches the current graphType. The size checks only guard
        // against an empty list.
        if (graphType.equals("viewed") && Navigator.viewedCvsStats.size() > 0) {

            title = Navigator.viewedCvsStats.get(highlight.getXIndex()).getLabel();
            String total = Navigator.viewedCvsStats.get(highlight.getXIndex()).getAmount();
            String viewed = Navigator.viewedCvsStats.get(highlight.getXIndex()).getNote();
            String unviewed = Navigator.viewedCvsStats.get(highlight.getXIndex()).getName();

            heading1.setText(getResources().getString(R.string.viewed_graph));
            heading2.setText(getResources().getString(R.string.unviewed_graph));
            heading3.setText(getResources().getString(R.string.total_colon));

            jobDetails.setText(" " + title);
            value1.setText(" " + viewed);
            value2.setText(" " + unviewed);
            value3.setText(" " + total);

            graphDetailLayout.setVisibility(View.VISIBLE);
            graphTransparentBackground.setVisibility(View.VISIBLE);
        } else {
            if (graphType.equals("newCvsToday") && Navigator.newCvsTodayStats.size() > 0) {

                title = Navigator.newCvsTodayStats.get(highlight.getXIndex()).getLabel();
                String total = Navigator.newCvsTodayStats.get(highlight.getXIndex()).getAmount();
                String viewed = Navigator.newCvsTodayStats.get(highlight.getXIndex()).getName();

                heading1.setText(getResources().getString(R.string.new_cvs_graph));
                heading2.setText(getResources().getString(R.string.total_cvs_graph));

                jobDetails.setText(" " + title);
                value1.setText(" " + viewed);
                value2.setText(" " + total);
                heading3Layout.setVisibility(View.GONE);

                graphDetailLayout.setVisibility(View.VISIBLE);
                graphTransparentBackground.setVisibility(View.VISIBLE);
            } else {
                if (graphType.equals("newSinceLogin") && Navigator.newCvsSinceLoginStats.size() > 0) {

                    title = Navigator.newCvsSinceLoginStats.get(highlight.getXIndex()).getLabel();
                    String total = Navigator.newCvsSinceLoginStats.get(highlight.getXIndex()).getAmount();
                    String viewed = Navigator.newCvsSinceLoginStats.get(highlight.getXIndex()).getName();

                    heading1.setText(getResources().getString(R.string.new_cvs_graph));
                    heading2.setText(getResources().getString(R.string.total_cvs_graph));

                    jobDetails.setText(" " + title);
                    value1.setText(" " + viewed);
                    value2.setText(" " + total);
                    heading3Layout.setVisibility(View.GONE);

                    graphDetailLayout.setVisibility(View.VISIBLE);
                    graphTransparentBackground.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Handler for the three graph buttons. It sets graphType from the button id, disables the
     * pressed button and gives it white text, while the other two are enabled with black text,
     * then redraws the chart. An id that matches none of them keeps graphType and just redraws.
     */
    public void changeGraphType(View v) {

        if (v.getId() == R.id.unViewedCvs) {

            graphType = "viewed";
            unViewedCvsButton.setEnabled(false);
            newCvsTodayButton.setEnabled(true);
            newCvsSinceLoginButton.setEnabled(true);
            unViewedCvsButton.setTextColor(this.getResources().getColor(R.color.white));
            newCvsTodayButton.setTextColor(this.getResources().getColor(R.color.black));
            newCvsSinceLoginButton.setTextColor(this.getResources().getColor(R.color.black));

        } else if (v.getId() == R.id.newCvsToday) {

            graphType = "newCvsToday";
            unViewedCvsButton.setEnabled(true);
            newCvsTodayButton.setEnabled(false);
            newCvsSinceLoginButton.setEnabled(true);
            unViewedCvsButton.setTextColor(this.getResources().getColor(R.color.black));
            newCvsTodayButton.setTextColor(this.getResources().getColor(R.color.white));
            newCvsSinceLoginButton.setTextColor(this.getResources().getColor(R.color.black));

        } else if (v.getId() == R.id.newCvsSinceLogin) {

            graphType = "newSinceLogin";

            unViewedCvsButton.setEnabled(true);
            newCvsTodayButton.setEnabled(true);
            newCvsSinceLoginButton.setEnabled(false);
            unViewedCvsButton.setTextColor(this.getResources().getColor(R.color.black));
            newCvsTodayButton.setTextColor(this.getResources().getColor(R.color.black));
            newCvsSinceLoginButton.setTextColor(this.getResources().getColor(R.color.white));
        }

        this.updateChart();
    }

    /**
     * Menu items carry their action as a string tag. The action is stored and marked pending, then
     * the menu is toggled, and MenuCloseListener.onClosed runs it only once the menu has finished
     * closing. The two profile-picture tags return without closing the menu, and an untagged view
     * closes it with no action.
     */
    public void leftMenuClick(View v) {

        Object obj;
        if ((obj = v.getTag()) != null) {

            String whichAction = (String) obj;

            if (whichAction.equals("profile_pic_leftmenu") || whichAction.equals("rounded")) {

                return;

            } else {

                this.menuCloseListener.menuAction = whichAction;
                this.menuCloseListener.menuPending = true;
            }

        } else {

            this.menuCloseListener.menuAction = null;
            this.menuCloseListener.menuPending = true;
        }

        this.slidingMenu.toggle();
    }

    /**
     * Clears customerPrefs entirely, logs out of the Facebook login SDK and finishes this activity
     * before handing over to Navigator.logoutToLogin.
     */
    public void login_logout(View view) {

        Navigator.customerPrefs.edit().clear().commit();

        LoginManager.getInstance().logOut();

        finish();
        Navigator.overrideTransition(this, Navigator.languageCode);
        Navigator.logoutToLogin(this, slidingMenu);
    }

    /**
     * A picture picked from the gallery or taken with the camera (written to photoPath) becomes
     * the profile photo: it is sent to rest_photo, and ApiTask's "photo" branch shows it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Only a successful gallery or camera result goes further. Other request codes, such as
        // those of the upgrade or profile screens, get only the superclass call.
        if (resultCode != RESULT_OK || (requestCode != Navigator.galleryRequestCode && requestCode != Navigator.cameraRequestCode)) {
            return;
        }
        try {
            // A gallery result is read through the content resolver from the returned URI; a
            // camera result is read from photoPath, where openCamera told the camera to write.
            InputStream in = requestCode == Navigator.galleryRequestCode
                    ? getContentResolver().openInputStream(imageReturnedIntent.getData()) : new FileInputStream(photoPath);
            Bitmap picture = BitmapFactory.decodeStream(in);
            in.close();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // The picture goes to BitmapUtils.scaleBitmap with 480, is compressed to JPEG at
            // quality 70, and is sent Base64-encoded in the JSON "photo" field. Any exception on
            // the way ends in the toast below.
            BitmapUtils.scaleBitmap(picture, 480).compress(Bitmap.CompressFormat.JPEG, 70, jpeg);

            ArrayList<NameValuePair> nhp_l = new ArrayList<NameValuePair>();
            nhp_l.add(new BasicNameValuePair("appKey", Navigator.appKey));
            nhp_l.add(new BasicNameValuePair("appId", Navigator.appId));
            nhp_l.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
            Navigator.RequestParams params = new Navigator.RequestParams();
            params.method = "POST";
            params.url = getResources().getString(R.string.rest_photo);
            params.params = nhp_l;
            params.body = new JSONObject().put("photo", Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
            // Setting lastRequestUrl to rest_photo lets the wait dialog's cancel handler restore
            // the previous picture.
            Navigator.lastRequestUrl = params.url;
            Navigator.currentTask = new ApiTask().execute(params);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "There is some problem with this picture, Please choose another.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Without a session it goes to the splash screen. Otherwise it handles the Navigator flags
     * dashboardNeedsRefresh, profileUpdated and cartUpdated, each cleared once acted on, so each
     * change is handled once. It then redraws the job rows, sets resumed so refreshDashboard
     * animates, and handles the reloadJobs preference and the one-time login extra.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        } else {
            if (Navigator.dashboardNeedsRefresh) {
                this.refreshDashboard(false);
                Navigator.dashboardNeedsRefresh = false;
            }
            if (Navigator.profileUpdated) {

                Navigator.profileUpdated = false;

                // The drawer fragment is looked up lazily and may be absent, so each use is
                // guarded.
                if (this.drawerFragment == null) {
                    this.drawerFragment = (SlidingMenuFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
                }
                if (this.drawerFragment != null) {
                    this.drawerFragment.updateProfileImage();
                }

                if (Navigator.session.jobs.size() < 1) {

                    this.showHideGraphButton.setVisibility(View.GONE);
                } else {

                    this.showHideGraphButton.setVisibility(View.VISIBLE);
                }
            }
            if (Navigator.cartUpdated) {
                Navigator.cartUpdated = false;

                if (this.drawerFragment == null) {
                    this.drawerFragment = (SlidingMenuFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
                }
                if (this.drawerFragment != null) {
                    this.drawerFragment.updateCartCount();
                }
            }

            if (this.jobsAdapter != null) {

                this.jobsAdapter.notifyDataSetChanged();
            }

            Navigator.getScreenSize(this);

            Log.i("DemoActivity----------", "onResume");
            resumed = true;

            // With reloadJobs set, an empty list only clears the flag; otherwise the first page is
            // loaded again from offset 0 and the flag is left set.
            if (Navigator.customerPrefs.getBoolean("reloadJobs", false)) {

                if (Navigator.session.jobs.size() < 1) {

                    Navigator.customerPrefs.edit().putBoolean("reloadJobs", false).commit();
                } else {

                    loadMyJobs("0");
                }
            }

            // The login extra triggers one Facebook logout and is then removed, so later resumes
            // skip it.
            if (this.getIntent().getBooleanExtra("login", false)) {
                this.getIntent().removeExtra("login");
                LoginManager.getInstance().logOut();
            }
        }
    }

    @Override
    public void onPause() {
        // Cleared before super so that refreshDashboard stops animating once the activity is no
        // longer in front.
        resumed = false;
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * A lost session sends the user to the splash screen here too, because onStart can run without
     * onCreate when the activity comes back from the background.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        // The handler is unregistered from the binder first; then the service is unbound and the
        // shared flag cleared.
        if (serviceBound && serviceConnection != null) {

            locationBinder.unregisterHandler(serviceHandler);
            unbindService(serviceConnection);
            serviceBound = false;
        }

        if (currentTask != null) {

            currentTask.cancel(true);
        }

        // A bind thread still sleeping must not bind after this screen is gone.
        locationThread.interrupt();

        super.onDestroy();
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Back first removes an open promo, then closes the menu if it is open. On the dashboard it
     * switches to the first-time panel with refreshDashboard(true); on the first-time panel it
     * asks whether to exit. From the dashboard, the first back therefore shows the first-time
     * panel and the second opens the exit dialog.
     */
    @Override
    public void onBackPressed() {

        if (promoShowing && this.mainLayout != null && this.promoView != null) {
            promoShowing = false;
            if (this.mainLayout.indexOfChild(promoView) > -1) {
                try {
                    this.mainLayout.removeView(promoView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return;
        }

        this.firstTimeLayout = (RelativeLayout) this.findViewById(R.id.mainscreen_firsttime);

        if (this.slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        } else {

            if (this.firstTimeLayout.isShown()) {
                Navigator.showAlertDialog(this, this.getResources().getString(R.string.exit_dialog_title), this.getResources().getString(R.string.exit_dialog_msg), 2, 1);
            } else {
                this.refreshDashboard(true);
            }
        }
    }

    /**
     * Opens or closes the sliding menu from the first-time panel, and does nothing while the menu
     * field is null.
     */
    public void toggleFirsttime(View v) {

        if (this.slidingMenu != null) {

            this.slidingMenu.toggle();
        }
    }

    /**
     * Configures the bar chart each time the dashboard is shown, then fills it through
     * updateChart. A maximum visible value count of 0 keeps value labels off the bars, and pinch
     * zoom and the grid background are off. Both y axes use 5 labels with 15 percent space at the
     * top, and the legend sits centred below with small square markers. The axes use the font from
     * the Raleway.otf asset, loaded again on each call.
     */
    public void setupChart() {

        this.seekBarOne = (SeekBar) findViewById(R.id.seekBar1);
        this.seekBarTwo = (SeekBar) findViewById(R.id.seekBar2);
        this.chart = (BarChart) findViewById(R.id.chart1);
        // The activity itself is passed as the listener, through the interface it implements, so a
        // tapped bar reaches its onValueSelected method.
        this.chart.setOnChartValueSelectedListener(this);

        this.chart.setDrawBarShadow(false);
        this.chart.setDrawValueAboveBar(true);
        this.chart.setDescription("");
        this.chart.setNoDataText(getString(R.string.no_chart_data_available));

        this.chart.setMaxVisibleValueCount(0);

        this.chart.setPinchZoom(false);

        this.chart.setDrawGridBackground(false);

        typeface = Typeface.createFromAsset(getAssets(), "Raleway.otf");

        XAxis xAxis = this.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(typeface);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        YAxis leftAxis = this.chart.getAxisLeft();
        leftAxis.setTypeface(typeface);
        leftAxis.setLabelCount(5);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);

        YAxis rightAxis = this.chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTypeface(typeface);
        rightAxis.setLabelCount(5);
        rightAxis.setSpaceTop(15f);

        Legend l = this.chart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        this.updateChart();
    }

    /**
     * Opens the verification screen for the job at pos with its id, title and package. flag true
     * adds the FFJIM extra, which the post-job path in handleIntent uses. pos must be a valid
     * index in Navigator.session.jobs.
     */
    protected void openCnicVerification(int pos, boolean flag) {
        String jid = Navigator.session.jobs.get(pos).getTitle();
        String jobTitle = Navigator.session.jobs.get(pos).getEmail();

        Intent intent = new Intent(this, CnicVerificationActivity.class);
        {
            intent.putExtra("applicantType", "job");
            intent.putExtra("jobTitle", jobTitle);
            if (flag) {
                intent.putExtra("FFJIM", true);
            }
            intent.putExtra("jid", jid);
            intent.putExtra("jobPackage", Navigator.session.jobs.get(pos).getPhone());
        }

        startActivity(intent);
        Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);
    }

    /**
     * Code 1 is the camera permission asked for in showPhotoDialog and opens the camera once
     * granted; code 2 opens the gallery once granted. A denial, or an empty result when the
     * request was interrupted, shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, R.string.rc_camera_permission_denied, Toast.LENGTH_SHORT).show();
                }
                return;
            }

            case 2: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    Toast.makeText(this, R.string.rc_storage_permission_denied, Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    /**
     * Sends a PUT with no body to the deactivate path with the job id and a slash appended, so id
     * 42 gives the path followed by "42/". On success ApiTask sets the job at selectedJobIndex to
     * status "N", so the index stored by showConfirmDialog must still point at the same job.
     */
    public void deactivateJob(String jid) {

        ArrayList<NameValuePair> nhp_l = new ArrayList<NameValuePair>();

        nhp_l.add(new BasicNameValuePair("appKey", Navigator.appKey));
        nhp_l.add(new BasicNameValuePair("appId", Navigator.appId));

        String operationUrl = this.getResources().getString(R.string.rest_employer_job_deactive) + jid + "/";

        nhp_l.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));

        Navigator.RequestParams params = null;

        try {

            params = new Navigator.RequestParams();
            params.method = "PUT";
            params.url = operationUrl;
            params.params = nhp_l;
            params.body = null;

            Navigator.lastRequestUrl = operationUrl;
            Navigator.currentTask = new ApiTask().execute(params);
        } catch (Exception ex) {
            Toast.makeText(this.getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
        }
    }

    public void seeMore(View view) {
    }

    public void showBuyCredits(View view) {
        startActivity(new Intent(this, ShowPackagesList.class));
        Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);
    }

    /**
     * Calls reset() on the shared Navigator.searchCriteria before opening the search screen with
     * searchType "cv".
     */
    public void showCvSearch(View view) {

        Navigator.searchCriteria.reset();
        Intent intent = new Intent(this, ShowSearchActivity.class);
        intent.putExtra("searchType", "cv");
        startActivity(intent);

        Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);
    }

    /**
     * Shows the dashboard panel through refreshDashboard(false), which also refills the profile
     * card, the chart and the job list.
     */
    public void showDashBoard(View view) {
        this.refreshDashboard(false);
    }

    /**
     * Toggles the graph panel, swaps the arrow and stores the new state as show_graph. isShown is
     * also false when an ancestor is hidden, so the stored value reflects what is actually on
     * screen.
     */
    public void showHideGraph(View view) {
        RelativeLayout g = (RelativeLayout) this.findViewById(R.id.graphParent);
        LinearLayout graphLayout = (LinearLayout) this.findViewById(R.id.graph_Layout);

        ImageView btn = (ImageView) view;
        if (g.isShown()) {

            g.setVisibility(View.GONE);
            btn.setImageResource(R.drawable.down_arrow_dashboard);
        } else {

            g.setVisibility(View.VISIBLE);
            btn.setImageResource(R.drawable.up_arrow_dashboard);
        }
        Navigator.appPrefs.edit().putBoolean("show_graph", g.isShown()).commit();
    }

    public void showMyJobs(View view) {


        startActivity(new Intent(this, ShowJobs.class));
        Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);
    }

    /**
     * Opens the post-job form with empty jobID and jobIndex extras, the same values the other
     * new-job paths in this class send.
     */
    public void showPostJob(View view) {

        Intent intent = new Intent(MainActivity.this, PostJobStepOneActivity.class);
        intent.putExtra("jobID", "");
        intent.putExtra("jobIndex", "");
        startActivity(intent);

        Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);
    }

    protected void onPushRegistered() {
    }

    /**
     * Opens the profile editor for a result under REQUEST_UPDATE_PROFILE. onActivityResult here
     * does nothing with that code; the dashboard reacts through the profileUpdated flag checked in
     * onResume.
     */
    public void profileEdit(View view) {
        startActivityForResult(new Intent(this, ShowUpdateProfile.class), Navigator.REQUEST_UPDATE_PROFILE);

        Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);
    }

    /**
     * Waits serviceDelayMs, then binds the location service if it is not bound yet and the network
     * is available. An interrupt during the sleep, from onDestroy or from a rebind in the handler,
     * ends the thread without binding. A bind that throws is ignored, and that run just ends.
     */
    public class LocationBindThread extends Thread {

        @Override
        public void run() {

            try {

                Thread.sleep(serviceDelayMs);
            } catch (Exception e) {

                Log.e(logTag, String.valueOf(e.getMessage()));
                return;
            }

            if (!serviceBound && Navigator.isNetworkAvailable(MainActivity.this)) {
                try {

                    Intent locationServiceIntent = new Intent(MainActivity.this, LocationService.class);
                    bindService(locationServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs the menu action stored by leftMenuClick once the sliding menu reports that it has
     * closed. The pending flag is cleared first, so each tap runs at most one action, and a close
     * with nothing pending does nothing. Most actions go to a Navigator.open helper together with
     * the menu. "settings" first saves the current language so handleIntent can detect a change,
     * "sign_out" shows the confirm dialog, and "my_cart" starts the cart directly.
     */
    private class MenuCloseListener implements SlidingMenu.OnClosedListener, SlidingMenu.OnOpenedListener {

        public String menuAction;
        public boolean menuPending;

        @Override
        public void onClosed() {

            if (!this.menuPending) {
                return;
            } else {
                this.menuPending = false;
            }

            if (this.menuAction == null) {

                return;
            }

            Intent intent = null;

            switch (this.menuAction) {
                case "buy_credits":
                    // Navigator.fromCart is set to false after opening packages here, and to true
                    // after opening the cart below.
                    Navigator.openPackages(MainActivity.this, slidingMenu);
                    Navigator.fromCart = false;
                    break;
                case "my_jobs":
                    Navigator.openShowJobs(MainActivity.this, slidingMenu);
                    break;
                case "my_balance":
                    Navigator.openBalance(MainActivity.this, slidingMenu);
                    break;
                case "available_credits":
                    Navigator.openCreditDetails(MainActivity.this, slidingMenu);
                    break;
                case "search_cv":
                    Navigator.openSearchCv(MainActivity.this, slidingMenu);
                    break;
                case "post_new_job":
                    Navigator.openPostJob(MainActivity.this, slidingMenu);
                    break;
                case "settings":
                    Navigator.previousLanguage = Navigator.appPrefs.getString("lang", "");
                    Navigator.openLanguageSelect(MainActivity.this, slidingMenu);
                    break;
                case "my_companies":
                    Navigator.openCompanyList(MainActivity.this, slidingMenu);
                    break;
                case "bank_details":
                    Navigator.openBankDetails(MainActivity.this, slidingMenu);
                    break;
                case "show_invoices":
                    Navigator.openInvoices(MainActivity.this, slidingMenu);
                    break;
                case "sign_out":
                    showSignOutDialog(MainActivity.this, getResources().getString(R.string.leftMenu_signout), getResources().getString(R.string.signout_dialog_message), 2);
                    break;
                case "help_feedback":
                    Navigator.openFeedback(MainActivity.this, slidingMenu);
                    break;
                case "change_password":
                    Navigator.openResetPassword(MainActivity.this, slidingMenu);
                    break;
                case "my_cart":

                    intent = new Intent(MainActivity.this, ShowCart.class);
                    intent.putExtra("type", "show");
                    intent.putExtra("isFrom", "leftMenu");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    Navigator.fromCart = true;
                    break;
            }

        }

        @Override
        public void onOpened() {

        }
    }

    /**
     * The adapter reads Navigator.session.jobs on every call. Any change to that list must be
     * followed by notifyDataSetChanged(), or the ListView can index past the end.
     */
    public class JobsAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public JobsAdapter(Context context) {

            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return Navigator.session.jobs.size();
        }

        @Override
        public Object getItem(int i) {

            return Navigator.session.jobs.get(i);
        }

        @Override
        public long getItemId(int i) {

            return 0;
        }

        /**
         * Binds one row to the job at position. A new row is inflated and its child views are
         * cached in a JobViewHolder kept in the row's tag; a recycled row reuses that holder. Each
         * bind writes the current position into the tags of the clickable views, and the listeners
         * that need the job read it back at click time. A recycled row therefore acts on the job
         * it now shows.
         */
        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final JobViewHolder holder;

            if (view == null) {

                view = this.inflater.inflate(R.layout.showjobs_listitem, null);
                holder = new JobViewHolder();

                holder.heading = (TextView) view.findViewById(R.id.jobHeading);
                holder.city = (TextView) view.findViewById(R.id.jobCity);
                holder.date = (TextView) view.findViewById(R.id.jobDate);
                holder.applicantsCount = (TextView) view.findViewById(R.id.jobApplicantsCount);
                holder.applicantsParent = (RelativeLayout) view.findViewById(R.id.jobApplicantsParent);
                holder.type = (TextView) view.findViewById(R.id.jobType);
                holder.status = (TextView) view.findViewById(R.id.jobStatus);
                holder.filters = (TextView) view.findViewById(R.id.jobFilters);

                holder.edit = (TextView) view.findViewById(R.id.jobEdit);
                holder.viewJob = (TextView) view.findViewById(R.id.jobView);
                holder.menuIcon = (TextView) view.findViewById(R.id.img_menuIcon);
                holder.applicantsText = (TextView) view.findViewById(R.id.jobApplicantsText);

                view.setId(position);
                view.setTag(holder);
                holder.menuIcon.setTag(view);

            } else {

                holder = (JobViewHolder) view.getTag();

            }

            // Rows use RegistrationFormData fields as follows: getEmail is the job title, getTitle
            // the job id, getBankName the city, getAmount the date, getMobile the applicant count,
            // getPhone the package, and getCategory the filter HTML or "false".
            final RegistrationFormData jobData = Navigator.session.jobs.get(position);

            //Job Heading
            holder.heading.setText(jobData.getEmail());

            //City
            holder.city.setText(jobData.getBankName());

            if (Navigator.getBrand(MainActivity.this).equals("mihnati")) {
                holder.edit.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_jobedit_ar, 0, 0);
            }

            // A date text that splits into three parts on '-' is treated as a full date, and only
            // the part before the first space goes to Navigator.formatDate. A year-month-day value
            // followed by a time is handled this way, while text without dashes is shown
            // unchanged.
            if (jobData.getAmount().split("-").length == 3) {
                //Date
                holder.date.setText(Navigator.formatDate(jobData.getAmount().split(" ")[0], "date"));
            } else {
                holder.date.setText(jobData.getAmount());
            }
            //applicants
            holder.applicantsParent.setTag(position);
            // A numeric count above 1 picks the plural label, so "1" shows applicant and "3" shows
            // applicants. The alternate brand in Arabic shows the number in Arabic numerals.
            if (jobData.getMobile() != null && !jobData.getMobile().equals("")) {
                if (Navigator.getBrand(MainActivity.this).equals("mihnati") && Navigator.languageCode.equals("ar")) {
                    holder.applicantsCount.setText(Navigator.toArabicNumerals(jobData.getMobile()));
                } else {
                    holder.applicantsCount.setText(jobData.getMobile());
                }

                if (Integer.valueOf(jobData.getMobile()) > 1) {
                    holder.applicantsText.setText(MainActivity.this.getResources().getString(R.string.applicants));
                } else {
                    holder.applicantsText.setText(MainActivity.this.getResources().getString(R.string.applicant));
                }
            }
            //job status
            if (jobData.getPhone().equals("Basic") || !jobData.getFlag().equals("N") ||
                    Navigator.getBrand(MainActivity.this).equals("mihnati")) {

                // Status depends on the job's state only for Basic jobs, jobs whose flag is not
                // "N", or the alternate brand; all other jobs show Pay now, which opens the
                // invoice list. The checks run in order, so Draft comes first. Then getCity "N"
                // (pending, disabled), getCity "Y" with status "N" (inactive), "scheduled", and
                // finally getCity "Y" with status "Y" (active, tap to deactivate).
                if (jobData.getCountry().equals("Draft")) {
                    holder.status.setText(MainActivity.this.getResources().getString(R.string.pending));
                    holder.status.setCompoundDrawablesWithIntrinsicBounds(null, MainActivity.this.getResources().getDrawable(R.drawable.selector_jobpending), null, null);
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setEnabled(true);
                    holder.status.setTag(position);
                    holder.status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            Intent intent = new Intent(MainActivity.this, PostJobStepOneActivity.class);
                            intent.putExtra("jobID", Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString())).getTitle());
                            intent.putExtra("jobIndex", Integer.valueOf(v.getTag().toString()));
                            startActivity(intent);

                        }
                    });
                } else if (jobData.getCity().equals("N")) {
                    holder.status.setText(MainActivity.this.getResources().getString(R.string.pending));
                    holder.status.setCompoundDrawablesWithIntrinsicBounds(null, MainActivity.this.getResources().getDrawable(R.drawable.selector_jobpending), null, null);
                    holder.status.setEnabled(false);
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setOnClickListener(null);

                } else if (jobData.getCity().equals("Y") && jobData.getStatus().equals("N")) {
                    holder.status.setCompoundDrawablesWithIntrinsicBounds(null, MainActivity.this.getResources().getDrawable(R.drawable.selector_jobinactive), null, null);
                    holder.status.setText(MainActivity.this.getResources().getString(R.string.inactive));
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setEnabled(false);
                    holder.status.setOnClickListener(null);

                } else if (jobData.getCountry().equalsIgnoreCase("scheduled")) {
                    holder.status.setCompoundDrawablesWithIntrinsicBounds(null, MainActivity.this.getResources().getDrawable(R.drawable.scheduled), null, null);
                    holder.status.setText(MainActivity.this.getResources().getString(R.string.scheduled));
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setEnabled(false);
                    holder.status.setOnClickListener(null);

                } else if (jobData.getCity().equals("Y") && jobData.getStatus().equals("Y")) {
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText(MainActivity.this.getResources().getString(R.string.active));
                    holder.status.setTag(position);
                    holder.status.setEnabled(true);
                    holder.status.setCompoundDrawablesWithIntrinsicBounds(null, MainActivity.this.getResources().getDrawable(R.drawable.selector_jobstatus), null, null);
                    holder.status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Deactivating needs the acDcAllJobs right. The confirm dialog gets
                            // this row's position, so the later PUT and the status update target
                            // the same job.
                            if (Navigator.session.rights.get("acDcAllJobs").equals("Y")) {

                                showConfirmDialog(MainActivity.this, getResources().getString(R.string.de_active_dialog_title), getResources().getString(R.string.de_active_dialog_msg), 2, Integer.valueOf(v.getTag().toString()), "status", "yes_no");
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.de_active_dialog_failure_msg), Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                }
            } else {
                holder.status.setText(MainActivity.this.getResources().getString(R.string.pay_now));
                holder.status.setCompoundDrawablesWithIntrinsicBounds(null, MainActivity.this.getResources().getDrawable(R.drawable.selector_jobpaymentpending), null, null);
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setEnabled(true);
                holder.status.setTag(position);
                holder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(MainActivity.this, ShowInvoiceList.class);
                        startActivity(intent);
                    }
                });
            }
            //edit
            if (Navigator.session.rights.get("editAllJobs").equals("Y") && jobData.getStatus().equals("Y")) {

                // Edit is offered only with the editAllJobs right and an active job (status "Y");
                // otherwise the button is disabled.
                holder.edit.setVisibility(View.VISIBLE);
                holder.edit.setEnabled(true);
                holder.edit.setTag(position);
                holder.edit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(MainActivity.this, PostJobStepOneActivity.class);
                        intent.putExtra("jobID", Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString())).getTitle());
                        intent.putExtra("jobIndex", Integer.valueOf(v.getTag().toString()));
                        startActivity(intent);

                        Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);
                    }
                });
            } else {
                holder.edit.setEnabled(false);
            }
            //filters
            if (!jobData.getCategory().equals("false")) {

                // A category other than "false" is filter HTML for the filter dialog. Tapping
                // opens showConfirmDialog with type 0, so only its close icon is shown.
                holder.filters.setVisibility(View.VISIBLE);
                holder.filters.setEnabled(true);
                holder.filters.setTag(position);
                holder.filters.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        showConfirmDialog(MainActivity.this, getResources().getString(R.string.filter), "", 0, Integer.valueOf(v.getTag().toString()), "filter", "yes_no");

                    }
                });
            } else {
                holder.filters.setEnabled(false);
            }

            //type
            if (jobData.getCountry().equals("Draft")) {

                // The type badge follows the package in order: Draft first, then Featured or FFJIM
                // (ignoring case), Basic, Premium and Top. The label is the package name followed
                // by the job text.
                holder.type.setCompoundDrawablesWithIntrinsicBounds(null, MainActivity.this.getResources().getDrawable(R.drawable.selector_draftjob), null, null);
                holder.type.setText(MainActivity.this.getResources().getString(R.string.draft));
                holder.type.setVisibility(View.VISIBLE);
            } else if (jobData.getPhone().equalsIgnoreCase("Featured") || jobData.getPhone().equalsIgnoreCase("FFJIM")) {
                holder.type.setCompoundDrawablesWithIntrinsicBounds(null, MainActivity.this.getResources().getDrawable(R.drawable.selector_featuredjob), null, null);
                holder.type.setText(jobData.getPhone() + " " + MainActivity.this.getResources().getString(R.string.job));
                holder.type.setVisibility(View.VISIBLE);

            } else if (jobData.getPhone().equals("Basic")) {
                holder.type.setCompoundDrawablesWithIntrinsicBounds(null, MainActivity.this.getResources().getDrawable(R.drawable.selector_basicjob), null, null);
                holder.type.setText(jobData.getPhone() + " " + MainActivity.this.getResources().getString(R.string.job));
                holder.type.setVisibility(View.VISIBLE);

            } else if (jobData.getPhone().equals("Premium")) {
                holder.type.setCompoundDrawablesWithIntrinsicBounds(null, MainActivity.this.getResources().getDrawable(R.drawable.selector_premiumjob), null, null);
                holder.type.setText(jobData.getPhone() + " " + MainActivity.this.getResources().getString(R.string.job));
                holder.type.setVisibility(View.VISIBLE);

            } else if (jobData.getPhone().equals("Top")) {
                holder.type.setCompoundDrawablesWithIntrinsicBounds(null, MainActivity.this.getResources().getDrawable(R.drawable.selector_topjob), null, null);
                holder.type.setText(jobData.getPhone() + " " + MainActivity.this.getResources().getString(R.string.job));
                holder.type.setVisibility(View.VISIBLE);

            }

            holder.type.setTag(position);

            // The badge is clickable only for active jobs. A draft opens the form, and an active
            // job opens ShowUpgradeJob for a result.
            if (jobData.getStatus().equals("Y")) {
                holder.type.setEnabled(true);
            } else {
                holder.type.setEnabled(false);
            }

            holder.type.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    RegistrationFormData jobData = Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString()));

                    if (jobData.getCountry().equalsIgnoreCase("Draft")) {
                        Intent intent = new Intent(MainActivity.this, PostJobStepOneActivity.class);
                        intent.putExtra("jobID", Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString())).getTitle());
                        intent.putExtra("jobIndex", Integer.valueOf(v.getTag().toString()));
                        startActivity(intent);

                    } else if (jobData.getStatus().equals("Y")) {
                        Intent intent = new Intent(MainActivity.this, ShowUpgradeJob.class);
                        intent.putExtra("jobIndex", Integer.valueOf(v.getTag().toString()));
                        intent.putExtra("jid", Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString())).getTitle());
                        intent.putExtra("jobTitle", Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString())).getEmail());
                        intent.putExtra("jobType", Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString())).getPhone() + " " + getResources().getString(R.string.job));
                        intent.putExtra("jobType", Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString())).getPhone() + " " + getResources().getString(R.string.job));
                        MainActivity.this.startActivityForResult(intent, Navigator.REQUEST_UPGRADE_JOB);
                        Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);
                    }
                }
            });

            //view job details
            holder.viewJob.setTag(position);
            holder.viewJob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The job object and its index are stored in Navigator; the details screen
                    // gets only the id and the type as extras.
                    Navigator.selectedJob = Navigator.session.jobs.get(Integer.valueOf(v.getTag().toString()));
                    Navigator.selectedJobIndex = Integer.valueOf(v.getTag().toString());

                    Intent intent = new Intent(MainActivity.this, ShowJobDetails.class);
                    intent.putExtra("jid", Navigator.selectedJob.getTitle());
                    intent.putExtra("typeOfJobs", "job");
                    startActivity(intent);
                    Navigator.overrideTransition(MainActivity.this, Navigator.languageCode);

                }
            });

            holder.menuIcon.setTag(position);
            holder.menuIcon.setOnClickListener(new View.OnClickListener() {
                String jobTitle, jobId;

                @Override
                @SuppressLint("NewApi")
                public void onClick(View v) {

                    // The title and id are read at click time from the holder's current position.
                    // The dialog opens with type 2 and closeAction 1, the value its OK handler
                    // needs to start the copy.
                    jobTitle = Navigator.session.jobs.get(Integer.valueOf(holder.menuIcon.getTag().toString())).getEmail();
                    jobId = Navigator.session.jobs.get(Integer.valueOf(holder.menuIcon.getTag().toString())).getTitle();

                    showCopyJobDialog(MainActivity.this, getResources().getString(R.string.copy_job_dialog_title),
                            getResources().getString(R.string.copy_job_dialog_msg), jobId, jobTitle, 2, 1);

                }
            });

            return view;
        }

        /**
         * Child views of one row, found once when the row is inflated and kept in the row's tag.
         */
        class JobViewHolder {

            TextView heading;
            TextView city;
            TextView date;
            TextView applicantsCount;
            RelativeLayout applicantsParent;
            TextView filters;
            TextView edit;
            TextView viewJob;
            TextView applicantsText;
            TextView status;
            TextView type;
            TextView menuIcon;
        }
    }

    /**
     * This sends one request through ApiClient with the project's wait dialog shown. The response
     * is routed by Navigator.apiResponse.apiName, not by which method started the task.
     */
    protected class ApiTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

        /**
         * Default failure result built at the start of doInBackground, status 0 with the
         * server-unreachable text; it is returned if the request throws.
         */
        public ApiResponse response;
        private Dialog progressDialog;
        private ApiClient apiClient;

        @Override
        protected void onPreExecute() {

            // The wait dialog is taken from Navigator.waitDialog after showWaitDialog. Cancelling
            // it cancels this task and, for a photo upload, also reloads the previous profile
            // picture.
            Navigator.showWaitDialog(MainActivity.this, "");
            this.progressDialog = Navigator.waitDialog;
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    ApiTask.this.cancel(true);

                    if (Navigator.lastRequestUrl.equals(Navigator.appContext.getResources().getString(R.string.rest_photo))
                            && !profilePictureUrl.equals("")) {

                        Navigator.loadImage(profilePictureUrl, profilePic);
                    }
                }
            });

            super.onPreExecute();
        }

        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {

            try {

                response = new ApiResponse(MainActivity.this);
                response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
                response.status = 0;

                this.apiClient = new ApiClient();
                // Only the first RequestParams is used, and each caller in this class passes
                // exactly one.
                return this.apiClient.execute(params[0].method, params[0].url, params[0].params, params[0].body);
            } catch (Exception ex) {
                return response;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse result) {

            if (this.progressDialog != null) {

                // Dismiss is repeated while the dialog still reports showing, and errors are only
                // logged, so a failed dismiss cannot stop the result handling below.
                while (this.progressDialog.isShowing()) {
                    try {

                        this.progressDialog.dismiss();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }

            // A cancelled task returns once the dialog is closed, so nothing from its result
            // reaches the screen.
            if (this.isCancelled()) {

                return;
            }

            if (result != null) {


                // Status 11 is the success code. The branch is chosen by
                // Navigator.apiResponse.apiName, which must name the request this task sent.
                if (result.status.intValue() == 11) {

                    if (Navigator.apiResponse.apiName.equals("deactivatejob")) {

                        Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();

                        // The job at MainActivity.selectedJobIndex, set by showConfirmDialog, is
                        // marked inactive ("N") in place, and the rows are redrawn.
                        RegistrationFormData jobData = Navigator.session.jobs.get(MainActivity.selectedJobIndex);
                        jobData.setStatus("N");
                        Navigator.session.jobs.set(MainActivity.selectedJobIndex, jobData);

                        jobsAdapter.notifyDataSetChanged();

                    } else if (Navigator.apiResponse.apiName.equals("jobs")) {

                        // The new page is read from Navigator.session.jobs. This branch hides the
                        // see-more text and redraws the rows, building the list first when there
                        // is no adapter yet.
                        seeMoreText.setVisibility(View.GONE);

                        if (jobsAdapter != null) {

                            jobsAdapter.notifyDataSetChanged();
                        } else {
                            refreshJobList(Navigator.session.jobs);
                        }

                    } else if (Navigator.apiResponse.apiName.equals("copyjob")) {

                        // The copy dialog closes here, on success only.
                        currentDialog.dismiss();
                        jobsAdapter.notifyDataSetChanged();

                    } else if (Navigator.apiResponse.apiName.equals("deactivatejob")) {

                        Navigator.appPrefs.edit().putString("push_synced", "success").commit();

                    }else if (Navigator.apiResponse.apiName.equals("photo")) {

                        // After an upload the picture URL is read again from the session profile,
                        // the view is cleared and reloaded, and the drawer's image is refreshed.
                        Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();

                        profilePictureUrl = Navigator.session.profile.getPictureUrl();
                        profilePic.setImageBitmap(null);
                        profilePic.setTag("rounded");
                        if (!profilePictureUrl.equals("")) {

                            Navigator.loadImage(profilePictureUrl, profilePic);
                        }


                        if (drawerFragment == null) {
                            drawerFragment = (SlidingMenuFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
                        }
                        if (drawerFragment != null) {
                            drawerFragment.updateProfileImage();
                        }
                    }
                } else {

                    // On failure, a deactivate shows the server's message, while any other request
                    // shows the generic unreachable text.
                    if (Navigator.apiResponse.apiName.equals("deactivatejob")) {

                        Toast.makeText(MainActivity.this.getApplicationContext(), result.message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MainActivity.this.getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
                    }

                    if (Navigator.apiResponse.apiName.equals("jobs")) {

                        seeMoreText.setVisibility(View.GONE);
                    }
                }
            } else {

                // A null result also shows the unreachable text.
                Toast.makeText(MainActivity.this.getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {

            // On cancel, Navigator.httpClient is handed to Navigator.shutdownClient.
            Navigator.shutdownClient(Navigator.httpClient);

            super.onCancelled();
        }

        /**
         * True when the task was cancelled or has finished, and in that case it also sets
         * MainActivity.jobsTask to null.
         */
        public boolean isDone() {

            if (this.isCancelled() || this.getStatus() == Status.FINISHED) {
                MainActivity.this.jobsTask = null;
                return true;
            } else {
                return false;
            }
        }
    }
}
