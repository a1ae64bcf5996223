/*
 * Holds the employer app's shared state as static fields on the Application subclass, and offers
 * static helpers that every screen calls. attachBaseContext sets appContext and appPrefs and
 * customerPrefs, then reads the API environment. onCreate then opens the other preference files,
 * fonts, the image loader, Firebase and the SQLite database, so helpers that use database,
 * locationPrefs or featuresPrefs work only after onCreate has run. The load* methods rebuild
 * parallel code and label lists from string-array resources split on a separator, taking the
 * column that matches languageCode and usually putting a "-100" prompt entry first. Other helpers
 * build the custom dialogs, start screens, format numbers and dates, and send requests through
 * RequestTask.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.google.code.linkedinapi.schema.Person;

import app.choice.ChoiceGroup;
import app.jobs.data.CachedRecord;
import app.jobs.data.DatabaseHelper;
import app.jobs.data.FontsOverride;
import app.jobs.data.LocationInfo;
import app.jobs.model.Banner;
import app.jobs.model.Candidate;
import app.jobs.model.Catalog;
import app.jobs.model.Category;
import app.jobs.model.Company;
import app.jobs.model.CreditItem;
import app.jobs.model.ExperienceEntry;
import app.jobs.model.FilterCriteria;
import app.jobs.model.Invoice;
import app.jobs.model.JobPosting;
import app.jobs.model.JobPostingDraft;
import app.jobs.model.Nationality;
import app.jobs.model.Note;
import app.jobs.model.NotificationItem;
import app.jobs.model.PostingDefaults;
import app.jobs.model.Profile;
import app.jobs.model.Region;
import app.jobs.model.SearchFilter;
import app.jobs.model.SearchParams;
import app.jobs.model.SearchResults;
import app.jobs.model.SubCategory;
import app.jobs.model.SuggestedSkill;
import app.jobs.model.UserPreferences;
import app.jobs.model.WorkHistory;
import app.jobs.model.AmountEntry;
import app.jobs.model.CodeLabel;
import app.jobs.model.Comment;
import app.jobs.model.CompanyDetails;
import app.jobs.model.Department;
import app.jobs.model.JobOfferDetails;
import app.jobs.model.JobOption;
import app.jobs.model.PaymentMethod;
import app.jobs.model.SeekerProfile;
import app.jobs.net.WalletHistoryItem;
import data.api.model.FavoritePlace;
import data.api.model.ServerResponse;
import pk.meltatec.employer.model.NavItem;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Turns off API-level lint warnings for the whole class. All members are static except
 * loadApiUrlType, getTracker and the inner NameComparator, so screens use the class as one global
 * store that lives as long as the process.
 */
@SuppressLint("NewApi")

