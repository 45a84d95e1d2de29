package app.model;

/**
 * Fields are public as well as wrapped by accessors; neither path validates or changes the values.
 */
public class ContactInfo {

    public String name;

    public String email;

    public String phone;

    public String getPhone() {
        return this.phone;
    }

    public String getEmail() {
        return this.email;
    }

    public String getName() {
        return this.name;
    }

    public void setPhone(String str) {
        this.phone = str;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public void setName(String str) {
        this.name = str;
    }
}
