/*
 * Holds the user's verification values as plain strings in one mutable object, with no checks or
 * conversion. Several setters and getters are aliases for the same field, so whichever writer runs
 * last decides what every reader sees. For example, setMobileVerified("1") followed by
 * setMobileStatus("0") leaves both getMobileStatus and getPhoneStatus returning "0".
 */
package app.model;

/**
 * The user's verification details from get_user_verification_details (and the profile's badges).
 * VerifyActivity and ProfileFragment set them and the tabs read them, some under other names:
 * each value has one field, and its second name points at it.
 */
public class BankDetails {

    /**
     * Every field starts as the empty string, so a getter returns "" rather than null until a
     * setter runs, and returns null only if a setter was passed null.
     */
    private String emailStatus = "", mobileStatus = "", paytmStatus = "", paytmPhone = "";
    private String panName = "", panNumber = "", panDob = "", panState = "", panPhoto = "", panStatus = "";
    private String accountName = "", accountNumber = "", ifscCode = "", photoUrl = "", verifyStatus = "";

    public String getEmailStatus() { return emailStatus; }
    public void setEmailStatus(String s) { emailStatus = s; }
    public void setEmailVerified(String s) { emailStatus = s; }

    public String getMobileStatus() { return mobileStatus; }
    public String getPhoneStatus() { return mobileStatus; }
    public void setMobileStatus(String s) { mobileStatus = s; }
    public void setMobileVerified(String s) { mobileStatus = s; }

    public String getPaytmStatus() { return paytmStatus; }
    public void setPaytmVerified(String s) { paytmStatus = s; }
    public String getPaytmPhone() { return paytmPhone; }
    public void setPaytmNumber(String s) { paytmPhone = s; }

    public String getPanName() { return panName; }
    public void setPanName(String s) { panName = s; }
    public String getPanNumber() { return panNumber; }
    public void setPanNumber(String s) { panNumber = s; }
    public String getPanDob() { return panDob; }
    public void setPanDob(String s) { panDob = s; }
    public String getPanState() { return panState; }
    public void setPanState(String s) { panState = s; }
    public String getPanPhoto() { return panPhoto; }
    public void setPanPhoto(String s) { panPhoto = s; }
    public String getPanStatus() { return panStatus; }
    public void setPanStatus(String s) { panStatus = s; }
    public void setPanVerified(String s) { panStatus = s; }

    public String getAccountName() { return accountName; }
    /**
     * The holder's name goes in through setBankName and comes back through getAccountName, and the
     * proof photo goes in through setBankProof and comes back through getPhotoUrl.
     */
    public void setBankName(String s) { accountName = s; }
    public String getAccountNumber() { return accountNumber; }
    public void setAccountNo(String s) { accountNumber = s; }
    public String getIfscCode() { return ifscCode; }
    public void setIfsc(String s) { ifscCode = s; }
    public String getPhotoUrl() { return photoUrl; }
    public void setBankProof(String s) { photoUrl = s; }
    public String getVerifyStatus() { return verifyStatus; }
    /**
     * getVerifyStatus and getBankStatus read the same field, which both setBankStatus and
     * setBankVerified overwrite.
     */
    public String getBankStatus() { return verifyStatus; }
    public void setBankStatus(String s) { verifyStatus = s; }
    public void setBankVerified(String s) { verifyStatus = s; }
}
