package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pk.meltatec.employer.registeration.CNICActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AccountTest {

	/** The view of the screen that shows this text (a button of an XML onClick handler). */
	static View button(Activity a, int text) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast().toString();
	}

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
		assertEquals(MainActivity.class, main.getClass());
		Activity check = AppRun.next(main);
		assertEquals(CnicVerificationActivity.class, check.getClass());
		AppRun.waitFor(() -> !Navigator.waitDialog.isShowing());
		return check;
	}

	/** A new employer's CNIC is unchecked: the check opens the CNIC screen, which sends the number. */
	static String enterCnic(String email, String nic) throws Exception {
		String userId = AppRun.employer(email);
		Activity cnic = AppRun.next(cnicCheck());
		assertEquals(CNICActivity.class, cnic.getClass());
		cnic.findViewById(R.id.btn_next).performClick();
		assertEquals("Please enter valid CNIC", toast());
		for (int i = 0; i < 13; i++) {
			SignUpTest.type(cnic, R.id.class.getField("account_item" + (i + 1)).getInt(null), nic.substring(i, i + 1));
		}
		cnic.findViewById(R.id.btn_next).performClick();
		AppRun.waitFor(cnic::isFinishing);
		assertEquals("Your CNIC has been received.", toast());
		return userId;
	}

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

	@Test
	public void cnicEnteredThenRegisteredNameChosenVerifiesTheAccount() throws Exception {
		enterCnic("cnic@account.example", "3520212345671");
		Activity check = cnicCheck();
		assertEquals(3, ((ListView) check.findViewById(R.id.listview)).getAdapter().getCount());
		choose(check, "Ali Raza");
		assertEquals("Your CNIC has been verified.", toast());
		assertTrue(check.isFinishing());
		assertEquals("verified", Navigator.customerPrefs.getString("cnicVerificationStatus", ""));
	}

	@Test
	public void cnicCheckButtonsAndItsWrongNameAndPendingRoutes() throws Exception {
		enterCnic("wrongname@account.example", "4210198765432");
		Activity check = cnicCheck();
		button(check, R.string.contact_support).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(check).getNextStartedActivity().getAction());
		button(check, R.string.later).performClick();
		assertTrue(check.isFinishing());
		check = cnicCheck();
		choose(check, "Ali Raza");
		assertEquals(CNICActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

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
