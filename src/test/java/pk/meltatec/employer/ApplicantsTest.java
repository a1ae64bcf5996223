/*
 * Exercises the employer's applicant screens from the app's start: the applicant tabs and paging,
 * applicant details with rating, shortlisting and comments, CV viewing and download, emails to
 * candidates, the tutorial pager and CV search. featuredJob seeds the backend replacement with a
 * signed-in, CNIC-verified employer and a job the given CVs applied to; applicants and searchCvs
 * then relaunch the app and walk the dashboard to the screen under test. The static fields user
 * and tutorial carry the employer id and the tutorial intent to later steps of the same test.
 * Checks read views as well as the Navigator lists that the screens fill from background requests.
 */
package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pk.meltatec.backend.Backend;

/** Applicants of a job, their details, comments, emails, CV search and the applicants tutorial, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ApplicantsTest {

	/**
	 * The intent ShowApplicants starts as soon as it opens, kept by applicants() so a test can
	 * start the tutorial itself.
	 */
	static Intent tutorial;
	/**
	 * Employer id of the latest featuredJob, used to grant it further credits.
	 */
	static String user;

	/** A job seeker's CV in the backend replacement; returns its id. */
	static String cv(String name, String title, String careerLevel, String... skills) throws Exception {
		// Fixed last name Seeker, country 79, city 1, experience 4 and an email of the lower-cased
		// first name at example.com; skills become a JSON array, empty when none are given, so
		// rows read like "Welder0 Seeker".
		return AppRun.backend().addCv(new JSONObject().put("firstname", name).put("lastname", "Seeker").put("title", title)
				.put("careerLevel", careerLevel).put("country_id", "79").put("city_id", "1").put("experience", "4")
				.put("email_address", name.toLowerCase() + "@example.com").put("skills", new JSONArray(skills)));
	}

	/** A signed-in employer (CNIC verified) with a Featured "Android Developer" job that the CVs applied to. */
	static String featuredJob(String email, String... cvIds) throws Exception {
		Backend b = AppRun.backend();
		user = AppRun.employer(email);
		b.verifyNic(user, "3520212345671");
		// The job's city and essential skill decide which unapplied CVs the matching tab shows.
		String jid = b.postJob(user, new JSONObject().put("jobTitle", "Android Developer").put("jobDesc", "Build apps")
				.put("skillEssential", "10_rz_Java__must").put("city", "2"));
		b.grantCredits(user, "FJ", "1", 30);
		b.upgradeJob(jid, "FJ");
		// Each CV applies in the given order, and the applicants list shows them in that order:
		// Welder0 is row 0 in the tabs test.
		for (String cvId : cvIds) {
			b.apply(jid, cvId);
		}
		return jid;
	}

	/** Starts the app, opens the dashboard and taps the first job: its applicants, first page loaded. */
	static ShowApplicants applicants() throws Exception {
		MainActivity dash = (MainActivity) AppRun.next(AppRun.launch());
		// showDashBoard(null) calls the onClick handler directly to show the dashboard part
		// holding the job list.
		dash.showDashBoard(null);
		ListView jobs = dash.findViewById(R.id.listOfJobs);
		// The job list is filled by a background request, so it is waited for before row 0 is
		// tapped.
		AppRun.waitFor(() -> jobs.getAdapter() != null && jobs.getCount() > 0);
		jobs.performItemClick(null, 0, 0);
		ShowApplicants apps = (ShowApplicants) AppRun.next(dash);
		// The tutorial intent is taken off ShowApplicants here and stays unstarted unless a test
		// starts it.
		tutorial = shadowOf(apps).getNextStartedActivity();
		ListView list = apps.findViewById(R.id.listOfApplicants);
		// Either rows arrive or the no-data view shows; both end the wait, so empty tabs can be
		// tested too.
		AppRun.waitFor(() -> list.getCount() > 0 || apps.findViewById(R.id.noDataFound_Parent_view).isShown());
		return apps;
	}

	static ListView list(Activity a) {
		return a.findViewById(R.id.listOfApplicants);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps row i of a list and starts the screen it opens. */
	static Activity open(Activity a, ListView list, int i) throws Exception {
		// The row view is built with getView and passed to performItemClick, so handlers that read
		// the clicked view get one.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
		return AppRun.next(a);
	}

	static ShowApplicantDetails details(ShowApplicants apps, int row) throws Exception {
		ShowApplicantDetails d = (ShowApplicantDetails) open(apps, list(apps), row);
		// ab_right_icon is enabled once the details are in, so the checks after this wait read
		// loaded data.
		AppRun.waitFor(() -> d.findViewById(R.id.ab_right_icon).isEnabled());   // enabled once the details are in
		return d;
	}

	/** Scrolls to the last row and lets the list ask for its next page. */
	static void scrollToEnd(ListView list) throws Exception {
		int count = list.getCount();
		// setSelection brings the last row into view; then the scroll listener is told scrolling
		// stopped, which is what asks for the next page, and the wait ends once rows were added.
		// With no further page this times out.
		list.setSelection(count - 1);
		AppRun.waitFor(() -> list.getLastVisiblePosition() == count - 1);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.waitFor(() -> list.getCount() > count);
	}

	@Test
	public void applicantsInThreeTabsWithPaging() throws Exception {
		List<String> cvs = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			cvs.add(cv("Welder" + i, "Welder", "2"));
		}
		featuredJob("tabs@example.com", cvs.toArray(new String[0]));
		ShowApplicants apps = applicants();
		ListView list = list(apps);
		assertTrue(list.getGlobalVisibleRect(new Rect()));   // below the action bar, on screen
		// Twelve applicants: the first page holds 10, tab1_count shows the total 12, and one
		// scroll loads the other 2.
		assertEquals(10, list.getCount());
		assertEquals("12", text(apps.getWindow().getDecorView(), R.id.tab1_count));
		assertEquals("Welder0 Seeker", text(list.getAdapter().getView(0, null, list), R.id.applicantName));
		scrollToEnd(list);
		assertEquals(12, list.getCount());

		apps.findViewById(R.id.tab2).performClick();
		// tab2 fills Navigator.instamatchApplicants and shows them in the same ListView, so names
		// reads them from it.
		AppRun.waitFor(() -> !Navigator.instamatchApplicants.isEmpty());
		assertTrue(names(list).contains("Ayesha Malik"));   // Java, as the job asks, and did not apply

		apps.findViewById(R.id.tab3).performClick();
		// No applicant is shortlisted yet, so tab3 shows the no-data view in place of the list.
		AppRun.waitFor(() -> apps.findViewById(R.id.noDataFound_Parent_view).isShown());
		assertFalse(list.isShown());
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.applicantName));
		}
		return names;
	}

	@Test
	public void detailsRatingAndShortlist() throws Exception {
		String jid = featuredJob("details@example.com", "5001");
		ShowApplicants apps = applicants();
		ShowApplicantDetails d = details(apps, 0);
		ListView education = d.findViewById(R.id.listOfEducation), experience = d.findViewById(R.id.listOfExperience);
		assertEquals("BS Computer Science, Computer Science",
				text(education.getAdapter().getView(0, null, education), R.id.educationTitle));
		assertEquals("Android Developer", text(experience.getAdapter().getView(0, null, experience), R.id.experienceTitle));
		assertEquals("ahmed.khan@example.com", text(d.getWindow().getDecorView(), R.id.emailValue));

		RatingBar bar = d.findViewById(R.id.ReviewRatingbar);
		// x is measured inside the paddings, so the tap lands at three quarters of the stars
		// whatever the padding.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {   // a tap on the fourth star
			// A DOWN then UP at mid-height forms a tap the bar turns into a rating.
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
		}
		// The sent rating shows up in Navigator.applicants as getGender() returning "4"; waiting
		// on it orders the progress check after the request.
		AppRun.waitFor(() -> "4".equals(Navigator.applicants.get(0).getGender()));
		assertEquals(4, bar.getProgress());

		// confirmShortlist(null) shows the in-screen dialog under dialogParent; its shortlist
		// button sends the request, after which the action button is disabled.
		d.confirmShortlist(null);
		assertTrue(d.findViewById(R.id.dialogParent).isShown());
		d.findViewById(R.id.shortListDialog_shortlist).performClick();
		AppRun.waitFor(() -> "shortlisted".equals(Navigator.applicants.get(0).getJobCategory()));
		assertFalse(d.findViewById(R.id.action_shortlist).isEnabled());

		// The row's "Shortlisted" badge asks for a reason, which is sent as a comment on the applicant.
		ListView list = list(apps);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.tv_status).performClick();
		android.app.Dialog reasons = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.RadioGroup group = (android.widget.RadioGroup)
				((android.view.ViewGroup) reasons.findViewById(R.id.ll_group_button)).getChildAt(0);
		// The group's fifth child is Other, which takes the free text typed into et_reveiw.
		group.getChildAt(4).performClick();   // Other
		((TextView) reasons.findViewById(R.id.et_reveiw)).setText("Asked for relocation costs");
		reasons.findViewById(R.id.btn_send_reason).performClick();
		// getActive() turns true once the reason is stored as a comment on the applicant.
		AppRun.waitFor(() -> Navigator.applicants.get(0).getActive());
		// Passing the old row as convertView rebinds it to the current data before its comment
		// icon is tapped.
		list.getAdapter().getView(0, row, list).findViewById(R.id.applicantComment).performClick();
		ListView comments = AppRun.next(apps).findViewById(R.id.listOfComments);
		AppRun.waitFor(() -> comments.getAdapter() != null && comments.getCount() == 1);
		assertEquals("Asked for relocation costs", text(comments.getAdapter().getView(0, null, comments), R.id.commentText));

		apps.findViewById(R.id.tab3).performClick();
		// tab3 then holds the one shortlisted applicant, read from
		// Navigator.shortlistedApplicants.
		AppRun.waitFor(() -> list(apps).getCount() == 1 && !Navigator.shortlistedApplicants.isEmpty());
		assertEquals("Ahmed Khan", Navigator.shortlistedApplicants.get(0).getSubject());
	}

	@Test
	public void cvOpensInViewerAndDownloads() throws Exception {
		featuredJob("download@example.com", "5002");
		AppRun.backend().grantCredits(user, "CVS", "UL", 30);   // the CV Search right shows the CV
		ShowApplicants apps = applicants();
		ShowApplicantDetails d = details(apps, 0);
		// The details' right icon opens the CV viewer with the CV's URL as the "url" extra.
		d.findViewById(R.id.ab_right_icon).performClick();
		ShowCVActivity viewer = (ShowCVActivity) AppRun.next(d);
		String url = viewer.getIntent().getStringExtra("url");
		assertTrue(url, url.endsWith("/files/cv-5002.doc"));
		// The viewer loads a page whose address ends with the Uri-encoded CV URL.
		assertTrue(shadowOf((android.webkit.WebView) viewer.findViewById(R.id.fullscreen_content)).getLastLoadedUrl().endsWith(android.net.Uri.encode(url)));

		// The device's download provider, and the storage permission granted at the prompt.
		android.content.pm.PackageInfo provider = new android.content.pm.PackageInfo();
		provider.packageName = "com.android.providers.downloads";
		shadowOf(viewer.getPackageManager()).installPackage(provider);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The right icon now starts a DownloadManager request, whose id the viewer keeps in
		// downloadId; its destination ends in Download/5002.doc, and the icon stays disabled until
		// the download ends.
		viewer.findViewById(R.id.ab_right_icon).performClick();
		DownloadManager dm = (DownloadManager) viewer.getSystemService(Activity.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(dm).getRequest(viewer.downloadId);
		assertEquals(url, shadowOf(request).getUri().toString());
		assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/5002.doc"));
		assertFalse(viewer.findViewById(R.id.ab_right_icon).isEnabled());
	}

	@Test
	public void commentsReadAndPosted() throws Exception {
		// Two applicants, so a comment on row 1 can be checked against row 0.
		String jid = featuredJob("comments@example.com", "5003", "5004");
		ShowApplicants apps = applicants();
		ShowApplicantDetails d = details(apps, 1);
		d.showComments(null);
		ShowComments comments = (ShowComments) AppRun.next(d);
		RadioButton privately = comments.findViewById(R.id.radioBtnPrivate);
		privately.performClick();
		((android.view.ViewGroup) privately.getParent()).getChildAt(0).performClick();   // back to Public
		assertFalse(privately.isChecked());
		((TextView) comments.findViewById(R.id.userComment)).setText("Call for an interview");
		// callPostComment(null) posts the typed text; the list is reloaded with the new comment.
		comments.callPostComment(null);
		ListView shown = comments.findViewById(R.id.listOfComments);
		AppRun.waitFor(() -> shown.getAdapter() != null && shown.getCount() == 1);
		assertEquals("Call for an interview", text(shown.getAdapter().getView(0, null, shown), R.id.commentText));
		// Row 1's getActive() turns true once it has a comment.
		assertTrue(Navigator.applicants.get(1).getActive());

		// From the row's comment icon: the comments are read, and only that row is marked.
		ListView list = list(apps);
		list.getAdapter().getView(1, null, list).findViewById(R.id.applicantComment).performClick();
		ShowComments again = (ShowComments) AppRun.next(apps);
		ListView read = again.findViewById(R.id.listOfComments);
		AppRun.waitFor(() -> read.getAdapter() != null && read.getCount() == 1);
		assertEquals("comments", "Call for an interview", text(read.getAdapter().getView(0, null, read), R.id.commentText));
		// Row 0 stays false: the comment marks only the applicant it was posted on.
		assertFalse(Navigator.applicants.get(0).getActive());

		// A CV download that completes while comments are open only re-enables the icon.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		AppRun.waitFor(() -> true);
		// Closed, the screen lets go of its download receiver.
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		AppRun.destroy(again);
		// Destroying the comments screen must drop exactly one registered receiver.
		assertEquals(receivers - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}

	@Test
	public void emailToCandidateIsSentByTheBackend() throws Exception {
		featuredJob("email@example.com", "5004");
		ShowApplicantDetails d = details(applicants(), 0);
		d.openSendEmail(null);
		ShowSendEmail email = (ShowSendEmail) AppRun.next(d);
		((TextView) email.findViewById(R.id.email_subject)).setText("Interview");
		email.callSendEmail(null);
		// The first send has no message; nothing with an empty subject may reach the outbox.
		assertEquals(0, AppRun.backend().outbox().stream().filter(m -> m.optString("subject").equals("")).count());
		((TextView) email.findViewById(R.id.email_message)).setText("Please come on Monday.");
		email.callSendEmail(null);
		AppRun.waitFor(email::isFinishing);
		// With subject and message set, the mail reaches the backend's outbox, found by the
		// employer's address as sender and addressed to the applicant's email.
		JSONObject mail = AppRun.backend().outbox().stream().filter(m -> m.optString("from").equals("email@example.com"))
				.findFirst().get();
		assertEquals("hina.aslam@example.com", mail.optString("to"));
		assertEquals("Please come on Monday.", mail.optString("message"));
	}

	/** Pages to the tutorial's last page and returns its next button. */
	static View lastPageButton(ImagePagerActivity pager) throws Exception {
		// The tutorial has 4 pages and item 3 is the last; the pager also keeps neighbouring pages
		// as children, so the last page is found by its visible closeLayout, not by child index.
		ViewPager pages = pager.findViewById(R.id.pager);
		assertEquals(4, pages.getAdapter().getCount());
		pages.setCurrentItem(3);
		AppRun.waitFor(() -> true);
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).findViewById(R.id.closeLayout).getVisibility() == View.VISIBLE) {
				return pages.getChildAt(i).findViewById(R.id.nextButton);
			}
		}
		throw new AssertionError("no last page");
	}

	@Test
	public void tutorialOnFirstVisitAndForPendingPayment() throws Exception {
		featuredJob("tutorial@example.com", "5001");
		ShowApplicants apps = applicants();
		// The tutorial intent captured in applicants() is started by hand.
		ImagePagerActivity pager = (ImagePagerActivity) AppRun.start(tutorial);
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
		// Page 1 shows the instaMatch_for text followed by the job title.
		AppRun.waitFor(() -> text(pager.getWindow().getDecorView(), R.id.applicantsFor)
				.equals(pager.getString(R.string.instaMatch_for) + " Android Developer"));
		assertTrue(pager.findViewById(R.id.applicantsFor).getGlobalVisibleRect(new Rect()));   // below the action bar
		lastPageButton(pager).performClick();
		assertTrue(pager.isFinishing());

		// Opened for a job awaiting payment ("FFJIM"), the last page leads on to the payment screen.
		Navigator.appPrefs.edit().putString("paymentMsg", "Pay to unlock InstaMatch").commit();
		Navigator.openImagePager(apps, "FFJIM");
		ImagePagerActivity ffjim = (ImagePagerActivity) AppRun.next(apps);
		lastPageButton(ffjim).performClick();
		Intent next = shadowOf(ffjim).getNextStartedActivity();
		assertEquals(ShowPendingPayment.class.getName(), next.getComponent().getClassName());
		// The payment screen gets the same type the pager was opened with.
		assertEquals("FFJIM", next.getStringExtra("type"));
	}
	/** From the app's start, the dashboard's CV search, searched for a keyword. */
	static ShowSearchActivity searchCvs(String keyword) throws Exception {
		MainActivity dash = (MainActivity) AppRun.next(AppRun.launch());
		// showCvSearch(null) calls the dashboard's onClick handler directly.
		dash.showCvSearch(null);
		ShowSearchActivity search = (ShowSearchActivity) AppRun.next(dash);
		((TextView) search.findViewById(R.id.searchKeyowrd)).setText(keyword);
		return search;
	}

	@Test
	public void cvSearchOpensDetailsAndShortlistsForAPickedJob() throws Exception {
		featuredJob("search@example.com");
		AppRun.backend().grantCredits(user, "CVS", "UL", 30);
		// The search runs over all CVs of the backend replacement; only Ayesha Malik matches
		// "Malik".
		ShowSearchActivity search = searchCvs("Malik");
		search.findViewById(R.id.searchBtn).performClick();
		ShowApplicants found = (ShowApplicants) AppRun.next(search);
		assertEquals(java.util.Arrays.asList("Ayesha Malik"), names(list(found)));
		ShowApplicantDetails d = details(found, 0);
		assertEquals("ayesha.malik@example.com", text(d.getWindow().getDecorView(), R.id.emailValue));

		d.confirmShortlist(null);   // the job to shortlist for comes from the employer's jobs
		AppRun.waitFor(() -> d.findViewById(R.id.dialogParent).isShown());
		Spinner jobs = d.findViewById(R.id.shortListDialogSpinner);
		// The spinner lists the employer's jobs, so the one featured job is selected.
		assertEquals("Android Developer", jobs.getSelectedItem());
		d.findViewById(R.id.shortListDialog_shortlist).performClick();
		AppRun.waitFor(() -> "Shortlisted for Android Developer.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cvSearchFiltersHoldOnLaterPages() throws Exception {
		for (int i = 0; i < 15; i++) {
			// Fifteen CVs share the title: Manager0 to Manager11 with career level "4", Entry12 to
			// Entry14 with "2".
			cv(i < 12 ? "Manager" + i : "Entry" + i, "Zeppelin Pilot", i < 12 ? "4" : "2");
		}
		String employer = AppRun.employer("pages@example.com");
		AppRun.backend().verifyNic(employer, "3520212345671");
		AppRun.backend().grantCredits(employer, "CVS", "UL", 30);
		ShowSearchActivity search = searchCvs("zeppelin");
		search.findViewById(R.id.linear_layout_add_more).performClick();   // more filters
		((Spinner) search.findViewById(R.id.searchCareerLevelSpinner)).setSelection(4);   // Manager
		// Spinner position 4 sets career level "4" in Navigator.searchCriteria; the wait confirms
		// the selection listener ran.
		AppRun.waitFor(() -> "4".equals(Navigator.searchCriteria.getCareerLevel()));
		search.findViewById(R.id.searchBtn).performClick();
		ListView list = list(AppRun.next(search));
		// Filtered: 10 rows on page one, 2 more on the next, and every row a Manager, so the
		// filter is kept when the next page is asked for.
		assertEquals(10, list.getCount());
		scrollToEnd(list);
		assertEquals(12, list.getCount());
		for (String name : names(list)) {
			assertTrue(name, name.startsWith("Manager"));
		}
	}

	@Test
	public void cvSearchMessagesForABadSearch() throws Exception {
		AppRun.employer("nosearch@example.com");
		ShowSearchActivity search = searchCvs("");
		search.findViewById(R.id.searchBtn).performClick();
		// An empty keyword is refused with a toast before any request.
		assertEquals(search.getString(R.string.please_enter_one_or_more), ShadowToast.getTextOfLatestToast());

		// Without CV Search bought, the search offers to buy it.
		((TextView) search.findViewById(R.id.searchKeyowrd)).setText("Malik");
		search.findViewById(R.id.searchBtn).performClick();
		// Navigator.currentDialog is the dialog the app shows; its customDialog_msgText holds the
		// offer to buy CV Search.
		AppRun.waitFor(() -> Navigator.currentDialog != null && Navigator.currentDialog.isShowing());
		assertEquals("Buy CV Search to see the CVs.",
				text(Navigator.currentDialog.getWindow().getDecorView(), R.id.customDialog_msgText));
	}
}
