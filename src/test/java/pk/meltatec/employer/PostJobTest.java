/*
 * Runs the five-step job posting form and the job list screens against the backend on the main
 * looper, whose clock the helpers move forward by hand. open waits for a start of the wanted type,
 * pauses the current screen and starts the next one. go adds half a second of delayed work, and
 * next taps a step's Next button and returns its toast. The draft travels between steps in the
 * default shared preferences under post_job_current, so draftAt can store one and start a later
 * step directly. Tests check what the backend stored, the session's job list, toasts and dialogs,
 * and settle waits out any request still in flight after each test.
 */
package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pk.meltatec.employer.socialnetworking.LinkedInAuthDialog;

/** Posting, editing, listing, upgrading and sharing jobs, run from the dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PostJobTest {

	/** Lets a request the last screen started finish, so it lands in no later test. */
	@After
	public void settle() throws Exception {
		// Navigator.currentTask is the last AsyncTask a screen started; null or FINISHED means
		// nothing is left running.
		AppRun.waitFor(() -> Navigator.currentTask == null || Navigator.currentTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
	}

	static void idle(long ms) {
		// idleFor moves the main looper's clock forward and runs every posted or delayed message
		// that falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits for the screen to open one of the given type, pauses it as Android does, and starts that one. */
	static Activity open(Activity from, Class<?> type) throws Exception {
		// A one-slot array lets the lambda keep the intent it polled; any other start met on the
		// way is dropped from the queue.
		Intent[] started = new Intent[1];
		AppRun.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
				&& started[0].getComponent() != null && started[0].getComponent().getClassName().equals(type.getName()));
		// Pausing the old screen lets its onPause save the draft before the next step reads it.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
		return AppRun.start(started[0]);
	}

	/** open, then lets half a second of the screen's delayed work run. */
	static Activity go(Activity from, Class<?> type) throws Exception {
		Activity next = open(from, type);
		idle(500);
		return next;
	}

	/** Taps a step's Next and returns the toast it shows, or null. */
	static String next(Activity step) {
		// The reset keeps an earlier toast from being read as this one, so a null result means the
		// step raised no toast and moved on.
		ShadowToast.reset();
		step.findViewById(R.id.NextStepBtn).performClick();
		// Validation and the move to the next step run as posted work, so the clock must advance
		// before the toast is read.
		idle(400);
		return ShadowToast.getTextOfLatestToast();
	}

	static void pick(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		// Spinner selection listeners run from the looper, so time is advanced before the field
		// counts as chosen.
		idle(400);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int chips(Activity step3) {
		// Each skill chip is one child of the skills container, so the child count is the number
		// of skills chosen.
		return ((LinearLayout) step3.findViewById(R.id.specific_skills_container)).getChildCount();
	}

	/** The wizard's body for a job the backend holds before the test. */
	static JSONObject form(String title) throws Exception {
		// Values use the formats the wizard reads back: skills as comma-separated ids, tasks as a
		// JSON array in a string, salaries as plain numbers and an empty maxExp.
		return new JSONObject().put("jobTitle", title).put("jobDesc", "Build things.").put("country", "79").put("city", "1")
				.put("career_level", "1").put("totPositions", "2").put("gender", "1").put("degreeLevel", "2").put("minExp", "2")
				.put("maxExp", "").put("salaryRangeFrom", "100000").put("salaryRangeTo", "200000")
				.put("specificTasks", "[\"Write apps\"]").put("skillEssential", "10_rz,19_rz").put("skillNiceToHave", "2_rz")
				.put("rejectFilter", "0,0,0,0,0").put("lat", "24.86").put("long", "67.01");
	}

	/** A draft as step four leaves it, for the screens a test opens directly. */
	static Activity draftAt(Activity from, Class<?> step, JSONObject draft) throws Exception {
		// Adds the fields step four writes: an empty jobID for a new job, lon copied from long,
		// and specialSkills, where the essential skills end in __must.
		draft.put("jobID", "").put("totPositions", "2").put("restrict_city", "N").put("restrict_gender", "N")
				.put("hideTemplate", "N").put("lon", draft.optString("long")).put("specialSkills", "10_rz__must,19_rz__must,2_rz");
		// commit writes synchronously, so the draft is stored before the started screen reads it.
		PreferenceManager.getDefaultSharedPreferences(from).edit().putString("post_job_current", draft.toString()).commit();
		Activity screen = AppRun.start(new Intent(from, step));
		idle(500);
		return screen;
	}

	@Test
	public void postJobFromDashboardThroughFiveSteps() throws Exception {
		Activity main = AppRun.signedIn("post@jobs.example");
		main.findViewById(R.id.post_a_jobs).performClick();
		Activity p1 = go(main, PostJobStepOneActivity.class);
		// Step one reports the first missing field in a fixed order: title, career level,
		// positions, city and then gender.
		assertEquals("Job title is required", next(p1));
		AutoCompleteTextView title = p1.findViewById(R.id.tv_jobtitle);
		title.setText("Andr");
		// Typing a prefix fills the title suggestions from the backend, with Android Developer
		// first for this prefix.
		assertEquals("Android Developer", title.getAdapter().getItem(0));
		title.setText("Android Developer");
		assertEquals("Career level is required", next(p1));
		pick(p1, R.id.careerLevelSpinner, 1);
		assertEquals("Please select the number of positions", next(p1));
		pick(p1, R.id.postionsSpinner, 3);
		assertEquals("City is required", next(p1));
		pick(p1, R.id.JobCitySpinner, 2);
		assertEquals("Gender is required", next(p1));
		pick(p1, R.id.spGender, 1);
		// A null toast means every field passed and the next step is started.
		assertNull(next(p1));

		Activity p2 = go(p1, PostJobStepTwoActivity.class);
		assertEquals("Degree level is required", next(p2));
		pick(p2, R.id.degreeRangeSpinner, 2);
		assertEquals("Experience is required", next(p2));
		pick(p2, R.id.minExperienceRangeSpinner, 2);
		assertEquals("Salary range is required", next(p2));
		// Choosing position 1 on both spinners gives equal bounds, which is refused because the
		// minimum must be below the maximum.
		pick(p2, R.id.minSalaryRange, 1);   // the lowest range
		pick(p2, R.id.maxSalaryRange, 1);
		assertEquals("The minimum salary must be less than the maximum salary", next(p2));
		// Position 4 for the maximum lies above the minimum, so the step passes.
		pick(p2, R.id.maxSalaryRange, 4);
		assertNull(next(p2));

		// The description comes from a template; its skills come with it.
		Activity p3 = go(p2, PostJobStepThreeActivity.class);
		// The description is checked first on step three.
		assertEquals("Job description is required", next(p3));
		p3.findViewById(R.id.use_template).performClick();
		Activity templates = go(p3, JobDescriptionActivity.class);
		AppRun.waitFor(() -> ((androidx.viewpager.widget.ViewPager) templates.findViewById(R.id.view_pager)).getAdapter().getCount() > 0);
		idle(100);
		// Select finishes the template screen with its choice stored in the draft; the test then
		// delivers the result to step three itself.
		templates.findViewById(R.id.select).performClick();
		AppRun.waitFor(templates::isFinishing);
		shadowOf(p3).receiveResult(new Intent(p3, JobDescriptionActivity.class), Activity.RESULT_CANCELED, null);
		// The chosen template fills the description and brings three skill chips.
		assertTrue(text(p3, R.id.description).startsWith("Build Android apps"));
		assertEquals(3, chips(p3));
		assertEquals("Specific tasks is required", next(p3));
		((EditText) p3.findViewById(R.id.specific_task_container).findViewById(R.id.specific_task)).setText("Write apps");
		((LinearLayout) p3.findViewById(R.id.specific_skills_container)).getChildAt(0).findViewById(R.id.filterCross).performClick();
		assertEquals("Please add at least 3 skills", next(p3));
		AutoCompleteTextView skill = p3.findViewById(R.id.specific_skills);
		skill.setText("ex");
		assertEquals("Excel", skill.getAdapter().getItem(0));
		// Calling the item listener at position 0 picks the first suggestion, Excel, as a tap on
		// the dropdown would, bringing the chips back to three.
		skill.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals(3, chips(p3));
		assertNull(next(p3));

		// The map stand-in centres on the device's position.
		shadowOf(p3.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity p4 = go(p3, PostJobStepFourActivity.class);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(24.86);
		here.setLongitude(67.01);
		shadowOf((LocationManager) p4.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		idle(1000);
		assertNull(next(p4));

		Activity p5 = go(p4, PostJobStepFiveActivity.class);
		assertEquals("Android Developer", text(p5, R.id.jobTitle));
		p5.findViewById(R.id.post_this_job_1).performClick();
		Activity share = go(p5, ShareJobPostActivity.class);
		// Posting shows the success toast and moves on to the share screen.
		assertEquals("Your job has been posted.", ShadowToast.getTextOfLatestToast());
		// The session's first job carries the new job's id in getTitle, which is what the backend
		// lookup takes.
		String jid = Navigator.session.jobs.get(0).getTitle();
		JSONObject posted = AppRun.backend().job(jid);
		assertEquals("Android Developer", posted.getString("jobTitle"));
		assertEquals("24.86", posted.getString("lat"));
		assertEquals("8_rz,19_rz,2_rz", posted.getString("skillEssential"));
		// The lowest salary range chosen on step two is stored as 0.
		assertEquals("0", posted.getString("salaryRangeFrom"));

		share.findViewById(R.id.not_right_now).performClick();
		Activity home = go(share, MainActivity.class);
		// The dashboard offers to upgrade the new Basic job.
		assertEquals(jid, open(home, ShowUpgradeJob.class).getIntent().getStringExtra("jid"));
		// The dashboard's job list shows the new job as well.
		ListView dashboardJobs = home.findViewById(R.id.listOfJobs);
		View row = dashboardJobs.getAdapter().getView(0, null, dashboardJobs);
		assertEquals("Android Developer", ((TextView) row.findViewById(R.id.jobHeading)).getText().toString());
		home.findViewById(R.id.myJobs).performClick();
		Activity myJobs = go(home, ShowJobs.class);
		ListView list = myJobs.findViewById(R.id.listOfJobs);
		// My Jobs lists the new job first, by the same id.
		assertEquals(jid, ((RegistrationFormData) list.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void unfinishedDraftIsOfferedAgain() throws Exception {
		Activity main = AppRun.signedIn("draft@jobs.example");
		main.findViewById(R.id.post_a_jobs).performClick();
		Activity p1 = go(main, PostJobStepOneActivity.class);
		((EditText) p1.findViewById(R.id.tv_jobtitle)).setText("Accountant");
		// Back asks whether to discard the draft; its cancel button closes step one and keeps the
		// draft.
		p1.onBackPressed();
		Dialog discard = ShadowDialog.getLatestDialog();
		discard.findViewById(R.id.customDialog_cancel).performClick();
		assertTrue(p1.isFinishing());

		main.findViewById(R.id.post_a_jobs).performClick();
		Activity again = go(main, PostJobStepOneActivity.class);
		// Opening step one again finds the saved draft and offers to resume it, and OK fills the
		// title back in.
		Dialog resume = ShadowDialog.getLatestDialog();
		assertEquals(again.getString(R.string.draft_msg_post_job), ((TextView) resume.findViewById(R.id.customDialog_msgText)).getText().toString());
		resume.findViewById(R.id.customDialog_okBtn).performClick();
		assertEquals("Accountant", text(again, R.id.tv_jobtitle));
	}

	@Test
	public void editsAfterTheDiscardPromptIsDismissedAreSavedOnPause() throws Exception {
		Activity main = AppRun.signedIn("keepdraft@jobs.example");
		main.findViewById(R.id.post_a_jobs).performClick();
		Activity p1 = go(main, PostJobStepOneActivity.class);
		((EditText) p1.findViewById(R.id.tv_jobtitle)).setText("Accountant");
		p1.onBackPressed();
		// Cancelling the dialog without pressing either button leaves step one open and editable.
		ShadowDialog.getLatestDialog().cancel();
		idle(100);
		((EditText) p1.findViewById(R.id.tv_jobtitle)).setText("Chief Accountant");
		// Pausing writes the current fields into the draft, so the later title replaces the
		// earlier one.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(p1);
		JSONObject draft = new JSONObject(PreferenceManager.getDefaultSharedPreferences(p1).getString("post_job_current", "{}"));
		assertEquals("Chief Accountant", draft.getString("jobTitle"));
	}

	@Test
	public void reviewReopensAStepAndShowsItsChange() throws Exception {
		Activity main = AppRun.signedIn("review@jobs.example");
		Activity p5 = draftAt(main, PostJobStepFiveActivity.class, form("Driver"));
		assertEquals("Driver", text(p5, R.id.jobTitle));
		// Tapping the basic section of the review reopens step one on the same draft.
		p5.findViewById(R.id.job_basic).performClick();
		Activity p1 = go(p5, PostJobStepOneActivity.class);
		((EditText) p1.findViewById(R.id.tv_jobtitle)).setText("Delivery Driver");
		// Reached from the review, Next finishes step one instead of opening step two.
		assertNull(next(p1));
		assertTrue(p1.isFinishing());
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(p1);
		// Step one's pause saves the draft first; the result then sent to step five makes it read
		// the draft again and show the new title.
		shadowOf(p5).receiveResult(new Intent(p5, PostJobStepOneActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals("Delivery Driver", text(p5, R.id.jobTitle));
	}

	@Test
	public void reviewDropsATaskRemovedInTheDescriptionStep() throws Exception {
		Activity main = AppRun.signedIn("tasks@jobs.example");
		Activity p5 = draftAt(main, PostJobStepFiveActivity.class, form("Driver").put("specificTasks", "[\"Drive\",\"Load\"]"));
		LinearLayout tasks = p5.findViewById(R.id.specific_task_container);
		assertEquals(2, tasks.getChildCount());
		p5.findViewById(R.id.job_description).performClick();
		Activity p3 = go(p5, PostJobStepThreeActivity.class);
		LinearLayout rows = p3.findViewById(R.id.specific_task_container);
		((EditText) rows.getChildAt(1).findViewById(R.id.specific_task)).setText("");   // "Load"
		assertNull(next(p3));
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(p3);
		shadowOf(p5).receiveResult(new Intent(p5, PostJobStepThreeActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals(1, tasks.getChildCount());
	}

	@Test
	public void skillsStopAtTwentyAndIgnoreRepeats() throws Exception {
		Activity main = AppRun.signedIn("skills@jobs.example");
		Activity p3 = draftAt(main, PostJobStepThreeActivity.class, form("Teacher"));
		AutoCompleteTextView skill = p3.findViewById(R.id.specific_skills);
		// The last entry differs from the first only in case and adds no chip, leaving four with
		// the draft's skills.
		for (String typed : new String[] {"Python", "java", "python"}) {
			skill.setText(typed);
			skill.onEditorAction(EditorInfo.IME_ACTION_DONE);
		}
		assertEquals(4, chips(p3));
		// Seventeen more entries, Skill 5 to Skill 21, go past the cap, so the chips stop at 20
		// and the max_skill toast is shown.
		for (int i = 5; i <= 21; i++) {
			skill.setText("Skill " + i);
			skill.onEditorAction(EditorInfo.IME_ACTION_DONE);
		}
		assertEquals(20, chips(p3));
		assertEquals(p3.getString(R.string.max_skill), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedPostShowsTheServerMessageAndStays() throws Exception {
		Activity main = AppRun.signedIn("refused@jobs.example");
		// Step five posts the stored draft as it is; with an empty description the backend refuses
		// and its message becomes the toast.
		Activity p5 = draftAt(main, PostJobStepFiveActivity.class, form("Nurse").put("jobDesc", ""));
		p5.findViewById(R.id.post_this_job_1).performClick();
		AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Please enter the job title and description.", ShadowToast.getTextOfLatestToast());
		assertFalse(p5.isFinishing());
		// The screen stays open and the session gets no job.
		assertTrue(Navigator.session.jobs.isEmpty());
	}

	@Test
	public void editedJobIsPostedBackUnderItsId() throws Exception {
		String id = AppRun.employer("edit@jobs.example");
		// A nice-to-have list that mixes an id with a typed skill checks that typed skills are
		// sent back unchanged.
		String jid = AppRun.backend().postJob(id, form("Android Developer").put("skillNiceToHave", "2_rz,Kotlin"));
		Activity main = AppRun.next(AppRun.launch());
		main.findViewById(R.id.myJobs).performClick();
		Activity jobs = go(main, ShowJobs.class);
		ListView list = jobs.findViewById(R.id.listOfJobs);
		// The row's edit button loads the job and then starts step one with it.
		list.getAdapter().getView(0, null, list).findViewById(R.id.jobEdit).performClick();
		// The job's details are in before the form is first laid out (no race with the layout pass).
		Intent[] edit = new Intent[1];
		AppRun.waitFor(() -> (edit[0] = shadowOf(jobs).getNextStartedActivity()) != null
				&& edit[0].getComponent().getClassName().equals(PostJobStepOneActivity.class.getName()));
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(jobs);
		org.robolectric.android.controller.ActivityController<PostJobStepOneActivity> form =
				org.robolectric.Robolectric.buildActivity(PostJobStepOneActivity.class, edit[0]).create().start().postCreate(null).resume();
		Activity p1 = form.get();
		AppRun.waitFor(() -> text(p1, R.id.tv_jobtitle).equals("Android Developer"));
		form.visible();
		idle(1000);
		((EditText) p1.findViewById(R.id.tv_jobtitle)).setText("Senior Android Developer");
		assertNull(next(p1));
		Activity p2 = go(p1, PostJobStepTwoActivity.class);
		assertNull(next(p2));
		Activity p3 = go(p2, PostJobStepThreeActivity.class);
		// Four chips: the three id skills and the typed Kotlin.
		assertEquals(4, chips(p3));   // with the typed skill
		assertNull(next(p3));
		Activity p4 = go(p3, PostJobStepFourActivity.class);
		assertNull(next(p4));
		Activity p5 = go(p4, PostJobStepFiveActivity.class);
		// For an existing job, the post button shows the update label.
		assertEquals(p5.getString(R.string.update), text(p5, R.id.post_this_job_1));
		p5.findViewById(R.id.post_this_job_1).performClick();
		Activity home = go(p5, MainActivity.class);
		assertEquals(jid, open(home, ShowUpgradeJob.class).getIntent().getStringExtra("jid"));
		assertEquals("Senior Android Developer", AppRun.backend().job(jid).getString("jobTitle"));
		// The unchanged skill lists go back to the backend exactly as they were stored.
		assertEquals("10_rz,19_rz", AppRun.backend().job(jid).getString("skillEssential"));
		assertEquals("2_rz,Kotlin", AppRun.backend().job(jid).getString("skillNiceToHave"));
		assertEquals(jid, Navigator.session.jobs.get(0).getTitle());
		// The edited job stays first in the session, with the new title in getEmail.
		assertEquals("Senior Android Developer", Navigator.session.jobs.get(0).getEmail());
	}

	@Test
	public void myJobsPagesDeactivatesAndCopies() throws Exception {
		String id = AppRun.employer("myjobs@jobs.example");
		for (int i = 1; i <= 12; i++) {
			// Twelve jobs are posted, more than the first page holds.
			AppRun.backend().postJob(id, form("Job " + i));
		}
		Activity main = AppRun.next(AppRun.launch());
		main.findViewById(R.id.myJobs).performClick();
		Activity jobs = go(main, ShowJobs.class);
		ListView list = jobs.findViewById(R.id.listOfJobs);
		// The first page holds 10 jobs.
		assertEquals(10, list.getAdapter().getCount());
		// A scroll reaching the end of the list (first row 5, 5 visible, 10 total) followed by the
		// idle scroll state 0 asks for the next page, which brings the total to 12.
		shadowOf(list).getOnScrollListener().onScroll(list, 5, 5, 10);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		AppRun.waitFor(() -> list.getAdapter().getCount() == 12);
		// Jobs are listed newest first, so Job 1 is last, at index 11.
		assertEquals("Job 1", ((RegistrationFormData) list.getAdapter().getItem(11)).getEmail());

		// Row 0 is the newest job, and confirming its status change deactivates it with a toast.
		list.getAdapter().getView(0, null, list).findViewById(R.id.jobStatus).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.customDialog_okBtn).performClick();
		AppRun.waitFor(() -> "N".equals(Navigator.session.jobs.get(0).getStatus()));
		assertEquals("The job has been deactivated.", ShadowToast.getTextOfLatestToast());

		// Row 1 is Job 11; its copy dialog fills in the title with a Copy of prefix.
		list.getAdapter().getView(1, null, list).findViewById(R.id.img_menuIcon).performClick();
		Dialog copy = ShadowDialog.getLatestDialog();
		assertEquals("Copy of Job 11", ((EditText) copy.findViewById(R.id.edt_job_title)).getText().toString());
		copy.findViewById(R.id.customDialog_okBtn).performClick();
		// The copy adds a 13th row and becomes the session's first job.
		AppRun.waitFor(() -> list.getAdapter().getCount() == 13);
		String copyId = Navigator.session.jobs.get(0).getTitle();
		assertEquals("Copy of Job 11", AppRun.backend().job(copyId).getString("jobTitle"));
	}

	@Test
	public void myJobsRetryReplacesTheFirstPage() throws Exception {
		String id = AppRun.employer("retry@jobs.example");
		for (int i = 1; i <= 12; i++) {
			AppRun.backend().postJob(id, form("Job " + i));
		}
		Activity main = AppRun.next(AppRun.launch());
		main.findViewById(R.id.myJobs).performClick();
		ShowJobs jobs = (ShowJobs) go(main, ShowJobs.class);
		ListView list = jobs.findViewById(R.id.listOfJobs);
		ConnectivityManager network = (ConnectivityManager) jobs.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network, the next-page request is not sent and the empty view shows the
		// network message.
		shadowOf(network).setActiveNetworkInfo(null);
		shadowOf(list).getOnScrollListener().onScroll(list, 5, 5, 10);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		idle(100);
		assertEquals(jobs.getString(R.string.network_not_available), text(jobs, R.id.tv_noDataFound_description));
		shadowOf(network).setActiveNetworkInfo(online);
		// onConnectivityChanged(true) tells the screen it is online again, so its retry button can
		// reload.
		jobs.onConnectivityChanged(true);
		idle(100);
		jobs.findViewById(R.id.btn_noDataFound_action).performClick();
		// apiName jobs with exactly 10 rows shows that the retry fetched the first page again and
		// replaced the list, rather than appending page two.
		AppRun.waitFor(() -> Navigator.apiResponse.apiName.equals("jobs") && list.getAdapter().getCount() == 10);
		assertEquals("Job 12", ((RegistrationFormData) list.getAdapter().getItem(0)).getEmail());
	}

	@Test
	public void jobDetailsShowTheJob() throws Exception {
		String id = AppRun.employer("details@jobs.example");
		AppRun.backend().postJob(id, form("Accountant"));
		Activity main = AppRun.next(AppRun.launch());
		main.findViewById(R.id.myJobs).performClick();
		Activity jobs = go(main, ShowJobs.class);
		ListView list = jobs.findViewById(R.id.listOfJobs);
		list.getAdapter().getView(0, null, list).findViewById(R.id.jobView).performClick();
		Activity details = go(jobs, ShowJobDetails.class);
		AppRun.waitFor(() -> text(details, R.id.jobTitle).equals("Accountant"));
		// The two positions from the stored form appear as the total number of positions.
		assertEquals("2", text(details, R.id.totalPosition));
	}

	@Test
	public void upgradeUsesACreditOrLeadsToBuyingOne() throws Exception {
		String id = AppRun.employer("upgrade@jobs.example");
		String jid = AppRun.backend().postJob(id, form("Sales Officer"));
		// Grants one credit with feature code FJ, enough for exactly one upgrade.
		AppRun.backend().grantCredits(id, "FJ", "1", 30);
		Activity main = AppRun.next(AppRun.launch());
		main.findViewById(R.id.myJobs).performClick();
		Activity jobs = go(main, ShowJobs.class);
		ListView list = jobs.findViewById(R.id.listOfJobs);
		list.getAdapter().getView(0, null, list).findViewById(R.id.jobType).performClick();
		Activity upgrade = go(jobs, ShowUpgradeJob.class);
		ListView types = upgrade.findViewById(R.id.listOfCredits);
		AppRun.waitFor(() -> types.getAdapter() != null);
		upgrade.findViewById(R.id.update).performClick();
		// Update with no type chosen shows the selection toast and stays open.
		assertEquals(upgrade.getString(R.string.selection_msg_upgradeJob), ShadowToast.getTextOfLatestToast());
		// Choosing the first type and updating spends the credit and finishes with RESULT_OK,
		// after which the job shows as Featured.
		types.performItemClick(null, 0, 0);
		upgrade.findViewById(R.id.update).performClick();
		AppRun.waitFor(upgrade::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());
		assertEquals("Featured", Navigator.session.jobs.get(0).getPhone());

		// The only Featured credit is spent: picking Featured again leads to buying more.
		list.getAdapter().getView(0, null, list).findViewById(R.id.jobType).performClick();
		Activity again = go(jobs, ShowUpgradeJob.class);
		ListView types2 = again.findViewById(R.id.listOfCredits);
		AppRun.waitFor(() -> types2.getAdapter() != null);
		// With no credit left, the same choice opens the package screen for feature code FJ and
		// this job.
		types2.performItemClick(null, 0, 0);
		Activity buy = go(again, ShowProductPackagesListDetail.class);
		assertEquals("FJ", buy.getIntent().getStringExtra("featureCode"));
		assertEquals(jid, buy.getIntent().getStringExtra("jid"));
	}

	@Test
	public void shareOffersFacebookTwitterAndLinkedIn() throws Exception {
		Activity main = AppRun.signedIn("share@jobs.example");
		// The app prefs must hold a Twitter key before any share runs.
		assertEquals("local-twitter-key", Navigator.appPrefs.getString("twKey", ""));
		Activity p5 = draftAt(main, PostJobStepFiveActivity.class, form("Android Developer"));
		p5.findViewById(R.id.post_this_job_1).performClick();
		Activity share = go(p5, ShareJobPostActivity.class);

		// The Facebook stand-in reports a cancel: the screen stays for another network.
		share.findViewById(R.id.facebook).performClick();
		idle(100);
		// Every queued start is drained; none may be the dashboard, which shows that the screen
		// stayed after the cancel.
		for (Intent i; (i = shadowOf(share).getNextStartedActivity()) != null;) {
			assertFalse(i.getComponent().getClassName().equals(MainActivity.class.getName()));
		}

		// Twitter and LinkedIn sign in through their own services, out of reach here.
		ShadowToast.reset();
		share.findViewById(R.id.twitter).performClick();
		AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Without a stored Twitter sign-in, the sign-in request fails and only the unreachable
		// toast is shown.
		assertEquals(share.getString(R.string.server_unreachable), ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.linkedin).performClick();
		// Without a stored LinkedIn sign-in, the LinkedIn sign-in dialog opens.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LinkedInAuthDialog);

		// Signed in to LinkedIn, the edited text is posted; the failed post returns to the dashboard.
		PreferenceManager.getDefaultSharedPreferences(share).edit().putBoolean("is_linkedin_loggedin", true).commit();
		ShadowToast.reset();
		share.findViewById(R.id.linkedin).performClick();
		Dialog text = ShadowDialog.getLatestDialog();
		// The suggested text starts with the job title and the company name.
		assertTrue(((EditText) text.findViewById(R.id.et_description)).getText().toString().startsWith("Android Developer at Acme"));
		((EditText) text.findViewById(R.id.et_description)).setText("We are hiring");
		text.findViewById(R.id.btn_share).performClick();
		// A failed LinkedIn post still returns to the dashboard, which then offers the upgrade for
		// the job just posted.
		Activity home = go(share, MainActivity.class);
		assertEquals(share.getString(R.string.server_unreachable), ShadowToast.getTextOfLatestToast());
		assertEquals(Navigator.session.jobs.get(0).getTitle(), open(home, ShowUpgradeJob.class).getIntent().getStringExtra("jid"));

		// Signed in to Twitter, the tweet carries the job's link once; a failed tweet says so.
		PreferenceManager.getDefaultSharedPreferences(share).edit().putBoolean("is_twitter_loggedin", true).commit();
		ShadowToast.reset();
		share.findViewById(R.id.twitter).performClick();
		Dialog tweet = ShadowDialog.getLatestDialog();
		// The tweet joins the title, the company name, the email, the job link from the url extra
		// and one hashtag, with the link appearing once.
		assertEquals("Android Developer at Acme share@jobs.example " + share.getIntent().getStringExtra("url") + " #JOBSITEONE",
				((EditText) tweet.findViewById(R.id.et_description)).getText().toString());
		tweet.findViewById(R.id.btn_share).performClick();
		AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A failed tweet reports the unreachable server in a toast.
		assertEquals(share.getString(R.string.server_unreachable), ShadowToast.getTextOfLatestToast());
	}
}
