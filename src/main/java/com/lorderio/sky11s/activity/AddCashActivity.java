/*
 * Lets the user choose or type an amount, optionally apply a promocode, and start a wallet top-up,
 * with payment gated on location and Aadhaar verification. onCreate reads the incoming amount,
 * builds the preset tiles and the promo list, and requests promocodes. Both lists use
 * ContestAdapter rows drawn by bindRow. The promocode response (request type 2) fills the promo
 * list, the state list, the terms and the verification flag, then runs detectLocation, which
 * geocodes the last fix to decide whether proceedButton stays enabled. Proceed either opens
 * PaymentActivity or creates an order and opens CustomPaymnetActivity. Success callbacks post
 * add-cash as request type 0, whose 200 status finishes with RESULT_OK. The fields amount,
 * promoCode, amountChosen and keyboardOpen tie the text watchers, tiles and promo rows together.
 */
package com.lorderio.sky11s.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cashfree.pg.api.CFPaymentGatewayService;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.lorderio.sky11s.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import app.model.BankAccountInfo;
import app.model.NamedToggle;
import app.model.UserSession;

import adapter.CashOfferPagerAdapter;
import adapter.ContestAdapter;
import base.BaseActivity;
import util.ApiRequest;
import util.AppUtils;
import util.KeyboardVisibility;

