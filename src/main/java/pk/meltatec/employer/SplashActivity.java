/*
 * Runs the launch screen. onCreate resets shared Navigator state, records the installed version,
 * and loads lookup lists, the session and promo data, then sends a heartbeat request. SplashTask
 * performs the request in the background. On status 11 it routes to the language, sign-in/sign-up,
 * login or main screen, or shows a promo dialog when the session has no companies. On failure it
 * shows a connection dialog whose state is kept in currentState; the connectivity listener,
 * registered only between onResume and onPause, uses that state to switch between the offline and
 * unreachable dialogs.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.jobs.network.ScreenTracker;
import com.facebook.FacebookSdk;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SplashActivity extends Activity implements ScreenTracker.ConnectivityListener {
	/**
	 * When true, onBackPressed shows a wait message instead of leaving and cancelling the pending
	 * request.
	 */
	Boolean upgrading=false;
	private static long splashDelay = 2;
	private static String appType=SplashActivity.class.getName();
	/**
	 * The last state given to showStateDialog: 0 none, 1 offline, 2 unreachable.
	 */
	private int currentState = 0;
	private ScreenTracker connectivityMonitor;
	/**
	 * The promo dialog built by showPromoDialog. It is held in a field so the listeners created
	 * there can dismiss it.
	 */
	private Dialog dialog;

	// 0: no dialog, 1: no network connection, 2: connected but server not reachable
	private void showStateDialog(int state) {
		// onConnectivityChanged reads this. State 0 makes it ignore connectivity changes.
		currentState = state;
		
		// States 1 and 2 reuse Navigator.currentDialog when one is already showing and only rewire
		// its cancel and OK handlers. Repeated calls, such as from connectivity changes, therefore
		// relabel the button instead of stacking dialogs.
		switch (state) {
		case 0:
			if (Navigator.currentDialog != null && Navigator.currentDialog.isShowing()) {
				Navigator.currentDialog.dismiss();
			}	
			break;
		case 1:
			if (Navigator.currentDialog == null || !Navigator.currentDialog.isShowing()) {
				Navigator.showAlertDialog(this, getResources().getString(R.string.connection_error), getResources().getString(R.string.server_unreachable_checksettings), 1, 1);
			}
			// Cancelling the offline dialog closes the splash screen. Its OK button opens network
			// settings rather than retrying.
			Navigator.currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();	
				}
			});
			Button btn = (Button) Navigator.currentDialog.findViewById(R.id.customDialog_okBtn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Navigator.openWifiSettings(SplashActivity.this, 1);	
				}
			});
			btn.setText(getResources().getString(R.string.settings_post_job));
			break;
		case 2:
			if (Navigator.currentDialog == null || !Navigator.currentDialog.isShowing()) {
				Navigator.showAlertDialog(this, getResources().getString(R.string.connection_error), getResources().getString(R.string.retry_if_connected), 1, 1);
			}
			Navigator.currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();	
				}
			});
			Button btn2 = (Button) Navigator.currentDialog.findViewById(R.id.customDialog_okBtn);
			// Retry re-runs the heartbeat. If the network is up, onPreExecute dismisses this
			// dialog; if it has dropped, sendHeartBeat switches to state 1.
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendHeartBeat();
				}
			});
			btn2.setText(getString(R.string.retry));
			break;
		}
	}
	
	/**
	 * Builds GET parameters from Navigator's app key, app id and page size, plus user_id only when
	 * a non-empty id is stored. It then starts SplashTask. The task is kept in
	 * Navigator.currentTask so onBackPressed can cancel it. With no network, it sends nothing and
	 * shows the offline dialog.
	 */
	void sendHeartBeat(){
		if(Navigator.isNetworkAvailable(this)) {
			
				// Reset before each request, because the error branch of onPostExecute reads
				// Navigator.apiResponse.message to choose what to show.
				Navigator.apiResponse.reset();
	            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	            params.add(new BasicNameValuePair("appKey", Navigator.appKey));
	            params.add(new BasicNameValuePair("appId", Navigator.appId));
				params.add(new BasicNameValuePair("ver", "1"));
				params.add(new BasicNameValuePair("rows", Navigator.pageSize));
				

                String userId = Navigator.customerPrefs.getString("userId", "");
                if (!userId.equals("")) {
                    params.add(new BasicNameValuePair("user_id", userId));
                }
                
				Navigator.RequestParams requestParams = new Navigator.RequestParams();			
				requestParams.method = "GET";
				requestParams.url = getResources().getString(R.string.rest_heartBeat);
				requestParams.params = params;
				requestParams.body = null;
			
			Navigator.lastRequestUrl = getResources().getString(R.string.rest_heartBeat);
			Navigator.currentTask = new SplashTask().execute(requestParams);
			   			
		} else{
			showStateDialog(1);
			
		}
	}
	
	
	
	/**
	 * Sends the heartbeat off the main thread. onPostExecute, on the main thread, decides which
	 * screen or dialog follows.
	 */
	protected class SplashTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... args) {
			try {
				// A fallback response with status 0 and the server-unreachable message is prepared
				// first. If ApiClient throws, onPostExecute receives a failure response rather
				// than null.
				response = new ApiResponse(SplashActivity.this);
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				response.status = 0;
				return new ApiClient().execute(args[0].method, args[0].url, args[0].params, args[0].body);				
				
			} catch (Exception e) {
				return response;
			}
			
		}

		@Override
		protected void onPostExecute(ApiResponse response) {

			// Only status 11 counts as success. A null response or any other status takes the
			// error branch.
			if (response != null && response.status == 11) {
				
				// The value from Navigator.session.getLanguage() picks the branch: non-empty leads
				// to the company check, while null or empty leads to the language and login
				// choices.
				String sessionId = Navigator.session.getLanguage();
				// Promo count checker code
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
				// The promo counter only changes while the key exists and holds at most 5. Each
				// launch with promo messages adds 1, so a stored 5 becomes 6 and then stays. A
				// launch without messages removes the key. Nothing here creates the key.
				boolean key = prefs.contains("promoDialogCount");
				
				if(key) {
					int promoCount = prefs.getInt("promoDialogCount", 0);
					if(promoCount <= 5) {
						if(Navigator.promoMessages != null && Navigator.promoMessages.size() > 0) {
							promoCount++;
							prefs.edit().putInt("promoDialogCount", promoCount).commit();
						}
						else
							prefs.edit().remove("promoDialogCount").commit();
					}
				}
				if(sessionId == null) {
					sessionId = "";
				}
				if(!sessionId.equals("")) {
					// A non-empty session with no companies opens the promo dialog, worded by
					// whether the profile's user type is Employer. With companies, the branches
					// that follow end at the main screen.
					if(Navigator.session.companies.size() < 1 && Navigator.session.profile.getUserType().equalsIgnoreCase("Employer")) {	
						// The Employer message ends with the support_number stored in
						// featuresPrefs, or a string resource when that preference is absent.
						showPromoDialog(SplashActivity.this, getResources().getString(R.string.company_not_found_dialog_title), getResources().getString(R.string.right_app_msg_employer)
								+ Navigator.featuresPrefs.getString("support_number", getResources().getString(R.string.call_us_msg_payment_option)),2, 1,Navigator.session.profile.getUserType());
					}
					else if (Navigator.session.companies.size() < 1 && !Navigator.session.profile.getUserType().equalsIgnoreCase("Employer")) {
						showPromoDialog(SplashActivity.this, getResources().getString(R.string.right_app_title_login_screen), getResources().getString(R.string.right_app_msg_login_screen), 2, 1,Navigator.session.profile.getUserType());
					}
					else if (sessionId.equals("") && !Navigator.appPrefs.getBoolean("bilingual", false)) {
						showLangScreen(null);
					}
					else 	{
						showMainScreen(null);					
					}
				}
				else {
					// Reads the language and sign-in flags while holding the appPrefs lock.
					// notify, which wakes one thread waiting on that same object, must be called
					// while the lock is held, which is why it sits inside the block.
					synchronized (Navigator.appPrefs) {
						
						// With no language stored and bilingual off, the user picks a language. A
						// chosen language with the sign-in/sign-up screen not yet shown opens that
						// screen. Any other case goes to showLoginScreen.
						if (sessionId.equals("") && !Navigator.appPrefs.getBoolean("bilingual", false) && Navigator.appPrefs.getString("lang","").equals("")) {
							showLangScreen(null);
						} else if (!Navigator.appPrefs.getBoolean("signInSignUpShown", false) && !Navigator.appPrefs.getString("lang","").equals(""))
						{
							Intent i = new Intent(SplashActivity.this, SigninSignupOptionActivity.class);
							startActivity(i);  
					        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							finish();
						}
						else {
							showLoginScreen(null);	
						}
						Navigator.appPrefs.notify();
					}
				}
			} else {
				// The error branch reads Navigator.apiResponse, not this task's response. Offline
				// shows state 1. A message other than the default unreachable text appears only as
				// a toast, with no dialog. The default text shows state 2 with a retry button.
				if(!Navigator.isNetworkAvailable(getApplicationContext())) {
					showStateDialog(1);
				} else if(!Navigator.apiResponse.message.equals(getString(R.string.server_unreachable))){
					Toast.makeText(getApplicationContext(), Navigator.apiResponse.message, Toast.LENGTH_LONG).show();
				} else{
					showStateDialog(2);
				}
			}	
			super.onPostExecute(response);
		}

		/**
		 * Runs after the task is cancelled, as onBackPressed does. It shuts down Navigator's
		 * shared HTTP client and closes the screen.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			Navigator.shutdownClient(Navigator.httpClient);
			finish();
		}

		/**
		 * Sets state 0 and dismisses any connection dialog before the request, so connectivity
		 * changes during the request are ignored.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showStateDialog(0);
		}
	}
	
	/**
	 * Returns 0 if the package lookup fails. onCreate compares the result with 3.
	 */
	public Integer getVersionCode() {
		Integer i = 0;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			i = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return i;
	}

	/**
	 * Returns "0" if the package lookup fails.
	 */
	public String getVersionName() {
		String s = "0";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			s = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Ignored in state 0. Otherwise a regained connection shows the retry dialog and a lost one
	 * shows the settings dialog.
	 */
	@Override
	public void onConnectivityChanged(boolean hasInternet) {
		if (currentState == 0) {
			return;
		}
		if (hasInternet) {
			showStateDialog(2);
		} else {
			showStateDialog(1);
		}
	}
	/**
	 * The OK button opens a web login page for the Employer user type, or a store listing
	 * otherwise, with the URL chosen by brand. It then finishes this screen and clears the
	 * session. The close icon is hidden. dialogType 2 adds a second button that restarts to login.
	 */
	public void showPromoDialog(Activity activity, String title, String message, Integer dialogType, Integer closeAction,String user_type) {
		
		dialog = new Dialog(activity);

		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_message_big_button);
		dialog.setCanceledOnTouchOutside(false);
		RelativeLayout titleBarLayout = (RelativeLayout) dialog.findViewById(R.id.customDialog_titlebar);
		if (Navigator.getBrand(Navigator.appContext).equals("mihnati")) {
			titleBarLayout.setBackgroundColor(Navigator.appContext.getResources().getColor(R.color.blue));
		}

		if (Navigator.appPrefs.getString("lang", "").equals("ar")) {
			titleBarLayout.setGravity(Gravity.RIGHT);
		}

		// OK reads this shared value back when clicked, and only 1 opens the link. Any other value
		// just dismisses the dialog.
		Navigator.dialogCloseAction = closeAction;
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.y = 10;
		TextView txtTitle = (TextView) dialog.findViewById(R.id.customDialog_titleText);
		// An empty title keeps the layout's own title text.
		if (!title.equals("")) {
			txtTitle.setText(title);
		}
		TextView txtMsg = (TextView) dialog.findViewById(R.id.customDialog_msgText);
		txtMsg.setText(message);

		ImageView closeIcon = (ImageView) dialog.findViewById(R.id.customDialog_closeImage);
		closeIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		closeIcon.setVisibility(View.GONE);
		Button okBtn = (Button) dialog.findViewById(R.id.customDialog_okBtn);
		okBtn.setBackground(getResources().getDrawable(R.drawable.selector_button_yellow_add_balance));
		if (user_type.equalsIgnoreCase("Employer")) {
			okBtn.setText(getResources().getString(R.string.go_to_web_job_app));
		} 
		else{
			okBtn.setText(getResources().getString(R.string.go_to_job_app));
		}
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if(Navigator.dialogCloseAction == 1) {

					// Without a network, the link is not opened. The dialog is already dismissed,
					// so only a toast remains.
					if(Navigator.isNetworkAvailable(SplashActivity.this)) {
						String url;
						if (user_type.equalsIgnoreCase("Employer")) {
							if (Navigator.getBrand(SplashActivity.this).equals("mihnati")) {
								url = "http://www.jobs-second.example/EN/login";
							} else {
								url = "http://www.jobs-portal.example/login";
							}
						} else {
							if (Navigator.getBrand(SplashActivity.this).equals("mihnati")) {
								url = "https://play.google.com/store/apps/details?id=com.example.second.seeker";
							} else {
								url = "https://play.google.com/store/apps/details?id=com.example.portal.seeker&hl=en";
							}
						}
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(i);
						finish();
						Navigator.clearSession(SplashActivity.this);
					}
					else {
						Toast.makeText(getApplicationContext(),R.string.server_unreachable, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	
		if (dialogType == 2) {
			Button noBtn = (Button) dialog.findViewById(R.id.customDialog_cancel);
			noBtn.setText(getResources().getString(R.string.sigin_as_employer));
			noBtn.setVisibility(View.VISIBLE);
			noBtn.setBackground(getResources().getDrawable(R.drawable.selector_button_blue_add_balance));
			noBtn.setTextColor(getResources().getColor(R.color.white));
			noBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Navigator.restartToLogin(SplashActivity.this);
			   }
			});
		}
		dialog.show();
	}
		

	
	/**
	 * super.onBackPressed finishes the activity. The pending heartbeat, if any, is then cancelled,
	 * which leads to SplashTask.onCancelled.
	 */
	@Override
	public void onBackPressed() {
		if(!upgrading) {
			super.onBackPressed();
			if (Navigator.currentTask != null) {
				Navigator.currentTask.cancel(true);
			}
		}
		else {
			Toast.makeText(getApplicationContext(), "Upgrading to new version, Please wait!", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Order matters here. Navigator state and the session must exist before sendHeartBeat, because
	 * onPostExecute reads Navigator.session and appPrefs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		
		Navigator.clearPrefs(SplashActivity.this);
		setContentView(R.layout.splash);
		FacebookSdk.sdkInitialize(getApplicationContext());
	connectivityMonitor = new ScreenTracker();
		Navigator.appContext = this;
		// An empty token, not null, passes the null checks that VerifyAccountActivity and
		// about_screen make in their lifecycle methods.
		Navigator.authToken = "";


		// Only when insertVersion returns true does this store the version name and, for version
		// code 3 or higher, a fixed initial sync time.
		if(Navigator.insertVersion(getVersionCode(), getVersionName(), System.currentTimeMillis())) {

				Navigator.appPrefs.getString("gcm_id", "");
				Navigator.appPrefs.edit().putString("appversion_name", getVersionName()).commit();
				if(getVersionCode() >= 3) {
					Navigator.appPrefs.edit().putString("lastSyncInMilliSeconds", "1390330800000").commit();

				}
		}
		// getBoolean gives false both when the key is absent and when it is false, so this only
		// ensures the key exists with false.
		if (!Navigator.appPrefs.getBoolean("signInSignUpShown", false)) {
			Navigator.appPrefs.edit().putBoolean("signInSignUpShown", false).commit();
		}

		final ImageView logo = (ImageView) findViewById(R.id.iv_splash_log);
		// With no stored language, and bilingual either true or unset, the language code falls
		// back to "en". A stored language is applied as the locale instead.
		if (Navigator.appPrefs.getString("lang", "").equals("") && Navigator.appPrefs.getBoolean("bilingual", true)) {
			Navigator.languageCode = "en";
		}
		final String lang = Navigator.appPrefs.getString("lang", "");
		if (!lang.equals("")) {
			Navigator.setLocale(SplashActivity.this, lang);
		}
		
		Navigator.loadCountries();
		Navigator.loadCities("1");
		Navigator.loadFunctionalAreas();
		Navigator.loadGenders();
		Navigator.loadIndustries();
		Navigator.loadLanguages();
		Navigator.loadMaritalStatuses();
		Navigator.loadWorkExperience();
		Navigator.loadDegreeLevels();
		Navigator.loadCareerLevels();
		Navigator.loadOwnershipTypes();
		Navigator.loadOfficeCounts();
		Navigator.loadEmployeeCounts();
		Navigator.loadExperienceLevels();
		Navigator.loadExperienceYears();
		Navigator.loadFeedbackTypes();
		Navigator.loadNationalities();
		Navigator.loadGraduationYears();
		
		Navigator.appVersionCode = Navigator.appPrefs.getInt("appversion_code", 0);
		Navigator.appVersionName = Navigator.appPrefs.getString("appversion_name", "");

		// The session is created and loaded here, before the heartbeat, so onPostExecute finds it
		// populated.
		Navigator.session = new Session();
		Navigator.session.load();
		Navigator.promoLoader = new PromoLoader();
		Navigator.promoLoader.load();
		
		Navigator.appPrefs.edit().putInt("buildVersion", Integer.valueOf(Navigator.getVersionCode())).commit();
		
		ImageView loading = (ImageView) findViewById(R.id.splash_image);
		
		Navigator.customerPrefs.edit().putBoolean("reloadJobs", false).commit();	
		sendHeartBeat();		
		
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here pairs with onResume, so connectivity callbacks arrive only while the
		// screen is in the foreground.
		connectivityMonitor.unregister(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		connectivityMonitor.register(this, this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Each navigation helper finishes the splash after starting the next screen, so back does not
	 * return here.
	 */
	public void showLangScreen(View v) {
		Intent intent = new Intent(this, LanguageSelectActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
		finish();
	}

	/**
	 * If the sign-in/sign-up screen has not been shown, it opens that screen and marks
	 * firstTimeLoginScreen. Otherwise it goes straight to login.
	 */
	public void showLoginScreen(View v) {
		if (!Navigator.appPrefs.getBoolean("signInSignUpShown", false)) {
			Intent intent = new Intent(this, SigninSignupOptionActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			Navigator.appPrefs.edit().putBoolean("firstTimeLoginScreen",true).commit();
		}
		else {
			Intent intent = new Intent(this, LoginActivityMain.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
		}
	}
	
	public void showMainScreen(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
