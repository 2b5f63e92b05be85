/*
 * Caches a game role's VIP status fetched from a server and drives two follow-up actions from it:
 * contacting customer service and opening a questionnaire web page. getVIPLevel answers from the
 * cached vipInfo while the three status flags are set and the last fetch began less than setTime
 * ms ago. Otherwise it encrypts a parameter map with the configured secret and IV, signs the key
 * material with the public key, and posts it on a sub-thread. A successful reply stores vipInfo
 * and the isVip, isContactWay and isQuestionnaire flags, and a VIP with a contact way chains into
 * getContact, which fills the manager address used by contactUs. callQuestionnaire reads
 * isQuestionnaire, so it works only after a successful getVIPLevel, and clearVip resets the cached
 * state.
 */
package com.fenlevo.neosdk.module.login;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NEOChangeLanguage;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLinkUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.VIPLevelCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.init.InitManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class VipManager {
    /**
     * Last non-null callback handed to getVIPLevel; callVIP and every later result reuse it, and a
     * null argument never clears it.
     */
    VIPLevelCallBack mCallBack;
    /**
     * Decrypted JSON text of the last successful VIP reply, returned on cache hits and set to
     * empty by clearVip.
     */
    String vipInfo;
    /**
     * Becomes true only when all three flags parse from a reply; clearVip sets it back to false.
     */
    boolean hasGetVipInfo;
    /**
     * Contact address taken from the "message" field of a successful contact reply; it stays empty
     * until getContact succeeds, and contactUs opens nothing while it is empty.
     */
    String manager = "";
    int isVip = -1;                  //当前角色是否为VIP 0：否；1：是
    int isContactWay = -1;            //当前角色是否存在客服联路的方式 0：否；1：是
    int reCall = 0;
    /**
     * -1 until fetched; callQuestionnaire opens the page only when this is 1.
     */
    int isQuestionnaire = -1;
    /**
     * Wall-clock ms at which checkList last sent the caller to the network; 0 means no fetch has
     * been started yet.
     */
    long firstTime = 0L;
    private static VipManager vipManager;
    /**
     * Cache lifetime in milliseconds used by checkList.
     */
    private int setTime = 5000;

    private VipManager() {
    }

    /**
     * Lazily creates the shared instance on first call, so every caller reads and writes the same
     * cached VIP state.
     */
    public static final VipManager getInstance() {
        if (vipManager == null) {
            vipManager = new VipManager();
        }
        return vipManager;
    }

    /**
     * Returns whatever NeoLinkUtils.showAppmanager reports for the stored address and the
     * NeoManager context; returns false and logs when getContact has not yet filled manager.
     */
    public boolean contactUs() {
        if (!TextUtils.isEmpty(manager)) {
            return NeoLinkUtils.getInstance().showAppmanager(NeoManager.getInstance().getContext(), manager);
        } else {
            NeoLog.e("contactUs Exception manager url is null!");
            return false;
        }

    }

    /**
     * Repeats the VIP fetch with the NeoManager context and game data and the callback remembered
     * from the last getVIPLevel call.
     */
    public void callVIP() {
        getVIPLevel(NeoManager.getInstance().getContext(), NeoManager.getInstance().getGameData(), mCallBack);

    }

    /**
     * Decides whether the cached vipInfo may be reused. It returns false and restamps firstTime to
     * now when any flag is still -1, when firstTime is 0, or when at least setTime ms have passed.
     * Example: flags set and firstTime at 10000, a call at 13000 gives 3000 < 5000 and returns
     * true; a call at 15000 returns false and firstTime becomes 15000. The stamp marks when a
     * fetch starts, not when it finishes.
     */
    private boolean checkList() {
        long nowTime = System.currentTimeMillis();
        NeoLog.e("checkList isVip firstTime:" + (nowTime - firstTime));
        if (isVip == -1 || isContactWay == -1 || isQuestionnaire == -1) {
            firstTime = nowTime;
            NeoLog.i("isVip  not have！go http!");
            return false;
        } else if (firstTime == 0) {
            firstTime = nowTime;
            NeoLog.i("isVip has，but firstTime =0！go http!");
            return false;
        } else if (firstTime != 0 && ((nowTime - firstTime) >= setTime)) {
            firstTime = nowTime;
            NeoLog.i("isVip has，but time >" + 5 + "! go http!");
            return false;
        } else {
            NeoLog.i("isVip has，and " + (setTime / 1000) + " <" + 5 + " ！checkList in" + (setTime / 1000) + " seconds!:");
            return true;
        }

    }

    //返回vip游戏内支持级别信息。
    public void getVIPLevel(Activity activity, GameData mGameData, VIPLevelCallBack mCall) {

        // Only a non-null argument replaces the stored callback, so passing null keeps delivering
        // results to the previous one.
        if (mCall != null) {
            mCallBack = mCall;
        }
        // A cache hit with a callback answers on the UI thread and skips the request; a cache hit
        // with no callback at all falls through and still fetches.
        if (checkList()) {
            if (mCallBack != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.onSuccess(vipInfo);
                    }
                });
                return;
            } else {
                NeoLog.d("do nothing!go go go!");
            }
        }
        // The request runs off the UI thread; every result and error is posted back through
        // activity.runOnUiThread, so activity must stay usable until then.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NeoLog.d("getVIPLevel ThreadUtil");
                    // The account is read from the stored user info of the NeoManager context.
                    String mAccount = (String) SaveUserInfo.getInstance().getUserInfo(NeoManager.getInstance().getContext()).get("account");
                    long timestamp = NeoUtils.getTimes(false);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("hashValue", NeoMd5Util.getKeyHash(NeoManager.getInstance().getContext()));
                    params.put("md5Value", NeoMd5Util.getSignMD5(NeoManager.getInstance().getContext()));
                    params.put("opId", NeoData.getInstance().getOpId());
                    params.put("gameId", NeoData.getInstance().getGameId());
                    params.put("account", mAccount);
                    // Missing game data or an empty server or role id is sent as an empty string,
                    // so both keys are present in every request.
                    if (mGameData != null && !TextUtils.isEmpty(mGameData.getServerId())) {
                        params.put("serverId", mGameData.getServerId());
                    } else {
                        params.put("serverId", "");
                    }
                    if (mGameData != null && !TextUtils.isEmpty(mGameData.getRoleId())) {
                        params.put("roleId", mGameData.getRoleId());
                    } else {
                        params.put("roleId", "");
                    }
                    params.put("timestamp", timestamp);
                    params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    // The inner parameters become JSON and are encrypted with the secret key and
                    // IV; line breaks are stripped from the key, IV, payload and signature so each
                    // is sent as a single line.
                    String strJson = NeoUtils.getJson(params);
                    String mKey = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String mIv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String loginData = NeoUtils.getData(strJson, mKey, mIv).replaceAll("\r\n|\r|\n", "");
                    // The signature is the RSA result of IV followed by key under the configured
                    // public key, posted together with the encrypted data.
                    String sign = NeoUtils.getRSA(mIv + mKey, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    // The outer map carries only ids and versions in clear, plus the encrypted
                    // payload under "data".
                    HashMap<String, Object> dataParams = new HashMap<>();
                    dataParams.put("opId", NeoData.getInstance().getOpId());
                    dataParams.put("gameId", NeoData.getInstance().getGameId());
                    dataParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());

                    dataParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());

                    dataParams.put("data", loginData);

                    HttpResult mHttpResult = new HttpResult();
                    String reuslt = mHttpResult.dataPost(NeoUrl.getVipUrl(), dataParams, loginData, sign);
                    NeoLog.i(" getVIPLevel reuslt:" + reuslt);

                    // getInt and getString throw when "code" or "msg" is missing; the generic
                    // catch below then reports 1902011.
                    JSONObject jObject = new JSONObject(reuslt);
                    int code = jObject.getInt("code");
                    String msg = jObject.getString("msg");

                    if (code == 0) {
                        String dataStr = jObject.getString("data");
                        // The reply data is decrypted with the same key and IV used to encrypt the
                        // request.
                        vipInfo = NeoUtils.decryptFromBase64(dataStr, mKey, mIv).replaceAll("\r\n|\r|\n", "");
                        NeoLog.i("getVIPLevel  info：" + vipInfo);
                        // Success is reported before the flags are parsed, so a reply whose inner
                        // JSON lacks a flag still reaches onSuccess, yet checkList keeps missing
                        // the cache while that flag stays -1.
                        if (mCallBack != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCallBack.onSuccess(vipInfo);
                                }
                            });
                        }
                        try {
                            // Fields are assigned in order, so a missing key leaves it and the
                            // flags after it at their previous values, and hasGetVipInfo is not
                            // set.
                            JSONObject infoJson = new JSONObject(vipInfo);
                            isVip = infoJson.getInt("isVip");
                            isContactWay = infoJson.getInt("isContactWay");
                            isQuestionnaire = infoJson.getInt("isQuestionnaire");
                            hasGetVipInfo = true;
                        } catch (Exception e) {
                            NeoLog.i("getVIPLevel Json Exception：" + e.getLocalizedMessage());
                        }
                        // Only a VIP with a contact way triggers the contact lookup. It runs on
                        // another sub-thread, so contactUs can return false until it completes.
                        if (isVip == 1 && isContactWay == 1) {
                            getContact(activity, mGameData);
                        } else {
                            NeoLog.i("getVIPLevel to getContact nothing!");
                        }

                    } else {
                        // A non-zero code passes the server's own code and message to onError;
                        // vipInfo and the flags keep their previous values.
                        if (mCallBack != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    mCallBack.onError(code, msg);
                                }
                            });
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // A socket timeout reports the fixed code 1900001; any other exception in the
                    // block reports 1902011 and also prints its stack trace.
                    if (mCallBack != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCallBack.onError(1900001, "getVIPLevel" + e.getLocalizedMessage());
                            }
                        });
                    }
                } catch (Exception e) {
                    if (mCallBack != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCallBack.onError(1902011, "getVIPLevel" + e.getLocalizedMessage());
                            }
                        });
                    }
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Setting the flags back to -1 makes the next checkList force a network fetch even though
     * firstTime is left as is; the stored callback is also kept.
     */
    public void clearVip() {
        isVip = -1;
        isContactWay = -1;
        isQuestionnaire = -1;
        manager = "";
        vipInfo = "";
        hasGetVipInfo = false;
    }

    //返回唯一客服联络地址
    public void getContact(Activity activity, GameData mGameData) {
        // Sends the same encrypted and signed request as getVIPLevel to the contact URL. No
        // callback is involved: success only updates manager, and failures are printed or, for
        // some replies, shown as a toast.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NeoLog.d("getContact ThreadUtil");
                    String mAccount = (String) SaveUserInfo.getInstance().getUserInfo(NeoManager.getInstance().getContext()).get("account");
                    long timestamp = NeoUtils.getTimes(false);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("hashValue", NeoMd5Util.getKeyHash(NeoManager.getInstance().getContext()));
                    params.put("md5Value", NeoMd5Util.getSignMD5(NeoManager.getInstance().getContext()));
                    params.put("opId", NeoData.getInstance().getOpId());
                    params.put("gameId", NeoData.getInstance().getGameId());
                    params.put("account", mAccount);
                    if (mGameData != null && !TextUtils.isEmpty(mGameData.getServerId())) {
                        params.put("serverId", mGameData.getServerId());
                    } else {
                        params.put("serverId", "");
                    }
                    if (mGameData != null && !TextUtils.isEmpty(mGameData.getRoleId())) {
                        params.put("roleId", mGameData.getRoleId());
                    } else {
                        params.put("roleId", "");
                    }
                    params.put("timestamp", timestamp);
                    params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    String strJson = NeoUtils.getJson(params);
                    String mKey = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String mIv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String loginData = NeoUtils.getData(strJson, mKey, mIv).replaceAll("\r\n|\r|\n", "");
                    String sign = NeoUtils.getRSA(mIv + mKey, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    HashMap<String, Object> dataParams = new HashMap<>();
                    dataParams.put("opId", NeoData.getInstance().getOpId());
                    dataParams.put("gameId", NeoData.getInstance().getGameId());
                    dataParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    dataParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    dataParams.put("data", loginData);

                    HttpResult mHttpResult = new HttpResult();
                    String reuslt = mHttpResult.dataPost(NeoUrl.getContactUrl(), dataParams, loginData, sign);
                    NeoLog.i(" getContact reuslt:" + reuslt);
                    JSONObject jObject = new JSONObject(reuslt);
                    int code = jObject.getInt("code");
                    String msg = jObject.getString("msg");
                    // "type" is read before the code is checked, so any reply without it throws;
                    // the outer catch then only prints the trace and manager stays unchanged.
                    int type = jObject.getInt("type");
                    if (code == 0) {
                        String dataStr = jObject.getString("data");
                        String info = NeoUtils.decryptFromBase64(dataStr, mKey, mIv).replaceAll("\r\n|\r|\n", "");
                        NeoLog.i("getContact  info：" + info);
                        try {
                            JSONObject infoJson = new JSONObject(info);
                            // If the decrypted data has no "message", manager keeps its previous
                            // value and only a log line is written.
                            manager = infoJson.getString("message");
                        } catch (Exception e) {
                            NeoLog.i("getContact Json Exception：" + e.getLocalizedMessage());
                        }
                    } else {
                        // A non-zero code shows the server message as a toast only when type is 1;
                        // other types fail silently.
                        if (type == 1) {
                            ToastHelper.toast(activity, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the questionnaire only when the last VIP fetch set isQuestionnaire to 1. It builds a
     * larger parameter set than the VIP calls, adding token, role name, game version, device
     * details and IP, encrypts it, and loads the resulting URL in a web view. Any failure while
     * building it, such as null gameData, is caught and logged, and no page opens.
     */
    public void callQuestionnaire(final Activity activity, final GameData gameData) {
        NeoLog.i("open callQuestionnaire！");
        if (isQuestionnaire == 1) {
            ThreadUtil.runInSubThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long timestamp = NeoUtils.getTimes(false);
                        // Account and access token both come from the user info stored for this
                        // activity.
                        String mAccount = (String) SaveUserInfo.getInstance().getUserInfo(activity).get("account");
                        String mToken = (String) SaveUserInfo.getInstance().getUserInfo(activity).get("accessToken");
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("hashValue", NeoMd5Util.getKeyHash(activity));
                        params.put("md5Value", NeoMd5Util.getSignMD5(activity));
                        params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                        params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                        params.put("gameVersion", InitManager.getInstance().getgVersion());
                        // Long.valueOf throws NumberFormatException when an id or the server id is
                        // not numeric; the catch below then logs it and the page is not opened.
                        params.put("opId", Long.valueOf(NeoData.getInstance().getOpId()));
                        params.put("gameId", Long.valueOf(NeoData.getInstance().getGameId()));
                        params.put("account", mAccount);
                        params.put("serverId", Long.valueOf(gameData.getServerId()));
                        params.put("roleId", gameData.getRoleId());
                        params.put("roleName", gameData.getRoleName());
                        params.put("token", mToken);
                        params.put("deviceName", NeoUtils.getDeviceName());
                        params.put("deviceOs", NeoUtils.getOS());
                        params.put("deviceId", NeoUtils.getDEVICE_ID(activity));
                        params.put("timestamp", timestamp);
                        params.put("ip", NeoUtils.getIP());
                        String strJson = NeoUtils.getJson(params);
                        String mKey = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                        String mIv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                        // Encryption and signing match the POST calls: same key, same IV, same
                        // public key.
                        String loginData = NeoUtils.getData(strJson, mKey, mIv).replaceAll("\r\n|\r|\n", "");
                        String sign = NeoUtils.getRSA(mIv + mKey, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                        // Unlike the POST calls, the signature and encrypted payload travel in a
                        // GET query string, so both are URI-encoded to keep their characters from
                        // being misread in the query; the language setting is added here.
                        HashMap<String, Object> queryParams = new HashMap<>();
                        queryParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                        queryParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                        queryParams.put("opId", Long.valueOf(NeoData.getInstance().getOpId()));
                        queryParams.put("gameId", Long.valueOf(NeoData.getInstance().getGameId()));
                        queryParams.put("lang", NEOChangeLanguage.getLanguage(activity));
                        queryParams.put("sign", Uri.encode(sign));
                        queryParams.put("data", Uri.encode(loginData));
                        String query = LoginManager.buildGetParams(queryParams);
                        // The final URL is the questionnaire base address, "?", then the query
                        // joined by LoginManager.buildGetParams, and LoginManager loads it into
                        // its web view.
                        String url = NeoUrl.getQuestionnaire() + "?" + query;
                        LoginManager.getInstance().loadWebView(activity, url, false);
                    } catch (Exception e) {
                        NeoLog.e("Exception:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // When the flag is anything but 1, including -1 before any fetch, a localized error
            // toast is shown through the NeoManager context instead.
            ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getString("Neo_question_error"));
            NeoLog.w("The questionnaire is not authorized and cannot be opened!");
        }
    }
}
