/*
 * Holds a session key and session id, both starting as empty strings. The setters store whatever
 * they are given, null included.
 */
package pk.meltatec.employer;

public class SessionInfo {
	private String sessionKey = "";
	private String sessionId = "";	

	
	public String getSessionKey() {
		return sessionKey;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
