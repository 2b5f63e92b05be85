/*
 * Delivers the VIP information as a single string, or an error code and message.
 */
package com.fenlevo.neosdk.callback;

/**
 * Result of getVIPLevel.
 */
public interface VIPLevelCallBack {
    void onSuccess(String vipInfo);

    void onError(int code, String msg);
}
