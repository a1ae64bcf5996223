package pk.meltatec.employer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pk.meltatec.backend.Backend;

/** Runs the app from its launcher, the way a user starts it, against the backend replacement. */
public class AppRun {

	private static final AtomicInteger running = new AtomicInteger();
	private static final ExecutorService serial = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "app background");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Runs the app's AsyncTasks one after another on a background thread, as Android's default
	 * executor does, and counts the running one: the app's background requests fill the lists its
	 * screens show, so waitFor lets the screens run only between them.
	 */
	static void runInBackground(Runnable task) {
		running.incrementAndGet();
		serial.execute(() -> {
			try {
				task.run();
			} finally {
				running.decrementAndGet();
			}
		});
	}

	public static Backend backend() {
		return TestApp.backend();
	}

	/** Starts the manifest's launcher activity. */
	public static Activity launch() throws Exception {
		started.clear();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	private static final Map<String, ActivityController<? extends Activity>> singleTask = new HashMap<>();
	/** The screens of the current run, for destroy; launch starts a new run and forgets the rest. */
	private static final Map<Activity, ActivityController<? extends Activity>> started = new HashMap<>();

	/**
	 * Creates, starts and resumes the activity an intent names; a singleTask activity of this run
	 * that is still open gets the intent through onNewIntent instead, as Android gives it.
	 */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		ActivityController<? extends Activity> open = singleTask.get(name);
		if (open != null && open.get().getApplication() == RuntimeEnvironment.getApplication()
				&& !open.get().isFinishing() && !open.get().isDestroyed()) {
			return open.newIntent(intent).get();
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
				== ActivityInfo.LAUNCH_SINGLE_TASK) {
			singleTask.put(name, controller);
		}
		started.put(controller.get(), controller);
		return controller.setup().get();
	}

	/** Closes a screen that start opened, as Android does once it has finished. */
	public static void destroy(Activity a) {
		started.get(a).pause().stop().destroy();
	}

	/**
	 * An employer of the backend replacement with an open session, stored as the app stores a
	 * signed-in user; the next launch goes through the heartbeat to the dashboard.
	 */
	public static String employer(String email) throws Exception {
		String userId = backend().createEmployer(email, "secret12", "Acme " + email);
		backend().openSession(userId);
		RuntimeEnvironment.getApplication().getSharedPreferences("CUSTOMER_DATA_PREF", 0).edit()
				.putString("userId", userId).commit();
		return userId;
	}

	/** Starts the app as a signed-in employer and returns the screen the splash opens (the dashboard). */
	public static Activity signedIn(String email) throws Exception {
		employer(email);
		return next(launch());
	}

	/** Lets the main looper and the app's background requests run until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (running.get() == 0) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Waits for the activity to start another one, then starts that one as Android would. */
	public static Activity next(Activity from) throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(started[0]);
	}
}
