/*
 * Keeps one invoice as strings that start empty, filled by whichever of three replies built it.
 * Because pairs of setters write one field, the setter called last wins: setAmount and setNetPrice
 * both write amount, setDate and setTransDate both write date, and setStatus and setPaymentStatus
 * both write status. getOrderId and getInvoiceId return the same value. clear puts every field
 * back to "", so one object can be refilled.
 */
package app.jobs.model;

/**
 * One invoice, from the invoice list (transaction id, payment status, amount, currency, date), from
 * the cash invoices (invoice number, status, amount, date) or the one being paid (order id, net
 * price, currency). The transaction date and the plain date share one field, as do the payment
 * status and the plain status, and the net price and the amount.
 */
public class Invoice {
	private String amount = "";
	private String date = "";
	private String status = "";
	private String invoiceNumber = "";
	private String transMethod = "";
	private String postalCode = "";
	private String discountType = "";
	private String transId = "";
	private String sbIds = "";
	private String discountAvailed = "";
	private String invoiceFile = "";
	private String transStatus = "";
	private String currency = "";
	private String orderId = "";

	/**
	 * Empties every value.
	 */
	public void clear() {
		amount = "";
		date = "";
		status = "";
		invoiceNumber = "";
		transMethod = "";
		postalCode = "";
		discountType = "";
		transId = "";
		sbIds = "";
		discountAvailed = "";
		invoiceFile = "";
		transStatus = "";
		currency = "";
		orderId = "";
	}

	public String getAmount() {
		return amount;
	}

	public String getDate() {
		return date;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Returns the value stored by setTransId; the one stored by setTransStatus lives in its own
	 * field.
	 */
	public String getTransactionId() {
		return transId;
	}

	public String getCurrency() {
		return currency;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * Returns the same orderId as getOrderId; the value stored by setInvoiceNumber is kept
	 * separately.
	 */
	public String getInvoiceId() {
		return orderId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * For example, setAmount("100") followed by setNetPrice("90") leaves getAmount() returning
	 * "90".
	 */
	public void setNetPrice(String netPrice) {
		this.amount = netPrice;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Overwrites any value set by setDate, and setDate overwrites this one in turn.
	 */
	public void setTransDate(String transDate) {
		this.date = transDate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Overwrites any value set by setStatus, and the reverse also holds.
	 */
	public void setPaymentStatus(String paymentStatus) {
		this.status = paymentStatus;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public void setTransMethod(String transMethod) {
		this.transMethod = transMethod;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public void setSbIds(String sbIds) {
		this.sbIds = sbIds;
	}

	public void setDiscountAvailed(String discountAvailed) {
		this.discountAvailed = discountAvailed;
	}

	public void setInvoiceFile(String invoiceFile) {
		this.invoiceFile = invoiceFile;
	}

	public void setTransStatus(String transStatus) {
		this.transStatus = transStatus;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
