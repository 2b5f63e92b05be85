/*
 * Reports completion without a payload, or failure as a numeric code plus a message.
 */
package com.fenlevo.neosdk.callback;

/**
 * Result of operateServerData.
 */
public interface OperateCallBack {
    void onSuccess();

    void onError(int code, String msg);
}
