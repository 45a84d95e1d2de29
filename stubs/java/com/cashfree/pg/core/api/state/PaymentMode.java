// Stand-in for the Cashfree PG SDK (not served): the payment modes.
package com.cashfree.pg.core.api.state;

public enum PaymentMode { NOT_DECIDED, UPI, CARD, NET_BANKING, WALLET }
