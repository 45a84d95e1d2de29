package checkout;

import app.response.ConfigResponse;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

/** Hears whether an order's checkout config was loaded. */
public interface CheckoutCallback {

    void onSuccess(ConfigResponse response);

    void onError(CFErrorResponse errorResponse);
}
