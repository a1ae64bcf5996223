/*
 * Holds a code with its label, type and text as public strings that start empty; the setters store
 * values as given, null included.
 */
package app.jobs.model;

public class CodeLabel {
	public String code ="";
	public String label ="";
	public String type ="";
	public String text ="";
	public CodeLabel() {
		
	}
	public String getCode() {
		return code;
	}
	public String getText() {
		return text;
	}
	public String getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setType(String type) {
		this.type = type;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	
}
