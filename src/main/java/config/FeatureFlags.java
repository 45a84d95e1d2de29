/*
 * Reads the quick-checkout switch from a checkout config; optBoolean makes a missing key read as
 * false instead of throwing.
 */
package config;

import org.json.JSONException;
import org.json.JSONObject;

/** The switches of a checkout config (top level), off when absent. */
public class FeatureFlags {

    private boolean quickCheckoutEnabled;

    public void parse(JSONObject json) throws JSONException {
        quickCheckoutEnabled = json.optBoolean("quickCheckoutEnabled", false);
    }
}
