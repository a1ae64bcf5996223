/*
 * Lets the user switch the app between Arabic and English and then routes them onward. onCreate
 * needs a session and, for a signed-in user, disables the button of the stored language.
 * setLanguage takes the tapped view. Picking the stored language just reapplies its locale and
 * routes on. Picking another stores it, switches locale and Navigator.languageCode, reloads every
 * lookup list, then sends a heartbeat request. HeartbeatTask.onPostExecute routes on success: to
 * the main screen, the sign-in/sign-up options or login. On failure it restores the previous
 * locale and lists.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LanguageSelectActivity extends Activity {

    private boolean fromLogin;
    private ImageView logoImage;
    /**
     * Language active before a switch; the failure branch of HeartbeatTask restores it.
     */
    private String previousLang;
    private String selectedLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.select_languages_activity);

        logoImage = (ImageView) findViewById(R.id.imageView_logo);

        // Only for a user with an id: the button for the stored language is disabled so it cannot
        // be picked again.
        if (! Navigator.session.getUserId().equals("")) {
            String lang = Navigator.appPrefs.getString("lang", "");

            if (lang.equals("ar")) {
                findViewById(R.id.lang_ar).setEnabled(false);
                findViewById(R.id.lang_en).setEnabled(true);
                selectedLang = "ar";

            } else if (lang.equals("en")) {
                findViewById(R.id.lang_en).setEnabled(false);
                findViewById(R.id.lang_ar).setEnabled(true);
            }

        }
        // HeartbeatTask reads its fallback message through Navigator.appContext, so it is pointed
        // at this screen.
        Navigator.appContext = this;

    }

    /**
     * Sends a GET heartbeat with app key, app id and version, adding user_id only when customer
     * prefs hold a non-empty one.
     */
    void sendHeartbeat(String lang) {
        if (Navigator.isNetworkAvailable(this)) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("appKey", Navigator.appKey));
            params.add(new BasicNameValuePair("appId", Navigator.appId));
            params.add(new BasicNameValuePair("ver", Navigator.appVersionName));
            String userId = Navigator.customerPrefs.getString("userId", "");
            if (! userId.equals("")) {
                params.add(new BasicNameValuePair("user_id", userId));
            }
            try {
                Navigator.RequestParams requestParams = new Navigator.RequestParams();
                requestParams.method = "GET";
                requestParams.url = this.getResources().getString(R.string.rest_heartBeat);
                requestParams.params = params;
                requestParams.body = null;

                Navigator.lastRequestUrl = this.getResources().getString(R.string.rest_heartBeat);
                // Stored in Navigator.currentTask so the wait dialog's cancel listener can stop
                // it.
                Navigator.currentTask = new HeartbeatTask().execute(requestParams);

            } catch (Exception e) {

            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
        }
    }

    protected class HeartbeatTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
        public ApiResponse result;

        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {
            // make WebRequest; on failure the prepared "server unreachable" response is returned
            try {
                // Prepared failure result with status 0; any exception during the call returns it
                // unchanged.
                result = new ApiResponse(LanguageSelectActivity.this);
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
        	
            Navigator.showWaitDialog(LanguageSelectActivity.this, "");
      	  
            // Cancelling the dialog cancels the task, and onCancelled then closes this screen.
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
            // Dismisses in a loop until the dialog reports it is no longer showing.
            if (Navigator.waitDialog != null)
                while (Navigator.waitDialog.isShowing()) Navigator.waitDialog.dismiss();

            // Status 11 is the only success. A session user id opens MainActivity as a fresh task
            // and then reloads credentials. With no id, the sign-in/sign-up choice opens if not
            // yet shown, or else login.
            if (result != null && result.status == 11) {
                String userId = Navigator.session.getUserId();

                if (!userId.equals("")) {
                    Intent i = new Intent(LanguageSelectActivity.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("isFrom", "languageScreen");
                    startActivity(i);
                    finish();
                    Navigator.initAppCredentials();

                } else if (!Navigator.appPrefs.getBoolean("signInSignUpShown", false) && userId.equals("")) {
                    Intent i = new Intent(LanguageSelectActivity.this, SigninSignupOptionActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                } else {
                    // notify() may only be called while holding the monitor of Navigator.appPrefs,
                    // and it wakes one thread waiting on it.
                    synchronized (Navigator.appPrefs) {
                        showLoginScreen(null);
                        Navigator.appPrefs.notify();
                    }
                }
            } else {
                // restore the previous language and its lookup lists
                Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
                // Reverts locale and languageCode to the language saved before the switch and
                // reloads all lookup lists in it, matching the list reload in setLanguage.
                Navigator.setLocale(LanguageSelectActivity.this, previousLang);
                Navigator.languageCode = previousLang;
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
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // Shuts down the shared HTTP client and closes the screen after a cancelled heartbeat.
            super.onCancelled();
            Navigator.shutdownClient(Navigator.httpClient);
            LanguageSelectActivity.this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the session on each resume; without one, the user goes to the splash screen and
        // this screen closes.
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
     * The tapped view's id picks the language. Any other view leaves it empty, and then, as with
     * no network, only the unreachable toast shows.
     */
    public void setLanguage(View view) {
        selectedLang = "";

        if (view.getId() == R.id.lang_ar) {
            selectedLang = "ar";
        } else if (view.getId() == R.id.lang_en) {
            selectedLang = "en";
        }

        String userId = Navigator.customerPrefs.getString("userId", "");

        if (!selectedLang.equals("") && Navigator.isNetworkAvailable(this)) {

            // Same language as stored: reapplies the locale and routes on without a network
            // request.
            if (Navigator.appPrefs.getString("lang", "").equals(selectedLang)) {
                Navigator.setLocale(LanguageSelectActivity.this, selectedLang);

                Navigator.appPrefs.edit().putString("lang", selectedLang).commit();

                if (!fromLogin) {
                    finish();
                } else {
                    if (!userId.equals(""))
                        showMainScreen(null);
                    else {
                    	synchronized (Navigator.appPrefs) {
                            showLoginScreen(null);
                            Navigator.appPrefs.notify();
						}
                   }
                }

            } else {

                // previousLang must be read before languageCode is overwritten, or a failed
                // heartbeat could not roll back.
                Navigator.appPrefs.edit().putString("lang", selectedLang).commit();

                previousLang = Navigator.languageCode;
                Navigator.languageCode = selectedLang;
                Navigator.setLocale(LanguageSelectActivity.this, selectedLang);

                // reload the lookup lists in the newly selected language
                Navigator.loadCountries();
                // The lookup lists are reloaded after the locale changes so they use the new
                // language; cities load for "1".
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

                // Navigation happens only once the heartbeat's reply reaches
                // HeartbeatTask.onPostExecute.
                sendHeartbeat(selectedLang);
            }

        } else {
            Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The view argument is unused, so code paths call it with null; it opens login and closes this
     * screen.
     */
    public void showLoginScreen(View view) {
        startActivity(new Intent(LanguageSelectActivity.this, LoginActivityMain.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * Opens the main screen with a slide transition and closes this one.
     */
    public void showMainScreen(View view) {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }
}
