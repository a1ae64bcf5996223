/*
 * Holds one named amount as plain strings with a label and a note. Every field starts empty and
 * each setter stores its argument unchanged, so null can be stored.
 */
package app.jobs.model;

public class AmountEntry {

	private String name = "";
	private String type = "";
	private String label = "";
	private String note = "";
	/**
	 * The amount is kept as text, so nothing here parses it or checks that it is a number.
	 */
	private String amount = "";

	public AmountEntry() {

	}

	public String getLabel() {
		return label;
	}

	public String getAmount() {
		return amount;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
