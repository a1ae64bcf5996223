/*
 * Holds a title and a value, both plain strings that start empty rather than null.
 */
package app.choice;

public class Choice {
	private String	title	= "";
	private String	value	= "";
	
	public String getTitle() {
		return title;
	}
	public String getValue() {
		return value;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
}
