package app.model;

/**
 * Bank payout details. The account number is a String, so leading zeros survive.
 */
public class BankAccountInfo {

    private String ifscCode;

    private String bankName;

    private String upiId;

    private String holderName;

    private String accountNumber;

    /**
     * Package-visible and starts false until setPrimary runs.
     */
    boolean primary;

    public String getHolderName() {
        return this.holderName;
    }

    public String getIfscCode() {
        return this.ifscCode;
    }

    public String getBankName() {
        return this.bankName;
    }

    public String getAccountNumber() {
        return this.accountNumber;
    }

    public String getUpiId() {
        return this.upiId;
    }

    public boolean isPrimary() {
        return this.primary;
    }

    public void setIfscCode(String str) {
        this.ifscCode = str;
    }

    public void setBankName(String str) {
        this.bankName = str;
    }

    public void setAccountNumber(String str) {
        this.accountNumber = str;
    }

    public void setUpiId(String str) {
        this.upiId = str;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }
}
