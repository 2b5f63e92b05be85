package com.fenlevo.neosdk.callback;

/**
 * Result of the inviter and invitee charge requests.
 */
public interface InviteChargeCallBack {
    void onSuccess();

    void onError(int code, String msg);
}