import gateway.PaymentEventListener;
import payment.PaymentResultListener;
import transaction.PaymentError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCashActivity extends BaseActivity implements View.OnClickListener, PaymentResultListener,ApiRequest.ResponseListener, ContestAdapter.RowBinder, CFCheckoutResponseCallback,PaymentEventListener {

    private final String TAG = "MyWalletActivity";
    /**
     * Permission request code used by detectLocation and by the settings-return paths;
     * onRequestPermissionsResult matches it with the literal case 1001.
     */
    private int locationRequestCode = 1001;
    /**
     * Kept so that detectLocation and a granted permission can dismiss the non-cancelable location
     * dialog if one is showing.
     */
    Dialog locationDialog = null;
    Location lastLocation = null;
    /**
     * onActivityResult handles the matching literal case 10001, where a result code of 1 finishes
     * this screen with RESULT_OK.
     */
    private final int walletRequestCode = 10001;
    private RecyclerView promoList, amountList;
    private EditText walletAmountInput;
    public EditText promoInput;
    private RadioButton paytmRadio;
    /**
     * Overwritten for each gateway_details entry, so the last entry's upi_id wins; an empty array
     * leaves the previous value.
     */
    private String upiId;
    private RadioButton cashfreeRadio;
    /**
     * The raw typed amount recorded when an order is created; onTransactionSuccess later credits
     * this value rather than the current text.
     */
    private String paymentAmount;
    /**
     * Set only by the provider enable/disable callbacks; checked on return from the settings
     * screen to decide whether to prompt again.
     */
    private boolean locationEnabled = false;
    private ViewPager viewPager;
    /**
     * currentPage is the last position reported while scrolling, and settledPage is the page the
     * pager last came to rest on; their comparison drives the wrap-around in setupViewPager.
     */
    private int currentPage;
    private int settledPage;
    /**
     * 0 leads to createPaymentOrder and 1 to PaymentActivity; set by the radio clicks in onClick.
     */
    private int paymentGateway = 0;
    /**
     * Integer amount kept in step with the text by the second watcher's afterTextChanged (0 when
     * parsing fails); compared with promo minimums and checked by proceed.
     */
    private int amount = 0;
    private Button addCashButton;
    private Button proceedButton;
    private RadioGroup appChoiceGroup;
    private ImageView closeButton;
    private LocationManager locationManager;
    private String provider;
    /**
     * At most one listener is live: detectLocation removes the old one before registering a new
     * one, and onDestroy removes the last.
     */
    private GpsLocationListener locationListener;
    AlertDialog settingsDialog = null;
    FusedLocationProviderClient locationClient;
    private String fromScreen = "";
    private Criteria criteria;
    /**
     * An empty string means no promo is applied; the value is sent with both the order request and
     * the add-cash request.
     */
    private String promoCode = "";
    /**
     * Filled from the promocode response's terms field and rendered by the terms dialog.
     */
    private String termsHtml;
    private final int permissionRequestCode = 102;
    private TextView termsText,promoMessageView,depositText;
    private ContestAdapter promoAdapter,amountAdapter;
    /**
     * The same list instance backs promoAdapter and the pager adapter, so both must be notified
     * after it changes.
     */
    private List<BankAccountInfo> promoItems = new ArrayList<>();
    /**
     * One tile per preset; the click handlers keep at most one tile selected.
     */
    private List<NamedToggle> amountOptions = new ArrayList<NamedToggle>();
    private String [] amountPresets = {"1000","500","200","100"};
    private Drawable buttonBackground;
    String orderId;
    /**
     * Static, so the value from the last promocode response is shared by every instance of this
     * activity in the process.
     */
    static boolean isAadhaarVerified;
    /**
     * Only ever set to true, so once a state match is found it stays true for this instance even
     * if a later fix falls outside the list.
     */
    private boolean inStateList;
    JSONArray stateList;

    /**
     * Filled by the geocoder in detectLocation; loadStateFromLocation can also overwrite adminArea
     * asynchronously.
     */
    private String adminArea, countryCode;
    /**
     * True right after a tile is tapped, so that typing with the keyboard open deselects that tile
     * in the second watcher.
     */
    private boolean amountChosen = false;
    private boolean keyboardOpen = false;
    private String deviceId = "";

    /**
     * Supplies this screen's layout resource to BaseActivity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_cash;
    }

    /**
     * Shared response handler for request type 0 (add cash) and type 2 (promocodes);
     * createPaymentOrder uses its own listener. Any exception, including a missing JSON key, is
     * swallowed, so a malformed response leaves the screen as it was.
     */
    @Override
    public void onResponse(JSONObject jsonObject, int requestType) {
        try {
            // A 200 add-cash response hands the original intent back with RESULT_OK and closes the
            // screen.
            if (requestType == 0 && jsonObject != null) {
                String status = jsonObject.getString("status");
                if (!status.equalsIgnoreCase("200")) {
                } else {
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
            } else if (requestType == 2){
                String status = jsonObject.getString("status");
                // A non-200 promocode response only shows its msg; the lists, flag and location
                // check are left untouched.
                if (!status.equalsIgnoreCase("200")) {
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
                } else {
                    // Each promo is rebuilt as not applied, so a refresh drops any applied
                    // highlight, while promoCode itself keeps its value.
                    isAadhaarVerified = jsonObject.getBoolean("is_aadhar_verify");
                    stateList = jsonObject.getJSONArray("state_list");

                    termsHtml = jsonObject.getString("terms");
                    JSONArray promocodeArray = jsonObject.getJSONArray("promocodes");
                    BankAccountInfo bankAccountInfo;
                    // Clearing before refilling keeps repeated fetches, such as after the provider
                    // is enabled or Aadhaar is verified, from duplicating entries.
                    promoItems.clear();
                    for (int i = 0; i < promocodeArray.length(); i++) {
                        bankAccountInfo = new BankAccountInfo();
                        JSONObject obj = promocodeArray.getJSONObject(i);
                        bankAccountInfo.setCode(obj.getString("code"));
                        bankAccountInfo.setApplied(false);
                        bankAccountInfo.setMessage(obj.getString("message"));
                        bankAccountInfo.setEndDate(obj.getString("end_dt"));
                        bankAccountInfo.setMinAmount(obj.getString("min_amount"));
                        promoItems.add(bankAccountInfo);
                    }
                    promoAdapter.setItems(promoItems);
                    promoAdapter.notifyDataSetChanged();
                    // The pager holds the same promoItems list, so it needs its own change notice.
                    viewPager.getAdapter().notifyDataSetChanged();

                    JSONArray gatewayDetails = jsonObject.getJSONArray("gateway_details");
                    for(int i=0; i<gatewayDetails.length(); i++){
                        JSONObject upiObj = gatewayDetails.getJSONObject(i);
                        upiId = upiObj.getString("upi_id");
                    }
                    // Runs only after stateList and isAadhaarVerified are filled, because
                    // detectLocation reads both.
                    detectLocation();

                }

            } else if(jsonObject.getString("status").equals("200")){
            }

            String msg = jsonObject.getString("msg");
        } catch (Exception e) {
        }
    }

    /**
     * Row binder for both adapters: tag 0 comes from amountAdapter and draws a preset tile; any
     * other tag (promoAdapter passes 1) draws a promocode card.
     */
    @Override
    public void bindRow(View view, List list, int position, int tag) {
        // Captured as final so the click listeners can compare against this row's position.
        final int currentPostion = position;
        if(tag == 0){
            final NamedToggle toggle = (NamedToggle) list.get(position);
            TextView valueView = (TextView) view.findViewById(R.id.title);
            LinearLayout bkContainer = (LinearLayout) view.findViewById(R.id.contentPanel);
            // The background follows the model flag, so flipping flags and calling
            // notifyItemChanged is enough to redraw the highlight.
            bkContainer.setBackgroundDrawable(toggle.isSelected() ? getResources().getDrawable(R.drawable.card_background_boundry_highlight)
                    : getResources().getDrawable(R.drawable.card_background_round_boundry));
            bkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // keyboardOpen is cleared and amountChosen set before setText, so the second
                    // watcher does not deselect this tile while the text changes. Tapping "500"
                    // writes "500", and afterTextChanged sets amount to 500.
                    promoMessageView.setVisibility(View.GONE);
                    keyboardOpen = false;
                    AppUtils.hideKeyboard(AddCashActivity.this,walletAmountInput);
                    amountChosen = true;
                    walletAmountInput.setText(toggle.getAmount());
                    // One pass clears the old selection and marks the tapped tile, then only the
                    // two affected rows are redrawn.
                    int previouslySelectedIndex = -1;
                    for (int i = 0; i < amountOptions.size(); i++) {
                        NamedToggle t = amountOptions.get(i);
                        if (t.isSelected()) {
                            t.setSelected(false);
                            previouslySelectedIndex = i;
                        }
                        if (i == currentPostion) {
                            t.setSelected(true);
                        }
                    }
                    if (previouslySelectedIndex != -1) {
                        amountAdapter.notifyItemChanged(previouslySelectedIndex);
                    }
                    amountAdapter.notifyItemChanged(currentPostion);
                }
            });

            valueView.setText("₹  "+ toggle.getAmount());
        } else {
            final BankAccountInfo promo = (BankAccountInfo) list.get(position);
            TextView valueView = (TextView) view.findViewById(R.id.title);
            TextView codeView = (TextView) view.findViewById(R.id.offer);
            TextView validTillView = (TextView) view.findViewById(R.id.valid_till);
            LinearLayout bkContainer = (LinearLayout) view.findViewById(R.id.contentPanel);
            bkContainer.setBackgroundDrawable(promo.isApplied() ? getResources().getDrawable(R.drawable.card_background_boundry_highlight)
                    : getResources().getDrawable(R.drawable.card_background_round_boundry));
            bkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the applied card removes the promo; otherwise the current integer
                    // amount is compared with the card's minimum.
                    if (promo.isApplied()) {
                        clearPromocode();
                    } else {
                        promoMessageView.setVisibility(View.VISIBLE);
                        // With amount 200 and min_amount "500" the message turns red and nothing
                        // is applied; with amount 500 the code is stored and the card is
                        // highlighted.
                        if(amount >= Integer.parseInt(promo.getMinAmount())){
                            promoCode = promo.getCode();
                            promoMessageView.setText("Promocode applied successfully");
                            promoMessageView.setTextColor(getResources().getColor(R.color.green));
                            applyPromocode(currentPostion);
                        }else{
                            promoMessageView.setText("Amount should be greater than or equals to ₹ "+promo.getMinAmount());
                            promoMessageView.setTextColor(getResources().getColor(R.color.brightred));
                        }

                    }
                }
            });

            valueView.setText(promo.getMessage());
            codeView.setText(promo.getCode());
            // Shows only the part of end_dt before its first space.
            validTillView.setText("Offer valid till : " + promo.getEndDate().substring(0,promo.getEndDate().indexOf(" ")));
        }
    }

    /**
     * Request type 2 routes the reply to the promocode branch of onResponse.
     */
    void fetchPromocodes() {
        String param = "user_id=" + UserSession.getInstance().getUserId();
        ApiRequest mTask = new ApiRequest(this, "https://api.example/webservices/get_promocodes.php", 2, param, true, this);
        mTask.execute();
    }

    /**
     * Builds a form-encoded order request with gateway_name and upi_package_name left empty. The
     * local amount is the raw field text, not the integer field, and the reply goes to the inline
     * listener below.
     */
    private void createPaymentOrder(final String payableAmount) {
        deviceId = AppUtils.getDeviceId();
        String userId = UserSession.getInstance().getUserId();
        String amount = walletAmountInput.getText().toString();
        String mobile = UserSession.getInstance().getPhone();
        String email = UserSession.getInstance().getEmail();
        String promoCode = this.promoCode + "";

        String param = "user_id=" + userId + "&amount=" + amount +
                "&userPhone=" + mobile + "&userEmailId=" + email + "&gateway_name=" +
                "&promocode=" + promoCode + "&upi_package_name=" + "&app_type=ANDROID";
        ApiRequest mTask1 = new ApiRequest(this, "https://api.example/webservices/create_payment_order_v1.php", 1, param, true, new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, int requestCode) {
                try {
                    String status = response.getString("status");
                    String msg = response.getString("msg");
                    if (status.equalsIgnoreCase("200")) {

                        // orderId and paymentAmount are stored so that a later
                        // onTransactionSuccess can credit the wallet for this order.
                        orderId = response.getString("order_id");
                        paymentAmount = amount;
                        String supportNumber = response.getString("support_number");
                        String supportMessage = response.getString("support_message");
                        String qrImage = response.getString("qr_image");
                        String upiId = response.getString("upi_id");

                        // The order id extra is put under the key "oder_id" exactly as spelled, so
                        // any reader must use that key.
                        Intent intent = new Intent(AddCashActivity.this, CustomPaymnetActivity.class);
                        intent.putExtra("oder_id", orderId);
                        // payableAmount already carries the ".00" suffix added by the proceed
                        // handler, while paymentAmount keeps the raw text.
                        intent.putExtra("amount", payableAmount);
                        intent.putExtra("support_number", supportNumber);
                        intent.putExtra("support_message", supportMessage);
                        intent.putExtra("qr_image", qrImage);
                        intent.putExtra("upi_id", upiId);
                        startActivity(intent);

                    } else {
                        //Failure
                        Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mTask1.execute();
    }

    /**
     * Location fixes themselves are ignored; only provider enable/disable events drive the flow.
     */
    private class GpsLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            // Re-enabling the provider refetches promocodes, and that response runs detectLocation
            // again.
            locationEnabled = true;
            Toast.makeText(AddCashActivity.this, "Location Setting Enabled", Toast.LENGTH_SHORT).show();
            fetchPromocodes();
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Turning the provider off shows the settings prompt, whose Cancel button leaves the
            // screen.
            locationEnabled = false;
            Toast.makeText(AddCashActivity.this, "Location Setting Disabled", Toast.LENGTH_LONG).show();
            showLocationSettingsPrompt();
        }
    }

    /**
     * Picks the best fine-accuracy, no-cost provider, passing false so the choice is not limited
     * to enabled providers. It then decides eligibility from the last known fix, geocoded to a
     * state and country.
     */
    private void detectLocation() {
        Geocoder geoCoder;
        List<Address> addresses = null;
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setCostAllowed(false);
        provider = locationManager.getBestProvider(criteria, false);
        // Without either location permission it asks for both and stops; a grant under code 1001
        // comes back through onRequestPermissionsResult, which calls this method again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, locationRequestCode);
            return;
        }
        // The cached GPS fix is tried first, with the network provider's fix as the fallback.
        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastLocation == null) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // The previous listener is removed so that repeated calls do not stack registrations.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = new GpsLocationListener();
        // Updates at most every 200 ms and after 1 metre of movement; their main effect here is
        // the provider enable/disable callbacks.
        locationManager.requestLocationUpdates(provider, 200, 1, locationListener);
        // With no cached fix the method ends here and the proceed button keeps its current state.
        if (lastLocation != null) {
            locationListener.onLocationChanged(lastLocation);
            Double latitude = lastLocation.getLatitude();
            Double longitude = lastLocation.getLongitude();
            geoCoder = new Geocoder(this, Locale.getDefault());
            try {
                // An IOException leaves addresses null, and the check below then returns early.
                addresses = geoCoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            adminArea = addresses.get(0).getAdminArea();
            countryCode = addresses.get(0).getCountryCode();

            // Case-insensitive match of the geocoded state against every entry; for example, an
            // adminArea equal to one entry sets inStateList and leads to the blocking branch
            // below.
            for (int i = 0; i < stateList.length(); i++) {
                try {
                    if(adminArea.equalsIgnoreCase(stateList.getString(i))){
                        inStateList = true;
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            // Only a device in country "IN" whose state is not in the list may proceed; unverified
            // users are sent to AadhaarVerify first. Any other result disables proceed and shows
            // the location dialog.
            if (countryCode.equalsIgnoreCase("IN") && !inStateList) {
                if(!isAadhaarVerified){
                    Intent intent = new Intent(AddCashActivity.this, AadhaarVerify.class);
                    // Request code 1100; onActivityResult refetches promocodes on a "Done" result
                    // and finishes the screen when no data comes back.
                    startActivityForResult(intent, 1100);
                }
                else {
                    if (locationDialog != null) {
                        locationDialog.dismiss();
                    }
                    proceedButton.setEnabled(true);
                    proceedButton.setFocusable(true);
                }

            }else {
                proceedButton.setEnabled(false);
                proceedButton.setFocusable(false);
                showLocationDialog();
            }

            // The promo list is rebound after the check so its rows redraw.
            promoAdapter.setItems(promoItems);
            promoAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Reads the fused provider's last location asynchronously and stores only the geocoded
     * adminArea; it does not touch countryCode or the proceed button. Without permission it
     * silently returns.
     */
    private void loadStateFromLocation() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                Location location = task.getResult();
                if (location != null) {
                    Geocoder geocoder = new Geocoder(AddCashActivity.this, Locale.getDefault());
                    List<Address> address = null;
                    try {
                        address = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (address != null && !address.isEmpty()) {
                            adminArea = address.get(0).getAdminArea();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Code 44 answers the fine-location request made in onCreate, and 1001 the requests from
     * detectLocation and the settings-return paths. Any other code throws IllegalStateException,
     * so a new request code must be added here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 44:
                loadStateFromLocation();
                return;
            case 1001:
                // Only the first result, the fine-location grant, decides whether detection is
                // retried.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if(locationDialog != null) {
                        locationDialog.dismiss();
                    }
                    detectLocation();

                } else {
                    //Permission denied
                    proceedButton.setEnabled(false);
                    proceedButton.setFocusable(false);
                    showLocationDialog();
                }
                return;
            default:
                throw new IllegalStateException("Unexpected value: " + requestCode);
        }
    }

    /**
     * A new non-cancelable dialog is built each call and replaces the field; its only button leads
     * to the settings prompt.
     */
    private void showLocationDialog() {

        locationDialog = new Dialog(AddCashActivity.this);
        locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        locationDialog.setCancelable(false);
        locationDialog.setContentView(R.layout.dialog_location_permission);

        Button confirmButton = (Button) locationDialog.findViewById(R.id.btnPlayForFree);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationSettingsPrompt();
                locationDialog.dismiss();
            }
        });

        locationDialog.show();
    }

    /**
     * Non-cancelable prompt: the positive button opens the system location settings with request
     * code 1005, and the negative button leaves the screen through onBackPressed.
     */
    private void showLocationSettingsPrompt() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Location Service Off");
        builder.setMessage(R.string.enable_setting);
        builder.setCancelable(false);

        builder.setPositiveButton("Goto Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(i, 1005);

                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();

                    }
                });
            }
        });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });

        settingsDialog = builder.create();
        // Any exception from show is swallowed, so the prompt is simply skipped.
        try {
            settingsDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // RESULT_OK reruns location detection; a cancel only shows a toast.
            case 1001:
                switch (resultCode) {
                    case RESULT_OK:
                        detectLocation();
                        break;
                    case RESULT_CANCELED:
                        Toast.makeText(AddCashActivity.this, "Location Service not Enabled", Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
                break;
            // Coming back from settings, the prompt returns unless a provider callback has set
            // locationEnabled, and permission is requested again if still missing.
            case 1005:
                if (!locationEnabled) {
                    showLocationSettingsPrompt();
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, locationRequestCode);
                }
                break;
            // Same handling as the settings return, for request code 44.
            case 44:
                if (!locationEnabled) {
                    showLocationSettingsPrompt();
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, locationRequestCode);
                }
                break;
            // A "Done" extra from AadhaarVerify refetches promocodes, which refreshes
            // isAadhaarVerified and reruns detectLocation; a result with no data closes the screen
            // with RESULT_OK.
            case 1100:
                if(data != null){
                    if(data.getStringExtra("Done").equals("Done")) {
                        fetchPromocodes();
                    }
                }
                else{
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
                break;
            // A result code of exactly 1 closes this screen with RESULT_OK; any other code leaves
            // it open.
            case 10001:
                if (resultCode == 1) {
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Clears promoCode and the first applied card; applyPromocode keeps at most one card applied,
     * so stopping at the first is enough.
     */
    private void clearPromocode() {
        promoCode = "";
        int previouslySelectedIndex = -1;
        for (int i = 0; i < promoItems.size(); i++) {
            BankAccountInfo t = promoItems.get(i);
            if (t.isApplied()) {
                t.setApplied(false);
                previouslySelectedIndex = i;
                break;
            }
        }
        promoAdapter.notifyItemChanged(previouslySelectedIndex);
        promoMessageView.setVisibility(View.GONE);
    }

    /**
     * Clears the old applied card and marks the new one in one pass, then redraws just those rows,
     * the same pattern as tile selection.
     */
    private void applyPromocode(int newPosition) {
        int previouslySelectedIndex = -1;
        for (int i = 0; i < promoItems.size(); i++) {
            BankAccountInfo t = promoItems.get(i);
            if (t.isApplied()) {
                t.setApplied(false);
                previouslySelectedIndex = i;
            }
            if (i == newPosition) {
                t.setApplied(true);
            }
        }
        if (previouslySelectedIndex != -1) {
            promoAdapter.notifyItemChanged(previouslySelectedIndex);
        }
        promoAdapter.notifyItemChanged(newPosition);

    }

    /**
     * Gives the promo pager wrap-around: when the pager comes to rest on the same page it last
     * settled on, the user swiped against an edge, so it jumps to the other end. With three
     * promos, resting on page 2 again jumps to 0, and resting on page 0 again jumps to 2.
     */
    private void setupViewPager() {
        viewPager = findViewById(R.id.viewPager);
        CashOfferPagerAdapter cashOfferPagerAdapter = new CashOfferPagerAdapter(this, getApplicationContext(), promoItems);
        viewPager.setAdapter(cashOfferPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                if (state == ViewPager.SCROLL_STATE_IDLE) {

                    if (currentPage == settledPage) {

                        // Derived from promoItems, which the pager shares, so the edges follow the
                        // current promo count.
                        int lastPage = promoItems.size() - 1;

                        /**CHECK IF THE PAGE IS THE FIRST OR LAST**/

                        if (currentPage == lastPage) {
                            viewPager.setCurrentItem(0);

                        } else if (currentPage == 0) {
                            viewPager.setCurrentItem(lastPage);
                        }

                    } else {
                        // A different resting page is only recorded, so a normal swipe never
                        // triggers a jump.
                        settledPage = currentPage;
                    }

                    Log.d("ScrollState","currentPosition: " +currentPage);

                }

            }

        });

    }

    /**
     * Credits the wallet with the order id and raw amount saved by createPaymentOrder and an empty
     * transaction id; the type 0 reply then finishes the screen.
     */
    @Override
    public void onTransactionSuccess() {
        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
        addCashToWallet(orderId, "", paymentAmount, "PG_ADD_CASH");
    }

    /**
     * Only the second argument, the message, is shown.
     */
    @Override
    public void onError(int i, String s, String s1) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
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

    /**
     * Prefixing "" turns a null argument into the text "null" instead of throwing. The status is
     * always sent as SUCCESS, together with whatever promoCode is current at call time.
     */
    private void addCashToWallet(String orderId, String txnId, String amount, String from) {
        String txt_id = "" + txnId;
        String order_id = "" + orderId;
        String user_id = "" + UserSession.getInstance().getUserId();
        String addcashAmount = "" + amount;
        String addCashFrom = "" + from;
        String param = "txn_id=" + txt_id + "&order_id=" + order_id + "&user_id=" +
                user_id + "&amount=" + addcashAmount + "&message=" +
                "&from=" + addCashFrom + "&status=SUCCESS&promocode=" + promoCode;
        ApiRequest mTask1 = new ApiRequest(this, "https://api.example/webservices/add_cash_v1.php", 0, param, true, this);
        mTask1.execute();
    }

    /**
     * The radios choose the gateway and re-enable proceed; other views fall through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radioPaytm:
                proceedButton.setEnabled(true);
                paymentGateway = 0;
                break;
            case R.id.radioCashfree:
                proceedButton.setEnabled(true);
                paymentGateway = 1;
                break;

            default:
                break;
        }
    }

    /**
     * Reads the incoming amount, builds the lists and adapters, wires the watchers and buttons,
     * and registers this activity as the payment SDK's checkout callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);

        try {
            Object extra = getIntent().getExtras().get("amount");
            if (extra instanceof String) {
                // The banner sends "100" and the wallet dialog "": a String amount is parsed, and an
                // empty one leaves the default below.
                amount = ((String) extra).isEmpty() ? 0 : (int) Math.ceil(Double.parseDouble((String) extra));
            } else {
                // A non-String extra is read as a double, rounded up and floored at 1; a missing
                // key reads 0.0 and becomes 1, while "99.2" sent as a String becomes 100.
                double dAmount = getIntent().getExtras().getDouble("amount");
                amount = (int) Math.max(1L, (long) Math.ceil(dAmount));
            }
            fromScreen = getIntent().getExtras().getString("from");

        } catch (NullPointerException e) {
            // No extras at all throws NullPointerException here, which leaves amount 0, later
            // raised to 100.
            amount = 0;
            fromScreen = "";
        }

        for (int i = 0; i < amountPresets.length; i++) {
            NamedToggle toggle = new NamedToggle(amountPresets[i], false);
            amountOptions.add(toggle);
        }
        appChoiceGroup = (RadioGroup) findViewById(R.id.radioAppChoice);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // The fine-location request uses code 44, whose result runs loadStateFromLocation.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION )
                == PackageManager.PERMISSION_GRANTED) {

            loadStateFromLocation();

        } else {
            ActivityCompat.requestPermissions(this , new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 44);
        }

        promoInput = (EditText) findViewById(R.id.enterPromod);
        depositText = (TextView) findViewById(R.id.tvDeposit);
        depositText.setText("₹ " + UserSession.getInstance().getTotalBalance());
        closeButton = (ImageView) findViewById(R.id.close);
        proceedButton = (Button) findViewById(R.id.proceed);
        promoInput = (EditText) findViewById(R.id.enterPromod);
        amountList = (RecyclerView) findViewById(R.id.choose_amount_rv);
        promoMessageView = (TextView) findViewById(R.id.promocode_msg);
        promoList = (RecyclerView) findViewById(R.id.cust_list_query);
        termsText = (TextView) findViewById(R.id.promocode_terms);
        termsText.setText(Html.fromHtml("<u>Promocode T&amp;C</u>"));
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(AddCashActivity.this, LinearLayoutManager.HORIZONTAL, false);
        promoList.setLayoutManager(horizontalLayoutManagaer);
        GridLayoutManager gridLayoutManagaer = new GridLayoutManager(AddCashActivity.this, 2);
        amountList.setLayoutManager(gridLayoutManagaer);
        fetchPromocodes();

        // The last argument is the tag bindRow branches on: 1 for promo cards, 0 for amount tiles.
        promoAdapter = new ContestAdapter(promoItems, this, R.layout.add_cash_offers, this, 1);
        promoList.setAdapter(promoAdapter);
        ViewCompat.setNestedScrollingEnabled(promoList, false);

        amountAdapter = new ContestAdapter(amountOptions, this, R.layout.choose_amount, this, 0);
        amountList.setAdapter(amountAdapter);

        walletAmountInput = (EditText) findViewById(R.id.wallet_ed_balance);
        // The button background is wrapped so it can be tinted; teamName is the tint paired with
        // the disabled state.
        buttonBackground =  proceedButton.getBackground();
        buttonBackground = DrawableCompat.wrap(buttonBackground);
        int colr = ResourcesCompat.getColor(getResources(), R.color.teamName, null);
        // The close icon empties the amount and deselects every tile; the second watcher then sets
        // amount to 0.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                walletAmountInput.setText("");
                if(amountOptions != null && amountOptions.size()>0){

                    for(int i=0; i<amountOptions.size(); i++){
                        NamedToggle t = amountOptions.get(i);
                        t.setSelected(false);
                    }

                }

                amountAdapter.notifyDataSetChanged();
            }
        });
        DrawableCompat.setTint(buttonBackground, colr);
        proceedButton.setEnabled(false);
        proceedButton.setBackground(buttonBackground);
        setupViewPager();

        // First watcher: the proceed button's tint and enabled state follow whether the field has
        // any text.
        walletAmountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int colr;
                if (walletAmountInput.getText().length() > 0) {

                    buttonBackground = proceedButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    colr = ResourcesCompat.getColor(getResources(), R.color.new_login_with, null);
                    DrawableCompat.setTint(buttonBackground, colr);
                    proceedButton.setEnabled(true);

                } else {

                    buttonBackground = proceedButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    colr = ResourcesCompat.getColor(getResources(), R.color.teamName, null);
                    DrawableCompat.setTint(buttonBackground, colr);
                    proceedButton.setEnabled(false);

                }
                proceedButton.setBackground(buttonBackground);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // A missing, empty or non-positive amount defaults to 100, for example when the caller
        // passes "".
        if (amount <= 0) {
            amount = 100;
        }
      // Only the first watcher exists yet, so this initial text enables proceed without touching
      // the tiles, the promo or amount, which already holds the value.
      walletAmountInput.setText("" + this.amount);
        addCashButton = (Button) findViewById(R.id.wallet_btn_add_cash);
        addCashButton.setOnClickListener(this);
        paymentGateway = 0;
        // Proceed starts enabled; detectLocation or a denied permission may disable it later.
        proceedButton.setEnabled(true);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unverified users are always sent to AadhaarVerify first, whatever the amount or
                // location.
                if(!isAadhaarVerified){
                        Intent intent = new Intent(AddCashActivity.this, AadhaarVerify.class);
                        startActivityForResult(intent, 1100);
                } else {
                    // amount comes from the second watcher, so an empty or unparsable field gives
                    // 0 and shows the snackbar.
                    if (amount > 0) {

                        // "250" becomes "250.00"; this string is what both payment paths receive.
                        String payableAmount = walletAmountInput.getText().toString().trim()+".00";

                        // The Cashfree radio lists the gateways; Paytm (the default) orders here.
                        if (paymentGateway == 1) {
                            Intent intent = new Intent(AddCashActivity.this, PaymentActivity.class);
                            intent.putExtra("amount", payableAmount);
                            intent.putExtra("promocode", promoCode);
                            startActivity(intent);
                        } else {
                            createPaymentOrder(payableAmount);
                        }

                    } else {
                        //Amount can not be empty
                        Snackbar.make(findViewById(R.id.activity_my_wallet), "Amount should be greater than Rs.10", Snackbar.LENGTH_LONG).show();
                    }
                }

            }
        });

        // Keeps keyboardOpen current so the second watcher can tell typing apart from a tile tap.
        KeyboardVisibility.register(this, new KeyboardVisibility.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                keyboardOpen = keyboardVisible;
            }

        });

        walletAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing with the keyboard open right after choosing a tile deselects that tile
                // and resets amountChosen.
                if(keyboardOpen && amountChosen){
                    int index = -1;
                    for(int i=0; i< amountOptions.size(); i++){
                        NamedToggle t = amountOptions.get(i);
                        if(t.isSelected()){
                            t.setSelected(false);
                            index = i;
                            break;
                        }
                    }

                    amountAdapter.notifyItemChanged(index);
                    amountChosen = false;

                }

                // Any change to the amount drops the applied promo, since its minimum must be
                // checked again.
                if(promoCode.length()>0){
                    clearPromocode();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Non-numeric or empty text gives 0 and disables the add-cash button.
                    amount = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    amount = 0;
                    addCashButton.setEnabled(false);
                }

                // The add-cash button stays hidden while its label and enabled state still follow
                // the amount.
                addCashButton.setVisibility(View.GONE);
                addCashButton.setText("Continue to Add Cash " + AppUtils.formatAmount("" + amount));
                addCashButton.setEnabled(true);
                if (s.length() == 0) {
                    addCashButton.setEnabled(false);
                }
            }

        });

        // Shows termsHtml in a dialog, using compact HTML mode on Android N and later.
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(AddCashActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_msg_display);
                TextView titleText = (TextView) dialog.findViewById(R.id.title);
                titleText.setText(termsText.getText().toString());
                TextView messageView = (TextView) dialog.findViewById(R.id.dialog_tv_message);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    messageView.setText("" + Html.fromHtml(termsHtml, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    messageView.setText("" + Html.fromHtml(termsHtml));
                }

                dialog.show();

            }
        });

        paytmRadio = (RadioButton) findViewById(R.id.radioPaytm);
        paytmRadio.setOnClickListener(this);

        cashfreeRadio = (RadioButton) findViewById(R.id.radioCashfree);
        cashfreeRadio.setOnClickListener(this);

        // Registers this activity with the payment SDK's singleton so onPaymentVerify and
        // onPaymentFailure arrive here; a CFException is only printed.
        try {
            CFCheckoutResponseCallback mCFCheckoutResponseCallback = this;
            CFPaymentGatewayService.getInstance().setCheckoutCallback(mCFCheckoutResponseCallback);
        } catch (CFException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the location listener so updates stop with the screen.
     */
    @Override
    protected void onDestroy() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * The callback's string is used as the order id, and the amount is the field text at callback
     * time.
     */
    @Override
    public void onPaymentVerify(String s) {
        Log.e("onPaymentVerify", "verifyPayment triggered");
        addCashToWallet(s, "", walletAmountInput.getText().toString(), "CASHFREE");
    }

    @Override
    public void onPaymentFailure(CFErrorResponse cfErrorResponse, String s) {
        // Failures are only logged.
        Log.e("onPaymentFailure ", cfErrorResponse.getMessage());
    }

    @Override
    public void onBackPressedCancel() {
        Toast.makeText(this, "Back Pressed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDisplayError(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestError(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionResult(PaymentError paymentError) {
        // Shows the error object's string form.
        Toast.makeText(this,""+paymentError.toString(),Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onTransactionFailed() {
        Toast.makeText(this,"Transaction Failed",Toast.LENGTH_SHORT).show();

    }
}
