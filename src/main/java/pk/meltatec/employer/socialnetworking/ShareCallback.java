/*
 * Callback through which LinkedInShareHelper reports whether a PostShareTask share succeeded.
 */
package pk.meltatec.employer.socialnetworking;

public interface ShareCallback {
	public void onSuccess2();
	public void onFailure();
}
