// Stand-in for the Cashfree PG SDK's obfuscated network internals (not served): f_2 turns a reply's
// text into JSON.
package com.cashfree.pg.network;

import org.json.JSONException;
import org.json.JSONObject;

public class f_2 {

    public JSONObject convert(String text) throws JSONException {
        return new JSONObject(text);
    }
}
