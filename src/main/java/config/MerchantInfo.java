/*
 * Reads the merchant name from a checkout config; getString throws JSONException when the key is
 * absent.
 */
package config;

import org.json.JSONException;
import org.json.JSONObject;

/** The merchant part of a checkout config. */
public class MerchantInfo {

    private String merchantName;

    public void parse(JSONObject json) throws JSONException {
        merchantName = json.getString("merchantName");
    }
}
