/*
 * Turns a configuration JSON object into four parts: order details and merchant info from their
 * nested objects, and payment settings and feature flags from the top-level object itself.
 * fromJson builds an instance and fills it through load; the getters return whatever load set.
 */
package app.response;

import logging.Logger;

import config.FeatureFlags;
import config.MerchantInfo;
import config.OrderDetails;
import config.PaymentSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResponse {
  private OrderDetails orderDetails;
  private PaymentSettings paymentSettings;
  private FeatureFlags featureFlags;
  private MerchantInfo merchantInfo;

  public static ConfigResponse fromJson(JSONObject jsonObject) {
    ConfigResponse configResponse = new ConfigResponse();
    configResponse.load(jsonObject);
    return configResponse;
  }

  public void load(JSONObject jsonObject) {
    final String TAG = "ConfigResponse";
    // Steps run in order and stop at the first JSONException, which is only logged: if
    // "orderDetails" is missing, orderDetails is a new unparsed object and the other three fields
    // stay null.
    try {
      orderDetails = new OrderDetails();
      orderDetails.parse(jsonObject.getJSONObject("orderDetails"));

      merchantInfo = new MerchantInfo();
      merchantInfo.parse(jsonObject.getJSONObject("merchantInfo"));

      paymentSettings = new PaymentSettings();
      paymentSettings.parse(jsonObject);

      featureFlags = new FeatureFlags();
      featureFlags.parse(jsonObject);
    } catch (JSONException jsonException) {
      Logger.getInstance().log(TAG, jsonException.getMessage());
    }
  }

  public FeatureFlags featureFlags() {
    return this.featureFlags;
  }

  public MerchantInfo getMerchantInfo() {
    return merchantInfo;
  }

  public OrderDetails getOrderDetails() {
    return orderDetails;
  }

  public PaymentSettings getPaymentSettings() {
    return paymentSettings;
  }
}
