package app.model;

/**
 * Shipping and buyer details with no validation. Unset strings stay null, and quantity and
 * totalPrice stay 0.
 */
public class ShippingDetails {

    public String zipCode;
    public String city;
    public String userName;
    public String userEmail;
    private int quantity;
    /**
     * An int, so only whole amounts fit. Nothing here ties it to quantity; callers compute it and
     * set it.
     */
    private int totalPrice;
    private String address;
    private String userPhone;
    private String country;

    public String getZipCode() {
        return this.zipCode;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public String getUserPhone() {
        return this.userPhone;
    }

    public String getAddress() {
        return this.address;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserEmail() {
        return this.userEmail;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCity() {
        return this.city;
    }

    public int getTotalPrice() {
        return this.totalPrice;
    }

    public void setZipCode(String str) {
        this.zipCode = str;
    }

    public void setQuantity(int i) {
        this.quantity = i;
    }

    public void setUserPhone(String str) {
        this.userPhone = str;
    }

    public void setAddress(String str) {
        this.address = str;
    }

    public void setUserName(String str) {
        this.userName = str;
    }

    public void setUserEmail(String str) {
        this.userEmail = str;
    }

    public void setCountry(String str) {
        this.country = str;
    }

    public void setCity(String str) {
        this.city = str;
    }

    public void setTotalPrice(int i) {
        this.totalPrice = i;
    }
}
