/*
 * Carries the two values a card payment needs from the server to the payment page. The reply
 * handler stores them through setPaymentPortal and setTransactionId, and the page reads them
 * through getActionUrl and getTransactionId.
 */
package pk.meltatec.employer;

/**
 * The hand-off to the payment gateway that a "ccPayment" reply gives: the portal address the
 * payment page posts to, and the transaction id it posts.
 */
public class PaymentParams {
    /**
     * Both values start as "", so reading them before a ccPayment reply gives empty text, not
     * null.
     */
    private String actionUrl = "";
    private String transactionId = "";

    public String getActionUrl() {
        return actionUrl;
    }

    public void setPaymentPortal(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
