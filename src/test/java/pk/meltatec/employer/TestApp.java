/*
 * A Navigator subclass that prepares the test environment in onCreate and then hands over to
 * Navigator's own startup; it also owns one shared backend, started on first use.
 */
package pk.meltatec.employer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.Signature;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pk.meltatec.backend.Backend;

/**
 * The app as tests and the start run it: before Navigator starts, the stored "apiUrl" preference
 * (which replaces the base URL) is pointed at the backend replacement on this machine, and the
 * package is signed as an installed one is.
 */
public class TestApp extends Navigator {

	/**
	 * Static, so every caller in the same class loader shares one backend.
	 */
	static Backend backend;

	/**
	 * Being synchronized, concurrent first calls start the backend only once; a start failure
	 * becomes an IllegalStateException and leaves backend null, so a later call tries again.
	 */
	static synchronized Backend backend() {
		if (backend == null) {
			try {
				backend = new Backend().start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return backend;
	}

	@Override
	public void onCreate() {
		// An installed app is signed; the dashboard logs its signing certificate's hash.
		shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
				new Signature[] { new Signature("30820150") };
		// AsyncTask work is handed to AppRun.runInBackground instead of Robolectric's default
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(AppRun::runInBackground);
		// commit writes synchronously, and it runs before super.onCreate so that Navigator already
		// finds the backend URL when it starts.
		getSharedPreferences("APP_INFO", Context.MODE_PRIVATE).edit().putString("apiUrl", backend().url()).commit();
		super.onCreate();
		// Android creates a bound service and hands its binder to the caller: MainActivity binds
		// LocationService.
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, LocationService.class),
				Robolectric.buildService(LocationService.class).create().get().onBind(null));
	}
}
