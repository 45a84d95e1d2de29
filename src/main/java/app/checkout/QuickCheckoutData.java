/*
 * The data starts as NOT_DECIDED with an empty app. populate and toJSON both use the keys
 * "paymentMode" and "app", with the mode stored by enum name, so saved data reads back unchanged.
 */
package app.checkout;

import com.cashfree.pg.core.api.state.PaymentMode;

import org.json.JSONException;
import org.json.JSONObject;

/** The last payment mode and app used, offered again as a quick checkout. */
public class QuickCheckoutData {

    private PaymentMode paymentMode = PaymentMode.NOT_DECIDED;
    private String app = "";

    public void populate(JSONObject json) throws JSONException {
        paymentMode = PaymentMode.valueOf(json.getString("paymentMode"));
        // The app is optional and falls back to empty. A missing or unknown paymentMode throws
        // before this line, which leaves both fields unchanged.
        app = json.optString("app", "");
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject().put("paymentMode", paymentMode.name()).put("app", app);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