public class Navigator extends Application {
    public static HttpPost postRequest;
    public static String extraTitle;
    public static String extraName;
    public static Boolean isExternalStorageMounted;
    public static String extraLabel;
    public static String extraCode;
    public static String extraValue;
    public static String extraKey;
    public static String extraPath;
    public static String extraType;
    /**
     * The writable database opened in onCreate through dbHelper. searchJobTitles, searchEmails,
     * loadSkillSuggestions, loadCountries and insertVersion catch any exception and leave their
     * results empty. getSkillName and fillCities do not catch, so their errors reach the caller.
     */
    public static SQLiteDatabase database;
    public static String extraTag;
    public static DatabaseHelper dbHelper;
    public static String extraMessage;
    public static String extraDetail;
    public static FilterCriteria filterCriteria;
    /**
     * Filled asynchronously by the Firebase Installations listener in onCreate. getInstallationId
     * puts "0" here while it is still null, and the listener may later replace that "0" with the
     * real id.
     */
    public static String installationId;
    public static ArrayList<String> requestLog;
    /**
     * The environment name that loadApiUrlType reads from appPrefs, defaulting to "Live". onCreate
     * maps "Beta", "Betaqa", "Demo" and "Demoqa" to path suffixes; any other value gets no suffix.
     */
    public static String apiUrlType;
    /**
     * The base URL for API calls. A value stored under "apiUrl" in appPrefs takes precedence;
     * without one it is the url resource plus the suffix chosen from apiUrlType.
     */
    public static String apiUrl;
    // Global Objects
    public static SharedPreferences locationPrefs;
    /**
     * The CUSTOMER_DATA_PREF file, opened in attachBaseContext. It holds the "itemsInCart" and
     * "pendingInvoicesCount" counters, "balance", "voucher_status", "PostJobCount" and "phone".
     * clearSession erases all of it.
     */
    public static SharedPreferences customerPrefs;
    public static SharedPreferences jobPrefs;
    /**
     * The APP_INFO file, opened in attachBaseContext so it exists before onCreate reads it. It
     * keeps "lang", "apiUrlType", "apiUrl" and the "bilingual" flag, and clearSession does not
     * clear it.
     */
    public static SharedPreferences appPrefs;
    /**
     * The cached default SharedPreferences. onCreate sets it, and getDefaultPrefs fills it lazily
     * if it is still null.
     */
    private static SharedPreferences defaultPrefs;
    /**
     * The Universal Image Loader singleton, initialised in onCreate with the default
     * configuration. loadImage and loadRoundedImage need that init to have run first.
     */
    protected static ImageLoader imageLoaderBig;
    /**
     * The FEATURES file. callSupport and the verification dialog dial its "support_number" entry.
     */
    public static SharedPreferences featuresPrefs;
    public static TelephonyManager telephonyManager;
    private static WifiManager wifiManager;
    /**
     * Replaced by a new Geocoder on every fetchLocality run.
     */
    public static Geocoder geocoder;
    /**
     * Overwritten by the options that each loadRoundedImage call builds.
     */
    private static DisplayImageOptions promoImageOptions;
    /**
     * The progress dialog most recently created by showWaitDialog or showProgress. Each call
     * replaces the reference, and showProgress gives the dialog back only through this field.
     */
    public static Dialog waitDialog;
    /**
     * Set by showAlertDialog. Its OK listener reads this field when clicked, and the value 1 makes
     * it also finish the calling activity.
     */
    public static Integer dialogCloseAction;
    public static ErrorAction errorAction;
    /**
     * The Application object itself, set in attachBaseContext and again in onCreate. The static
     * helpers use it for resources, preferences and the intents they build.
     */
    public static Context appContext;
    public static String extraHint;
    /**
     * The signed-in user. buildMenuItems, isPrimaryAdmin, findSelectedCompany and logOut
     * dereference it, so they need it to be non-null. clearSession clears it in place rather than
     * replacing it.
     */
    public static Session session;
    public static String extraStatus;
    public static ProfileData profileData;
    public static String extraSource;
    /**
     * Set once in onCreate, from the stored "phone" or from a +92-formatted number derived from
     * the device line.
     */
    protected static String phoneNumber;
    public static ApiResponse apiResponse;
    public static String extraTarget;
    /**
     * The task most recently started by logOut. Its result is never read here.
     */
    public static AsyncTask<RequestParams, Integer, ApiResponse> currentTask;
    public static HttpUriRequest currentRequest;
    public static String extraRef;
    /**
     * The shared HTTP client that RequestTask.onCancelled shuts down.
     */
    public static HttpClient httpClient;
    public static String extraInfo;
    /**
     * The dialog most recently built by showMessageDialog, showAlertDialog, showVerificationDialog
     * or showProgressDialog. The button listeners of all four read this field at click time, so
     * they act on the dialog created last.
     */
    static Dialog currentDialog;
    public static JobSession currentJob;
    /**
     * Both typefaces are created in onCreate from the bundled Raleway regular and bold assets.
     */
    public static Typeface regularFont;
    public static Typeface boldFont;
    public static String extraNote;
    /**
     * Created in onCreate. fetchLocality copies its latitude and longitude strings into
     * locationPrefs as "Lat" and "Long".
     */
    public static LocationInfo locationInfo;
    public static String extraUrl;
    public static ArrayList<?> genericItems = new ArrayList<>();
    public static SessionInfo sessionInfo = new SessionInfo();
    public static List<CachedItem> cachedItems = new ArrayList<CachedItem>();
    public static String defaultTitle = "";
    public static boolean dashboardNeedsRefresh = false;
    public static boolean dataLoaded = false;
    public static boolean isLoading = false;
    public static int selectedIndex = 0;
    /**
     * A copy of the "lang" entry in appPrefs, taken in onCreate. showProgressDialog picks the
     * Arabic layout when it is "ar".
     */
    public static String currentLanguage = "";
    public static String defaultLabel = "";
    public static boolean firstLaunch = true;
    public static SearchFilter searchFilter = new SearchFilter();
    public static List<ChoiceGroup> choiceGroups = new ArrayList<ChoiceGroup>();
    public static String defaultName = "";
    /**
     * Read from "lang" in appPrefs in onCreate. Each load* method picks its label column from it.
     * Most of them handle only "en" and "ar", so any other value leaves label lists with only
     * their prompt, or sends them to a fallback column. To switch language, change this value and
     * run the loads again.
     */
    public static String languageCode = "";
    public static String defaultCode = "";
    public static SearchParams searchCriteria = new SearchParams();
    public static Boolean profileUpdated = Boolean.FALSE;
    public static Catalog packageGroup = new Catalog();
    public static ArrayList<String> selectedValues = new ArrayList<>();
    public static ArrayList<Category> categories = new ArrayList<>();
    public static ArrayList<SubCategory> subCategories = new ArrayList<>();
    public static ArrayList<SubCategory> selectedSubCategories = new ArrayList<>();
    public static ArrayList<CreditItem> creditItems = new ArrayList<>();
    public static String defaultValue = "";
    public static String defaultKey = "";
    public static Profile profile = new Profile();
    public static PostingDefaults jobTypes = new PostingDefaults();
    public static UserPreferences userPreferences = new UserPreferences();
    public static Boolean cartUpdated = Boolean.FALSE;
    public static Integer currentTab = 0;
    public static Integer currentStep = 0;
    public static Integer retryCount = 0;
    public static List<CachedRecord> cachedRecords = new ArrayList<CachedRecord>();
    public static Integer jobCount = 0;
    public static ArrayList<WorkHistory> workHistory = new ArrayList<WorkHistory>();
    public static ArrayList<Region> regions = new ArrayList<Region>();
    public static String suggestedSkills = "";
    public static String defaultPath = "";
    public static ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();
    public static ArrayList<Candidate> applicants = new ArrayList<Candidate>();
    public static ArrayList<Candidate> shortlistedApplicants = new ArrayList<Candidate>();
    public static ArrayList<Candidate> instamatchApplicants = new ArrayList<Candidate>();
    public static ArrayList<JobPosting> jobPostings = new ArrayList<JobPosting>();
    public static SearchResults cartData = new SearchResults();
    public static ArrayList<ExperienceEntry> experienceEntries = new ArrayList<ExperienceEntry>();
    public static ArrayList<Invoice> invoices = new ArrayList<Invoice>();
    public static ArrayList<Note> cityAreas = new ArrayList<Note>();
    public static ArrayList<String> cityAreaHeadlines = new ArrayList<String>();
    public static ArrayList<String> cityAreaBodies = new ArrayList<String>();
    public static String initialCount = "0";
    public static String dropdownFields = "country,city,industry,career_level,eduYear,eduGradeType,eduGradeVal,eduGradeOutOf";
    public static String radioFields = "gender,maritalstatus,eduLevel";
    /**
     * The default country id, which initAppCredentials sets to the same value again. fillCities
     * adds the priority cities only for this id and only while languageCode is "en".
     */
    public static String defaultCountryId = "79";
    /**
     * appId and appKey are read from string resources by initAppCredentials, and logOut sends both
     * with its request.
     */
    public static String appId = "";
    public static String appKey = "";
    public static String pageSize = "10";
    /**
     * The left-menu entries that buildMenuItems rebuilds, in display order.
     */
    public static ArrayList<NavItem> navItems = new ArrayList<NavItem>();
    public static ArrayList<String> menuKeys = new ArrayList<String>();
    // Dropdown Arrays
    public static ArrayList<String> feedbackTypeLabels = new ArrayList<String>();
    /**
     * From here on, each label list pairs by index with its code or value list. A spinner position
     * therefore picks the same index from both lists, and any insert must go into both at the same
     * place.
     */
    public static ArrayList<String> feedbackTypeCodes = new ArrayList<String>();
    /**
     * Kept parallel to countryIds and countryNames by loadCountries. getCountryId finds the saved
     * ISO code here and returns the id at the same index.
     */
    public static ArrayList<String> countryIsoCodes = new ArrayList<>();
    public static ArrayList<String> countryNames = new ArrayList<String>();
    public static ArrayList<String> countryIds = new ArrayList<String>();
    /**
     * Filled by loadMobileCodes with a prompt followed by the codes of one country.
     */
    public static ArrayList<String> mobileCodes = new ArrayList<String>();
    public static ArrayList<String> cityNames = new ArrayList<String>();
    public static ArrayList<String> cityCodes = new ArrayList<String>();
    public static ArrayList<String> functionalAreaLabels = new ArrayList<String>();
    public static ArrayList<String> functionalAreaCodes = new ArrayList<String>();
    public static ArrayList<String> extraLabels = new ArrayList<String>();
    public static ArrayList<String> extraCodes = new ArrayList<String>();
    public static ArrayList<String> otherLabels = new ArrayList<String>();
    public static ArrayList<String> otherCodes = new ArrayList<String>();
    public static ArrayList<String> industryNames = new ArrayList<String>();
    public static ArrayList<String> industryCodes = new ArrayList<String>();
    public static ArrayList<String> ownershipTypeLabels = new ArrayList<String>();
    public static ArrayList<String> ownershipTypeValues = new ArrayList<String>();
    public static ArrayList<String> genderLabels = new ArrayList<String>();
    public static ArrayList<String> genderCodes = new ArrayList<String>();
    public static ArrayList<String> languageNames = new ArrayList<String>();
    public static ArrayList<String> languageCodes = new ArrayList<String>();
    public static ArrayList<String> maritalStatusLabels = new ArrayList<String>();
    public static ArrayList<String> maritalStatusCodes = new ArrayList<String>();
    public static ArrayList<String> workExperienceLabels = new ArrayList<String>();
    public static ArrayList<String> workExperienceCodes = new ArrayList<String>();
    public static ArrayList<String> careerLevelLabels = new ArrayList<String>();
    public static ArrayList<String> careerLevelCodes = new ArrayList<String>();
    public static ArrayList<String> degreeLevelLabels = new ArrayList<String>();
    /**
     * English degree labels, which loadDegreeLevels adds only while languageCode is "ar".
     */
    public static ArrayList<String> degreeLevelEnglish = new ArrayList<String>();
    public static ArrayList<String> degreeLevelCodes = new ArrayList<String>();
    public static ArrayList<String> userTypeLabels = new ArrayList<String>();
    public static ArrayList<String> optionLabels = new ArrayList<String>();
    public static ArrayList<String> optionCodes = new ArrayList<String>();
    public static ArrayList<String> choiceLabels = new ArrayList<String>();
    public static ArrayList<String> choiceCodes = new ArrayList<String>();
    public static ArrayList<String> filterLabels = new ArrayList<String>();
    public static ArrayList<String> filterCodes = new ArrayList<String>();
    public static ArrayList<String> experienceYearLabels = new ArrayList<String>();
    public static ArrayList<String> experienceYearCodes = new ArrayList<String>();
    /**
     * The "Select Year" prompt followed by year strings, filled by loadGraduationYears.
     */
    public static ArrayList<String> graduationYears = new ArrayList<String>();
    public static ArrayList<String> ageLabels = new ArrayList<String>();
    public static ArrayList<String> ageValues = new ArrayList<String>();
    public static ArrayList<String> officeCountLabels = new ArrayList<String>();
    public static ArrayList<String> officeCountValues = new ArrayList<String>();
    public static ArrayList<String> employeeCountNames = new ArrayList<String>();
    public static ArrayList<String> employeeCountValues = new ArrayList<String>();
    public static ArrayList<String> skillTypes = new ArrayList<String>();
    /**
     * skillTypes, skillNames and skillIds are parallel lists. loadSkillSuggestions fills them and
     * prepareSkillLists empties them.
     */
    public static ArrayList<String> skillNames = new ArrayList<String>();
    public static ArrayList<String> skillIds = new ArrayList<String>();
    public static ArrayList<String> experienceValues = new ArrayList<String>();
    public static ArrayList<String> experienceLabels = new ArrayList<String>();
    public static JobPostingDraft jobPosting = new JobPostingDraft();
    public static ArrayList<String> positionCountLabels = new ArrayList<String>();
    public static ArrayList<String> typeLabels = new ArrayList<String>();
    public static ArrayList<String> typeCodes = new ArrayList<String>();
    public static ArrayList<String> typeValues = new ArrayList<String>();
    public static ArrayList<String> cityFilterLabels = new ArrayList<String>();
    public static ArrayList<String> cityFilterCodes = new ArrayList<String>();
    public static ArrayList<String> regionLabels = new ArrayList<String>();
    public static ArrayList<String> salaryValues = new ArrayList<String>();
    public static ArrayList<String> salaryRangeLabels = new ArrayList<String>();
    public static ArrayList<String> groupLabels = new ArrayList<String>();
    public static ArrayList<String> groupCodes = new ArrayList<String>();
    public static ArrayList<String> levelLabels = new ArrayList<String>();
    public static ArrayList<String> levelCodes = new ArrayList<String>();
    public static ArrayList<String> statusLabels = new ArrayList<String>();
    public static ArrayList<String> statusCodes = new ArrayList<String>();
    public static ArrayList<String> nationalityCodes = new ArrayList<String>();
    public static ArrayList<String> nationalityLabels = new ArrayList<String>();
    public static ArrayList<Nationality> nationalityEntries = new ArrayList<Nationality>();
    public static ArrayList<String> positionCountValues = new ArrayList<String>();
    /**
     * Filled by searchJobTitles, with the matching id at the same index in jobTitleIds.
     */
    public static ArrayList<String> jobTitleNames = new ArrayList<String>();
    public static ArrayList<String> jobTitleIds = new ArrayList<String>();
    /**
     * Request codes for startActivityForResult. Each must stay distinct, because a returned result
     * is told apart only by its code.
     */
    public static int cameraRequestCode = 101;
    public static int requestCode2 = 103;
    public static int galleryRequestCode = 102;
    public static int REQUEST_UPDATE_PROFILE = 104;
    public static int REQUEST_UPGRADE_JOB = 105;
    public static int requestCode6 = 106;
    public static int requestCode7 = 110;
    public static int requestCode8 = 120;
    /**
     * Index 0 is the prompt, and the levels follow it in order.
     */
    public static String[] languageLevelOptions = { "Select Language Level", "Beginner", "Intermediate", "Expert"};
    public static int selectedPosition = -1;
    public static ArrayList<String> jobRoleLabels = new ArrayList<String>();
    public static ArrayList<String> jobRoleEnglishLabels = new ArrayList<String>();
    /**
     * jobRoleEnglishLabels keeps the English label at the same index as jobRoleLabels, even when
     * the labels shown are Arabic.
     */
    public static ArrayList<String> jobRoleCodes = new ArrayList<String>();
    /**
     * Shared by loadImage. It shows the placeholder for an empty URI, a failure and while loading,
     * resets the view before each load, and scales the image exactly to the view. Bitmaps are
     * decoded as RGB_565 (2 bytes per pixel, no alpha) with EXIF rotation applied, faded in over 0
     * ms, and cached in memory and on disk.
     */
    static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.place_holder_icon)
            .showImageOnFail(R.drawable.place_holder_icon).showImageOnLoading(R.drawable.place_holder_icon)
            .resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(0)).cacheInMemory(true)
            .cacheOnDisk(true).build();
    /**
     * Used by formatCount. It groups every three digits and shows no decimals, so 1234567 becomes
     * "1,234,567" under a locale whose grouping separator is a comma.
     */
    private static DecimalFormat amountFormat = new DecimalFormat("##,###,###");
    public static ArrayList<String> emailSuggestions = new ArrayList<String>();
    public static String defaultType = "";
    public static int currentPage = 0;
    public static ArrayList<Banner> banners = new ArrayList<Banner>();
    public static String viewMode = "view";
    public static String defaultTag = "";
    public static ArrayList<RegistrationFormData> registrationList = new ArrayList<>();
    public static RegistrationFormData registrationForm = new RegistrationFormData();
    public static ArrayList<?> draftItems = new ArrayList<>();
    public static String defaultMessage = "";
    public static String partnerWebUrl = "http://www.partner.example";
    /**
     * The store id that openPlayStore opens. It is a separate value, not this app's own package
     * name.
     */
    public static String packageName = "example.partner";
    public static String defaultDetail = "";
    public static String defaultHint = "";
    public static boolean jobsChanged = false;
    public static boolean defaultCompanyChanged = false;
    public static Boolean balanceUpdated = Boolean.FALSE;
    public static int pageCount = 0;
    public static RegistrationFormData registrationDraft = new RegistrationFormData();
    public static int totalCount = 0;
    public static String defaultStatus = "";
    public static String defaultSource = "";
    public static String defaultTarget = "";
    /**
     * Set by logOut to the URL it sends.
     */
    public static String lastRequestUrl = "";
    public static Integer pageNumber = 1;
    public static String apiVersion = "1.1";
    public static ArrayList<?> savedItems = new ArrayList<>();
    public static ArrayList<?> recentItems = new ArrayList<>();
    public static ArrayList<?> extraItems = new ArrayList<>();
    public static ArrayList<NameValuePair> postParams = new ArrayList<>();
    /**
     * Starts at 0, so the first fetchLocality call always runs.
     */
    private static long lastLocationTime = 0L;
    public static LatLng lastLatLng = null;
    private static boolean locationRequested = false;
    static final List<String> publishPermissions = Arrays.asList(new String[]{"publish_actions"});
    static final List<String> emailPermissions = Arrays.asList(new String[]{"email"});
    public static boolean mapShown = false;
    /**
     * Item choices of a map dialog: index 0 "Show Details", index 1 "Get Directions".
     */
    static final CharSequence[] mapOptions = new CharSequence[]{"Show Details", "Get Directions"};
    // The place finder's screens (ShowListOfPOIs, Maps): the places listed (the chosen one is
    // selectedIndex), the position and page in serverResponse, the request in flight and its action
    public static ArrayList<FavoritePlace> places = new ArrayList<FavoritePlace>();
    /**
     * Created in onCreate with the application context.
     */
    public static ServerResponse serverResponse;
    public static String currentAction = "";
    public static String lastCategory = "";
    public static String lastSubCategory = "";
    public static boolean isLoadingMore = false;
    public static int lastItemCount = 0;
    /**
     * Favourite changes not yet sent: the place id and "1" to add or "0" to remove.
     */
    public static ArrayList<NameValuePair> pendingFavorites = new ArrayList<NameValuePair>();
    /**
     * A saved copy of the place list; restoreState copies such a list back into places.
     */
    public static ArrayList<FavoritePlace> savedState;
    public static AsyncTask<?, ?, ?> requestTask, routeTask, searchTask, favoriteTask;
    public static LatLng homeLocation;
    public static Integer dialogButtonId = 0;
    public static Integer resultCount = 0;
    public static String defaultNote = "";
    public static String defaultFlag = "N";
    public static PostingDefaults postingDefaults = new PostingDefaults();
    public static String zeroCount = "0";
    protected static String PRIVACY_POLICY_URL = "http://www.jobportal.example/jobportaldocs/privacy-policy-contents.php";
    /**
     * Set to "" by SplashActivity. Screens that find it null were restored without the splash.
     */
    public static String authToken;
    // Filled by ApiClient from the replies and read by the screens
    public static String paymentMessageShort = "";
    public static String totalInvoices = "0";
    public static String totalJobsCount = "0";
    public static SeekerProfile applicantDetails = new SeekerProfile();
    public static Integer applicantCount = 0;
    public static Integer applicantTotal = 0;
    public static Integer shortlistCount = 0;
    public static Integer instamatchCount = 0;
    public static String cvUrl = "";
    public static CompanyDetails companyDetails = new CompanyDetails();
    public static ArrayList<Comment> comments = new ArrayList<Comment>();
    public static ArrayList<AmountEntry> promoMessages = new ArrayList<AmountEntry>();
    public static ArrayList<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();
    public static Invoice invoice = new Invoice();
    public static PaymentParams paymentParams = new PaymentParams();
    public static ArrayList<ChoiceGroup> bankList = new ArrayList<ChoiceGroup>();
    public static BankAccount savedBankDetails = new BankAccount();
    public static ArrayList<WalletHistoryItem> walletHistory = new ArrayList<WalletHistoryItem>();
    public static ArrayList<CodeLabel> productFeatures = new ArrayList<CodeLabel>();
    public static ArrayList<SuggestedSkill> tempJobs = new ArrayList<SuggestedSkill>();
    public static String promotionMessage;
    public static int promRemainCount = -1;
    public static ArrayList<AmountEntry> viewedCvsStats = new ArrayList<AmountEntry>();
    public static ArrayList<AmountEntry> newCvsTodayStats = new ArrayList<AmountEntry>();
    public static ArrayList<AmountEntry> newCvsSinceLoginStats = new ArrayList<AmountEntry>();
    public static ArrayList<String> cnicNames = new ArrayList<String>();
    public static ArrayList<JobOption> jobList = new ArrayList<JobOption>();
    public static JobPosting editingJob;
    public static String jobPackage = "";
    public static String isPaid = "N";
    public static String searchText = "";
    public static RegistrationFormData postedJob;
    public static JobOfferDetails jobOfferDetails;
    public static ArrayList<Department> departments = new ArrayList<Department>();
    /**
     * Parallel to departments: the id and the name of each.
     */
    public static ArrayList<String> departmentIds = new ArrayList<String>();
    public static ArrayList<String> departmentNames = new ArrayList<String>();
    // The wallet, bank-transfer and cash texts of userData and companyData
    public static String isVerified = "";
    public static String onlineBankingUrl = "";
    public static String companyPhone = "";
    public static String sbsSms = "";
    public static String scbVerifyAmount = "";
    public static String scbRelationNumber = "";
    public static String scbUsers = "";
    public static String accountTitle = "";
    public static String bankDetailsGuideLine = "";
    public static String omniTitle = "";
    public static String accountNumber = "";
    public static String bankName = "";
    public static String omniString = "";
    public static String ibftHint1 = "";
    public static String ibftHint2 = "";
    public static String ibftHint3 = "";
    public static String cashHint1 = "";
    public static String cashHint2 = "";
    public static String creditCardHint = "";
    // Screen state shared between screens
    public static Activity currentActivity;
    public static int selectedJobIndex = -1;
    public static RegistrationFormData selectedJob;
    public static int selectedApplicantIndex = -1;
    public static boolean fromCart = false;
    public static boolean fromInvoicePayment = false;
    public static boolean fromPackagesDetail = false;
    public static boolean showCartOnBack = false;
    public static boolean leftMenuOpened = false;
    public static boolean scrollIdle = true;
    public static boolean dashboardShown = false;
    public static boolean companySelectionEnabled = true;
    public static String previousLanguage = "";
    public static String jobPostOffer = "";
    public static int pendingInvoiceCount = 0;
    /**
     * Tasks and activities that screens keep track of. Nothing here adds to or reads from either
     * list.
     */
    public static ArrayList<AsyncTask<?, ?, ?>> pendingTasks = new ArrayList<AsyncTask<?, ?, ?>>();
    public static ArrayList<Activity> activityStack = new ArrayList<Activity>();
    public static Integer appVersionCode = 0;
    public static String appVersionName = "";
    public static ErrorAction defaultErrorAction = ErrorAction.RETRY;
    public static PromoLoader promoLoader;
    /**
     * The bank chosen when the bank details were last saved.
     */
    public static String savedBankDetailsId = "";
    /**
     * Set in onCreate after FirebaseApp.initializeApp, and returned by getTracker.
     */
    public static FirebaseAnalytics analytics;
    /**
     * Only a LinkedIn sign-in sets it; LoginActivityMain sends its id with the login.
     */
    public static Person linkedInUser;
    /**
     * The "country" of a job that names none.
     */
    public static final String NO_COUNTRY = "-100";
    /**
     * Task numbers 0 to 50 in Arabic-Indic digits; a job has at most 50 specific tasks.
     */
    public static ArrayList<String> arabicNumbers = new ArrayList<String>();

    static {
        // Builds the text for each number 0 to 50 digit by digit. Each Latin digit is shifted by
        // its distance from '0' onto U+0660, so 27 becomes U+0662 followed by U+0667.
        for(int i = 0; i <= 50; i++) {
            StringBuilder digits = new StringBuilder();
            for(char c : String.valueOf(i).toCharArray()) {
                digits.append((char) ('\u0660' + c - '0'));
            }
            arabicNumbers.add(digits.toString());
        }
    }

    /**
     * Clears jobTitleIds and jobTitleNames, then fills them with the JobTitles rows whose title
     * starts with searchText. Clearing first means that a failed query or no match leaves both
     * lists empty. Columns 0 and 1 are read as the id and the title.
     */
    public static void searchJobTitles(String searchText) {
        // Clear Arrays
        jobTitleNames.clear();
        jobTitleIds.clear();

        // Execute Query
        try {
            // lower() on the column and on the input makes the match case-insensitive. The bound
            // argument is searchText plus "%", so "eng" matches "Engineer". A % or _ inside
            // searchText still acts as a LIKE wildcard, because it is part of the bound pattern.
            Cursor c = database.rawQuery("SELECT * FROM JobTitles where  lower(JobTitle) LIKE ?",
                    new String[]{searchText.toLowerCase() + "%"});

            if(c.getCount() > 0) {
                while (c.moveToNext()) {
                    jobTitleIds.add(c.getString(0));
                    jobTitleNames.add(c.getString(1));
                }
            }
        }
        catch(Exception e) {

        }
    }

    /**
     * Starts ShowJobs with animation turned off. The intent is built on appContext but started
     * from a, so it joins a's task.
     */
    public static void openShowJobs(Activity a, SlidingMenu sm) {
        Intent intent  = new Intent(appContext, ShowJobs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        a.startActivity(intent);
    }

    /**
     * Rebuilds the language lists from entries of the form "code,English,Arabic". The Arabic
     * column is used when languageCode is "ar" and the English column otherwise, with a "-100"
     * entry and the fixed English prompt first.
     */
    public static void loadLanguages(){
        String langs[] =  appContext.getResources().getStringArray(R.array.languages);

        languageCodes.clear();
        languageNames.clear();
        languageCodes.add("-100");
        languageNames.add("Select Language");

        for(Integer i = 0; i< langs.length; i++){
            languageCodes.add(langs[i].split(",")[0]);

            if(languageCode.equals("ar"))
                languageNames.add(langs[i].split(",")[2]);

            else
                languageNames.add(langs[i].split(",")[1]);
        }
    }

    /**
     * Opens the store details page for packageName (the partner id) with ACTION_VIEW. The catch
     * starts the same intent again.
     */
    public static void openPlayStore(Activity activity, SlidingMenu menu) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Adds a "-100" prompt and then one code per "code,English,Arabic" entry. Labels are taken
     * from column 1 for "en" and column 2 for "ar", and no label is added for any other
     * languageCode.
     */
    public static void loadMaritalStatuses() {
        String mstatuses[] =  appContext.getResources().getStringArray(R.array.marital_status);
        maritalStatusCodes.add("-100");
        maritalStatusLabels.add(appContext.getResources().getString(R.string.selectMaritalStatus));
        for(Integer i = 0; i< mstatuses.length; i++){
            maritalStatusCodes.add(mstatuses[i].split(",")[0]);

            if(languageCode.equalsIgnoreCase("en"))
                maritalStatusLabels.add(mstatuses[i].split(",")[1]);

            else if(languageCode.equalsIgnoreCase("ar"))
                maritalStatusLabels.add(mstatuses[i].split(",")[2]);
        }
    }

    /**
     * Opens the system Wi-Fi settings. The result comes back to a's onActivityResult under
     * requestCode.
     */
    public static void openWifiSettings (Activity a, int requestCode) {
        Intent viewIntent =
                new Intent(Settings.ACTION_WIFI_SETTINGS);

        a.startActivityForResult(viewIntent, requestCode);
    }

    /**
     * Parses "id,English,Arabic" entries into Nationality objects, sorts them by English name and
     * then fills the code and label lists in that order. The Arabic labels therefore follow
     * English alphabetical order too.
     */
    public static void loadNationalities() {
        String nationalities[] =  appContext.getResources().getStringArray(R.array.nationalitites);

        nationalityLabels.clear();
        nationalityCodes.clear();
        nationalityEntries.clear();

        for(Integer i = 0; i< nationalities.length; i++) {
            Nationality ne = new Nationality();
            ne.setId(nationalities[i].split(",")[0]);
            ne.setNameEn(nationalities[i].split(",")[1]);
            ne.setNameAr(nationalities[i].split(",")[2]);
            nationalityEntries.add(ne);
        }

        // Sort nationalities by their English name
        Collections.sort(nationalityEntries, new Navigator().new NameComparator());

        for(Integer i = 0; i< nationalityEntries.size(); i++){
            nationalityCodes.add(nationalityEntries.get(i).getId());

            if(languageCode.equalsIgnoreCase("ar"))
                nationalityLabels.add(nationalityEntries.get(i).getNameAr());

            else
                nationalityLabels.add(nationalityEntries.get(i).getNameEn());
        }

        // The prompt goes in at index 0 after sorting, so it stays first in both lists.
        nationalityCodes.add(0, "-100");
        nationalityLabels.add(0, appContext.getResources().getString(R.string.select_nationaltiy));
    }

    /**
     * Rebuilds navItems in display order. Entries with id 0, empty text and a null icon act as
     * dividers between groups. The method reads session.rights, so session must be set and its
     * rights map must hold "postJob"; a missing key makes get(...).equals throw a
     * NullPointerException.
     */
    public static void buildMenuItems() {

        navItems.clear();

        NavItem separator = new NavItem();
        separator.setValues(1, appContext.getResources().getString(R.string.leftMenu_my_companies), "my_companies", appContext.getResources().getDrawable(R.drawable.my_companies));
        navItems.add(separator);

        // Balance and Bank Details appear only for a primary admin on the brand that getBrand
        // returns for this package name.
        if(isPrimaryAdmin() && !getBrand(appContext).equals("mihnati")) {
            separator = new NavItem();
            separator.setValues(2, "My Balance", "my_balance", appContext.getResources().getDrawable(R.drawable.ad_balance_icon));
            navItems.add(separator);

            separator = new NavItem();
            separator.setValues(2, "Bank Details", "bank_details", appContext.getResources().getDrawable(R.drawable.bank_detail));
            navItems.add(separator);
        }

        // Shows the post-new-job entry, with a divider before it, only when the "postJob" right is
        // "Y".
        if(session.rights.get("postJob").equals("Y")) {

            separator = new NavItem();
            separator.setValues(0, "", "", null);
            navItems.add(separator);

            separator = new NavItem();
            separator.setValues(3, appContext.getResources().getString(R.string.leftMenu_post_new), "post_new_job", appContext.getResources().getDrawable(R.drawable.post_new_job));
            navItems.add(separator);
        }


        separator = new NavItem();
        separator.setValues(4, appContext.getResources().getString(R.string.leftMenu_search_cv), "search_cv", appContext.getResources().getDrawable(R.drawable.search_cv));
        navItems.add(separator);

        separator = new NavItem();
        separator.setValues(5, appContext.getResources().getString(R.string.leftMenu_my_jobs), "my_jobs", appContext.getResources().getDrawable(R.drawable.my_job));
        navItems.add(separator);

        separator = new NavItem();
        separator.setValues(0, "", "", null);
        navItems.add(separator);

        // Created here but filled only after the cart and invoice suffixes below are worked out.
        separator = new NavItem();

        // We need to add cart count and invoice count to menu items
        String cartCountSubString = "";
        String invoiceCountSubString = "";

        // A suffix such as " (3)" is added only when the stored count is not zero, so an empty
        // cart shows the bare label.
        if(hasItemsInCart()) {
            cartCountSubString = getCartCountSuffix();
        }

        if(hasPendingInvoices()) {
            invoiceCountSubString = getPendingInvoicesSuffix();
        }

        separator.setValues(6, appContext.getResources().getString(R.string.leftMenu_my_carts) + cartCountSubString, "my_cart", appContext.getResources().getDrawable(R.drawable.my_cart));
        navItems.add(separator);

        separator = new NavItem();
        separator.setValues(7, appContext.getResources().getString(R.string.leftMenu_available_credits), "available_credits", appContext.getResources().getDrawable(R.drawable.available_cart));
        navItems.add(separator);

        separator = new NavItem();
        separator.setValues(8, appContext.getResources().getString(R.string.leftMenu_buy_credits), "buy_credits", appContext.getResources().getDrawable(R.drawable.buy_credit));
        navItems.add(separator);

        separator = new NavItem();
        separator.setValues(9, appContext.getResources().getString(R.string.leftMenu_show_invoices) + invoiceCountSubString, "show_invoices", appContext.getResources().getDrawable(R.drawable.show_invoice));
        navItems.add(separator);

        separator = new NavItem();
        separator.setValues(0, "", "", null);
        navItems.add(separator);

        separator = new NavItem();
        separator.setValues(10, appContext.getResources().getString(R.string.leftMenu_change_password), "change_password", appContext.getResources().getDrawable(R.drawable.password_left_menu));
        navItems.add(separator);

        separator = new NavItem();
        separator.setValues(11, appContext.getResources().getString(R.string.leftMenu_help_feedback), "help_feedback", appContext.getResources().getDrawable(R.drawable.help));
        navItems.add(separator);

        // onCreate ends with initAppCredentials writing "bilingual" true, so this language entry
        // stays hidden unless something sets the flag false afterwards.
        if (!appPrefs.getBoolean("bilingual", false)) {
            separator = new NavItem();
            separator.setValues(12, appContext.getResources().getString(R.string.change_language), "settings", appContext.getResources().getDrawable(R.drawable.change_language));
            navItems.add(separator);
        }

        // Sign-out uses id 12, the same as the language entry. Only the keys "sign_out" and
        // "settings" tell the two apart.
        separator = new NavItem();
        separator.setValues(12, appContext.getResources().getString(R.string.leftMenu_signout), "sign_out", appContext.getResources().getDrawable(R.drawable.signout));
        navItems.add(separator);
    }

    /**
     * Both lists start with the prompt text itself, not "-100". Values always take the English
     * column 1, so in Arabic the label shown differs from the value stored. Entries are added only
     * for "en" and "ar".
     */
    public static void loadEmployeeCounts() {

        employeeCountNames.clear();
        employeeCountValues.clear();
        String employeeCounts[] =  appContext.getResources().getStringArray(R.array.noOfemployees);
        employeeCountNames.add(appContext.getResources().getString(R.string.selectNoofEmployees));
        employeeCountValues.add(appContext.getResources().getString(R.string.selectNoofEmployees));
        for(Integer i = 0; i< employeeCounts.length; i++){

            if(languageCode.equalsIgnoreCase("en")) {
                employeeCountNames.add(employeeCounts[i].split(",")[1]);
                employeeCountValues.add(employeeCounts[i].split(",")[1]);
            }

            else if(languageCode.equalsIgnoreCase("ar")) {
                employeeCountNames.add(employeeCounts[i].split(",")[2]);
                employeeCountValues.add(employeeCounts[i].split(",")[1]);
            }
        }
    }

    /**
     * Flows filter chip views into rows inside gridLayout. Each chip is wrapped, measured at its
     * natural size and added to the current horizontal row. When the running width reaches
     * gridLayoutWidth, the row is added and the chip starts a new one. Each views[i] must have no
     * parent when passed, because adding it to its wrapper throws IllegalStateException otherwise.
     */
    public static void layoutFilterViews(Activity a, int gridLayoutWidth, LinearLayout gridLayout, View [] views, Context context) {
        gridLayout.removeAllViews();

        LinearLayout hl = new LinearLayout(context);
        hl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        hl.setGravity(Gravity.LEFT);
        hl.setOrientation(LinearLayout.HORIZONTAL);

        int gridLayoutContentWidth = 0;

        // The left and top margin of each chip, in raw pixels rather than dp.
        final int spaceBetweenItems = 5;

        for(int i=0;i<views.length;i++) {

            LinearLayout vl = new LinearLayout(context);
            vl.setOrientation(LinearLayout.HORIZONTAL);
            vl.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            vl.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // measure(0, 0) is MeasureSpec UNSPECIFIED in both directions, which gives the chip's
            // natural size.
            views[i].measure(0,0);
            LinearLayout.LayoutParams filterLayoutParams = new LinearLayout.LayoutParams(views[i].getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            filterLayoutParams.setMargins(spaceBetweenItems, spaceBetweenItems, 0, 0);
            vl.addView(views[i], filterLayoutParams);
            vl.measure(0,0);

            // In case the item itself is wider than the layout width, resize the filter text
            // so that it fits the grid layout width
            if(vl.getMeasuredWidth() > gridLayoutWidth) {
                View filterText = views[i].findViewById(R.id.filterText);
                View filterCross = views[i].findViewById(R.id.filterCross);
                // Leaves room for the visible cross: the text width becomes the grid width minus
                // the cross's layout width, so a 600 px grid with a 48 px cross gives 552 px of
                // text.
                if(filterCross.getVisibility() == View.VISIBLE) {
                    filterCross.measure(0,0);
                    filterText.getLayoutParams().width = gridLayoutWidth - filterCross.getLayoutParams().width;
                }
                else {
                    filterText.getLayoutParams().width = gridLayoutWidth;
                }
                vl.measure(0,0);
            }

            gridLayoutContentWidth += vl.getMeasuredWidth();

            // The break is decided after adding this chip's width. With a 600 px grid and chips of
            // 250, 250 and 200 px, the total runs 250, 500, 700. The third chip therefore starts
            // row two, and the counter restarts at 200. A total exactly equal to the width also
            // breaks.
            if(gridLayoutContentWidth >= gridLayoutWidth) {

                gridLayout.addView(hl);

                // Build a new hl
                hl = new LinearLayout(context);
                hl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                hl.setOrientation(LinearLayout.HORIZONTAL);
                hl.setGravity(Gravity.LEFT);

                // Add the filter
                hl.addView(vl, new LinearLayout.LayoutParams(vl.getMeasuredWidth(), vl.getMeasuredHeight()));

                // Re-initialize content width counter
                gridLayoutContentWidth = vl.getMeasuredWidth();
            }
            else {
                hl.addView(vl);
            }
        }

        // Adds the last row, which is only partly filled.
        gridLayout.addView(hl);
    }

    /**
     * The loop starts at index 1, so the resource's first entry is skipped and the "-100" prompt
     * takes its place. Labels are added only for "en" and "ar".
     */
    public static void loadOfficeCounts() {
        String officeCounts[] = appContext.getResources().getStringArray(R.array.smiple_counting_to_20);
        officeCountLabels.clear();
        officeCountValues.clear();
        officeCountValues.add("-100");
        officeCountLabels.add(appContext.getResources().getString(R.string.selectNoofOffices));
        for(Integer i = 1; i < officeCounts.length; i++) {
            officeCountValues.add(officeCounts[i].split(",")[0]);

            if(languageCode.equalsIgnoreCase("en"))
                officeCountLabels.add(officeCounts[i].split(",")[1]);

            else if(languageCode.equals("ar"))
                officeCountLabels.add(officeCounts[i].split(",")[2]);
        }
    }

    /**
     * Groups by thousands and keeps at most two decimals, dropping trailing zeros. Under a locale
     * with comma grouping and a dot decimal separator, 1234567.5 gives "1,234,567.5" and 100.0
     * gives "100". DecimalFormat rounds half-even, so 2.125 becomes "2.12".
     */
    public static String formatAmount(Double amount) {

        String formattedAmount = new DecimalFormat("###,###,###,###.##").format(amount);
        return formattedAmount;
    }

    /**
     * Reads indexes 0 through 35, which is 36 entries, so the resource needs at least 36 items or
     * an ArrayIndexOutOfBoundsException is thrown. Every language other than "en" takes column 2.
     */
    public static void loadPositionCounts() {
        String positionCounts[] = appContext.getResources().getStringArray(R.array.smiple_counting_to_35);
        positionCountLabels.clear();
        positionCountValues.clear();
        positionCountValues.add("-100");
        positionCountLabels.add(appContext.getResources().getString(R.string.select_no_of_pos));
        for(Integer i = 0; i <= 35; i++) {
            positionCountValues.add(positionCounts[i].split(",")[0]);

            if(languageCode.equalsIgnoreCase("en"))
                positionCountLabels.add(positionCounts[i].split(",")[1]);

            else
                positionCountLabels.add(positionCounts[i].split(",")[2]);
        }
    }

    /**
     * commit() writes to disk synchronously on the calling thread before returning.
     */
    public static void setVoucherStatus(String status) {
        customerPrefs.edit().putString("voucher_status", status).commit();
    }

    /**
     * Entries have the form "value,English,Arabic". For a languageCode other than "en" or "ar",
     * only the "-100" prompt is added.
     */
    public static void loadOwnershipTypes() {
        String ownershipTypes[] = appContext.getResources().getStringArray(R.array.ownership_type);
        ownershipTypeValues.clear();
        ownershipTypeLabels.clear();
        ownershipTypeValues.add("-100");
        ownershipTypeLabels.add(appContext.getResources().getString(R.string.selectOwnershipType));
        for(Integer i = 0; i < ownershipTypes.length; i++) {
            if(languageCode.equalsIgnoreCase("en")) {
                ownershipTypeValues.add(ownershipTypes[i].split(",")[0]);
                ownershipTypeLabels.add(ownershipTypes[i].split(",")[1]);
            }
            else if(languageCode.equalsIgnoreCase("ar")) {
                ownershipTypeValues.add(ownershipTypes[i].split(",")[0]);
                ownershipTypeLabels.add(ownershipTypes[i].split(",")[2]);
            }
        }
    }

    /**
     * Entries here use "#" as the separator: "value#English#Arabic". Index 0 is the
     * prompt, with an empty value.
     */
    public static void loadSalaryRanges() {
        String salaryRanges[] = appContext.getResources().getStringArray(R.array.salary_ranges);
        String salaryRangesAr[] = appContext.getResources().getStringArray(R.array.salary_ranges_ar);
        // The Arabic array replaces the English one when the stored language is "ar" or when
        // getBrand returns the brand for other package names. Column 2 is then read only while
        // languageCode is "ar"; otherwise column 1 is read.
        if(appPrefs.getString("lang", "").equals("ar") || getBrand(appContext).equals("mihnati")) {
            salaryRanges = salaryRangesAr;
        }
        salaryValues.clear();
        salaryRangeLabels.clear();
        for(Integer i = 0; i < salaryRanges.length; i++) {
            salaryValues.add(salaryRanges[i].split("#")[0]);

            if(languageCode.equalsIgnoreCase("en") && !getBrand(appContext).equals("mihnati")) {
                salaryRangeLabels.add(salaryRanges[i].split("#")[1]);
            }
            else if(languageCode.equalsIgnoreCase("ar") || getBrand(appContext).equals("mihnati")) {
                if(languageCode.equalsIgnoreCase("ar")) {
                    salaryRangeLabels.add(salaryRanges[i].split("#")[2]);
                }
                else {
                    salaryRangeLabels.add(salaryRanges[i].split("#")[1]);
                }
            }
        }
    }

    // Replaces Latin digits and punctuation with their Arabic forms for non-English languages
    public static String toArabicNumerals(String text) {
        // Text that is null, empty, or in an "en" UI is returned unchanged. Any other code
        // converts, including an empty languageCode. For example, "50%, 3?" becomes Arabic-Indic 5
        // and 0, U+066A, U+060C, a space, Arabic-Indic 3 and U+061F.
        if(text != null && !languageCode.equals("en") && text.length() >= 1) {
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < text.length(); i++) {
                switch(text.charAt(i)) {
                    case '%': builder.append('\u066a'); break;
                    case ',': builder.append('\u060c'); break;
                    case ';': builder.append('\u061b'); break;
                    case '?': builder.append('\u061f'); break;
                    case '0': builder.append('\u0660'); break;
                    case '1': builder.append('\u0661'); break;
                    case '2': builder.append('\u0662'); break;
                    case '3': builder.append('\u0663'); break;
                    case '4': builder.append('\u0664'); break;
                    case '5': builder.append('\u0665'); break;
                    case '6': builder.append('\u0666'); break;
                    case '7': builder.append('\u0667'); break;
                    case '8': builder.append('\u0668'); break;
                    case '9': builder.append('\u0669'); break;
                    default: builder.append(text.charAt(i)); break;
                }
            }
            text = builder.toString();
        }
        return text;
    }

    /**
     * Rebuilds the headline and body lists from cityAreas. The "-100" goes at the front of the
     * headline list and the prompt at the front of the body list, so both lists stay aligned by
     * index with the Note entries.
     */
    public static void loadCityAreas() {
        cityAreaHeadlines.clear();
        cityAreaBodies.clear();
        cityAreaHeadlines.add("-100");
        cityAreaBodies.add(appContext.getResources().getString(R.string.selectAreaofCity));
        for(Integer i = 0; i < cityAreas.size(); i++) {
            cityAreaHeadlines.add(cityAreas.get(i).getHeadline());
            cityAreaBodies.add(cityAreas.get(i).getBody());
        }
    }

    // Replaces Arabic digits and punctuation with their Latin forms
    public static String toLatinDigits(String text) {
        // Runs whatever the language and reverses toArabicNumerals, so the two round-trip. Latin
        // text passes through unchanged.
        if(text != null && text.length() >= 1) {
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < text.length(); i++) {
                switch(text.charAt(i)) {
                    case '\u060c': builder.append(','); break;
                    case '\u061b': builder.append(';'); break;
                    case '\u061f': builder.append('?'); break;
                    case '\u0660': builder.append('0'); break;
                    case '\u0661': builder.append('1'); break;
                    case '\u0662': builder.append('2'); break;
                    case '\u0663': builder.append('3'); break;
                    case '\u0664': builder.append('4'); break;
                    case '\u0665': builder.append('5'); break;
                    case '\u0666': builder.append('6'); break;
                    case '\u0667': builder.append('7'); break;
                    case '\u0668': builder.append('8'); break;
                    case '\u0669': builder.append('9'); break;
                    case '\u066a': builder.append('%'); break;
                    default: builder.append(text.charAt(i)); break;
                }
            }
            text = builder.toString();
        }
        return text;
    }

    /**
     * Substring match, case-insensitive, limited to skills present in SKILLS_RELATION.
     * excludedSkillIds is pasted into NOT IN (...) as SQL text, so it must be a comma-separated
     * list of ids; SQLite takes an empty list, which excludes nothing. A malformed list makes the
     * query fail, the catch swallows it, and the lists stay empty.
     */
    public static void loadSkillSuggestions(String searchText, String excludedSkillIds) {
        skillIds.clear();
        skillNames.clear();
        skillTypes.clear();
        try {
            // The loop below reads column 1 as the id (as an int), column 2 as the name and column
            // 3 as the type.
            Cursor c = database.rawQuery("SELECT * FROM SKILLS where  lower(skill_name) LIKE ? AND skill_id IN (SELECT DISTINCT skill_id FROM SKILLS_RELATION ) AND skill_id NOT IN ("
                    + excludedSkillIds + ") ORDER BY skill_name ASC", new String[]{"%" + searchText.toLowerCase() + "%"});
            if(c.getCount() > 0) {
                c.moveToFirst();
                for(int i = 0; i < c.getCount(); i++) {
                    // A name already added is skipped, so a skill listed under two types appears
                    // once, with the first row's id and type. ORDER BY skill_name puts such rows
                    // next to each other.
                    if(skillNames.indexOf(c.getString(2)) == -1) {
                        skillIds.add("" + c.getInt(1));
                        skillNames.add(c.getString(2));
                        skillTypes.add(c.getString(3));
                    }
                    c.moveToNext();
                }
            }
        }
        catch(Exception e) {
            e.getMessage();
        }
    }

    /**
     * Sets the list's height to the sum of all rows' measured heights plus the dividers between
     * them, so every row shows at once. Each row is built fresh with getView(i, null, ...). For
     * example, three 80 px rows with a 2 px divider give 240 + 2 * 2 = 244. The list's current
     * width is the AT_MOST bound, so it should run after layout.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if(adapter == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for(int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            if(item != null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
                item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
                totalHeight += item.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Fills emailSuggestions with saved addresses that start with searchText, in alphabetical
     * order. insertEmail stores addresses lower-cased, and SQLite's LIKE ignores ASCII case
     * anyway.
     */
    public static void searchEmails(String searchText) {
        emailSuggestions.clear();
        try {
            Cursor c = database.rawQuery("SELECT email FROM Emails WHERE email like ? ORDER BY email ASC",
                    new String[]{searchText.toLowerCase() + "%"});
            if(c.getCount() > 0) {
                c.moveToFirst();
                for(int i = 0; i < c.getCount(); i++) {
                    emailSuggestions.add(c.getString(0));
                    c.moveToNext();
                }
            }
        }
        catch(Exception e) {

        }
    }

    /**
     * Works like setListViewHeight but sums only the first itemCount rows; itemCount 0, or more
     * than the adapter holds, means all rows. A width above 0 is measured EXACTLY. A width of 0
     * uses the list's own width as AT_MOST, or UNSPECIFIED if the list has not been laid out yet.
     * For example, 3 of 10 rows at 60 px with a 1 px divider gives 180 + 1 * 2 = 182.
     */
    public static void setListViewHeightByItems(ListView listView, int itemCount, ViewGroup parent, int width) {
        ListAdapter adapter = listView.getAdapter();
        if(adapter == null) {
            return;
        }
        if(itemCount > adapter.getCount() || itemCount == 0) {
            itemCount = adapter.getCount();
        }
        int widthSpec = width == 0
                ? listView.getWidth() == 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int totalHeight = 0;
        for(int i = 0; i < itemCount; i++) {
            View item = adapter.getView(i, null, listView);
            if(item != null) {
                item.getLayoutParams();
                // Rows without layout params get WRAP_CONTENT in both directions before they are
                // measured.
                if(item.getLayoutParams() == null) {
                    item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += item.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        itemCount--;
        params.height = totalHeight + dividerHeight * itemCount;
        listView.setLayoutParams(params);
        // When a parent is given, the parent requests layout, so the layout that contains the list
        // is measured again too.
        if(parent == null) {
            listView.requestLayout();
        }
        else {
            parent.requestLayout();
        }
    }

    /**
     * Entries have the form "English,Arabic", with no code column and no prompt. Only the label
     * list is filled.
     */
    public static void loadUserTypes() {
        String userTypes[] = appContext.getResources().getStringArray(R.array.user_types);
        userTypeLabels.clear();
        for(Integer i = 0; i < userTypes.length; i++) {
            if(languageCode.equalsIgnoreCase("en"))
                userTypeLabels.add(userTypes[i].split(",")[0]);

            else if(languageCode.equalsIgnoreCase("ar"))
                userTypeLabels.add(userTypes[i].split(",")[1]);
        }
    }

    /**
     * Changes the locale of context's Resources in place, so strings loaded from that context
     * afterwards use language. Views that are already inflated keep their text.
     */
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Entries have the form "code,English,Arabic", and every language other than "en" takes column
     * 2.
     */
    public static void loadWorkExperience() {
        String experiences[] = appContext.getResources().getStringArray(R.array.work_experience);
        workExperienceCodes.add("-100");
        workExperienceLabels.add(appContext.getResources().getString(R.string.selectWorkExperience));
        for(Integer i = 0; i < experiences.length; i++) {
            workExperienceCodes.add(experiences[i].split(",")[0]);

            if(languageCode.equalsIgnoreCase("en"))
                workExperienceLabels.add(experiences[i].split(",")[1]);

            else
                workExperienceLabels.add(experiences[i].split(",")[2]);
        }
    }

    /**
     * Only shows a toast with fixed text.
     */
    public static void showCreditScreen (Context c, SlidingMenu sm) {
        Toast.makeText(c, "Show Credit Screen", Toast.LENGTH_LONG).show();
    }

    // Fills the years from four years ahead down to fifty years back
    public static void loadGraduationYears() {
        graduationYears.clear();
        graduationYears.add("Select Year");
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The loop stops before currentYear - 50, so the last year is currentYear - 49. The list
        // holds the prompt plus 54 years, starting at currentYear + 4.
        for(Integer year = currentYear + 4; year > currentYear - 50; year--) {
            graduationYears.add("" + year);
        }
    }

    /**
     * A saved account number other than "" or "N/A" opens the read-only screen; otherwise the
     * editable one opens. CLEAR_TOP with SINGLE_TOP reuses an existing instance and drops the
     * screens above it.
     */
    public static void openBankDetails(Activity a, SlidingMenu sm) {
        if(!savedBankDetails.getAccountNumber().equals("") && !savedBankDetails.getAccountNumber().equals("N/A")) {
            Intent intent = new Intent(appContext, BankDetailsNonEditableActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            a.startActivity(intent);
        }
        else {
            Intent intent = new Intent(appContext, BankDetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            a.startActivity(intent);
        }
    }

    /**
     * In Arabic the shown label comes from column 2, while jobRoleEnglishLabels takes column 1,
     * keeping the English text at the same index.
     */
    public static void loadJobRoles() {
        String jobRoles[] = appContext.getResources().getStringArray(R.array.job_roles_for_register);
        jobRoleLabels.clear();
        jobRoleCodes.clear();
        jobRoleCodes.add("-100");
        jobRoleLabels.add(appContext.getResources().getString(R.string.selectJobRole));
        jobRoleEnglishLabels.add(appContext.getResources().getString(R.string.selectJobRole));
        for(Integer i = 0; i < jobRoles.length; i++) {
            if(languageCode.equalsIgnoreCase("en")) {
                jobRoleCodes.add(jobRoles[i].split(",")[0]);
                jobRoleLabels.add(jobRoles[i].split(",")[1]);
                jobRoleEnglishLabels.add(jobRoles[i].split(",")[1]);
            }
            else if(languageCode.equalsIgnoreCase("ar")) {
                jobRoleCodes.add(jobRoles[i].split(",")[0]);
                jobRoleLabels.add(jobRoles[i].split(",")[2]);
                jobRoleEnglishLabels.add(jobRoles[i].split(",")[1]);
            }
        }
    }

    /**
     * Uses request code 1, and the "finish" flag travels to BankDetailsActivity as an extra.
     */
    public static void openBankDetailsForResult(Activity a, boolean finish) {
        Intent intent = new Intent(a, BankDetailsActivity.class);
        intent.putExtra("finish", finish);
        a.startActivityForResult(intent, 1);
    }

    /**
     * Returns column 2 (the name) of the first SKILLS row with this id and a type matching
     * skillType lower-cased through LIKE, or "" when no row matches. Database errors are not
     * caught here.
     */
    public static String getSkillName(Integer skillId, String skillType) {
        Cursor c = database.rawQuery("SELECT * FROM SKILLS where skill_id = ? AND lower(skill_type) LIKE ?",
                new String[]{String.valueOf(skillId), skillType.toLowerCase()});
        if(c.getCount() > 0) {
            c.moveToFirst();
            return c.getString(2);
        }
        return "";
    }

    public static void openPackages (Activity a, SlidingMenu sm) {
        Intent mainIntent = new Intent(a, ShowPackagesList.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        a.startActivity(mainIntent);
    }

    /**
     * The versionCode of this package as text, or "" when the package manager cannot find the
     * package.
     */
    public static String getVersionCode(){
        String versionCode;
        try {
            PackageInfo pinfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionCode = String.valueOf(pinfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = "";
        }
        return versionCode;
    }

    /**
     * Resets searchCriteria before opening the search screen, and passes "searchType" "cv" as an
     * extra.
     */
    public static void openSearchCv(Activity a, SlidingMenu sm) {
        searchCriteria.reset();
        Intent mainIntent = new Intent(appContext, ShowSearchActivity.class);
        mainIntent.putExtra("searchType", "cv");
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        a.startActivity(mainIntent);
    }

    // Get App Version
    public static String getVersionName(){
        String versionName;
        try {
            PackageInfo pinfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    public static void openCart(Activity a, SlidingMenu sm){
        Intent intent  = new Intent(appContext, ShowCart.class);
        intent.putExtra("type", "show");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        a.startActivity(intent);
    }

    /**
     * A two-way switch on the package name: the exact name below gives the first brand, and any
     * other package gives the second. Dialog and loader code compares the result with the second
     * brand to choose blue title bars and Arabic resources.
     */
    public static String getBrand(Context context) {
        String packageName = context.getPackageName();
        if(packageName.equals("pk.meltatec.employer")) {
            return "meltatec";
        }
        return "mihnati";
    }

    public static void openResetPassword(Activity a, SlidingMenu sm){
        Intent intent  = new Intent(appContext, ResetPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        a.startActivity(intent);
    }

    /**
     * For example, a stored count of 3 gives " (3)".
     */
    private static String getCartCountSuffix() {
        int count = customerPrefs.getInt("itemsInCart", 0);
        return " (" + count + ")";
    }

    public static void openFeedback(Activity a, SlidingMenu sm){

        Intent intent  = new Intent(appContext, ShowFeedback.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        a.startActivity(intent);
    }

    public static String getCountryId() {
        String countryCode;
        // Reads under the same locationPrefs lock that fetchLocality holds while writing the
        // country fields.
        synchronized (locationPrefs) {
            countryCode = locationPrefs.getString("CurrentCountryCode", "");
            // Wakes any thread waiting on locationPrefs. The synchronized block holds the monitor
            // that notifyAll requires.
            locationPrefs.notifyAll();
        }
        // Maps the ISO code saved by fetchLocality to an id through the parallel countryIsoCodes
        // and countryIds lists, so loadCountries must have run first. Returns "0" when nothing is
        // saved or the code is not in the list.
        if(!countryCode.equals("")) {
            Integer index = countryIsoCodes.indexOf(countryCode);
            if(index != -1) {
                return countryIds.get(index);
            }
        }

        return "0";
    }

    public static void openCreditDetails(Activity a, SlidingMenu sm) {
        Intent intent = new Intent(appContext, ShowCreditDetails.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        a.startActivity(intent);
    }

    /**
     * Scans "countryId,code" entries and returns the code of the first one whose id matches, or ""
     * when none does.
     */
    public static String getDialCode(String countryId) {
        String countryMobileCodes[] = appContext.getResources().getStringArray(R.array.country_phone_codes);

        for(Integer i=0;i<countryMobileCodes.length;i++) {
            if(countryId.equals(countryMobileCodes[i].split(",")[0])) {
                return countryMobileCodes[i].split(",")[1];
            }
        }

        return "";
    }

    /**
     * Builds a two-button dialog on the custom layout, stores it in currentDialog and returns it.
     * Nothing here dismisses it on click: the OK and cancel callbacks receive currentDialog with
     * which = 0 and must close it themselves. Both listeners must be non-null, or the click
     * throws. The close icon is wired to dismiss but kept hidden.
     */
    public static Dialog showMessageDialog(Activity a, String title, String msg, String labelOkBtn, DialogInterface.OnClickListener okBtnClick, String labelCancelBtn, DialogInterface.OnClickListener cancelBtnClick, boolean isCancelable) {
        currentDialog = new Dialog(a);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.custom_dialog_message);
        currentDialog.setCancelable(isCancelable);

        currentDialog.getWindow().getAttributes().y=10;

        // The title bar is blue for the second brand, or when the stored language is "ar".
        if(getBrand(appContext).equals("mihnati") || appPrefs.getString("lang", "").equals("ar")) {
            RelativeLayout dialogTitleLayout= (RelativeLayout) currentDialog.findViewById(R.id.customDialog_titlebar);
            dialogTitleLayout.setBackgroundColor(appContext.getResources().getColor(R.color.blue));
        }

        // Edit Title
        TextView titleText = (TextView) currentDialog.findViewById(R.id.customDialog_titleText);

        // An empty title keeps whatever text the layout already has.
        if(!title.equals(""))
            titleText.setText(title);

        // Edit Body
        TextView bodyText = (TextView) currentDialog.findViewById(R.id.customDialog_msgText);
        bodyText.setText(msg);

        ImageView closeImage = (ImageView) currentDialog.findViewById(R.id.customDialog_closeImage);
        closeImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                currentDialog.dismiss();
            }
        });

        closeImage.setVisibility(View.GONE);

        Button okButton = (Button) currentDialog.findViewById(R.id.customDialog_okBtn);
        okButton.setText(labelOkBtn);
        setTextColorForTheme(okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okBtnClick.onClick(currentDialog, 0);
            }
        });
        Button cancelButton = (Button) currentDialog.findViewById(R.id.customDialog_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(labelCancelBtn);
        if(getBrand(appContext).equals("mihnati") || appPrefs.getString("lang", "").equals("ar")) {
            cancelButton.setTextColor(appContext.getResources().getColor(R.color.white));
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBtnClick.onClick(currentDialog, 0);
            }
        });
        currentDialog.show();
        return currentDialog;
    }

    /**
     * Returns the first company marked isDefault. If none is marked and there is exactly one
     * company, it returns that one. Otherwise it returns null, which happens with several
     * companies and no default, or with none, so callers must handle null.
     */
    public static Company findSelectedCompany() {
        Company company = null;
        for(Company c: session.companies) {
            if(c.isDefault) {
                company = c;
                break;
            }
        }

        // Fall back to the only company when none is marked as selected
        if(company == null) {
            if(session.companies.size() == 1) {
                company = session.companies.get(0);
            }
        }
        return company;
    }

    /**
     * Shows a notice with one or two buttons. OK dismisses and, when action is 1, also finishes a.
     * dialogType 2 also shows the cancel button, which only dismisses. Touching outside does not
     * close it.
     */
    public static void showAlertDialog(final Activity a, String dialogTitle, String dialogMessage, Integer dialogType, Integer action) {
        currentDialog = new Dialog(a);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.custom_dialog_message);
        currentDialog.setCanceledOnTouchOutside(false);
        dialogCloseAction = action;

        currentDialog.getWindow().getAttributes().y=10;

        if(getBrand(appContext).equals("mihnati") || appPrefs.getString("lang", "").equals("ar")) {
            RelativeLayout dialogTitleLayout= (RelativeLayout) currentDialog.findViewById(R.id.customDialog_titlebar);
            dialogTitleLayout.setBackgroundColor(appContext.getResources().getColor(R.color.blue));
        }


        TextView titleText = (TextView) currentDialog.findViewById(R.id.customDialog_titleText);

        if(!dialogTitle.equals(""))
            titleText.setText(dialogTitle);

        // Edit Body
        TextView bodyText = (TextView) currentDialog.findViewById(R.id.customDialog_msgText);
        bodyText.setText(dialogMessage);


        ImageView closeImage = (ImageView) currentDialog.findViewById(R.id.customDialog_closeImage);
        closeImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                currentDialog.dismiss();
            }
        });

        closeImage.setVisibility(View.GONE);

        Button okButton = (Button) currentDialog.findViewById(R.id.customDialog_okBtn);
        setTextColorForTheme(okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
                // Reads the static dialogCloseAction at click time, not the action argument, so a
                // later showAlertDialog call changes what this OK does.
                if(dialogCloseAction==1)
                    a.finish();
            }
        });

        if(dialogType==2){
            // Both buttons required
            Button cancelButton = (Button) currentDialog.findViewById(R.id.customDialog_cancel);
            if(getBrand(appContext).equals("mihnati") || appPrefs.getString("lang", "").equals("ar")) {
                cancelButton.setTextColor(appContext.getResources().getColor(R.color.white));
            }
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                }
            });
        }

        currentDialog.show();
    }

    /**
     * Looks up the default preferences once and then returns the cached instance. onCreate may
     * already have filled it.
     */
    public static SharedPreferences getDefaultPrefs(Context context) {
        if(defaultPrefs == null) {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return defaultPrefs;
    }

    @SuppressLint("NewApi")
    public static void showVerificationDialog(Activity a, String dialogTitle, String dialogMessage, Integer dialogType) {
        currentDialog = new Dialog(a);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.custom_verification_dialog_message);
        currentDialog.setCanceledOnTouchOutside(false);

        currentDialog.getWindow().getAttributes().y=10;

        if(getBrand(appContext).equals("mihnati") || appPrefs.getString("lang", "").equals("ar")) {
            RelativeLayout dialogTitleLayout= (RelativeLayout) currentDialog.findViewById(R.id.customDialog_titlebar);
            dialogTitleLayout.setBackgroundColor(appContext.getResources().getColor(R.color.blue));
        }

        // Edit Title
        TextView titleText = (TextView) currentDialog.findViewById(R.id.customDialog_titleText);

        if(!dialogTitle.equals(""))
            titleText.setText(dialogTitle);

        // Edit Body
        TextView bodyText = (TextView) currentDialog.findViewById(R.id.customDialog_msgText);
        bodyText.setText(dialogMessage);

        ImageView closeImage = (ImageView) currentDialog.findViewById(R.id.customDialog_closeImage);
        closeImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                currentDialog.dismiss();
            }
        });

        closeImage.setVisibility(View.GONE);

        Button okButton = (Button) currentDialog.findViewById(R.id.customDialog_okBtn);
        setTextColorForTheme(okButton);
        okButton.setVisibility(View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
                dialogCloseAction.intValue();
            }
        });

        if(dialogType==2){
            Button cancelButton = (Button) currentDialog.findViewById(R.id.customDialog_cancel);
            if(getBrand(appContext).equals("mihnati") || appPrefs.getString("lang", "").equals("ar")) {
                cancelButton.setTextColor(appContext.getResources().getColor(R.color.white));
            }
            cancelButton.setText(appContext.getResources().getString(R.string.contact_support));
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open the dialer with the support number
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Falls back to a string resource when featuresPrefs has no "support_number".
                    // ACTION_DIAL only fills in the dialer and needs no call permission.
                    intent.setData(Uri.parse("tel:" + featuresPrefs.getString("support_number",
                            v.getContext().getString(R.string.call_us_msg_payment_option))));
                    v.getContext().startActivity(intent);
                }
            });
        }

        currentDialog.show();
    }

    /**
     * Never returns null. Before the Firebase listener delivers an id, it stores and returns "0".
     */
    public static String getInstallationId() {
        if(installationId == null) {
            installationId="0";
        }
        return installationId;
    }

    /**
     * A progress dialog owned by a. The back key cancels it but an outside touch does not, and the
     * text view appears only when the message is not empty.
     */
    public static Dialog showWaitDialog(Activity a, String message){
        waitDialog = new Dialog(a,R.style.customDialogTheme);
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitDialog.setContentView(R.layout.waitlayout);
        waitDialog.setOwnerActivity(a);

        waitDialog.setCancelable(true);
        waitDialog.setCanceledOnTouchOutside(false);
        if(!message.equals("")){
            TextView tv = (TextView) waitDialog.findViewById(R.id.customprogress_text);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
        }
        waitDialog.show();
        return waitDialog;
    }

    // Only raises the stored posting count, and only once it has been stored
    public static void updatePostJobCount(int newCount) {

        // Has no effect until a "PostJobCount" value exists, and a newCount equal to or below the
        // stored one is ignored.
        if(customerPrefs.contains("PostJobCount")) {
            if(newCount>customerPrefs.getInt("PostJobCount", 0)) {
                customerPrefs.edit().putInt("PostJobCount", newCount).commit();
            }
        }
    }

    /**
     * Converts using the display density and truncates the result: 10 dp at density 2.625 is
     * 26.25, which becomes 26 px.
     */
    public static Integer dpToPx(Integer dp)
    {
        Resources r = appContext.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Uses the same layout as showWaitDialog but accepts any Context and applies the caller's
     * cancel flag to both back and outside touch. It returns nothing, so the dialog can be reached
     * only through waitDialog.
     */
    public static void showProgress(Context c, String message, boolean isCancelable) {
        waitDialog = new Dialog(c,R.style.customDialogTheme);
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitDialog.setContentView(R.layout.waitlayout);
        waitDialog.setCancelable(isCancelable);
        waitDialog.setCanceledOnTouchOutside(isCancelable);
        if(!message.equals("")){
            TextView tv = (TextView) waitDialog.findViewById(R.id.customprogress_text);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
        }
        waitDialog.show();
    }

    /**
     * Empties emailSuggestions, then stores the address lower-cased for searchEmails. A failed
     * insert, such as a constraint failure, is caught and its stack trace printed.
     */
    public static void insertEmail(String email) {

        emailSuggestions.clear();

        try {
            ContentValues values = new ContentValues();
            values.put("email", email.toLowerCase());
            database.insertOrThrow("Emails", null, values);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    // Format a date to month, date, day, year string
    public static String formatDate(String sqlDate, String dateType) {

        String formattedDate = "";

        // "0000-00-00" and any dateType other than "date", "month" or "year" give "". The day part
        // is kept as written, so a day of "07" stays "07".
        if(!sqlDate.equals("0000-00-00")) {
            // Tokenize Input String

            String t[] = sqlDate.split("-");

            ArrayList<String> months = new ArrayList<String>();
            months.add("Jan");
            months.add("Feb");
            months.add("Mar");
            months.add("Apr");
            months.add("May");
            months.add("Jun");
            months.add("Jul");
            months.add("Aug");
            months.add("Sep");
            months.add("Oct");
            months.add("Nov");
            months.add("Dec");

            String year = "";

            if(t.length>0) {
                year = t[0];
            }

            String month = "";

            if(t.length>1) {
                // Integer.valueOf("03") is 3, which is index 2, "Mar". A month outside 01 to 12
                // throws IndexOutOfBoundsException.
                month = months.get(Integer.valueOf(t[1])-1);
            }

            String date = "";

            if(t.length==3) {
                date = t[2];
            }

            if(dateType.equals("date")) {
                formattedDate  = month + " " + date + ", " + year;
            }

            else if(dateType.equals("month")) {
                formattedDate = month + " " + year;
            }

            else if(dateType.equals("year")) {
                formattedDate = year;
            }
        }

        return formattedDate;
    }

    @SuppressLint("NewApi")
    public static Dialog showProgressDialog(Activity a, String dialogTitle, String dialogMessage, String okButtonLabel, DialogInterface.OnClickListener okButtonClick, String cancelButtonLabel, DialogInterface.OnClickListener cancelButtonClick) {
        currentDialog = new Dialog(a);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        if(currentLanguage.equals("ar")){
            currentDialog.setContentView(R.layout.custom_progress_dialog_ar);
        }else {
            currentDialog.setContentView(R.layout.custom_progress_dialog);
        }

        if(getBrand(appContext).equals("mihnati") || appPrefs.getString("lang", "").equals("ar")) {
            RelativeLayout dialogTitleLayout= (RelativeLayout) currentDialog.findViewById(R.id.customDialog_titlebar);
            dialogTitleLayout.setBackgroundColor(appContext.getResources().getColor(R.color.blue));
        }
        currentDialog.setCanceledOnTouchOutside(false);

        currentDialog.getWindow().getAttributes().y=10;


        // Edit Title
        TextView titleText = (TextView) currentDialog.findViewById(R.id.customDialog_titleText);

        if(!dialogTitle.equals(""))
            titleText.setText(dialogTitle);

        // Edit Body
        TextView bodyText = (TextView) currentDialog.findViewById(R.id.customDialog_msgText);
        bodyText.setText(dialogMessage);

        ImageView closeImage = (ImageView) currentDialog.findViewById(R.id.customDialog_closeImage);
        closeImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                currentDialog.dismiss();
            }
        });
        closeImage.setVisibility(View.GONE);

        Button okButton = (Button) currentDialog.findViewById(R.id.customDialog_okBtn);

        if(okButtonLabel!=null) {
            okButton.setText(okButtonLabel);
            setTextColorForTheme(okButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okButtonClick.onClick(currentDialog, 0);
                }
            });
        }
        else {
            okButton.setVisibility(View.GONE);
        }

        Button cancelButton = (Button) currentDialog.findViewById(R.id.customDialog_cancel);
        if(getBrand(appContext).equals("mihnati") || appPrefs.getString("lang", "").equals("ar")) {
            cancelButton.setTextColor(appContext.getResources().getColor(R.color.white));
        }
        if(cancelButtonLabel!=null) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelButtonLabel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelButtonClick.onClick(currentDialog, 0);
                }
            });
        }
        else {
            cancelButton.setVisibility(View.GONE);
        }

        currentDialog.show();
        return currentDialog;
    }

    // Milliseconds from the first date-time to the second one
    public static long getTimeDifference(String startDateTime, String endDateTime) {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both strings must match yyyy-MM-dd HH:mm:ss and are read in the default time zone.
        // timeAgo formats "now" with the same pattern.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endDate = null;
        Date startDate = null;
        try {
            startDate = format.parse(startDateTime);
            endDate = format.parse(endDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If either string fails to parse, its Date stays null and this line throws
        // NullPointerException.
        return endDate.getTime() - startDate.getTime();
    }

    /**
     * Compares dateTime with the device's current local time in the same pattern and names the
     * largest whole unit. A difference of 26 h 30 min gives "1 day ago", 5 h 10 min gives "5 hours
     * ago", and 45 s gives "Just now". Hours are compared as absolute values, so a time a few
     * hours in the future also reads as hours ago. A future time under an hour ahead has negative
     * minutes and falls through to "Just now".
     */
    public static String timeAgo(String dateTime) {
        long difference = getTimeDifference(dateTime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Integer days = (int) (difference / 86400000L);
        Integer hours = (int) ((difference - days * 86400000) / 3600000L);
        Integer minutes = (int) (difference - days * 86400000 - hours * 3600000) / 60000;
        Integer absHours = hours < 0 ? -hours : hours;
        return days == 1 ? days + " day ago"
                : days > 1 ? days + " days ago"
                : absHours == 1 ? absHours + " hour ago"
                : absHours > 1 ? absHours + " hours ago"
                : minutes == 1 ? minutes + " min ago"
                : minutes > 1 ? minutes + " mins ago" : "Just now";
    }

    /**
     * Opens the invoice list with the extra "direct" set to "true".
     */
    public static void openInvoices(Activity a, SlidingMenu sm) {
        Intent intent = new Intent(appContext, ShowInvoiceList.class);
        intent.putExtra("direct", "true");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        a.startActivity(intent);
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, stay above the request.
     * For 4000x3000 with 500x500 requested, the halves are 2000x1500: size 1 passes, giving 2;
     * 1000 and 750 pass, giving 4; 500 is not above 500, so the loop stops at 4. The image decodes
     * at 1000x750, at least the request on both sides.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if(height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while(halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Parses the stored "balance" (default "0") and formats it with formatAmount. A non-numeric
     * stored value throws NumberFormatException.
     */
    public static String getBalance() {
        return formatAmount(Double.parseDouble(customerPrefs.getString("balance", "0")));
    }

    /**
     * clearSession sends the logout request and wipes the stored data before the login screen
     * opens. Finishing a keeps back from returning to it.
     */
    public static void logoutToLogin(Activity a, SlidingMenu sm) {
        clearSession(a);
        Intent intent = new Intent(appContext, LoginActivityMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        a.startActivity(intent);
        a.finish();
    }

    public static void callSupport(Context c) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + featuresPrefs.getString("support_number",
                c.getString(R.string.call_us_msg_payment_option))));
        c.startActivity(intent);
    }

    /**
     * Colours ranges of the fixed 41-character sentence: 0 to 16 is "Are these skills", 17 to 25
     * "Required", 26 to 28 "or", and 29 to 41 "Nice to Have". The span ends are exclusive
     * character offsets, so changing the sentence means recomputing them.
     */
    public static SpannableStringBuilder getSkillsPrompt(Context c) {
        SpannableStringBuilder builder = new SpannableStringBuilder("Are these skills Required or Nice to Have");
        builder.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.black)), 0,
                16, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.blue)), 17,
                25, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.black)), 26,
                28, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.btn_yellow)),
                29, 41, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the task before login starts, so back cannot reach the
     * earlier screens. It also lets a non-activity context start the screen.
     */
    public static void restartToLogin(Context c) {
        clearSession(c);

        Intent intent  = new Intent(appContext, LoginActivityMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        c.startActivity(intent);
    }

    /**
     * Fire-and-forget. The task is kept in currentTask but its result is not read here, and
     * lastRequestUrl records the logout URL.
     */
    public static void logOut() {
        // With no active network, only a toast is shown and no logout request is sent.
        if(isNetworkAvailable(appContext)) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            JSONObject body = new JSONObject();
            try {
                RequestParams request = new RequestParams();
                params.add(new BasicNameValuePair("appKey", appKey));
                params.add(new BasicNameValuePair("appId", appId));
                params.add(new BasicNameValuePair("user_id", session.getUserId()));
                String url = appContext.getResources().getString(R.string.rest_logOut);
                request.method = "POST";
                request.url = url;
                request.params = params;
                request.body = body;
                lastRequestUrl = url;
                // The request runs on AsyncTask's background executor. The task is kept but not
                // waited for.
                currentTask = new RequestTask().execute(request);
            }
            catch(Exception e) {
                Toast.makeText(appContext, R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(appContext, R.string.server_unreachable, Toast.LENGTH_LONG).show();
        }
    }

    // Resolves the locality of the given location in the background, at most once every two minutes
    public static void fetchLocality(final Context context, final Location location) {
        // lastLocationTime is stamped when the thread starts, not when it finishes, so a failed
        // lookup still holds off the next one for two minutes.
        if(System.currentTimeMillis() - lastLocationTime > 120000L) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("Getting Locality");
                    Geocoder localGeocoder = Navigator.geocoder = new Geocoder(context, Locale.getDefault());
                    try {
                        // Asks for at most one address. An empty result makes get(0) throw, and
                        // the catch logs the exception.
                        List<Address> addresses = localGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        Log.e("synchronized", "locationPrefs - Entering getLocalityName");
                        synchronized (Navigator.locationPrefs) {
                            // The locality must be longer than one character after trimming; if
                            // not, only Lat and Long are written. A null locality throws here, and
                            // nothing after it runs.
                            if(addresses.get(0).getLocality().trim().length() > 1) {
                                String locality = addresses.get(0).getLocality().trim();
                                // A locality containing either "Islamabad" or "Rawalpindi" is
                                // stored as the single combined name.
                                String city = locality.contains("Islamabad") || locality.contains("Rawalpindi")
                                        ? "Islamabad/Rawalpindi" : locality;
                                Navigator.locationPrefs.edit().putString("CurrentCity", city).commit();
                                String countryName = addresses.get(0).getCountryName();
                                Navigator.locationPrefs.edit().putString("CurrentCountry", countryName).commit();
                                String countryCode = addresses.get(0).getCountryCode();
                                Navigator.locationPrefs.edit().putString("CurrentCountryCode", countryCode).commit();
                            }
                            // Lat and Long come from locationInfo, not from the location argument.
                            Navigator.locationPrefs.edit().putString("Lat", Navigator.locationInfo.latitude)
                                    .putString("Long", Navigator.locationInfo.longitude).commit();
                            // notify() needs the monitor, and this synchronized block holds it. It
                            // wakes one thread that is waiting on locationPrefs.
                            Navigator.locationPrefs.notify();
                        }
                        Log.e("synchronized", "locationPrefs - Exiting getLocalityName");
                        if(addresses.get(0).getLocality().trim().length() > 1) {
                            // Each registered handler receives message what 222 with the raw
                            // locality as obj, not the combined city name.
                            for(Handler handler : LocationService.handlerCodes.keySet()) {
                                handler.sendMessage(handler.obtainMessage(222, addresses.get(0).getLocality()));
                            }
                        }
                    }
                    catch(Exception e) {
                        Log.e("getLocalityName()", e.toString());
                    }
                }
            }).start();
            lastLocationTime = System.currentTimeMillis();
        }
    }

    /**
     * NEW_TASK with CLEAR_TOP brings an existing MainActivity forward and drops the screens above
     * it. The "openActivityType" extra is passed along, and a finishes.
     */
    public static void openMainWithType(Activity a, String openActivityType) {
        Intent intent = new Intent(a, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("openActivityType", openActivityType);
        a.startActivity(intent);
        a.finish();
    }

    /**
     * True when the stored cart count is anything other than 0; a missing key counts as 0.
     */
    private static boolean hasItemsInCart() {
        return customerPrefs.getInt("itemsInCart", 0) != 0;
    }

    private static String getPendingInvoicesSuffix() {
        return " (" + customerPrefs.getInt("pendingInvoicesCount", 0) + ")";
    }

    /**
     * CLEAR_TOP returns to an existing MainActivity in the task, closing the screens above it.
     */
    public static void openHome(Activity a, SlidingMenu sm) {
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        a.startActivity(intent);
    }

    private static boolean hasPendingInvoices() {
        return customerPrefs.getInt("pendingInvoicesCount", 0) != 0;
    }

    /**
     * Gives the size as "width X height" in pixels, for example "1080 X 1920".
     */
    public static String getScreenSize(Context c) {
        Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels + " X " + metrics.heightPixels;
    }

    public static void openBalance(Activity a, SlidingMenu sm) {
        Intent mainIntent = new Intent(appContext, BalanceActivity.class);
        a.startActivity(mainIntent);
    }

    /**
     * True only when rights holds "primaryAdmin" and its value equals "Y", ignoring case. A
     * missing key, "N" or any other value gives false.
     */
    private static boolean isPrimaryAdmin() {
        if(session.rights.containsKey("primaryAdmin")) {
            if(session.rights.get("primaryAdmin").equalsIgnoreCase("N")) {
                return false;
            }
            if(session.rights.get("primaryAdmin").equalsIgnoreCase("Y")) {
                return true;
            }
        }
        return false;
    }

    /**
     * "N" when nothing has been stored.
     */
    public static String getVoucherStatus() {
        if(customerPrefs.contains("voucher_status")) {
            return customerPrefs.getString("voucher_status", "N");
        }
        return "N";
    }

    /**
     * Opens the first posting step with empty "jobID" and "jobIndex" extras.
     */
    public static void openPostJob(Activity a, SlidingMenu sm) {
        Intent intent = new Intent(appContext, PostJobStepOneActivity.class);
        intent.putExtra("jobID", "");
        intent.putExtra("jobIndex", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        a.startActivity(intent);
    }

    /**
     * An instance method, because attachBaseContext calls it before onCreate builds apiUrl from
     * apiUrlType.
     */
    private void loadApiUrlType() {
        apiUrlType = appPrefs.getString("apiUrlType", "Live");
    }

    public static void incrementCartCount() {
        // Adds one only if a count already exists. Without an "itemsInCart" key the call does
        // nothing, so setCartCount must store a value first.
        if (customerPrefs.contains("itemsInCart")) {
            customerPrefs.edit().putInt("itemsInCart", customerPrefs.getInt("itemsInCart", 0) + 1).commit();
        }
    }

    public static void openLanguageSelect(Activity a, SlidingMenu sm){
        Intent intent  = new Intent(appContext, LanguageSelectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        a.startActivity(intent);
    }

    /**
     * isNumeric accepts decimals such as "12.5", but Integer.valueOf then throws
     * NumberFormatException, so only whole numbers in int range format: "1500000" gives
     * "1,500,000". Non-numeric text gives "".
     */
    public static String formatCount(String number) {
        if(isNumeric(number)) {
            return amountFormat.format(Integer.valueOf(number));
        }
        return "";
    }

    public static void incrementInvoiceCount() {
        // Like incrementCartCount, this adds one only once "pendingInvoicesCount" has been stored.
        if(customerPrefs.contains("pendingInvoicesCount")) {
            customerPrefs.edit().putInt("pendingInvoicesCount", customerPrefs.getInt("pendingInvoicesCount", 0) + 1).commit();
        }
    }

    public static void openCompanyList(Activity a, SlidingMenu sm) {
        Intent intent = new Intent(appContext, ShowCompanyList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        a.startActivity(intent);
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, reads only the size into options.
     * The sample size is then chosen, and the second pass decodes the pixels at that reduced size.
     * decodeFile returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(Resources res, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Ranks a new fix against the current best one. It wins when there is no current best, when it
     * is more than two minutes newer, or when it is 100 m or more away. Otherwise a fix more than
     * two minutes older loses. A more accurate fix (smaller radius) wins, and so does a newer one
     * that is no less accurate. A newer fix from the same provider wins if it is no more than 200
     * m less accurate: 30 s newer with 50 m against 30 m accuracy gives a delta of 20, so it wins.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if(currentBestLocation == null) {
            return true;
        }
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        float distance = location.distanceTo(currentBestLocation);
        boolean isSignificantlyNewer = timeDelta > 120000L;
        boolean isSignificantlyOlder = timeDelta < -120000L;
        boolean isNewer = timeDelta > 0L;
        // A distance of 100 m or more counts as better, just like a much newer fix, even when the
        // new fix is older.
        if(!isSignificantlyNewer && !(distance >= 100.0F)) {
            if(isSignificantlyOlder) {
                return false;
            }
            int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;
            boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
            if(isMoreAccurate) {
                return true;
            }
            if(isNewer && !isLessAccurate) {
                return true;
            }
            return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
        }
        return true;
    }

    /**
     * Shuts the connection manager down on AsyncTask's background executor rather than on the
     * calling thread. A null client is ignored.
     */
    public static synchronized void shutdownClient(HttpClient client) {
        if(client != null) {
            new ShutdownTask().execute(client);
        }
    }

    /**
     * Blanks three entries in a preferences file of its own, separate from the files opened in
     * onCreate.
     */
    public static void clearPrefs(Context c) {
        SharedPreferences.Editor editor = c.getSharedPreferences("MeltatecEmployeePrefs", Context.MODE_PRIVATE).edit();
        editor.putString("cnic", "");
        editor.putString("personalInfo", "");
        editor.putString("organizationInfo", "");
        editor.commit();
    }

    /**
     * Sets the fixed default country id and reads the app id and key from resources. It then
     * writes "bilingual" true, overriding the false that onCreate writes just before calling it.
     */
    public static void initAppCredentials() {
        appContext.getPackageName();
        defaultCountryId = "79";
        appId = appContext.getResources().getString(R.string.appId_meltatec);
        appKey = appContext.getResources().getString(R.string.appKey_meltatec);
        appPrefs.edit().putBoolean("bilingual", true).commit();
    }

    /**
     * Opens the image pager with "type" as an extra and slides it in from the right.
     */
    public static void openImagePager(Activity a, String type) {
        Intent intent = new Intent(a, ImagePagerActivity.class);
        intent.putExtra("type", type);
        a.startActivity(intent);
        a.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Reads counting entries 14 through 69, which gives 56 year choices after the "-100" prompt.
     * The "year" or "years" string is added after each number.
     */
    public static void loadExperienceYears() {
        experienceYearLabels.clear();
        experienceYearCodes.clear();
        experienceYearCodes.add("-100");
        String counts[] = appContext.getResources().getStringArray(R.array.smiple_counting_to_75);
        experienceYearLabels.add(appContext.getResources().getString(R.string.from));
        for(Integer i = 14; i < 70; i++) {
            experienceYearCodes.add(counts[i].split(",")[0]);
            if(languageCode.equalsIgnoreCase("en")) {
                if(i == 0) {
                    experienceYearLabels.add(counts[i].split(",")[1] + " "
                            + appContext.getResources().getString(R.string.year));
                }
                else {
                    experienceYearLabels.add(counts[i].split(",")[1] + " "
                            + appContext.getResources().getString(R.string.years));
                }
            }
            else {
                experienceYearLabels.add(counts[i].split(",")[2] + " "
                        + appContext.getResources().getString(R.string.years));
            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK replaces the whole task with the splash screen.
     */
    public static void openSplash(Activity a) {
        Intent intent = new Intent(a, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        a.startActivity(intent);
    }

    /**
     * Entries have the form "code,English,Arabic", and labels are added only for "en" and "ar".
     */
    public static void loadCareerLevels() {
        String careerLevels[] = appContext.getResources().getStringArray(R.array.career_level);
        careerLevelCodes.clear();
        careerLevelLabels.clear();
        careerLevelCodes.add("-100");
        careerLevelLabels.add(appContext.getResources().getString(R.string.selectCareerLevel));
        for(Integer i = 0; i < careerLevels.length; i++) {
            careerLevelCodes.add(careerLevels[i].split(",")[0]);

            if(languageCode.equalsIgnoreCase("en"))
                careerLevelLabels.add(careerLevels[i].split(",")[1]);

            else if(languageCode.equalsIgnoreCase("ar"))
                careerLevelLabels.add(careerLevels[i].split(",")[2]);
        }
    }

    /**
     * True when there is an active network that reports itself connected. The lookup needs the
     * ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(Context c) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Every Java platform must support UTF-8, so the checked exception is rethrown as an unchecked
     * one.
     */
    public static String urlEncode(String text) {
        try {
            return percentEncode(text, "UTF-8");
        }
        catch(UnsupportedEncodingException e) {
            throw new RuntimeException("Java platforms are required to support UTF-8");
        }
    }

    /**
     * Fills cityCodes and cityNames through fillCities, then puts "-100" and a prompt at index 0:
     * the state prompt for country "114" and the city prompt for any other country.
     */
    public static void loadCities(String countryId) {
        fillCities(countryId, cityCodes, cityNames);
        if(countryId.equals("114")) {
            cityCodes.add(0, "-100");
            cityNames.add(0, appContext.getResources().getString(R.string.selectState));
        }
        else {
            cityCodes.add(0, "-100");
            if(appPrefs.getString("lang", "").equals("ar")) {
                cityNames.add(0, appContext.getResources().getString(R.string.selectCity));
            }
            else {
                cityNames.add(0, appContext.getResources().getString(R.string.selectCity));
            }
        }
    }

    /**
     * Accepts anything Double.parseDouble accepts, such as " 12 ", "1e3", "NaN" or "0x1p3". A null
     * argument throws NullPointerException, which is not caught.
     */
    public static boolean isNumeric(String text) {
        try {
            Double.parseDouble(text);
            return true;
        }
        catch(NumberFormatException e) {
            return false;
        }
    }

    // Percent-encodes every byte outside the printable ASCII range and the unsafe URL characters
    public static String percentEncode(String text, String charset) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes(charset);
        StringBuilder builder = new StringBuilder(bytes.length);
        for(int i = 0; i < bytes.length; i++) {
            int value;
            // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255.
            if(bytes[i] < 0) {
                value = bytes[i] + 256;
            }
            else {
                value = bytes[i];
            }
            // Printable ASCII from 33 to 126 is kept, except " % < > [ \ ] ^ ` { | }. Spaces,
            // control bytes and non-ASCII bytes are encoded, so "a b" gives "a%20b" and é (UTF-8
            // C3 A9) gives "%C3%A9". Reserved characters such as / ? & = # stay literal.
            if(value > 32 && value < 127 && value != 34 && value != 37 && value != 60 && value != 62 && value != 32 && value != 91 && value != 92
                    && value != 93 && value != 94 && value != 96 && value != 123 && value != 124 && value != 125) {
                builder.append((char) value);
            }
            else {
                builder.append(String.format("%%%02X", Integer.valueOf(value)));
            }
        }
        return builder.toString();
    }

    /**
     * For country "114" it reads only the states resource, taking column 2 whatever the language,
     * and returns. For country "79" in English, the priority cities come first, followed by the
     * database rows. The database cities are sorted by English name.
     */
    public static void fillCities(String countryId, ArrayList<String> codes, ArrayList<String> labels) {
        codes.clear();
        labels.clear();
        if(countryId.equals("114")) {
            String states[] = appContext.getResources().getStringArray(R.array.states);
            for(Integer i = 0; i < states.length; i++) {
                if(states[i].split(",")[0].equals(countryId)) {
                    codes.add(states[i].split(",")[1]);
                    labels.add(states[i].split(",")[2]);
                }
            }
            return;
        }
        if(countryId.equals("79") && languageCode.equalsIgnoreCase("en")) {
            String priorityCities[] = appContext.getResources().getStringArray(R.array.priority_cities);
            for(Integer i = 0; i < priorityCities.length; i++) {
                if(priorityCities[i].split(",")[0].equals(countryId)) {
                    codes.add(priorityCities[i].split(",")[1]);
                    labels.add(priorityCities[i].split(",")[2]);
                }
            }
        }
        // Column 1 is the city code, column 2 the English name and column 3 the Arabic name. For a
        // languageCode other than "en" or "ar", only the code is added.
        Cursor c = database.rawQuery("SELECT * FROM Cities AS c WHERE country_id = ? ORDER BY value_en", new String[]{countryId});
        while(c.moveToNext()) {
            codes.add(c.getString(1));
            if(languageCode.equalsIgnoreCase("en")) {
                labels.add(c.getString(2));
                continue;
            }
            if(languageCode.equalsIgnoreCase("ar")) {
                labels.add(c.getString(3));
            }
        }
    }

    // True when the text contains a code point from the Arabic block
    public static boolean containsArabic(String text) {
        int codePoint;
        for(int i = 0; i < text.length(); i += Character.charCount(codePoint)) {
            codePoint = text.codePointAt(i);
            // 1536 to 1760 is U+0600 to U+06E0. Stepping by Character.charCount keeps surrogate
            // pairs together.
            if(codePoint >= 1536 && codePoint <= 1760) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the text after the last dot: "cv.final.pdf" gives "pdf", "name." gives "", and no
     * dot at all gives "". A dot in a folder name counts as well, so "dir.v2/file" gives
     * "v2/file".
     */
    public static String getFileExtension(String fileName) {
        String extension = "";
        if(fileName != null && !fileName.equals("")) {
            int lastIndexOf = fileName.lastIndexOf(".");
            if(lastIndexOf != -1) {
                lastIndexOf++;
                extension = fileName.substring(lastIndexOf);
            }
        }
        return extension;
    }

    /**
     * Entries have the form "code,English,Arabic", with no prompt entry.
     */
    public static void loadCityFilters() {
        String cityFilters[] = appContext.getResources().getStringArray(R.array.city_filter_list);
        cityFilterCodes.clear();
        cityFilterLabels.clear();
        for(Integer i = 0; i < cityFilters.length; i++) {
            cityFilterCodes.add(cityFilters[i].split(",")[0]);

            if(languageCode.equalsIgnoreCase("en"))
                cityFilterLabels.add(cityFilters[i].split(",")[1]);

            else if(languageCode.equalsIgnoreCase("ar"))
                cityFilterLabels.add(cityFilters[i].split(",")[2]);
        }
    }

    /**
     * Two null providers count as the same provider.
     */
    private static boolean isSameProvider(String provider1, String provider2) {
        if(provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    // Upper-cases the first letter of every word and lower-cases the rest
    public static String capitalizeWords(String text) {
        StringBuilder builder = new StringBuilder();
        char[] chars = text.toCharArray();
        boolean capitalizeNext = true;
        for(char c : chars) {
            char converted;
            if(capitalizeNext) {
                converted = Character.toUpperCase(c);
            }
            else {
                converted = Character.toLowerCase(c);
            }
            builder.append(converted);
            // A character that follows a space, apostrophe, hyphen or slash is upper-cased.
            // "rock'n-roll/JAZZ" becomes "Rock'N-Roll/Jazz".
            capitalizeNext = " '-/".indexOf(converted) >= 0;
        }
        return builder.toString();
    }

    /**
     * Lists only countries whose cities_count is above 0, ordered by English name, with a prompt
     * at index 0 in all three lists. Column 5 is the ISO code that getCountryId searches. If the
     * query returns no rows, the lists stay empty, without even a prompt.
     */
    public static void loadCountries() {
        countryIds.clear();
        countryNames.clear();
        countryIsoCodes.clear();
        try {
            Cursor c = database.rawQuery("SELECT * from countries where cities_count > 0 ORDER BY value_en", null);
            if(c.getCount() > 0) {
                countryIds.add("-100");
                // The prompt follows the stored "lang", while the names follow languageCode.
                // onCreate sets languageCode from that same entry, so the two normally agree.
                if(appPrefs.getString("lang", "").equals("ar")) {
                    countryNames.add(appContext.getResources().getString(R.string.selectCountry));
                    countryIsoCodes.add(appContext.getResources().getString(R.string.selectCountryCode));
                }
                else {
                    countryNames.add("Select Country");
                    countryIsoCodes.add("Select Country Code");
                }
                while(c.moveToNext()) {
                    countryIds.add(c.getString(0));
                    if(languageCode.equalsIgnoreCase("en")) {
                        countryNames.add(c.getString(1));
                    }
                    else if(languageCode.equalsIgnoreCase("ar")) {
                        countryNames.add(c.getString(2));
                    }
                    countryIsoCodes.add(c.getString(5));
                }
            }
        }
        catch(Exception e) {

        }
    }

    /**
     * Uses the platform's Patterns.EMAIL_ADDRESS, and null gives false.
     */
    public static final boolean isValidEmail(CharSequence email) {
        if(email == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Stores or overwrites the cart count. incrementCartCount works only after a value has been
     * stored here.
     */
    public static void setCartCount(int count) {
        customerPrefs.edit().putInt("itemsInCart", count).commit();
    }

    /**
     * Adds the prompt, then every code listed for countryId; an unknown id leaves only the prompt.
     */
    public static void loadMobileCodes(String countryId) {
        String countryMobileCodes[] = appContext.getResources().getStringArray(R.array.country_mobile_codes);
        mobileCodes.clear();
        mobileCodes.add(appContext.getResources().getString(R.string.mobile_code));
        for(Integer i = 0; i < countryMobileCodes.length; i++) {
            if(countryMobileCodes[i].split(",")[0].equals(countryId)) {
                mobileCodes.add(countryMobileCodes[i].split(",")[1]);
            }
        }
    }

    /**
     * Only checks that libphonenumber can parse the text with default region "PK". Parsing
     * succeeding does not mean the number is valid, so a short string such as "12345" also returns
     * true.
     */
    public static boolean isValidPhone(String number) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            phoneUtil.parse(number, "PK");
            return true;
        }
        catch(NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            return false;
        }
    }

    /**
     * isDarkTheme returns false, so icons are tinted black. SRC_IN replaces the colour of every
     * drawn pixel and keeps its alpha.
     */
    public static void tintIconForTheme(ImageView imageView) {
        if(imageView == null) {
            return;
        }
        if(isDarkTheme()) {
            imageView.setColorFilter(imageView.getContext().getResources().getColor(R.color.white),
                    PorterDuff.Mode.SRC_IN);
        }
        else {
            imageView.setColorFilter(imageView.getContext().getResources().getColor(R.color.black),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The degree array depends on the brand from getBrand. Codes come from column 0, labels from
     * column 1 for "en" and column 2 for "ar".
     */
    public static void loadDegreeLevels() {
        String degreeLevels[];
        if(getBrand(appContext).equals("mihnati")) {
            degreeLevels = appContext.getResources().getStringArray(R.array.degree_level);
        }
        else {
            degreeLevels = appContext.getResources().getStringArray(R.array.degree_level_meltatec);
        }
        degreeLevelCodes.clear();
        degreeLevelLabels.clear();
        degreeLevelCodes.add("-100");
        degreeLevelLabels.add(appContext.getResources().getString(R.string.selectDegreeLevel));
        for(Integer i = 0; i < degreeLevels.length; i++) {
            degreeLevelCodes.add(degreeLevels[i].split(",")[0]);
            if(languageCode.equalsIgnoreCase("en")) {
                degreeLevelLabels.add(degreeLevels[i].split(",")[1]);
            }
            else if(languageCode.equalsIgnoreCase("ar")) {
                degreeLevelLabels.add(degreeLevels[i].split(",")[2]);
                degreeLevelEnglish.add(degreeLevels[i].split(",")[1]);
            }
        }
    }

    // Views tagged "rounded" get the rounded bitmap, untagged views the original one
    public static void loadImage(String url, ImageView imageView) {
        imageLoaderBig.displayImage(url, imageView, imageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(loadedImage != null && view instanceof ImageView) {
                    ImageView target = (ImageView) view;
                    // A rounded copy with a 120 px radius is set on views tagged "rounded".
                    // Untagged views get the loaded bitmap, and views with any other tag keep what
                    // the loader displayed.
                    Bitmap rounded = BitmapUtils.getRoundedBitmap(loadedImage, 120);
                    if(target.getTag() != null) {
                        if(target.getTag().toString().equals("rounded")) {
                            target.setImageBitmap(rounded);
                        }
                    }
                    else {
                        target.setImageBitmap(loadedImage);
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                failReason.getType().ordinal();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {}
        });
    }

    /**
     * isDarkTheme returns false, so text is set to black.
     */
    public static void setTextColorForTheme(TextView textView) {
        if(textView == null) {
            return;
        }
        if(isDarkTheme()) {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.white));
        }
        else {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.black));
        }
    }

    /**
     * Uses the same resource as loadWorkExperience, but with "From" as the prompt. Values and
     * labels are added only for "en" and "ar".
     */
    public static void loadExperienceLevels() {
        String experiences[] = appContext.getResources().getStringArray(R.array.work_experience);
        experienceLabels.clear();
        experienceValues.clear();
        experienceValues.add("-100");
        experienceLabels.add(appContext.getResources().getString(R.string.from));
        for(Integer i = 0; i < experiences.length; i++) {
            if(languageCode.equalsIgnoreCase("en")) {
                experienceValues.add(experiences[i].split(",")[0]);
                experienceLabels.add(experiences[i].split(",")[1]);
            }
            else if(languageCode.equals("ar")) {
                experienceValues.add(experiences[i].split(",")[0]);
                experienceLabels.add(experiences[i].split(",")[2]);
            }
        }
    }

    /**
     * Builds new options on each call: a rounded displayer with cornerRadius, the promo
     * placeholder, and caching in memory and on disk. promoImageOptions keeps them too. The
     * listener then applies the same tag rule as loadImage, with a fixed 120 px radius for views
     * tagged "rounded".
     */
    public static void loadRoundedImage(String url, ImageView imageView, int cornerRadius) {
        DisplayImageOptions options = promoImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(cornerRadius))
                .showStubImage(R.drawable.promo_place_holder).showImageForEmptyUri(R.drawable.promo_place_holder)
                .showImageOnFail(R.drawable.promo_place_holder).cacheInMemory(true).build();
        imageLoaderBig.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(loadedImage != null && view instanceof ImageView) {
                    ImageView target = (ImageView) view;
                    Bitmap rounded = BitmapUtils.getRoundedBitmap(loadedImage, 120);
                    if(target.getTag() != null) {
                        if(target.getTag().toString().equals("rounded")) {
                            target.setImageBitmap(rounded);
                        }
                    }
                    else {
                        target.setImageBitmap(loadedImage);
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                failReason.getType().ordinal();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {}
        });
    }

    // Records the version once; returns true only when a new row was inserted
    public static boolean insertVersion(Integer versionCode, String versionName, long versionDate) {
        Boolean inserted = Boolean.FALSE;
        try {
            // versionCode is an Integer, so it is joined into the SQL as a plain number.
            Cursor c = database.rawQuery("SELECT * FROM VERSIONS WHERE Version_Code=" + versionCode, null);
            if(c.getCount() == 0) {
                database.execSQL("INSERT INTO VERSIONS(Version_Code,Version_Name,Version_Date) VALUES (?,?,?)",
                        new Object[]{versionCode, versionName, versionDate});
                inserted = Boolean.TRUE;
            }
            c.close();
        }
        catch(Exception e) {
            // Any database error also reports false, the same as "already recorded".
            inserted = Boolean.FALSE;
        }
        return inserted;
    }

    /**
     * Entries have the form "code,English,Arabic", and every language other than "en" takes column
     * 2.
     */
    public static void loadFeedbackTypes() {
        String feedbackTypes[] = appContext.getResources().getStringArray(R.array.feedback_types);
        feedbackTypeCodes.clear();
        feedbackTypeLabels.clear();
        for(Integer i = 0; i < feedbackTypes.length; i++) {
            feedbackTypeCodes.add(feedbackTypes[i].split(",")[0]);

            if(languageCode.equalsIgnoreCase("en"))
                feedbackTypeLabels.add(feedbackTypes[i].split(",")[1]);

            else
                feedbackTypeLabels.add(feedbackTypes[i].split(",")[2]);
        }
    }

    /**
     * Sends the logout request first, while session still holds the user id. It then empties the
     * caches, customerPrefs, the session and the default preferences. appPrefs and locationPrefs
     * are kept, so the language and the last location survive.
     */
    public static void clearSession(Context c) {
        logOut();
        cachedItems.clear();
        cachedRecords.clear();
        customerPrefs.edit().clear().commit();
        Session currentSession = Navigator.session;
        if(currentSession != null) {
            currentSession.clear();
        }
        PreferenceManager.getDefaultSharedPreferences(c).edit().clear().commit();
    }

    /**
     * Entries use "_" as the separator, "code_English_Arabic", so the labels must not contain "_".
     */
    public static void loadFunctionalAreas() {
        String functionalAreas[] = appContext.getResources().getStringArray(R.array.functional_areas);
        functionalAreaCodes.clear();
        functionalAreaLabels.clear();
        functionalAreaCodes.add("-100");
        functionalAreaLabels.add(appContext.getResources().getString(R.string.selectFunctionalArea));
        for(Integer i = 0; i < functionalAreas.length; i++) {
            functionalAreaCodes.add(functionalAreas[i].split("_")[0]);

            if(languageCode.equalsIgnoreCase("en"))
                functionalAreaLabels.add(functionalAreas[i].split("_")[1]);

            else if(languageCode.equalsIgnoreCase("ar"))
                functionalAreaLabels.add(functionalAreas[i].split("_")[2]);
        }
    }

    /**
     * English slides new screens in from the right; every other language uses the mirrored slide
     * from the left.
     */
    public static void overrideTransition(Activity activity, String languageCode) {
        if(languageCode.equals("en")) {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Entries have the form "code,English,Arabic". For other languages, only the "-100" prompt is
     * added.
     */
    public static void loadGenders() {
        String genders[] = appContext.getResources().getStringArray(R.array.gender);
        genderCodes.clear();
        genderLabels.clear();
        genderCodes.add("-100");
        genderLabels.add(appContext.getResources().getString(R.string.selectGender));
        for(Integer i = 0; i < genders.length; i++) {
            if(languageCode.equalsIgnoreCase("en")) {
                genderCodes.add(genders[i].split(",")[0]);
                genderLabels.add(genders[i].split(",")[1]);
            }
            else if(languageCode.equalsIgnoreCase("ar")) {
                genderCodes.add(genders[i].split(",")[0]);
                genderLabels.add(genders[i].split(",")[2]);
            }
        }
    }

    /**
     * SINGLE_TOP reuses AddBalanceActivity if it is already at the top, instead of stacking a
     * second copy.
     */
    public static void openAddBalance(Activity a) {
        Intent intent = new Intent(appContext, AddBalanceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        a.startActivity(intent);
    }

    /**
     * Every language other than "en" takes column 2.
     */
    public static void loadIndustries() {
        industryCodes.clear();
        industryNames.clear();
        String industries[] = appContext.getResources().getStringArray(R.array.industries);
        industryCodes.add("-100");
        industryNames.add(appContext.getResources().getString(R.string.selectIndustry));
        for(Integer i = 0; i < industries.length; i++) {
            if(languageCode.equalsIgnoreCase("en")) {
                industryCodes.add(industries[i].split(",")[0]);
                industryNames.add(industries[i].split(",")[1]);
            }
            else {
                industryCodes.add(industries[i].split(",")[0]);
                industryNames.add(industries[i].split(",")[2]);
            }
        }
    }

    /**
     * Runs before onCreate and before any content provider is created. It sets appContext and the
     * two preference files needed earliest, then reads apiUrlType. The other preference fields are
     * still null at this point.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
        appPrefs = getSharedPreferences("APP_INFO", Context.MODE_PRIVATE);
        customerPrefs = getSharedPreferences("CUSTOMER_DATA_PREF", Context.MODE_PRIVATE);
        loadApiUrlType();
    }

    /**
     * Sets up the rest of the shared state in order: fonts, preference files, apiUrl (from
     * apiUrlType), language, the image loader, credentials, Firebase, response holders, the
     * database and the phone number. Everything is inside one try, so an exception at any step is
     * logged and leaves all later fields null.
     */
    @Override
    public void onCreate() {
        try {
            appContext = this;
            regularFont = Typeface.createFromAsset(getAssets(), "fonts/Raleway.otf");
            boldFont = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Bold.otf");
            // Maps the MONOSPACE and SERIF typefaces onto the bundled fonts, so views that ask for
            // those families get them.
            FontsOverride.setDefaultFont(this, "MONOSPACE", "Raleway.otf");
            FontsOverride.setDefaultFont(this, "SERIF", "Raleway-Bold.otf");
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            isExternalStorageMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            requestLog = new ArrayList<>();
            featuresPrefs = getSharedPreferences("FEATURES", Context.MODE_PRIVATE);
            locationPrefs = getSharedPreferences("LOCATION_DATA_PREF", Context.MODE_PRIVATE);
            jobPrefs = getSharedPreferences("Job_PREF", Context.MODE_PRIVATE);

            // The API path depends on the selected environment
            String baseUrl = appContext.getResources().getString(R.string.url_meltatec);
            // For example, "Beta" gives the base URL plus "/beta45", while "Live" or an unknown
            // value gives the base URL alone.
            String pathSuffix = apiUrlType.equals("Beta") ? "/beta45"
                    : apiUrlType.equals("Betaqa") ? "/beta45qa"
                    : apiUrlType.equals("Demo") ? "/demo45" : apiUrlType.equals("Demoqa") ? "/demo45qa" : "";
            apiUrl = appPrefs.getString("apiUrl", baseUrl + pathSuffix);
            languageCode = appPrefs.getString("lang", "");
            appPrefs.edit().putBoolean("bilingual", false).commit();
            (imageLoaderBig = ImageLoader.getInstance()).init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
            initAppCredentials();
            FirebaseApp.initializeApp(this);
            analytics = FirebaseAnalytics.getInstance(this);
            // The id arrives asynchronously; until then getInstallationId returns "0".
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if(task.isSuccessful()) {
                        Navigator.installationId = task.getResult();
                    }
                    else {
                        Log.e("UUID", "Unable to get Installation ID");
                    }
                }
            });
            locationInfo = new LocationInfo(getApplicationContext());
            apiResponse = new ApiResponse(getApplicationContext());
            serverResponse = new ServerResponse(getApplicationContext());
            wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            getInstallationId();
            // Opens the writable database that the query helpers use, through DatabaseHelper.
            database = (dbHelper = new DatabaseHelper(this)).getWritableDatabase();
            currentLanguage = appPrefs.getString("lang", "");

            // Use the stored phone number, else the device number formatted as +92-xxx-xxxxxxx
            synchronized (customerPrefs) {
                if(customerPrefs.getString("phone", "").equalsIgnoreCase("")) {
                    // A line number that is null, "Unknown" or shorter than 10 characters falls
                    // back to the placeholder. The placeholder starts with "+", so it is kept as
                    // it is.
                    if(telephonyManager.getLine1Number() != null && !telephonyManager.getLine1Number().equalsIgnoreCase("Unknown")
                            && telephonyManager.getLine1Number().length() >= 10) {
                        phoneNumber = telephonyManager.getLine1Number();
                    }
                    else {
                        phoneNumber = "+92-000-0000000";
                    }
                    if(!phoneNumber.startsWith("+")) {
                        // Reformats the last ten characters as 3, 3 and 4, so "0ABCDEFGHIJ"
                        // becomes "+92-ABC-DEFGHIJ".
                        phoneNumber = String.format("+92-%s-%s%s",
                                phoneNumber.substring(phoneNumber.length() - 10, phoneNumber.length() - 7),
                                phoneNumber.substring(phoneNumber.length() - 7, phoneNumber.length() - 4),
                                phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length()));
                    }
                }
                else {
                    phoneNumber = customerPrefs.getString("phone", "+92-000-0000000");
                }
            }
        }
        catch(Exception e) {
            Log.e("Navigator OnCreate()", e.toString());
        }
    }

    public static void noOpDialog(Activity a, String category, String action, String label, long value) {}

    public static void abortRequest(HttpUriRequest request) {
        // The blocked execute in ApiClient then fails, and its task returns the fallback response.
        if(request != null) {
            request.abort();
        }
    }

    public static void setCurrentStep(int step) {
        currentStep = step;
    }

    // Empties the skill suggestions that loadSkillSuggestions fills
    public static void prepareSkillLists() {
        skillIds.clear();
        skillNames.clear();
        skillTypes.clear();
    }

    /**
     * "-100" with the prompt, then the ages 17 to 65 from the counting resource.
     * PostJobStepTwoActivity drops the first two entries, so its choices start at 18.
     */
    public static void loadAgeRanges() {
        String counts[] = appContext.getResources().getStringArray(R.array.smiple_counting_to_75);
        ageValues.clear();
        ageLabels.clear();
        ageValues.add("-100");
        ageLabels.add(appContext.getResources().getString(R.string.from));
        // Indexes 17 through 65 give 49 ages after the prompt.
        for(Integer i = 17; i <= 65; i++) {
            ageValues.add(counts[i].split(",")[0]);
            if(languageCode.equalsIgnoreCase("en"))
                ageLabels.add(counts[i].split(",")[1]);

            else
                ageLabels.add(counts[i].split(",")[2]);
        }
    }

    // The other lists the job-posting steps choose from
    public static void loadPostJobLists() {
        loadPositionCounts();
        loadCareerLevels();
        loadGenders();
        loadNationalities();
    }

    // Going to checkout changes the cart, so the screens showing it reload it
    public static void prepareCheckout() {
        cartUpdated = Boolean.TRUE;
    }

    /**
     * True when any queued change names placeId, whether it adds or removes the favourite.
     */
    public static boolean isPending(String placeId) {
        for (NameValuePair update : pendingFavorites) {
            if (update.getName().equals(placeId)) {
                return true;
            }
        }
        return false;
    }

    // Puts back the place list as it was saved; with none saved the list stays as it is
    public static void restoreState(ArrayList<FavoritePlace> state) {
        if (state != null) {
            // Copies the entries rather than sharing the list, so later changes to state do not
            // alter places.
            places.clear();
            places.addAll(state);
        }
    }

    // Favourites kept on this device only, by place id
    public static boolean isLocalFavorite(String placeId) {
        // With nothing stored, the default empty set makes the answer false.
        return locationPrefs.getStringSet("localFavorites", new HashSet<String>()).contains(placeId);
    }

    public static void removeLocalFavorite(String placeId) {
        // Edits a copy, because the set returned by getStringSet must not be modified. Removing an
        // id that is not there just writes the set back unchanged.
        Set<String> ids = new HashSet<String>(locationPrefs.getStringSet("localFavorites", new HashSet<String>()));
        ids.remove(placeId);
        locationPrefs.edit().putStringSet("localFavorites", ids).commit();
    }

    // The arrow for a turn instruction, white for the navigation bar and blue for the step list
    public static int directionIcon(String direction, String color) {
        String turn = direction.toLowerCase();
        boolean white = color.equals("white");
        // Checked in this order, so an instruction that contains both "left" and "right" gets the
        // left arrow. Anything else gets the straight arrow.
        if (turn.contains("left")) {
            return white ? R.drawable.direction_left_white : R.drawable.direction_left_blue;
        }
        if (turn.contains("right")) {
            return white ? R.drawable.direction_right_white : R.drawable.direction_right_blue;
        }
        return white ? R.drawable.direction_straight_white : R.drawable.direction_straight_blue;
    }

    // What is spoken for an instruction: "In 350 meters, Turn left", or the instruction alone
    // when no distance is shown. The distance is shown on two lines, "350\nmeters" or "1.2\nKM".
    public static String speechText(String direction, String distance) {
        if (distance.trim().equals("")) {
            return direction;
        }
        // For example, ("Turn left", "1.2\nKM") gives "In 1.2 kilometers, Turn left".
        return "In " + distance.replace("\n", " ").replace("KM", "kilometers") + ", " + direction;
    }

    /**
     * isLong chooses between Toast.LENGTH_LONG and LENGTH_SHORT.
     */
    public static void showMessage(Activity a, boolean isLong, String message) {
        Toast.makeText(a, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * A single constant. getTracker returns the same instance whatever name it is given.
     */
    public enum TrackerName { APP_TRACKER }

    // The app has one analytics instance, which every tracker name shares
    public synchronized FirebaseAnalytics getTracker(TrackerName trackerId) {
        return analytics;
    }

    /**
     * Fixed at false, so setTextColorForTheme and tintIconForTheme always take their black branch.
     */
    public static boolean isDarkTheme() {
        return false;
    }

    /**
     * Empty bodies; calling either one has no effect.
     */
    public static void noOpMenuAction(Activity a, SlidingMenu sm) {}

    public static void onScreenCreated() {}

    /**
     * Uses only clients[0]. Shutting down its connection manager closes the connections it holds.
     */
    private static class ShutdownTask extends AsyncTask<HttpClient, Void, Void> {
        @Override
        protected Void doInBackground(HttpClient... clients) {
            clients[0].getConnectionManager().shutdown();
            return null;
        }
    }

    /**
     * Runs one request through ApiClient on a background thread. If ApiClient throws, the prepared
     * response is returned instead: status 0 with the "server unreachable" message. A normal reply
     * is whatever ApiClient returns. onCancelled shuts down the shared httpClient.
     */
    protected static class RequestTask extends AsyncTask<RequestParams, Integer, ApiResponse> {
        public ApiResponse response;

        @Override
        protected ApiResponse doInBackground(RequestParams... requests) {
            try {
                // Fallback response returned when the request fails
                (response = new ApiResponse(Navigator.appContext)).message = Navigator.appContext.getResources()
                        .getString(R.string.server_unreachable);
                // Status 0 marks the fallback as a failure for code that checks status.
                response.status = 0;
                // Only the first RequestParams is used; any others passed to execute are ignored.
                return new ApiClient().execute(requests[0].method, requests[0].url, requests[0].params, requests[0].body);
            }
            catch(Exception e) {
                return response;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // Shuts down the shared httpClient, so other requests that use the same client are
            // affected too.
            Navigator.shutdownClient(Navigator.httpClient);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            if(isCancelled()) {
                return;
            }
            super.onPreExecute();
        }
    }

    /**
     * The method (such as "POST"), the URL, the form parameters and the JSON body, passed together
     * to ApiClient.execute.
     */
    public static class RequestParams {
        public String method;
        public String url;
        public ArrayList<NameValuePair> params;
        public JSONObject body;
    }

    /**
     * Orders by English name with String.compareTo, which compares UTF-16 code units, so upper
     * case sorts before lower case: "Zambian" comes before "afghan". A null English name throws.
     */
    public class NameComparator implements Comparator<Nationality> {

        @Override
        public int compare(Nationality a, Nationality b) {
            return a.getNameEn().compareTo(b.getNameEn());
        }
    }

    /**
     * RETRY, SETTINGS or SUCCESS. errorAction holds one of these, and defaultErrorAction starts at
     * RETRY.
     */
    public enum ErrorAction {
        RETRY,
        SETTINGS,
        SUCCESS
    }
}
