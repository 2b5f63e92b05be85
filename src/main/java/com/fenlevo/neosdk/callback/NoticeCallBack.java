package com.fenlevo.neosdk.callback;

/**
 * Result of the notice request.
 */
public interface NoticeCallBack {
    void onSuccess(String notice);

    void onError(int code, String msg);
}
