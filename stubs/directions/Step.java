// Part of the stand-in for the route-directions web service (see DirectionsApi): one instruction
// of a leg, along a straight line from its start to its end.
package directions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Step {
	private final LatLng start;
	private final LatLng end;
	private final String instructions;
	private final Measure distance;
	private final Measure duration;

	Step(LatLng start, LatLng end, String instructions, Measure distance, Measure duration) {
		this.start = start;
		this.end = end;
		this.instructions = instructions;
		this.distance = distance;
		this.duration = duration;
	}

	public LatLng getStart() {
		return start;
	}

	public LatLng getEnd() {
		return end;
	}

	/** HTML, such as "Turn <b>left</b>". */
	public String getInstructions() {
		return instructions;
	}

	public Measure getDistance() {
		return distance;
	}

	public Measure getDuration() {
		return duration;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(Arrays.asList(start, end));
	}
}
