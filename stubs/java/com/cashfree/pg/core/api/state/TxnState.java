// Stand-in for the Cashfree PG SDK (not served): a transaction's state.
package com.cashfree.pg.core.api.state;

public enum TxnState { PENDING, SUCCESS, FAILED }
