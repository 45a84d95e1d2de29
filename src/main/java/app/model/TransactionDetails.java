/*
 * Describes one contest of a match, and can also carry the user's joined entry in it and the
 * payment values for joining. The constructor fills the listing values: id, match, name, type,
 * prize, winner count, fee, spots, size and the joined flag. Setters then add payment values,
 * bonus limits, joined-entry values and the CustomerProfile of the match. Getters return fields
 * unchanged, without parsing or normalizing.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One contest (league) of a match. Fields not passed to the constructor keep Java defaults
 * until their setter runs: strings null, numbers 0, flags false.
 */
public class TransactionDetails implements Serializable {

    /**
     * winnerCount, entryFees, winners and winningAmount are public Strings, so callers can
     * overwrite them directly and must parse them for any arithmetic.
     */
    public String winnerCount;
    public String entryFees;
    public String winners;
    /**
     * Returned raw by getWinningAmount, unlike ContestInfo.getWinningAmount, which normalizes
     * through AppUtils.
     */
    public String winningAmount;
    /**
     * contestSize is a public int, while spotsLeft is private and set only by the constructor; no
     * code here keeps spotsLeft within contestSize.
     */
    public int contestSize;
    private int id;
    private String notifyUrl;
    private String winningAmountText;
    private String leagueName;
    private String leagueType;
    private String paymentId;
    private String orderId;
    private String matchId;
    private String merchantName;
    private String customerEmail;
    private String maxTeams;
    private String token;
    private String description;
    private String bankCode;
    /**
     * A package-visible double that stays 0.0 until setMaxReferralBonusUsed runs or app.model code
     * writes it directly.
     */
    double maxReferralBonusUsed;
    private String slug;
    private int spotsLeft;
    private String topPrize;
    /**
     * Set by the constructor and changeable later through setJoined.
     */
    private boolean joined;
    private boolean multiJoin;
    /**
     * maxCashBonusUsed and maxReferralBonusUsed are package-visible, so code in app.model can
     * write them directly without the setters.
     */
    double maxCashBonusUsed;
    private boolean autoAdjust;
    private boolean confirmed;
    /**
     * Stays 0 until setRetryCount runs; no code here increments it.
     */
    private int retryCount;
    private String errorMessage;
    /**
     * A boxed Double, so getConvenienceFee returns null until setConvenienceFee runs; unboxing
     * that null into a double throws a NullPointerException.
     */
    private Double convenienceFee;
    /**
     * Null until setMatch runs; the object keeps the reference it is given, and serializing this
     * contest also writes the match, which is Serializable.
     */
    private CustomerProfile match;
    /**
     * Starts as an empty list rather than null. Serializing a contest whose list holds elements
     * needs those elements to be Serializable, or writing fails with NotSerializableException.
     */
    private ArrayList<TeamSummary> items = new ArrayList<>();
    /** Joined entry id, this user's joined teams, image, type name. */
    private int joinedId;
    /**
     * A String here, while CustomerProfile.joinedCount is an int, so the two counts cannot be
     * compared without parsing.
     */
    private String joinedCount;
    private String image;
    private String typeName;
    /** A joined entry's values (joined contests): team, points, rank, invite code, joined date, status, winnings. */
    private String teamName, points, rank, inviteCode, joinedDate, status;
    /**
     * A double that reads 0.0 until setUserWinningAmount runs, kept apart from the String
     * winningAmount.
     */
    private double userWinningAmount;
    private boolean active;

    /**
     * Parameter order differs from field order: matchId comes second but is assigned last.
     * Callers pass many same-typed strings positionally, so reordering parameters would swap
     * values with no compile error.
     */
    public TransactionDetails(int id, String matchId, String leagueName, String leagueType, String winningAmount, String winnerCount, String entryFees, int spotsLeft, int contestSize, boolean joined) {
        // Each of the ten parameters goes into the field of the same name; everything else keeps
        // its default.
        this.id = id;
        this.leagueName = leagueName;
        this.leagueType = leagueType;
        this.winningAmount = winningAmount;
        this.winnerCount = winnerCount;
        this.entryFees = entryFees;
        this.spotsLeft = spotsLeft;
        this.contestSize = contestSize;
        this.joined = joined;
        this.matchId = matchId;
    }

    public boolean isAutoAdjust() {
        return this.autoAdjust;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public boolean isJoined() {
        return this.joined;
    }

    public boolean isMultiJoin() {
        return this.multiJoin;
    }

    public void setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
    }

    /**
     * Writes the same field that app.model code may also assign directly.
     */
    public void setMaxCashBonusUsed(double maxCashBonusUsed) {
        this.maxCashBonusUsed = maxCashBonusUsed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    /**
     * Payment values such as orderId, paymentId, token and notifyUrl are stored as given, with no
     * format check.
     */
    public void setOrderId(String str) {
        this.orderId = str;
    }

    public void setPaymentId(String str) {
        this.paymentId = str;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public void setWinningAmountText(String winningAmountText) {
        this.winningAmountText = winningAmountText;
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

    public void setMatch(CustomerProfile match) {
        this.match = match;
    }

    public void setMaxTeams(String maxTeams) {
        this.maxTeams = maxTeams;
    }

    public void setMultiJoin(boolean multiJoin) {
        this.multiJoin = multiJoin;
    }

    public void setBankCode(String str) {
        this.bankCode = str;
    }

    public void setMaxReferralBonusUsed(double maxReferralBonusUsed) {
        this.maxReferralBonusUsed = maxReferralBonusUsed;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setCustomerEmail(String str) {
        this.customerEmail = str;
    }

    public void setTopPrize(String topPrize) {
        this.topPrize = topPrize;
    }

    /**
     * Accepts null, which returns the fee to its unset state.
     */
    public void setConvenienceFee(Double d) {
        this.convenienceFee = d;
    }

    public void setWinners(String winners) {
        this.winners = winners;
    }

    /**
     * Returns 0.0 when neither the setter nor a direct write has run.
     */
    public double getMaxCashBonusUsed() {
        return this.maxCashBonusUsed;
    }

    public void setToken(String str) {
        this.token = str;
    }

    public int getContestSize() {
        return this.contestSize;
    }

    public String getEntryFees() {
        return this.entryFees;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getPaymentId() {
        return this.paymentId;
    }

    public String getWinningAmountText() {
        return this.winningAmountText;
    }

    public int getId() {
        return this.id;
    }

    public String getLeagueName() {
        return this.leagueName;
    }

    public String getLeagueType() {
        return this.leagueType;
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

    public String getMatchId() {
        return this.matchId;
    }

    public CustomerProfile getMatch() {
        return this.match;
    }

    public String getMaxTeams() {
        return this.maxTeams;
    }

    public String getBankCode() {
        return this.bankCode;
    }

    public double getMaxReferralBonusUsed() {
        return this.maxReferralBonusUsed;
    }

    public String getSlug() {
        return this.slug;
    }

    /**
     * spotsLeft has no setter, so the value read here is the one passed to the constructor.
     */
    public int getSpotsLeft() {
        return this.spotsLeft;
    }

    public String getCustomerEmail() {
        return this.customerEmail;
    }

    public String getTopPrize() {
        return this.topPrize;
    }

    /**
     * Callers that unbox this value must check for null first.
     */
    public Double getConvenienceFee() {
        return this.convenienceFee;
    }

    public String getWinnerCount() {
        return this.winnerCount;
    }

    public String getWinners() {
        return this.winners;
    }

    public String getWinningAmount() {
        return this.winningAmount;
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

    /**
     * points, rank and status belong to the joined entry and stay null until their setters run;
     * the constructor never sets them.
     */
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
