/*
 * Shows the invoice number received in the "invoice" extra, together with the NIC from
 * Navigator.savedBankDetails and two hint texts from Navigator. The done button only finishes the
 * screen, so CashInvoicesActivity gets RESULT_CANCELED back and reloads its list.
 */
package pk.meltatec.employer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class CashMethodActivity extends FragmentActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Bound in initViews, but this class sets no listener on it.
     */
    private RelativeLayout omniLayout;
    private RelativeLayout doneLayout;
    private TextView invoiceText;
    private TextView nicText;
    private String invoiceNumber;
    private TextView preSelectModeText;
    private TextView fundTransferHint;

    CashMethodActivity activity;

    private void setupDoneButton() {

        doneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No result is set, so the caller receives RESULT_CANCELED, which
                // CashInvoicesActivity treats the same as RESULT_OK.
                finish();


            }
        });
    }


    private void initViews() {
        activity = this;

        omniLayout = (RelativeLayout) findViewById(R.id.viewOmniLayout);
        doneLayout = (RelativeLayout) findViewById(R.id.doneLayout);
        invoiceText = (TextView) findViewById(R.id.invocieTV);
        nicText = (TextView) findViewById(R.id.nicTV);
        preSelectModeText = (TextView) findViewById(R.id.preSelectModeID);
        fundTransferHint = (TextView) findViewById(R.id.fund_transfer_hint);

        // Needs the launching intent to carry extras; CashInvoicesActivity always adds "invoice".
        invoiceNumber = getIntent().getExtras().getString("invoice");

        // initViews runs from onCreate on the main thread, so this runs at once.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                nicText.setText(Navigator.savedBankDetails.getNic());
                invoiceText.setText(invoiceNumber);
                fundTransferHint.setText(Navigator.ibftHint1);
                preSelectModeText.setText(Navigator.cashHint1);


            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no session, nothing is bound and the invoice extra is never read; the splash screen
        // opens instead.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        } else {
            setContentView(R.layout.activity_cash_method);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Navigator.appContext = this;
            setupHeader();
            initViews();
            setupDoneButton();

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

    public void setupHeader() {
        ImageButton leftIcon;
        TextView heading;

        leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
        heading = (TextView) findViewById(R.id.ab_heading);
        heading.setText("Cash Invoice");

        leftIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }
}
