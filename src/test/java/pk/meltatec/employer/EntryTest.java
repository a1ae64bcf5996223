/*
 * Drives the employer app end to end under Robolectric against the backend behind
 * AppRun.backend(). Each test launches the splash through AppRun and follows the screens it starts
 * with AppRun.next. It taps views by id or by tag, then checks started intents, dialogs, toasts
 * and the static state held in Navigator: session, prefs and location. The helpers at the end
 * chain these steps. loginScreen reaches the login form and enter submits it. dashboard opens
 * MainActivity for the stored employer and leaves its first-time panel. opened checks and consumes
 * the CNIC screen start that each dashboard opening makes. Tests that depend on static flags reset
 * them first.
 */
package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.github.mikephil.charting.data.BarData;

/** The entry jobs: splash routing, sign in, dashboard, side menu, sign out, location and push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class EntryTest {

	@Test
	public void splashRoutesToSignInOptionsThenLoginWhenSignedOut() throws Exception {
		// With no stored employer, the first screen after the splash is the sign-in options
		// screen, and its sign-in button leads to the login screen.
		Activity options = AppRun.next(AppRun.launch());
		assertEquals(SigninSignupOptionActivity.class, options.getClass());
		options.findViewById(R.id.btn_dialog_sign_in).performClick();
		assertEquals(LoginActivityMain.class, AppRun.next(options).getClass());
		// A second cold start skips the options screen and goes straight to login, so the first
		// pass leaves a mark that later starts read.
		assertEquals(LoginActivityMain.class, AppRun.next(AppRun.launch()).getClass());
	}

	@Test
	public void splashWithBackendDownOffersRetryThatResendsHeartbeat() throws Exception {
		// Binding port 0 gets a free port from the system, and closing the socket at the end of
		// the block leaves that address with nothing listening, so the heartbeat cannot connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			Navigator.apiUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/closed";
		}
		Activity splash = AppRun.launch();
		// The retry dialog appears only after the failed request returns in the background, so the
		// test polls rather than asserting at once.
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.retry_if_connected), text(dialog.findViewById(R.id.customDialog_msgText)));
		// Nothing may be started while the backend is unreachable; the splash waits on the dialog.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// The URL points back at the working backend before OK is tapped, so the resent heartbeat
		// succeeds and routing goes on to the options screen.
		Navigator.apiUrl = AppRun.backend().url();
		dialog.findViewById(R.id.customDialog_okBtn).performClick();
		assertEquals(SigninSignupOptionActivity.class, AppRun.next(splash).getClass());
	}

	@Test
	public void signInChecksFieldsShowsBackendMessageAndOpensDashboard() throws Exception {
		AppRun.backend().createEmployer("login@entry.example", "secret12", "Login Co");
		Activity login = loginScreen();
		// With both fields empty, the tap is refused on the screen itself and the login_msg toast
		// is shown.
		login.findViewById(R.id.signIn).performClick();
		assertEquals(login.getString(R.string.login_msg), ShadowToast.getTextOfLatestToast());
		enter(login, "login@entry.example", "wrong1");
		// A wrong password is checked by the backend, whose message becomes the toast text; that
		// round trip is why this waits.
		AppRun.waitFor(() -> "Invalid email or password.".equals(ShadowToast.getTextOfLatestToast()));
		enter(login, "login@entry.example", "secret12");
		// Correct credentials open MainActivity, and opened also checks that the dashboard started
		// the CNIC screen.
		MainActivity main = opened((MainActivity) AppRun.next(login));
		// The session is filled from the sign-in response, so its first company has the name given
		// to createEmployer.
		assertEquals("Login Co", Navigator.session.companies.get(0).getName());
		// With a default of true, this check passes both when the extra is absent and when it is
		// true.
		assertTrue(main.getIntent().getBooleanExtra("login", true));
	}

	@Test
	public void dashboardShowsProfileChartAndJobRows() throws Exception {
		String userId = AppRun.employer("dash@entry.example");
		// One job with one CV applied to it gives the chart and the job row known counts.
		String jobId = AppRun.backend().postJob(userId, new JSONObject().put("jobTitle", "Welder").put("city", "1"));
		AppRun.backend().apply(jobId, AppRun.backend().addCv(new JSONObject().put("firstname", "Amna").put("lastname", "Shah")));
		MainActivity main = dashboard();
		// The profile name shown is the part of the email before the @ sign.
		assertEquals("dash", text(main.findViewById(R.id.profile_name)));
		assertEquals("dash@entry.example", text(main.findViewById(R.id.profile_email)));

		// The default chart has two data sets, whose first bars read 0 and 1 for this employer's
		// single job and single application.
		BarData viewed = main.chart.getData();
		assertEquals(0f, viewed.getDataSets().get(0).getYVals().get(0).getVal(), 0f);
		assertEquals(1f, viewed.getDataSets().get(1).getYVals().get(0).getVal(), 0f);
		// Tapping newCvsToday replaces the chart with a single data set, whose first bar counts
		// the one CV applied today.
		main.findViewById(R.id.newCvsToday).performClick();
		assertEquals(1, main.chart.getData().getDataSets().size());
		assertEquals(1f, main.chart.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0f);

		ListView list = main.findViewById(R.id.listOfJobs);
		assertEquals(1, list.getAdapter().getCount());
		// Passing a null convertView makes the adapter inflate a fresh row from its current data.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Welder", text(row.findViewById(R.id.jobHeading)));
		// The applicant count on the row is the one application made above.
		assertEquals("1", text(row.findViewById(R.id.jobApplicantsCount)));
		// Tapping the row's view area starts ShowJobDetails and passes the job id in the jid
		// extra.
		row.findViewById(R.id.jobView).performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowJobDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(jobId, details.getStringExtra("jid"));
	}

	@Test
	public void dashboardJobRowCopiesAndDeactivatesThroughBackend() throws Exception {
		String userId = AppRun.employer("rows@entry.example");
		AppRun.backend().postJob(userId, new JSONObject().put("jobTitle", "Driver").put("city", "2"));
		MainActivity main = dashboard();
		ListView list = main.findViewById(R.id.listOfJobs);

		// The row's menu icon opens a copy dialog held in MainActivity.currentDialog, and its
		// title field takes the new job's title.
		list.getAdapter().getView(0, null, list).findViewById(R.id.img_menuIcon).performClick();
		((EditText) MainActivity.currentDialog.findViewById(R.id.edt_job_title)).setText("Driver night shift");
		MainActivity.currentDialog.findViewById(R.id.customDialog_okBtn).performClick();
		// The dialog closes once the copy request returns, and the reloaded list then holds the
		// original and the copy.
		AppRun.waitFor(() -> !MainActivity.currentDialog.isShowing());
		assertEquals(2, list.getAdapter().getCount());

		View row = list.getAdapter().getView(0, null, list);
		// Row 0's title is kept so that, after the relaunch below, the session's first job can be
		// matched against it through getEmail.
		String title = text(row.findViewById(R.id.jobHeading));
		// The status button asks for confirmation, and OK deactivates the job, which turns the
		// session's first job status to N.
		row.findViewById(R.id.jobStatus).performClick();
		MainActivity.currentDialog.findViewById(R.id.customDialog_okBtn).performClick();
		AppRun.waitFor(() -> "N".equals(Navigator.session.jobs.get(0).getStatus()));
		// A row rebuilt from the updated data shows the inactive label.
		assertEquals(main.getString(R.string.inactive), text(list.getAdapter().getView(0, null, list).findViewById(R.id.jobStatus)));

		// Relaunching while the dashboard exists returns that same MainActivity, and the two jobs,
		// their order and the N status are kept.
		Activity again = AppRun.next(AppRun.launch());
		assertSame(main, again);
		assertEquals(2, Navigator.session.jobs.size());
		assertEquals(title, Navigator.session.jobs.get(0).getEmail());
		assertEquals("N", Navigator.session.jobs.get(0).getStatus());
	}

	@Test
	public void dashboardShowsPromoAndUploadsPickedProfilePhoto() throws Exception {
		String userId = AppRun.employer("photo@entry.example");
		MainActivity main = dashboard();
		assertEquals("Hire faster", text(main.findViewById(R.id.tv_heading)));
		// The promo's button starts the first step of posting a job.
		main.findViewById(R.id.btn_lets_go).performClick();
		assertEquals(PostJobStepOneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Tapping the profile picture asks for confirmation in an AlertDialog, and its positive
		// button sends an ACTION_PICK intent.
		main.findViewById(R.id.profile_pic).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> true);
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 40 by 30 PNG is registered under the content URI, so the resolver returns
		// decodable bytes when the screen opens the chosen picture.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		// Returning RESULT_OK with the picture URI starts the upload; the picture URL stays empty
		// until the backend has stored the file.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		AppRun.waitFor(() -> !Navigator.session.profile.getPictureUrl().isEmpty());
		// The stored URL lies under the backend's /files path and is named after this employer's
		// user id.
		assertTrue(Navigator.session.profile.getPictureUrl().startsWith(AppRun.backend().url() + "/files/photo-" + userId));
	}

	@Test
	public void sideMenuRowsOpenTheirScreens() throws Exception {
		AppRun.employer("menu@entry.example");
		MainActivity main = dashboard();
		// Each pair holds a menu row's view tag and the simple class name of the screen that row
		// must start.
		String[][] rows = {{"my_companies", "ShowCompanyList"}, {"my_balance", "BalanceActivity"},
				{"bank_details", "BankDetailsActivity"}, {"post_new_job", "PostJobStepOneActivity"},
				{"search_cv", "ShowSearchActivity"}, {"my_jobs", "ShowJobs"}, {"my_cart", "ShowCart"},
				{"available_credits", "ShowCreditDetails"}, {"buy_credits", "ShowPackagesList"},
				{"show_invoices", "ShowInvoiceList"}, {"change_password", "ResetPasswordActivity"},
				{"help_feedback", "ShowFeedback"}};
		for (String[] row : rows) {
			// The menu is opened again for every row, because tapping a row closes it, as the last
			// check confirms.
			main.findViewById(R.id.ab_left_icon).performClick();
			main.getWindow().getDecorView().findViewWithTag(row[0]).performClick();
			Intent opened = shadowOf(main).getNextStartedActivity();
			// The row tag is the assertion message, so a failure names the row.
			assertEquals(row[0], "pk.meltatec.employer." + row[1], opened.getComponent().getClassName());
		}
		assertFalse(main.slidingMenu.isMenuShowing());
	}

	@Test
	public void sideMenuCompanySpinnerSwitchesDefaultCompany() throws Exception {
		String userId = AppRun.employer("spinner@entry.example");
		// A second company gives the spinner two entries.
		AppRun.backend().addCompany(userId, "Second Co");
		MainActivity main = dashboard();
		main.findViewById(R.id.ab_left_icon).performClick();
		AppRun.waitFor(() -> true);
		Spinner companies = main.findViewById(R.id.companySpinner);
		assertEquals(2, companies.getCount());
		// Choosing position 1 switches the default company and restarts MainActivity with
		// FLAG_ACTIVITY_NEW_TASK; waitForStart polls because the start follows the switch request.
		companies.setSelection(1);
		Intent reopen = waitForStart(main, MainActivity.class);
		assertTrue((reopen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Delivering that intent returns the existing dashboard rather than a new one, with the
		// menu closed and the profile already on the second company.
		assertSame(main, AppRun.start(reopen));
		assertFalse(main.slidingMenu.isMenuShowing());
		assertEquals("Second Co", Navigator.session.profile.getCompany());
		// The choice survives a fresh launch.
		assertSame(main, AppRun.next(AppRun.launch()));
		assertEquals("Second Co", Navigator.session.profile.getCompany());
	}

	@Test
	public void signOutEndsBackendSessionAndNextStartOpensLogin() throws Exception {
		// Signing in through the form, rather than with AppRun.employer, opens a backend session
		// that hasSession can see.
		String userId = AppRun.backend().createEmployer("out@entry.example", "secret12", "Out Co");
		Activity login = loginScreen();
		enter(login, "out@entry.example", "secret12");
		MainActivity main = opened((MainActivity) AppRun.next(login));
		assertTrue(AppRun.backend().hasSession(userId));
		main.findViewById(R.id.ab_left_icon).performClick();
		main.getWindow().getDecorView().findViewWithTag("sign_out").performClick();
		// Confirming sign out opens login, finishes the dashboard and at once clears the user id
		// in the session and in the stored prefs.
		MainActivity.currentDialog.findViewById(R.id.customDialog_okBtn).performClick();
		assertEquals(LoginActivityMain.class, AppRun.next(main).getClass());
		assertTrue(main.isFinishing());
		assertEquals("", Navigator.session.getUserId());
		assertEquals("", Navigator.customerPrefs.getString("userId", ""));
		// The backend session is ended by a later request, so it is polled rather than asserted.
		AppRun.waitFor(() -> !AppRun.backend().hasSession(userId));
		assertEquals(LoginActivityMain.class, AppRun.next(AppRun.launch()).getClass());
	}

	@Test
	public void dashboardBindsLocationServiceWhichReportsFixes() throws Exception {
		// A new process: nothing bound yet (Robolectric keeps static fields from earlier tests).
		Field bound = MainActivity.class.getDeclaredField("serviceBound");
		// serviceBound is a private static field, so reflection clears it to let this dashboard
		// bind the service again.
		bound.setAccessible(true);
		bound.set(null, false);
		// A 1 ms delay makes the bind start almost at once; the final check shows the code puts
		// the delay back to 60000 ms afterwards.
		MainActivity.serviceDelayMs = 1L;
		LocationService.handlerCodes.clear();
		AppRun.employer("location@entry.example");
		MainActivity main = dashboard();
		Application app = RuntimeEnvironment.getApplication();
		// The service is bound by delayed work, hence the wait for a recorded connection.
		AppRun.waitFor(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.5204);
		fix.setLongitude(74.3587);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		// The simulated GPS location reaches the bound service, which stores latitude and
		// longitude as strings in Navigator.locationInfo.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AppRun.waitFor(() -> "31.5204".equals(Navigator.locationInfo.latitude));
		assertEquals("74.3587", Navigator.locationInfo.longitude);
		// After reporting, the service connection is unbound.
		AppRun.waitFor(() -> !shadowOf(app).getUnboundServiceConnections().isEmpty());
		assertEquals(60000L, MainActivity.serviceDelayMs);
	}

	@Test
	public void pushPostsNotificationThatOpensTheApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receive broadcast is aimed at this package and carries the message, type, job_id and
		// title extras that the handler puts into the notification.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("message", "3 new applicants").putExtra("type", "job").putExtra("job_id", "77").putExtra("title", "Welder");
		// With no session, the broadcast posts no notification.
		Navigator.session = null; // a new process: the splash has not run
		app.sendBroadcast(new Intent(push));
		AppRun.waitFor(() -> true);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// Once a stored employer exists, the same broadcast starts the handler service and posts a
		// notification.
		AppRun.employer("push@entry.example");
		app.sendBroadcast(new Intent(push));
		AppRun.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		assertEquals("pk.quavomex.GcmMessageHandler", shadowOf(app).getNextStartedService().getComponent().getClassName());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		// The notification's PendingIntent carries the pushed job id.
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals("77", open.getStringExtra("job_id"));
		// Sending that PendingIntent opens MainActivity, which starts the splash, which in turn
		// starts MainActivity again.
		shown.contentIntent.send();
		Activity tapped = AppRun.start(shadowOf(app).getNextStartedActivity());
		assertEquals(MainActivity.class, tapped.getClass());
		Activity splash = AppRun.next(tapped);
		assertEquals(SplashActivity.class, splash.getClass());
		waitForStart(splash, MainActivity.class);
	}

	// ---- helpers ----

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The login screen, reached as on a first start: sign-in options, then "sign in". */
	private static Activity loginScreen() throws Exception {
		// The first screen after the splash is the options screen, and its sign-in button starts
		// the login screen.
		Activity options = AppRun.next(AppRun.launch());
		options.findViewById(R.id.btn_dialog_sign_in).performClick();
		return AppRun.next(options);
	}

	private static void enter(Activity login, String email, String password) {
		((EditText) login.findViewById(R.id.username)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// The sign-in tap is what triggers validation and the backend request; setting text alone
		// does nothing.
		login.findViewById(R.id.signIn).performClick();
	}

	/** Starts the app as the stored signed-in employer and shows the dashboard. */
	private static MainActivity dashboard() throws Exception {
		Navigator.dashboardShown = false; // a new process: its first dashboard opens on the first-time panel
		MainActivity main = opened((MainActivity) AppRun.next(AppRun.launch()));
		ArrayList<View> buttons = new ArrayList<>();
		// The first-time panel's dashboard button is found by its label text, and the dashboard
		// panel must be shown afterwards.
		main.findViewById(R.id.mainscreen_firsttime).findViewsWithText(buttons, main.getString(R.string.dash_board_heading), View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		assertTrue(main.findViewById(R.id.mainscreen_dashboard).isShown());
		return main;
	}

	/** The dashboard first asks the CNIC screen for the account's status. */
	private static MainActivity opened(MainActivity main) {
		// getNextStartedActivity removes that start from the queue, so later checks for other
		// starts do not meet it.
		assertEquals(CnicVerificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		return main;
	}

	private static Intent waitForStart(Activity from, Class<?> type) throws InterruptedException {
		// A one-slot array lets the lambda keep the intent; each poll takes one start off the
		// queue, so non-matching starts are dropped until one of the wanted type appears.
		Intent[] started = new Intent[1];
		AppRun.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
				&& started[0].getComponent().getClassName().equals(type.getName()));
		return started[0];
	}
}
