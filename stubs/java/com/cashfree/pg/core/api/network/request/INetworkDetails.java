// Stand-in for the Cashfree PG SDK (not served): what a request needs from the network layer.
package com.cashfree.pg.core.api.network.request;

import java.util.Map;

public interface INetworkDetails {

    Map<String, String> getDefaultHeaders();

    boolean isNetworkConnected();
}
