/*
 * Runs the first screen of employer sign-up. The user picks an account type and enters an email,
 * which is confirmed through an EditEmailDialog that reports back through onResult; the user then
 * enters a password, then a name and mobile details. Every press of Next goes through onClick,
 * which branches on the static passwordStep flag and the personalStepShown field to choose between
 * checking the email, revealing the personal section and running submitPersonalInfo. A successful
 * submit writes the details as JSON to shared preferences under "personalInfo", keeps the password
 * only in the static enteredPassword, and lets onClick open the next sign-up screen. onResume
 * reads that JSON back to refill the form, and onCreate, onStart and onResume each send the user
 * to the splash screen when Navigator has no session.
 */
package pk.meltatec.employer.registeration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import pk.meltatec.employer.LoginActivityMain;
import pk.meltatec.employer.Navigator;
import pk.meltatec.employer.R;

public class AccountInfoActivity extends Activity implements OnClickListener, EmailUpdateListener {

    /**
     * Static, so every instance shares it and it outlives a recreated activity. When true, Next
     * works on the password and personal section instead of the email. In this class it is only
     * ever reset to false, in submitPersonalInfo and onClick, when the typed email no longer
     * matches verifiedEmail.
     */
    public static boolean passwordStep = false;
    /** The password of the sign-up in progress. It stays in memory and out of the saved personal info. */
    public static String enteredPassword = "";

    public EditText emailField;
    /**
     * Working copies of form values that validation fills in. errorMessage holds the one message
     * shown in a toast. mobileCode stays "" unless a code past the placeholder is picked while the
     * spinner is visible. The saved* fields receive the values read back from preferences in
     * onResume.
     */
    String email = "", password = "", errorMessage = "",
            firstName = "", lastName = "", mobilePrefix = "", mobileNo = "", completeMobileNo = "", mobileCode = "", savedMobileNo = "", savedCompleteMobileNo = "", savedMobileCodePos = "";
    SharedPreferences prefs;
    JSONObject personalInfoJson = null;
    /**
     * onClick treats this as a success marker: it becomes non-empty only after savePersonalInfo
     * runs, and onClick clears it once it has started the next screen.
     */
    String personalInfoJsonText = "";
    int selectedCodeIndex = 0;
    ImageButton nextButton;
    EditText passwordField;
    LinearLayout passwordLayout;
    Button showPasswordButton;
    private Dialog dialog;
    TextView titleText;
    private ScrollView parentScroll;
    private EditText hiddenFocusField;
    /**
     * The email the edit dialog last confirmed through onResult. Comparing it with the current
     * field text shows whether the email was edited after it was confirmed.
     */
    String verifiedEmail = "";
    private ViewGroup userTypeContainer;
    private Spinner userTypeSpinner;
    /**
     * Lets the inner listeners and the discard dialog reach this activity; it is set at the start
     * of initViews.
     */
    private AccountInfoActivity activity;

