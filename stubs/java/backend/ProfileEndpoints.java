package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's answers for the profile screens: the profile summary, the profile picture, the
 * profile update, cities, verification details and the KYC uploads (kept on the user under the
 * verification_details names), referrals, offers, support details and feedback.
 */
class ProfileEndpoints {

    private static final String[] VERIFICATION = {"is_verify_email", "is_verify_mobile", "is_verify_paytm", "paytm_number",
            "pan_name", "pan_no", "pan_dob", "pan_state", "pan_photo", "pan_is_verify",
            "bank_name", "account_no", "ifcs", "bank_proof", "is_bank_verify"};

    static void register(Backend b) {
        b.on("profile_details.php", form -> profile(b, form.get("user_id")));
        b.on("upload_profile_picture.php", form -> {
            JSONObject user = b.find("users", "id", form.get("user_id"));
            if (user == null || !form.containsKey("image")) {
                return new JSONObject().put("status", "400").put("message", user == null ? "No such user." : "No picture received.");
            }
            user.put("photo", "https://app.example/uploads/profile_" + user.getString("id") + "_" + b.newId() + ".jpg");
            return new JSONObject().put("status", "200").put("message", "Profile picture updated.").put("image_name", user.getString("photo"));
        });
        b.on("update_profile.php", form -> updateProfile(b, form));
        b.on("get_city.php", form -> {
            JSONArray cities = new JSONArray();
            for (JSONObject city : where(b.list("cities"), "state_id", form.get("state_id"))) {
                cities.put(city);
            }
            return Backend.ok(cities.length() + " cities").put("city", cities);
        });
        b.on("get_user_verification_details.php", form -> {
            JSONObject user = b.find("users", "id", form.get("user_id"));
            if (user == null) {
                return Backend.fail("404", "No such user.");
            }
            JSONObject details = new JSONObject().put("email_id", user.optString("email"));
            for (String key : VERIFICATION) {
                details.put(key, user.optString(key));
            }
            return Backend.ok("Verification details").put("verification_details", details);
        });
        b.on("upload_documents.php", form -> uploadDocument(b, form));
        b.on("user_referral.php", form -> {
            JSONObject user = b.find("users", "id", form.get("user_id"));
            if (user == null) {
                return Backend.fail("404", "No such user.");
            }
            JSONObject program = b.store.getJSONObject("referral_program");
            JSONObject reply = Backend.ok("Referral details").put("referral_code", user.getString("r_id"))
                    .put("referral_count", "" + referred(b, user).size());
            for (String key : new String[]{"page_msg", "msg_how_it_works", "banner_link", "app_link", "ios_app_link", "ios_app_id"}) {
                reply.put(key, program.getString(key));
            }
            return reply.put("share_msg", shareMessage(program, user));
        });
        b.on("get_referral_history.php", form -> {
            JSONObject user = b.find("users", "id", form.get("user_id"));
            if (user == null) {
                return Backend.fail("404", "No such user.");
            }
            List<JSONObject> friends = referred(b, user);
            int page = Integer.parseInt(form.getOrDefault("page_no", "0"));
            JSONArray invites = new JSONArray();
            for (int i = page * 20; i < Math.min(friends.size(), page * 20 + 20); i++) {
                invites.put(invite(friends.get(i)));
            }
            return Backend.ok("Referral history").put("referral_count", "" + friends.size()).put("invite_details", invites)
                    .put("total_earn", "" + friends.size() * b.store.getJSONObject("referral_program").getInt("amount"));
        });
        b.on("get_offers.php", form -> Backend.ok("Offers").put("offers_list", b.list("offers")));
        b.on("get_support_details.php", form -> new JSONObject().put("status", "200").put("msg", b.store.getJSONObject("support")));
        b.on("feedback.php", form -> {
            if (b.find("users", "id", form.get("user_id")) == null) {
                return Backend.fail("404", "No such user.");
            }
            if (!"1".equals(form.get("rating")) && !"2".equals(form.get("rating"))) {
                return Backend.fail("400", "Invalid rating.");
            }
            b.list("feedback").put(new JSONObject().put("user_id", form.get("user_id")).put("rating", form.get("rating")));
            return Backend.ok("Thank you for your feedback.");
        });
    }

