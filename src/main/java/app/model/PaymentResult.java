package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentResult implements Serializable {

    public String message;
    public Boolean success;
    public String transactionRef;
    public ArrayList<WinnerEntry> errors = new ArrayList<>();

    /**
     * The argument replaces the empty default list, so errors is null when null is passed.
     */
    public PaymentResult(Boolean success, String message, String transactionRef, ArrayList<WinnerEntry> errors) {
        this.success = success;
        this.message = message;
        this.transactionRef = transactionRef;
        this.errors = errors;
    }

}
