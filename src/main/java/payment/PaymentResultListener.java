/*
 * Callbacks for the five outcomes of a payment sent to an external app; only onError carries data:
 * a code, a message and details.
 */
package payment;

/** The outcome of a payment handed to an app: success, error, cancel, no app, pending. */
public interface PaymentResultListener {

    void onTransactionSuccess();

    void onError(int code, String message, String details);

    void onTransactionCancelled();

    void onAppNotFound();

    void onTransactionPending();
}
