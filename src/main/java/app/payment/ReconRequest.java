/*
 * Fetches a reconciliation view from the payment gateway on the given executor. fetch sets the
 * connectivity check and the response listener, builds the URL from the session's environment and
 * an id made of the token and the stored request id, and executes with no body and the default
 * headers.
 */
package app.payment;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.network.b_2;
import com.cashfree.pg.network.f_2;
import com.cashfree.pg.network.l_2;
import com.cashfree.pg.network.n_2;

import java.util.concurrent.ExecutorService;

public class ReconRequest extends l_2 {

    public ReconRequest(ExecutorService executorService) {
        super("ConfigRequest", b_2.APPLICATION_JSON, new f_2(), executorService);
    }

    public void fetch(CFSession session, INetworkDetails networkDetails, n_2 listener) {
        setNetworkChecks(networkDetails::isNetworkConnected);
        setResponseListener(listener);
        // The two parts are joined with no separator, so token tok and request id 42 give tok42.
        String id = session.getToken() + CFPersistence.getInstance().getRequestId();
        String baseUrl = buildUrl(session.getCFEnvironment(), id);

        super.execute(baseUrl, null, networkDetails.getDefaultHeaders());
    }

    @Override
    public String getDescription() {
        return getIdentifier();
    }

    /**
     * SANDBOX selects the sandbox host and any other environment the production host; the id fills
     * the path, as in view/recon/tok42.
     */
    protected String buildUrl(CFSession.Environment environment, String orderId) {
        String baseUrl;
        if (environment == CFSession.Environment.SANDBOX) {
            baseUrl = "https://sandbox.cashfree.com/pg/" + String.format("view/recon/%s", orderId);
        } else {
            baseUrl = "https://api.cashfree.com/pg/" + String.format("view/recon/%s", orderId);
        }
        return baseUrl;
    }
}
