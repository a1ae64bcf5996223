/*
 * Runs the employer login screen and its follow-up routing. onCreate returns to the splash when
 * Navigator.session is null; otherwise it wires the email autocomplete, password field and sign-in
 * button to attemptLogin. attemptLogin validates the input, optionally strips an
 * "email,environment" suffix for allowed accounts, builds a JSON body and starts LoginTask.
 * LoginTask shows Navigator's wait dialog and posts through ApiClient in the background. On
 * success it either switches and stores the API environment and then clears the session, shows
 * showDialog to redirect accounts without companies, or opens MainActivity. State shared with
 * other screens lives in Navigator's static fields.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.meltatec.employer.adapter.SuggestionAdapter;
import pk.meltatec.employer.registeration.AccountInfoActivity;

public class LoginActivityMain extends Activity {
    /**
     * Static, so the listeners inside showDialog can dismiss it; each showDialog call replaces it.
     */
    public static Dialog messageDialog;
    static final String[] requiredScopes = new String[] { "profile" };
    SharedPreferences prefs;
    EditText passwordField;
    AutoCompleteTextView usernameField;
    Button signInButton;
    ImageView logoView;
    Dialog pendingDialog;
    private ConnectionResult connectionResult;

    String userId, userName, userEmail, userGender, userSource, userPhone;
    private SuggestionAdapter<String> suggestionAdapter;
    /**
     * Filled in onCreate; only these addresses may use the environment suffix in attemptLogin.
     */
    private ArrayList<String> allowedEmails = new ArrayList<>();

    Boolean enabled = false;

    /**
     * Set by attemptLogin to {email, environment} only when the suffix is accepted, otherwise
     * null. LoginTask reads it to decide whether a successful login switches the environment.
     */
    private String[] emailParts = null;

    String privacyPolicyText = "";

    /**
     * Underlines the whole privacy text. A tap opens Navigator.PRIVACY_POLICY_URL in the in-app web
     * view.
     */
    private void setupPrivacyLink() {
        TextView privacyLink = (TextView)findViewById(R.id.privacypolicy);
        if(Navigator.appPrefs.getString("lang", "").equals("ar")) {
            privacyPolicyText = getResources().getString(R.string.privacy_policy);
        } else {
            privacyPolicyText = getResources().getString(R.string.privacy_policy);
        }
        SpannableString content = new SpannableString(privacyPolicyText);
        content.setSpan(new UnderlineSpan(), 0, privacyPolicyText.length(), 0);
        privacyLink.setText(content);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            String url;
            @Override
            public void onClick(View arg0) {
                // The URL is read at tap time, so the current value of
                // Navigator.PRIVACY_POLICY_URL is used.
                url = Navigator.PRIVACY_POLICY_URL;
                Intent webView = new Intent(LoginActivityMain.this, ShowPrivacyWebviewActivity.class);
                webView.putExtra("url", url);
                startActivity(webView);
            }
        });
    }

    /**
     * Returns this package's versionName, or "" when the package lookup throws; it is shown in the
     * environment-switch toast.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Passes the typed username as the "email" extra only when Navigator.isValidEmail accepts it,
     * so partial input opens ForgotPassword with no prefill.
     */
    public void forgotPwd(View v) {
        String un = usernameField.getText().toString();
        final Intent ii = new Intent(LoginActivityMain.this, ForgotPassword.class);
        if (Navigator.isValidEmail(un)) {
            ii.putExtra("email", un);
        }
        startActivity(ii);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    };

    void bindViews() {
        EditText username = (EditText) findViewById(R.id.username);
        EditText password = (EditText) findViewById(R.id.password);
        Button signIn = (Button)findViewById(R.id.signIn);
        TextView forgotPasssword = (TextView)findViewById(R.id.forgotPassowrd);
        TextView alreadyRegistered = (TextView)findViewById(R.id.signUp);
        TextView notRegistered = (TextView)findViewById(R.id.notRegistered);
    }

    /**
     * Builds a title-less dialog. userType picks the OK button text and link target: "Employer"
     * (any case) gets a web login page, anyone else gets an app store listing, and brand "mihnati"
     * swaps both targets. code 2 adds a second button that restarts to login. closeAction decides
     * whether OK opens the link.
     */
    public void showDialog(final Activity activity, String t, String m, Integer code, Integer closeAction, final String userType)
    {
        messageDialog = new Dialog(activity);
        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageDialog.setContentView(R.layout.custom_dialog_message_big_button);
        messageDialog.setCanceledOnTouchOutside(false);

        RelativeLayout title_bar = (RelativeLayout) messageDialog.findViewById(R.id.customDialog_titlebar);
        if(Navigator.getBrand(Navigator.appContext).equals("mihnati")) {
            title_bar.setBackgroundColor(Navigator.appContext.getResources().getColor(R.color.blue));
        }
        if(Navigator.appPrefs.getString("lang", "").equals("ar")) {
            title_bar.setGravity(Gravity.RIGHT);
        }

        // Kept in a Navigator static and read only when OK is tapped, so another showDialog call
        // before the tap changes what OK does.
        Navigator.dialogCloseAction = closeAction;
        WindowManager.LayoutParams lp = messageDialog.getWindow().getAttributes();
        lp.y = 10;
        TextView dialogTitle = (TextView) messageDialog.findViewById(R.id.customDialog_titleText);
        // An empty title leaves the layout's own title text in place.
        if (!t.equals("")) {
            dialogTitle.setText(t);
        }

        TextView dialogMsg = (TextView) messageDialog.findViewById(R.id.customDialog_msgText);
        dialogMsg.setText(m);

        ImageView closeImage = (ImageView) messageDialog.findViewById(R.id.customDialog_closeImage);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        // The close icon is hidden and outside taps are disabled, so the dialog's own controls are
        // OK and, for code 2, the second button.
        closeImage.setVisibility(View.GONE);

        Button okBtn = (Button) messageDialog.findViewById(R.id.customDialog_okBtn);
        okBtn.setTextColor(getResources().getColor(R.color.white));

        if(userType.equalsIgnoreCase("Employer")) {
            okBtn.setText(getResources().getString(R.string.go_to_web_job_app));
        } else {
            okBtn.setText(getResources().getString(R.string.go_to_job_app));
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                // Only closeAction 1 opens a link; any other value just dismisses.
                if (Navigator.dialogCloseAction == 1) {
                    if(Navigator.isNetworkAvailable(LoginActivityMain.this)) {
                        String site_url = "https://play.google.com/store/apps/details?id=YOUR_SEEKER_APP_ID&hl=en";
                        if (userType.equalsIgnoreCase("Employer")) {
                            site_url = "http://www.hirebase.example/login";
                            if (Navigator.getBrand(LoginActivityMain.this).equals("mihnati")) {
                                site_url = "http://www.careerhub.example/EN/login";
                            }
                        } else {
                            site_url = "https://play.google.com/store/apps/details?id=YOUR_SEEKER_APP_ID&hl=en";
                            if (Navigator.getBrand(LoginActivityMain.this).equals("mihnati")) {
                                site_url = "https://play.google.com/store/apps/details?id=YOUR_ALT_SEEKER_APP_ID";
                            }
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(site_url));
                        startActivity(i);
                        // After the viewer starts, this screen finishes and the session from the
                        // login that was just made is cleared.
                        finish();
                        Navigator.clearSession(LoginActivityMain.this);
                    } else {
                        // Without a network the dialog is already gone and only a toast appears.
                        Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        if (code == 2) {
            Button cancel = (Button) messageDialog.findViewById(R.id.customDialog_cancel);
            if(Navigator.getBrand(Navigator.appContext).equals("mihnati")) {
                cancel.setTextColor(getResources().getColor(R.color.white));
            }
            cancel.setText(getResources().getString(R.string.sigin_as_employer));
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                    // The second button dismisses the dialog and goes through
                    // Navigator.restartToLogin.
                    Navigator.restartToLogin(LoginActivityMain.this);
                }
            });
        }

        messageDialog.show();
    }

    /**
     * flag "liLogin" skips the empty-field checks and adds liUserId from Navigator.linkedInUser;
     * any other flag needs both fields. Outcomes are a started LoginTask or a toast, never both.
     */
    public void attemptLogin(String flag) {
        if (Navigator.isNetworkAvailable(LoginActivityMain.this)) {
            // Clears the shared response state before a new request.
            Navigator.apiResponse.reset();
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            JSONObject jsonParams = new JSONObject();
            String useremail = usernameField.getText().toString().toLowerCase();
            String pass = passwordField.getText().toString();
            if (useremail.equals("@")) {
                pass.equals("");
            }

            // "email,environment" lets an allowed account pick the API environment
            String[] email = useremail.split(",");
            // Exactly two comma parts are needed. For example, "A,Demo" with A in allowedEmails
            // sends A and keeps emailParts. "A,prod" or "B,demo" set emailParts to null, and the
            // full text, comma included, is sent as the email. "A,b,c" splits into three parts and
            // is treated as a plain email.
            if (email.length == 2) {
                emailParts = useremail.split(",");
                if (allowedEmails.contains(emailParts[0])) {
                    if (emailParts[1].equalsIgnoreCase("live")
                        || emailParts[1].equalsIgnoreCase("demo")
                        || emailParts[1].equalsIgnoreCase("demoqa")
                        || emailParts[1].equalsIgnoreCase("beta")
                        || emailParts[1].equalsIgnoreCase("betaqa")) {
                        useremail = emailParts[0];
                    } else {
                        emailParts = null;
                    }
                } else {
                    emailParts = null;
                }
            } else {
                emailParts = null;
            }

            // && binds tighter than ||, so this reads (email and password both non-empty) or flag
            // is "liLogin".
            if (!useremail.equals("") && !pass.equals("") || flag.equals("liLogin")) {
                // Runs before the request, so the email is recorded whether or not the login later
                // succeeds.
                Navigator.insertEmail(useremail);
                try {
                    jsonParams.put("appKey", Navigator.appKey);
                    jsonParams.put("appId", Navigator.appId);
                    jsonParams.put("email", useremail);
                    jsonParams.put("password", pass);
                    jsonParams.put("rows", Navigator.pageSize);
                    jsonParams.put("appFor", "employer");
                    if (flag.equals("liLogin")) {
                        jsonParams.put("liUserId", Navigator.linkedInUser.getId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // nameValuePairs stays empty; all credentials travel in the JSON body.
                Navigator.RequestParams requestParams = new Navigator.RequestParams();
                requestParams.method = "POST";
                requestParams.url = getResources().getString(R.string.rest_login);
                requestParams.params = nameValuePairs;
                requestParams.body = jsonParams;
                Navigator.lastRequestUrl = getResources().getString(R.string.rest_login);
                // Stored in Navigator.currentTask so the wait dialog's cancel listener can reach
                // it.
                Navigator.currentTask = new LoginTask().execute(requestParams);
            } else if (useremail.equals("") && !pass.equals("")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.email_msg), Toast.LENGTH_LONG).show();
            } else if (!useremail.equals("") && pass.equals("")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_msg), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_msg), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request codes 9000 (with OK) and 9001 just clear connectionResult. Code 1 with OK copies the
     * profile extras and retries the login. A canceled result closes the matching dialog. Other
     * non-OK results return silently.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {

        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);

        super.onActivityResult(requestCode, responseCode, intent);

        if(requestCode == 9000 && responseCode == RESULT_OK) {
            connectionResult = null;
        }
        else if (requestCode == 9001) {
            connectionResult = null;
            Log.i("", "result = " + responseCode);
        } else {
            if (responseCode == RESULT_OK) {
                // OK results for any request code other than 1 are ignored.
                if (requestCode != 1) {
                    return;
                }
                try {
                    userId = intent.getStringExtra("id");
                    userName = intent.getStringExtra("name");
                    userEmail = intent.getStringExtra("email");
                    userGender = intent.getStringExtra("gender");
                    userSource = intent.getStringExtra("source");
                    userPhone = intent.getStringExtra("phone");
                    attemptLogin(null);
                    // On success this returns; if reading the extras or attemptLogin throws, the
                    // empty catch falls through to the toast at the end.
                    return;
                } catch (Exception ex) {
                }
            } else {
                try {
                    // A canceled code 1 closes pendingDialog and a canceled 9000 closes
                    // Navigator.waitDialog if it is showing; every canceled path returns.
                    if(responseCode == RESULT_CANCELED) {
                        switch(requestCode) {
                            case 1:
                                if (pendingDialog.isShowing()) {
                                    pendingDialog.dismiss();
                                }
                                return;
                            case 9000:
                                Dialog waitDialog = Navigator.waitDialog;
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    Navigator.waitDialog.dismiss();
                                }
                                return;
                            default:
                                return;
                        }
                    }
                    // A non-OK, non-canceled result also ends here, so the toast below is reached
                    // only after an exception in one of the try blocks.
                    return;
                } catch(Exception ex) {
                }
            }
            Toast.makeText(getApplicationContext(), "There is some problem with this picture, Please choose another.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session the screen hands off to the splash and stops setup; onStart and
        // onResume repeat this check.
        if (Navigator.session == null) {
            Navigator.openSplash(LoginActivityMain.this);
            finish();
            return;
        }

        // Cleared first so recreating the activity does not add duplicates.
        allowedEmails.clear();
        allowedEmails.add("tester@hirebase.example");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.loginscreen);

        prefs = getSharedPreferences("MeltatecEmployeePrefs", MODE_PRIVATE);
        bindViews();

        passwordField = (EditText)findViewById(R.id.password);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password keyboard submits with an empty flag; returning false leaves
                // the key event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin("");
                }
                return false;
            }
        });

        setupPrivacyLink();

        usernameField = (AutoCompleteTextView) findViewById(R.id.username);
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int befor,
                                      int count) {
                // Suggestions refresh only from the second character on, and not while a picked
                // suggestion is being written into the field. A new adapter is built over
                // Navigator.emailSuggestions after Navigator.searchEmails runs.
                if (s.toString().length() > 1 && !usernameField.isPerformingCompletion()) {
                    suggestionAdapter.getFilter();
                    Navigator.searchEmails(s.toString());
                    suggestionAdapter = new SuggestionAdapter<String>(LoginActivityMain.this, android.R.layout.simple_dropdown_item_1line, Navigator.emailSuggestions);
                    usernameField.setAdapter(suggestionAdapter);
                    suggestionAdapter.notifyDataSetChanged();
                }
            }

        });

        usernameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masking keeps only the action bits. Next moves focus to the password field and
                // consumes the event; Done and others are left to default handling.
                switch(actionId & EditorInfo.IME_MASK_ACTION) {
                    case EditorInfo.IME_ACTION_NEXT:
                        passwordField.requestFocus();
                        return true;
                    case EditorInfo.IME_ACTION_DONE:
                        return false;
                    default:
                        return false;
                }
            }
        });

        usernameField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a suggestion jumps straight to the password field.
                passwordField.requestFocus();
            }
        });

        // Empties the shared suggestion list so results from an earlier visit are not shown.
        Navigator.emailSuggestions.clear();
        suggestionAdapter = new SuggestionAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Navigator.emailSuggestions);
        usernameField.setAdapter(suggestionAdapter);

        // An "email" extra, for example from another screen, prefills the username and puts focus
        // on the password field.
        String em = getIntent().getStringExtra("email");
        if (em != null && !em.equals("")) {
            usernameField.setText(em);
            passwordField.requestFocus();
        }

        logoView = (ImageView) findViewById(R.id.imageView_logo);
        signInButton = (Button)findViewById(R.id.signIn);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin("");
            }
        });

        String brand = Navigator.getBrand(this);
        if(brand.equals("mihnati")) {
            setButtonTextWhite();
        }
    }

    private void setButtonTextWhite() {
        signInButton.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Navigator.session == null) {
            Navigator.openSplash(LoginActivityMain.this);
            finish();
            return;
        }
        // Runs each time the screen comes forward: it resets the registration password step and
        // calls Navigator.clearPrefs.
        AccountInfoActivity.passwordStep = false;
        Navigator.clearPrefs(LoginActivityMain.this);
    }

    /**
     * doInBackground prepares a fallback response with the server-unreachable message and status 0
     * and returns it if ApiClient throws. onPostExecute routes on the response's apiName and
     * status.
     */
    protected class LoginTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse>
    {
        public ApiResponse result;
        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {
            try {
                result = new ApiResponse(LoginActivityMain.this);
                result.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
                result.status = 0;
                return new ApiClient().execute(params[0].method, params[0].url, params[0].params, params[0].body);
            } catch (Exception e) {
                return result;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse result) {

            // The wait dialog is closed before the cancel check, so it never stays up after the
            // task ends.
            while (Navigator.waitDialog.isShowing()) {
                Navigator.waitDialog.dismiss();
            }

            if (isCancelled()) return;

            if (result != null) {
                if (result.apiName.equals("login")) {

                    // Status 11 is the success case here; any other status on the login API only
                    // shows the server's message.
                    if (result.status == 11) {

                        // This branch runs after a successful login that carried an accepted
                        // suffix. live, demo, demoqa, beta and betaqa each set Navigator.apiUrl to
                        // the same base with its own fixed sub-path (none for live) and set
                        // apiUrlType. The choice is stored in appPrefs and shown with the version,
                        // and the session is then cleared so the user signs in again against the
                        // chosen server.
                        if (emailParts != null && emailParts.length == 2) {
                            if (emailParts[0] != null && allowedEmails.contains(emailParts[0])) {
                                if (emailParts[1].equalsIgnoreCase("live")) {
                                    Navigator.apiUrl = "https://secure.hirebase.example";
                                    Navigator.apiUrlType = "Live";
                                    Navigator.appPrefs.edit()
                                            .putString("apiUrl", Navigator.apiUrl)
                                            .putString("apiUrlType", Navigator.apiUrlType)
                                            .commit();
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "Hirebase " + Navigator.apiUrlType + " " + getVersionName(),
                                            Toast.LENGTH_LONG).show();
                                } else if (emailParts[1].equalsIgnoreCase("demo")) {
                                    Navigator.apiUrl = "https://secure.hirebase.example" + "/demo45";
                                    Navigator.apiUrlType = "Demo";
                                    Navigator.appPrefs.edit()
                                            .putString("apiUrl", Navigator.apiUrl)
                                            .putString("apiUrlType", Navigator.apiUrlType)
                                            .commit();
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "Hirebase " + Navigator.apiUrlType + " " + getVersionName(),
                                            Toast.LENGTH_LONG).show();
                                } else if (emailParts[1].equalsIgnoreCase("demoqa")) {
                                    Navigator.apiUrl = "https://secure.hirebase.example" + "/demo45qa";
                                    Navigator.apiUrlType = "Demoqa";
                                    Navigator.appPrefs.edit()
                                            .putString("apiUrl", Navigator.apiUrl)
                                            .putString("apiUrlType", Navigator.apiUrlType)
                                            .commit();
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "Hirebase " + Navigator.apiUrlType + " " + getVersionName(),
                                            Toast.LENGTH_LONG).show();
                                } else if (emailParts[1].equalsIgnoreCase("beta")) {
                                    Navigator.apiUrl = "https://secure.hirebase.example" + "/beta45";
                                    Navigator.apiUrlType = "Beta";
                                    Navigator.appPrefs.edit()
                                            .putString("apiUrl", Navigator.apiUrl)
                                            .putString("apiUrlType", Navigator.apiUrlType)
                                            .commit();
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "Hirebase " + Navigator.apiUrlType + " " + getVersionName(),
                                            Toast.LENGTH_LONG).show();
                                } else if (emailParts[1].equalsIgnoreCase("betaqa")) {
                                    Navigator.apiUrl = "https://secure.hirebase.example" + "/beta45qa";
                                    Navigator.apiUrlType = "Betaqa";
                                    Navigator.appPrefs.edit()
                                            .putString("apiUrl", Navigator.apiUrl)
                                            .putString("apiUrlType", Navigator.apiUrlType)
                                            .commit();
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "Hirebase " + Navigator.apiUrlType + " " + getVersionName(),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(
                                            getApplicationContext(), "Invalid Email or Password.",
                                            Toast.LENGTH_LONG).show();
                                    emailParts = null;
                                }
                            } else {
                                Toast.makeText(
                                        getApplicationContext(), "Invalid Email or Password.",
                                        Toast.LENGTH_LONG).show();
                                emailParts = null;
                            }
                            // Runs on every suffix path, including the invalid ones, so no session
                            // from this login survives.
                            Navigator.clearSession(LoginActivityMain.this);

                        } else {
                            // A plain login: emailParts is dropped and the session's companies and
                            // user type decide the route.
                            emailParts = null;

                            // With no companies, an "Employer" account gets the company-not-found
                            // text and any other type gets the wrong-app text. Both use code 2 and
                            // closeAction 1, so OK opens a link and the second button restarts to
                            // login.
                            if(Navigator.session.companies.size() < 1 && Navigator.session.profile.getUserType().equalsIgnoreCase("Employer")) {
                                showDialog(
                                        LoginActivityMain.this, getResources().getString(R.string.company_not_found_dialog_title),
                                        getResources().getString(R.string.right_app_msg_employer) + "   " + getResources().getString(R.string.call_us_msg_payment_option),
                                        2, 1, Navigator.session.profile.getUserType());
                            } else if(Navigator.session.companies.size() < 1 && !Navigator.session.profile.getUserType().equalsIgnoreCase("Employer")) {
                                showDialog(
                                        LoginActivityMain.this, getResources().getString(R.string.right_app_title_login_screen),
                                        getResources().getString(R.string.right_app_msg_login_screen),
                                        2, 1, Navigator.session.profile.getUserType());
                            } else {
                                // Accounts with at least one company open MainActivity with
                                // "login" true, and this screen finishes.
                                Intent i = new Intent(LoginActivityMain.this, MainActivity.class);
                                i.putExtra("login", true);
                                startActivity(i);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                finish();
                            }
                        }
                    } else {
                        Toast.makeText(
                                getApplicationContext(), result.message,
                                Toast.LENGTH_LONG).show();
                    }
                } else if (!result.apiName.equals("liLogin")) {
                    Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // On cancel, Navigator.httpClient is shut down through Navigator.shutdownClient.
            Navigator.shutdownClient(Navigator.httpClient);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            Navigator.showWaitDialog(LoginActivityMain.this, "");
            Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Reads Navigator.currentTask when the dialog is canceled rather than
                    // capturing it here, because it is assigned only after execute returns.
                    // cancel(true) may interrupt the running request.
                    AsyncTask<Navigator.RequestParams, Integer, ApiResponse> currentTask = Navigator.currentTask;
                    if (currentTask != null) {
                        currentTask.cancel(true);
                    }
                }
            });
            super.onPreExecute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same session guard as onCreate, repeated whenever the screen becomes visible.
        if (Navigator.session == null) {
            Navigator.openSplash(LoginActivityMain.this);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void signUp(View v) {
        // Starts registration in AccountInfoActivity without finishing this screen, so Back
        // returns to login.
        Intent i= new Intent(this, AccountInfoActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void googleAction(View v) {
    }
}
