/*
 * Drives the employer's account screens from a real app start against the backend replacement:
 * company list and details, company and profile edits with a picked picture, password change,
 * contact form, bank verification and the CNIC check. Each test first stores a signed-in employer
 * through AppRun.employer and then relaunches the app. The static main holds the dashboard of the
 * latest launch and is finished before a new launch replaces it. Helpers find views the way a user
 * would, by tag or by visible text. AppRun.waitFor lets background requests and the main looper
 * settle before each assertion reads a toast, a view or Navigator state.
 */
package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pk.meltatec.employer.registeration.CNICActivity;

/**
 * Every test runs with TestApp as the application, whose backend() is what AppRun.backend()
 * returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AccountTest {

	/** A signed-in employer whose CNIC is verified, with further companies, on the dashboard. */
	static String dashboard(String email, String... companies) throws Exception {
		// AppRun.employer creates the employer with password secret12 and a company named "Acme "
		// plus the email, opens its session and stores the userId in CUSTOMER_DATA_PREF, so the
		// launch below starts signed in.
		String userId = AppRun.employer(email);
		// With the CNIC verified, the tests can use the dashboard's menu and lists directly;
		// cnicCheck shows the other case, where the dashboard of an employer without a verified
		// CNIC starts the CNIC check.
		AppRun.backend().verifyNic(userId, "3520212345671");
		// Each extra name becomes one more company beside the one employer() created, so
		// dashboard(email, "Second Co") gives two companies, as the company list test counts.
		for (String company : companies) {
			AppRun.backend().addCompany(userId, company);
		}
		// main may still hold a dashboard from an earlier launch; it is finished before the new
		// launch replaces it.
		if (main != null) {
			main.finish();
		}
		// launch starts the launcher screen and next starts whatever that screen opens, here the
		// dashboard reached through the session heartbeat.
		main = AppRun.next(AppRun.launch());
		return userId;
	}

	/** Opens a side-menu row of the dashboard and returns the screen it starts. */
	static Activity menu(String row) throws Exception {
		// ab_left_icon opens the side menu; its rows carry tags such as "my_companies" or
		// "change_password", which findViewWithTag matches anywhere in the window.
		main.findViewById(R.id.ab_left_icon).performClick();
		main.getWindow().getDecorView().findViewWithTag(row).performClick();
		// The row starts an activity from main; next waits for that intent and starts the screen.
		return AppRun.next(main);
	}

	/**
	 * Picks a picture in the gallery the screen opened: a 40 x 30 image file, found through the
	 * media store's DATA column of the returned content Uri.
	 */
	static void pickPicture(Activity screen) throws Exception {
		// The upload button shows a chooser dialog; its positive button takes the gallery route,
		// while the camera test below uses the negative one.
		button(screen, R.string.upload_photo).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The condition is already true, so waitFor returns after at most one idle of the main
		// looper (none if a background request is running), enough for the click to start the
		// gallery intent.
		AppRun.waitFor(() -> true);
		Intent gallery = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// A real 40 x 30 PNG is written so the screen has a decodable file; later checks expect
		// width 40 on the uploaded picture.
		File file = new File(screen.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The file length only makes the content Uri distinct; the shadow resolver answers this
		// Uri with the cursor set below.
		Uri picked = Uri.parse("content://gallery.example/images/" + file.length());
		// The cursor reports a row and returns the file's absolute path for any column, which is
		// how the screen turns the Uri into a readable path; close does nothing, so the screen may
		// close it.
		shadowOf(screen.getContentResolver()).setCursor(picked, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return file.getAbsolutePath(); }
			public void close() { }
		});
		// Delivering RESULT_OK with the Uri as data completes the pick as the gallery would.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** The picture stored at the URL, decoded. */
	static Bitmap picture(String url) throws Exception {
		// Opens the URL directly, so the logo or photo URL the backend stores must be readable
		// from the test; decodeStream returns null for data it cannot decode.
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** The view of the screen that shows this text (a button of an XML onClick handler). */
	static View button(Activity a, int text) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, so
		// get(0) takes the first match in view order; no match throws IndexOutOfBoundsException.
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	static String toast() {
		// Reads the latest toast of the whole test, so a check passes only if the action just
		// taken showed that text; an older toast is still read when the action showed none.
		return ShadowToast.getTextOfLatestToast().toString();
	}

	/**
	 * Dashboard of the latest launch; dashboard, cnicCheck and some tests finish it before
	 * relaunching, and menu and profile clicks start from it.
	 */
	static Activity main;

	/**
	 * Starts the app signed in (the user left the dashboard of a previous start with back); the
	 * dashboard opens the CNIC check, which is returned once it has the status.
	 */
	static Activity cnicCheck() throws Exception {
		if (main != null) {
			main.finish();
		}
		main = AppRun.next(AppRun.launch());
		// After the launcher's first screen comes MainActivity, which for an employer without a
		// verified CNIC must start CnicVerificationActivity without any tap.
		assertEquals(MainActivity.class, main.getClass());
		Activity check = AppRun.next(main);
		assertEquals(CnicVerificationActivity.class, check.getClass());
		// The check screen asks for the CNIC status in the background while Navigator.waitDialog
		// shows, so once it closes the returned screen already shows the result.
		AppRun.waitFor(() -> !Navigator.waitDialog.isShowing());
		return check;
	}

	/** A new employer's CNIC is unchecked: the check opens the CNIC screen, which sends the number. */
	static String enterCnic(String email, String nic) throws Exception {
		String userId = AppRun.employer(email);
		// For an employer who has not sent a CNIC, the check screen starts CNICActivity next.
		Activity cnic = AppRun.next(cnicCheck());
		assertEquals(CNICActivity.class, cnic.getClass());
		// An empty form must be refused with a toast before any digit is typed.
		cnic.findViewById(R.id.btn_next).performClick();
		assertEquals("Please enter valid CNIC", toast());
		// The 13 characters of nic go one per box, into account_item1 to account_item13 found by
		// reflection on R.id; a shorter nic throws StringIndexOutOfBoundsException.
		for (int i = 0; i < 13; i++) {
			SignUpTest.type(cnic, R.id.class.getField("account_item" + (i + 1)).getInt(null), nic.substring(i, i + 1));
		}
		cnic.findViewById(R.id.btn_next).performClick();
		// The screen finishes once the backend accepts the number, so waiting for isFinishing
		// orders the toast check after the reply.
		AppRun.waitFor(cnic::isFinishing);
		assertEquals("Your CNIC has been received.", toast());
		return userId;
	}

	/**
	 * Clicks every row whose adapter item equals name, then the verify button, and waits for the
	 * request's wait dialog to close; a name not listed clicks no row and verify is pressed with
	 * whatever the list had selected.
	 */
	static void choose(Activity check, String name) throws Exception {
		ListView names = check.findViewById(R.id.listview);
		for (int i = 0; i < names.getAdapter().getCount(); i++) {
			if (names.getAdapter().getItem(i).equals(name)) {
				names.performItemClick(null, i, 0);
			}
		}
		button(check, R.string.verify).performClick();
		AppRun.waitFor(() -> !Navigator.waitDialog.isShowing());
	}

	static ListView companies(Activity list) {
		return list.findViewById(R.id.listOfCompanies);
	}

	/**
	 * Builds each row fresh through getView, finds the one whose companyName text equals name and
	 * returns its child with the given id; a name not in the list fails the test with the name as
	 * message.
	 */
	static View companyRow(Activity list, String name, int id) {
		ListView rows = companies(list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (((TextView) row.findViewById(R.id.companyName)).getText().toString().equals(name)) {
				return row.findViewById(id);
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void companyListSwitchesDefaultCompanyAndRefreshesSessionThenOpensDetails() throws Exception {
		// Two companies: the one created with the employer and "Second Co".
		dashboard("companies@account.example", "Second Co");
		Activity list = menu("my_companies");
		assertEquals(ShowCompanyList.class, list.getClass());
		assertEquals(2, companies(list).getAdapter().getCount());
		// Tapping a row's companydefault view makes that company the default; the request
		// refreshes the session, so both profile.getCompany and findSelectedCompany must follow.
		companyRow(list, "Second Co", R.id.companydefault).performClick();
		AppRun.waitFor(() -> !Navigator.waitDialog.isShowing());
		assertEquals("Your default company has been changed.", toast());
		assertEquals("Second Co", Navigator.session.profile.getCompany());
		assertEquals("Second Co", Navigator.findSelectedCompany().getName());
		// A freshly built row shows the "Default" label, so the adapter's data changed, not only
		// the tapped view.
		assertEquals("Default", ((TextView) companyRow(list, "Second Co", R.id.companydefault)).getText().toString());

		// topContainer opens the company's details, whose ab_right_icon is the edit button
		// editCompany uses.
		companyRow(list, "Second Co", R.id.topContainer).performClick();
		Activity details = AppRun.next(list);
		AppRun.waitFor(() -> !Navigator.waitDialog.isShowing());
		assertEquals("Second Co", ((TextView) details.findViewById(R.id.companyName)).getText().toString());
		assertEquals(View.VISIBLE, details.findViewById(R.id.ab_right_icon).getVisibility());
	}

	@Test
	public void companyUpdateSendsThePickedLogoAndKeepsItWhenNoNewPictureIsChosen() throws Exception {
		dashboard("logo@account.example");
		// companyId is read before the edit so the backend's stored logo can be fetched for the
		// same company afterwards.
		String companyId = Navigator.session.companies.get(0).getId();
		Activity update = editCompany();
		pickPicture(update);
		assertTrue(((ImageView) update.findViewById(R.id.photoView)).getDrawable() != null);
		update.findViewById(R.id.update).performClick();
		// With only the picture set, the update must stop at the first required field.
		assertEquals("CEO / head name is required", toast());
		SignUpTest.type(update, R.id.registerCEOName, "Hina Ali");
		SignUpTest.type(update, R.id.registerHeadHrDept, "Omar Aziz");
		SignUpTest.pick(update, R.id.sp_org_your_role, 1);
		SignUpTest.pick(update, R.id.registerIndustry, 1);
		SignUpTest.type(update, R.id.registerProduct, "Software");
		SignUpTest.pick(update, R.id.registerOwnerShipType, 1);
		SignUpTest.type(update, R.id.registerCompanyDesc, "We make apps.");
		SignUpTest.pick(update, R.id.registerOrigion, 1);
		SignUpTest.pick(update, R.id.registerNoOfOffices, 1);
		SignUpTest.type(update, R.id.registerPhone, "0421234567");
		SignUpTest.pick(update, R.id.registerNoOfEmployees, 1);
		// The position comes from Navigator.countryIds, the id list behind the spinner, so id "79"
		// is chosen wherever it sits; the city spinner depends on the country, hence it is picked
		// after.
		SignUpTest.pick(update, R.id.registerCompanyLocationCountry, Navigator.countryIds.indexOf("79"));
		SignUpTest.pick(update, R.id.registerCompanyLocationCitySpinner, 1);
		// The shown city name is kept because the test checks that this name, not a position,
		// reaches Navigator.companyDetails.
		String city = ((Spinner) update.findViewById(R.id.registerCompanyLocationCitySpinner)).getSelectedItem().toString();
		SignUpTest.type(update, R.id.registerCompanyLocationAddress, "12 Mall Road");
		update.findViewById(R.id.update).performClick();
		AppRun.waitFor(update::isFinishing);
		assertEquals("Your company details have been updated.", toast());
		assertEquals(city, Navigator.companyDetails.getLocation());   // the chosen location is sent
		String logo = AppRun.backend().logo(companyId);
		// Width 40 shows the uploaded logo is the picked 40 x 30 bitmap.
		assertEquals(40, picture(logo).getWidth());

		update = editCompany();
		// Reopening reads the saved details back, so the CEO name typed before must be prefilled.
		assertEquals("Hina Ali", ((TextView) update.findViewById(R.id.registerCEOName)).getText().toString());
		// A camera opened and cancelled takes no picture.
		shadowOf(update.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
		button(update, R.string.upload_photo).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRun.waitFor(() -> true);
		// RESULT_CANCELED with no data gives no picture; updating then must leave the stored logo
		// URL unchanged.
		shadowOf(update).receiveResult(shadowOf(update).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		update.findViewById(R.id.update).performClick();
		AppRun.waitFor(update::isFinishing);
		assertEquals(logo, AppRun.backend().logo(companyId));
	}

	@Test
	public void profileUpdateSendsFieldsAndPickedPhotoToTheEmployersProfile() throws Exception {
		dashboard("profile@account.example");
		// profile_edit on the dashboard opens ShowUpdateProfile directly, not through the side
		// menu.
		main.findViewById(R.id.profile_edit).performClick();
		Activity edit = AppRun.next(main);
		assertEquals(ShowUpdateProfile.class, edit.getClass());
		assertEquals("profile", ((TextView) edit.findViewById(R.id.registerFirstName)).getText().toString());
		edit.findViewById(R.id.update).performClick();
		assertEquals("Last name is required", toast());
		SignUpTest.type(edit, R.id.registerLastName, "Shah");
		// The default country's position is looked up in countryIds; its cities and mobile codes
		// fill the next two spinners.
		SignUpTest.pick(edit, R.id.registerCountry, Navigator.countryIds.indexOf(Navigator.defaultCountryId));
		SignUpTest.pick(edit, R.id.registerCitySpinner, 1);
		SignUpTest.pick(edit, R.id.registerMobileCodeNo, 1);
		SignUpTest.type(edit, R.id.registerMobile, "123");
		edit.findViewById(R.id.update).performClick();
		// Three digits are refused; the seven typed next meet the minimum the message names.
		assertEquals("The mobile number must be at least 7 digits", toast());
		SignUpTest.type(edit, R.id.registerMobile, "1234567");
		pickPicture(edit);
		assertTrue(((ImageView) edit.findViewById(R.id.profileImageView)).getDrawable() != null);
		edit.findViewById(R.id.update).performClick();
		AppRun.waitFor(edit::isFinishing);
		assertEquals("Your profile has been updated.", toast());
		// The screen reports RESULT_OK to the activity that started it.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		main.finish();
		// A fresh launch reloads the session from the backend, so the last name and picture
		// checked next are what the server stored.
		main = AppRun.next(AppRun.launch());
		assertEquals("Shah", Navigator.session.profile.getLastName());
		assertEquals(40, picture(Navigator.session.profile.getPictureUrl()).getWidth());
	}

	@Test
	public void changePasswordChecksFieldsThenServerAndCloses() throws Exception {
		dashboard("password@account.example");
		Activity change = menu("change_password");
		assertEquals(ResetPasswordActivity.class, change.getClass());
		SignUpTest.type(change, R.id.edt_existing_password, "abc");
		// forgotPwd is this screen's submit button. Local checks run in order: the existing
		// password's length (abc has 3 characters), then the confirmation against the new
		// password, all before any request.
		change.findViewById(R.id.forgotPwd).performClick();
		assertEquals("The existing password must be 6 to 30 characters", toast());
		SignUpTest.type(change, R.id.edt_existing_password, "wrong12");
		SignUpTest.type(change, R.id.edt_new_password, "newpass1");
		SignUpTest.type(change, R.id.edt_confirm_new_password, "newpass2");
		change.findViewById(R.id.forgotPwd).performClick();
		assertEquals("The confirm password must be 6 to 30 characters and match the new password", toast());
		SignUpTest.type(change, R.id.edt_confirm_new_password, "newpass1");
		change.findViewById(R.id.forgotPwd).performClick();
		AppRun.waitFor(() -> !Navigator.waitDialog.isShowing());
		// The local checks pass, and the server rejects wrong12; secret12 is the password
		// AppRun.employer gave the account.
		assertEquals("Your current password is incorrect.", toast());
		SignUpTest.type(change, R.id.edt_existing_password, "secret12");
		change.findViewById(R.id.forgotPwd).performClick();
		AppRun.waitFor(change::isFinishing);
		assertEquals("Your password has been changed.", toast());
	}

	@Test
	public void contactUsNeedsTypeAndMessageThenReachesThePortal() throws Exception {
		dashboard("contact@account.example");
		Activity contact = menu("help_feedback");
		assertEquals(ShowFeedback.class, contact.getClass());
		contact.findViewById(R.id.email_sendEmail).performClick();
		// Sending needs a type first and a message second, and each missing one has its own toast.
		assertEquals("Please select a feedback type", toast());
		SignUpTest.pick(contact, R.id.feedback_type, 1);
		contact.findViewById(R.id.email_sendEmail).performClick();
		assertEquals("Please enter your message", toast());
		SignUpTest.type(contact, R.id.email_message, "Please call me about featured jobs.");
		contact.findViewById(R.id.email_sendEmail).performClick();
		AppRun.waitFor(contact::isFinishing);
		assertEquals("Thank you. We will get back to you soon.", toast());
		// The newest message is read as the last of the inbox; its sender is the signed-in email
		// and its type the label at the picked position.
		JSONObject message = AppRun.backend().inbox().get(AppRun.backend().inbox().size() - 1);
		assertEquals("contact@account.example", message.getString("from"));
		assertEquals(Navigator.feedbackTypeLabels.get(1), message.getString("type"));
	}

	@Test
	public void verifyAccountShowsTheTransferInstructionsAfterTheBankIsSaved() throws Exception {
		dashboard("verify@account.example");
		Activity bank = menu("bank_details");
		Spinner banks = bank.findViewById(R.id.spinnerBanks);
		// The bank list arrives from a background request; picking before the adapter exists would
		// select nothing.
		AppRun.waitFor(() -> banks.getAdapter() != null);
		SignUpTest.pick(bank, R.id.spinnerBanks, 2);
		assertEquals("Standard Chartered", banks.getSelectedItem());
		// Choosing position 2, "Standard Chartered", shows verifyLayout.
		assertEquals(View.VISIBLE, bank.findViewById(R.id.verifyLayout).getVisibility());
		SignUpTest.type(bank, R.id.account_item, "verify payroll");
		bank.findViewById(R.id.verifyLayoutButton).performClick();
		Activity verify = AppRun.next(bank);
		assertEquals(VerifyAccountActivity.class, verify.getClass());
		// The verify screen shows the bank name and account number the transfer goes to, which
		// differ from the bank picked above.
		assertEquals("Meezan Bank", ((TextView) verify.findViewById(R.id.bankName)).getText().toString());
		assertEquals("0101-2345678-01", ((TextView) verify.findViewById(R.id.accountNumberTV)).getText().toString());
		assertTrue(((TextView) verify.findViewById(R.id.accountTranserLimitInst)).getText().toString().startsWith("We will send"));
		assertTrue(((TextView) verify.findViewById(R.id.smsTV)).getText().toString().startsWith("Or send VERIFY"));
		// doneLayout only closes the screen.
		verify.findViewById(R.id.doneLayout).performClick();
		assertTrue(verify.isFinishing());
	}

	/** My companies, the default company's details, then its edit button. */
	static Activity editCompany() throws Exception {
		Activity list = menu("my_companies");
		// The default company is the profile's company, so its row is the one opened.
		companyRow(list, Navigator.session.profile.getCompany(), R.id.topContainer).performClick();
		Activity details = AppRun.next(list);
		AppRun.waitFor(() -> !Navigator.waitDialog.isShowing());
		details.findViewById(R.id.ab_right_icon).performClick();
		return AppRun.next(details);
	}

	@Test
	public void cnicEnteredThenRegisteredNameChosenVerifiesTheAccount() throws Exception {
		// enterCnic sends the number; the next cnicCheck lists three names, and choosing "Ali
		// Raza" verifies the account.
		enterCnic("cnic@account.example", "3520212345671");
		Activity check = cnicCheck();
		assertEquals(3, ((ListView) check.findViewById(R.id.listview)).getAdapter().getCount());
		choose(check, "Ali Raza");
		assertEquals("Your CNIC has been verified.", toast());
		assertTrue(check.isFinishing());
		// The status is stored in Navigator.customerPrefs under cnicVerificationStatus; the empty
		// default makes a missing key fail the check.
		assertEquals("verified", Navigator.customerPrefs.getString("cnicVerificationStatus", ""));
	}

	@Test
	public void cnicCheckButtonsAndItsWrongNameAndPendingRoutes() throws Exception {
		// For this number "Ali Raza" is not the name that verifies, so choosing it sends the user
		// back to CNICActivity.
		enterCnic("wrongname@account.example", "4210198765432");
		Activity check = cnicCheck();
		// Contact support starts a dial intent, and later finishes the check, so a fresh cnicCheck
		// is needed before choosing a name.
		button(check, R.string.contact_support).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(check).getNextStartedActivity().getAction());
		button(check, R.string.later).performClick();
		assertTrue(check.isFinishing());
		check = cnicCheck();
		choose(check, "Ali Raza");
		assertEquals(CNICActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

		// A third employer whose number is sent and pending; posting a job gives the dashboard's
		// job list a row to tap.
		String userId = enterCnic("pending@account.example", "1111122222333");
		AppRun.backend().postJob(userId, new JSONObject().put("jobTitle", "Cook"));
		main.finish();
		main = AppRun.next(AppRun.launch());
		((ListView) main.findViewById(R.id.listOfJobs)).performItemClick(null, 0, 0);
		check = AppRun.next(main);
		assertEquals(CnicVerificationActivity.class, check.getClass());
		AppRun.waitFor(() -> !Navigator.waitDialog.isShowing());
		assertEquals(View.VISIBLE, check.findViewById(R.id.overlay).getVisibility());
		button(check, R.string.dash_board_heading).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
	}
}
