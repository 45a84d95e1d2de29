/*
 * Carries one CustomerProfile as a Serializable value, storing the reference given, even null.
 */
package app.model;

import java.io.Serializable;

public class DetailsHolder implements Serializable {

    private CustomerProfile details;

    public DetailsHolder(CustomerProfile match) {
        this.details = match;
    }

    public CustomerProfile getDetails() {
        return this.details;
    }
}
