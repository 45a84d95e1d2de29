package app.model;

import java.io.Serializable;

/**
 * Serializable profile. Fields not set stay at Java defaults, except verified, which starts FALSE
 * rather than null.
 */
public class CustomerProfile implements Serializable {

    private String address;
    private String city;
    private String state;
    private String email;
    private String gender;
    private String phone;
    private String country;
    private String name;
    /**
     * dob is package-visible, so code in app.model can set it without going through setDob.
     */
    String dob;
    private int riskScore;
    private int age;
    /**
     * Held as an int, so a code with leading zeros loses them: 012345 is kept as 12345. An unset
     * code reads as 0.
     */
    private int postalCode;
    private String alternatePhone;
    private int weight;
    private String firstName;
    private String lastName;
    private String district;
    private String documentNumber;
    private String documentType;
    private String landmark;
    private String middleName;
    private String nationalId;
    private String nationality;
    private String maritalStatus;
    private Boolean verified = Boolean.FALSE;
    private String referralCode;
    private String membership;
    private String tier;

    /**
     * Leaves every field at its default: strings null, ints 0, verified FALSE.
     */
    public CustomerProfile() {
    }

    /**
     * Sets only the twelve listed string fields; contact, address and numeric fields need their
     * setters. All parameters are strings, so swapping two arguments compiles without warning.
     */
    public CustomerProfile(String customerName, String firstName, String lastName, String documentType, String landmarks, String maritalStatus, String documentNumber, String nationality, String referralCode, String country, String membership, String tier) {
        this.name = customerName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.documentType = documentType;
        this.landmark = landmarks;
        this.maritalStatus = maritalStatus;
        this.documentNumber = documentNumber;
        this.nationality = nationality;
        this.referralCode = referralCode;
        this.country = country;
        this.membership = membership;
        this.tier = tier;
    }

    public void setRiskScore(int riskScore) {
        this.riskScore = riskScore;
    }

    public void setAge(int i) {
        this.age = i;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public void setPhone(String str) {
        this.phone = str;
    }

    public void setGender(String str) {
        this.gender = str;
    }

    public void setDob(String str) {
        this.dob = str;
    }

    public void setWeight(int i) {
        this.weight = i;
    }

    public void setDistrict(String str) {
        this.district = str;
    }

    public void setMiddleName(String str) {
        this.middleName = str;
    }

    public void setNationalId(String str) {
        this.nationalId = str;
    }

    public void setPostalCode(int i) {
        this.postalCode = i;
    }

    public void setAlternatePhone(String str) {
        this.alternatePhone = str;
    }

    public String getAddress() {
        return this.address;
    }

    public String getCity() {
        return this.city;
    }

    public String getState() {
        return this.state;
    }

    public int getAge() {
        return this.age;
    }

    public String getEmail() {
        return this.email;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getName() {
        return this.name;
    }

    public String getCountry() {
        return this.country;
    }

    public String getGender() {
        return this.gender;
    }

    public String getDob() {
        return this.dob;
    }

    public int getWeight() {
        return this.weight;
    }

    public String getNationality() {
        return this.nationality;
    }

    public String getMaritalStatus() {
        return this.maritalStatus;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getDistrict() {
        return this.district;
    }

    public String getDocumentNumber() {
        return this.documentNumber;
    }

    public String getDocumentType() {
        return this.documentType;
    }

    public String getLandmark() {
        return this.landmark;
    }

    public String getMiddleName() {
        return this.middleName;
    }

    public String getNationalId() {
        return this.nationalId;
    }

    public int getPostalCode() {
        return this.postalCode;
    }

    public String getAlternatePhone() {
        return this.alternatePhone;
    }

    public void setAddress(String str) {
        this.address = str;
    }

    public void setCity(String str) {
        this.city = str;
    }

    public void setState(String str) {
        this.state = str;
    }
}
