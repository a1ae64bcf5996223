/*
 * Shows the user's saved bank account next to the company's receiving account for a bank transfer,
 * and offers an online-banking link when one is set. All data comes from static fields on
 * Navigator, and nothing is fetched here. onCreate binds the views through initViews, which calls
 * populateFields, which in turn calls updateAccountInfo, so the account-specific visibility
 * settings are applied after the verification ones. onResume runs populateFields again so that
 * values changed in Navigator while another screen was open are shown. Each lifecycle entry point
 * opens the splash screen and finishes when Navigator.session is null.
 */
package pk.meltatec.employer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class AddBalanceActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {
  SlidingMenu slidingMenu;
  /**
   * Set to this in initViews; the click listeners and the toast use it, so they must not be
   * attached before initViews runs.
   */
  AddBalanceActivity activity;
  private RelativeLayout omniLayout;
  private TextView bankNameView,accountNumberView,companyBankNameView,companyBankNumberView,preSelectModeView,
      fundTransferHintView,bankDetailsTitleView,scbUsersView,accountNumberHeadingView,noteView,accountNumberHeadingTextView;
  private RelativeLayout doneLayout,scbUsersLayout,verifyLayoutButton;
  private LinearLayout verifyLayout,buttonsHolder,bankDetailsLayout;
  private ProgressBar progressBar;

  /**
   * Wires the bank-details row and decides whether the online-banking section is shown.
   * Navigator.onlineBankingUrl is read once here to choose visibility, but the click listener
   * reads the field again when tapped.
   */
  private void setupOnlineBanking(){
    omniLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Navigator.openBankDetailsForResult(activity, true);
      }
    });
    // The section is hidden when the URL fails URLUtil.isValidUrl or equals, ignoring case,
    // "null", "" or "N/A"; for example the text N/A hides it.
    if (!URLUtil.isValidUrl(Navigator.onlineBankingUrl)||
        Navigator.onlineBankingUrl.equalsIgnoreCase(null)||
        Navigator.onlineBankingUrl.equalsIgnoreCase("null")||
        Navigator.onlineBankingUrl.equalsIgnoreCase("")||
        Navigator.onlineBankingUrl.equalsIgnoreCase("N/A")){
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          verifyLayout.setVisibility(View.GONE);
          // When the section is hidden, the button strip background is made transparent.
          buttonsHolder.setBackgroundColor(getResources().getColor(R.color.transparent));

        }
      });

    }
    else {

      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          verifyLayout.setVisibility(View.VISIBLE);
        }
      });

      // Opens the URL with ACTION_VIEW, so the system picks the app that handles it; an empty
      // value at tap time shows a toast instead.
      verifyLayoutButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!Navigator.onlineBankingUrl.equals("")){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Navigator.onlineBankingUrl));
            startActivity(intent);
          }
          else{
            Toast.makeText(activity,"Sorry, online banking for your current account is not available.",Toast.LENGTH_SHORT).show();
          }
        }
      });
    }

  }

  /**
   * Binds every view from activity_add_balance, so it must run after setContentView. It also sets
   * activity, hides doneLayout and fills the fields at once.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private void initViews() {
    progressBar = (ProgressBar)findViewById(R.id.progressBar);
    activity = this;
    omniLayout = (RelativeLayout)findViewById(R.id.viewOmniLayout);
    bankNameView = (TextView)findViewById(R.id.bankName);
    accountNumberView = (TextView)findViewById(R.id.accountNumberTV);
    companyBankNameView = (TextView)findViewById(R.id.company_bank_name);
    companyBankNumberView = (TextView)findViewById(R.id.company_bank_number);
    doneLayout = (RelativeLayout) findViewById(R.id.doneLayout);
    preSelectModeView = (TextView)findViewById(R.id.preSelectModeID);
    scbUsersView = (TextView)findViewById(R.id.SCBUSERS);
    accountNumberHeadingView = (TextView)findViewById(R.id.accountNumberHeading);
    scbUsersLayout = (RelativeLayout)findViewById(R.id.SCBUSERSLayout);
    fundTransferHintView = (TextView)findViewById(R.id.fund_transfer_hint);
    verifyLayoutButton = (RelativeLayout)findViewById(R.id.verifyLayoutButton);
    verifyLayout = (LinearLayout)findViewById(R.id.verifyLayout);
    buttonsHolder=(LinearLayout)findViewById(R.id.buttonsHolder);
    bankDetailsLayout = (LinearLayout)findViewById(R.id.bankdetailsLayout);
    noteView = (TextView)findViewById(R.id.noteTV);
    accountNumberHeadingTextView = (TextView)findViewById(R.id.accountNumberheadingTV);
    bankDetailsTitleView = (TextView)findViewById(R.id.tvBankdetailsTitle);
    doneLayout.setVisibility(View.GONE);
    populateFields();
  }

  /**
   * Fills the user's own account row from Navigator.savedBankDetails, whose bank code, account
   * number and bank name must all be non-null or the calls on them throw. It is called from
   * populateFields and again after an OK result with request code 1.
   */
  private void updateAccountInfo() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Bank code SCB, in any case, labels the number as a relationship number; every other code
        // labels it as an account number.
        if(Navigator.savedBankDetails.getBankCode().equalsIgnoreCase("SCB"))
          accountNumberHeadingView.setText("Relationship #");
        else
          accountNumberHeadingView.setText("Account #");

        // An empty account number falls back to Navigator.accountNumber.
        if(Navigator.savedBankDetails.getAccountNumber().equals("")) {
          accountNumberView.setText(Navigator.accountNumber);
        } else {
          accountNumberView.setText(Navigator.savedBankDetails.getAccountNumber());
        }
        bankNameView.setText(Navigator.savedBankDetails.getBankName());

        // A bank name of N/A hides the verification row, the note and the company bank details,
        // shows the second transfer hint and asks the user to add account info. Any other name
        // shows them and uses the first hint.
        if(Navigator.savedBankDetails.getBankName().equalsIgnoreCase("N/A")){
          scbUsersLayout.setVisibility(View.GONE);
          noteView.setVisibility(View.GONE);
          bankDetailsLayout.setVisibility(View.GONE);
          fundTransferHintView.setText(Navigator.ibftHint2);
          accountNumberHeadingTextView.setText("ADD ACCOUNT INFO");
        }
        else {
          fundTransferHintView.setText(Navigator.ibftHint1);
          scbUsersLayout.setVisibility(View.VISIBLE);
          noteView.setVisibility(View.VISIBLE);
          bankDetailsLayout.setVisibility(View.VISIBLE);
          accountNumberHeadingTextView.setText(getResources().getString(R.string.change_account_info));
        }
      }
    });
  }

  /**
   * Fills the company bank details, the hints and the verification status from Navigator, then
   * applies the account row. Called from initViews and from each onResume.
   */
  private void populateFields() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        fundTransferHintView.setText(Navigator.ibftHint1);
        preSelectModeView.setText(Navigator.cashHint1);
        bankDetailsTitleView.setText(Navigator.accountTitle);
        companyBankNameView.setText(Navigator.bankName);
        companyBankNumberView.setText(Navigator.accountNumber);
        // Only the exact string Y counts as verified; "y" or any other value gives the unverified
        // message. Both branches show scbUsersLayout, but updateAccountInfo may hide it again.
        if (Navigator.isVerified.equals("Y")){
          scbUsersView.setText("Your account is verified");
          scbUsersLayout.setVisibility(View.VISIBLE);
          scbUsersView.setBackgroundColor(getResources().getColor(R.color.button_verify));
        }
        else {
          scbUsersView.setText("Your account is not verified");
          scbUsersLayout.setVisibility(View.VISIBLE);
        }
      }
    });
    // On the UI thread runOnUiThread runs its runnable at once, so this call comes after the block
    // above and its N/A check overrides the visibility set there.
    updateAccountInfo();
  }

  /**
   * Sets the heading text and makes the toolbar's left icon act as back, including the slide
   * animation from onBackPressed.
   */
  public void setupToolbar() {
    //Left icon acts as back button
    ImageButton leftIcon = (ImageButton) this.findViewById(R.id.ab_left_icon);
    //Heading Text
    TextView headingText = (TextView) this.findViewById(R.id.ab_heading);
    headingText.setText("Bank Transfer");
    leftIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  /**
   * Public with a View parameter so it can serve as a click handler. It first restarts
   * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity, then passes the clicked
   * item's id to the matching Navigator opener. An id not listed only returns to MainActivity.
   * slidingMenu is passed as it is and toggled only when non-null.
   */
  public void leftMenuClick(View view){
    Intent backIntent = new Intent(this, MainActivity.class);
    backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(backIntent);
    finish();
    switch (view.getId()){
      case R.id.buyCreditOption:
        Navigator.openPackages(this,slidingMenu);
        break;
      case R.id.contactUsMenuOption:
        if (slidingMenu != null) slidingMenu.toggle();
        Navigator.openFeedback(this,slidingMenu);
        break;
      case R.id.cvSearchMenuOption:
        Navigator.openSearchCv(this,slidingMenu);
        break;
      case R.id.logOutMenuOption:
        Navigator.logoutToLogin(this,slidingMenu);
        break;
      case R.id.myJobsMenuOption:
        Navigator.openShowJobs(this,slidingMenu);
        break;
      case R.id.postJobsMenuOption:
        Navigator.openPostJob(this,slidingMenu);
        break;
      case R.id.showCreditDetails:
        if (slidingMenu != null) slidingMenu.toggle();
        Navigator.openCreditDetails(this,slidingMenu);
        break;
      case R.id.showCartOption:
        Navigator.openCart(this,slidingMenu);
        break;
      case R.id.showInvoices:
        if (slidingMenu != null) slidingMenu.toggle();
        Navigator.openInvoices(this, slidingMenu);
        break;
      case R.id.updateCompanyMenuOption:
        Navigator.openCompanyList(this, slidingMenu);

    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 1 with RESULT_OK refreshes the account row; cancelled results and other
    // codes leave it as it was.
    if(requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
      updateAccountInfo();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Plays the slide-right exit animation after the superclass has handled back.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without a session the layout is never set, so the view fields stay null while the splash
    // screen opens and this activity finishes.
    if( Navigator.session == null ) {
      Navigator.openSplash(this);
      finish();
    } else {
      setContentView(R.layout.activity_add_balance);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      Navigator.appContext = this;
      setupToolbar();
      // initViews must come before setupOnlineBanking, which uses the bound layouts and the
      // activity field.
      initViews();
      setupOnlineBanking();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    if( Navigator.session == null ) {
      Navigator.openSplash(this);
      finish();
    } else {
      // Runs on every return to the foreground, so on the first start the fields are filled twice:
      // once from onCreate and once here.
      populateFields();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    if( Navigator.session == null ) {
      Navigator.openSplash(this);
      finish();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {}
}
