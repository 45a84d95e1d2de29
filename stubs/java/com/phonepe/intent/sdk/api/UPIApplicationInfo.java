// Stand-in for the PhonePe intent SDK (not served): one UPI app on the device.
package com.phonepe.intent.sdk.api;

public class UPIApplicationInfo {

    private final String packageName;
    private final String applicationName;

    public UPIApplicationInfo(String packageName, String applicationName) {
        this.packageName = packageName;
        this.applicationName = applicationName;
    }

    @Override
    public String toString() {
        return applicationName + " (" + packageName + ")";
    }
}
