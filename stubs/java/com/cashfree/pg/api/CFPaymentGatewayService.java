// Stand-in for the Cashfree PG SDK (not served by any registry): the payment service's entry point.
// It takes the app's checkout callback and never reports a payment on its own: payments stay unpaid.
package com.cashfree.pg.api;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.utils.CFErrorResponse;

/**
 * Unlike the SDK, this stub has no doPayment, so no checkout screen ever opens.
 */
public class CFPaymentGatewayService {

    private static final CFPaymentGatewayService INSTANCE = new CFPaymentGatewayService();
    private CFCheckoutResponseCallback callback;

    public static CFPaymentGatewayService getInstance() {
        return INSTANCE;
    }

    public void setCheckoutCallback(CFCheckoutResponseCallback callback) throws CFException {
        if (callback == null) {
            throw new CFException("callback is null");
        }
        this.callback = callback;
    }

    /** Tells the app that an order's payment was verified. Only a test's own call does this. */
    public void reportVerified(String orderId) {
        callback.onPaymentVerify(orderId);
    }

    /** Tells the app that an order's payment failed. */
    public void reportFailure(String orderId, String message) {
        callback.onPaymentFailure(new CFErrorResponse(message), orderId);
    }
}
