/*
 * Reads an order id, a transaction id and a transaction state from a reconciliation JSON object;
 * fromJson builds an instance and fills it through load.
 */
package app.response;

import com.cashfree.pg.core.api.state.TxnState;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ReconResponse {
  private String orderId;
  private String transactionId;
  private TxnState txStatus;

  public static ReconResponse fromJson(JSONObject jsonObject) {
    ReconResponse reconResponse = new ReconResponse();
    reconResponse.load(jsonObject);
    return reconResponse;
  }

  public void load(JSONObject jsonObject) {
    final String TAG = "ReconResponse";
    // Keys are read in order and a missing one is only logged, leaving it and the later fields
    // null; e.g. no "transactionId" leaves txStatus null. txStatus must be the exact name of a
    // TxnState constant, since valueOf matches case-sensitively.
    try {
      orderId = jsonObject.getString("orderId");
      transactionId = jsonObject.getString("transactionId");
      txStatus = TxnState.valueOf(jsonObject.getString("txStatus"));
    } catch (JSONException jsonException) {
      Logger.getInstance().log(TAG, jsonException.getMessage());
    }
  }

  public String getOrderId() {
    return orderId;
  }

  public TxnState getTxStatus() {
    return txStatus;
  }
}
