/*
 * A dialog that hosts a WebView for the Twitter sign-in page and captures the OAuth verifier. The
 * given URL is loaded, and every navigation is intercepted. A URL containing the callback address
 * is not loaded: its verifier query parameter is read, the dialog is cancelled, and each listener
 * receives the value, which may be null. Any other URL is loaded in the same WebView.
 */
package pk.meltatec.employer.socialnetworking;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import pk.meltatec.employer.R;

public class TwitterLoginDialog extends Dialog{

	private String url;
	private String callbackUrl;
	private String verifierParam;
	/**
	 * Listeners added after show() still receive the verifier, since it arrives only after the
	 * user navigates.
	 */
	private List<LoginCallback> listeners = new ArrayList<TwitterLoginDialog.LoginCallback>();


	public TwitterLoginDialog(Context context, String url, String callbackUrl, String verifierParam) {
		super(context);

		this.url = url;
		this.callbackUrl=callbackUrl;
		this.verifierParam=verifierParam;
	}

	public void addListener(LoginCallback listener)
	{
		listeners.add(listener);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancel();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_login_dialog);

		WebView webkit=(WebView) findViewById(R.id.webkitWebView1);
		webkit.getSettings().setJavaScriptEnabled(true);
		webkit.loadUrl(this.url);	
		webkit.setWebViewClient(new LoginWebViewClient());
	}



	class LoginWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("MYAPP", "Page loaded");
			WebView webkit=(WebView) findViewById(R.id.webkitWebView1);
			// The WebView is made visible again after each page loads.
			webkit.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// The callback URL carries the OAuth verifier; hand it to the listeners instead of loading it
			if (url.contains(callbackUrl)) {
				Uri uri = Uri.parse(url);
				// For example, with verifierParam "v", the URL "<callback>?v=xyz" gives "xyz", and
				// the same URL without v gives null.
				final String verifier = uri.getQueryParameter(verifierParam);

				// The dialog is cancelled before the listeners run, so it is already closed when
				// the token exchange starts.
				cancel();

				for (LoginCallback listener : listeners)
				{
					listener.onVerifierReceived(verifier);
				}
			} else {
				Log.i("TwitterSample", "url: " + url);

				view.loadUrl(url);

			}
			// Returning true stops the WebView from handling the URL itself; non-callback pages
			// load only through the explicit loadUrl above.
			return true;
		}
	}
	public interface LoginCallback{
		public void onVerifierReceived(String oauth_verifier);
	}
}
