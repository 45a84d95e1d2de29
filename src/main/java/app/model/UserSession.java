/*
 * Holds the logged-in user's profile and wallet balances in the "login_logout" scope of AppUtils
 * storage. Each setter writes one key, and each getter reads that key again, copies it into a
 * field and returns it, so the fields only mirror the last read. One shared instance comes from
 * getInstance, and reset drops it together with the stored scope. The wallet methods combine the
 * four balances read this way.
 */
package app.model;

import android.text.TextUtils;

import util.AppUtils;
import app.util.SessionCache;

public class UserSession {

    /**
     * Created lazily by getInstance and set back to null by reset.
     */
    private static UserSession uManager;
    /**
     * Static and replaced by each new UserSession; the getters and setters shown here go through
     * AppUtils, not this object.
     */
    static SessionCache storage;
    private String city;
    private String address;
    private String dob;
    private String email;
    private String name;
    private String phone;
    private String photo;
    private String referralId;
    private String sessionId;
    private String userId;
    private String pincode;
    private String gender;
    private String state;
    private String stateId;
    private String teamName;

    /**
     * These 0.0 starting values never reach callers, because each getter overwrites its field from
     * storage before returning.
     */
    private Double addCash = 0.0;
    private Double cashBonus = 0.0;
    private Double referralCash = 0.0;
    private Double winningAmount = 0.0;

    public UserSession() {
        storage = new SessionCache();
    }

    /**
     * Static, so it writes the key even when no instance exists.
     */
    public static void setSessionKey(String str) {
        AppUtils.saveValue("login_logout", "session_key", str);
    }

    /**
     * Clears the stored scope only when an instance exists. If getInstance has not run since start
     * or the last reset, the stored values stay.
     */
    public static void reset() {
        if (uManager != null) {
            uManager = null;
            AppUtils.clearScope("login_logout");
        }
    }

    public static UserSession getInstance() {
        if (uManager == null) {
            uManager = new UserSession();
        }
        return uManager;
    }

    /**
     * Creates storage when it is missing, yet the key itself is read through AppUtils.
     */
    public static String getSessionKey() {
        if (storage == null) {
            storage = new SessionCache();
        }
        return AppUtils.getValue("login_logout", "session_key");
    }

    /**
     * The amount is stored as text; getAddCash later parses it with Double.valueOf, so only
     * numeric text reads back without an exception.
     */
    public void setAddCash(String str) {
        AppUtils.saveValue("login_logout", "addCash", str);
    }

    public void setAddress(String str) {
        AppUtils.saveValue("login_logout", "address", str);
    }

    public void setCashBonus(String str) {
        AppUtils.saveValue("login_logout", "cashBonus", str);
    }

    public void setCity(String str) {
        AppUtils.saveValue("login_logout", "city", str);
    }

    public void setCountry(String str) {
        AppUtils.saveValue("login_logout", "country", str);
    }

    public void setDob(String str) {
        AppUtils.saveValue("login_logout", "dob", str);
    }

    public void setEmail(String str) {
        AppUtils.saveValue("login_logout", "email", str);
    }

    public void setGender(String str) {
        AppUtils.saveValue("login_logout", "gender", str);
    }

    public void setName(String str) {
        AppUtils.saveValue("login_logout", "name", str);
    }

    public void setPhone(String str) {
        AppUtils.saveValue("login_logout", "phone", str);
    }

    public void setPhoto(String str) {
        AppUtils.saveValue("login_logout", "photo", str);
    }

    public void setPincode(String str) {
        AppUtils.saveValue("login_logout", "pincode", str);
    }

    public void setReferralCash(String str) {
        AppUtils.saveValue("login_logout", "referralCash", str);
    }

    public void setReferralId(String str) {
        AppUtils.saveValue("login_logout", "referralID", str);
    }

    public void setState(String str) {
        AppUtils.saveValue("login_logout", "state", str);
    }

    public void setStateId(String str) {
        AppUtils.saveValue("login_logout", "state_id", str);
    }

    /**
     * The flag is stored as a String, not a boolean, and getTeamNameEditable reads it back
     * unparsed.
     */
    public void setTeamNameEditable(String str) {
        AppUtils.saveValue("login_logout", "isTeamNameEditable", str);
    }

    public void setTeamName(String str) {
        AppUtils.saveValue("login_logout", "team_name", str);
    }

    public void setUserId(String str) {
        AppUtils.saveValue("login_logout", "user_id", str);
    }

    public void setWalletAmount(String str) {
        AppUtils.saveValue("login_logout", "walletAmount", str);
    }

    public void setWinningAmount(String str) {
        AppUtils.saveValue("login_logout", "winningAmount", str);
    }

    public void setSessionId(String str) {
        AppUtils.saveValue("login_logout", "session_id", str);
    }

    public Double getAddCash() {
        // Unlike getReferralCash, there is no fallback for an empty value: Double.valueOf throws
        // for null, empty or non-numeric text.
        addCash = Double.valueOf(AppUtils.getValue("login_logout", "addCash"));
        return addCash;
    }

    public String getAddress() {
        this.address = AppUtils.getValue("login_logout", "address");
        return this.address;
    }

