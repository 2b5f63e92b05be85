package com.fenlevo.neosdk.base;

import android.text.TextUtils;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.CommonJsonCallBack;
import com.fenlevo.neosdk.config.NeoData;

import java.util.HashMap;

/**
 * 存放基础工具方法
 */
public class NeoBaseUtils {
    /**
     * 获取线上配置的后台游戏信息
     *
     * @param callBack
     */
    public static void getCommonJson(final CommonJsonCallBack callBack) {
        // Fetches the per-game JSON file, with gameId used in both the path and the file name;
        // gameId 12 gives .../games/12/12.json. Callbacks run on the worker thread. If the
        // request throws, onError gets -1 and the exception's message.
        NeoLog.i("NeoBaseUtils getCommonJson:");
        ThreadUtil.runInSubThread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            String gameId = NeoData.getInstance().getGameId();
                            String commonUrl = "https://static.sdk-vendor.example/static/accounts/games/" + gameId + "/" + gameId + ".json";
                            String result = new HttpResult().doGet(commonUrl, params);
                            NeoLog.i("getCommonJson result:" + result);
                            if (TextUtils.isEmpty(result)) {
                                callBack.onError(-1, "result is null");
                            } else {
                                callBack.onSuccess(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onError(-1, "getCommonJson Exception:" + e.getLocalizedMessage());
                        }
                    }
                }
        );
    }
}
