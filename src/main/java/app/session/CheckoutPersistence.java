/*
 * Saves checkout state in EncodedPrefs under fixed keys: the config JSON, the serialized
 * CFDropCheckoutPayment, payment initiation data, quick checkout data and whether quick checkout
 * was shown. initialize must run before getInstance returns anything but null. Readers rebuild
 * objects from the stored strings; getConfig returns null on failure, while the other readers
 * return a default object.
 */
package app.session;

import android.content.Context;

import app.checkout.PaymentInitiationData;
import app.checkout.QuickCheckoutData;
import logging.Logger;
import app.response.ConfigResponse;
import app.serialization.CheckoutPaymentSerializer;
import app.storage.EncodedPrefs;

import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import org.json.JSONObject;

public class CheckoutPersistence {

    private static CheckoutPersistence instance;
    protected final EncodedPrefs prefs;
    private final String configKey = "config_data";
    private final String checkoutPaymentKey = "checkout_payment";
    private final String paymentInitiationKey = "payment_initiation_data";
    private final String quickCheckoutKey = "quick_checkout_data";
    private final String quickCheckoutShownKey = "quick_checkout_shown";

    protected CheckoutPersistence(Context context, String name) {
        prefs = new EncodedPrefs(context, name);
    }

    public static CheckoutPersistence getInstance() {
        return instance;
    }

    /**
     * Each call replaces the shared instance with a new one over the "cf_ui_session" store.
     */
    public static synchronized void initialize(Context context) {
        instance = new CheckoutPersistence(context, "cf_ui_session");
    }

    public void clear() {
        // quickCheckoutKey is not in this list, so getQuickCheckoutData still returns saved data
        // after clear.
        prefs.removeKeys(new String[]{configKey, checkoutPaymentKey, paymentInitiationKey, quickCheckoutShownKey});
    }

    public CFDropCheckoutPayment getCheckoutPayment() {
        return CheckoutPaymentSerializer.deserialize(prefs.getValue(checkoutPaymentKey));
    }

    public ConfigResponse getConfig() {
        try {
            // Any failure, such as a missing or malformed value, is printed and turns into null,
            // so callers must check the result.
            return ConfigResponse.fromJson(new JSONObject(prefs.getValue(configKey)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public PaymentInitiationData getPaymentInitiationData() {
        // Starts as NOT_DECIDED; if reading fails, the message is logged under CFUIPersistence and
        // this object is returned.
        PaymentInitiationData data = new PaymentInitiationData(PaymentMode.NOT_DECIDED);
        try {
            data.populate(new JSONObject(prefs.getValue(paymentInitiationKey)));
        } catch (Exception e) {
            Logger.getInstance().log("CFUIPersistence", e.getMessage());
        }
        return data;
    }

    public QuickCheckoutData getQuickCheckoutData() {
        QuickCheckoutData data = new QuickCheckoutData();
        try {
            data.populate(new JSONObject(prefs.getValue(quickCheckoutKey)));
        } catch (Exception e) {
            Logger.getInstance().log("CFUIPersistence", e.getMessage());
        }
        return data;
    }

    public boolean isQuickCheckoutShown() {
        String val = prefs.getValue(quickCheckoutShownKey);
        try {
            // Boolean.parseBoolean returns true only for "true" in any letter case; null or any
            // other text gives false.
            return Boolean.parseBoolean(val);
        } catch (Exception e) {
            return false;
        }
    }

    public void setCheckoutPayment(CFDropCheckoutPayment checkoutPayment) {
        prefs.putValue(checkoutPaymentKey, CheckoutPaymentSerializer.serialize(checkoutPayment));
    }

    public void setConfig(String config) {
        prefs.putValue(configKey, config);
    }

    public void setPaymentInitiationData(PaymentInitiationData data) {
        // Stores the JSON text of data; a null argument throws before anything is written.
        prefs.putValue(paymentInitiationKey, data.toJSON().toString());
    }

    public void setQuickCheckoutData(QuickCheckoutData data) {
        prefs.putValue(quickCheckoutKey, data.toJSON().toString());
    }

    public void setQuickCheckoutShown(boolean shown) {
        prefs.putValue(quickCheckoutShownKey, String.valueOf(shown));
    }
}
