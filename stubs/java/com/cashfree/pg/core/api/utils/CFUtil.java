// Stand-in for the Cashfree PG SDK (not served): helpers.
package com.cashfree.pg.core.api.utils;

import java.util.UUID;

public class CFUtil {

    /** A new id for one request of a session, e.g. "sandbox-<uuid from the token>-<time>". */
    public static String getRequestId(String token, String environment) {
        return environment.toLowerCase() + "-" + UUID.nameUUIDFromBytes(("" + token).getBytes()) + "-" + System.nanoTime();
    }
}
