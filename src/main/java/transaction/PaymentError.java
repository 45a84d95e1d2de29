/*
 * An immutable pair of code and message; toString shows the message, then the code in parentheses,
 * for example "Declined (5)".
 */
package transaction;

/** Why a payment did not go through: a code and a message. */
public class PaymentError {

    private final int code;
    private final String message;

    public PaymentError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return message + " (" + code + ")";
    }
}
