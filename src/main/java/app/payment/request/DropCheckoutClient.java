/*
 * Runs one checkout request per fetch call on the given executor and forwards its onComplete and
 * onSuccess results to the caller's callback. The request gets network details that build headers
 * fresh on each call and delegate the connectivity check to networkClient. activeRequest is shared
 * by fetch, cancel and the result callbacks. Each fetch overwrites it without cancelling the
 * earlier request. Each callback clears it after forwarding, so cancel only reaches a request that
 * has not yet reported.
 */
package app.payment.request;

import app.response.ReconResponse;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.network.g_2;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import checkout.CheckoutRequestV2;
import checkout.CheckoutResultCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class DropCheckoutClient {
    private final ExecutorService executor;
    private final g_2 networkClient;
    /**
     * Null before the first fetch and after the current request reports.
     */
    private CheckoutRequestV2 activeRequest;

    public DropCheckoutClient(ExecutorService executor, g_2 networkClient) {
        this.executor = executor;
        this.networkClient = networkClient;
    }

    /**
     * Called each time the request asks for default headers, so the request id is computed anew on
     * each call. A JSONException is swallowed, which leaves only the request-id entry in the map.
     */
    private Map<String, String> buildHeaders(CFDropCheckoutPayment payment) {
        HashMap<String, String> headers = new HashMap<>();
        try {
            JSONObject json = new JSONObject("{\"x-api-version\":\"2021-05-21\"}");
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                headers.put(key, json.getString(key));
            }
        } catch (JSONException ignored) {
        }

        // Put after the JSON entries, so it would win over a same-named key from the literal.
        headers.put(
                "x-request-id",
                CFUtil.getRequestId(
                        payment.getCfSession().getToken(),
                        payment.getCfSession().getCFEnvironment().name()
                )
        );

        return headers;
    }

    /**
     * A no-op when no request is in flight.
     */
    public void cancel() {
        if (activeRequest != null) {
            activeRequest.cancel();
        }
    }

    public void fetch(CFDropCheckoutPayment payment, CheckoutResultCallback callback) {
        // Any earlier reference is dropped here without being cancelled.
        activeRequest = CheckoutRequestV2.create(payment, executor);

        INetworkDetails networkDetails = new INetworkDetails() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                return buildHeaders(payment);
            }

            @Override
            public boolean isNetworkConnected() {
                return networkClient.isNetworkConnected();
            }
        };

        CheckoutResultCallback resultCallback = new CheckoutResultCallback() {
            @Override
            public void onComplete() {
                callback.onComplete();
                // Cleared only after the caller's callback returns, so a cancel() made from inside
                // that callback still reaches this request.
                activeRequest = null;
            }

            @Override
            public void onSuccess(ReconResponse reconResponse) {
                callback.onSuccess(reconResponse);
                activeRequest = null;
            }
        };

        // Starts only after both anonymous objects exist, since the request holds them for its
        // whole run.
        activeRequest.execute(networkDetails, resultCallback);
    }
}
