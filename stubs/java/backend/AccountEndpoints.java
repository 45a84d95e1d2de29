package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's answers for the account screens: login (password with an OTP, or social), the
 * registration check and the registration itself, the OTP checks and resends, the forgotten
 * password look-up and the password change. Pending OTPs are kept in the store's "verifications".
 */
class AccountEndpoints {

    private static final String[] DETAILS = {"id", "name", "team_name", "is_edit_team_name", "phone", "email", "gender", "dob",
            "address", "city", "state", "state_id", "country", "photo", "pincode", "r_id", "session_key"};
    private static final String[] WALLET = {"add_cash", "referral_bonus", "cash_bonus", "cash_winning"};
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Backend b) {
        b.on("login.php", form -> login(b, form));
        b.on("validate_user.php", form -> {
            String taken = taken(b, form.get("email"), form.get("phone"));
            if (taken != null) {
                return Backend.fail("409", taken);
            }
            String code = form.get("referred_by");
            if (code != null && !code.isEmpty() && !code.equals("null") && b.find("users", "r_id", code) == null) {
                return Backend.fail("400", "Invalid referral code.");
            }
            return Backend.ok("OTP sent to " + form.get("phone")).put("verify_id", sendOtp(b, form.get("phone"), null));
        });
        b.on("register_v1.php", form -> {
            if (clean(form.get("password")).isEmpty()) {
                return Backend.fail("400", "Enter a password.");
            }
            JSONObject pending = checkOtp(b, form.get("verify_id"), form.get("otp"));
            if (pending == null || !pending.getString("phone").equals(form.get("phone"))) {
                return Backend.fail("400", "Invalid OTP.");
            }
            String taken = taken(b, form.get("email"), form.get("phone"));
            if (taken != null) {
                return Backend.fail("409", taken);
            }
            JSONObject user = newUser(b, form.get("name"), form.get("email"), form.get("phone"), form.get("password"));
            JSONObject state = b.find("states", "id", form.get("state_id"));
            user.put("dob", clean(form.get("dob"))).put("state_id", clean(form.get("state_id")))
                    .put("state", state == null ? "" : state.getString("state")).put("referred_by", clean(form.get("referred_by")))
                    .put("fcm_id", clean(form.get("fcm_id")));
            return Backend.ok("Registration successful. Please login with your mobile number and password.")
                    .put("user_id", user.getString("id")).put("session_key", user.getString("session_key"));
        });
        b.on("verify_otp.php", form -> form.containsKey("verify_id") ? verifyLogin(b, form) : verifyChecked(b, form));
        b.on("resend_otp_v1.php", form -> {
            if (clean(form.get("phone")).isEmpty()) {
                return Backend.fail("400", "Could not send the OTP.");
            }
            String otp = b.find("verifications", "verify_id", sendOtp(b, form.get("phone"), null)).getString("otp");
            for (int i = 0; i < b.list("verifications").length(); i++) {
                JSONObject pending = b.list("verifications").getJSONObject(i);
                if (pending.getString("phone").equals(form.get("phone"))) {
                    pending.put("otp", otp);
                }
            }
            return Backend.ok("OTP sent to " + form.get("phone"));
        });
        b.on("forgot_password.php", form -> {
            JSONObject user = b.find("users", "phone", form.get("phone"));
            if (user == null) {
                return Backend.fail("404", "This mobile number is not registered.");
            }
            return Backend.ok("Verify your mobile number to set a new password.").put("user_id", user.getString("id"));
        });
        b.on("change_password.php", form -> {
            JSONObject user = b.find("users", "id", form.get("id"));
            String oldPass = clean(form.get("old_pass"));
            String newPass = clean(form.get("new_pass"));
            if (user == null) {
                return Backend.fail("404", "No such user.");
            }
            if (newPass.isEmpty()) {
                return Backend.fail("400", "Enter new password");
            }
            if (oldPass.isEmpty() ? !user.optBoolean("password_reset") : !oldPass.equals(user.getString("password"))) {
                return Backend.fail("401", oldPass.isEmpty() ? "Verify your mobile number first." : "Old password is incorrect.");
            }
            user.put("password", newPass).remove("password_reset");
            return Backend.ok("Password changed successfully.");
        });
    }

    /** A password login sends an OTP for verify_otp; a social login signs in (and registers a new email). */
    private static JSONObject login(Backend b, Map<String, String> form) throws JSONException {
        String username = clean(form.get("username"));
        String by = clean(form.get("login_by")).toUpperCase(Locale.US);
        if (by.equals("FACEBOOK") || by.equals("GOOGLE")) {
            if (!username.contains("@")) {
                return Backend.fail("400", "No email came from " + by + ".");
            }
            JSONObject user = b.find("users", "email", username);
            if (user == null) {
                user = newUser(b, form.get("name"), username, "", "");
                user.put("photo", clean(form.get("photo_url")));
            }
            user.put("login_by", by).put("fcm_id", clean(form.get("fcm_id"))).put("session_key", b.newId() + "-" + otp());
            return signedIn(b, user, "Welcome " + user.getString("name"));
        }
        JSONObject user = username.contains("@") ? b.find("users", "email", username) : b.find("users", "phone", username);
        if (user == null) {
            return Backend.fail("404", "No account found for " + username + ".");
        }
        if (!user.getString("password").equals(form.get("password"))) {
            return Backend.fail("401", "Incorrect password.");
        }
        user.put("fcm_id", clean(form.get("fcm_id")));
        return Backend.ok("OTP sent to your registered mobile number.").put("verify_id", sendOtp(b, user.getString("phone"), user.getString("id")));
    }

    /** The OTP of a password login, checked against the one sent. */
    private static JSONObject verifyLogin(Backend b, Map<String, String> form) throws JSONException {
        JSONObject pending = checkOtp(b, form.get("verify_id"), form.get("otp"));
        JSONObject user = pending == null ? null : b.find("users", "id", pending.optString("user_id"));
        if (user == null) {
            return Backend.fail("400", "Invalid OTP.");
        }
        user.put("session_key", b.newId() + "-" + otp());
        return signedIn(b, user, "Login successful");
    }

    /** A number or email checked against the last OTP that resend_otp_v1 sent to it. */
    private static JSONObject verifyChecked(Backend b, Map<String, String> form) throws JSONException {
        String value = clean(form.get("phone"));
        String type = clean(form.get("verification_type")).toUpperCase(Locale.US);
        String verifyId = null;
        for (int i = 0; i < b.list("verifications").length(); i++) {
            JSONObject sent = b.list("verifications").getJSONObject(i);
            if (sent.getString("phone").equals(value) && !sent.getString("verify_id").startsWith("used-")) {
                verifyId = sent.getString("verify_id");
            }
        }
        if (checkOtp(b, verifyId, form.get("otp")) == null) {
            return Backend.fail("400", "Invalid OTP.");
        }
        JSONObject user = b.find("users", "id", form.get("user_id"));
        if (user == null) {
            user = value.contains("@") ? b.find("users", "email", value) : b.find("users", "phone", value);
        }
        if (user == null) {
            return Backend.fail("404", "No such user.");
        }
        if (type.equals("EMAIL") && value.contains("@")) {
            user.put("email", value).put("is_verify_email", "SUCCESS");
        } else if (type.equals("PAYTM")) {
            user.put("paytm_number", value).put("is_verify_paytm", "SUCCESS");
        } else if (value.matches("[0-9]{10}")) {
            user.put("phone", value).put("is_verify_mobile", "SUCCESS");
        }
        user.put("password_reset", true);
        if (!user.has("session_key")) {
            user.put("session_key", b.newId() + "-" + otp());
        }
        return signedIn(b, user, "Verified successfully");
    }

    private static JSONObject signedIn(Backend b, JSONObject user, String msg) throws JSONException {
        JSONObject details = new JSONObject();
        for (String key : DETAILS) {
            details.put(key, user.optString(key));
        }
        double wallet = 0;
        for (String key : WALLET) {
            details.put(key, user.optDouble(key, 0));
            wallet += user.optDouble(key, 0);
        }
        return Backend.ok(msg).put("details", details).put("wallet_amount", wallet);
    }

    private static JSONObject newUser(Backend b, String name, String email, String phone, String password) throws JSONException {
        String id = b.newId();
        String first = clean(name).split(" ")[0];
        JSONObject user = new JSONObject().put("id", id).put("name", clean(name)).put("email", clean(email)).put("phone", clean(phone))
                .put("password", clean(password)).put("team_name", (first.isEmpty() ? "Team" : first) + id).put("is_edit_team_name", "1")
                .put("gender", "").put("dob", "").put("address", "").put("city", "").put("state", "").put("state_id", "")
                .put("country", "India").put("photo", "").put("pincode", "").put("r_id", "SKY" + id).put("referred_by", "")
                .put("session_key", b.newId() + "-" + otp());
        for (String key : WALLET) {
            user.put(key, 0.0);
        }
        b.list("users").put(user);
        return user;
    }

    /** Why the email or phone can't be registered again, or null when both are free. */
    private static String taken(Backend b, String email, String phone) throws JSONException {
        if (phone != null && b.find("users", "phone", phone) != null) {
            return "This mobile number is already registered.";
        }
        if (email != null) {
            for (int i = 0; i < b.list("users").length(); i++) {
                if (email.equalsIgnoreCase(b.list("users").getJSONObject(i).optString("email"))) {
                    return "This email is already registered.";
                }
            }
        }
        return null;
    }

    /** Keeps a new OTP for the phone under a new verify_id, "sends" it, and returns the id. */
    private static String sendOtp(Backend b, String phone, String userId) throws JSONException {
        String verifyId = b.newId();
        String otp = otp();
        b.list("verifications").put(new JSONObject().put("verify_id", verifyId).put("phone", phone).put("otp", otp).put("user_id", userId));
        b.sendOtp(phone, otp);
        return verifyId;
    }

    /** The pending verification that the verify_id and otp match (used up), or null. */
    private static JSONObject checkOtp(Backend b, String verifyId, String otp) throws JSONException {
        JSONObject pending = b.find("verifications", "verify_id", verifyId);
        if (pending == null || !pending.getString("otp").equals(otp)) {
            return null;
        }
        pending.put("verify_id", "used-" + pending.getString("verify_id"));
        return pending;
    }

    private static String otp() {
        return String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
    }

    /** The app sends absent values as the text "null". */
    private static String clean(String value) {
        return value == null || value.equals("null") ? "" : value.trim();
    }
}
