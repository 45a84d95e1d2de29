package checkout;

import app.response.ReconResponse;

/** Hears an order's payment result: the recon reply, or completion without one. */
public interface CheckoutResultCallback {

    void onComplete();

    void onSuccess(ReconResponse reconResponse);
}
