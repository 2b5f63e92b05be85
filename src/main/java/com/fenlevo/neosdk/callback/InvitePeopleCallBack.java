package com.fenlevo.neosdk.callback;

/**
 * Result of the invited-people list.
 */
public interface InvitePeopleCallBack {
    void onSuccess(String response);

    void onError(int code, String msg);
}
