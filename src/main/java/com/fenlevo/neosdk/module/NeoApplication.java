/*
 * Connects the SDK to the process lifecycle. The SDK gets the base context before onCreate runs.
 * onCreate starts the SDK and registers a connectivity-change receiver, and configuration changes
 * are passed on to the SDK. The receiver stays registered until unregisterWifiReceiver drops it.
 */
package com.fenlevo.neosdk.module;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.http.NetWorkStateReceiver;

/**
 * Application class for games built on the SDK: starts the SDK for the process and listens for
 * network changes until NeoManager.onDestroy unregisters the receiver.
 */
public class NeoApplication extends Application {
    private NetWorkStateReceiver netWorkStateReceiver;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, so the SDK receives a context that is already attached.
        NeoSDK.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NeoSDK.getInstance().applicitiononCreate(this);
        netWorkStateReceiver = new NetWorkStateReceiver();
        registerReceiver(netWorkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NeoSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    public void unregisterWifiReceiver() {
        // Clearing the field turns a second call into a no-op, since unregistering the same
        // receiver twice throws IllegalArgumentException.
        if (netWorkStateReceiver != null) {
            unregisterReceiver(netWorkStateReceiver);
            netWorkStateReceiver = null;
        }
    }
}
