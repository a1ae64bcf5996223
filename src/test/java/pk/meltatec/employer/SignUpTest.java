/*
 * Drives the sign-up and sign-in screens of the employer app under Robolectric, starting from
 * launch. The helpers build on each other: accountScreen opens sign-up from the options screen,
 * checkEmail confirms the email dialog and waits for the shared Navigator.waitDialog to close,
 * organizationScreen runs the account, password, personal and CNIC steps, and fillOrganization
 * completes the organization form. Tests assert on validation toasts, the stored draft, the offer
 * screen, the session and the dashboard, and they seed accounts on the test backend first to make
 * the server refuse an email.
 */
package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pk.meltatec.employer.registeration.AccountInfoActivity;
import pk.meltatec.employer.registeration.CNICActivity;
import pk.meltatec.employer.registeration.JobPostActivity;
import pk.meltatec.employer.registeration.OrganizationInfoActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SignUpTest {

	/**
	 * setText replaces the whole text at once without key events, though text watchers on the
	 * field still see the change.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void pick(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
		// Spinner delivers onItemSelected later rather than inside setSelection, so the main
		// looper is run until idle before the next step relies on the selection.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void next(Activity a) {
		a.findViewById(R.id.btn_next).performClick();
	}

	static String toast() {
		// This is the latest toast of the whole test, so each assertion must follow the action
		// that should show it.
		return ShadowToast.getTextOfLatestToast().toString();
	}

	/** The sign-in options screen's sign-up button. */
	static Activity accountScreen() throws Exception {
		Activity options = AppRun.next(AppRun.launch());
		options.findViewById(R.id.btn_dialog_sign_up).performClick();
		Activity account = AppRun.next(options);
		assertEquals(AccountInfoActivity.class, account.getClass());
		return account;
	}

	/** Enters the email and confirms it in the email dialog, which checks it with the server. */
	static void checkEmail(Activity account, String email) throws Exception {
		type(account, R.id.edt_email, email);
		next(account);
		ShadowDialog.getLatestDialog().findViewById(R.id.customDialog_ok_imgview).performClick();
		// The wait dialog is shared through Navigator; its closing marks the end of the server
		// check.
		AppRun.waitFor(() -> !Navigator.waitDialog.isShowing());
	}

	/** Account, password, personal details and CNIC steps, up to the organization screen. */
	static Activity organizationScreen(String email) throws Exception {
		Activity account = accountScreen();
		// Position 1 is a real account type; with none chosen the screen refuses with a
		// select-an-account-type toast.
		pick(account, R.id.sp_user_type, 1);
		checkEmail(account, email);
		// The password field is visible after the email check.
		assertEquals(View.VISIBLE, account.findViewById(R.id.layout_password).getVisibility());
		type(account, R.id.edt_password, "first1");
		next(account);
		type(account, R.id.edt_password, "secret12");
		type(account, R.id.edt_first_name, "Nadia");
		type(account, R.id.edt_last_name, "Aslam");
		pick(account, R.id.sp_mobile_code, 1);
		type(account, R.id.edt_mobile_no, "1234567");
		next(account);
		Activity cnic = AppRun.next(account);
		assertEquals(CNICActivity.class, cnic.getClass());
		String nic = "3520212345671";
		// The thirteen CNIC boxes are looked up by reflection as the static fields account_item1
		// to account_item13 of R.id, hence getInt(null); each box gets one character of the
		// number.
		for (int i = 0; i < 13; i++) {
			type(cnic, R.id.class.getField("account_item" + (i + 1)).getInt(null), nic.substring(i, i + 1));
		}
		next(cnic);
		Activity org = AppRun.next(cnic);
		assertEquals(OrganizationInfoActivity.class, org.getClass());
		return org;
	}

	static void fillOrganization(Activity org) throws Exception {
		type(org, R.id.edt_org_name, "Aslam & Sons");
		pick(org, R.id.sp_org_industry, 1);
		pick(org, R.id.sp_no_employer, 1);
		pick(org, R.id.sp_org_city, 2);
		// The area spinner appears asynchronously after a city is picked, so it is waited for
		// before being set.
		AppRun.waitFor(() -> org.findViewById(R.id.sp_org_salesCityAreas).getVisibility() == View.VISIBLE);
		pick(org, R.id.sp_org_salesCityAreas, 1);
		pick(org, R.id.sp_org_your_role, 1);
	}

	@Test
	public void signUpFromOptionsToDashboard() throws Exception {
		Activity org = organizationScreen("new.employer@signup.example");
		fillOrganization(org);
		// The organization screen keeps a JSON draft of the personal details in shared preferences
		// before submission.
		String draft = org.getSharedPreferences("MeltatecEmployeePrefs", 0).getString("personalInfo", "");
		assertFalse(new JSONObject(draft).has("password"));   // the stored draft keeps no password
		next(org);
		Activity done = AppRun.next(org);
		assertEquals(JobPostActivity.class, done.getClass());
		assertEquals("Your first job is featured free.", ((TextView) done.findViewById(R.id.offer)).getText().toString());
		// A completed sign-up stores the CNIC status as valid and gives the new user a session on
		// the backend.
		assertEquals("valid", Navigator.customerPrefs.getString("cnicVerificationStatus", ""));
		assertTrue(AppRun.backend().hasSession(Navigator.session.getUserId()));
		done.findViewById(R.id.btn_post_job).performClick();
		Activity main = AppRun.next(done);
		assertEquals(MainActivity.class, main.getClass());
		assertEquals("Aslam & Sons", Navigator.session.profile.getCompany());

		// The role chosen at sign-up is the company's too.
		main.findViewById(R.id.ab_left_icon).performClick();
		// The side-menu entry is found by its tag, the same kind of action tag that CommerceTest
		// passes to leftMenuClick.
		main.getWindow().getDecorView().findViewWithTag("my_companies").performClick();
		Activity list = AppRun.next(main);
		AccountTest.companyRow(list, "Aslam & Sons", R.id.topContainer).performClick();
		Activity details = AppRun.next(list);
		AppRun.waitFor(() -> !Navigator.waitDialog.isShowing());
		// The role picked at position 1 in fillOrganization is shown as Owner on the company
		// details.
		assertEquals("Owner", ((TextView) details.findViewById(R.id.jobDesignation)).getText().toString());
	}

	static Activity loginScreen() throws Exception {
		Activity options = AppRun.next(AppRun.launch());
		options.findViewById(R.id.btn_dialog_sign_in).performClick();
		return AppRun.next(options);
	}

	@Test
	public void forgotPasswordFromLoginMailsAResetLinkOrRefusesUnknownAndBadEmail() throws Exception {
		AppRun.backend().createEmployer("forgot@signup.example", "secret12", "Forgot Co");
		Activity login = loginScreen();
		type(login, R.id.username, "forgot@signup.example");
		login.findViewById(R.id.forgotPassowrd).performClick();
		Activity forgot = AppRun.next(login);
		assertEquals(ForgotPassword.class, forgot.getClass());
		// The email typed on the login screen is carried over to the forgot-password screen.
		assertEquals("forgot@signup.example", ((EditText) forgot.findViewById(R.id.email)).getText().toString());
		type(forgot, R.id.email, "nobody@signup.example");
		forgot.findViewById(R.id.forgotPwd).performClick();
		AppRun.waitFor(() -> !Navigator.waitDialog.isShowing());
		// An unknown but well-formed email reaches the server, which refuses it.
		assertEquals("No account is registered with this email.", toast());
		type(forgot, R.id.email, "forgot@");
		forgot.findViewById(R.id.forgotPwd).performClick();
		// A malformed email is refused without waiting on the wait dialog.
		assertEquals("Please enter a valid email address", toast());
		type(forgot, R.id.email, "forgot@signup.example");
		forgot.findViewById(R.id.forgotPwd).performClick();
		AppRun.waitFor(forgot::isFinishing);
		assertEquals("We have emailed you a link to reset your password.", toast());
		// The last entry in the backend outbox is the reset mail, addressed to the account's
		// email.
		JSONObject mail = AppRun.backend().outbox().get(AppRun.backend().outbox().size() - 1);
		assertEquals("forgot@signup.example", mail.getString("to"));
	}

	@Test
	public void privacyPolicyLinkOpensThePolicyPage() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.privacypolicy).performClick();
		Activity policy = AppRun.next(login);
		assertEquals(ShowPrivacyWebviewActivity.class, policy.getClass());
		assertEquals("Privacy Policy", ((TextView) policy.findViewById(R.id.ab_heading)).getText().toString());
		assertEquals(Navigator.PRIVACY_POLICY_URL, shadowOf((WebView) policy.findViewById(R.id.fullscreen_content)).getLastLoadedUrl());
		policy.findViewById(R.id.ab_left_icon).performClick();
		// The back arrow in the action bar finishes the policy screen.
		assertTrue(policy.isFinishing());
	}

	@Test
	public void accountScreenRefusesMissingTypeBadEmailShortPasswordAndOffersSignInForTakenEmail() throws Exception {
		AppRun.backend().createEmployer("taken@signup.example", "secret12", "Taken Co");
		Activity account = accountScreen();
		// Touching the account type while no field has focus only hides the keyboard.
		account.getWindow().getDecorView().clearFocus();
		View type = account.findViewById(R.id.sp_user_type);
		// A touch down on the account-type spinner while nothing has focus leaves the type
		// unselected, so the next press is refused for the missing type.
		type.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		next(account);
		assertEquals("Please select an account type", toast());
		pick(account, R.id.sp_user_type, 1);
		type(account, R.id.edt_email, "not-an-email");
		next(account);
		assertEquals("Please enter a valid email address", toast());
		checkEmail(account, "taken@signup.example");
		// For an email that is already registered the dialog offers sign-in, whose intent carries
		// the email to the login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sign_in).performClick();
		Intent login = shadowOf(account).getNextStartedActivity();
		assertEquals(LoginActivityMain.class.getName(), login.getComponent().getClassName());
		assertEquals("taken@signup.example", login.getStringExtra("email"));
		checkEmail(account, "free@signup.example");
		type(account, R.id.edt_password, "abc");
		next(account);
		// A three-character password is refused; at least six are needed.
		assertEquals("The password must be at least 6 characters", toast());
	}

	@Test
	public void organizationScreenRefusesEmptyFieldsShortCouponAndShowsServerRefusal() throws Exception {
		Activity org = organizationScreen("raced@signup.example");
		next(org);
		assertEquals("Organization name is required", toast());
		type(org, R.id.edt_org_name, "Raced Co");
		next(org);
		assertEquals("Industry is required", toast());
		fillOrganization(org);
		org.findViewById(R.id.tv_coupon).performClick();
		// The coupon field is opened and given two characters, fewer than the six required.
		type(org, R.id.edt_coupon, "ab");
		next(org);
		assertTrue(toast().startsWith("The coupon code must be at least 6 characters"));
		// A second tap on the coupon toggle lets the next submission get past the coupon check.
		org.findViewById(R.id.tv_coupon).performClick();
		// The account is created on the backend only after the email check passed, so the refusal
		// comes from the final submission.
		AppRun.backend().createEmployer("raced@signup.example", "other99", "First Co");
		next(org);
		AppRun.waitFor(() -> !Navigator.waitDialog.isShowing());
		assertEquals("This email is already registered.", toast());
		// The refused submission starts no screen.
		assertTrue(shadowOf(org).getNextStartedActivity() == null);
	}
}
