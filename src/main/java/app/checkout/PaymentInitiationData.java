/*
 * The mode is written and read back by its enum name under the "paymentMode" key, so toJSON and
 * populate round-trip.
 */
package app.checkout;

import com.cashfree.pg.core.api.state.PaymentMode;

import org.json.JSONException;
import org.json.JSONObject;

/** The payment mode a checkout was started with. */
public class PaymentInitiationData {

    private PaymentMode paymentMode;

    public PaymentInitiationData(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void populate(JSONObject json) throws JSONException {
        // A missing key throws JSONException and an unknown name throws IllegalArgumentException.
        // Either way the old mode stays in place.
        paymentMode = PaymentMode.valueOf(json.getString("paymentMode"));
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject().put("paymentMode", paymentMode.name());
        } catch (JSONException e) {
            // put with a constant key and a string value does not throw here, so this empty
            // fallback is not reached.
            return new JSONObject();
        }
    }
}
