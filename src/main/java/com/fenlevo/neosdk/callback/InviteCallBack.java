package com.fenlevo.neosdk.callback;

/**
 * Result of adding an inviter code.
 */
public interface InviteCallBack {
    void onSuccess();

    void onError(int code, String msg);
}
