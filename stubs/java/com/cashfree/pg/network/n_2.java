// Stand-in for the Cashfree PG SDK's obfuscated network internals (not served): n_2 hears how a
// request ended.
package com.cashfree.pg.network;

import org.json.JSONObject;

public interface n_2 {

    void onResponse(JSONObject response);

    /** status is the HTTP status, or 0 when no reply came. */
    void onError(int status, String message);
}
