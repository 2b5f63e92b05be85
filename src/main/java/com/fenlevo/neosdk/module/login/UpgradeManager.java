package com.fenlevo.neosdk.module.login;

import android.app.Activity;
import android.content.Context;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.loginview.NeoUpGradeView;

/**
 * 游客账号升级
 */
public class UpgradeManager {
    private static UpgradeManager upgradeManager;

    private UpgradeManager() {
    }

    public static final UpgradeManager getInstance() {
        if (upgradeManager == null) {
            upgradeManager = new UpgradeManager();
        }
        return upgradeManager;
    }

    public void upgrade(final Activity act, final GameData gameData, final InitCallBack initCallBack) {
        try {
            NeoUpGradeView.getInstance().toUpgrade(act);
        } catch (Exception e) {
            NeoLog.e("Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * 升级成功. Called on a worker thread, also when the user centre opened the upgrade view. Both
     * stores are updated: the UserInfo file through LoginManager and the login map that the user
     * centre reads. The game hears of it through the InitCallBack given to initSDK.
     */
    public void upgradeSuccess() {
        LoginManager.getInstance().setUpgradeData();
        Context context = NeoManager.getInstance().getContext();
        SaveUserInfo.getInstance().setUserInfoValue(context, "type", "6");
        SaveUserInfo.getInstance().setUserInfoValue(context, "isUpgrade", "1");
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                NeoUpGradeView.getInstance().dismiss();
                NeoManager.getInstance().getCallBack().onUpgradeSuccess();
            }
        });
    }
}
