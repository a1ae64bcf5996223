package pk.meltatec.employer;

import android.content.Context;

import pk.meltatec.backend.Backend;

/**
 * The app as tests and the start run it: before Navigator starts, the stored "apiUrl" preference
 * (which replaces the base URL) is pointed at the backend replacement on this machine.
 */
public class TestApp extends Navigator {

	static Backend backend;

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
		getSharedPreferences("APP_INFO", Context.MODE_PRIVATE).edit().putString("apiUrl", backend().url()).commit();
		super.onCreate();
	}
}
