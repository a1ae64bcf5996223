/*
 * Shows a read-only account-verification screen. Its bank name, account number, transfer-limit
 * text and SMS text come from static Navigator fields, and a done area closes the screen.
 * onCreate, onStart and onResume each send the user to the splash screen and finish when
 * Navigator.authToken is null. The Google API client callbacks have empty bodies.
 */
package pk.meltatec.employer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class VerifyAccountActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    VerifyAccountActivity self;
    private ProgressBar progressBar;
    private TextView accountTransferLimitText;
    private TextView accountNumberText;
    private TextView bankNameText;
    private TextView smsText;
    private RelativeLayout doneLayout;
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Sets a fixed title and makes the toolbar's left icon behave like the system back button,
     * including its slide animation.
     */
    public void setupToolbar() {
        ImageButton backButton = (ImageButton) findViewById(R.id.ab_left_icon);
        TextView title = (TextView) findViewById(R.id.ab_heading);

        title.setText("Verify Account");

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Looks up views, so it must run after setContentView. Called from onCreate on the main
     * thread, runOnUiThread runs the block at once, filling the labels from Navigator's current
     * static values.
     */
    private void initViews()
    {
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        self  = VerifyAccountActivity.this;
        bankNameText = (TextView)findViewById(R.id.bankName);
        accountNumberText = (TextView)findViewById(R.id.accountNumberTV);
        doneLayout = (RelativeLayout)findViewById(R.id.doneLayout);
        accountTransferLimitText = (TextView)findViewById(R.id.accountTranserLimitInst);
        smsText = (TextView)findViewById(R.id.smsTV);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                accountTransferLimitText.setText(Navigator.scbVerifyAmount);
                accountNumberText.setText(Navigator.accountNumber);
                bankNameText.setText(Navigator.bankName);
                smsText.setText(Navigator.sbsSms);


            }
        });
    }

    /**
     * Finishing directly skips the slide animation that onBackPressed adds.
     */
    private void bindDoneButton()
    {
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerifyAccountActivity.this.finish();
            }
        });
    }

    /**
     * Plays the slide-back animation after super.onBackPressed has finished the activity.
     */
    @Override
    public void onBackPressed() {
		super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}


	/**
	 * Views are set up only when authToken is non-null. Otherwise the activity opens the splash
	 * and finishes without a layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Navigator.authToken == null) {
            Navigator.openSplash(this);
            finish();
        } else {

            setContentView(R.layout.activity_verify_account);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Navigator.appContext = this;

            setupToolbar();

            initViews();

            bindDoneButton();
        }
    }
    

	/**
	 * Repeats the null-token check each time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
        if (Navigator.authToken == null) {
            Navigator.openSplash(this);
            finish();
        }

    }

	
	@Override
	protected void onStart() {
	    super.onStart();
	    if (Navigator.authToken == null) {
	        Navigator.openSplash(this);
	        finish();
        }

    }

	@Override
	protected void onStop() {
	    super.onStop();

    }
}
