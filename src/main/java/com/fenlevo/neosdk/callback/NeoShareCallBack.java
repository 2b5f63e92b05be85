/*
 * Success carries no data; failure carries a numeric code and a message.
 */
package com.fenlevo.neosdk.callback;

/**
 * Result of shareForThirdParty.
 */
public interface NeoShareCallBack {
    void onSuccess();

    void onError(int code, String msg);
}
