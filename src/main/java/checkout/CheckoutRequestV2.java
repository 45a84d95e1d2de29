package checkout;

import app.payment.ReconRequest;
import app.response.ReconResponse;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.network.n_2;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

/** Asks for a payment's result through ReconRequest; with no reply it only completes. */
public class CheckoutRequestV2 {

    private final CFDropCheckoutPayment payment;
    private final ReconRequest request;

    private CheckoutRequestV2(CFDropCheckoutPayment payment, ExecutorService executor) {
        this.payment = payment;
        this.request = new ReconRequest(executor);
    }

    public static CheckoutRequestV2 create(CFDropCheckoutPayment payment, ExecutorService executor) {
        return new CheckoutRequestV2(payment, executor);
    }

    public void execute(INetworkDetails networkDetails, final CheckoutResultCallback callback) {
        request.fetch(payment.getCfSession(), networkDetails, new n_2() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(ReconResponse.fromJson(response));
            }

            @Override
            public void onError(int status, String message) {
                callback.onComplete();
            }
        });
    }

    public void cancel() {
        request.cancel();
    }
}
