/*
 * Shows the amount to add and a list of payment options, and records a finished payment with the
 * backend. onCreate reads the amount and promo code from the launching intent. It then builds the
 * list adapter over the gateways list and only after that requests the gateway details. onResponse
 * fills that same list, and bindRow draws each entry from it. A payment can finish through the
 * PhonePe activity result, the Cashfree verify callback or onTransactionSuccess, and each of these
 * calls recordPayment. recordPayment closes the screen with RESULT_OK once the server answers
 * status "200".
 */
package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.lorderio.sky11s.R;
import com.phonepe.intent.sdk.api.PhonePe;
import com.phonepe.intent.sdk.api.PhonePeInitException;
import com.phonepe.intent.sdk.api.UPIApplicationInfo;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import model.PaymentGateway;
import app.model.UserSession;

import payment.PaymentResultListener;
import gateway.PaymentEventListener;
import transaction.PaymentError;

import adapter.ContestAdapter;

import util.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity implements PaymentResultListener, CFCheckoutResponseCallback, ApiRequest.ResponseListener, ContestAdapter.RowBinder, PaymentEventListener {

    /**
     * Request code matched in onActivityResult; a result carrying this code is recorded as a
     * PhonePe payment whatever its resultCode is.
     */
    private static int phonePeRequestCode = 777;
    TextView amountView;

    private String amount;

    /**
     * The adapter is built over this same list and onResponse appends to it. It is created in the
     * constructor, so it exists before onCreate hands it to the adapter.
     */
    private ArrayList<PaymentGateway> gateways;

    private RecyclerView recyclerView;

    private ContestAdapter gatewayAdapter;

    /**
     * One field shared by all rows, rebuilt from the gateway's icon URL each time bindRow runs.
     */
    private URI imageUri;

    private String extraText = "";
    private String extraSubtext = "";

    private String orderId;
    private String promoCode;
    List<UPIApplicationInfo> upiApps;

    /**
     * A result with this code and non-null data closes the screen with RESULT_OK without calling
     * recordPayment.
     */
    private final int upiRequestCode = 1003;

    public PaymentActivity() {
        gateways = new ArrayList<>();
    }

    /**
     * Requests the gateway list with empty params; the reply comes to this activity's own
     * onResponse, the only listener here that parses gateway JSON.
     */
    private void fetchGatewayDetails() {

        String params = "";
        ApiRequest apiRequest = new ApiRequest(this, "https://api.example/webservices/payment_gateway_details.php", 1, params, true, this);
        apiRequest.execute();
    }

    /**
     * Builds a query string of key=value pairs joined by "&", with message always empty and status
     * always SUCCESS. For example, orderId "O1", txnId "", amount "100" and from "CASHFREE" give
     * txn_id=&order_id=O1&user_id=, then the session user id, then
     * &amount=100&message=&from=CASHFREE&status=SUCCESS&promocode= and the promo code.
     */
    private void recordPayment(String orderId, String txnId, String amount, String from) {
        String params = "";

        params += "txn_id=" + ("" + txnId);
        params += "&order_id=" + ("" + orderId);
        params += "&user_id=" + (UserSession.getInstance().getUserId());
        params += "&amount=" + ("" + amount);
        params += "&message=";
        params += "&from=" + ("" + from);
        params += "&status=SUCCESS";
        params += "&promocode=" + promoCode;

        ApiRequest apiRequest = new ApiRequest(this, "https://api.example/webservices/add_cash_v1.php", 0, params, true, new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject json, int status) {

                // Only a 0 code with a non-null body is handled; any other reply is dropped
                // without telling the user.
                if (status == 0 && json != null) {
                    try {
                        String msg = json.getString("msg");
                        String statuss = json.getString("status");
                        Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
                        // The server's "status" field is read as text and must equal "200". When
                        // it does, the launching intent is returned as the result so the caller
                        // sees RESULT_OK, and the screen closes.
                        if (statuss.equalsIgnoreCase("200")) {
                            Intent refresh = getIntent();
                            setResult(RESULT_OK, refresh);
                            finish();
                        } else {
                            // The msg already shown above is read again and shown a second time.
                            String message = json.getString("msg");

                            Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // A missing msg or status key ends up here and is only logged; the screen
                        // stays open.
                        Log.e(">>>>>e", "" + e.getMessage());
                    }
                }
            }
        });
        apiRequest.execute();
    }

    /**
     * Ignores requestCode, so any reply routed here is parsed as gateway details. Entries are
     * appended and never cleared, so a second fetchGatewayDetails call would list every gateway
     * twice.
     */
    @Override
    public void onResponse(JSONObject json, int requestCode) {

        if (json != null) {
            try {
                // Quick payments are added whether or not they are enabled, and they keep their
                // UPI package name.
                JSONArray quickPayment = json.getJSONArray("quick_payments");
                for (int i = 0; i < quickPayment.length(); i++) {
                    JSONObject object = quickPayment.getJSONObject(i);
                    int id = object.getInt("gateway_id");
                    String gatewayType = object.getString("payment_type");
                    String rate = object.getString("success_rate");
                    String name = object.getString("gateway_name");
                    String packageName = object.getString("upi_packagename");
                    boolean enable = object.getBoolean("enable");
                    String icon = object.getString("icon");
                    PaymentGateway gateway = new PaymentGateway(name, icon, gatewayType, rate, "" + id, enable);
                    gateway.setUpiPackage(packageName);
                    gateways.add(gateway);
                }
                // Regular gateways are added only when enabled, and always with an empty UPI
                // package.
                JSONArray gatewayDetails = json.getJSONArray("gateway_details");
                for (int i = 0; i < gatewayDetails.length(); i++) {
                    JSONObject object = gatewayDetails.getJSONObject(i);
                    int id = object.getInt("gateway_id");
                    String gatewayType = object.getString("payment_type");
                    String rate = object.getString("success_rate");
                    String name = object.getString("gateway_name");
                    boolean enable = object.getBoolean("enable");
                    String icon = object.getString("icon");
                    if (enable) {
                        PaymentGateway gateway = new PaymentGateway(name, icon, gatewayType, rate, "" + id, enable);
                        gateway.setUpiPackage("");
                        gateways.add(gateway);
                    }
                }
                // A missing key throws before this line, so rows appended up to that point are not
                // announced to the adapter.
                gatewayAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
            }
        }
    }


    /**
     * Reads from gateways rather than mData; the two are the same list because onCreate passes
     * gateways to the adapter.
     */
    @Override
    public void bindRow(View mView, List mData, int position, int viewType) {

        PaymentGateway gateway = gateways.get(position);
        TextView name = mView.findViewById(R.id.gatewaye_name);
        TextView subtext = mView.findViewById(R.id.gatewaye_subtext);
        ImageView icon = mView.findViewById(R.id.gateway_icon);
        CardView card = mView.findViewById(R.id.view_list_item);

        name.setText(gateway.getName());
        subtext.setText(gateway.getSubtext());
        try {
            imageUri = new URL(gateway.getIconUrl()).toURI();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        Glide.with(this)
                .load(imageUri.toString())
                .placeholder(R.drawable.place_holder_icon)
                .error(R.drawable.place_holder_icon)
                .into(icon);

        // Row taps are not handled.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Two separate checks; the codes differ (777 and 1003), so at most one branch runs for a
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == phonePeRequestCode) {
            // Sends an empty txnId and the orderId field with source PHONEPAY.
            recordPayment(this.orderId, "", this.amount, "PHONEPAY");
        }
        if (requestCode == upiRequestCode && data != null) {
            Intent refresh = getIntent();
            setResult(RESULT_OK, refresh);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        RelativeLayout backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both values come from the launching intent. The amount is shown below and sent with
        // every recordPayment; the promo code is sent only with recordPayment.
        amount = getIntent().getStringExtra("amount");
        promoCode = getIntent().getStringExtra("promocode");

        amountView = (TextView) findViewById(R.id.amount_tv);
        // init has to run before getUpiApps; if getUpiApps throws PhonePeInitException, upiApps
        // stays unset.
        PhonePe.init(this);
        try {
            upiApps = PhonePe.getUpiApps();

        } catch (PhonePeInitException ex) {
            ex.printStackTrace();
        }

        amountView.setText("₹ " + amount);

        recyclerView = (RecyclerView) findViewById(R.id.cust_list_query);
        // The adapter must exist before fetchGatewayDetails, because onResponse calls
        // notifyDataSetChanged on it.
        gatewayAdapter = new ContestAdapter(gateways, this, R.layout.view_list_gatewaye, this, 1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(gatewayAdapter);
        fetchGatewayDetails();
    }

    @Override
    public void onPaymentVerify(String orderId) {
        Log.e("onPaymentVerify", "verifyPayment triggered");
        recordPayment(orderId, "", this.amount, "CASHFREE");
    }

    @Override
    public void onPaymentFailure(CFErrorResponse errorResponse, String orderId) {
        Log.e("onPaymentFailure ", errorResponse.getMessage());
    }

    @Override
    public void onTransactionSuccess() {
        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
        recordPayment(this.orderId, "", this.amount, "PG_ADD_CASH");
    }

    @Override
    public void onDisplayError(String data) {
        Toast.makeText(this, data, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(int code, String message, String details) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionResult(PaymentError error) {
        Toast.makeText(this, "" + error.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressedCancel() {
        Toast.makeText(this, "Back Pressed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionCancelled() {
        Toast.makeText(this, "Cancelled by user", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAppNotFound() {
        Toast.makeText(this, "App Not Found", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTransactionPending() {
        Toast.makeText(this, "Pending", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionFailed() {
        Toast.makeText(this, "Transaction Failed", Toast.LENGTH_SHORT).show();
    }
}
