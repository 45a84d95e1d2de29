/*
 * Fetches an order's configuration from the payment gateway on the given executor. fetch sets the
 * connectivity check and the response listener on the inherited request, builds the URL from the
 * session's environment and token, and executes with no body and the default headers.
 */
package app.payment;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.network.b_2;
import com.cashfree.pg.network.f_2;
import com.cashfree.pg.network.l_2;
import com.cashfree.pg.network.n_2;

import java.util.concurrent.ExecutorService;

public class OrderConfigRequest extends l_2 {

    public OrderConfigRequest(ExecutorService executorService) {
        super("ConfigRequest", b_2.APPLICATION_JSON, new f_2(), executorService);
    }

    public void fetch(CFSession session, INetworkDetails networkDetails, n_2 listener) {
        setNetworkChecks(networkDetails::isNetworkConnected);
        setResponseListener(listener);

        String baseUrl = buildUrl(session.getCFEnvironment(), session.getToken());

        super.execute(baseUrl, null, networkDetails.getDefaultHeaders());
    }

    @Override
    public String getDescription() {
        return getIdentifier();
    }

    /**
     * SANDBOX selects the sandbox host and any other environment the production host; the session
     * token fills the path, so token abc gives orders/abc/config.
     */
    protected String buildUrl(CFSession.Environment environment, String orderId) {
        String baseUrl;
        if (environment == CFSession.Environment.SANDBOX) {
            baseUrl = "https://sandbox.cashfree.com/pg/" + String.format("orders/%s/config", orderId);
        } else {
            baseUrl = "https://api.cashfree.com/pg/" + String.format("orders/%s/config", orderId);
        }
        return baseUrl;
    }
}
