/*
 * Loads a Twitter OAuth login page, taken from the EXTRA_URL intent extra, in a WebView and
 * returns the verifier to the calling activity. When a URL containing the twitter_callback string
 * loads, the verifier query parameter goes into the result intent under the same key, and the
 * activity finishes with RESULT_OK.
 */
package pk.meltatec.employer.socialnetworking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pk.meltatec.employer.R;

public class TwitterWebViewActivity extends Activity {
	
	private WebView webView;
	public static String EXTRA_URL = "extra_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_twitter);

		setTitle("Login");

		String url = getIntent().getStringExtra(EXTRA_URL);
		// A missing URL finishes at once without setting a result, so the caller receives
		// RESULT_CANCELED.
		if (url == null){
			Log.e("Twitter", "URL cannot be null");
			finish();
			return;
		}

		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new OAuthWebViewClient());
		webView.loadUrl(url);
	}


	class OAuthWebViewClient extends WebViewClient {

		// intercepts the callback url and returns the oauth verifier to the caller
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains(getResources().getString(R.string.twitter_callback))) {

				Uri uri = Uri.parse(url);
				String verifier = uri
						.getQueryParameter(getString(R.string.twitter_oauth_verifier));
				
				Intent resultIntent = new Intent();
				resultIntent.putExtra(getString(R.string.twitter_oauth_verifier), verifier);
				setResult(RESULT_OK, resultIntent);
				finish();
				
				return true;
			}
			// Other URLs return false, so the WebView loads them itself.
			return false;
		}

	}

}
