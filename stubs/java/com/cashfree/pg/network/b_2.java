// Stand-in for the Cashfree PG SDK's own obfuscated network internals (not served), under the names
// the app's code uses: b_2 is the content type of a request.
package com.cashfree.pg.network;

public enum b_2 {
    APPLICATION_JSON("application/json");

    final String mime;

    b_2(String mime) {
        this.mime = mime;
    }
}
