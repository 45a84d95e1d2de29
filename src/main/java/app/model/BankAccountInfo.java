package app.model;

/**
 * A promo code offer of the add cash screen: its code, end date, minimum amount and message.
 */
public class BankAccountInfo {

    private String code;

    private String endDate;

    private String minAmount;

    private String holderName;

    private String message;

    /**
     * Package-visible and starts false until setApplied runs.
     */
    boolean applied;

    public String getHolderName() {
        return this.holderName;
    }

    public String getCode() {
        return this.code;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getMessage() {
        return this.message;
    }

    public String getMinAmount() {
        return this.minAmount;
    }

    public boolean isApplied() {
        return this.applied;
    }

    public void setCode(String str) {
        this.code = str;
    }

    public void setEndDate(String str) {
        this.endDate = str;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public void setMinAmount(String str) {
        this.minAmount = str;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }
}
