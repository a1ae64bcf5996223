/*
 * Posts a status to Twitter through twitter4j, signing the user in first if needed. share() checks
 * the message and stores it as pendingMessage. When the saved login flag is set, it opens
 * ShareDialog straight away. Otherwise it builds an unauthenticated client, and RequestTokenTask
 * fetches a request token and opens TwitterLoginDialog. The verifier from that dialog goes to
 * AccessTokenTask, which saves the access token and then opens the share dialog with the pending
 * message. PostStatusTask posts using the saved token and reports the outcome to the listener. The
 * static token and client and the progressDialog field are shared between these steps.
 */
package pk.meltatec.employer.socialnetworking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import pk.meltatec.employer.Navigator;
import pk.meltatec.employer.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterHelper {

	/**
	 * Static, so it is shared across every helper instance: RequestTokenTask writes it and
	 * AccessTokenTask reads it, which means the exchange uses the latest request made anywhere.
	 */
	private static RequestToken requestToken;
	private static Twitter twitter;
	private String consumerKey = null;
	private String consumerSecret = null;
	private String callbackUrl = null;
	private String verifierName = null;
	private  SharedPreferences prefs;
	/**
	 * Set by share(), read once login completes, and cleared when a post starts.
	 */
	private  String pendingMessage;
	private ShareCallback listener;
	private ProgressDialog progressDialog;
	private Activity activity;
	/**
	 * Kept so that cancelling the progress dialog can cancel the token request.
	 */
	private AsyncTask<Void, Void, Void> loginTask ;
	private int requestCode;

	public TwitterHelper(Activity activity,ShareCallback listener,int requestCode)
	{
		// setActivity must run before loadConfig, because loadConfig reads string resources
		// through the activity.
		setActivity(activity);
		setListener(listener);
		setRequestCode(requestCode);
		
		loadConfig();
	}
	
	// A missing or empty Twitter error message falls back to the generic unreachable text.
	private void showError(TwitterException ex)
	{
		if(ex.getErrorMessage() == null || ex.getErrorMessage().equals(""))
			Toast.makeText(activity,activity.getString(R.string.server_unreachable),Toast.LENGTH_LONG).show();
		else
			Toast.makeText(activity,ex.getErrorMessage(),Toast.LENGTH_LONG).show();
	}
	
	private void loadConfig()
	{
		// Consumer credentials come from the app preferences, defaulting to an empty string when
		// they are not stored.
		consumerKey = Navigator.appPrefs.getString("twKey","");
		consumerSecret = Navigator.appPrefs.getString("twSecret","");
		callbackUrl = activity.getString(R.string.twitter_callback);
		verifierName = activity.getString(R.string.twitter_oauth_verifier);
	}
	
	
	
	private class RequestTokenTask extends AsyncTask<Void, Void, Void>{
		
		Exception error;
		
		@Override
		protected void onPreExecute() {
			
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Please wait");
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			
			// Cancelling the dialog calls cancel(true) on the task, so onCancelled runs instead of
			// onPostExecute and no login dialog opens.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(loginTask != null)
					loginTask.cancel(true);
				}
			});
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				// The network call runs off the UI thread, and any failure is kept in error so the
				// toast can be shown later on the UI thread.
				requestToken = twitter.getOAuthRequestToken(callbackUrl);
			} catch (Exception e) {
				e.printStackTrace();
				
				error = e;
			}
			return null;
		}
		
		
			@Override
			protected void onCancelled() {
				
				super.onCancelled();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			
			// On failure, the user sees the Twitter message or the generic unreachable text, and
			// the flow stops before any login page opens.
			if(error != null)
			{
				if(error instanceof TwitterException)
				{
					showError((TwitterException)error);
				}
				else
					Toast.makeText(activity,activity.getString(R.string.server_unreachable),Toast.LENGTH_LONG).show();
				
				return;
			}
			
			TwitterLoginDialog dialog=new TwitterLoginDialog(activity, requestToken.getAuthenticationURL(), callbackUrl, verifierName);
			dialog.show();

			dialog.addListener(new TwitterLoginDialog.LoginCallback() {

				@SuppressLint("NewApi")
				@Override
				public void onVerifierReceived(String oauth_verifier) {

					// A callback without the verifier parameter yields null, and the flow ends
					// silently.
					if(oauth_verifier!=null)
					{
						new AccessTokenTask().execute(oauth_verifier);
					}
				}
			});
		}
		
	}

	private class AccessTokenTask extends AsyncTask<String, Void, String>
	{
		private AccessToken accessToken;
		private String userName;
		private Exception error;
		
		protected String doInBackground(String... params) {
			// Results are reset at the start of each run so an instance never reports values from
			// an earlier run.
			accessToken =null;
			error = null;
		userName ="";
		try {
			// The request token and verifier are exchanged for an access token, and the user's
			// display name is then fetched. If only the name lookup fails, error is set and the
			// token is not saved.
			accessToken = twitter.getOAuthAccessToken(requestToken, params[0]);
			userName = twitter.showUser(accessToken.getUserId()).getName();

		} catch (Exception e) {
			error = e;
		}
		    return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			
			if(error != null)
			{
				if(error instanceof TwitterException)
				{
					showError((TwitterException)error);
				}
				else
					Toast.makeText(activity,activity.getString(R.string.server_unreachable),Toast.LENGTH_LONG).show();
				
				return;
			}
			
			if(accessToken != null)
			{
				// The login is persisted before the share dialog opens, so the next share() skips
				// sign-in.
				saveLogin(accessToken, userName);
				if(pendingMessage != null && !pendingMessage.equals(""))
                    showShareDialog(pendingMessage);
					else
						Toast.makeText(activity,"Empty messge",Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(activity,activity.getString(R.string.server_unreachable),Toast.LENGTH_LONG).show();
		}
		
		@Override
		protected void onCancelled() {
			
			super.onCancelled();
		}
	}
	
	private void saveLogin(AccessToken  accessToken,String userName) {
		SharedPreferences.Editor e = prefs.edit();
		e.putString("twitter_oauth_token", accessToken.getToken());
		e.putString("twitter_oauth_token_secret", accessToken.getTokenSecret());
		e.putBoolean("is_twitter_loggedin", true);
		e.putString("twitter_user_name",userName);
		// commit writes synchronously on the UI thread, so the flag is set before PostStatusTask
		// reads the token.
		e.commit();
	}

	
	private void showShareDialog(String initialMessage)
	{
		final ShareDialog dialog=new ShareDialog(activity, initialMessage);
		dialog.addListener(new ShareDialog.ShareCallback() {

			@Override
			public void onShareText(String text) {

					// The post starts before the dialog closes, and the text comes from the dialog
					// rather than pendingMessage.
					new PostStatusTask().execute(text);					
					if(dialog.isShowing())
						dialog.dismiss();	

			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	class PostStatusTask extends AsyncTask<String, String,Void>{
		
		private Exception error;
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			// This replaces the shared progressDialog field, which onPostExecute later dismisses.
			progressDialog=new ProgressDialog(activity);
			progressDialog.setMessage("Posting to twitter...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
		
		}
		
		@Override
		protected Void doInBackground(String... args) {

			// Cleared on the background thread as soon as the post begins, whether it then
			// succeeds or fails.
			pendingMessage=null;
			String status = args[0];
			try {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(consumerKey);
				builder.setOAuthConsumerSecret(consumerSecret);

				// The token saved by saveLogin is read back to build a fresh authenticated client
				// for each post, independent of the static client used for login.
				String access_token = prefs.getString("twitter_oauth_token", "");
				String access_token_secret = prefs.getString("twitter_oauth_token_secret", "");

				AccessToken accessToken = new AccessToken(access_token, access_token_secret);
				Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

				twitter4j.StatusUpdate statusUpdate = new twitter4j.StatusUpdate(status);
				
				twitter.updateStatus(statusUpdate);

				
			} catch (Exception e) {
				
				Log.d("Failed to post!", String.valueOf(e.getMessage()));
				error=e;
			}
			return null;
		}
		
		@Override
		protected void onCancelled() {
		
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			progressDialog.dismiss();
			if(error != null)
			{
				if(error instanceof TwitterException)
				{
				showError((TwitterException)error);
				// An expired or revoked token is refused with 401; clearing the flag makes the
				// next tweet sign in again.
				if(((TwitterException)error).getStatusCode() == 401)
				prefs.edit().putBoolean("is_twitter_loggedin", false).commit();
				// Both failure branches notify the listener, so callers get exactly one outcome
				// per post.
				if(listener != null)
				listener.onFailure();
				}
				else
				{
					Toast.makeText(activity,activity.getString(R.string.server_unreachable),Toast.LENGTH_LONG).show();
					if(listener != null)
					listener.onFailure();
				}
			}
			else
			{
				Toast.makeText(activity, "Your post has been shared." , Toast.LENGTH_SHORT).show();
				if(listener != null)
			    listener.onSuccess2();
			}
		}
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	public void share(String message)
	{
		if(activity==null)
		{
			
			Toast.makeText(activity, "set activity", Toast.LENGTH_LONG).show();
			return;
		}
		
		// A message of only spaces is rejected, but a valid message is stored untrimmed.
		if(message==null || message.trim().equals(""))
		{
			Toast.makeText(activity, "Twitter: empty message", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(!Navigator.isNetworkAvailable(activity))
		{
			Toast.makeText(activity, activity.getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
			return;
		}
		
		pendingMessage=message;
		
		// Only saveLogin sets this flag, and a tweet refused for the token clears it. While it is
		// set, login is skipped and the stored token is used.
		if(prefs.getBoolean("is_twitter_loggedin",false))  //check if user is logged in
		{
			showShareDialog(pendingMessage);
		}
		else
		{
			// This client carries only consumer credentials; it is stored in the static field that
			// both login tasks use.
			ConfigurationBuilder builder = new ConfigurationBuilder();

			builder.setOAuthConsumerKey(consumerKey);
			builder.setOAuthConsumerSecret(consumerSecret);
			Configuration configuration = builder.build();
			twitter = new TwitterFactory(configuration).getInstance();
			loginTask = new RequestTokenTask().execute();
		}
		
	}
	
	public void setActivity(Activity activity)
	{
		// Default shared preferences belong to the app, so the login flag and token persist across
		// helper instances and activities.
		this.prefs= PreferenceManager.	getDefaultSharedPreferences(activity);
		this.activity=activity;
	}
	
	public void setRequestCode(int requestCode)
	{
		this.requestCode=requestCode;
	}
	
	public void setListener(ShareCallback listener)
	{
		this.listener=listener;
	}
	
}
