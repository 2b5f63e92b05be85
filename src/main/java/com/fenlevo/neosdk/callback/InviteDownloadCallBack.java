package com.fenlevo.neosdk.callback;

/**
 * Receives the inviter download URL reply.
 */
public interface InviteDownloadCallBack {
    void onSuccess(String response);
}
