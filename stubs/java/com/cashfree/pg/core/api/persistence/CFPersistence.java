// Stand-in for the Cashfree PG SDK (not served): the SDK's stored state. The request id is set when
// a payment starts; none starts here, so it stays empty.
package com.cashfree.pg.core.api.persistence;

public class CFPersistence {

    private static final CFPersistence INSTANCE = new CFPersistence();
    private final String requestId = "";

    public static CFPersistence getInstance() {
        return INSTANCE;
    }

    public String getRequestId() {
        return requestId;
    }
}
