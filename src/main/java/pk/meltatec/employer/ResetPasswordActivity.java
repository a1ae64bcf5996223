/*
 * Lets a signed-in user change their password. The screen is built only when Navigator.session
 * exists. The submit handler forgotPwd runs validateInputs, which copies the trimmed field values
 * into the password fields, and then submitPasswordChange packs those values into a JSON POST
 * body. PasswordChangeTask runs the request and is stored in Navigator.currentTask, so cancelling
 * the shared wait dialog can cancel it. The result message is shown as a toast, and the screen
 * closes on status 11, while lifecycle callbacks send the user to the splash screen whenever the
 * session is gone.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ResetPasswordActivity extends Activity {

	SlidingMenu slidingMenu;
	private EditText existingPasswordField;
	private EditText newPasswordField;
	private EditText confirmPasswordField;

	/**
	 * Trimmed copies of the three fields. validateInputs fills them and submitPasswordChange reads
	 * them later, and they stay null until validation has run once.
	 */
	private String existingPassword;
	private String newPassword;
	private String confirmPassword;

	/**
	 * Each check runs only while result is still true, so the single toast names the first
	 * failure. Every value must be 6 to 30 characters after trimming. For example, a 5-character
	 * new password fails with valid_password, and the confirm checks are skipped.
	 */
	private boolean validateInputs() {
		boolean result = true;
		String resultMsg = "";
		existingPassword = existingPasswordField.getText().toString().trim();
		newPassword = newPasswordField.getText().toString().trim();
		confirmPassword = confirmPasswordField.getText().toString().trim();

		if (existingPassword.equals("")
				|| existingPassword.length() < 6
				|| existingPassword.length() > 30) {
			result = false;
			resultMsg = getString(R.string.valid_existing_password);
		}

		if (result == true) {
			if (newPassword.equals("") || newPassword.length() < 6
					|| newPassword.length() > 30) {
				result = false;
				resultMsg = getString(R.string.valid_password);
			}
		}
		if (result == true) {
			if (confirmPassword.equals("") || confirmPassword.length() < 6
					|| confirmPassword.length() > 30) {
				result = false;
				resultMsg = getString(R.string.valid_confirm_password);
			}
		}

		// A confirmation of valid length that differs from the new password reuses the
		// valid_confirm_password message, so both failures read the same to the user.
		if (result == true) {
			if (!confirmPassword.equals(newPassword)) {
				result = false;
				resultMsg = getString(R.string.valid_confirm_password);
			}
		}

		if (result == false) {
			Toast.makeText(ResetPasswordActivity.this, resultMsg,
					Toast.LENGTH_LONG).show();
		}

		return result;
	}

	// Stores the current app version in the default preferences when it is missing or has changed.
	private void checkAppVersion() {
		PackageInfo pInfo = null;

		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String registeredRegId = Navigator.getDefaultPrefs(getApplication())
				.getString("push_registered", "");
		String appVersion = pInfo.versionName;

		if (Navigator.getDefaultPrefs(getApplication()).contains(
				"push_registered")
				&& Navigator.getDefaultPrefs(getApplication())
						.getString("version", "")
						.equalsIgnoreCase(appVersion)) {
			if (Navigator.getDefaultPrefs(getApplication()).contains(
					"version")
					&& !Navigator.getDefaultPrefs(getApplication())
							.getString("version", "")
							.equalsIgnoreCase(appVersion)) {

				String registered = Navigator.getDefaultPrefs(getApplication())
						.getString("push_registered", "");
				Navigator.getDefaultPrefs(getApplication()).edit()
						.putString("version", appVersion).commit();
			}
		} else {
			Navigator.getDefaultPrefs(getApplication()).edit()
					.putString("version", appVersion).commit();
		}
	}

	@SuppressLint("NewApi")
	private void styleHeaderLogo() {
		ImageView imageView_logo;
		imageView_logo = (ImageView) findViewById(R.id.imageView_logo);
		Button forgotPwdBtn = (Button) findViewById(R.id.forgotPwd);
		// Only the forgot-password button's text colour is changed here, and onCreate calls this
		// only for the brand it checks.
		forgotPwdBtn.setTextColor(getResources().getColor(R.color.white));
	}

	private void setupActionBar() {
		ImageButton ab_btn_left = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton ab_btn_right = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView ab_heading = (TextView) findViewById(R.id.ab_heading);
		ab_heading.setText(getResources().getString(
				R.string.leftMenu_change_password));

		// The left action-bar icon acts as Back, so it gets the same slide-out animation as the
		// hardware key.
		ab_btn_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});
		Navigator.tintIconForTheme(ab_btn_right);
	}

	/**
	 * Must follow a successful validateInputs, because it sends the existingPassword and
	 * newPassword fields that validation fills. The credentials travel in the JSON body, while the
	 * name-value list stays empty. A missing network, or any exception while building or starting
	 * the request, ends in the server_unreachable toast and no request is sent.
	 */
	public void submitPasswordChange() {
		if (Navigator.isNetworkAvailable(this)) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			JSONObject jsonObjRecv = new JSONObject();
			try {
				Navigator.RequestParams requestParams = new Navigator.RequestParams();
				jsonObjRecv.put("appKey", Navigator.appKey);
				jsonObjRecv.put("appId", Navigator.appId);
				jsonObjRecv.put("lang",
						Navigator.appPrefs.getString("lang", ""));
				jsonObjRecv.put("user_id", Navigator.session.getUserId());
				jsonObjRecv.put("password", existingPassword);
				jsonObjRecv.put("new_pass", newPassword);

				String passwordChangeUrl = Navigator.appContext.getResources()
						.getString(R.string.rest_change_password);
				requestParams.method = "POST";
				requestParams.url = passwordChangeUrl;
				requestParams.params = nameValuePairs;
				requestParams.body = jsonObjRecv;
				// Recording the URL and the running task in Navigator lets the wait dialog's
				// cancel listener, set in onPreExecute, cancel this request.
				Navigator.lastRequestUrl = passwordChangeUrl;
				Navigator.currentTask = new PasswordChangeTask()
						.execute(requestParams);
			} catch (Exception ex) {
				Toast.makeText(Navigator.appContext, R.string.server_unreachable,
						Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(Navigator.appContext, R.string.server_unreachable,
					Toast.LENGTH_LONG).show();
		}
	}

	public void forgotPwd(View view) {

		if (validateInputs()) {
			submitPasswordChange();
		}
	}

	public void leftMenuClick(View v) {
		Integer selectedMenuOption = v.getId();
		// Only the feedback and rate-us entries react. Any other view id falls through to default
		// and does nothing.
		switch (selectedMenuOption) {
		case R.id.feedbackMenuOption:
			Navigator.noOpMenuAction(this, slidingMenu);
			break;
		case R.id.rateusMenuOption:
			Navigator.openPlayStore(this, slidingMenu);
			break;
		default:
			break;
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
		// Without Navigator.session no views are built and the user goes back to the splash
		// screen. onStart and onResume repeat this check each time the screen becomes visible
		// again.
		if (Navigator.session != null) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.reset_password_layout);

			newPasswordField = (EditText) findViewById(R.id.edt_new_password);
			confirmPasswordField = (EditText) findViewById(R.id.edt_confirm_new_password);
			existingPasswordField = (EditText) findViewById(R.id.edt_existing_password);

			setupActionBar();

			// The header styling is applied only when Navigator.getBrand returns this exact brand
			// string.
			if (Navigator.getBrand(this).equals("mihnati")) {
				styleHeaderLogo();
			}

			// Runs on every creation, so the stored version is refreshed each time the screen
			// opens.
			checkAppVersion();
		} else {
			Navigator.openSplash(this);
			finish();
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
		// Repeats the session check on every return to the foreground, because the session can be
		// cleared while this screen is stopped.
		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returns an ApiResponse whose message is always shown on the UI thread, whether it came from
	 * the server or from the local fallback.
	 */
	protected class PasswordChangeTask extends
			AsyncTask<Navigator.RequestParams, Integer, ApiResponse> {
		public ApiResponse result;

		@Override
		protected ApiResponse doInBackground(Navigator.RequestParams... params) {
			try {
				// This fallback carries the server_unreachable message and status 0. It is
				// returned whenever the client call throws, so onPostExecute always has a message
				// to show.
				result = new ApiResponse(ResetPasswordActivity.this);
				result.message = Navigator.appContext.getResources().getString(
						R.string.server_unreachable);
				result.status = 0;
				ApiClient ApiClient = new ApiClient();
				return new ApiClient().execute(params[0].method, params[0].url,
						params[0].params, params[0].body);
			} catch (SocketTimeoutException sKTExce) {
				return result;
			} catch (UnknownHostException unkHostExce) {
				return result;
			} catch (Exception ex) {
				return result;
			}
		}

		@Override
		protected void onPostExecute(ApiResponse apiResult) {

			// Dismisses repeatedly until isShowing reports false, so the dialog shown in
			// onPreExecute is gone before the result appears.
			while (Navigator.waitDialog.isShowing())
				Navigator.waitDialog.dismiss();

			if (apiResult != null) {
				Toast.makeText(getApplicationContext(), apiResult.message,
						Toast.LENGTH_LONG).show();
				// Status 11 is the only value that closes the screen. Any other status leaves the
				// fields in place for another try after the toast.
				if (apiResult.status == 11) {
					finish();
				}
			}

			super.onPostExecute(apiResult);
		}

		@Override
		protected void onCancelled() {
			// Cancelling also shuts down the shared Navigator.httpClient, not just this task.
			Navigator.shutdownClient(Navigator.httpClient);
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// A task that is cancelled before it starts shows no wait dialog.
			if (isCancelled())
				return;
			// show the wait dialog before the request starts.
			Navigator.showWaitDialog(ResetPasswordActivity.this, "");
			// Cancelling the dialog, for example with Back, cancels whatever task
			// Navigator.currentTask holds, and that task then reaches onCancelled.
			Navigator.waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (Navigator.currentTask != null)
						Navigator.currentTask.cancel(true);
				}
			});
			super.onPreExecute();
		}
	}
}
