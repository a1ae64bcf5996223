/*
 * Describes the outcome of one place-server call and also serves as the shared store of the user's
 * position and the list paging. Each call's handler creates a new instance for its own result. The
 * shared instance on Navigator is read for the latitude, longitude and page number of the next
 * request, and it is updated through setPageInfo.
 */
package data.api.model;

import android.content.Context;

import pk.meltatec.employer.R;

/**
 * The reply of the places server to one request: its action, whether it failed and why. The
 * shared instance, Navigator.serverResponse, also keeps the user's position as strings ("0" while
 * none is known) and the page of the list being read.
 */
public class ServerResponse {
	public String action = "";
	public boolean hasError = false;
	private String message;
	public String latitude = "0";
	public String longitude = "0";
	public String destinationLat = "0";
	public String destinationLng = "0";
	public int currentPage = 0;
	public int totalPages = 0;

	public ServerResponse(Context context) {
		// The message starts as the server-unreachable text, so a response returned before
		// setMessage runs still carries a readable reason.
		message = context.getString(R.string.server_unreachable);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** "current:total", such as "1:3" for the first of three pages. */
	public void setPageInfo(String pageInfo) {
		// "2:5" gives currentPage 2 and totalPages 5. Text without a colon throws
		// ArrayIndexOutOfBoundsException, and a non-number part throws NumberFormatException.
		String[] pages = pageInfo.split(":");
		currentPage = Integer.parseInt(pages[0].trim());
		totalPages = Integer.parseInt(pages[1].trim());
	}
}
