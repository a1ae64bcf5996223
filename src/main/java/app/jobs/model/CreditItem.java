/*
 * Keeps one credit product as strings that start empty. setProdCode feeds getCode and
 * setServiceName feeds getName, while credits and expiry date use matching names. The credit count
 * stays a string, so a caller that needs a number must parse it.
 */
package app.jobs.model;

/**
 * A credit-based product: the credits left on a feature (available credits) or the credits a job
 * upgrade costs (job types). The code is the product code and the name its service name.
 */
public class CreditItem {
	private String credits = "";
	private String expiryDate = "";
	private String code = "";
	private String name = "";

	public String getCredits() {
		return credits;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setProdCode(String prodCode) {
		this.code = prodCode;
	}

	public void setServiceName(String serviceName) {
		this.name = serviceName;
	}
}
