/*
 * Callback through which EditEmailDialog tells its context to continue the account flow.
 */
package pk.meltatec.employer.registeration;

public interface EmailUpdateListener {
	public void onResult(boolean proceed);
}
