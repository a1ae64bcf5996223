/*
 * Runs each call a page makes through this object on the main thread of the Activity that built
 * it. A method marked @JavascriptInterface is called on a thread owned by the WebView, not the
 * main thread, so each one only wraps its arguments in a Runnable and posts it with runOnUiThread.
 * The page's call therefore returns before the screen's handler runs.
 */
package app.common.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The object a payment web view offers its pages as window.MyHandler. The payment page reports
 * the result and status messages through it; each call is passed to the screen on its UI thread.
 */
public class JavascriptBridge {

	/**
	 * What a payment screen does with the page's calls.
	 */
	public interface PaymentPage {
		void handleResult(long code, String message, String transactionId);

		void showMessage(String message);
	}

	private final Activity activity;
	private final PaymentPage page;

	/**
	 * The intersection bound makes the compiler demand a single object that is both an Activity
	 * and a PaymentPage, so activity and page always refer to the same screen.
	 */
	public <A extends Activity & PaymentPage> JavascriptBridge(A activity) {
		this.activity = activity;
		this.page = activity;
	}

	@JavascriptInterface
	public void handleResult(final long code, final String message, final String transactionId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				page.handleResult(code, message, transactionId);
			}
		});
	}

	@JavascriptInterface
	public void showMessage(final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				page.showMessage(message);
			}
		});
	}
}