    /**
     * Validates the password and personal section, and saves them when every check passes. If the
     * email was edited since it was confirmed, the method drops back to the email step by clearing
     * passwordStep and re-entering onClick with the same view. A password problem shows a toast
     * and returns at once. The later checks keep only the first failing field in errorMessage,
     * because each check after first name is guarded by errorFlag: with empty first and last
     * names, only the first-name message appears.
     */
    private void submitPersonalInfo(View v) {
        Boolean errorFlag = false;
        if (!this.email.equals(this.verifiedEmail)) {
            passwordStep = false;
            onClick(v);
            return;
        }
        this.password = this.passwordField.getText().toString();
        if (this.password.equals("")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation), Toast.LENGTH_LONG).show();
            return;
        } else if (this.passwordField.length() < 6) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_field_length_register_validation), Toast.LENGTH_LONG).show();
            return;
        }
        this.firstName = this.firstNameField.getText().toString();
        if (this.firstName.equals("")) {
            errorFlag = true;
            this.errorMessage = getResources().getString(R.string.first_name_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
        }
        this.lastName = this.lastNameField.getText().toString();
        if (this.lastName.equals("") && !errorFlag.booleanValue()) {
            errorFlag = true;
            this.errorMessage = getResources().getString(R.string.last_name_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
        }
        // Position 0 of the code list is a placeholder, so a real code needs a position above
        // zero. The spinner's adapter wraps Navigator.mobileCodes, so the same position indexes
        // that list directly. When the spinner is hidden no code is required and mobileCode keeps
        // whatever value it had.
        if (this.mobileCodeSpinner.isShown() && this.mobileCodeSpinner.getSelectedItemPosition() > 0) {
            this.mobileCode = Navigator.mobileCodes.get(this.mobileCodeSpinner.getSelectedItemPosition());
        } else if (this.mobileCodeSpinner.isShown() && this.mobileCodeSpinner.getSelectedItemPosition() == 0) {
            if (!errorFlag.booleanValue()) {
                errorFlag = true;
                this.mobileCodeSpinner.getId();
                this.errorMessage = getResources().getString(R.string.mobile_code_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
            }
        }
        this.mobileNo = this.mobileNoField.getText().toString();
        if (this.mobileNo.equals("")) {
            if (!errorFlag.booleanValue()) {
                errorFlag = true;
                this.errorMessage = getResources().getString(R.string.mobile_no_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
            }
        } else if (this.mobileNoField.length() < 7 && !errorFlag.booleanValue()) {
            errorFlag = true;
            this.errorMessage = getResources().getString(R.string.mobile_no_field_length_register_validation);
        }
        // Joins the country dial code, the mobile code and the number with dots: dial code "11",
        // code "22" and number "3334444" give "11.22.3334444". The number is built before the
        // error check, so the field may change even when validation fails; only savePersonalInfo
        // stores it.
        if (!this.mobileCode.equals("") || !this.mobileNo.equals("")) {
            this.mobilePrefix = Navigator.getDialCode(Navigator.defaultCountryId);
            this.completeMobileNo = this.mobilePrefix + "." + this.mobileCode + "." + this.mobileNo;
        }
        // On success, savePersonalInfo sets personalInfoJsonText, which onClick checks to decide
        // whether to move on. On failure that text is left as it was.
        if (errorFlag.booleanValue()) {
            Toast.makeText(getApplicationContext(), this.errorMessage, Toast.LENGTH_LONG).show();
        } else if (!errorFlag.booleanValue()) {
            savePersonalInfo();
        }
    }

    /**
     * Looks up every view by id in the inflated layout, so this must run after setContentView.
     * Navigator's user type and mobile code lists are loaded before the adapters that wrap them
     * are built, and the preferences handle that savePersonalInfo writes to is opened here.
     */
    private void initViews() {
        activity = this;
        emailField = (EditText) findViewById(R.id.edt_email);
        nextButton = (ImageButton) findViewById(R.id.btn_next);
        passwordField = (EditText) findViewById(R.id.edt_password);
        showPasswordButton = (Button) findViewById(R.id.btn_show_password);
        passwordLayout = (LinearLayout) findViewById(R.id.layout_password);
        titleText = (TextView) findViewById(R.id.tv_title);
        parentScroll = (ScrollView) findViewById(R.id.sv_parent);
        hiddenFocusField = (EditText) findViewById(R.id.hiddenEditText);
        personalDetailLayout = (LinearLayout) findViewById(R.id.layout_personal_detail);
        firstNameField = (EditText) findViewById(R.id.edt_first_name);
        lastNameField = (EditText) findViewById(R.id.edt_last_name);
        mobileNoField = (EditText) findViewById(R.id.edt_mobile_no);
        mobileCodeSpinner = (Spinner) findViewById(R.id.sp_mobile_code);
        userTypeContainer = (ViewGroup) findViewById(R.id.ll_user_type_container);
        userTypeSpinner = (Spinner) findViewById(R.id.sp_user_type);

        Navigator.loadUserTypes();
        // Position 0 of the user type list is drawn gray as a hint and every real choice is drawn
        // black. onClick treats position 0 as no choice and position 2 as the other account kind.
        ArrayAdapter<String> userTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, Navigator.userTypeLabels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position > 0) {
                    ((TextView) v).setTextColor(getResources().getColor(R.color.black));
                } else {
                    ((TextView) v).setTextColor(getResources().getColor(R.color.gray));
                }
                return v;
            }
        };
        userTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userTypeSpinner.setAdapter(userTypeAdapter);

        // On the email keyboard, Done acts like pressing Next. Next only clears focus and points
        // forward focus at the password field. Returning false lets the default editor action
        // still run.
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        onClick(nextButton);
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emailField.clearFocus();
                                emailField.setNextFocusForwardId(passwordField.getId());
                            }
                        });
                        break;
                }
                return false;
            }
        });
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(nextButton);
                }
                return false;
            }
        });
        // Next on the last name hides the keyboard and opens the mobile code picker. Returning
        // true consumes the action, so focus does not move on to another text field.
        lastNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        // Close the keyboard and open the mobile code picker instead
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(lastNameField
                                .getWindowToken(), 0);
                        mobileCodeSpinner.performClick();
                        return true;
                    default:
                        return false;
                }
            }
        });
        nextButton.setOnClickListener(this);
        showPasswordButton.setOnClickListener(this);
        Navigator.loadMobileCodes(Navigator.defaultCountryId);
        // loadPersonalInfo reads back from the same preferences file and key.
        this.prefs = getSharedPreferences("MeltatecEmployeePrefs", 0);

        nextButton.setOnClickListener(this);
        ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.simple_spinner_wrap_content, Navigator.mobileCodes);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
        mobileCodeSpinner.setAdapter(adapter);
        // Starts on the placeholder, so the user has to choose a code.
        mobileCodeSpinner.setSelection(0);
        // Choosing a real code turns the label black and sends focus to the mobile number with the
        // keyboard shown, so the user can type the number straight away. Choosing the placeholder
        // only grays the label.
        mobileCodeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mobileCodeSpinner.setSelection(position);
                if (position > 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
                }
                if (position > 0) {
                    mobileNoField.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mobileNoField, InputMethodManager.SHOW_IMPLICIT);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // The show/hide button appears only while the password has text. After each change the
        // cursor is moved to the end of the text.
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (passwordField.getText().length() > 0) {
                    showPasswordButton.setVisibility(View.VISIBLE);
                    passwordField.setSelection(AccountInfoActivity.this.passwordField.getText().length());
                } else {
                    showPasswordButton.setVisibility(View.GONE);
                    passwordField.setSelection(AccountInfoActivity.this.passwordField.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    @SuppressLint({"NewApi", "NewApi"})
    private void applyAltTheme() {
        findViewById(R.id.layout_title).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
        nextButton.setImageResource(R.drawable.selector_sign_up_next_btn);
        ((ImageView) findViewById(R.id.tutorialmage)).setImageResource(R.drawable.one_selected_b);
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            userTypeContainer.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            passwordField.requestFocus();
            passwordField.setSelection(passwordField.getText().length());
            passwordLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(passwordField, 0);
                }
            }, 50L);
            verifiedEmail = email;
        }
    }

    /**
     * Decides by the button's current label. If it reads show_password or password, the text is
     * revealed and the label becomes hide_password; any other label masks the text again and sets
     * show_password.
     */
    public void togglePasswordVisibility() {
        if (showPasswordButton.getText().equals(getResources().getString(R.string.show_password)) || showPasswordButton.getText().equals(getResources().getString(R.string.password))) {
            showPasswordButton.setText(getResources().getString(R.string.hide_password));
            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            showPasswordButton.setText(getResources().getString(R.string.show_password));
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Builds JSON with the same keys onResume reads back. mobileCodePos is stored as a number, and
     * onResume reads it with getString and parses it. The password goes into the static
     * enteredPassword instead of the JSON. commit writes synchronously, so the data is stored
     * before onClick starts the next screen. A JSONException from put is only printed, so a
     * partial object can still be saved.
     */
    public void savePersonalInfo() {
        this.personalInfoJson = new JSONObject();
        try {
            this.personalInfoJson.put("email", this.email);
            this.personalInfoJson.put("firstname", this.firstNameField.getText().toString());
            this.personalInfoJson.put("lastname", this.lastNameField.getText().toString());
            this.personalInfoJson.put("completeMobileNo", this.completeMobileNo);
            this.personalInfoJson.put("mobileCodePos", this.mobileCodeSpinner.getSelectedItemPosition());
            this.personalInfoJson.put("mobileNo", this.mobileNoField.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A non-empty value here is what lets onClick go on to the next activity.
        this.personalInfoJsonText = this.personalInfoJson.toString();
        enteredPassword = this.password;
        Editor prefsEditor = this.prefs.edit();
        prefsEditor.putString("personalInfo", this.personalInfoJsonText);
        prefsEditor.commit();
    }

    /**
     * Focuses the email field and asks for the keyboard after a 200 ms delay.
     */
    public void focusEmailField() {
        emailField.postDelayed(new Runnable() {
            @Override
            public void run() {
                emailField.requestFocus();
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(emailField, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    /**
     * Returns null when nothing has been saved yet, and onResume then treats the form as new.
     */
    public String loadPersonalInfo(Context context) {
        return context.getSharedPreferences("MeltatecEmployeePrefs", 0).getString("personalInfo", null);
    }

    /**
     * Checks the password before revealing the personal section. A message is prepared for an
     * empty or a short password, but only a length of at least six opens the section; it also sets
     * personalStepShown, so later Next presses go to submitPersonalInfo. Any other case shows the
     * message as a toast.
     */
    public void showPersonalStep() {
        String errorMessage = "";
        this.password = this.passwordField.getText().toString();
        if (this.password.equals("")) {
            errorMessage = getResources().getString(R.string.password_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
        } else if (this.passwordField.length() < 6) {
            errorMessage = getResources().getString(R.string.password_field_length_register_validation);
        }
        if (this.passwordField.length() >= 6) {
            this.titleText.setText(R.string.personal_info_title);
            this.personalDetailLayout.setVisibility(View.VISIBLE);
            setInAnimationToView(this.personalDetailLayout);
            this.firstNameField.requestFocus();

            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(firstNameField, InputMethodManager.HIDE_NOT_ALWAYS);
            this.personalStepShown = true;
            return;
        }
        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
    }

    @SuppressLint("NewApi")
    public void showMessageDialog(Activity activity, String title, String msg, Integer style) {
        this.dialog = new Dialog(activity);
        this.dialog.requestWindowFeature(1);
        this.dialog.setContentView(R.layout.custom_dialog_message);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        if (Navigator.getBrand(Navigator.appContext).equals("mihnati")) {
            ((RelativeLayout) this.dialog.findViewById(R.id.customDialog_titlebar)).setBackgroundColor(Navigator.appContext.getResources().getColor(R.color.blue));
        }
        this.dialog.getWindow().getAttributes().y = 10;
        TextView t = (TextView) this.dialog.findViewById(R.id.customDialog_titleText);
        // With an empty title, the layout's own title text stays.
        if (!title.equals("")) {
            t.setText(title);
        }
        ((TextView) this.dialog.findViewById(R.id.customDialog_msgText)).setText(msg);
        Button okButton = (Button) this.dialog.findViewById(R.id.customDialog_okBtn);
        okButton.setText(getResources().getString(R.string.yes));
        okButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                AccountInfoActivity.this.dialog.dismiss();
                Intent intent = AccountInfoActivity.this.getIntent();
                if (intent == null || !intent.getBooleanExtra("doNotAnimateOnback", false)) {
                    intent = new Intent(AccountInfoActivity.this, LoginActivityMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AccountInfoActivity.this.startActivity(intent);
                    AccountInfoActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    AccountInfoActivity.this.activity.finish();
                }
            }
        });
        if (style.intValue() == 2) {
            Button cancelButton = (Button) this.dialog.findViewById(R.id.customDialog_cancel);
            cancelButton.setText(getResources().getString(R.string.no));
            cancelButton.setVisibility(View.VISIBLE);
            if (Navigator.getBrand(Navigator.appContext).equals("mihnati")) {
                cancelButton.setTextColor(getResources().getColor(R.color.white));
            }
            cancelButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    AccountInfoActivity.this.dialog.dismiss();
                }
            });
        }
        this.dialog.show();
    }

    @SuppressLint("NewApi")
    public void showSignUpDialog(Activity activity, String title, String msg, Integer style,
                                 Integer action) {
        this.dialog = new Dialog(activity);
        this.dialog.requestWindowFeature(1);
        this.dialog.setContentView(R.layout.custom_dialog_message_big_button);
        this.dialog.setCanceledOnTouchOutside(false);
        Navigator.dialogCloseAction = action;
        this.dialog.getWindow().getAttributes().y = 10;
        RelativeLayout customDialog_titlebar = (RelativeLayout) this.dialog.findViewById(R.id.customDialog_titlebar);
        if (Navigator.getBrand(this).equals("mihnati")) {
            customDialog_titlebar.setBackground(getResources().getDrawable(R.color.blue));
        }
        if (Navigator.appPrefs.getString("lang", "").equals("ar")) {
            customDialog_titlebar.setGravity(Gravity.RIGHT);
        }
        TextView t = (TextView) this.dialog.findViewById(R.id.customDialog_titleText);
        if (!title.equals("")) {
            t.setText(title);
        }
        TextView msgTV = (TextView) this.dialog.findViewById(R.id.customDialog_msgText);
        if (Navigator.getBrand(this).equals("mihnati")) {
            msgTV.setText(getResources().getString(R.string.right_app_msg_sign_up_screen));
        } else {
            msgTV.setText(msg);
        }
        ImageView closeImage = (ImageView) this.dialog.findViewById(R.id.customDialog_closeImage);
        closeImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AccountInfoActivity.this.dialog.dismiss();
            }
        });
        // The close icon has a listener but is hidden. Only outside touches are disabled, so back
        // can still cancel this dialog.
        closeImage.setVisibility(View.GONE);
        Button okButton = (Button) this.dialog.findViewById(R.id.customDialog_okBtn);
        okButton.setText(getResources().getString(R.string.sigup_as_employer));
        okButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                AccountInfoActivity.this.dialog.dismiss();
                Navigator.restartToLogin(AccountInfoActivity.this);
            }
        });
        // With style 2 a second button appears. When the stored action is 1 and the network is up,
        // it opens the job-seeker app's store page, chosen by brand, then finishes this screen and
        // restarts at login; offline, it shows a toast and the user stays on this screen.
        if (style.intValue() == 2) {
            Button cancelButton = (Button) this.dialog.findViewById(R.id.customDialog_cancel);
            cancelButton.setText(getResources().getString(R.string.go_to_job_app));
            cancelButton.setTextColor(getResources().getColor(R.color.white));
            if (Navigator.getBrand(Navigator.appContext).equals("mihnati")) {
                cancelButton.setText(getResources().getString(R.string.go_to_job_app));
                cancelButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                cancelButton.setText(getResources().getString(R.string.go_to_job_app));
            }
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    String url;
                    AccountInfoActivity.this.dialog.dismiss();
                    if (Navigator.dialogCloseAction.intValue() == 1) {
                        if (Navigator.isNetworkAvailable(AccountInfoActivity.this)) {
                            if (Navigator.getBrand(AccountInfoActivity.this).equals("mihnati")) {
                                url = "https://play.google.com/store/apps/details?id=com.mihnati.seeker";
                            } else {
                                url = "https://play.google.com/store/apps/details?id=pk.meltatec.seeker&hl=en";
                            }
                            Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            AccountInfoActivity.this.startActivity(i);
                            AccountInfoActivity.this.finish();
                            Navigator.restartToLogin(AccountInfoActivity.this);
                            return;
                        }
                        Toast.makeText(AccountInfoActivity.this.getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        this.dialog.show();
    }

    /**
     * Back never closes the screen directly; it always asks to discard the sign-up through the
     * two-button dialog.
     */
    @Override
    public void onBackPressed() {
        showMessageDialog(this.activity, getResources().getString(R.string.discard), getResources().getString(R.string.discard_dialog_message), Integer.valueOf(2));
    }

    @Override
    public void onClick(View view) {
        Boolean errorFlag = false;
        switch (view.getId()) {
            case R.id.btn_next:
                // The email is read on every press, so the password branch can compare it with
                // verifiedEmail.
                this.email = this.emailField.getText().toString();
                if (passwordStep) {
                    if (!this.personalStepShown) {
                        showPersonalStep();
                        return;
                    } else if (this.passwordField.length() >= 6) {
                        submitPersonalInfo(view);
                        // Only a successful save leaves this text non-empty. It is cleared before
                        // navigating, so a later failed submit cannot count as a success.
                        if (!this.personalInfoJsonText.equalsIgnoreCase("")) {
                            this.personalInfoJsonText = "";
                            if (Navigator.getBrand(this).equals("mihnati")) {
                                startActivity(new Intent(this, OrganizationInfoActivity.class));
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                return;
                            }
                            startActivity(new Intent(this, CNICActivity.class));
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            return;
                        }
                        return;
                    } else {
                        // The password is shorter than six characters after the personal section
                        // was shown. If the email changed, the press restarts at the email step;
                        // otherwise a password message is shown.
                        if (!this.email.equals(this.verifiedEmail)) {
                            passwordStep = false;
                            // Re-entering with passwordStep false sends this same press through
                            // the email checks and the confirmation dialog.
                            onClick(view);
                            return;
                        }
                        if (this.password.equals("")) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation), Toast.LENGTH_LONG).show();
                            return;
                        } else if (this.passwordField.length() < 6) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_field_length_register_validation), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            return;
                        }
                    }
                } else if (userTypeContainer.getVisibility() == View.VISIBLE) {
                    if (userTypeSpinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.account_type_msg), Toast.LENGTH_LONG).show();
                        return;
                    } else if (userTypeSpinner.getSelectedItemPosition() == 2) {
                        showSignUpDialog(AccountInfoActivity.this, getResources().getString(R.string.right_app_title_login_screen), getResources().getString(R.string.right_app_msg_sign_up_screen), Integer.valueOf(2), Integer.valueOf(1));
                        return;
                    }
                }
                if (this.email.equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.email_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation), Toast.LENGTH_LONG).show();
                    return;
                } else if (!Navigator.isValidEmail(this.email)) {
                    errorFlag = true;
                    this.errorMessage = getResources().getString(R.string.valid_email_field_register_validation);
                }
                if (errorFlag.booleanValue()) {
                    Toast.makeText(getApplicationContext(), this.errorMessage, Toast.LENGTH_LONG).show();
                    return;
                } else if (!errorFlag.booleanValue()) {
                    EditEmailDialog editDialog = new EditEmailDialog(AccountInfoActivity.this, email, AccountInfoActivity.this);
                    editDialog.show();
                    return;
                } else {
                    return;
                }
            // Switches the password visibility and plays the slide-in animation on the toggle
            // button again.
            case R.id.btn_show_password:
                togglePasswordVisibility();
                setInAnimationToView(this.showPasswordButton);
                return;
            default:
                return;
        }
    }

    LinearLayout personalDetailLayout;
    EditText firstNameField, lastNameField, mobileNoField;
    Spinner mobileCodeSpinner;
    /**
     * Stays false until showPersonalStep accepts the password; nothing in this class sets it back
     * to false.
     */
    boolean personalStepShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Navigator.session == null) {
            Navigator.openSplash(this);
            this.finish();
        } else {

            getWindow().setSoftInputMode(3);
            getWindow().setSoftInputMode(32);
            setContentView(R.layout.account_information);
            initViews();

            if (Navigator.getBrand(this).equals("mihnati")) {
                applyAltTheme();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            this.finish();
            return;
        }
        if (passwordStep) {
            this.passwordLayout.setVisibility(View.VISIBLE);
            this.passwordField.requestFocus();
        }
        if (this.emailField.getText().length() == 0) {
            this.emailField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(emailField, 0);
                }
            }, 50L);
        }
        if (this.passwordField.getText().length() == 0) {
            this.passwordLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(passwordLayout, 0);
                }
            }, 50L);
        }
        // All five fields filled means the form was completed before. Focus moves to the hidden
        // field and the mobile number is made unfocusable so it cannot take focus, and the
        // keyboard is hidden 50 ms later.
        if (this.passwordField.getText().length() > 0) {
            if (this.emailField.getText().length() > 0) {
                if (this.mobileNoField.getText().length() > 0) {
                    if (this.firstNameField.getText().length() > 0) {
                        if (this.lastNameField.getText().length() > 0) {
                            this.hiddenFocusField.requestFocus();
                            this.mobileNoField.setFocusable(false);
                            this.parentScroll.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getCurrentFocus() != null) {
                                        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        lManager.hideSoftInputFromWindow(getCurrentFocus()
                                                .getWindowToken(), 0);
                                    }
                                }
                            }, 50L);
                        }
                    }
                }
            }
        }
        // The first touch makes the mobile number focusable again. Returning false lets the touch
        // reach the field, so it can take focus.
        this.mobileNoField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mobileNoField.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Hides the keyboard before the type picker opens; returning false lets the spinner handle
        // the touch itself.
        this.userTypeSpinner.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        if (this.firstNameField.getText().length() == 0) {
            this.personalDetailLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(personalDetailLayout, 0);
                }
            }, 50L);
        }
        // Refills the form from the saved JSON. The password comes from the static copy because
        // the JSON has none. If a JSONException is thrown, the fields keep their current values
        // and are still written into the views. The code spinner gets a new adapter and the saved
        // position, which picks the same code only as long as Navigator.mobileCodes keeps its
        // order.
        String personalInfo = loadPersonalInfo(this);
        if (personalInfo != null && !personalInfo.equals("")) {
            try {
                JSONObject personalInfoJson = new JSONObject(personalInfo);
                this.email = personalInfoJson.getString("email");
                this.password = enteredPassword;
                this.firstName = personalInfoJson.getString("firstname");
                this.lastName = personalInfoJson.getString("lastname");
                this.savedCompleteMobileNo = personalInfoJson.getString("completeMobileNo");
                this.savedMobileCodePos = personalInfoJson.getString("mobileCodePos");
                this.savedMobileNo = personalInfoJson.getString("mobileNo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.emailField.setText(this.email);
            this.passwordField.setText(this.password);
            this.firstNameField.setText(this.firstName);
            this.lastNameField.setText(this.lastName);
            this.mobileNoField.setText(this.savedMobileNo);
            ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.simple_spinner_wrap_content, Navigator.mobileCodes);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
            this.mobileCodeSpinner.setAdapter(adapter);
            this.mobileCodeSpinner.setSelection(Integer.valueOf(this.savedMobileCodePos).intValue());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            this.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Attaches the slide-in-from-bottom animation to the view; a null view is ignored.
     */
    public void setInAnimationToView(View v) {
        if (v != null) {
            v.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_in_bottom));
        }
    }
}
