package com.fenlevo.neosdk.callback;

/**
 * Result of getCommonJson, called on the worker thread.
 */
public interface CommonJsonCallBack {
    void onSuccess(String result);

    void onError(int code, String msg);
}
