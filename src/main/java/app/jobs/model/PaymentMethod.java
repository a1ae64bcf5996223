/*
 * Keeps one payment option as three strings that start empty. setValue feeds getCode and setIcon
 * feeds getImageUrl, so the code a caller gets is the reply's value unchanged.
 */
package app.jobs.model;

/**
 * One payment option offered for an invoice: its display name, its code (the reply's "value") and
 * the URL of its icon.
 */
public class PaymentMethod {
	private String name = "";
	private String code = "";
	private String imageUrl = "";

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.code = value;
	}

	public void setIcon(String icon) {
		this.imageUrl = icon;
	}
}
