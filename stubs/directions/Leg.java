// Part of the stand-in for the route-directions web service (see DirectionsApi): the way from the
// origin to the destination, as steps.
package directions;

import java.util.ArrayList;

public class Leg {
	private final ArrayList<Step> steps;
	private final Measure distance;
	private final Measure duration;

	Leg(ArrayList<Step> steps, Measure distance, Measure duration) {
		this.steps = steps;
		this.distance = distance;
		this.duration = duration;
	}

	public ArrayList<Step> getSteps() {
		return steps;
	}

	public Measure getDistance() {
		return distance;
	}

	public Measure getDuration() {
		return duration;
	}
}
