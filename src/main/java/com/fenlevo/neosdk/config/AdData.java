package com.fenlevo.neosdk.config;

/**
 * Holds the Adjust event token of the dc_sdk_log event, from neoConfig.
 */
public class AdData {
    private static AdData adData;
    private volatile String dcSDKLog = "";

    public static synchronized AdData getInstance() {
        if (adData == null) {
            adData = new AdData();
        }
        return adData;
    }

    public String getDcSDKLog() {
        return dcSDKLog;
    }

    public void setDcSDKLog(String dcSDKLog) {
        this.dcSDKLog = dcSDKLog;
    }
}
