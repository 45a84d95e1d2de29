/*
 * Turns a drop-checkout payment into a small JSON string that holds only its session token and
 * environment name, and rebuilds a payment from such a string. The environment is written with the
 * enum's name() and read back with valueOf, so the text must use the same constant names.
 */
package app.serialization;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import org.json.JSONException;
import org.json.JSONObject;

/** A drop-checkout payment as JSON text (its session's token and environment), and back. */
public class CheckoutPaymentSerializer {

    public static String serialize(CFDropCheckoutPayment payment) {
        try {
            CFSession session = payment.getCfSession();
            return new JSONObject().put("token", session.getToken()).put("environment", session.getCFEnvironment().name()).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Null for null or unreadable text. */
    public static CFDropCheckoutPayment deserialize(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // An environment that is not a constant makes valueOf throw IllegalArgumentException,
            // and a missing key makes getString throw JSONException; both are caught below and
            // yield null.
            return new CFDropCheckoutPayment(new CFSession(json.getString("token"), CFSession.Environment.valueOf(json.getString("environment"))));
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }
}
