package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's answers for the wallet screens: the balances, the transaction history, withdraw
 * requests, promo codes, payment orders, crediting a paid order, the payment options and the
 * Aadhaar check of the add cash screen. Settings come from
 * the seed's "wallet" object. A payment order stays unpaid until something outside the app marks it
 * "PAID" (in tests, the test itself); only then does add_cash_v1 credit it, once. Each order also
 * gets the Cashfree config and recon GETs under /webservices/cashfree/pg/..., where the Cashfree
 * stand-in goes when its setting "cashfree.pg.host" is http://host:port/webservices/cashfree.
 */
class WalletEndpoints {

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    static void register(Backend b) {
        b.on("get_wallet.php", form -> wallet(b, form.get("user_id")));
        b.on("get_transaction_history.php", form -> {
            String type = form.get("txn_type");
            JSONArray trans = new JSONArray();
            JSONArray all = b.list("transactions");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject t = all.getJSONObject(i);
                if (t.optString("user_id").equals(form.get("user_id"))
                        && (type == null || type.isEmpty() || type.equals("ALL") || type.equals(t.optString("txn_type")))) {
                    trans.put(t);
                }
            }
            return Backend.ok("Transactions").put("trans", trans);
        });
        b.on("withdraw_request.php", form -> withdraw(b, form));
        b.on("get_promocodes.php", form -> {
            JSONObject user = b.find("users", "id", form.get("user_id"));
            if (user == null) {
                return Backend.fail("404", "No such user.");
            }
            JSONObject settings = b.store.getJSONObject("wallet");
            JSONArray codes = new JSONArray();
            for (int i = 0; i < b.list("promocodes").length(); i++) {
                JSONObject code = b.list("promocodes").getJSONObject(i);
                if (!expired(code)) {
                    codes.put(new JSONObject().put("code", code.get("code")).put("message", code.get("message"))
                            .put("end_dt", code.get("end_dt")).put("min_amount", String.valueOf(code.getInt("min_amount"))));
                }
            }
            return Backend.ok("Promo codes").put("is_aadhar_verify", user.optBoolean("is_aadhar_verify"))
                    .put("state_list", settings.getJSONArray("restricted_states")).put("terms", settings.getString("promo_terms"))
                    .put("promocodes", codes).put("gateway_details", new JSONArray().put(new JSONObject().put("upi_id", settings.getString("upi_id"))));
        });
        b.on("verify_aadhar.php", form -> {
            JSONObject user = b.find("users", "id", form.get("user_id"));
            if (user == null || form.get("aadhar_no") == null || !form.get("aadhar_no").matches("[2-9][0-9]{11}")) {
                return Backend.fail("400", "Enter a valid 12 digit Aadhaar number.");
            }
            user.put("is_aadhar_verify", true);
            return Backend.ok("Aadhaar verified.");
        });
        b.on("create_payment_order_v1.php", form -> {
            JSONObject settings = b.store.getJSONObject("wallet");
            double amount = amount(form.get("amount"));
            if (b.find("users", "id", form.get("user_id")) == null) {
                return Backend.fail("404", "No such user.");
            }
            if (amount < settings.getDouble("min_add_cash")) {
                return Backend.fail("400", "Amount should be at least ₹ " + settings.get("min_add_cash"));
            }
            JSONObject order = new JSONObject().put("order_id", "ORD" + b.newId()).put("user_id", form.get("user_id"))
                    .put("amount", amount).put("promocode", "" + form.get("promocode")).put("status", "ACTIVE");
            b.list("payment_orders").put(order);
            serveCashfree(b, order);
            return Backend.ok("Order created").put("order_id", order.get("order_id"))
                    .put("support_number", settings.get("support_number"))
                    .put("support_message", "I have paid ₹ " + amount + " for order " + order.get("order_id"))
                    .put("qr_image", settings.get("qr_image")).put("upi_id", settings.get("upi_id"));
        });
        b.on("add_cash_v1.php", form -> addCash(b, form));
        b.on("payment_gateway_details.php", form -> new JSONObject(b.store.getJSONObject("payment_gateways").toString()).put("status", "200"));
    }

    /** The user's four balances and the withdraw state. */
    private static JSONObject wallet(Backend b, String userId) throws JSONException {
        JSONObject user = b.find("users", "id", userId);
        if (user == null) {
            return Backend.fail("404", "No such user.");
        }
        JSONObject settings = b.store.getJSONObject("wallet");
        JSONObject pending = pendingWithdraw(b, userId);
        JSONObject reply = Backend.ok("Wallet");
        for (String key : new String[]{"add_cash", "referral_bonus", "cash_bonus", "cash_winning"}) {
            reply.put(key, user.optDouble(key, 0));
        }
        for (String key : new String[]{"wallet_terms", "paytm_msg", "bank_msg", "cash_bonus_msg", "referral_bonus_msg", "withdraw_request_info"}) {
            reply.put(key, settings.getString(key));
        }
        return reply.put("is_withdraw_request", "SUCCESS".equalsIgnoreCase(user.optString("is_bank_verify")))
                .put("withdraw_type", "BANK").put("paytm_num", user.optString("paytm_number")).put("bank_account", user.optString("account_no"))
                .put("withdraw_request_status", pending == null ? "" : pending.getString("txn_status"))
                .put("with_req_msg", pending == null ? "" : "Your withdraw request of ₹ " + pending.get("txn_amt") + " is being processed.")
                .put("min_amount", settings.getDouble("min_withdraw"));
    }

    /** Only winnings can be withdrawn, from the minimum up, one request at a time, by a verified user. */
    private static JSONObject withdraw(Backend b, Map<String, String> form) throws JSONException {
        JSONObject user = b.find("users", "id", form.get("user_id"));
        if (user == null) {
            return Backend.fail("404", "No such user.");
        }
        double min = b.store.getJSONObject("wallet").getDouble("min_withdraw");
        double amount = amount(form.get("amount"));
        double winning = user.optDouble("cash_winning", 0);
        if (!"SUCCESS".equalsIgnoreCase(user.optString("is_bank_verify"))) {
            return Backend.fail("400", "Verify your bank account first.");
        }
        if (pendingWithdraw(b, user.getString("id")) != null) {
            return Backend.fail("400", "Please wait, your last withdraw request is pending.");
        }
        if (amount < min) {
            return Backend.fail("400", "Amount should be greater than or equals to ₹ " + min);
        }
        if (amount > winning) {
            return Backend.fail("400", "You can withdraw up to your winnings of ₹ " + winning);
        }
        user.put("cash_winning", round(winning - amount));
        record(b, form.get("txn_id"), user, amount, "PENDING", "WITHDRAW_REQUEST", "Withdraw to " + form.get("withdraw_type") + " account");
        return Backend.ok("Withdraw request sent.").put("cash_winning", String.valueOf(user.getDouble("cash_winning")));
    }

    /** Credits a paid order once: its amount to add_cash, a valid promo code's bonus to cash_bonus. */
    private static JSONObject addCash(Backend b, Map<String, String> form) throws JSONException {
        JSONObject order = b.find("payment_orders", "order_id", form.get("order_id"));
        JSONObject user = b.find("users", "id", form.get("user_id"));
        if (order == null || user == null || !order.getString("user_id").equals(user.getString("id"))) {
            return Backend.fail("404", "No such order.");
        }
        if (!order.getString("status").equals("PAID")) {
            return Backend.fail("400", order.getString("status").equals("CREDITED") ? "This payment was already added." : "Payment not received yet.");
        }
        double amount = order.getDouble("amount");
        user.put("add_cash", round(user.optDouble("add_cash", 0) + amount));
        order.put("status", "CREDITED");
        String message = "Added ₹ " + amount + " to your wallet";
        JSONObject code = b.find("promocodes", "code", form.get("promocode"));
        if (code != null && !expired(code) && amount >= code.getInt("min_amount")) {
            double bonus = round(Math.min(code.getDouble("max_bonus"), amount * code.getDouble("bonus_percent") / 100));
            user.put("cash_bonus", round(user.optDouble("cash_bonus", 0) + bonus));
            message += " and a cash bonus of ₹ " + bonus + " (" + code.getString("code") + ")";
        }
        record(b, form.get("txn_id"), user, amount, "SUCCESS", "ADD_CASH", message);
        return Backend.ok(message + ".");
    }

    private static void serveCashfree(Backend b, JSONObject order) {
        String id = order.optString("order_id");
        b.on("cashfree/pg/orders/" + id + "/config", form -> new JSONObject()
                .put("orderDetails", new JSONObject().put("orderId", id).put("orderAmount", order.get("amount")).put("orderCurrency", "INR"))
                .put("merchantInfo", new JSONObject().put("merchantName", "Sky11s"))
                .put("paymentModes", new JSONArray().put("UPI").put("CARD").put("NET_BANKING").put("WALLET")));
        b.on("cashfree/pg/view/recon/" + id, form -> new JSONObject().put("orderId", id).put("transactionId", "CF" + id)
                .put("txStatus", order.getString("status").equals("ACTIVE") ? "PENDING" : "SUCCESS"));
    }

    private static JSONObject pendingWithdraw(Backend b, String userId) throws JSONException {
        JSONArray all = b.list("transactions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (userId.equals(t.optString("user_id")) && "WITHDRAW_REQUEST".equals(t.optString("txn_type")) && "PENDING".equals(t.optString("txn_status"))) {
                return t;
            }
        }
        return null;
    }

    private static void record(Backend b, String txnId, JSONObject user, double amount, String status, String type, String message) throws JSONException {
        b.list("transactions").put(new JSONObject().put("txn_id", txnId == null || txnId.isEmpty() ? "TXN" + b.newId() : txnId)
                .put("user_id", user.getString("id")).put("txn_dt", new SimpleDateFormat(DATE, Locale.US).format(new Date()))
                .put("txn_amt", amount).put("txn_status", status).put("txn_type", type).put("txn_msg", message));
    }

    private static boolean expired(JSONObject code) throws JSONException {
        try {
            return new SimpleDateFormat(DATE, Locale.US).parse(code.getString("end_dt")).before(new Date());
        } catch (ParseException e) {
            return true;
        }
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
