/*
 * Shows a pending-payment screen, fills its message from app preferences and sends the user on to
 * the applicants list. onCreate checks the session, inflates the layout and wires the action bar.
 * initViews then reads the "type" extra into paymentType, and showApplicants later branches on it.
 * For "FFJIM", showApplicants builds applicant extras from the first job in Navigator.session and
 * needs a verified CNIC status; for any other type it forwards the extras this activity was
 * started with. Back navigation opens the main screen and finishes this activity.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ShowPendingPayment extends Activity {

    private RelativeLayout overlay;
    /**
     * Set when showApplicants shows the overlay because the CNIC status is not "verified".
     */
    private boolean overlayShown;
    String jobPackage;
    String applicantType;
    String jobTitle;
    String jid;
    private ShowPendingPayment activity;
    /**
     * Stays empty unless the launching intent carries a "type" extra; an empty value sends
     * showApplicants down the branch that forwards extras.
     */
    private String paymentType = "";
    Button showCvButton;
    TextView redCircleText;


    private void initViews() {
        showCvButton = (Button) findViewById(R.id.btn_show_cv);
        redCircleText = (TextView) findViewById(R.id.tv_red_circle);
        overlay = (RelativeLayout) findViewById(R.id.overlay);
        activity = this;
        TextView paymentMsg = (TextView) findViewById(R.id.paymentMsg);

        if(getIntent().getExtras() != null){
            if (getIntent().getExtras().containsKey("type")) {
                paymentType = getIntent().getExtras().getString("type");
            }
        }

        // A stored message replaces the layout's text only when non-empty; with no stored value
        // the default "" leaves the layout text as it is.
        String msg = Navigator.appPrefs.getString("paymentMsg", "");
        if (!msg.equals("")) {
            paymentMsg.setText(msg);
        }

    }

    private void setupActionBar() {
        ImageButton backButton = (ImageButton) findViewById(R.id.ab_left_icon);
        TextView headingTextView = (TextView) findViewById(R.id.ab_heading);
        ViewGroup basketGroup = (ViewGroup) findViewById(R.id.rl_basket);
        headingTextView.setText("Upgrade");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPendingPayment.this.onBackPressed();
            }
        });
        basketGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void contactSupportTeam(View view) {
        Navigator.callSupport(this);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the main screen with an empty type and closes this one, instead of
        // returning to whatever launched it.
        Navigator.openMainWithType(activity, "");
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the shared session the screen cannot work, so the user goes to the splash screen
        // and this activity ends before any view is inflated.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
        } else {
            setContentView(R.layout.upgrade_cart);
            setupActionBar();
            initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeated on resume and start, so a session that became null while this screen was in the
        // background also sends the user back to the splash screen.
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


    public void showApplicants(View view) {
        Intent applicantsIntent = new Intent(ShowPendingPayment.this, ShowApplicants.class);

        if (paymentType.equalsIgnoreCase("FFJIM")) {
            if (Navigator.customerPrefs.getString("cnicVerificationStatus", "").equalsIgnoreCase("verified")) {

                // Reads the first entry of session.jobs, so this branch expects at least one job;
                // these locals shadow the same-named fields, which stay untouched here.
                String jid = Navigator.session.jobs.get(0).getTitle();
                String jobTitle = Navigator.session.jobs.get(0).getEmail();
                String applicantType = "job";
                String jobPackage = Navigator.session.jobs.get(0).getPhone();
                applicantsIntent.putExtra("applicantType", applicantType);
                applicantsIntent.putExtra("jobTitle", jobTitle);
                applicantsIntent.putExtra("jid", jid);
                applicantsIntent.putExtra("jobPackage", jobPackage);
                startActivity(applicantsIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            } else {
                // A missing status reads as "" and, like any other unverified value, shows the
                // overlay instead of navigating; the activity stays open.
                overlay.setVisibility(View.VISIBLE);
                overlayShown = true;
            }

        } else {

            applicantType = getIntent().getStringExtra("applicantType");
            jobPackage = getIntent().getStringExtra("jobPackage");
            // A missing jobPackage extra is passed on as an empty string rather than null.
            if (jobPackage == null) jobPackage = "";
            // jid and jobTitle are refreshed only for the "job" type; for other types the fields
            // keep their earlier values, null on first use, and are forwarded as they are.
            if (applicantType.equals("job")) {
                jid = getIntent().getStringExtra("jid");
                jobTitle = getIntent().getStringExtra("jobTitle");
            }

            applicantsIntent.putExtra("applicantType", applicantType);
            applicantsIntent.putExtra("jobTitle", jobTitle);
            applicantsIntent.putExtra("jid", jid);
            applicantsIntent.putExtra("jobPackage", jobPackage);
            startActivity(applicantsIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();

        }

    }
}