    /** The profile tab: counts from the user's entries, wallet, withdraw state, friends and badges. */
    private static JSONObject profile(Backend b, String userId) throws JSONException {
        JSONObject user = b.find("users", "id", userId);
        if (user == null) {
            return Backend.fail("404", "No such user.");
        }
        List<JSONObject> entries = where(b.list("joined"), "user_id", userId);
        Set<String> matches = new HashSet<>();
        Set<String> series = new HashSet<>();
        int wins = 0;
        for (JSONObject entry : entries) {
            matches.add(entry.getString("match_id"));
            JSONObject match = b.find("matches", "match_id", entry.getString("match_id"));
            series.add(match == null ? "" : match.optString("series"));
            wins += entry.optDouble("user_winning_amount", 0) > 0 ? 1 : 0;
        }
        String withdrawStatus = "";
        for (JSONObject t : where(b.list("transactions"), "user_id", userId)) {
            if ("WITHDRAW_REQUEST".equals(t.optString("txn_type"))) {
                withdrawStatus = t.getString("txn_status");
            }
        }
        JSONObject program = b.store.getJSONObject("referral_program");
        JSONObject details = new JSONObject().put("share_msg", shareMessage(program, user))
                .put("wins_count", "" + wins).put("contest_count", "" + entries.size())
                .put("series_count", "" + series.size()).put("match_count", "" + matches.size())
                .put("offer_details", b.list("offers").length() > 0 ? b.list("offers").getJSONObject(0).getString("title") : "")
                .put("level", "" + (1 + entries.size() / 10)).put("max_level", "10")
                .put("dob", user.optString("dob")).put("is_edit_team_name", user.optString("is_edit_team_name"))
                .put("withdraw_request_status", withdrawStatus).put("withdraw_request", "PENDING".equals(withdrawStatus));
        for (String key : new String[]{"cash_winning", "cash_bonus", "referral_bonus", "add_cash"}) {
            details.put(key, "" + user.optDouble(key, 0));
        }
        JSONArray invites = new JSONArray();
        for (JSONObject friend : referred(b, user)) {
            invites.put(invite(friend));
        }
        JSONObject badges = new JSONObject().put("is_verify_email", user.optString("is_verify_email"))
                .put("is_verify_mobile", user.optString("is_verify_mobile"))
                .put("is_verify_bank", user.optString("is_bank_verify")).put("is_verify_pan", user.optString("pan_is_verify"));
        return Backend.ok("Profile").put("profile_details", new JSONArray().put(details))
                .put("android_app_link", program.getString("app_link")).put("ios_app_link", program.getString("ios_app_link"))
                .put("ios_app_id", program.getString("ios_app_id")).put("referral_amount", "" + program.getInt("amount"))
                .put("invite_details", invites).put("verification_details", badges);
    }

    /** Checks each field, then keeps them on the user. */
    private static JSONObject updateProfile(Backend b, Map<String, String> form) throws JSONException {
        JSONObject user = b.find("users", "id", form.get("user_id"));
        String email = form.getOrDefault("email", "");
        JSONObject owner = b.find("users", "email", email);
        JSONObject state = b.find("states", "id", form.get("state"));
        String error = user == null ? "No such user."
                : form.getOrDefault("name", "").trim().isEmpty() ? "Please enter your name."
                : !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Please enter a valid email."
                : owner != null && owner != user ? "This email is already registered."
                : !form.getOrDefault("gender", "").matches("(?i)male|female") ? "Please select your gender."
                : !adult(form.get("dob")) ? "You must be 18 years or older."
                : !form.getOrDefault("pincode", "").matches("[1-9][0-9]{5}") ? "Please enter a valid 6 digit pin code."
                : state == null ? "Please select your state." : null;
        if (error != null) {
            return Backend.fail("400", error);
        }
        for (String key : new String[]{"name", "email", "phone", "dob", "address", "pincode", "city"}) {
            user.put(key, form.getOrDefault(key, user.optString(key)));
        }
        user.put("gender", form.get("gender").toUpperCase(Locale.US)).put("state_id", "" + state.get("id")).put("state", state.getString("state"));
        return Backend.ok("Profile updated successfully.");
    }

    /** The bank account (type BANK) or PAN card (type PAN) with its picture, kept for review. */
    private static JSONObject uploadDocument(Backend b, Map<String, String> form) throws JSONException {
        JSONObject user = b.find("users", "id", form.get("user_id"));
        if (user == null) {
            return Backend.fail("404", "No such user.");
        }
        if (!form.containsKey("image")) {
            return Backend.fail("400", "Please attach the document's picture.");
        }
        String proof = "https://app.example/uploads/" + form.get("type") + "_" + user.getString("id") + "_" + b.newId() + ".jpg";
        if ("PAN".equals(form.get("type"))) {
            if (!form.getOrDefault("pan_no", "").matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
                return Backend.fail("400", "Invalid PAN number.");
            }
            for (String key : new String[]{"pan_name", "pan_no", "pan_dob", "pan_state"}) {
                user.put(key, form.get(key));
            }
            user.put("pan_photo", proof).put("pan_is_verify", "PENDING");
            return Backend.ok("PAN details submitted for verification.");
        }
        String account = form.getOrDefault("account_no", "");
        if (account.length() < 8 || !account.equalsIgnoreCase(form.get("re_account_no"))) {
            return Backend.fail("400", "Account numbers do not match.");
        }
        if (!form.getOrDefault("ifsc", "").toUpperCase(Locale.US).matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return Backend.fail("400", "Invalid IFSC code.");
        }
        user.put("bank_name", form.get("name")).put("account_no", account).put("ifcs", form.get("ifsc").toUpperCase(Locale.US))
                .put("bank_proof", proof).put("is_bank_verify", "PENDING");
        return Backend.ok("Bank details submitted for verification.");
    }

    private static boolean adult(String dob) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy", Locale.US);
            format.setLenient(false);
            Calendar limit = Calendar.getInstance();
            limit.add(Calendar.YEAR, -18);
            return !format.parse(dob).after(limit.getTime());
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    private static String shareMessage(JSONObject program, JSONObject user) throws JSONException {
        return program.getString("share_msg").replace("REFERRAL_CODE", user.getString("r_id"));
    }

    /** The users who signed up with this user's referral code. */
    private static List<JSONObject> referred(Backend b, JSONObject user) throws JSONException {
        return where(b.list("users"), "referred_by", user.getString("r_id"));
    }

    private static JSONObject invite(JSONObject friend) throws JSONException {
        String photo = friend.optString("photo");
        return new JSONObject().put("team_name", friend.optString("team_name"))
                .put("photo_url", photo.isEmpty() ? "https://app.example/images/default_user.png" : photo);
    }

    private static List<JSONObject> where(JSONArray items, String field, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            if (String.valueOf(items.getJSONObject(i).opt(field)).equals(value)) {
                found.add(items.getJSONObject(i));
            }
        }
        return found;
    }
}
