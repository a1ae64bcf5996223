package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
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

	/** Spinners tell their listener of a changed selection at the next layout, as Android does. */
	@BeforeClass
	public static void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void shadowSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void pick(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void signUpFromOptionsToDashboard() throws Exception {
		Activity options = AppRun.next(AppRun.launch());
		options.findViewById(R.id.btn_dialog_sign_up).performClick();
		Activity account = AppRun.next(options);
		assertEquals(AccountInfoActivity.class, account.getClass());
		pick(account, R.id.sp_user_type, 1);
		type(account, R.id.edt_email, "new.employer@signup.example");
		account.findViewById(R.id.btn_next).performClick();
		Dialog check = ShadowDialog.getLatestDialog();
		check.findViewById(R.id.customDialog_ok_imgview).performClick();
		AppRun.waitFor(() -> account.findViewById(R.id.layout_password).getVisibility() == View.VISIBLE);
		type(account, R.id.edt_password, "first1");
		account.findViewById(R.id.btn_next).performClick();
		type(account, R.id.edt_password, "secret12");
		type(account, R.id.edt_first_name, "Nadia");
		type(account, R.id.edt_last_name, "Aslam");
		pick(account, R.id.sp_mobile_code, 1);
		type(account, R.id.edt_mobile_no, "1234567");
		account.findViewById(R.id.btn_next).performClick();
		Activity cnic = AppRun.next(account);
		assertEquals(CNICActivity.class, cnic.getClass());
		int[] boxes = { R.id.account_item1, R.id.account_item2, R.id.account_item3, R.id.account_item4, R.id.account_item5,
				R.id.account_item6, R.id.account_item7, R.id.account_item8, R.id.account_item9, R.id.account_item10,
				R.id.account_item11, R.id.account_item12, R.id.account_item13 };
		String nic = "3520212345671";
		for (int i = 0; i < 13; i++) {
			type(cnic, boxes[i], nic.substring(i, i + 1));
		}
		cnic.findViewById(R.id.btn_next).performClick();
		Activity org = AppRun.next(cnic);
		assertEquals(OrganizationInfoActivity.class, org.getClass());
		type(org, R.id.edt_org_name, "Aslam & Sons");
		pick(org, R.id.sp_org_industry, 1);
		pick(org, R.id.sp_no_employer, 1);
		pick(org, R.id.sp_org_city, 2);
		AppRun.waitFor(() -> org.findViewById(R.id.sp_org_salesCityAreas).getVisibility() == View.VISIBLE);
		pick(org, R.id.sp_org_salesCityAreas, 1);
		pick(org, R.id.sp_org_your_role, 1);
		String draft = org.getSharedPreferences("MeltatecEmployeePrefs", 0).getString("personalInfo", "");
		assertEquals("secret12", new JSONObject(draft).getString("password"));
		org.findViewById(R.id.btn_next).performClick();
		Activity done = AppRun.next(org);
		assertEquals(JobPostActivity.class, done.getClass());
		assertEquals("Your first job is featured free.", ((TextView) done.findViewById(R.id.offer)).getText().toString());
		assertEquals("valid", Navigator.customerPrefs.getString("cnicVerificationStatus", ""));
		assertTrue(AppRun.backend().hasSession(Navigator.session.getUserId()));
		done.findViewById(R.id.btn_post_job).performClick();
		Activity main = AppRun.next(done);
		assertEquals(MainActivity.class, main.getClass());
		assertEquals("Aslam & Sons", Navigator.session.profile.getCompany());
	}
}
