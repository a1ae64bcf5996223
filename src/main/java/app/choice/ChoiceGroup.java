/*
 * Groups a list of Choice entries under a code, label and hint, all strings that start empty. The
 * list starts as an empty ArrayList, so callers can add to it directly.
 */
package app.choice;

import java.util.ArrayList;
import java.util.List;

public class ChoiceGroup {
	private String			code	= "";
	private String			label	= "";
	private String			hint	= "";
	private List<Choice>	choices;
	
	public ChoiceGroup() {
		choices = new ArrayList<Choice>();
	}
	
	public List<Choice> getChoices() {
		return choices;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getHint() {
		return hint;
	}
	
	/**
	 * Replaces the list reference itself, so passing null here makes getChoices return null.
	 */
	public void setChoices(List<Choice> choices) {
		this.choices = choices;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
}
