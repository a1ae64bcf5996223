/*
 * Sends a password reset request for an email address. forgotPwd checks the address format and
 * network first, then submitReset builds a JSON body and starts ResetPasswordTask. The task shows
 * the shared wait dialog and runs ApiClient on a background thread. It then toasts the server's
 * message and closes the screen when status is 11. The running task is stored in
 * Navigator.currentTask so that cancelling the wait dialog can cancel it. Each lifecycle entry
 * point sends the user to login when Navigator.session is null.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ForgotPassword extends Activity{
	EditText emailField;
    SlidingMenu slidingMenu;
    
 	@SuppressLint("NewApi")
	private void applyTheme(){
 		ImageView bannerImageView=(ImageView) findViewById(R.id.imageView_logo);
 		Button base_loginBtn	=	(Button) findViewById(R.id.forgotPwd);
		base_loginBtn.setTextColor(getResources().getColor(R.color.white));
 	}

    /**
     * The request carries the app key and id, the saved language (empty if none is stored) and the
     * email, all as a JSON body with an empty parameter list. Any exception while building or
     * starting it shows the server-unreachable toast instead.
     */
    public void submitReset()
    {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        JSONObject jsonObject = new JSONObject();
        try{
            Navigator.RequestParams reqBody = new Navigator.RequestParams();
            jsonObject.put("appKey", Navigator.appKey);
            jsonObject.put("appId", Navigator.appId);
            //extract language
            jsonObject.put("lang", Navigator.appPrefs.getString("lang", ""));
            String url = Navigator.appContext.getResources().getString(R.string.rest_resetpassword);

            jsonObject.put("email", emailField.getText().toString());

            reqBody.method = "POST";
            reqBody.url = url;
            reqBody.params = nameValuePairs;
            reqBody.body = jsonObject;
            // Records the url in shared state before the task starts.
            Navigator.lastRequestUrl = url;

            // Storing the task lets the wait dialog's cancel listener stop it.
            Navigator.currentTask = new ResetPasswordTask().execute(reqBody);

        } catch (Exception ex) {
            Toast.makeText(Navigator.appContext, R.string.server_unreachable , Toast.LENGTH_LONG).show();
        }
    }
	//onClick Event handler
	public void forgotPwd(View v)
	{
        // The format is checked first, so an invalid address shows its own toast even when
        // offline.
        if(!Navigator.isValidEmail(emailField.getText().toString())){
            Toast.makeText(this.getApplicationContext(),
                    this.getResources().getString(R.string.valid_email_field_register_validation), Toast.LENGTH_LONG)
                    .show();
        }
        else if(Navigator.isNetworkAvailable(this)){
            submitReset();
        }
        else{
            Toast.makeText(this.getApplicationContext(),
                    this.getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG)
                    .show();
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Navigator.session == null) {
            Navigator.restartToLogin(this);
            finish();
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.change_password);
            emailField=(EditText)findViewById(R.id.email);
            // Prefills the address passed in by the caller, puts the cursor at its end and keeps
            // the keyboard closed.
            if(getIntent().hasExtra("email")) {
                emailField.setText(getIntent().getStringExtra("email"));
                emailField.setSelection(emailField.getText().toString().length());
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
            if(Navigator.getBrand(this).equals("mihnati"))
                applyTheme();
        }
        
	}

    public void leftMenuClick(View view) {
        // Only the rate-us and feedback options are handled; other view ids do nothing.
        switch (view.getId()) {
            case R.id.rateusMenuOption:
                Navigator.openPlayStore(this, slidingMenu);
                break;
            case R.id.feedbackMenuOption:
                Navigator.noOpMenuAction(this,slidingMenu);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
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


    protected class ResetPasswordTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

        /**
         * Holds the fallback response that doInBackground returns when the request throws.
         */
        public ApiResponse result;

        @Override
        protected void onPreExecute() {
            // A task cancelled before it starts shows no wait dialog.
            if(isCancelled())return;
            // Show Please wait dialog
            Navigator.showWaitDialog(ForgotPassword.this, "");
            Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    if(Navigator.currentTask != null)
                        Navigator.currentTask.cancel(true);
                }
            });
            super.onPreExecute();
        }
        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {

            try{
                // Fallback response returned if the request fails
                result = new ApiResponse(ForgotPassword.this);
                result.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
                result.status =0;
                ApiClient cm= new ApiClient();
                // Only the first RequestParams is used.
                return cm.execute(params[0].method,params[0].url,params[0].params,params[0].body);
            }
            catch(Exception ex){
                return result;
            }

        }

        @Override
        protected void onPostExecute(ApiResponse result1) {
            while(Navigator.waitDialog.isShowing())Navigator.waitDialog.dismiss();
            if(result1!=null){
                if(result1.status == 0)//server unreachable
                {
                    Toast.makeText(ForgotPassword.this.getApplicationContext(),
                            result1.message, Toast.LENGTH_LONG)
                            .show();

                }
                else
                {

                    Toast.makeText(ForgotPassword.this.getApplicationContext(),
                            result1.message, Toast.LENGTH_LONG)
                            .show();
                    // Status 11 closes the screen after its message is shown, and every other
                    // status leaves it open for another try.
                    if(result1.status == 11)
                        ForgotPassword.this.finish();
                }
            }

            super.onPostExecute(result1);
        }

        @Override
        protected void onCancelled() {
            // Cancelling stops the shared HTTP client, which also stops the request in flight.
            Navigator.shutdownClient(Navigator.httpClient);
            super.onCancelled();
        }

    }
}
