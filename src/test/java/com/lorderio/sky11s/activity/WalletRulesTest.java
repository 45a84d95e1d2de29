/*
 * Exercises the wallet screens' refusals and payment handling against one user made in setUp, with
 * 500 in add_cash, 250 in winnings and Aadhaar already verified. Each test acts on a screen and
 * waits through AppRun.until or settle for the answer. It then checks both the toast or message
 * shown and the user's record, which the backend edits in place. Payment outcomes come through
 * CFPaymentGatewayService's report calls. The order's status in the backend's payment_orders list
 * decides whether a verified report adds money.
 */
package com.lorderio.sky11s.activity;

import static com.lorderio.sky11s.activity.WalletTest.settle;
import static com.lorderio.sky11s.activity.WalletTest.texts;
import static com.lorderio.sky11s.activity.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.api.CFPaymentGatewayService;
import com.lorderio.sky11s.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.model.UserSession;
import backend.Backend;
import support.AppRun;

/** The wallet's rules: withdraw limits, promo code minimums, the order minimum, the Aadhaar number, unpaid payments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class WalletRulesTest {

    private Backend backend;
    /**
     * The live record in the backend's users list. Tests change its fields directly to switch
     * rules on and off, and read it to see what the screens changed.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        user = new JSONObject().put("id", "r" + backend.newId()).put("phone", "9000000003").put("email", "rules@example.com")
                .put("add_cash", 500.0).put("referral_bonus", 0.0).put("cash_bonus", 0.0).put("cash_winning", 250.0)
                .put("is_aadhar_verify", true);
        synchronized (backend) {
            backend.list("users").put(user);
        }
        UserSession.getInstance().setUserId(user.getString("id"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        UserSession.setSessionKey("key");
        // The session holds the same four balances as strings, matching the record.
        UserSession.getInstance().setAddCash("500.0");
        UserSession.getInstance().setReferralCash("0.0");
        UserSession.getInstance().setCashBonus("0.0");
        UserSession.getInstance().setWinningAmount("250.0");
    }

    private String submitWithdraw(WithdrawActivity withdraw, String amount) {
        // The toast is reset first so the wait below needs a new toast; otherwise the previous
        // attempt's text would return at once.
        ShadowToast.reset();
        type(withdraw, R.id.wallet_ed_balance, amount);
        withdraw.findViewById(R.id.submit).performClick();
        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withdrawIsRefusedBelowTheMinimumOverTheWinningsUnverifiedOrWhilePending() throws Exception {
        WithdrawActivity withdraw = AppRun.launch(WithdrawActivity.class, new Intent().putExtra("min_amount", 200.0));
        settle();
        // An empty amount and a lone dot both count as invalid.
        assertEquals("Please enter a valid amount", submitWithdraw(withdraw, ""));
        assertEquals("Please enter a valid amount", submitWithdraw(withdraw, "."));
        assertEquals("Verify your bank account first.", submitWithdraw(withdraw, "220"));
        // Bank verification is switched on in the record directly, so the refusals after it
        // concern the amount.
        user.put("is_bank_verify", "SUCCESS");
        // 150 is under the min_amount of 200 passed in the intent, and 300 is over the 250 in
        // winnings.
        assertEquals("Amount should be greater than or equals to ₹ 200.0", submitWithdraw(withdraw, "150"));
        assertEquals("You can withdraw up to your winnings of ₹ 250.0", submitWithdraw(withdraw, "300"));
        assertFalse(withdraw.isFinishing());
        assertEquals(250.0, user.getDouble("cash_winning"), 0.001);
        assertNull(backend.find("transactions", "user_id", user.getString("id")));

        // 200 meets the minimum and is within the winnings, so it is accepted, leaving 250 − 200 =
        // 50, as checked at the end.
        assertEquals("Withdraw request sent.", submitWithdraw(withdraw, "200"));
        WithdrawActivity again = AppRun.launch(WithdrawActivity.class, new Intent());
        settle();
        // A second screen, opened without min_amount, still refuses any amount while the first
        // request is pending, and the winnings stay at 50.
        assertEquals("Please wait, your last withdraw request is pending.", submitWithdraw(again, "50.5"));
        assertEquals(50.0, user.getDouble("cash_winning"), 0.001);
    }

    @Test
    public void promoCodeNeedsItsMinimumAmountAndOrderItsMinimum() {
        AddCashActivity addCash = AppRun.launch(AddCashActivity.class, new Intent());
        AppRun.until(() -> texts(addCash).contains("BIG500"), 10000);
        settle();
        // The tall screen set by the class's qualifiers lets the list lay out row 1.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        RecyclerView promos = addCash.findViewById(R.id.cust_list_query);
        TextView message = addCash.findViewById(R.id.promocode_msg);
        promos.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The promo at position 1 needs an amount of 500. It is refused while the field holds less
        // and applied once 500 is typed.
        assertEquals("Amount should be greater than or equals to ₹ 500", message.getText().toString());
        type(addCash, R.id.wallet_ed_balance, "500");
        promos.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Promocode applied successfully", message.getText().toString());

        type(addCash, R.id.wallet_ed_balance, "5");
        // 5 is below the order minimum of 10, so proceeding shows the toast and starts no payment
        // screen.
        addCash.findViewById(R.id.proceed).performClick();
        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("Amount should be at least ₹ 10", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(addCash).getNextStartedActivity());
    }

    @Test
    public void locationIsReadOnlyOnceAllowedAnUnknownPlaceIsNoCrashAndOneListenerGoesAtClose() {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Location is denied when the screen is built, so no update listener may be registered
        // yet.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ActivityController<AddCashActivity> screen = Robolectric.buildActivity(AddCashActivity.class, new Intent()).setup();
        AppRun.until(() -> texts(screen.get()).contains("BIG500"), 10000);
        settle();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // The Geocoder here finds no address for the place.
        screen.get().onRequestPermissionsResult(1001, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        screen.get().onRequestPermissionsResult(1001, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        // Pausing, stopping and destroying the screen must remove that listener.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aadhaarNeedsTwelveDigits() throws Exception {
        user.put("is_aadhar_verify", false);
        AadhaarVerify aadhaar = AppRun.launch(AadhaarVerify.class, new Intent());
        // The number is typed with spaces. That form is refused with the twelve-digit error, and
        // no verification is recorded.
        type(aadhaar, R.id.aadhaar_number, "1234 5678 9012");
        aadhaar.findViewById(R.id.aadhaar_verify).performClick();
        settle();
        assertEquals("Enter your 12 digit Aadhaar number", ((EditText) aadhaar.findViewById(R.id.aadhaar_number)).getError().toString());
        assertFalse(aadhaar.isFinishing());
        assertFalse(user.getBoolean("is_aadhar_verify"));
    }

    @Test
    public void aStringAmountIsReadAndAnEmptyOneLeavesTheDefault() {
        AddCashActivity fromBanner = AppRun.launch(AddCashActivity.class, new Intent().putExtra("amount", "250"));
        assertEquals("250", ((EditText) fromBanner.findViewById(R.id.wallet_ed_balance)).getText().toString());
        AddCashActivity fromWalletDialog = AppRun.launch(AddCashActivity.class, new Intent().putExtra("amount", ""));
        // An empty string extra leaves the field at its default of 100.
        assertEquals("100", ((EditText) fromWalletDialog.findViewById(R.id.wallet_ed_balance)).getText().toString());
    }

    @Test
    public void anUnpaidOrFailedPaymentChangesNothingAndAPaidOneCountsOnce() throws Exception {
        // Here the amount extra is a double, unlike the string extras in the test above.
        AddCashActivity addCash = AppRun.launch(AddCashActivity.class, new Intent().putExtra("amount", 250.0));
        AppRun.until(() -> texts(addCash).contains("BIG500"), 10000);
        addCash.findViewById(R.id.proceed).performClick();
        // The order id is read from the extra named oder_id on the intent that proceed starts.
        String orderId = AppRun.nextStarted(addCash, 10000).getStringExtra("oder_id");

        // A failure report and then a verified report, while the order is still unpaid in the
        // backend, must leave add_cash at 500 and the screen open.
        CFPaymentGatewayService.getInstance().reportFailure(orderId, "Payment failed");
        CFPaymentGatewayService.getInstance().reportVerified(orderId);
        settle();
        assertFalse(addCash.isFinishing());
        assertEquals(500.0, user.getDouble("add_cash"), 0.001);

        PaymentActivity payment = AppRun.launch(PaymentActivity.class, new Intent().putExtra("amount", "250").putExtra("promocode", ""));
        ShadowToast.reset();
        // A result of 0 with no data for request code 777 ends in the No such order toast, and the
        // payment screen stays open.
        payment.onActivityResult(777, 0, null);
        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("No such order.", ShadowToast.getTextOfLatestToast());
        assertFalse(payment.isFinishing());

        // Marking the order PAID under the backend's monitor is what lets the next verified report
        // count.
        synchronized (backend) {
            backend.find("payment_orders", "order_id", orderId).put("status", "PAID");
        }
        CFPaymentGatewayService.getInstance().reportVerified(orderId);
        AppRun.until(addCash::isFinishing, 10000);
        // A second verified report for the same paid order must not add again, so the total is 500
        // + 250 = 750 after both reports.
        CFPaymentGatewayService.getInstance().reportVerified(orderId);
        settle();
        assertEquals(750.0, user.getDouble("add_cash"), 0.001);
        assertTrue(backend.find("transactions", "user_id", user.getString("id")).getString("txn_msg").startsWith("Added ₹ 250.0"));
    }
}
