// Stand-in for the Cashfree PG SDK (not served): one order's checkout session (order token and environment).
package com.cashfree.pg.core.api;

public class CFSession {

    public enum Environment { SANDBOX, PRODUCTION }

    private final String token;
    private final Environment environment;

    public CFSession(String token, Environment environment) {
        this.token = token;
        this.environment = environment;
    }

    public String getToken() {
        return token;
    }

    public Environment getCFEnvironment() {
        return environment;
    }
}
