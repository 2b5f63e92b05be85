package com.fenlevo.neosdk.base.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.fenlevo.neosdk.config.NeoData;

/**
 * 网络状态接收器
 */
public class NetWorkStateReceiver extends
        BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            System.out.println("网络状态发生变化");

            int sdkVersion = Build.VERSION.SDK_INT;

            String changInfo = "";

            // Below API 21 only the wifi and mobile types are queried. From 21 on, every network
            // from getAllNetworks is listed.
            if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Any connected wifi or mobile network leads to a DNS refresh. Only when neither
                // is connected does it reach clearDns. A type the device lacks has null info and
                // counts as not connected.
                boolean wifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
                boolean mobConnected = mobNetworkInfo != null && mobNetworkInfo.isConnected();
                if (wifiConnected && mobConnected) {
                    refreshDns();
                } else if (wifiConnected && !mobConnected) {
                    refreshDns();
                } else if (!wifiConnected && mobConnected) {
                    refreshDns();
                } else {
                    clearDns();
                }
            } else {

                ConnectivityManager manager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] networks = manager.getAllNetworks();

                StringBuilder sb = new StringBuilder();
                //通过循环将网络信息逐个取出来
                for (int i = 0; i < networks.length; i++) {
                    //获取ConnectivityManager对象对应的NetworkInfo对象
                    NetworkInfo networkInfo = manager.getNetworkInfo(networks[i]);
                    if (networkInfo != null)
                        sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
                }

                changInfo = sb.toString();
                // Every listed network is appended, connected or not, unless it went away before
                // its info was read. The summary is empty only when no network is left.
                if (!changInfo.equals("")) {
                    refreshDns();
                } else {
                    clearDns();
                }

            }


            // changInfo is never filled on the API below 21 path, so listeners there always
            // receive an empty string.
            if (myListener != null) {
                myListener.onChange(changInfo);
            }


        } catch (Exception e) {
            // Any failure is only printed, so the broadcast never throws.
            e.printStackTrace();
        }


    }

    private void refreshDns() {
        NeoData.getInstance().refreshDns();
    }

    private void clearDns() {

    }

    public void setMyListener(NetStateListener myListener) {
        this.myListener = myListener;
    }

    /**
     * Static, so the listener set through any receiver instance is the one every instance
     * notifies.
     */
    private static NetStateListener myListener;

    public interface NetStateListener {
        public void onChange(String info);
    }

}
