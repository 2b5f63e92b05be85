/*
 * A connectivity callback: each time a network becomes available, it logs the event and asks the
 * shared NeoData instance to refresh its DNS data.
 */
package com.fenlevo.neosdk.base;

import android.net.ConnectivityManager;
import android.net.Network;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;

/**
 * 网络变化回调，网络可用时刷新 DNS（同 NetWorkStateReceiver）
 */
public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        NeoLog.i("NetworkCallbackImpl onAvailable");
        NeoData.getInstance().refreshDns();
    }
}
