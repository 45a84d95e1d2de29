/*
 * Fetches the checkout configuration on the given executor and hands the caller either the fresh
 * config or an error. Unlike the result client, it can replace a failure with the config stored in
 * the CheckoutPersistence singleton: fetch always allows that, while fetchWithFallback lets the
 * caller turn it off. Headers are rebuilt for every call from a fixed JSON literal plus a request
 * id taken from the session token and environment name. Connectivity checks go to networkClient.
 * activeRequest links fetch, cancel and the callbacks, and each result path sets it to null after
 * notifying the caller.
 */
package app.payment.request;

import app.response.ConfigResponse;
import app.session.CheckoutPersistence;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.network.g_2;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import checkout.CheckoutCallback;
import checkout.CheckoutRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class DropCheckoutFetcher {
    private final ExecutorService executor;
    private final g_2 networkClient;
    /**
     * Overwritten by each fetch and set to null once a result is delivered, so cancel does nothing
     * after that.
     */
    private CheckoutRequest activeRequest;

    public DropCheckoutFetcher(ExecutorService executor, g_2 networkClient) {
        this.executor = executor;
        this.networkClient = networkClient;
    }

    /**
     * Same header rules as the result client: the JSON entries come first and then x-request-id. A
     * parse failure leaves only the request id.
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

        headers.put(
                "x-request-id",
                CFUtil.getRequestId(
                        payment.getCfSession().getToken(),
                        payment.getCfSession().getCFEnvironment().name()
                )
        );

        return headers;
    }

    public void cancel() {
        if (activeRequest != null) {
            activeRequest.cancel();
        }
    }

    /**
     * Always permits the cached-config fallback.
     */
    public void fetch(CFDropCheckoutPayment payment, CheckoutCallback callback) {
        fetchWithFallback(payment, callback, true);
    }

    /**
     * With fallbackOnError false, every error reaches the caller unchanged.
     */
    public void fetchWithFallback(CFDropCheckoutPayment payment, CheckoutCallback callback, boolean fallbackOnError) {
        activeRequest = CheckoutRequest.create(payment, executor);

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

        activeRequest.execute(networkDetails, new CheckoutCallback() {
            @Override
            public void onSuccess(ConfigResponse response) {
                callback.onSuccess(response);
                activeRequest = null;
            }

            @Override
            public void onError(CFErrorResponse errorResponse) {
                // When allowed, a cached config is delivered instead of the error
                if (fallbackOnError) {
                    // The cache is read when the error arrives, and a hit goes through onSuccess,
                    // so the caller cannot tell a cached config from a fresh one.
                    ConfigResponse cachedConfig = CheckoutPersistence.getInstance().getConfig();
                    if (cachedConfig != null) {
                        callback.onSuccess(cachedConfig);
                    } else {
                        callback.onError(errorResponse);
                    }
                } else {
                    callback.onError(errorResponse);
                }
                // Reached on every error path, whether the caller got the cached config or the
                // error.
                activeRequest = null;
            }
        });
    }
}
