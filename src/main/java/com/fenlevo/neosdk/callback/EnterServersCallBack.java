package com.fenlevo.neosdk.callback;

/**
 * Result of the server lookup behind enterServer.
 */
public interface EnterServersCallBack {
    void onServersListSuccess(String serversData);

    void onServersListFail(int code, String msg);
}
