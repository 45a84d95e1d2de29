/*
 * Callbacks a checkout screen reports to: a cancel by back press, display and request errors, a
 * result carrying a PaymentError, and failure.
 */
package gateway;

import transaction.PaymentError;

/** The events of a payment gateway's checkout screen. */
public interface PaymentEventListener {

    void onBackPressedCancel();

    void onDisplayError(String message);

    void onRequestError(String message);

    void onTransactionResult(PaymentError error);

    void onTransactionFailed();
}
