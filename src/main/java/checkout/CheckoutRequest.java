package checkout;

import app.payment.OrderConfigRequest;
import app.response.ConfigResponse;
import app.session.CheckoutPersistence;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.network.n_2;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

/** Loads a payment's checkout config through OrderConfigRequest and keeps it for the cached fallback. */
public class CheckoutRequest {

    private final CFDropCheckoutPayment payment;
    private final OrderConfigRequest request;

    private CheckoutRequest(CFDropCheckoutPayment payment, ExecutorService executor) {
        this.payment = payment;
        this.request = new OrderConfigRequest(executor);
    }

    public static CheckoutRequest create(CFDropCheckoutPayment payment, ExecutorService executor) {
        return new CheckoutRequest(payment, executor);
    }

    public void execute(INetworkDetails networkDetails, final CheckoutCallback callback) {
        request.fetch(payment.getCfSession(), networkDetails, new n_2() {
            @Override
            public void onResponse(JSONObject response) {
                if (CheckoutPersistence.getInstance() != null) {
                    CheckoutPersistence.getInstance().setConfig(response.toString());
                }
                callback.onSuccess(ConfigResponse.fromJson(response));
            }

            @Override
            public void onError(int status, String message) {
                callback.onError(new CFErrorResponse(message));
            }
        });
    }

    public void cancel() {
        request.cancel();
    }
}
