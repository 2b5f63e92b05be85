/*
 * Entry point for opening the personal center: one lazily created instance records the activity
 * and callback it is given, then asks NeoUserCenterView to show its dialog, logging any exception
 * instead of passing it on.
 */
package com.fenlevo.neosdk.module.center;

import android.app.Activity;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.data.GameData;

/**
 * 个人中心管理
 */
public class UserCenterManager {
    private static UserCenterManager userCenterManager;
    private Activity act;
    private InitCallBack callBack;

    private UserCenterManager() {

    }

    public static final UserCenterManager getInstance() {
        if (userCenterManager == null) {
            userCenterManager = new UserCenterManager();
        }
        return userCenterManager;
    }

    /**
     * The callback is only stored; this method never invokes it.
     */
    public void userCenter(final Activity activity, final GameData data, final InitCallBack initCallBack) {
        act = activity;
        callBack=initCallBack;
        try {
            NeoUserCenterView.getInstance().toCenter(activity);
        } catch (Exception e) {
            NeoLog.e("Exception:" + e.getLocalizedMessage());
        }
    }


}
