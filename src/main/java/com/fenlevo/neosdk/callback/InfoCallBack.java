package com.fenlevo.neosdk.callback;

/**
 * Receives the server timestamp (getTime) or the client IP data (getClientIp).
 */
public interface InfoCallBack {
    void onTimeSucces(String timestamps);

    void onIPSucces(String ipData);
}
