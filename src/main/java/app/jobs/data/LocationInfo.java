/*
 * Keeps location and request state in plain public fields that any holder of the instance reads
 * and writes. The constructor keeps no reference to the context and leaves both coordinates as
 * empty strings until a caller fills them.
 */
package app.jobs.data;

import android.content.Context;

/**
 * The device's last known position, as decimal-degree strings, plus the shared request flags:
 * loading is set before a request and cleared by ApiClient when the reply succeeds, and status
 * selects how the company list is built.
 */
public class LocationInfo {
	public String latitude = "";
	public String longitude = "";
	public boolean loading = false;
	public int status = 0;

	public LocationInfo(Context context) {
	}
}
