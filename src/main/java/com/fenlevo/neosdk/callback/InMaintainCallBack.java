package com.fenlevo.neosdk.callback;

/**
 * Result of isInMaintain: whether the game is in maintenance and until when.
 */
public interface InMaintainCallBack {
    void onSuccess(boolean inMaintain, long endTime);

    void onError(int code, String msg);
}
