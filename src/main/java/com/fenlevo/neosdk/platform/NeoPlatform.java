package com.fenlevo.neosdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;

import java.util.List;
import java.util.Map;

/**
 * Hands SDK jobs to a channel platform when the NeoPlatform asset turns it on. No channel SDK ships
 * in this build, so each hook only logs; the jobs that wait for a result (pay, product list, the
 * platform login button) end with a failure instead of waiting for good.
 */
public class NeoPlatform {
    private static NeoPlatform neoPlatform;

    public static synchronized NeoPlatform getInstance() {
        if (neoPlatform == null) {
            neoPlatform = new NeoPlatform();
        }
        return neoPlatform;
    }

    public void initSDK(Activity act, InitCallBack callBack) {
        NeoLog.i("NeoPlatform initSDK");
    }

    public void login() {
        NeoLog.i("NeoPlatform login: no channel platform");
    }

    public void logout() {
        NeoLog.i("NeoPlatform logout: no channel platform");
    }

    public void switchAccout() {
        NeoLog.i("NeoPlatform switchAccout: no channel platform");
    }

    public void openSupport() {
        NeoLog.i("NeoPlatform openSupport: no channel platform");
    }

    public void loginSuccess() {
        NeoLog.i("NeoPlatform loginSuccess");
    }

    public void openLoginView(Activity act) {
        NeoLog.i("NeoPlatform openLoginView: no channel platform");
        ProgressUtil.getInstance().closeProgressDialog();
    }

    public void applicitiononCreate(Application application) {
        NeoLog.i("NeoPlatform applicitiononCreate");
    }

    public void attachBaseContext(Context base) {
        NeoLog.i("NeoPlatform attachBaseContext");
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        NeoLog.i("NeoPlatform onConfigurationChanged");
    }

    public void onResume() {
        NeoLog.i("NeoPlatform onResume");
    }

    public void onPause() {
        NeoLog.i("NeoPlatform onPause");
    }

    public void onDestroy() {
        NeoLog.i("NeoPlatform onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NeoLog.i("NeoPlatform onActivityResult requestCode:" + requestCode);
    }

    public void otherFun(int fun, Map<String, Object> data) {
        NeoLog.i("NeoPlatform otherFun:" + fun);
    }

    public void pay(Map<String, String> params, GameData gameData, String orderId) {
        NeoLog.e("NeoPlatform pay: no channel platform, orderId:" + orderId);
        final InitCallBack cb = NeoManager.getInstance().getCallBack();
        if (cb != null) {
            ThreadUtil.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    cb.onPayFail("-1", "No channel platform to pay with");
                }
            });
        }
    }

    public void getProductList(List<String> productList) {
        NeoLog.e("NeoPlatform getProductList: no channel platform");
        final InitCallBack cb = NeoManager.getInstance().getCallBack();
        if (cb != null) {
            ThreadUtil.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    cb.onProductFail("-1", "No channel platform to get products from");
                }
            });
        }
    }
}
