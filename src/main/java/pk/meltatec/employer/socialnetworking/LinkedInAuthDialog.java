/*
 * Runs the browser step of LinkedIn's OAuth login inside a dialog. onCreate builds the OAuth
 * service and client factory from the consumer key and secret. RequestTokenTask then fetches a
 * request token off the main thread and loads its authorization URL into the WebView. When the
 * WebView navigates to a URL containing the callback URL, the dialog cancels itself and passes the
 * oauth_verifier query value to every registered listener. The service, token and factory are
 * static, so the code that exchanges the verifier can reach them.
 */
package pk.meltatec.employer.socialnetworking;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;

import java.util.ArrayList;
import java.util.List;

import pk.meltatec.employer.R;

public class LinkedInAuthDialog extends Dialog {

	private String consumerKey = null;
	private String consumerSecret = null;

	private String callbackUrl = null;
	/**
	 * These are replaced on each onCreate, so only the latest dialog's service and request token
	 * are reachable. LinkedInShareHelper's ProfileFetchTask reads both.
	 */
	public static LinkedInOAuthService oauthService;
	public static LinkedInRequestToken requestToken;
	public static LinkedInApiClientFactory clientFactory;
	private List<AuthVerifierListener> listeners = new ArrayList<LinkedInAuthDialog.AuthVerifierListener>();

	public LinkedInAuthDialog(Context context, String consumerKey, String consumerSecret, String callbackUrl) {
		super(context);
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.callbackUrl = callbackUrl;
	}

	/**
	 * A listener added after show() still gets the verifier, because the verifier is read only
	 * when the callback URL loads.
	 */
	public void addListener(AuthVerifierListener listener) {
		listeners.add(listener);
	}

	public interface AuthVerifierListener {
		public void onVerifier(String verifier);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancel();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linkedin_dialog);
		
	
		oauthService = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService(consumerKey, consumerSecret);
		clientFactory = LinkedInApiClientFactory.newInstance(consumerKey, consumerSecret);

		new RequestTokenTask().execute();
		
	}

	public class RequestTokenTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... arg0) {
			
			Boolean hasError = false;
			
			try {
				requestToken = oauthService.getOAuthRequestToken(callbackUrl);
	
				
			} catch (Exception e) {
				hasError = true;
				e.printStackTrace();
			}
			
			return !hasError;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			
			if (success){
				WebView webView = (WebView) findViewById(R.id.webkitWebView1);
				webView.getSettings().setJavaScriptEnabled(true);
				Log.i("LinkedinSample",requestToken.getAuthorizationUrl());
				webView.loadUrl(requestToken.getAuthorizationUrl());
				webView.setWebViewClient(new AuthWebViewClient());
			}
		}
	}
	
	class AuthWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Matching is by substring, so any URL containing the callback URL ends the flow. A
			// callback without oauth_verifier hands null to the listeners. Because both branches
			// return true, this client handles every navigation and loads other URLs itself.
			if (url.contains(callbackUrl)) {
				Uri uri = Uri.parse(url);
				String verifier = uri.getQueryParameter("oauth_verifier");
				LinkedInAuthDialog.this.cancel();
				
				for (AuthVerifierListener l : listeners)
					l.onVerifier(verifier);
			} else {
				Log.i("LinkedinSample","url: "+ url);
				view.loadUrl(url);
			}

			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("MYAPP", "Page loaded");
			
			WebView webView = (WebView) findViewById(R.id.webkitWebView1);
			webView.setVisibility(View.VISIBLE);
		}

	}
}
