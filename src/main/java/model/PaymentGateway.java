/*
 * A payment option whose fields are fixed at construction, except for the UPI package name, which
 * may be set later.
 */
package model;

/** A payment option from payment_gateway_details: its name, icon, type and success rate. */
public class PaymentGateway {

    private final String name;
    private final String iconUrl;
    private final String type;
    private final String successRate;
    private final String id;
    private final boolean enabled;
    /**
     * Starts as an empty string, so an option whose UPI package was never set still has a non-null
     * value.
     */
    private String upiPackage = "";

    /**
     * The type, id and enabled flag are stored but have no getter here; only the name, icon and
     * success rate are exposed.
     */
    public PaymentGateway(String name, String iconUrl, String type, String successRate, String id, boolean enabled) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.type = type;
        this.successRate = successRate;
        this.id = id;
        this.enabled = enabled;
    }

    public void setUpiPackage(String upiPackage) {
        this.upiPackage = upiPackage;
    }

    public String getName() {
        return name;
    }

    /** The line under the name: the gateway's success rate. */
    public String getSubtext() {
        return successRate;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
