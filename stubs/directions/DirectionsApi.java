// Stand-in for a route-directions web service (driving directions from a map provider, which
// can't be had here). It knows no roads: it offers the two ways along the meridian and the
// parallel through the ends, north or south first or east or west first, one leg each, two steps
// with a turn between them (one route of one step when the ends share a latitude or longitude).
// Lengths are great-circle metres; times assume 40 km/h driving, 5 km/h on foot.
package directions;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

public class DirectionsApi {

	/** The request for the service: the ends in degrees and the travel mode. */
	public String buildUrl(LatLng origin, LatLng destination, String mode) {
		return "directions?origin=" + origin.latitude + "," + origin.longitude
				+ "&destination=" + destination.latitude + "," + destination.longitude + "&mode=" + mode;
	}

	public ArrayList<Route> getRoutes(String url, Context context, LatLng origin, LatLng destination) {
		double metresPerSecond = (url.endsWith("mode=walking") ? 5 : 40) / 3.6;
		ArrayList<Route> routes = new ArrayList<Route>();
		routes.add(route(origin, new LatLng(destination.latitude, origin.longitude), destination, metresPerSecond));
		if (origin.latitude != destination.latitude && origin.longitude != destination.longitude) {
			routes.add(route(origin, new LatLng(origin.latitude, destination.longitude), destination, metresPerSecond));
		}
		return routes;
	}

	private static Route route(LatLng origin, LatLng corner, LatLng destination, double metresPerSecond) {
		ArrayList<Step> steps = new ArrayList<Step>();
		ArrayList<LatLng> points = new ArrayList<LatLng>(Arrays.asList(origin, corner, destination));
		if (same(origin, corner) || same(corner, destination)) {
			points.remove(1);
			steps.add(step(origin, destination, "Head <b>" + heading(origin, destination) + "</b>", metresPerSecond));
		} else {
			steps.add(step(origin, corner, "Head <b>" + heading(origin, corner) + "</b>", metresPerSecond));
			// The cross product of the two directions (east, north) is positive for a left turn.
			double cross = (corner.longitude - origin.longitude) * (destination.latitude - corner.latitude)
					- (corner.latitude - origin.latitude) * (destination.longitude - corner.longitude);
			steps.add(step(corner, destination, "Turn <b>" + (cross > 0 ? "left" : "right") + "</b>", metresPerSecond));
		}
		long metres = 0;
		long seconds = 0;
		for (Step step : steps) {
			metres += step.getDistance().getValue();
			seconds += step.getDuration().getValue();
		}
		Leg leg = new Leg(steps, distance(metres), duration(seconds));
		return new Route(new ArrayList<Leg>(Arrays.asList(leg)), points);
	}

	private static Step step(LatLng start, LatLng end, String instructions, double metresPerSecond) {
		long metres = Math.round(metres(start, end));
		return new Step(start, end, instructions, distance(metres), duration(Math.round(metres / metresPerSecond)));
	}

	private static boolean same(LatLng a, LatLng b) {
		return a.latitude == b.latitude && a.longitude == b.longitude;
	}

	private static String heading(LatLng from, LatLng to) {
		if (from.latitude != to.latitude) {
			return to.latitude > from.latitude ? "north" : "south";
		}
		return to.longitude > from.longitude ? "east" : "west";
	}

	private static double metres(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static Measure distance(long metres) {
		return new Measure(metres, metres < 1000 ? metres + " m" : String.format("%.1f km", metres / 1000.0));
	}

	private static Measure duration(long seconds) {
		long minutes = Math.max(1, Math.round(seconds / 60.0));
		return new Measure(seconds, minutes < 60 ? minutes + " min" : minutes / 60 + " h " + minutes % 60 + " min");
	}
}
