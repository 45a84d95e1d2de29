/*
 * Reads an order's id, amount and currency from a checkout config and exposes the id.
 */
package config;

import org.json.JSONException;
import org.json.JSONObject;

/** The order part of a checkout config: id, amount and currency. */
public class OrderDetails {

    private String orderId;
    private double orderAmount;
    private String orderCurrency;

    /**
     * Each getter throws JSONException on a missing key, and fields assigned before the failing
     * key keep their new values.
     */
    public void parse(JSONObject json) throws JSONException {
        orderId = json.getString("orderId");
        orderAmount = json.getDouble("orderAmount");
        orderCurrency = json.getString("orderCurrency");
    }

    public String getOrderId() {
        return orderId;
    }
}
