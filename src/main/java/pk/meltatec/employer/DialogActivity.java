/*
 * Shows a confirmation screen with the text from the "msg" intent extra and returns the user's
 * choice as the activity result. OK gives RESULT_OK, Cancel gives RESULT_CANCELED, and a missing
 * message closes at once with RESULT_CANCELED. Like the other screens, it sends the user back to
 * login whenever Navigator.session is null, checked in onCreate, onStart and onResume.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Navigator.session == null) {
            Navigator.restartToLogin(this);
            finish();
        }
        else {
            // Must be requested before setContentView, or the window feature can no longer be
            // applied.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dialog_message);
            String msg=getIntent().getStringExtra("msg");
            if(msg!=null){
                ((TextView)findViewById(R.id.customDialog_msgText)).setText(msg);
                Button ok=(Button) findViewById(R.id.customDialog_okBtn);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Intent();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                Button cancel=(Button) findViewById(R.id.customDialog_cancel);
                // The cancel button is made visible here, so it appears only when a message was
                // supplied.
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
            }
            else{
                // With no message there is nothing to confirm, so the caller sees a cancel.
                setResult(RESULT_CANCELED);
                finish();

            }
        }
	}
 
   @Override
    protected void onResume() {
        super.onResume();
        if(Navigator.session == null) {
            Navigator.restartToLogin(this);
            finish();
        }
   }
 
   @Override
    protected void onStart() {
        super.onStart();
        if(Navigator.session == null) {
            Navigator.restartToLogin(this);
            finish();
        }
   }
 
   @Override
    protected void onStop() {
        super.onStop();
	}
}
