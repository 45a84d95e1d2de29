package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holder for one payment transaction. Fields not passed to the constructor keep Java defaults
 * until their setter runs: strings null, numbers 0, flags false.
 */
public class TransactionDetails implements Serializable {

    public String orderNote;
    public String paymentMode;
    public String returnUrl;
    public String sessionId;
    public int priority;
    private int statusCode;
    private String notifyUrl;
    private String transactionId;
    private String merchantId;
    private String appId;
    private String paymentId;
    private String orderId;
    private String requestId;
    private String merchantName;
    private String customerEmail;
    private String customerPhone;
    private String token;
    private String description;
    private String bankCode;
    double taxAmount;
    private String currency;
    private int attempts;
    private String vpa;
    private boolean enabled;
    private boolean recurring;
    /**
     * amount and taxAmount are package-visible, so code in app.model can write them directly
     * without the setters.
     */
    double amount;
    private boolean emiEnabled;
    private boolean saveCard;
    private int retryCount;
    private String errorMessage;
    /**
     * Boxed so that an unset fee reads as null, distinct from a fee of 0.0.
     */
    private Double convenienceFee;
    private CustomerProfile customer;
    /**
     * Starts as an empty list rather than null.
     */
    private ArrayList<TeamSummary> items = new ArrayList<>();
    /** Contest values no payment field holds: joined entry, this user's joined teams, image, type name. */
    private int joinedId;
    private String joinedCount;
    private String image;
    private String typeName;
    /** A joined entry's values (joined contests): team, points, rank, invite code, joined date, status, winnings. */
    private String teamName, points, rank, inviteCode, joinedDate, status;
    private double userWinningAmount;
    private boolean active;

    /**
     * Parameter order differs from field order: requestId comes second but is assigned last.
     * Callers pass many same-typed strings positionally, so reordering parameters would swap
     * values with no compile error.
     */
    public TransactionDetails(int statusCode, String requestId, String merchantId, String appId, String sessionId, String orderNote, String paymentMode, int attempts, int priority, boolean enabled) {
        this.statusCode = statusCode;
        this.merchantId = merchantId;
        this.appId = appId;
        this.sessionId = sessionId;
        this.orderNote = orderNote;
        this.paymentMode = paymentMode;
        this.attempts = attempts;
        this.priority = priority;
        this.enabled = enabled;
        this.requestId = requestId;
    }

    public boolean isEmiEnabled() {
        return this.emiEnabled;
    }

    public boolean isSaveCard() {
        return this.saveCard;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isRecurring() {
        return this.recurring;
    }

    public void setEmiEnabled(boolean emiEnabled) {
        this.emiEnabled = emiEnabled;
    }

    public void setAmount(double d) {
        this.amount = d;
    }

    public void setSaveCard(boolean saveCard) {
        this.saveCard = saveCard;
    }

    public void setOrderId(String str) {
        this.orderId = str;
    }

    public void setPaymentId(String str) {
        this.paymentId = str;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTransactionId(String str) {
        this.transactionId = str;
    }

    public void setNotifyUrl(String str) {
        this.notifyUrl = str;
    }

    public void setRetryCount(int i) {
        this.retryCount = i;
    }

    public void setMerchantName(String str) {
        this.merchantName = str;
    }

    public void setErrorMessage(String str) {
        this.errorMessage = str;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public void setCustomer(CustomerProfile profile) {
        this.customer = profile;
    }

    public void setCustomerPhone(String str) {
        this.customerPhone = str;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public void setBankCode(String str) {
        this.bankCode = str;
    }

    public void setTaxAmount(double d) {
        this.taxAmount = d;
    }

    public void setCurrency(String str) {
        this.currency = str;
    }

    public void setCustomerEmail(String str) {
        this.customerEmail = str;
    }

    public void setVpa(String str) {
        this.vpa = str;
    }

    public void setConvenienceFee(Double d) {
        this.convenienceFee = d;
    }

    public void setReturnUrl(String str) {
        this.returnUrl = str;
    }

    public double getAmount() {
        return this.amount;
    }

    public void setToken(String str) {
        this.token = str;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getPaymentMode() {
        return this.paymentMode;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getPaymentId() {
        return this.paymentId;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getMerchantId() {
        return this.merchantId;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getMerchantName() {
        return this.merchantName;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getDescription() {
        return this.description;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public CustomerProfile getCustomer() {
        return this.customer;
    }

    public String getCustomerPhone() {
        return this.customerPhone;
    }

    public String getBankCode() {
        return this.bankCode;
    }

    public double getTaxAmount() {
        return this.taxAmount;
    }

    public String getCurrency() {
        return this.currency;
    }

    public int getAttempts() {
        return this.attempts;
    }

    public String getCustomerEmail() {
        return this.customerEmail;
    }

    public String getVpa() {
        return this.vpa;
    }

    public Double getConvenienceFee() {
        return this.convenienceFee;
    }

    public String getOrderNote() {
        return this.orderNote;
    }

    public String getReturnUrl() {
        return this.returnUrl;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getToken() {
        return this.token;
    }

    public void setJoinedId(int joinedId) {
        this.joinedId = joinedId;
    }

    public String getJoinedCount() {
        return this.joinedCount;
    }

    public void setJoinedCount(String joinedCount) {
        this.joinedCount = joinedCount;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getPoints() {
        return this.points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getRank() {
        return this.rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getInviteCode() {
        return this.inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getJoinedDate() {
        return this.joinedDate;
    }

    public void setJoinedDate(String joinedDate) {
        this.joinedDate = joinedDate;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getUserWinningAmount() {
        return this.userWinningAmount;
    }

    public void setUserWinningAmount(double userWinningAmount) {
        this.userWinningAmount = userWinningAmount;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
