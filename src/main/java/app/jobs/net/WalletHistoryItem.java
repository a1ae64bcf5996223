/*
 * Carries one wallet history entry as four strings, each "" until set. The reply reader fills it
 * through the setters, and screens read the description, amount and date back unchanged.
 */
package app.jobs.net;

/**
 * One entry of the wallet history: what happened, the amount, the kind of action and when.
 */
public class WalletHistoryItem {
	private String description = "";
	private String amount = "";
	private String action = "";
	private String createDate = "";

	public String getDescription() {
		return description;
	}

	public String getAmount() {
		return amount;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
