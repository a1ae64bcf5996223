/*
 * Shows an email address passed in the "email" extra for confirmation on a dialog-styled screen:
 * the edit button closes it, and OK validates the address and posts it to the email test endpoint
 * through EmailVerifyTask. Status 11 sets AccountInfoActivity.passwordStep and closes the screen,
 * status 10 replaces it with the sign-in or sign-up choice, and any other outcome shows the
 * network-not-available toast. Without the extra, the screen closes at once with RESULT_CANCELED.
 */
package pk.meltatec.employer.registeration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.meltatec.employer.ApiClient;
import pk.meltatec.employer.ApiResponse;
import pk.meltatec.employer.Navigator;
import pk.meltatec.employer.R;

public class DialogEditEmailActivity extends Activity {
    String email = "";
    TextView emailText;
    String errorMessage;

    /**
     * Runs the email POST off the main thread, tied to the shared wait dialog and to
     * Navigator.currentTask.
     */
    protected class EmailVerifyTask extends
            AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
        public ApiResponse result;

        @Override
        protected ApiResponse doInBackground(Navigator.RequestParams... params) {
            // result starts as status 0 with the unreachable message. Any exception replaces only
            // the message, and because the status stays 0, onPostExecute treats it like any other
            // failure.
            try {
            	result = new ApiResponse( DialogEditEmailActivity.this );
            	result.status = 0;
                result.message = Navigator.appContext.getResources().getString(
                        R.string.server_unreachable);
                return new ApiClient().execute(params[0].method,
                        params[0].url, params[0].params, params[0].body);
            } catch (ParseException pEx) {
            	result.message = pEx.getMessage();
            } catch (SocketTimeoutException sEx) {
            	result.message = sEx.getMessage();
            } catch (UnknownHostException uEx) {
            	result.message = uEx.getMessage();
            } catch (IOException ioEx) {
            	result.message = ioEx.getMessage();
            } catch (Exception ex) {
            	result.message = ex.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute( ApiResponse result ) {
            while (Navigator.waitDialog.isShowing()) {
                Navigator.waitDialog.dismiss();
            }
            // Only statuses 11 and 10 are acted on; everything else, including the fallback status
            // 0 and a null reply, ends in the same toast.
            if (result != null) {
                if (result.status.intValue() == 11) {
                    AccountInfoActivity.passwordStep = true;
                    DialogEditEmailActivity.this.finish();
                    DialogEditEmailActivity.this.overridePendingTransition(
                            R.anim.slide_in_left, R.anim.slide_out_right);
                } else if ( result.status.intValue() == 10) {
                    Intent intent5 = new Intent( DialogEditEmailActivity.this, DialogSignINSignUPActivity.class);
                    DialogEditEmailActivity.this .startActivity(intent5);
                    DialogEditEmailActivity.this.overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left);
                    DialogEditEmailActivity.this.finish();
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getResources().getString(
                                    R.string.network_not_available),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(
                                R.string.network_not_available),
                        Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Cancelling the wait dialog cancels Navigator.currentTask, which submitEmail sets to
            // this task.
            Navigator.showWaitDialog( DialogEditEmailActivity.this, "");
            Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if ( Navigator.currentTask != null) {
                        Navigator.currentTask .cancel(true);
                    }
                }
            });
            super.onPreExecute();
        }

        /**
         * When the task is cancelled, the request held in Navigator.currentRequest is aborted as
         * well.
         */
        @Override
        protected void onCancelled() {
            Navigator.abortRequest( Navigator.currentRequest);
            super.onCancelled();
        }
    }

    /**
     * Checks for a network first, then checks the address with Navigator.isValidEmail. Only a
     * valid address is posted, with the app credentials as form parameters and the address as
     * email_address in the JSON body.
     */
    private void submitEmail() {
        Boolean isError = Boolean.valueOf(false);
        if (Navigator.isNetworkAvailable(this)) {
            Navigator.apiResponse.reset();
            email = emailText.getText().toString();
            if (!Navigator.isValidEmail(email)) {
                isError = Boolean.valueOf(true);
                emailText.getId();
                this.errorMessage = "Valid email is required.";
            }
            if (isError.booleanValue()) {
                Toast.makeText(getApplicationContext(), this.errorMessage, Toast.LENGTH_LONG).show();
            } else if (!isError.booleanValue()) {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add( new BasicNameValuePair("appKey", Navigator.appKey));
                nameValuePairs.add( new BasicNameValuePair("appId", Navigator.appId));
                JSONObject jsonParams = new JSONObject();
                // If put throws, the stack trace is printed and the request is still sent with the
                // body as it stands.
                try {
                    jsonParams.put("email_address", email);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                try {
                    Navigator.RequestParams requestParams = new Navigator.RequestParams();
                    requestParams.method = "POST";
                    requestParams.url = getResources().getString(R.string.rest_test_email);
                    requestParams.params = nameValuePairs;
                    requestParams.body = jsonParams;
                    // Stored so that the wait dialog's cancel listener can reach it.
                    Navigator.currentTask = new EmailVerifyTask().execute(new Navigator.RequestParams[]{requestParams});
                } catch (Exception e3) {
                    Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which throws otherwise, so
        // this call comes first.
        requestWindowFeature(1);
        setContentView(R.layout.custom_dialog_edit_email);
        String emailFromIntent = getIntent().getStringExtra("email");
        // The controls are wired only when the extra is present; otherwise the code after this
        // block closes the screen with RESULT_CANCELED.
        if (emailFromIntent != null) {
            emailText = (TextView) findViewById(R.id.customDialog_email_tv);
            emailText.setText(emailFromIntent);
            ImageView editButtonDe = (ImageView) findViewById(R.id.customDialog_edit_imgview);
            editButtonDe.setVisibility(View.VISIBLE);
            editButtonDe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit just closes the screen with a backward slide and sends nothing.
                    DialogEditEmailActivity.this.finish();
                    DialogEditEmailActivity.this.overridePendingTransition(
                            R.anim.slide_in_left,
                            R.anim.slide_out_right);
                }
            });
            ImageView okButtonDe = (ImageView) findViewById(R.id.customDialog_ok_imgview);
            okButtonDe.setVisibility(View.VISIBLE);
            okButtonDe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogEditEmailActivity.this.submitEmail();
                }
            });
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }
}
