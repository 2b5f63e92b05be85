/*
 * Redeems a gift code for the logged-in account's role. giftCode stores the activity and callback,
 * zeroes the retry counter and starts giftCodeHttp, which on a worker thread builds a signed
 * request, posts it and branches on the reply's code. Code 0 reaches the callback on the UI
 * thread; 101, a zero timestamp or any exception re-sends through reGiftCodeHttp until the counter
 * passes 3; other codes log an event. The act, callBack and reCheck fields are shared by all calls
 * and their retries.
 */
package com.fenlevo.neosdk.base;

import android.app.Activity;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 激活服务
 */
public class ActivationManager {

    private static ActivationManager activationManager;

    private ActivationManager() {
    }

    public static synchronized ActivationManager getInstance() {
        if (activationManager == null) {
            activationManager = new ActivationManager();
        }

        return activationManager;
    }

    /**
     * Set by each giftCode call and read from the worker thread for user info, hashes, event logs
     * and UI posting.
     */
    private Activity act;
    private InitCallBack callBack;
    /**
     * Retry counter of the current giftCode call; each giftCode call starts it again at 0.
     */
    private int reCheck = 0;

    /**
     * 激活服务
     */
    public void giftCode(Activity act, final String code, final GameData data, InitCallBack callBack) {
        this.callBack = callBack;
        this.act = act;
        reCheck = 0;
        try {
            giftCodeHttp(code, data);
        } catch (Exception e) {
            NeoLog.e("Exception:" + e.getLocalizedMessage());
        }
    }

    public void giftCodeSuccess() {
        // The request ends on a worker thread, so the callback is posted to the stored activity's
        // UI thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onGiftSuccess();
            }
        });
    }

    public void giftCodeFail(int returnType, int code, String msg) {
        // Every retry path passes 1, so exhausted retries show a toast; server replies with
        // another type only write a log.
        if (returnType == 1) {
            ToastHelper.toast(act, "code:" + code + " , msg:" + msg);
        } else {
            NeoLog.e("giftCodeFail code:" + code + " , msg:" + msg);
        }
    }

    /**
     * 重新激活，超过重试次数后提示失败
     */
    private void reGiftCodeHttp(String code, GameData data, int returnType, int giftCode, String giftMsg) {
        NeoLog.i("reGiftCodeHttp########");
        // Checked before being raised: counter values 0 to 3 each send again, so a failure seen at
        // 4 is reported instead of retried.
        if (reCheck <= 3) {
            giftCodeHttp(code, data);
        } else {
            giftCodeFail(returnType, giftCode, giftMsg);
        }
        reCheck++;
    }

    /**
     * giftCode
     */
    private void giftCodeHttp(final String code, final GameData data) {
        NeoLog.i("android giftCodeHttp########");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                    long times = NeoUtils.getTimes(false);
                    // A zero timestamp skips the request and goes straight to a retry.
                    if (times == 0) {
                        reGiftCodeHttp(code, data, 1, 1900006, "timeStamp error:getTimestamp is null");
                    } else {
                        // Inner payload: serialized to JSON and passed through NeoUtils.getData
                        // with the secret and iv; code, roleId, timestamp and the two hashes are
                        // sent only this way.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                        map.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                        map.put("hashValue", NeoMd5Util.getKeyHash(act));
                        map.put("md5Value", NeoMd5Util.getSignMD5(act));
                        map.put("timestamp", times);
                        map.put("account", userInfo.getAccount());
                        map.put("serverId", data.getServerId());
                        map.put("code", code);
                        map.put("roleId", data.getRoleId());
                        String aesData = NeoUtils.getJson(map);

                        // Line breaks are stripped from keys and outputs so none land inside
                        // request fields or the signature.
                        String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                        String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                        String postData = NeoUtils.getData(aesData, secret, iv).replaceAll("\r\n|\r|\n", "");
                        // The signature covers the iv followed by the secret, not the payload, and
                        // is produced with the configured public key.
                        String sign = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey())
                                .replaceAll("\r\n|\r|\n", "");

                        HashMap<String, Object> params = new HashMap<String, Object>();

                        params.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                        params.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                        params.put("account", userInfo.getAccount());
                        params.put("serverId", data.getServerId());
                        params.put("data", postData);


                        String result = new HttpResult().dataPost(NeoUrl.giftCode(),params,postData,sign);
                        NeoLog.i("giftCodeHttp result:" + result);

                        // A reply lacking code, type or msg, or not valid JSON, throws here and is
                        // retried through the generic catch.
                        JSONObject resultJson = new JSONObject(result);
                        int resultCode = resultJson.getInt("code");
                        int type = resultJson.getInt("type");
                        String msg = resultJson.getString("msg");
                        if (resultCode == 0) {//正常状态，请求成功
                            giftCodeSuccess();
                            NeoUtils.baLogEvent(act, "dc_code_log", "dc_code_log", 1, "", code, null);
                        } else if (resultCode == 101) {//重新请求
                            // Server asks for a repeat; the retry failure message carries the
                            // submitted gift code and the server msg.
                            reGiftCodeHttp(code, data, 1, resultCode, "giftCode error code:" + code + " , msg" + msg);
                        } else if (resultCode == 141) {
                            NeoUtils.baLogEvent(act, "dc_code_log", "dc_code_log", 2, "", code, null);
                        } else if (resultCode == 128) {
                            NeoUtils.baLogEvent(act, "dc_code_log", "dc_code_log", 3, "", code, null);
                        } else {//其他错误 ，直接提示
                            // Any other code logs event 4 and lets the server's type decide
                            // between toast and log.
                            NeoUtils.baLogEvent(act, "dc_code_log", "dc_code_log", 4, "", code, null);
                            giftCodeFail(type, resultCode, msg);
                        }

                    }
                } catch (SocketTimeoutException e) {
                    // Timeouts and other exceptions both retry, passing different failure codes.
                    NeoLog.e("giftCodeHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    reGiftCodeHttp(code, data, 1, 1900001, "giftCode SocketTimeoutException:" + e.getMessage());
                } catch (Exception e) {
                    NeoLog.e("giftCodeHttp Exception:" + e.getLocalizedMessage());
                    reGiftCodeHttp(code, data, 1, 1902018, "giftCode Exception:" + e.getMessage());
                }
            }
        });
    }

}
