/*
 * Exercises the wallet flows under Robolectric against the in-process Backend. Each test puts its
 * own user row into the backend's "users" list and copies the same balances into the UserSession
 * singleton. It then drives screens by clicking views and asserts on the visible texts that AppRun
 * flattens. A screen started for a result is opened with follow, and its result is fed back with
 * giveResult, so the calling screen reloads as it would on a phone. Server-side events such as a
 * paid order are made by editing backend rows directly under the backend's monitor.
 */
package com.lorderio.sky11s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.api.CFPaymentGatewayService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.network.g_2;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.lorderio.sky11s.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.UserSession;
import app.payment.request.DropCheckoutClient;
import app.payment.request.DropCheckoutFetcher;
import app.response.ConfigResponse;
import app.response.ReconResponse;
import app.session.CheckoutPersistence;
import checkout.CheckoutCallback;
import checkout.CheckoutResultCallback;
import util.ApiRequest;
import backend.Backend;
import support.AppRun;

/** The wallet, add cash with its Aadhaar check and payment, payment options, withdraw and history, each for a user of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class WalletTest {

    /**
     * Shared backend, started by AppRun.backend(); rows are added to its lists inside synchronized
     * (backend).
     */
    private Backend backend;
    /**
     * The same JSONObject that is put into the backend's users list, so later puts on it change
     * the backend's row without a new insert; the Aadhaar test shows the flag the app writes
     * appearing here.
     */
    private JSONObject user;

    /**
     * Runs before each test, giving it a new user and overwriting every session field the wallet
     * screens read.
     */
    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        // The four balances add up to 900 (500 + 50 + 100 + 250), the total the first test expects
        // to be shown.
        user = new JSONObject().put("id", "w" + backend.newId()).put("phone", "9000000002").put("email", "wallet@example.com")
                .put("add_cash", 500.0).put("referral_bonus", 50.0).put("cash_bonus", 100.0).put("cash_winning", 250.0);
        synchronized (backend) {
            backend.list("users").put(user);
        }
        // Granted on the application before any activity launches, so screens started later
        // already hold both location permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // UserSession is a singleton that outlives a single test, so each field is reset to this
        // user; the amounts go in as strings, the type the setters take.
        UserSession session = UserSession.getInstance();
        session.setUserId(user.getString("id"));
        UserSession.setSessionKey("key" + user.getString("id"));
        session.setPhone("9000000002");
        session.setEmail("wallet@example.com");
        session.setAddCash("500.0");
        session.setReferralCash("50.0");
        session.setCashBonus("100.0");
        session.setWinningAmount("250.0");
    }

    /**
     * Five rounds of one main-looper idle (until with an always-true condition idles once and
     * returns) and a 100 ms sleep. That gives about half a second of real time for background
     * requests to finish and post their results.
     */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            AppRun.until(() -> true, 100);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Flattens every visible text of the window, one per line, so assertions can match a label and
     * its value joined by "\n".
     */
    static String texts(Activity screen) {
        return AppRun.texts(screen.getWindow().getDecorView());
    }

    /**
     * The balance TextView getting text marks that the balances have loaded; settle then lets the
     * remaining posts run. A load slower than 10 s fails the test through AssertionError.
     */
    private WalletActivity wallet() {
        WalletActivity wallet = AppRun.launch(WalletActivity.class, new Intent());
        AppRun.until(() -> ((TextView) wallet.findViewById(R.id.activity_my_account_tv_wallet_balance)).length() > 0, 10000);
        settle();
        return wallet;
    }

    /** Opens the screen that `from` started for a result and hands its result back when it finishes. */
    static Activity follow(Activity from) {
        // Only opens the started screen; the result reaches `from` later through giveResult.
        return AppRun.open(AppRun.nextStarted(from, 10000));
    }

    /**
     * Passes the finished screen's result code and data to `from` as onActivityResult would.
     * receiveResult matches on the intent `from` started, so `finished` must have been opened from
     * that same intent. The settle lets the caller's reload land.
     */
    static void giveResult(Activity from, Activity finished) {
        Intent started = finished.getIntent();
        shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void walletShowsBalancesTotalWithdrawStateAndInfo() throws Exception {
        WalletActivity wallet = wallet();
        String shown = texts(wallet);
        // 900.0 is the sum 500 + 50 + 100 + 250 from setUp.
        assertTrue(shown, shown.contains("Total balance\n₹ 900.0\n"));
        assertTrue(shown, shown.contains("Deposited\n₹ 500.0\nReferral bonus\n₹ 50.0\nCash bonus\n₹ 100.0\nWinnings\n₹ 250.0\n"));
        // The bank is not verified yet, so the withdraw tile shows the prompt instead of
        // "Verified".
        assertTrue(shown, shown.contains("Verify your account first"));
        wallet.findViewById(R.id.activity_my_account_tv_information).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppRun.texts(info.getWindow().getDecorView()).contains("Cash bonus pays part of a contest's entry fee"));

        // Changing the shared row and launching a fresh wallet is enough for the new screen to
        // show the verified state.
        user.put("is_bank_verify", "SUCCESS");
        wallet = wallet();
        assertTrue(texts(wallet), texts(wallet).contains("Withdraw\nVerified\n"));
    }

    @Test
    public void addCashChecksAadhaarCreatesTheOrderAndAConfirmedPaymentFillsTheWallet() throws Exception {
        WalletActivity wallet = wallet();
        wallet.findViewById(R.id.activity_my_account_btn_add_cash).performClick();
        AddCashActivity addCash = (AddCashActivity) follow(wallet);
        // The promo code text appearing marks that the offers have loaded.
        AppRun.until(() -> texts(addCash).contains("FIRST100"), 10000);
        settle();
        String shown = texts(addCash);
        assertTrue(shown, shown.contains("Current balance\n₹ 900.0\n100\n"));
        assertTrue(shown, shown.contains("₹  1000\n₹  500\n₹  200\n₹  100\n"));
        assertTrue(shown, shown.contains("Get 100% cash bonus up to ₹ 100\nFIRST100\nOffer valid till : 2099-12-31\n"));
        // The offer list must leave this code out.
        assertFalse(shown, shown.contains("OLD50"));

        // The first proceed opens the Aadhaar check, because the user's row has no
        // is_aadhar_verify yet.
        addCash.findViewById(R.id.proceed).performClick();
        AadhaarVerify aadhaar = (AadhaarVerify) follow(addCash);
        type(aadhaar, R.id.aadhaar_number, "2345 6789 0123");
        aadhaar.findViewById(R.id.aadhaar_verify).performClick();
        AppRun.until(aadhaar::isFinishing, 10000);
        // Verification ends the screen with the extra "Done" set to "Done", and the backend writes
        // the flag into the row this test holds.
        assertEquals("Done", shadowOf(aadhaar).getResultIntent().getStringExtra("Done"));
        assertTrue(user.getBoolean("is_aadhar_verify"));
        giveResult(addCash, aadhaar);
        // The static flag on AddCashActivity turns true once the Aadhaar result has been handled;
        // only then do the two offers fill the list.
        AppRun.until(() -> AddCashActivity.isAadhaarVerified, 10000);
        settle();
        assertEquals(2, ((RecyclerView) addCash.findViewById(R.id.cust_list_query)).getAdapter().getItemCount());

        RecyclerView promos = addCash.findViewById(R.id.cust_list_query);
        // Tapping the first offer applies it and shows the success message.
        promos.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Promocode applied successfully", ((TextView) addCash.findViewById(R.id.promocode_msg)).getText().toString());
        addCash.findViewById(R.id.proceed).performClick();
        // The order id travels in the extra named "oder_id", spelled as the screens use it.
        Intent order = AppRun.nextStarted(addCash, 10000);
        String orderId = order.getStringExtra("oder_id");
        CustomPaymnetActivity pay = (CustomPaymnetActivity) AppRun.open(order);
        shown = texts(pay);
        // The amount 100.00 matches the "100" shown under the current balance on the add-cash
        // screen.
        assertTrue(shown, shown.contains("Oder Id : " + orderId + "\nAmount : 100.00\nsky11s@upi\n"));
        // A package named com.whatsapp is registered on the shadow package manager, so the send
        // flow finds it installed and starts a view intent.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(pay.getPackageManager()).installPackage(whatsapp);
        pay.findViewById(R.id.btnSendimg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_add_cash).performClick();
        assertEquals("http://api.whatsapp.com/send?phone=+919000000001&text=I have paid ₹ 100.0 for order " + orderId,
                shadowOf(pay).getNextStartedActivity().getDataString());

        // Marking the order PAID and reporting it verified ends the add-cash screen. Deposited
        // goes from 500 to 600 and the 100% offer takes cash bonus from 100 to 200, so the total
        // is 600 + 50 + 200 + 250 = 1100.
        synchronized (backend) {
            backend.find("payment_orders", "order_id", orderId).put("status", "PAID");
        }
        CFPaymentGatewayService.getInstance().reportVerified(orderId);
        AppRun.until(addCash::isFinishing, 10000);
        giveResult(wallet, addCash);
        AppRun.until(() -> texts(wallet).contains("Deposited\n₹ 600.0\nReferral bonus\n₹ 50.0\nCash bonus\n₹ 200.0\n"), 10000);
        assertTrue(texts(wallet).contains("₹ 1100.0"));
    }

    @Test
    public void cashfreeProceedOpensThePaymentOptionsWithTheEnabledGateways() throws Exception {
        // With the flag already set, proceed skips the Aadhaar check.
        user.put("is_aadhar_verify", true);
        // The "amount" extra preselects 250.
        AddCashActivity addCash = AppRun.launch(AddCashActivity.class, new Intent().putExtra("amount", "250"));
        AppRun.until(() -> texts(addCash).contains("FIRST100") && AddCashActivity.isAadhaarVerified, 10000);
        addCash.findViewById(R.id.radioCashfree).performClick();
        addCash.findViewById(R.id.proceed).performClick();
        Intent next = AppRun.nextStarted(addCash, 10000);
        // No offer was tapped, so the promocode extra is an empty string rather than absent.
        assertEquals("", next.getStringExtra("promocode"));
        PaymentActivity payment = (PaymentActivity) AppRun.open(next);
        AppRun.until(() -> texts(payment).contains("Cashfree"), 10000);
        String shown = texts(payment);
        // Only enabled gateways are listed, each with its success rate, and Paytm must not appear.
        assertTrue(shown, shown.contains("₹ 250.00\nPhonePe\n98% success rate\nCashfree\n95% success rate\n"));
        assertFalse(shown, shown.contains("Paytm"));
    }

    @Test
    public void withdrawLowersTheWinningsAndShowsTheRequest() throws Exception {
        // A verified bank makes the withdraw tile start WithdrawActivity.
        user.put("is_bank_verify", "SUCCESS");
        WalletActivity wallet = wallet();
        wallet.findViewById(R.id.activity_my_account_tv_withdraw_request).performClick();
        Intent started = AppRun.nextStarted(wallet, 10000);
        // The minimum is passed as a double extra; 220 clears the 200 minimum.
        assertEquals(200.0, started.getDoubleExtra("min_amount", 0), 0.001);
        WithdrawActivity withdraw = (WithdrawActivity) AppRun.open(started);
        settle();
        assertTrue(texts(withdraw).contains("₹ 900.0"));
        type(withdraw, R.id.wallet_ed_balance, "220");
        withdraw.findViewById(R.id.submit).performClick();
        AppRun.until(withdraw::isFinishing, 10000);
        // 250 - 220 = 30: the withdrawal comes out of winnings alone.
        assertEquals(30.0, user.getDouble("cash_winning"), 0.001);
        giveResult(wallet, withdraw);
        assertTrue(texts(wallet).contains("Winnings\n₹ 30.0\n"));
        assertTrue(texts(wallet).contains("Withdraw request pending"));

        // Relaunching from the same intent reloads the requests from the backend and shows the new
        // one as PENDING.
        WithdrawActivity again = AppRun.launch(WithdrawActivity.class, started);
        AppRun.until(() -> texts(again).contains("Withdraw request of ₹  220.0"), 10000);
        assertTrue(texts(again).contains("PENDING\n"));
    }

    @Test
    public void transactionHistoryListsTheUsersTransactionsByType() throws Exception {
        synchronized (backend) {
            // Two transactions of different types for this user only, so the history screen has
            // exactly these to list.
            backend.list("transactions").put(new JSONObject().put("txn_id", "T1").put("user_id", user.getString("id")).put("txn_dt", "2026-01-02 10:00:00")
                    .put("txn_amt", 100.0).put("txn_status", "SUCCESS").put("txn_type", "ADD_CASH").put("txn_msg", "Added ₹ 100.0 to your wallet"));
            backend.list("transactions").put(new JSONObject().put("txn_id", "T2").put("user_id", user.getString("id")).put("txn_dt", "2026-01-03 10:00:00")
                    .put("txn_amt", 220.0).put("txn_status", "PENDING").put("txn_type", "WITHDRAW_REQUEST").put("txn_msg", "Withdraw to BANK account"));
        }
        WalletActivity wallet = wallet();
        wallet.findViewById(R.id.activity_my_account_tran_history).performClick();
        TransactionHistoryActivity history = (TransactionHistoryActivity) follow(wallet);
        AppRun.until(() -> texts(history).contains("Added ₹ 100.0"), 10000);
        String shown = texts(history);
        assertTrue(shown, shown.contains("WITHDRAW_REQUEST\n₹  220.0\nWithdraw to BANK account\n2026-01-03 10:00:00\nPENDING\nT2\n"));
        // T2, the later of the two, is listed first.
        assertTrue(shown, shown.indexOf("T2") < shown.indexOf("T1"));
        ((androidx.viewpager.widget.ViewPager) history.findViewById(R.id.viewpager)).setCurrentItem(2);
        settle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which is
        // how page 2's fragment is found here.
        RecyclerView withdrawals = history.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2")
                .getView().findViewById(R.id.cust_list_query);
        // Page 2 holds only the WITHDRAW_REQUEST row.
        assertEquals(1, withdrawals.getAdapter().getItemCount());
    }

    @Test
    public void checkoutRequestsLoadTheOrdersConfigAndResultFromTheCashfreeStandIn() throws Exception {
        // The Cashfree classes read their host from this property, built here from the
        // sky11s.backend property, so their calls reach the local backend.
        System.setProperty("cashfree.pg.host", System.getProperty("sky11s.backend") + "/webservices/cashfree");
        Context context = RuntimeEnvironment.getApplication();
        // Initialized with the application context before any checkout call below.
        CheckoutPersistence.initialize(context);
        // A one-element array lets the callback lambda hand the reply back to the test thread.
        JSONObject[] reply = new JSONObject[1];
        // Creates a real payment order of 150 with no promo code; its order_id is then used as the
        // session token.
        new ApiRequest(context, "https://api.example/webservices/create_payment_order_v1.php", 1,
                "user_id=" + user.getString("id") + "&amount=150&promocode=", false, (json, code) -> reply[0] = json).execute();
        AppRun.until(() -> reply[0] != null, 10000);
        String orderId = reply[0].getString("order_id");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // got[0] holds the config outcome and got[1] the result outcome; each is reset to null
        // before a call so the wait sees only the new answer.
        Object[] got = new Object[2];
        CheckoutCallback configs = new CheckoutCallback() {
            @Override
            public void onSuccess(ConfigResponse response) {
                got[0] = response;
            }

            @Override
            public void onError(CFErrorResponse error) {
                got[0] = error;
            }
        };
        // With a known order, fetch answers with that order's config.
        new DropCheckoutFetcher(executor, new g_2(context)).fetch(payment(orderId), configs);
        AppRun.until(() -> got[0] != null, 10000);
        assertEquals(orderId, ((ConfigResponse) got[0]).getOrderDetails().getOrderId());

        CheckoutResultCallback results = new CheckoutResultCallback() {
            @Override
            public void onComplete() {
                got[1] = "complete";
            }

            @Override
            public void onSuccess(ReconResponse recon) {
                got[1] = recon.getTxStatus();
            }
        };
        // The result call reports PENDING while the order row is unpaid, and SUCCESS after it is
        // marked PAID.
        new DropCheckoutClient(executor, new g_2(context)).fetch(payment(orderId), results);
        AppRun.until(() -> got[1] != null, 10000);
        assertEquals(TxnState.PENDING, got[1]);
        synchronized (backend) {
            backend.find("payment_orders", "order_id", orderId).put("status", "PAID");
        }
        got[1] = null;
        new DropCheckoutClient(executor, new g_2(context)).fetch(payment(orderId), results);
        AppRun.until(() -> got[1] != null, 10000);
        assertEquals(TxnState.SUCCESS, got[1]);
        got[1] = null;
        // An unknown token gives no reconciliation; the client calls onComplete instead of
        // onSuccess.
        new DropCheckoutClient(executor, new g_2(context)).fetch(payment("NO_ORDER"), results);
        AppRun.until(() -> got[1] != null, 10000);
        assertEquals("complete", got[1]);

        got[0] = null;
        // fetch with an unknown token still answers with the config of the order fetched earlier.
        new DropCheckoutFetcher(executor, new g_2(context)).fetch(payment("NO_ORDER"), configs);
        AppRun.until(() -> got[0] != null, 10000);
        assertEquals(orderId, ((ConfigResponse) got[0]).getOrderDetails().getOrderId());
        got[0] = null;
        // With the flag passed as false, the unknown token ends in onError with a CFErrorResponse.
        new DropCheckoutFetcher(executor, new g_2(context)).fetchWithFallback(payment("NO_ORDER"), configs, false);
        AppRun.until(() -> got[0] != null, 10000);
        assertTrue(got[0] instanceof CFErrorResponse);
    }

    /**
     * Wraps the token, here an order id, in a sandbox CFSession.
     */
    private static CFDropCheckoutPayment payment(String token) {
        return new CFDropCheckoutPayment(new CFSession(token, CFSession.Environment.SANDBOX));
    }
}