    public Double getCashBonus() {
        this.cashBonus = Double.valueOf(AppUtils.getValue("login_logout", "cashBonus"));
        return this.cashBonus;
    }

    /**
     * Caps each bonus share at its balance. With amount 100, bonusPercent 10 and referralPercent
     * 5, the shares are 10 and 5. A cash bonus of 4 lowers the first share to 4, a referral cash
     * of 20 keeps the second, and the result is 9.0.
     */
    public Double calculateUsableAmount(double amount, double bonusPercent, double referralPercent) {
        double percentage1 = (amount * bonusPercent) / 100;
        double percentage2 = (amount * referralPercent) / 100;
        // Each getter call reads its balance from storage again, so the comparison and the
        // fallback use separate reads.
        double reducedcash = getCashBonus() - percentage1;
        double reducedRefcash = getReferralCash() - percentage2;
        if (reducedcash < 0) {
            percentage1 = getCashBonus();
        }
        double totalCashBonus = (double) percentage1;
        if (reducedRefcash < 0) {
            percentage2 = getReferralCash();
        }
        return AppUtils.roundValue(totalCashBonus + (double) percentage2, 2);
    }

    public String getCity() {
        this.city = AppUtils.getValue("login_logout", "city");
        return this.city;
    }

    public String getDob() {
        this.dob = AppUtils.getValue("login_logout", "dob");
        return this.dob;
    }

    public String getEmail() {
        this.email = AppUtils.getValue("login_logout", "email");
        return this.email;
    }

    public String getGender() {
        this.gender = AppUtils.getValue("login_logout", "gender");
        return this.gender;
    }

    public String getName() {
        this.name = AppUtils.getValue("login_logout", "name");
        return this.name;
    }

    public String getPhone() {
        this.phone = AppUtils.getValue("login_logout", "phone");
        return this.phone;
    }

    public String getPhoto() {
        this.photo = AppUtils.getValue("login_logout", "photo");
        return this.photo;
    }

    public String getPincode() {
        this.pincode = AppUtils.getValue("login_logout", "pincode");
        return this.pincode;
    }

    /**
     * TextUtils.isEmpty is true for null and for empty text, so a missing referral cash reads as
     * 0.0 instead of throwing.
     */
    public Double getReferralCash() {
        String referralCash = AppUtils.getValue("login_logout", "referralCash");
        if (TextUtils.isEmpty(referralCash))
            this.referralCash = 0.0;
        else
            this.referralCash = Double.valueOf(referralCash);
        return this.referralCash;
    }

    public String getReferralId() {
        this.referralId = AppUtils.getValue("login_logout", "referralID");
        return this.referralId;
    }

    public String getSessionId() {
        this.sessionId = AppUtils.getValue("login_logout", "session_id");
        return this.sessionId;
    }

    public String getState() {
        this.state = AppUtils.getValue("login_logout", "state");
        // Stored text "null", in any letter case, becomes an empty string; a null stored value
        // would make equalsIgnoreCase throw.
        if (this.state.equalsIgnoreCase("null")) {
            this.state = "";
        }
        return this.state;
    }

    public String getStateId() {
        this.stateId = AppUtils.getValue("login_logout", "state_id");
        // Same "null" handling as getState.
        if (this.stateId.equalsIgnoreCase("null")) {
            this.stateId = "";
        }
        return this.stateId;
    }

    public String getTeamName() {
        this.teamName = AppUtils.getValue("login_logout", "team_name");
        return this.teamName;
    }

    public String getUserId() {
        this.userId = AppUtils.getValue("login_logout", "user_id");
        return this.userId;
    }

    /**
     * Sums add cash, winnings, referral cash and cash bonus before rounding: 50 + 20 + 5 + 10
     * gives 85.0.
     */
    public Double getTotalBalance() {
        double addCashValue = getAddCash();
        double referralCashValue = getReferralCash();
        return AppUtils.roundValue(addCashValue + getWinningAmount() + referralCashValue + getCashBonus(), 2);
    }

    /**
     * Uses the same capped bonus shares as calculateUsableAmount, plus the full add cash and
     * winnings. With the shares 4 and 5 above, add cash 50 and winnings 20, the result is 79.0.
     */
    public Double calculatePayableAmount(double amount, double bonusPercent, double referralPercent) {
        double percentage1 = (amount * bonusPercent) / 100;
        double percentage2 = (amount * referralPercent) / 100;
        double reducedcash = getCashBonus() - percentage1;
        double reducedRefcash = getReferralCash() - percentage2;
        if (reducedcash < 0) {
            percentage1 = getCashBonus();
        }
        double totalCashBonus = (double) percentage1;
        if (reducedRefcash < 0) {
            percentage2 = getReferralCash();
        }
        return AppUtils.roundValue(totalCashBonus + (double) percentage2 + getAddCash() + getWinningAmount(), 2);
    }

    public Double getWinningAmount() {
        this.winningAmount = Double.valueOf(AppUtils.getValue("login_logout", "winningAmount"));
        return this.winningAmount;
    }

    /**
     * Returns the stored text directly and caches nothing.
     */
    public String getTeamNameEditable() {
        return AppUtils.getValue("login_logout", "isTeamNameEditable");
    }
}
