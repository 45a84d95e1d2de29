/*
 * Holds one wallet transaction. Every value but the message is fixed in the constructor, and the
 * message starts empty and may be replaced afterwards.
 */
package app.model;

/** One wallet transaction: id, date, amount, status, type and the server's message. */
public class ListItem {

    private final String txnId;
    private final String txnDate;
    /**
     * Unlike the other values, the amount is held as a double rather than a string.
     */
    private final double amount;
    private final String status;
    private final String type;
    private String message = "";

    public ListItem(String txnId, String txnDate, double amount, String status, String type) {
        this.txnId = txnId;
        this.txnDate = txnDate;
        this.amount = amount;
        this.status = status;
        this.type = type;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public double getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Replaces the message, which otherwise stays "" rather than null.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
