/*
 * Shows the saved bank details read-only, taking every value from static fields on Navigator
 * rather than from the launching intent. onCreate first checks the session, then sets up the
 * header, binds and fills the views, and wires the panel click. Tapping the panel opens the bank
 * details editor through Navigator. Any result that comes back with request code 1 refills the
 * fields from the shared Navigator state. onStart and onResume repeat the session check, so a lost
 * session sends the user to the splash screen.
 */
package pk.meltatec.employer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Read-only bank details screen. Every field is filled from the shared Navigator.savedBankDetails, and the
 * panel opens the editing screen for a result.
 */
public class BankDetailsNonEditableActivity extends FragmentActivity implements
		GoogleApiClient.OnConnectionFailedListener {

	private RelativeLayout omniLayout;
	private TextView bankName;
	private TextView typeAccountText;
	private TextView accountNumberText;
	private RelativeLayout doneLayout;
	private TextView statusText;
	private TextView accountHolderName;
	private TextView accountNumberHeading;
	private ImageView tickImage;

	/**
	 * Set to this in initViews so the anonymous click listener can hand the activity to Navigator.
	 */
	BankDetailsNonEditableActivity activity;
	/**
	 * Not assigned in this class, which is why leftMenuClick checks it for null before calling
	 * toggle.
	 */
	SlidingMenu menu;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored, so even a cancelled edit re-reads the Navigator state and
		// redraws every field.
		if(requestCode == 1){
			populateDetails();
		}
	}


	private void setupOmniClick(){
		omniLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The editor's result comes back through onActivityResult, which calls
				// populateDetails again.
				Navigator.openBankDetailsForResult(activity, false);

			}
		});
	}

	private void initViews(){
		activity = this;

		tickImage = (ImageView)findViewById(R.id.tickImage);
		omniLayout = (RelativeLayout)findViewById(R.id.viewOmniLayout);

		bankName = (TextView) findViewById(R.id.bankName);
		accountNumberText = (TextView) findViewById(R.id.accountNumberTV);
		typeAccountText = (TextView) findViewById(R.id.typeAccount);
		statusText = (TextView) findViewById(R.id.statusAccount);
		doneLayout = (RelativeLayout)findViewById(R.id.doneLayout);
		accountHolderName = (TextView)findViewById(R.id.accountHolderName);
		accountNumberHeading = (TextView)findViewById(R.id.accountNumberHeading);

		// The done button is hidden because this screen has nothing to save.
		doneLayout.setVisibility(View.GONE);
		populateDetails();
	}

	private void populateDetails(){
		// Both callers, onCreate through initViews and onActivityResult, run on the main thread,
		// so runOnUiThread runs the body at once.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The bank code is matched ignoring case. Only SCB relabels the number heading and
				// falls back to Navigator.accountNumber when the stored number is empty.
				// Other banks show the stored number as it is, even if empty.
				if(Navigator.savedBankDetails.getBankCode().equalsIgnoreCase("SCB")) {
					accountNumberHeading.setText("Relationship #");
					if(Navigator.savedBankDetails.getAccountNumber().equals(""))
						accountNumberText.setText(Navigator.accountNumber);
					else
						accountNumberText.setText(Navigator.savedBankDetails.getAccountNumber());
				} else{
					accountNumberText.setText(Navigator.savedBankDetails.getAccountNumber());
				}
				accountHolderName.setText(Navigator.savedBankDetails.getAccountTitle());
				bankName.setText(Navigator.savedBankDetails.getBankName());
				typeAccountText.setText(Navigator.savedBankDetails.getAccountOwner());
				// Only "y" in any case counts as verified. Any other value, such as "n", shows Not
				// Verified and swaps in the notverified image; the verified branch keeps the image
				// from the layout.
				if(Navigator.isVerified.equalsIgnoreCase("y")){
					statusText.setText("Verified");
				}
				else{
					statusText.setText("Not Verified");
					tickImage.setImageResource(R.drawable.notverified);
				}

			}
		});

	}

	/**
	 * Starts MainActivity with CLEAR_TOP and finishes this screen before the switch opens the
	 * chosen screen, so that screen opens above MainActivity. The contact, invoices and credit
	 * options also close the menu first when one exists.
	 */
	public void leftMenuClick(View v){
		Intent returnIntent = new Intent(this, MainActivity.class);
		returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(returnIntent);
		finish();
		switch(v.getId()){
			case R.id.myJobsMenuOption:Navigator.openShowJobs(this, menu);break;
			case R.id.postJobsMenuOption:Navigator.openPostJob(this, menu);break;
			case R.id.cvSearchMenuOption:Navigator.openSearchCv(this, menu);break;
			case R.id.contactUsMenuOption:if(menu != null) menu.toggle();Navigator.openFeedback(this, menu);break;
			case R.id.logOutMenuOption:Navigator.logoutToLogin(this, menu);break;
			case R.id.buyCreditOption:Navigator.openPackages(this, menu);break;
			case R.id.showCartOption:Navigator.openCart(this, menu);break;
			case R.id.updateCompanyMenuOption:Navigator.openCompanyList(this, menu);break;
			case R.id.showInvoices:if(menu != null) menu.toggle();Navigator.openInvoices(this, menu);break;
			case R.id.showCreditDetails:if(menu != null) menu.toggle();Navigator.openCreditDetails(this, menu);break;
		}
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no session, the layout is never inflated and no view is bound; the splash screen
		// opens and this activity finishes.
		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
		}else{
			setContentView(R.layout.activity_bank_details_non_editable);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Navigator.appContext = this;
			setupActionBar();
			initViews();
			setupOmniClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
		}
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

	public void setupActionBar(){
		ImageButton leftIcon;
		TextView heading;

		leftIcon = (ImageButton)findViewById(R.id.ab_left_icon);
		heading = (TextView)findViewById(R.id.ab_heading);
		heading.setText("Bank Details");

		leftIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Connection failures are ignored.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}

}
