/*
 * Lets the user choose a bank from a server-supplied list, type an account number one character
 * per field, and post the details to the server. onCreate binds views and listeners, then
 * loadBankList either reuses Navigator.bankList or fetches it with BankListTask, whose success
 * path calls populateBanks. populateBanks fills three maps keyed by spinner position (bank code,
 * length pattern, hint), and applyBankSelection rebuilds the per-character fields for the chosen
 * bank. The save buttons call submitBankDetails, which validates the input and runs
 * BankSubmitTask; on success, storeBankDetails copies the posted JSON into
 * Navigator.savedBankDetails. Much state is shared through Navigator statics such as apiResponse,
 * waitDialog, currentTask and locationInfo.loading.
 */
package pk.meltatec.employer;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import app.choice.Choice;
import app.jobs.network.ScreenTracker;

/**
 * Implements ScreenTracker.ConnectivityListener so that onConnectivityChanged can turn an offline
 * error screen into a retry prompt while the activity is resumed.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BankDetailsActivity extends FragmentActivity
  implements GoogleApiClient.OnConnectionFailedListener, ScreenTracker.ConnectivityListener
{
  /**
   * Starts true so the first onItemSelected callback, which the spinner fires after its adapter
   * and selection are set, is swallowed. Without this, the callback would clear the title and
   * rebuild the fields that restoreSavedSelection has just filled.
   */
  boolean ignoreSelection = true;
  /**
   * Longest space-separated part of the selected bank's pattern. Its length sets how many
   * single-character fields exist, and readAccountNumber loops up to it.
   */
  String longestPart;
  private String selectedBankId;
  private ImageView whatIcon;
  /**
   * Keyed by spinner position, matching bankCodes and accountHints. Each value is the bank's
   * non-empty choice titles joined by single spaces; every token's length is one accepted
   * account-number length.
   */
  HashMap<Integer, String> accountNames = new HashMap<>();
  /**
   * Keyed by spinner position; each value is the bank's choice values joined with " \nOr\n ". It
   * is shown by the hint icon's dialog.
   */
  HashMap<Integer, String> accountHints = new HashMap<>();
  private int currentIndex;
  private int selectedPosition;
  private List<String> bankNames;
  /**
   * Static handle set in bindViews; the async tasks and dialogs use it to reach the activity.
   */
  public static BankDetailsActivity instance;
  private ScrollView scrollView;
  private RelativeLayout mainLayout;
  private HorizontalScrollView selectedSeatsHolder;
  private View accountItemView = null;
  private Spinner bankSpinner;
  private RelativeLayout saveLayout;
  private LinearLayout verifyLayout;
  private RelativeLayout verifyButtonLayout;
  private TextView accountNumberHeading;
  private EditText accountTitleInput;
  private ArrayAdapter<String> bankAdapter;
  private ArrayAdapter<String> accountTypeAdapter;
  /**
   * Owner choices for the account-type spinner. restoreSavedSelection looks the saved owner up
   * among these, and isSameAsSaved compares the selected entry with it.
   */
  private String[] ownerOptions = {"Me", "Other"};
  SlidingMenu slidingMenu;
  private Spinner accountTypeSpinner;
  private boolean finishRequested;
  private LayoutInflater inflater;
  private LinearLayout accountLayout;
  private TextView noTicketsText;
  private String accountPattern;
  /**
   * One inflated view per character of longestPart, in order. Index i holds the i-th character of
   * the account number.
   */
  private View[] accountItemViews = null;
  private EditText hiddenInput;
  private ImageView detailHintIcon;
  private TextView hintAmountText;
  /**
   * Display form of the accepted lengths, such as "aaaa or bbbbbb". hasMatchingLength splits it
   * back on spaces.
   */
  private String orLabel;
  private String accountHint;
  private TextView relationshipNumberText, errorDescription;
  private RelativeLayout accountNumberHolder;
  /**
   * Request code passed when opening the Wi-Fi settings screen from the offline error.
   */
  int requestCode = 100;
  /**
   * Spinner position to bank code. The code "SCB" switches the screen to relationship-number mode
   * and changes validation and focus handling.
   */
  HashMap<Integer, String> bankCodes = new HashMap<>();
  private View errorView;
  private Button errorActionButton;
  private ScreenTracker connectivityMonitor;
  private RelativeLayout saveAndAddBalanceLayout;
  /**
   * Shared between submitBankDetails, which fills it and posts it, and storeBankDetails, which
   * reads the same fields back after a successful response. fetchBanks also replaces it with an
   * empty object.
   */
  private JSONObject requestBody;

  /**
   * Wires the three submit buttons as (actionType, verifyAfterSave): verify is (1, true), save is
   * (1, false), and save-and-add-balance is (2, false). It also obtains inflater and
   * accountLayout, which applyBankSelection needs, so it must run before loadBankList.
   */
  private void setupListeners()
  {
    this.verifyButtonLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        BankDetailsActivity.this.submitBankDetails(1, true);
      }
    });

    this.saveAndAddBalanceLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        BankDetailsActivity.this.submitBankDetails(2, false);
      }
    });

    this.detailHintIcon.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Navigator.showAlertDialog(BankDetailsActivity.instance, "Account Number Hint", BankDetailsActivity.this.accountHint, 1,3);
      }
    });
    this.whatIcon.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Navigator.showAlertDialog(BankDetailsActivity.instance, "Why?", Navigator.bankDetailsGuideLine, 1,3);
      }
    });

    this.bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        // Later selections clear the title and rebuild the fields for the new bank. The first
        // callback only drops the ignore flag.
        if (!BankDetailsActivity.this.ignoreSelection)
        {
          BankDetailsActivity.this.bankSpinner.setSelection(position, false);
          int paramitions = BankDetailsActivity.this.bankSpinner.getSelectedItemPosition();
          BankDetailsActivity.this.accountTitleInput.setText("");
          BankDetailsActivity.this.applyBankSelection(paramitions);
          return;
        }
        BankDetailsActivity.this.ignoreSelection = false;
      }

      public void onNothingSelected(AdapterView<?> parent){}
    });

    this.saveLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        BankDetailsActivity.this.submitBankDetails(1, false);
      }
    });

    inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    accountLayout = ((LinearLayout) findViewById(R.id.account_layout));
  }

  /**
   * Rebuilds the account-number entry for the bank at this position. Worked example: the pattern
   * "aaaa bbbbbb" gives longestPart "bbbbbb", so 6 fields, and orLabel "aaaa or bbbbbb". It also
   * switches between relationship-number and account-number modes from the bank code. It updates
   * several fields that readAccountNumber, hasMatchingLength and submitBankDetails read later.
   */
  private void applyBankSelection(int paramitions)
  {
    selectedPosition = paramitions;
    accountPattern = longestPart = accountNames.get(paramitions);
    String bankCode = bankCodes.get(paramitions);
    accountHint = accountHints.get(paramitions);
    // Accepted lengths are separated by spaces; keep the longest one and build the "x or y" hint
    String[] individualPatternList = longestPart.split(" ");
    longestPart = "";

    for (int k = 0; k < individualPatternList.length; k++) {
      // Uses <= so that, of parts of equal length, the later one is kept. Only the length matters
      // for the fields.
      if (longestPart.length() <= individualPatternList[k].length()) {
        longestPart = individualPatternList[k];
      }
      if (k == 0) {
        orLabel = individualPatternList[k];
      } else {
        orLabel = orLabel + " or " + individualPatternList[k];

      }
    }
    orLabel = orLabel;
    runOnUiThread(new Runnable() {
      public void run() {
        hintAmountText.setText(orLabel);
      }
    });
    // One single-character field per digit of the longest pattern
    this.accountItemViews = new View[longestPart.length()];
    for (int i = 0; i < longestPart.length(); i++) {
      accountItemView = inflater.inflate(R.layout.account_number_item_bankdetails, null);
      accountItemViews[i] = accountItemView;
      ((EditText) accountItemViews[i].findViewById(R.id.account_item)).setText(" ");
    }

    currentIndex = 0;
    while(true)
      {
        if (currentIndex >= longestPart.length()) {
          break;
        }
        EditText ecurrent;
        EditText eprev;
        EditText enext;
        int j = currentIndex;
        // The first field has no previous neighbour. Every other field links to the fields on
        // either side, so focus can move forward on input and back on delete.
        if (j == 0) {
          ecurrent = (EditText) accountItemViews[currentIndex].findViewById(R.id.account_item);
          enext = (EditText) accountItemViews[currentIndex + 1].findViewById(R.id.account_item);
          eprev = null;
        } else {

          if (currentIndex == longestPart.length() - 1) {
            eprev = (EditText) accountItemViews[currentIndex - 1].findViewById(R.id.account_item);
            ecurrent = (EditText) accountItemViews[currentIndex].findViewById(R.id.account_item);
            // The last field has no next neighbour and shows a Done action on the keyboard.
            ecurrent.setImeOptions(EditorInfo.IME_ACTION_DONE);
            enext = null;
          } else {
            eprev = (EditText) accountItemViews[currentIndex - 1].findViewById(R.id.account_item);
            ecurrent = (EditText) accountItemViews[currentIndex].findViewById(R.id.account_item);
            enext = (EditText) accountItemViews[currentIndex + 1].findViewById(R.id.account_item);
          }
        }

        // Copied into finals so that the anonymous listeners capture this iteration's fields, not
        // the loop variables.
        final EditText previous = eprev;
        final EditText next = enext;
        final EditText current = ecurrent;

        // Keeps each field at one character. Worked example: in a blank field " " with the cursor
        // after the space, typing 5 gives " 5". The last character differs from the recorded
        // previousChar ' ', so the field becomes "5" and focus moves to the next field. Typing 7
        // after an existing "5" gives "57", which keeps the 7; typing 7 before it gives "75",
        // which also keeps the 7.
        ecurrent.addTextChangedListener(new TextWatcher() {
          char previousChar;
          int previousLength;
          // Set just before the watcher rewrites the field itself. The rewrite's own callbacks are
          // skipped once, then the flag resets.
          boolean ignoreChange;

          public void afterTextChanged(Editable editable) {
          }

          public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            if (this.ignoreChange)
              return;
            if (text != null && text.length() >= 1) {
              if (text.length() == 1) {
                previousChar = text.charAt(0);
              }
              previousLength = text.length();
            } else {
              previousLength = 0;
            }
          }

          // Backspace on a field holding "5" records previousChar '5'. The field is reset to " "
          // and focus stays. Backspace on a blank " " records ' ', so after the reset focus moves
          // to the previous field.
          public void onTextChanged(CharSequence text, int start, int before, int count) {
            if (ignoreChange) {
              ignoreChange = false;
              return;
            }
            if (text != null && text.length() != 0) {
              if (text.length() == 1) {
                current.setSelection(1);
                if (text.equals(" ")) {
                  return;
                }
                if (next != null) {
                  next.requestFocus();
                }
              }

              if (text.length() > 1) {
                if (previousChar == text.charAt(text.length() - 1)) {
                  current.setText(new StringBuilder().append(text.charAt(0)).toString());
                } else {
                  current.setText(new StringBuilder().append(text.charAt(1)).toString());

                }

              }
              return;
            }
            // Field was cleared: put the placeholder space back and step to the previous field
            ignoreChange = true;
            current.setText(" ");
            current.setSelection(1);
            if (previousLength > 0 && previousChar == ' ') {
              if (previous != null) {
                previous.requestFocus();
              }
            }
          }
        });
        // On focus, the cursor goes after the single character, so a typed character lands at the
        // end. The watcher's last-character comparison depends on that.
        ecurrent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus)
              current.setSelection(1);
          }
        });
        currentIndex++;
      }
    // Old fields are removed before the new set is added, so switching banks never leaves extra
    // fields.
    this.accountLayout.removeAllViews();
    for (int m = 0; m < this.accountItemViews.length; m++) {
      this.accountLayout.addView(this.accountItemViews[m]);
    }

    // For SCB the verify controls and the relationship-number text are shown, and the number
    // holder is hidden. The heading changes, and the first field is preset to "0". For all other
    // banks the verify controls are hidden.
    if (bankCode.equalsIgnoreCase("SCB")) {
      runOnUiThread(new Runnable() {
        public void run() {
          BankDetailsActivity.this.verifyLayout.setVisibility(View.VISIBLE);
          BankDetailsActivity.this.bindAccountTitleAction();
          BankDetailsActivity.this.relationshipNumberText.setVisibility(View.VISIBLE);
          BankDetailsActivity.this.accountNumberHolder.setVisibility(View.GONE);

        }
      });

      if (this.accountItemViews.length > 0) {
        this.accountNumberHeading.setText("Relationship Number");
        ((EditText) this.accountItemViews[0].findViewById(R.id.account_item)).setText("0");
      }
    } else {
      runOnUiThread(new Runnable() {
        public void run() {
          BankDetailsActivity.this.verifyLayout.setVisibility(View.GONE);
          BankDetailsActivity.this.accountNumberHolder.setVisibility(View.VISIBLE);
          BankDetailsActivity.this.relationshipNumberText.setVisibility(View.GONE);
          BankDetailsActivity.this.bindAccountTitleAction();
        }
      });
      this.accountNumberHeading.setText("Account Number");
    }
  }

  /**
   * Joins the text of every non-blank field and skips the space placeholders. Gaps collapse, so
   * fields "1", " ", "2" give "12".
   */
  private String readAccountNumber()
  {
    String str = "";
    for (int i = 0; i < this.longestPart.length(); i++)
    {
      EditText accountItem = (EditText)this.accountItemViews[i].findViewById(R.id.account_item);
      if (!accountItem.getText().toString().trim().equals("")) {
        str = str + accountItem.getText().toString();
      }
    }
    return str;
  }

  /**
   * Finds the views and reads the optional "finish" extra. When that extra is true, the
   * save-and-add-balance button is hidden, and a successful submit returns RESULT_OK and closes
   * the activity.
   */
  private void bindViews()
  {
    if (getIntent().hasExtra("finish"))
      this.finishRequested = getIntent().getBooleanExtra("finish", false);
    this.bankNames = new ArrayList<>();
    this.hiddenInput = ((EditText)findViewById(R.id.et_hidden));


    this.scrollView = ((ScrollView)findViewById(R.id.scrollView));
    bindErrorViews();
    this.selectedSeatsHolder = ((HorizontalScrollView)findViewById(R.id.selectedSeatsHolder));
    this.accountNumberHolder = ((RelativeLayout)findViewById(R.id.AccountNumberHolder));
    this.detailHintIcon = ((ImageView)findViewById(R.id.detailHint));
    this.whatIcon = ((ImageView)findViewById(R.id.what));

    this.relationshipNumberText = ((TextView)findViewById(R.id.SCBRelationShipNumber));
    this.hintAmountText = ((TextView)findViewById(R.id.hintAmount));
    this.verifyLayout = ((LinearLayout)findViewById(R.id.verifyLayout));
    this.accountNumberHeading = ((TextView)findViewById(R.id.accountNumberheadingTV));
    this.saveLayout = ((RelativeLayout)findViewById(R.id.saveLayout));
    this.mainLayout = ((RelativeLayout)findViewById(R.id.mainLayout));
    this.accountTitleInput = ((EditText)findViewById(R.id.account_item));
    this.verifyButtonLayout = ((RelativeLayout)findViewById(R.id.verifyLayoutButton));
    this.accountTypeSpinner = ((Spinner)findViewById(R.id.spinnerAccountType));
    this.saveAndAddBalanceLayout = ((RelativeLayout)findViewById(R.id.saveAndAddBalanceLayout));
    if (this.finishRequested)
      this.saveAndAddBalanceLayout.setVisibility(View.GONE);
    this.bankSpinner = ((Spinner)findViewById(R.id.spinnerBanks));
    this.accountTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_whitebg_blacktext, this.ownerOptions);
    this.accountTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.noTicketsText = ((TextView)findViewById(R.id.noTicketsFound));
    this.accountTypeSpinner.setAdapter(this.accountTypeAdapter);
    this.accountTypeSpinner.setSelection(0, false);
    // Set here, before any task or dialog reads the static handle.
    instance = this;
    this.relationshipNumberText.setText(Navigator.scbRelationNumber);
    this.accountTypeSpinner.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View view, MotionEvent event)
      {
        // Action 0 is a touch-down. Focus moves to the hidden input and the keyboard is hidden, so
        // a digit field's keyboard does not stay over the dropdown. Returning false lets the
        // spinner still open.
        if ((event != null) && (event.getAction() == 0))
        {
          hiddenInput.requestFocus();
          InputMethodManager inputMethodManager = (InputMethodManager)getSystemService("input_method");
          inputMethodManager.hideSoftInputFromWindow(hiddenInput.getWindowToken(), 0);
        }
        return false;
      }
    });

    this.bankSpinner.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View view, MotionEvent event)
      {
        if ((event != null) && (event.getAction() == 0))
        {
          hiddenInput.requestFocus();
          InputMethodManager inputMethodManager = (InputMethodManager)getSystemService("input_method");
          inputMethodManager.hideSoftInputFromWindow(hiddenInput.getWindowToken(), 0);
        }
        return false;
      }
    });
  }

  /**
   * Also creates the connectivity monitor that onResume registers and onPause unregisters.
   */
  private void bindErrorViews()
  {
    this.errorView = findViewById(R.id.errorMessage);
    this.errorDescription = ((TextView)this.errorView.findViewById(R.id.tv_noDataFound_description));
    this.errorActionButton = ((Button)this.errorView.findViewById(R.id.btn_noDataFound_action));
    this.connectivityMonitor = new ScreenTracker();
  }

  /**
   * True when the number's length equals the length of any space-separated token of orLabel.
   * Example: with "aaaa or bbbbbb", a 6-character number matches.
   */
  private boolean hasMatchingLength(String accountNumber)
  {
    String[] parts = this.orLabel.split(" ");
    boolean matches = false;
    for (int i = 0; i < parts.length; i++) {
      if (accountNumber.length() == parts[i].length()) {
        matches = true;
      }
    }
    return matches;
  }

  /**
   * The edit counts as unchanged only if number, title, bank name and bank code match the saved
   * values ignoring case, and the selected owner equals the saved owner exactly. The bank code is
   * looked up by the current spinner position.
   */
  private boolean isSameAsSaved(String accountNumber)
  {
    return (Navigator.savedBankDetails.getAccountNumber().equalsIgnoreCase(accountNumber)) && (Navigator.savedBankDetails.getAccountTitle().equalsIgnoreCase(this.accountTitleInput.getText().toString())) && (this.accountTypeSpinner.getSelectedItem().equals(Navigator.savedBankDetails.getAccountOwner())) && (Navigator.savedBankDetails.getBankName().equalsIgnoreCase(this.bankSpinner.getSelectedItem().toString())) && (Navigator.savedBankDetails.getBankCode().equalsIgnoreCase(String.valueOf(this.bankCodes.get(Integer.valueOf(this.bankSpinner.getSelectedItemPosition())))));
  }

  /**
   * Applies Navigator.savedBankDetails to the freshly built spinners. It calls applyBankSelection
   * directly because the spinner listener ignores its first callback.
   */
  private void restoreSavedSelection()
  {
    if (!(Navigator.savedBankDetails.getAccountOwner().equals(null)) || !(Navigator.savedBankDetails.getAccountOwner().equals(""))) {
      int i = this.accountTypeAdapter.getPosition(Navigator.savedBankDetails.getAccountOwner());
      if (i >= 0) {
        this.accountTypeSpinner.setSelection(i, false);
      }
      else {
        this.accountTypeSpinner.setSelection(0, false);

      }
    }
    if (!(Navigator.savedBankDetails.getBankCode().equals(null)) && !(Navigator.savedBankDetails.getBankCode().equals(""))) {
      int j;
      // Linear search of bankCodes for the saved code, ignoring case. If nothing matches, j stays
      // -1 and the first bank is used.
      Iterator<Map.Entry<Integer, String>> entries = this.bankCodes.entrySet().iterator();

      while (true)
      {
        if (!entries.hasNext()) {
          j = -1;
          break;
        }
        Map.Entry<Integer, String> entry = entries.next();
        Integer key = entry.getKey();
        if (entry.getValue().equalsIgnoreCase(Navigator.savedBankDetails.getBankCode())) {
          j = key;
          break;
        }
      }

      if (j >= 0) {
        this.bankSpinner.setSelection(j, false);

        this.applyBankSelection(j);
      }
      else {

        this.bankSpinner.setSelection(0, false);
        this.applyBankSelection(0);
      }

    }else {
      this.bankSpinner.setSelection(0, false);
      this.applyBankSelection(0);
    }
    if (!(Navigator.savedBankDetails.getAccountTitle().equals(null)) && !(Navigator.savedBankDetails.getAccountTitle().equals("")))
    {
      this.accountTitleInput.setText(Navigator.savedBankDetails.getAccountTitle());
    }
    // Fills the digit fields only when the saved number's length equals one of the bank's accepted
    // lengths. Example: a 6-character number against "aaaa bbbbbb" fills fields 0 to 5, one
    // character each, then stops.
    String[] patternParts = this.accountPattern.split(" ");
    for (int k = 0; k < patternParts.length; k++) {
      if (patternParts[k].length() != Navigator.savedBankDetails.getAccountNumber().length()) {
        continue;
      }
      int remaining = Navigator.savedBankDetails.getAccountNumber().length();
      for (int n = 0; n < this.accountItemViews.length; n++)
      {
        if (remaining > 0)
        {
          ((EditText)this.accountItemViews[n].findViewById(R.id.account_item)).setText(String.valueOf(Navigator.savedBankDetails.getAccountNumber().charAt(n)));
          ((EditText)this.accountItemViews[n].findViewById(R.id.account_item)).setSelection(((EditText)this.accountItemViews[n].findViewById(R.id.account_item)).getText().length());
          remaining--;
        }
      }
      break;
    }
    // With no saved number, the cursor starts in the first field.
    if (Navigator.savedBankDetails.getAccountNumber().equals("")) {
      ((EditText)this.accountItemViews[0].findViewById(R.id.account_item)).requestFocus();
    }
  }

  /**
   * The main layout stays invisible until populateBanks shows it. The shared apiResponse is reset
   * before the GET so that stale status is not read. The task is stored in Navigator.currentTask
   * so that cancelling the wait dialog can cancel it. With no network, error code "10" offers a
   * Settings button.
   */
  protected void fetchBanks() {
    if (Navigator.isNetworkAvailable(this)) {
      this.mainLayout.setVisibility(View.INVISIBLE);

      Navigator.apiResponse.reset();
      ArrayList<NameValuePair> params = new ArrayList<>();
      params.add(new BasicNameValuePair("appKey", Navigator.appKey));
      params.add(new BasicNameValuePair("appId", Navigator.appId));

      this.requestBody = new JSONObject();
      Navigator.RequestParams requestParams = new Navigator.RequestParams();
      requestParams.method = "GET";
      requestParams.url = getResources().getString(R.string.rest_get_banks);
      requestParams.params = params;
      requestParams.body = this.requestBody;
      Navigator.currentTask = new BankListTask().execute(new Navigator.RequestParams[] { requestParams });
    }
    else {
      showError(getResources().getString(R.string.network_not_available), false, "10");    }
  }

  /**
   * Checks run in order: length, then title, then unchanged-from-saved, and the first failure
   * returns with no request. The verify path skips the length check and posts an empty
   * accountNumber. For an SCB bank with a bad length it returns without a toast.
   */
  protected void submitBankDetails(int actionType, boolean verifyAfterSave)
  {
    if (Navigator.isNetworkAvailable(this))
    {

      Navigator.apiResponse.reset();
      ArrayList<NameValuePair> params = new ArrayList<>();
      this.requestBody = new JSONObject();
      try
      {
        String accountNumber = readAccountNumber();
        boolean validLength = hasMatchingLength(accountNumber);

        if ((!verifyAfterSave) && (!validLength))
        {
          if (!this.bankCodes.get(this.selectedPosition).equalsIgnoreCase("SCB"))
          {
            Toast.makeText(this, "Please make sure you have added valid account number", Toast.LENGTH_SHORT).show();


          }
          return;

        }
        else if (this.accountTitleInput.getText().toString().trim().equals(""))
        {
          Toast.makeText(this, "Please enter account title", Toast.LENGTH_SHORT).show();
          return;


        }
        else
        {
          if (isSameAsSaved(accountNumber))
          {
            Toast.makeText(instance, "This bank detail is already updated", Toast.LENGTH_SHORT).show();
            return;

          }
          else
          {
            // The title is sent in capitalised form, while isSameAsSaved compares the raw text
            // ignoring case.
            String accountName = Navigator.capitalizeWords(this.accountTitleInput.getText().toString());
            params.add(new BasicNameValuePair("appKey", Navigator.appKey));
            params.add(new BasicNameValuePair("appId", Navigator.appId));
            params.add(new BasicNameValuePair("user_id", Navigator.session.getUserId()));
            this.requestBody.put("accountOwner", this.accountTypeSpinner.getSelectedItem());
            this.requestBody.put("bankName", this.bankSpinner.getSelectedItem());
            this.requestBody.put("accountName", accountName);

            // Kept so storeBankDetails can record it as Navigator.savedBankDetailsId once the
            // server accepts the request.
            this.selectedBankId = Navigator.bankList.get(this.bankSpinner.getSelectedItemPosition()).getCode();
            this.requestBody.put("bankCode", String.valueOf(bankCodes.get(Integer.valueOf(bankSpinner.getSelectedItemPosition()))));
            if (!verifyAfterSave) {

              this.requestBody.put("accountNumber", accountNumber);

            }else {

              this.requestBody.put("accountNumber", "");

            }


          }

        }
      } catch (JSONException e) {

        e.printStackTrace();
      }
      Navigator.RequestParams requestParams = new Navigator.RequestParams();
      requestParams.method = "POST";
      requestParams.url = getResources().getString(R.string.rest_bank_details);
      requestParams.params = params;
      requestParams.body = this.requestBody;
      Navigator.currentTask = new BankSubmitTask(actionType, verifyAfterSave).execute(new Navigator.RequestParams[] { requestParams });
    }
    else {
      // Offline: any open wait dialog is dismissed and a toast is shown instead of a request.
      if ((Navigator.waitDialog != null) && (Navigator.waitDialog.isShowing())) {
        Navigator.waitDialog.dismiss();
      }

      Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();      }
  }

  /**
   * Pressing Done in the title moves focus to the verify button for SCB, otherwise to the first
   * digit field. Returning false keeps the default action handling. It is called on each bank
   * change, and each call replaces the previous listener.
   */
  public void bindAccountTitleAction()
  {
    this.accountTitleInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
      {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
          if (BankDetailsActivity.this.bankCodes.get(BankDetailsActivity.this.selectedPosition).equalsIgnoreCase("SCB"))
            BankDetailsActivity.this.verifyButtonLayout.requestFocus();
          else
            BankDetailsActivity.this.accountItemViews[0].requestFocus();
        }
        return false;
      }
    });
  }

  protected void hideErrorView()
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        errorView.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Builds the per-position maps from Navigator.bankList in list order, so each map key equals the
   * adapter position of the same bank name. Example: choices titled "aaaa" and "bbbbbb" with
   * values v1 and v2 give the pattern "aaaa bbbbbb" and the hint "v1 \nOr\n v2". Choices with
   * empty titles are skipped. It then restores the saved selection and shows the main layout.
   */
  public void populateBanks()
  {
    for (int paramitions = 0; paramitions < Navigator.bankList.size(); paramitions++) {
      bankNames.add(Navigator.bankList.get(paramitions).getLabel());
      String label="";
      String value = "";
      for (int j = 0; j < Navigator.bankList.get(paramitions).getChoices().size(); j++){
        if (!((Choice)Navigator.bankList.get(paramitions).getChoices().get(j)).getTitle().equals("")) {
          if (j == 0) {
            label = label + ((Choice)Navigator.bankList.get(paramitions).getChoices().get(j)).getTitle();
            value = ((Choice)Navigator.bankList.get(paramitions).getChoices().get(j)).getValue();
          } else {
            value = value + " \nOr\n " + ((Choice)Navigator.bankList.get(paramitions).getChoices().get(j)).getValue();
            label = label + " " + ((Choice)Navigator.bankList.get(paramitions).getChoices().get(j)).getTitle();
          }
        }
      }
      this.bankCodes.put(paramitions, Navigator.bankList.get(paramitions).getCode());
      this.accountNames.put(paramitions, label);
      this.accountHints.put(paramitions, value);
    }
    this.bankAdapter = new ArrayAdapter<String>(instance, R.layout.spinner_item_whitebg_blacktext, this.bankNames);
    this.bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.bankSpinner.setAdapter(this.bankAdapter);
    restoreSavedSelection();
    instance.runOnUiThread(new Runnable()
    {
      public void run()
      {
        mainLayout.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Reads back exactly what was posted, so after a verify submit the stored account number is the
   * empty string. A JSON read failure is only printed.
   */
  public void storeBankDetails()
  {
    try
    {

      Navigator.savedBankDetails.setBankName(this.requestBody.getString("bankName"));
      Navigator.savedBankDetails.setAccountTitle(this.requestBody.getString("accountName"));
      Navigator.savedBankDetails.setAccountNumber(this.requestBody.getString("accountNumber"));
      Navigator.savedBankDetails.setAccountOwner(this.requestBody.getString("accountOwner")) ;
      Navigator.savedBankDetails.setAccountTitle(this.requestBody.getString("accountName")) ;
      Navigator.savedBankDetails.setBankCode(this.requestBody.getString("bankCode"));
      Navigator.savedBankDetailsId = this.selectedBankId;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  public void setupActionBar()
  {
    ImageButton backButton = ((ImageButton)findViewById(R.id.ab_left_icon));
    TextView heading = ((TextView)findViewById(R.id.ab_heading));
    // A saved bank name of "N/A" means no details exist yet, so the heading reads "Add" instead of
    // "Change".
    if (Navigator.savedBankDetails.getBankName().equalsIgnoreCase("N/A"))
    {
      heading.setText("Add Bank Details");

    }else{
      heading.setText("Change Bank Details");

    }
    backButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        onBackPressed();
      }
    });
  }

  /**
   * Replaces the main layout with the error view. Code "10" makes the button open Wi-Fi settings,
   * and "101" makes it reload the bank list and hide the error. Any other code hides the button,
   * whatever btnHiding says.
   */
  public void showError(final String errorMessage, final boolean btnHiding, final String code)
  {

    runOnUiThread(new Runnable()
    {
      public void run()
      {
        // btnHiding hides the button and otherwise shows it; the switch below can still hide it.
        if (btnHiding)
          errorActionButton.setVisibility(View.GONE);
        else
          errorActionButton.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        errorDescription.setText(errorMessage);

        switch (code){
          case "10":
            errorActionButton.setOnClickListener(new View.OnClickListener()
            {
              public void onClick(View view)
              {
                Navigator.openWifiSettings(BankDetailsActivity.this, requestCode);
              }
            });
            errorActionButton.setText("Settings");
            break;
          case "101":
            errorActionButton.setOnClickListener(new View.OnClickListener()
            {
              public void onClick(View view)
              {
                loadBankList();
                hideErrorView();
              }
            });
            errorActionButton.setText("Retry");
            break;
          default:
            errorActionButton.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult)
  {
  }

  /**
   * Acts only when the connection returns while the error view is showing. It swaps in a retry
   * message whose button reloads the list.
   */
  @Override
  public void onConnectivityChanged(boolean connectionStatus)
  {
    if ((connectionStatus) && (this.errorView.getVisibility() == View.VISIBLE)) {
      showError(getResources().getString(R.string.retry_if_connected), false, "101");

    }
  }

  /**
   * Fetches only when no banks are cached; otherwise the cached list builds the spinner at once.
   */
  protected void loadBankList() {
    if (Navigator.bankList.size() <= 0) {
      fetchBanks();

    }else {
      populateBanks();
    }

    findViewById(R.id.mainLayout).requestFocus();
  }

  /**
   * Starts MainActivity with CLEAR_TOP and finishes this activity first, then hands the tapped
   * menu id to the matching Navigator opener. Ids not listed do nothing more.
   */
  public void leftMenuClick(View view)
  {
    Intent intent = new Intent(this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
    switch (view.getId())
    {
      default:
        return;
      case R.id.contactUsMenuOption:
        if (this.slidingMenu != null) this.slidingMenu.toggle();
        Navigator.openFeedback(this, this.slidingMenu);
        return;
      case R.id.logOutMenuOption:
        Navigator.logoutToLogin(this, this.slidingMenu);
        return;
      case R.id.updateCompanyMenuOption:
        Navigator.openCompanyList(this, this.slidingMenu);
        return;
      case R.id.cvSearchMenuOption:
        Navigator.openSearchCv(this, this.slidingMenu);
        return;
      case R.id.buyCreditOption:
        Navigator.openPackages(this, this.slidingMenu);
        return;
      case R.id.postJobsMenuOption:
        Navigator.openPostJob(this, this.slidingMenu);
        return;
      case R.id.myJobsMenuOption:
        Navigator.openShowJobs(this, this.slidingMenu);
        return;
      case R.id.showCartOption:
        Navigator.openCart(this, this.slidingMenu);
        return;
      case R.id.showInvoices:
        if (this.slidingMenu != null) this.slidingMenu.toggle();
        Navigator.openInvoices(this, this.slidingMenu);
        return;
      case R.id.showCreditDetails:
        if (this.slidingMenu != null) this.slidingMenu.toggle();
        Navigator.openCreditDetails(this, this.slidingMenu);
        return;
    }
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  /**
   * A missing session sends the user to the splash screen. Otherwise the steps run in order: views
   * must be bound before listeners attach, and setupListeners sets the inflater and container that
   * loadBankList may use at once through populateBanks.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (Navigator.session == null)
    {
      Navigator.openSplash(this);
      finish();
    }
    else {
      setContentView(R.layout.activity_bank_details);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      Navigator.appContext = this;
      setupActionBar();
      bindViews();
      setupListeners();
      initExtras();
      loadBankList();
    }
  }

  /**
   * Paired with the register call in onResume, so connectivity callbacks only arrive while the
   * activity is in the foreground.
   */
  @Override
  protected void onPause()
  {
    super.onPause();
    this.connectivityMonitor.unregister(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (Navigator.session == null)
    {
      Navigator.openSplash(this);
      finish();
    }
    else {
      this.connectivityMonitor.register(this, this);
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    if (Navigator.session == null)
    {
      Navigator.openSplash(this);
      finish();
    }
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  private void initExtras()
  {
  }

  /**
   * Runs the bank-list GET off the main thread. Navigator.locationInfo.loading is set before the
   * call; onPostExecute treats it still being true as an unreachable server.
   */
  protected class BankListTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse>
  {
    public ApiResponse response;

    protected BankListTask()
    {
    }

    @Override
    protected ApiResponse doInBackground(Navigator.RequestParams... requests)
    {
      try  {
        // A response with status 0 is returned if the request throws.
        this.response = new ApiResponse(BankDetailsActivity.this);
        this.response.status = Integer.valueOf(0);
        ApiClient client = new ApiClient();
        Navigator.locationInfo.loading = true;
        return client.execute(requests[0].method, requests[0].url, requests[0].params, requests[0].body);
      }
      catch(ParseException e) {
        Log.e("", e.toString());
      }
      catch(IOException e) {
        Log.e("", e.toString());
      }
      catch(Exception ex) {
        Log.e("", ex.toString());
      }

      return this.response;
    }

    @Override
    protected void onPostExecute(ApiResponse result)
    {
      // Still loading means failure, shown with a Retry button. Status 11 populates the spinner,
      // or shows "No Banks Found" with no button when the list is empty. Any other status shows
      // the server message.
      if (Navigator.locationInfo.loading) {
        showError(getResources().getString(R.string.server_unreachable), false, "101");
      } else if (Navigator.apiResponse.status.intValue() == 11) {

        if (Navigator.bankList.size() == 0)
          instance.runOnUiThread(new Runnable()
          {
            public void run()
            {
              showError("No Banks Found", true, "");
            }
          });
        else {
          populateBanks();
        }
      } else {
        instance.runOnUiThread(new Runnable()
        {
          public void run()
          {
            noTicketsText.setText(Navigator.apiResponse.message);
            noTicketsText.setVisibility(View.VISIBLE);
          }
        });
      }
      // Dismisses the shared wait dialog in a loop until it reports not showing.
      while (Navigator.waitDialog.isShowing()) {
        Navigator.waitDialog.dismiss();
      }

      super.onPostExecute(result);

    }

    /**
     * Cancelling the list load also shuts down the shared HTTP client and closes the activity,
     * because the screen cannot work without banks.
     */
    @Override
    protected void onCancelled()
    {
      super.onCancelled();
      while (Navigator.waitDialog.isShowing()) {
        Navigator.waitDialog.dismiss();
      }
      Navigator.shutdownClient(Navigator.httpClient);
      BankDetailsActivity.instance.finish();
    }

    /**
     * Shows the shared wait dialog. Cancelling the dialog cancels whatever task is in
     * Navigator.currentTask, which fetchBanks and submitBankDetails set to their tasks.
     */
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      Navigator.showWaitDialog(BankDetailsActivity.instance, "");
      Dialog waitDialog = Navigator.waitDialog;
      if (waitDialog != null)
        waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          public void onCancel(DialogInterface dialog)
          {
            AsyncTask<Navigator.RequestParams, Integer, ApiResponse> currentTask = Navigator.currentTask;
            if (currentTask != null)
              currentTask.cancel(true);
          }
        });
    }
  }

  /**
   * Posts the bank details. actionType (1 save, 2 save then add balance) and verifyAfterSave come
   * from the tapped button and decide the screen that follows.
   */
  protected class BankSubmitTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse>
  {
    public ApiResponse response;
    private boolean verifyAfterSave = false;
    private int actionType;

    public BankSubmitTask(int actionType, boolean verifyVal)
    {
      this.actionType = actionType;
      this.verifyAfterSave = verifyVal;
    }

    @Override
    protected ApiResponse doInBackground(Navigator.RequestParams... requests)
    {
      try  {
        this.response = new ApiResponse(BankDetailsActivity.this);
        this.response.status = Integer.valueOf(0);
        Navigator.locationInfo.loading = true;
        return new ApiClient().execute(requests[0].method, requests[0].url, requests[0].params, requests[0].body);
      }

      catch (ParseException | IOException e) {

      }
      catch (Exception e) {
        Log.e("", "");
      }
      return this.response;

    }

    /**
     * On status 11 the posted fields are stored, then either VerifyAccountActivity opens or the
     * server message is shown. With the "finish" extra, both action types return RESULT_OK and
     * close. Otherwise action 2 opens the add-balance screen and closes, and action 1 closes. Any
     * other result only shows the server message.
     */
    @Override
    protected void onPostExecute(ApiResponse result)
    {
      while (Navigator.waitDialog.isShowing()) {
        Navigator.waitDialog.dismiss();
      }
      if (!Navigator.locationInfo.loading) {
        if (Navigator.apiResponse.status.intValue() == 11) {
          storeBankDetails();

          if (this.verifyAfterSave) {
            Intent verifyIntent = new Intent(BankDetailsActivity.instance, VerifyAccountActivity.class);
            BankDetailsActivity.instance.startActivity(verifyIntent);
          }
          else {
            Toast.makeText(BankDetailsActivity.instance, Navigator.apiResponse.message, Toast.LENGTH_SHORT).show();
          }
          if (finishRequested) {
            if (this.actionType == 1) {
              Intent i = new Intent();
              setResult(RESULT_OK, i);
              BankDetailsActivity.instance.finish();
            } else if (this.actionType == 2) {

              Intent i = new Intent();
              setResult(RESULT_OK, i);
              BankDetailsActivity.instance.finish();
            }
          }
          else if (this.actionType == 2) {
            Navigator.openAddBalance(BankDetailsActivity.instance);
            Intent i = new Intent();
            setResult(RESULT_OK, i);
            BankDetailsActivity.instance.finish();
          } else if ((this.actionType == 1) && (this.verifyAfterSave)) {
            BankDetailsActivity.instance.finish();
          } else if ((this.actionType == 1) && (!this.verifyAfterSave) && (Navigator.apiResponse.status.intValue() == 11)) {
            BankDetailsActivity.instance.finish();
          }
        } else {

          Toast.makeText(BankDetailsActivity.instance, Navigator.apiResponse.message, Toast.LENGTH_SHORT).show();
        }
      } else {

        Toast.makeText(BankDetailsActivity.instance, Navigator.apiResponse.message, Toast.LENGTH_SHORT).show();
      }


      super.onPostExecute(result);
    }

    /**
     * Unlike the list task, a cancelled submit leaves the activity open so the user can try again.
     */
    @Override
    protected void onCancelled()
    {
      super.onCancelled();
      while (Navigator.waitDialog.isShowing()) {
        Navigator.waitDialog.dismiss();
      }
      Navigator.shutdownClient(Navigator.httpClient);
    }

    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      Navigator.showWaitDialog(BankDetailsActivity.instance, "");
      Dialog waitDialog = Navigator.waitDialog;
      if (waitDialog != null)
        waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          public void onCancel(DialogInterface dialog)
          {
            AsyncTask<Navigator.RequestParams, Integer, ApiResponse> currentTask = Navigator.currentTask;
            if (currentTask != null)
              currentTask.cancel(true);
          }
        });

    }
  }
}
