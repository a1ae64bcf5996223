/*
 * Screen that shows the short payment message and leads on to MainActivity: Post Job opens it with
 * the showPostJob extra, and the menu icon opens it without extras. Back is ignored, so one of
 * those two buttons is the only way out, and a missing session sends the user to the splash
 * screen.
 */
package pk.meltatec.employer.registeration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import pk.meltatec.employer.MainActivity;
import pk.meltatec.employer.Navigator;
import pk.meltatec.employer.R;

public class JobPostActivity extends Activity implements View.OnClickListener {
    Button postJobButton;

    private TextView offerText;
    ImageView menuButton;

    private void bindViews() {

        offerText = (TextView) findViewById(R.id.offer);
        // The offer is the short payment message of the registration reply.
        offerText.setText(Navigator.paymentMessageShort);

        postJobButton = (Button) findViewById(R.id.btn_post_job);
        menuButton = (ImageView) findViewById(R.id.imgView_menu);

        menuButton.setOnClickListener(this);

        postJobButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.customDialog_msgText))
                .setTypeface(Navigator.regularFont);
        postJobButton.setTypeface(Navigator.regularFont);

    }

    /**
     * Runs only for the mihnati brand and turns the Post Job text white.
     */
    @SuppressLint("NewApi")
    private void tintPostButton() {
        postJobButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Left empty, so back does nothing and the screen can be left only through its two buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_post_job:
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("showPostJob", true);
                // CLEAR_TOP closes any activities above an existing MainActivity in the task, and
                // the finish() below removes this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                return;
            case R.id.imgView_menu:
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Returns before any window setup or view binding when there is no session.
        if (Navigator.session == null) {
            Navigator.openSplash(this);
            finish();
            return;
        }
        getWindow().setSoftInputMode(2);
        setRequestedOrientation(1);
        setContentView(R.layout.job_post_view);
        bindViews();
        if (Navigator.getBrand(this).equals("mihnati")) {
            tintPostButton();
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
}
