/*
 * Posts a message with a link preview to LinkedIn on behalf of an activity. share checks its
 * inputs and the network, then stores the share fields. If the stored logged-in flag is set, it
 * opens LinkedInShareDialog directly; otherwise it first runs the OAuth dialog. After OAuth,
 * ProfileFetchTask exchanges the verifier for an access token, fetches the profile, and saves the
 * token, secret, flag and name in default SharedPreferences before opening the share dialog.
 * PostShareTask signs a JSON POST with the stored token and reports the outcome to ShareCallback.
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

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.schema.Person;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.EnumSet;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

import pk.meltatec.employer.Navigator;
import pk.meltatec.employer.R;

public class LinkedInShareHelper {
	/**
	 * Static, so every helper instance uses the preferences of whichever activity was set most
	 * recently.
	 */
	private static SharedPreferences prefs;

	private Activity activity;
	private int requestCode;
	private ShareCallback shareCallback;
	
	private String message;
	private String title = "";
	private String description = "";
	private String submittedUrl = "";
	private String imageUrl = "";

	private String apiKey = null;
	private String apiSecret = null;

	private String callbackUrl = null;
	LinkedInApiClientFactory clientFactory;
	LinkedInApiClient apiClient;
	/**
	 * onShare sets this to the PostShareTask it starts. The share dialog's cancel listener and
	 * PostShareTask.onCancelled both cancel whatever it holds.
	 */
	protected AsyncTask<String, String, Void> currentTask;

	public LinkedInShareHelper(Activity activity, ShareCallback callback, int activityRequestCode) {
		super();
		setActivity(activity);
		setCallback(callback);
		setRequestCode(activityRequestCode);
		
		initialize();
	}

	/**
	 * Runs once, from the constructor, so a key or secret stored later is not picked up by this
	 * instance.
	 */
	private void initialize() {
		apiKey = Navigator.appPrefs.getString("liKey", "");
		apiSecret = Navigator.appPrefs.getString("liSecret", "");
		callbackUrl = activity.getString(R.string.linkedin_callback);
		
		clientFactory = LinkedInApiClientFactory.newInstance(apiKey, apiSecret);
	}


	/**
	 * The auth dialog cancels itself before calling its listeners, so the dismiss here acts only
	 * if it is still showing. A null verifier starts no fetch and shows nothing.
	 */
	private void startOAuth() {

		final LinkedInAuthDialog authDialog = new LinkedInAuthDialog(activity, apiKey, apiSecret, callbackUrl);
		authDialog.show();
		
		authDialog.addListener(new LinkedInAuthDialog.AuthVerifierListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onVerifier(String verifier) {
				
				if (verifier != null) 
					new ProfileFetchTask().execute(verifier);
				
				if (authDialog.isShowing())
					authDialog.dismiss();
			}
		});
	}

	/**
	 * commit writes synchronously, so the token and secret are stored before showShareDialog lets
	 * PostShareTask read them.
	 */
	private void saveToken(String name, LinkedInAccessToken accessToken) {

		SharedPreferences.Editor e = prefs.edit();
		e.putString("linkedin_oauth_token", accessToken.getToken());
		e.putString("linkedin_oauth_token_secret", accessToken.getTokenSecret());
		e.putBoolean("is_linkedin_loggedin", true);
		e.putString("linkedin_user_name", name);
		e.commit();
	}
	

	private void showShareDialog(){
		
		// The dialog starts with the message passed to share. The comment that gets posted is the
		// user's edited text, not that stored message.
		final LinkedInShareDialog dialog = new LinkedInShareDialog(activity, message);
	
		dialog.addListener(new LinkedInShareDialog.TextShareListener() {
			
			@Override
			public void onShare(String text) {
				// dismiss does not fire the cancel listener, so currentTask is cancelled only by
				// back or a cancel while the dialog is still open.
				currentTask=new PostShareTask().execute(text);
				
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
				if(currentTask!=null){
					currentTask.cancel(true);
				}
			}
		});
		dialog.show();
	}
	
	
	/**
	 * This also refreshes the static prefs from this activity, so it has to run before anything
	 * reads prefs; the constructor calls it first.
	 */
	public void setActivity(Activity activity) {
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		this.activity = activity;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public void setCallback(ShareCallback callback) {
		shareCallback = callback;
	}

	/**
	 * A message of only whitespace is refused. The title, description, submittedUrl and imageUrl
	 * are stored as given and are sent inside PostShareTask's content object.
	 */
	public void share(String message, String title, String description, String submittedUrl, String imageUrl) {

		if (activity == null) {
			Toast.makeText(activity, "set activity", Toast.LENGTH_LONG).show();
			return;
		}
		
		if (message == null || message.trim().equals("")){
			Toast.makeText(activity, "LinkedIn: empty message", Toast.LENGTH_LONG).show();
			return;
		}
		
		if (Navigator.isNetworkAvailable(activity) == false) {
			Toast.makeText(activity, activity.getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
			return;
		}

		this.message = message;
		this.title = title;
		this.description = description;
		this.submittedUrl = submittedUrl;
		this.imageUrl = imageUrl;
		
		// Only the flag is checked here, not whether a token is stored. A post refused for the
		// token clears it.
		if (prefs.getBoolean("is_linkedin_loggedin", false)) 
			showShareDialog();
		else startOAuth();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent arg2) {
	
	}
	
	
	class PostShareTask extends AsyncTask<String, String, Void> {

		Exception error;
		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Posting to LinkedIn...");
			progressDialog.setIndeterminate(false);
			// No cancel listener is set, so cancelling the progress dialog only hides it; the post
			// continues and onPostExecute still runs.
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
		
		
		/**
		 * Appends a newline after each line. An IOException ends reading and returns whatever was
		 * collected up to that point.
		 */
		private String readStream(InputStream is) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			StringBuilder sb = new StringBuilder();

			String line = "";

			try {
				while ((line = reader.readLine()) != null)
					sb.append(line + "\n");

				is.close();
			} catch (IOException e) {
			}

			return sb.toString();
		}

		
		@Override
		protected Void doInBackground(String... arg0) {
			
			String message = arg0[0];
			error = null;
			
			String token = prefs.getString("linkedin_oauth_token", "");
			String secret = prefs.getString("linkedin_oauth_token_secret", "");
			
			OAuthConsumer consumer = new CommonsHttpOAuthConsumer(apiKey,
					apiSecret);
			consumer.setTokenWithSecret(token, secret);
			
			CloseableHttpClient client = new DefaultHttpClient();
			
			String url = "https://api.linkedin.com/v1/people/~/shares";
			
			HttpPost request = new HttpPost(url);
			try {
				consumer.sign(request);
			} catch (Exception e) {
				error = e;
			}

			// Both headers ask for JSON, and the reply is parsed as a JSON object below.
			request.addHeader("content-type", "application/json");
			request.setHeader("x-li-format", "json");
			
			try {
				
				// The body has the shape {comment, content:{title, description, submitted-url,
				// submitted-image-url}, visibility:{code:"anyone"}}. For example, the text "Hiring
				// now" becomes the comment "Hiring now".
				JSONObject contentObject = new JSONObject();
				contentObject.put("title", title);
				contentObject.put("description", description);
				contentObject.put("submitted-url", submittedUrl);
				contentObject.put("submitted-image-url", imageUrl);
				
				JSONObject visibilityObject = new JSONObject();
				visibilityObject.put("code", "anyone");
				
				JSONObject json = new JSONObject();
				json.put("comment", message);
				json.put("content", contentObject);
				json.put("visibility", visibilityObject);
				
				StringEntity params= new StringEntity(json.toString(),HTTP.UTF_8);
				
				request.setEntity(params);
				
				HttpResponse response = client.execute(request);
				// An expired or revoked token is refused with 401; clearing the flag makes the
				// next share sign in again.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
					prefs.edit().putBoolean("is_linkedin_loggedin", false).commit();
				}
				// A 401 still reaches the parse below. A reply that is not JSON, or that lacks
				// updateUrl, ends in the catch and sets error.
				HttpEntity entity = response.getEntity();
			    InputStream stream = entity.getContent();
			   
			    String output = readStream(stream);
			    JSONObject result = new JSONObject(output);
			    Log.i("Linkedin Sharing","" + output);
			    
			    // a successful share returns the url of the new update
			    if (result.has("updateUrl") == false)  throw new Exception("unable to share");
		
			} catch (Exception e) {
				error = e;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Any stored error gives the unreachable toast and onFailure. The callback is
			// optional, so a null one is skipped.
			progressDialog.dismiss();
			
			if (error != null) {
				Toast.makeText(activity, activity.getString(R.string.server_unreachable), Toast.LENGTH_SHORT).show();
				if (shareCallback != null) shareCallback.onFailure();
				return;
			}
			
			Toast.makeText(activity, "Your post has been shared.", Toast.LENGTH_SHORT).show();
			if (shareCallback != null) shareCallback.onSuccess2();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			if(progressDialog!=null){
				if(progressDialog.isShowing()){
					
					progressDialog.dismiss();
				}
			}
					
			
			if(currentTask!=null){
				
				currentTask.cancel(true);
			}
		}
		
	}
	
	
	
	
	private class ProfileFetchTask extends AsyncTask<String, Void, Void> {

		LinkedInAccessToken accessToken;
		Person profile;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			accessToken = null;
			
		}
		
		@Override
		protected Void doInBackground(String... arg0) {
			
			// A null or empty verifier leaves profile null, which ends in the unreachable toast.
			// So does a library exception from the token exchange or the profile fetch.
			try {
				if (arg0[0] != null && arg0[0].equals("") == false){
					// Uses the static service and request token from the latest
					// LinkedInAuthDialog, so it depends on that dialog's RequestTokenTask having
					// succeeded.
					accessToken = LinkedInAuthDialog.oauthService.getOAuthAccessToken(LinkedInAuthDialog.requestToken, arg0[0]);
				
					if (accessToken != null){
						apiClient = clientFactory.createLinkedInApiClient(accessToken);
					
						// The profile acts as the success check in onPostExecute and supplies the
						// first and last name saved with the token.
						profile = apiClient.getProfileForCurrentUser(EnumSet.of(
								ProfileField.ID, ProfileField.FIRST_NAME, ProfileField.PHONE_NUMBERS,
								ProfileField.LAST_NAME, ProfileField.HEADLINE, ProfileField.INDUSTRY,
								ProfileField.PICTURE_URL, ProfileField.DATE_OF_BIRTH,
								ProfileField.LOCATION_NAME, ProfileField.MAIN_ADDRESS,
								ProfileField.LOCATION_COUNTRY));
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
						
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {
			super.onPostExecute(params);
			
			if (profile != null){
				saveToken(profile.getFirstName() + " " + profile.getLastName(), accessToken);
				showShareDialog();
				
			} else 
				Toast.makeText(activity, activity.getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
			
		}
		
	}
}
