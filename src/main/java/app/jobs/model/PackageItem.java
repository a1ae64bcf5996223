/*
 * Keeps one package as strings that start empty, written through setters named after the reply's
 * keys. getId and getPackCode both return the value stored by setPackId. getDetails returns the
 * value from setDescription, and getName the value from setPackName.
 */
package app.jobs.model;

/**
 * One package on sale: its id (also the code sent when adding it to the cart), name, price,
 * currency, description, expiry and credits (the value shown for a feature: a count or "UL").
 */
public class PackageItem {
	private String id = "";
	private String name = "";
	private String price = "";
	private String currency = "";
	private String details = "";
	private String packExpiry = "";
	private String expiry = "";
	private String credits = "";

	public String getId() {
		return id;
	}

	public String getPackCode() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getDetails() {
		return details;
	}

	/**
	 * Returns what setCredits stored, as text; a value such as "UL" comes back unchanged and is
	 * not parsed.
	 */
	public String getValue() {
		return credits;
	}

	public void setPackId(String packId) {
		this.id = packId;
	}

	public void setPackName(String packName) {
		this.name = packName;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDescription(String description) {
		this.details = description;
	}

	public void setPackExpiry(String packExpiry) {
		this.packExpiry = packExpiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}
}
