// Stand-in for the Cashfree PG SDK (not served): the SDK's checked exception.
package com.cashfree.pg.core.api.exception;

public class CFException extends Exception {

    public CFException(String message) {
        super(message);
    }
}
