/*
 * Collects the names of the payment modes in a checkout config into a list.
 */
package config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The payment modes a checkout config offers (its top-level "paymentModes"). */
public class PaymentSettings {

    private final List<String> paymentModes = new ArrayList<>();

    public void parse(JSONObject json) throws JSONException {
        JSONArray modes = json.getJSONArray("paymentModes");
        // The list is cleared only after getJSONArray succeeds, so a config without "paymentModes"
        // throws and keeps the earlier list. Parsing again replaces the entries rather than
        // appending to them.
        paymentModes.clear();
        for (int i = 0; i < modes.length(); i++) {
            paymentModes.add(modes.getString(i));
        }
    }
}
