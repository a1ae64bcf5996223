// Part of the stand-in for the route-directions web service (see DirectionsApi): one way to the
// destination, its legs and the points of its line.
package directions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Route {
	private final List<Leg> legs;
	private final ArrayList<LatLng> points;

	Route(List<Leg> legs, ArrayList<LatLng> points) {
		this.legs = legs;
		this.points = points;
	}

	public List<Leg> getLegs() {
		return legs;
	}

	public ArrayList<LatLng> getPoints() {
		return points;
	}

	/** The service names no roads here, so the screen labels the route by its number. */
	public String getSummary() {
		return "";
	}
}
