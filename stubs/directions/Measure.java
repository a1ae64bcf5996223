// Part of the stand-in for the route-directions web service (see DirectionsApi): a distance in
// metres or a duration in seconds, with the text shown for it.
package directions;

public class Measure {
	private final long value;
	private final String text;

	Measure(long value, String text) {
		this.value = value;
		this.text = text;
	}

	public long getValue() {
		return value;
	}

	public String getText() {
		return text;
	}
}
