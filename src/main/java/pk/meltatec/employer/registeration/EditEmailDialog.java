/*
 * Shows an email address in a dialog and, when OK is tapped, checks it locally and posts it to the
 * server before the account flow continues. submitEmail validates the field, builds the app
 * parameters and a JSON body, and starts EmailCheckTask. It stores the task in
 * Navigator.currentTask so that cancelling the shared wait dialog can stop it. The task's result
 * picks the next step: a listener callback, a LoginSignupDialog for the same email, or a toast.
 * The edit icon instead returns focus to AccountInfoActivity's email field and closes the dialog.
 */
package pk.meltatec.employer.registeration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.meltatec.employer.ApiClient;
import pk.meltatec.employer.ApiResponse;
import pk.meltatec.employer.Navigator;
import pk.meltatec.employer.R;

public class EditEmailDialog extends Dialog {
	private List<?> items = new ArrayList<>();
	/**
	 * Starts as the value passed in, and submitEmail overwrites it with the field's text, so the
	 * LoginSignupDialog opened on a result gets the submitted text.
	 */
	String email = "";
	TextView emailView;

	String error;
	EmailUpdateListener listener;
	Context context;
	private int redColor;
	private int grayColor;
	AccountInfoActivity accountActivity;

	public EditEmailDialog(Context context, String email, AccountInfoActivity ac) {
		super(context);
		this.context = context;
		accountActivity = ac;
		// The context is cast here, so a context that does not implement EmailUpdateListener fails
		// at construction with ClassCastException.
		listener = (EmailUpdateListener) context;
		this.email = email;
		redColor = context.getResources().getColor(R.color.red);
		grayColor = context.getResources().getColor(R.color.gray);
	}

	private void submitEmail() {
		Boolean invalid = false;
		if (Navigator.isNetworkAvailable(context)) {
			Navigator.apiResponse.reset();
			email = emailView.getText().toString();

			if (Navigator.isValidEmail(email) == false) {
				invalid = true;
				emailView.getId();
				error = "Valid email is required.";
			}

			if (invalid) {
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			} else if (invalid == false) {

				// appKey and appId go as name-value parameters and the email goes as the JSON
				// body, and ApiClient receives both through RequestParams.
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("appKey",
						Navigator.appKey));
				nameValuePairs.add(new BasicNameValuePair("appId",
						Navigator.appId));
				JSONObject json = new JSONObject();
				try {
					json.put("email_address", email);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {

					Navigator.RequestParams params = new Navigator.RequestParams();
					String url = context.getResources().getString(
							R.string.rest_test_email);
					params.method = "POST";
					params.url = url;
					params.params = nameValuePairs;
					params.body = json;
					Navigator.lastRequestUrl = url;
					// onPreExecute runs inside execute, and its cancel listener reads currentTask
					// only when the wait dialog is cancelled, by which time this assignment has
					// happened.
					Navigator.currentTask=new EmailCheckTask().execute(params);
				} catch (Exception e) {
					Toast.makeText(context, R.string.server_unreachable,
							Toast.LENGTH_LONG).show();
				}
			}
		} else
			Toast.makeText(context,
					context.getResources().getString(R.string.network_not_available),
					Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog_edit_email);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		emailView = (TextView) findViewById(R.id.customDialog_email_tv);
		emailView.setText(email);

		ImageView editView = (ImageView) findViewById(R.id.customDialog_edit_imgview);
		editView.setVisibility(View.VISIBLE);
		editView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				accountActivity.focusEmailField();
				dismiss();
			}
		});

		ImageView okView = (ImageView) findViewById(R.id.customDialog_ok_imgview);
		okView.setVisibility(View.VISIBLE);
		okView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitEmail();
			}
		});
		
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * doInBackground returns ApiClient's response directly. The preset response, with status 0 and
	 * the server-unreachable text, is returned only when an exception is thrown, and then carries
	 * that exception's message.
	 */
	protected class EmailCheckTask extends AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {

		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... params) {
			try {
				response = new ApiResponse(context);
				response.status = 0;
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);

				
				ApiClient client = new ApiClient();
				return client.execute(params[0].method, params[0].url, params[0].params, params[0].body);

			} catch (ParseException e) {
				response.message = e.getMessage();
			} catch (SocketTimeoutException e) {
				response.message = e.getMessage();
			} catch (UnknownHostException e) {
				response.message = e.getMessage();
			} catch (IOException e) {
				response.message = e.getMessage();
			} catch (Exception e) {
				response.message = e.getMessage();
			}
			return response;
		}

		@Override
		protected void onPostExecute(ApiResponse r) {
			while (Navigator.waitDialog.isShowing()) {
				Navigator.waitDialog.dismiss();
			}
			// A null result falls to the last toast. A status other than 11, 10 or 0 leaves this
			// dialog open and shows nothing.
			if (r != null) {
				// The static flag is set before onResult(true), so the listener already sees it
				// when it runs.
				if (r.status == 11) {
					AccountInfoActivity.passwordStep = true;
					listener.onResult(true);
					dismiss();
				} else if (r.status == 10) {
					LoginSignupDialog dialog=new LoginSignupDialog(context, accountActivity,email);
					dialog.show();
					dismiss();
				} else if (r.status == 0) {
					Toast.makeText(context, Navigator.apiResponse.message, Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(context, Navigator.apiResponse.message, Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(r);
		}

		@Override
		protected void onCancelled() {

			// After a cancel, onPostExecute does not run, so no result is handled and only the
			// shared Navigator.httpClient is shut down.
			Navigator.shutdownClient(Navigator.httpClient);
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {

			// The cast requires the dialog's context to be an Activity. Cancelling the wait dialog
			// cancels whatever Navigator.currentTask holds at that moment.
			Navigator.showWaitDialog((Activity)context, "");
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(Navigator.currentTask!=null){
									
						Navigator.currentTask.cancel(true);
						
					}
				}
			});
			super.onPreExecute();
		}

	}
}
