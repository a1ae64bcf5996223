/*
 * Wraps one string that starts empty; setValue turns the text "null", in any case, into "".
 */
package app.jobs.model;

public class OptionalText {
	String value = "";

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		if(value.toLowerCase().equals("null")) {
			this.value = "";
		} else {
			this.value = value;
		}
	}
	
	
}
