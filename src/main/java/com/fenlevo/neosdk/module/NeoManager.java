/*
 * Acts as the SDK's single entry point. A lazily created singleton holds the current Activity, the
 * game's InitCallBack, the role and server data (mGameData) and a flag for a third-party channel,
 * and it routes each public call either to the SDK's own managers or to NeoPlatform. Start-up
 * order matters: applicitiononCreate loads the packaged neoConfig through gameData, which fills
 * NeoData and sets isOpenPlatform, and then prepares the resource directory; initSDK comes next.
 * Most later calls first check InitManager's init state or LoginManager's login state, and calls
 * that act on a role also need a server id and role id in mGameData. Most entry points are
 * throttled by NeoUtils.onCheck or by the time-based onCheck here, and the host Activity forwards
 * its lifecycle events through the matching methods.
 */
package com.fenlevo.neosdk.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.fenlevo.neosdk.FoolToolInstances;
import com.fenlevo.neosdk.base.ActivationManager;
import com.fenlevo.neosdk.base.NEOChangeLanguage;
import com.fenlevo.neosdk.base.NeoBaseUtils;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ShieldManger;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.baseutils.ZipExtractorTask;
import com.fenlevo.neosdk.base.push.NotificationUtil;
import com.fenlevo.neosdk.base.push.PollingService;
import com.fenlevo.neosdk.base.push.SPHelper;
import com.fenlevo.neosdk.callback.BindCallBack;
import com.fenlevo.neosdk.callback.CommonJsonCallBack;
import com.fenlevo.neosdk.callback.EnterServersCallBack;
import com.fenlevo.neosdk.callback.GoodsListCallBack;
import com.fenlevo.neosdk.callback.InMaintainCallBack;
import com.fenlevo.neosdk.callback.InfoCallBack;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.callback.InviteCallBack;
import com.fenlevo.neosdk.callback.InviteChargeCallBack;
import com.fenlevo.neosdk.callback.InviteDownloadCallBack;
import com.fenlevo.neosdk.callback.InvitePeopleCallBack;
import com.fenlevo.neosdk.callback.NeoShareCallBack;
import com.fenlevo.neosdk.callback.NoticeCallBack;
import com.fenlevo.neosdk.callback.OperateCallBack;
import com.fenlevo.neosdk.callback.SensitivecallBack;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.callback.TranslationCallBack;
import com.fenlevo.neosdk.callback.VIPLevelCallBack;
import com.fenlevo.neosdk.config.AdData;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.log.LogSerializer;
import com.fenlevo.neosdk.module.bind.BindClaimgView;
import com.fenlevo.neosdk.module.bind.BindEmailView;
import com.fenlevo.neosdk.module.center.UserCenterManager;
import com.fenlevo.neosdk.module.common.CommonManager;
import com.fenlevo.neosdk.module.init.GameInfoManager;
import com.fenlevo.neosdk.module.init.InitManager;
import com.fenlevo.neosdk.module.inviter.InviterManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;
import com.fenlevo.neosdk.module.login.UpgradeManager;
import com.fenlevo.neosdk.module.login.VipManager;
import com.fenlevo.neosdk.module.pay.NeoPayView;
import com.fenlevo.neosdk.module.pay.PayMPay;
import com.fenlevo.neosdk.module.pay.PayManager;
import com.fenlevo.neosdk.module.server.ServersManager;
import com.fenlevo.neosdk.module.share.NeoShareManager;
import com.fenlevo.neosdk.platform.NeoPlatform;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 管理类
 */
public class NeoManager {

    /**
     * Time in milliseconds of the last call that reached onCheck, shared by every caller of that
     * method; zero means onCheck has not run yet.
     */
    private static long firstTime = 0;    //记录第一次点击事件时间
    /**
     * Guards applicitiononCreate so the config load, directory setup and unzip run once. It is set
     * before the work starts, so a load that fails is not retried by a second call.
     */
    private volatile boolean hasLoadData = false;//gameData只  从neoconfig 加载 一次
    /**
     * Absolute path of the external ".neosdk" files directory, ending in a slash and set by init.
     * It stays null if init fails, and the asset unzip in applicitiononCreate writes into it.
     */
    public static String SD_CARD_PATH;          //私有目录下存放下载的文件的目录
    /**
     * Role and server data that checkGameData tests and the managers receive. getGameData,
     * setRoleData or setServerData create it on demand, and deletGameData drops it.
     */
    private GameData mGameData;
    private static NeoManager neoManager;
    /**
     * Activity the SDK works with at the moment, set by initSDK, setContext and baLogEvent.
     * Toasts, views, services and the managers all receive it, so calls made before it is set pass
     * null on.
     */
    private Activity act;
    /**
     * Application given to applicitiononCreate; getApp and getPackageNameImpl read it.
     */
    private static Application app;
    /**
     * Whether a third-party channel handles calls through NeoPlatform. Only gameData and
     * setIsOpenPlatform set it, so any routing branch that runs before gameData sees false.
     */
    private boolean isOpenPlatform = false;
    /**
     * Channel settings parsed from the packaged platform file; openSupport reads its "support"
     * key.
     */
    private JSONObject platJson = null;
    /**
     * Game callback stored by initSDK and handed to the managers. It is static, so every
     * getInstance caller sees the same one, and it is null until initSDK runs.
     */
    private static InitCallBack callBack;
    /**
     * How the neoConfig load ended, as set by gameData starting at attempt 1. The value is 1 or 2
     * when the first or second loader attempt worked, 3 when no loader exists and the fallback
     * decode is used, and 4 when both loader attempts failed and the fallback was used.
     */
    private static int gameDataFrom;  //neoConfig 数据加载方式，记录加载时的重试情况

    public static int getGameDataFrom() {
        return gameDataFrom;
    }

    public static void setGameDataFrom(int gameDataFrom) {
        NeoManager.gameDataFrom = gameDataFrom;
    }

    /**
     * Creates the shared instance on first use. It is synchronized so two threads racing on the
     * first call cannot each create one.
     */
    public static synchronized NeoManager getInstance() {
        if (neoManager == null) {
            neoManager = new NeoManager();
        }
        return neoManager;
    }

    /**
     * Starting attempt number last passed to gameData(Context, int).
     */
    private static int num;//加载起始次数

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private NeoManager() {
    }

    /**
     * 初始化sdk,整个SDK唯一的开启口,用来初始化sdk
     *
     * @param act
     * @param appId
     * @param appKey
     * @param callBack
     */
    public synchronized void initSDK(Activity act, String appId, String appKey, InitCallBack callBack) {
        // The throttle here is checked against the Activity stored before this call, which is null
        // on the first call. When it returns true, the whole initialisation is abandoned.
        if (NeoUtils.onCheck("init", this.act, false)) {
            return;
        }
        NeoLog.i("initSDK");

        //初始化SDK渠道
        this.act = act;
        // Stored before any initialisation starts, so callbacks raised by the channel or by
        // InitManager can find it through getCallBack.
        NeoManager.callBack = callBack;
        // isOpenPlatform is only set by gameData, so the channel is initialised here only if
        // applicitiononCreate or gameData has already run.
        if (isOpenPlatform) {
            NeoPlatform.getInstance().initSDK(act, callBack);
        }

        NeoUtils.logOnClick("dc_neo_sdk_init_call", 0);
        //初始化SDK
        NEOChangeLanguage.setLanguage(act, NEOChangeLanguage.getLanguage(act));
        // The language saved for this Activity has just been re-applied, so text shown during init
        // uses it. InitManager then performs the actual init and reports through the game
        // callback.
        InitManager.getInstance().initSDK(act, appId, appKey, callBack);

    }


    public JSONObject getInitData() {
        NeoLog.i("getInitData");
        // Returns null instead of a JSON object while InitManager reports no init; isInit may also
        // show a toast.
        if (!isInit()) {
            NeoLog.e("Not initialized yet, please initialize first！！！");
            return null;
        }
        // Builds a new JSONObject from InitManager's init map on each call.
        return NeoUtils.mapToJSON(InitManager.getInstance().getSdkInitMap());
    }


    /**
     * Only writes a log line; no click event is recorded.
     */
    public void logOnClick() {
        NeoLog.i("unity logOnClick!");
    }

    /**
     * Reads InitManager's flag twice: once to decide whether to toast the error code (only when an
     * Activity is known), and once for the result.
     */
    private boolean isInit() {
        //判断是否初始化
        if (act != null && !InitManager.getInstance().isInit()) {
            ToastHelper.toast(act, "1900002");
        }
        return InitManager.getInstance().isInit();
    }


    /**
     * @Description sdk登录
     * @param
     */
    public synchronized void login() {
        NeoLog.i("login");
        // Per-action throttle keyed by "login". When it returns true the call ends without logging
        // a click.
        if (NeoUtils.onCheck("login", act, false)) {
            return;
        }
        if (!isInit()) {
            NeoLog.e("Not initialized yet, please initialize first！！！");
            return;
        }
        NeoUtils.logOnClick("dc_neo_sdk_login_click", 0);
        // A second, time-based throttle that shares its window with logout. A call within one
        // second of the previous one is not dropped here but postponed by 1000 ms.
        if (onCheck()) {
            ThreadUtil.runPostDelayed(new Runnable() {
                public void run() {
                    NeoLog.i(" onCheck: Delayed execution login");
                    // isTransfer is read again when the delayed task runs, so the route taken may
                    // differ from the one at call time.
                    if (NeoUtils.isTransfer("login")) {
                        LoginManager.getInstance().login(act, callBack);
                    } else {
                        NeoUtils.logOnClick("dc_neo_sdk_new_login_method", 3);
                        NeoPlatform.getInstance().login();
                    }
                }
            }, 1000);
        } else {
            // Same routing as the delayed branch. LoginManager logs in with the game callback when
            // "login" is transferred; otherwise the channel logs in and an extra click event is
            // recorded.
            if (NeoUtils.isTransfer("login")) {
                LoginManager.getInstance().login(act, callBack);
            } else {
                NeoUtils.logOnClick("dc_neo_sdk_new_login_method", 3);
                NeoPlatform.getInstance().login();
            }
        }
    }

    /**
     * Login state comes from LoginManager only.
     */
    private boolean isLogin() {
        //判断是否登录
        return LoginManager.getInstance().isLogin();
    }

    /**
     * Returns true when data is missing, so callers return early on true. A null mGameData, or an
     * empty server id or role id, blocks the caller and shows a toast. Role name and level are not
     * checked.
     */
    private boolean checkGameData() {
        //判断是否设置游戏信息
        if (mGameData == null || TextUtils.isEmpty(mGameData.getServerId())
                || TextUtils.isEmpty(mGameData.getRoleId())) {
            NeoLog.e("GameData The data is not set, please set first");
            ToastHelper.toast(act, "Code:1902009"
                    + "\n" + NeoLanguageData.getString("Neo_no_gameData"));
            return true;
        }
        return false;
    }

    /**
     * One-second debounce shared by all callers, returning true when the call should be blocked.
     */
    public static boolean onCheck() {
        long secondTime = System.currentTimeMillis();
        // The first call ever passes and opens the window.
        if (firstTime == 0) {
            firstTime = secondTime;
            return false;
        } else if (firstTime != 0 && (secondTime - firstTime) > 1000) {
            // More than 1000 ms since the last call: the call passes and the window restarts.
            firstTime = secondTime;
            return false;
        }
        // The timestamp also moves on a blocked call, so calls spaced 900 ms apart keep being
        // blocked. A call at 5000 passes; calls at 5900 and 6800 are both blocked because each gap
        // is 900 ms.
        firstTime = secondTime;
        NeoLog.e(" onCheck: Do not click more than 1 seconds!:");
        return true;
    }


    /**
     * @Description sdk登出
     * @param
     */

    public synchronized void logout() {
        NeoLog.i("logout");
        // Unlike login, a call inside the shared one-second window is dropped, not postponed, so a
        // logout right after a login that reached onCheck does nothing.
        if (onCheck()) {
            return;
        }
        // Before init nothing is logged out; only the toast from isInit may appear.
        if (isInit()) {
            // The "login" transfer flag decides which side ends the session: LoginManager with the
            // game callback, or the channel.
            if (NeoUtils.isTransfer("login")) {
                LoginManager.getInstance().logout(act, callBack);
            } else {
                NeoPlatform.getInstance().logout();
            }
            // The "logout" flag is checked on its own after the step above, so with both flags
            // off, the channel logout is reached from both steps. Errors in this step are only
            // logged.
            try {
                if (!NeoUtils.isTransfer("logout")) {
                    NeoPlatform.getInstance().logout();
                }
            } catch (Exception e) {
                NeoLog.w("NeoUtils.isTransfer(" + "logout" + ")  Exception" + e.getLocalizedMessage());
            }
        }
    }


    /**
     * @param isShowView
     * @Description sdk切换账户
     */
    public synchronized void switchAccout(boolean isShowView) {
        NeoLog.i("switchAccout");
        // Nothing happens before init.
        if (isInit()) {
            NeoUtils.logOnClick("dc_neo_sdk_switch_call", 0);
            if (NeoUtils.isTransfer("login")) {
                // With the view flag, the user picks an account in LoginManager's switch screen.
                // Without it, the switch is done directly: log out, then reopen login after a
                // pause.
                if (isShowView) {
                    LoginManager.getInstance().showSwitch(act);
                } else {
                    // Runs on the UI thread, where the Handler created below binds to the main
                    // Looper and the login view can open.
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            // Checked again when the task runs. The logout reports through the
                            // stored game callback.
                            if (NeoUtils.isTransfer("login")) {
                                LoginManager.getInstance().logout(act, getInstance().getCallBack());
                            } else {
                                NeoPlatform.getInstance().switchAccout();
                            }
                            try {
                                if (!NeoUtils.isTransfer("logout")) {
                                    NeoPlatform.getInstance().logout();
                                }
                            } catch (Exception e) {
                                NeoLog.w("NeoUtils.isTransfer(" + "switchAccout" + ")  Exception" + e.getLocalizedMessage());
                            }
                            // The login view or channel login opens 1000 ms after the logout step
                            // above.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (NeoUtils.isTransfer("login")) {
                                        LoginManager.getInstance().openLoginView(act);
                                    } else {
                                        NeoPlatform.getInstance().login();
                                    }
                                }
                            }, 1000);
                        }
                    });
                }
            } else {
                // The channel handles the whole switch when "login" is not transferred.
                NeoPlatform.getInstance().switchAccout();
            }
            // Runs after either branch, including right after the UI-thread task is posted, so
            // this channel logout can run before that task's own steps.
            try {
                if (!NeoUtils.isTransfer("logout")) {
                    NeoPlatform.getInstance().logout();
                }
            } catch (Exception e) {
                NeoLog.w("NeoUtils.isTransfer(" + "switchAccout" + ")  Exception" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * @return
     * @Description 获取用户信息
     */
    public JSONObject getUserInfo() {
        NeoLog.i("getUserInfo");
        // Returns null instead of user info when LoginManager reports no login.
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return null;
        }
        // The saved user-info map for the current Activity is converted to JSON on each call.
        return NeoUtils.mapToJSON(SaveUserInfo.getInstance().getUserInfo(act));
    }

    /**
     * Checks run in this order: per-action throttle, login, then role and server data. The upgrade
     * starts only when "upgrade" is transferred; otherwise the call ends after logging the click.
     */
    public synchronized void upgrade() {
        NeoLog.i("upgrade");
        if (NeoUtils.onCheck("upgrade", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        if (checkGameData()) {
            return;
        }
        NeoUtils.logOnClick("dc_neo_sdk_upgrade_click", 0);
        if (NeoUtils.isTransfer("upgrade")) {
            UpgradeManager.getInstance().upgrade(act, mGameData, callBack);
        }
    }

    /**
     * @Description 绑定邮箱、手机；
     */
    public synchronized void bindEmail() {
        // Same checks as upgrade. The bind view opens with mGameData and the game callback only
        // when "bindEmail" is transferred.
        NeoLog.i("bindEmail");
        if (NeoUtils.onCheck("bindEmail", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        if (checkGameData()) {
            return;
        }
        NeoUtils.logOnClick("dc_neo_sdk_bind_click", 0);
        if (NeoUtils.isTransfer("bindEmail")) {
            BindEmailView.getInstance().showBindView(act, mGameData, callBack);
        }
    }

    /**
     * 领取绑定奖励，邮箱和手机奖励都已领取时不再领取
     *
     * @param tourists
     */
    public void claimReward(String tourists) {
        // Not synchronized, unlike bindEmail, and no click event is logged.
        NeoLog.i("bindEmail claimReward");
        if (NeoUtils.onCheck("claimReward", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        if (checkGameData()) {
            return;
        }

        // Stops only when BindEmailView flags both the mobile and email rewards as received; one
        // outstanding reward is enough to continue.
        if (BindEmailView.getInstance().isMobileReward() && BindEmailView.getInstance().isEamilReward()) {
            NeoLog.w("Reward has been received！");
            return;
        }

        // Gated by the same "bindEmail" transfer flag as the bind view; tourists is passed through
        // unchanged.
        if (NeoUtils.isTransfer("bindEmail")) {
            BindClaimgView.getInstance().bindClaim(act, mGameData, tourists, callBack);
        }
    }

    /**
     * @Description 打开sdk客服系统；
     */
    public synchronized void openSupport() {
        // Support needs the throttle, login and role and server data to pass first.
        NeoLog.i("openSupport：");
        if (NeoUtils.onCheck("openSupport", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！！");
            return;
        }
        if (checkGameData()) {
            return;
        }
        // Goes to the channel only when it is active and its platform JSON has "support" set to
        // the string "true"; any other value opens the SDK's own support screen.
        if (isOpenPlatform) {
            try {
                if (getPlatJson().getString("support").equals("true")) {
                    NeoPlatform.getInstance().openSupport();
                } else {
                    LoginManager.getInstance().openSupport(act, mGameData);
                }
            } catch (JSONException e) {
                // A missing "support" key throws JSONException, which is logged, and no support
                // screen opens.
                NeoLog.e("JSONException:" + e.getLocalizedMessage());
            }
        } else {
            LoginManager.getInstance().openSupport(act, mGameData);
        }
    }

    /**
     * @Description 打开sdk游戏用户中心；
     */
    public synchronized void userCenter() {
        // Opens the user center only when "userCenter" is transferred, after the throttle, login
        // and data checks.
        NeoLog.i("userCenter：");
        if (NeoUtils.onCheck("userCenter", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        if (checkGameData()) {
            return;
        }
        if (NeoUtils.isTransfer("userCenter")) {
            UserCenterManager.getInstance().userCenter(act, mGameData, callBack);
        }
    }


    /**
     * @Description 主动请求游戏参数；
     */
    public void refreshGameInfo() {
        // No init, login or throttle check; results go to the game callback stored by initSDK.
        GameInfoManager.getInstance().refreshGameInfo(act, callBack);
    }


    /**
     * @param
     * @Description 获取邮箱/手机绑定信息；
     */
    public void getBindInfo(String infoType, BindCallBack bindCallBack) {
        // Needs login but not role data. The result goes to bindCallBack, not to the stored game
        // callback.
        NeoLog.i("getBindInfo：");
        if (NeoUtils.onCheck("getBindInfo", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        BindEmailView.getInstance().getbindInfo(act, infoType, bindCallBack);
    }


    /**
     * @param
     * @Description 获取用户VIP等级
     */
    public void getVIPLevel(VIPLevelCallBack vipLevelCallBack) {
        // Needs login only. mGameData is passed without checkGameData, so it may be null or
        // incomplete here.
        NeoLog.i("getVIPLevel：");
        if (NeoUtils.onCheck("getVIPLevel", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        VipManager.getInstance().getVIPLevel(act, mGameData, vipLevelCallBack);
    }

    /**
     * No throttle, init or login check; returns VipManager's answer directly.
     */
    public boolean contactUs() {
        NeoLog.i("contactUs：");
        return VipManager.getInstance().contactUs();
    }

    /**
     * @Description 调用问卷
     */
    public void callQuestionnaire() {
        // Needs the throttle, login and role and server data; no callback reports the result.
        NeoLog.i("callQuestionnaire：");
        if (NeoUtils.onCheck("callQuestionnaire", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        if (checkGameData()) {
            return;
        }
        VipManager.getInstance().callQuestionnaire(act, mGameData);
    }

    /**
     * @param payParams
     * @Description 支付
     */
    public synchronized void pay(final Map<String, String> payParams) {
        // Payment needs the throttle, login and role and server data before anything is sent.
        NeoLog.i("pay：");
        if (NeoUtils.onCheck("pay", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        if (checkGameData()) {
            return;
        }
        NeoLog.i("pay google：" + InitManager.getInstance().isOpengoogle() + " , PayMent:" + InitManager.getInstance().isOpenPayMent());
        // Every payment first goes through CommonManager with the role data; the payment flow
        // itself starts only in onSuccess.
        CommonManager.getInstance().callCommon(act, mGameData, new CommonManager.CommonCallBack() {
            public void onSuccess(String msg) {
                NeoUtils.logOnClick("dc_neo_sdk_pay_click", 0);
                // The Google billing view is used only when google, payment and the "pay" transfer
                // are all on. Any other combination creates an order through PayManager instead.
                if (InitManager.getInstance().isOpengoogle() && InitManager.getInstance().isOpenPayMent() && NeoUtils.isTransfer("pay")) {
                    NeoPayView.getInstance().showPayView(act, payParams, callBack);
                } else {
                    PayManager.getInstance().getOrderId(act, payParams, mGameData, callBack);
                }
            }

            // A failure of the common call is reported to the game as a payment failure, with the
            // int code turned into a string.
            public void onError(final int code, final String error) {
                NeoLog.i("callCommon onError code:" + code + " , error:" + error);
                // Posted to the UI thread so the game receives onPayFail there; the call is
                // skipped when no callback was stored.
                ThreadUtil.runInUiThread(new Runnable() {
                    public void run() {
                        if (callBack != null) {
                            callBack.onPayFail(code + "", error);
                        }
                    }
                });
                // The failure is also saved through Collections together with its code and
                // message.
                Collections.getInstance().saveLog(act, 7, "2", "", "pay callCommon error code:" + code + " , error:" + error, "");
            }
        });
    }

    /**
     * @param
     * @Description Google支付，获取商品SKU列表
     */
    public synchronized void getProductList() {
        // Product list needs the throttle and login, but not role data.
        NeoLog.i("getProductList：");
        if (NeoUtils.onCheck("getProductList", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        // The first two branches both use PayMPay, so PayMPay serves the list whenever payment is
        // on, whatever the google flag. PayManager is used only when payment is off.
        if (InitManager.getInstance().isOpengoogle() && InitManager.getInstance().isOpenPayMent()) {
            PayMPay.getInstance().getProductList(act, callBack);
        } else if (InitManager.getInstance().isOpenPayMent()) {
            PayMPay.getInstance().getProductList(act, callBack);
        } else {
            // PayManager receives only the game callback, without an Activity.
            PayManager.getInstance().getProductList(callBack);
        }
    }

    /**
     * @param
     * @Description 获取商品列表
     */
    public void getGoodsList(GoodsListCallBack goodsListCallBack) {
        NeoLog.i("getGoodsList：");
        // Only opId "2106" gets the goods list. Other op ids just log and never call
        // goodsListCallBack, and so does an opId that gameData cleared to an empty string.
        if (NeoData.getInstance().getOpId().equals("2106")) {
            PayManager.getInstance().getGoodsList(goodsListCallBack);
        } else {
            NeoLog.i("Google pre-registration is not supported!");
        }
    }

    /**
     * @param payParams
     * @Description 订阅商品
     */
    public void goodsNotify(final Map<String, String> payParams) {
        NeoLog.i("GoodsNotify：");
        // Same opId gate as getGoodsList.
        if (NeoData.getInstance().getOpId().equals("2106")) {
            if (!isLogin()) {
                NeoLog.e("Not logged in yet, please log in first！！！");
                return;
            }
            if (checkGameData()) {
                return;
            }
            // Here the throttle comes after the login and data checks, so a call rejected for
            // those reasons never reaches it.
            if (NeoUtils.onCheck("goodsNotify", act, false)) {
                return;
            }

            // Uses the stored game callback, not a callback supplied by the caller.
            PayManager.getInstance().goodsNotify(act, payParams, mGameData, callBack);
        } else {
            NeoLog.i("goodsNotify  is not supported!");
        }
    }

    /**
     * @param inviterCode
     * @Description 激活邀请码
     */
    public void inviterAddData(final String inviterCode, final InviteCallBack inviteCallBack) {
        // After the throttle, login and data checks, the code and callback go to InviterManager
        // with mGameData; no Activity is passed.
        if (NeoUtils.onCheck("inviterAddData", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        if (checkGameData()) {
            return;
        }
        InviterManager.getInstance().inviterAddData(inviterCode, inviteCallBack, mGameData);

    }

    /**
     * @param
     * @Description 获取邀请列表
     */
    public void inviterList(final InvitePeopleCallBack peopleCallBack) {
        // Same checks as inviterAddData; the list comes back through peopleCallBack.
        if (NeoUtils.onCheck("inviterList", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        if (checkGameData()) {
            return;
        }
        InviterManager.getInstance().inviterList(peopleCallBack, mGameData);
    }

    /**
     * @param
     * @Description 邀请人充值统计
     */
    public void inviterCharge(final InviteChargeCallBack chargeCallBack) {
        // Same checks; the inviter's charge totals come back through chargeCallBack.
        if (NeoUtils.onCheck("inviterCharge", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        if (checkGameData()) {
            return;
        }
        InviterManager.getInstance().inviterCharge(chargeCallBack, mGameData);
    }

    /**
     * @param
     * @Description 被邀请人充值统计
     */
    public void beInviterCharge(final InviteChargeCallBack chargeCallBack) {
        // Same checks; the invitee's charge totals come back through chargeCallBack.
        if (NeoUtils.onCheck("beInviterCharge", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        if (checkGameData()) {
            return;
        }
        InviterManager.getInstance().beInviterCharge(chargeCallBack, mGameData);
    }

    /**
     * @param
     * @Description 获取邀请下载链接
     */
    public void inviterDownloadUrl(final InviteDownloadCallBack downloadCallBack) {
        // Only throttled: needs neither login nor role data, unlike the other invite calls.
        if (NeoUtils.onCheck("inviterDownloadUrl", act, false)) {
            return;
        }

        InviterManager.getInstance().inviterDownloadUrl(act, downloadCallBack);
    }

    /**
     * @param content
     * @Description 敏感词检测
     * @return boolean  bool = true; 检测失败  bool = false检测通过，随便调用
     */
    public boolean sensitiveCheck(String content) {
        // Synchronous check through ShieldManger, with no throttle or login check; its boolean is
        // returned unchanged.
        return ShieldManger.getInstance().onCheck(content);
    }

    /**
     * @param content
     * @Description 敏感词检测，结果通过回调返回
     */
    public void sensitiveCheckCallBack(String content, SensitivecallBack callBack) {
        // The result arrives through the passed callback; this parameter hides the stored game
        // callback of the same name.
        ShieldManger.getInstance().checksensitive(content, callBack);
    }

    /**
     * @param content
     * @Description 同步返回敏感词检测结果
     * @return content  bool =检测的数据；
     */
    public String sensitiveCheckSync(String content) {
        // Returns ShieldManger's string result directly.
        return ShieldManger.getInstance().checksensitive(content);
    }

    /**
     * @param
     * @Description 显示激活码兑换界面，用户填写兑换码
     */
    public synchronized void checkGiftCode(String url) {
        // Needs the throttle, login and role and server data before the gift code screen opens;
        // url is passed through unchanged.
        NeoLog.i("checkGiftCode");
        if (NeoUtils.onCheck("checkGiftCode", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        if (checkGameData()) {
            return;
        }
        ActivationManager.getInstance().giftCode(act, url, mGameData, callBack);
    }

    public synchronized void setRoleData(String roleId, String roleName, String roleLevel, String roleRace, String serverId) {
        NeoLog.i("########################## setRoleData" + roleId + " , " + roleName + " , " + roleLevel);
        // Login is checked before the throttle, so calls made before login never reach it.
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        if (NeoUtils.onCheck("setRoleData", act, false)) {
            return;
        }
        // Role id, name and level must be non-empty; race and server id may be empty at this
        // point.
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleName) || TextUtils.isEmpty(roleLevel)) {
            ToastHelper.toast(act, "Code:1902009\n   not Can set, The GameData is null！");  //"该GameData是空数据，不能设置"
            return;
        }
        // VIP state held by VipManager is cleared each time new role data is accepted.
        VipManager.getInstance().clearVip();
        NeoUtils.logOnClick("dc_neo_sdk_gamedata_role", 0);
        // An existing GameData keeps its server fields; only the three role fields are replaced.
        if (mGameData != null) {
            mGameData.setRoleId(roleId);
            mGameData.setRoleName(roleName);
            mGameData.setRoleLevel(roleLevel);
        } else {
            mGameData = new GameData();
            mGameData.setRoleId(roleId);
            mGameData.setRoleName(roleName);
            mGameData.setRoleLevel(roleLevel);
        }
        // Reports the role through levelUp with setGameData true, and the callback ignores every
        // result. levelUp runs its own throttle and checkGameData, so without a server id in
        // mGameData it shows the missing-data toast and stops, while the common call below still
        // runs.
        levelUp(true, roleId, roleLevel, roleRace, serverId, new ServersCallBack() {
            @Override
            public void onServersListSuccess(String serversData) {

            }

            @Override
            public void onMyServersListSucess(String serverData) {

            }

            @Override
            public void onServersListFail(int code, String msg) {

            }

            @Override
            public void onMyServersListFail(int code, String msg) {

            }

            @Override
            public void onConnectServerSucess() {

            }

            @Override
            public void onConnectServerFail(int code, String msg) {

            }
        });
        // A null callback is passed, so CommonManager's result is not observed here.
        CommonManager.getInstance().callCommon(act, mGameData, null);
    }

    public synchronized void setServerData(String serverId, String serverName) {
        NeoLog.i("########################## setServerData" + serverId + " , " + serverName);
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        NeoUtils.logOnClick("dc_neo_sdk_gamedata_service", 0);
        // Server fields are stored only for game id "181". For other games, the call logs and
        // leaves mGameData unchanged, so checkGameData passes only if the server id reached
        // mGameData another way, such as through the object getGameData returns.
        if (NeoData.getInstance().getGameId().equals("181")) {
            if (mGameData != null) {
                mGameData.setServerId(serverId);
                mGameData.setServerName(serverName);
            } else {
                mGameData = new GameData();
                mGameData.setServerId(serverId);
                mGameData.setServerName(serverName);
            }
        } else {
            NeoLog.i("No need to setServerData ！");
        }
    }

    public GameData getGameData() {
        // Never returns null: a missing GameData is created and kept. Callers may fill the
        // returned object directly; it is the same instance that checkGameData tests.
        if (mGameData == null) {
            mGameData = new GameData();
        }
        return mGameData;
    }

    public void deletGameData() {
        // After this, every call guarded by checkGameData fails until role data is set again.
        mGameData = null;
    }


    public void baLogEvent(Activity act, String eventKey, String eventName, int type) {
        NeoLog.i("#####Neo baLogEvent");
        // Replaces the stored Activity with the one passed, so later SDK calls use it as well.
        setContext(act);
        NeoUtils.baLogEvent(act, eventKey, eventName, type);
    }

    public void baLogEvent(Activity act, String eventKey, String eventName, int type, Map<String, String> params) {
        NeoLog.i("#####Neo baLogEvent params");
        // Also replaces the stored Activity; the extra params go to NeoUtils unchanged.
        setContext(act);
        NeoUtils.baLogEvent(act, eventKey, eventName, type, params);
    }

    public Activity getContext() {
        // Null until initSDK, setContext or baLogEvent has stored an Activity.
        return act;
    }

    public void setContext(Activity act) {
        this.act = act;
    }

    public void applicitiononCreate(Application this_app) {
        // Only the first call does the work; later calls return at once.
        if (hasLoadData) {
            return;
        }
        hasLoadData = true;
        NeoLog.i("#####Neo applicitiononCreate");
        app = this_app;

        //sdk由配置文件加载
        NeoLog.d("load game data1");
        // Must come before the channel call below, because gameData is what sets isOpenPlatform.
        gameData(this_app);

        if (isOpenPlatform) {
            NeoPlatform.getInstance().applicitiononCreate(this_app);
        }

        //初始化sdk资源目录
        try {
            // Sets SD_CARD_PATH, which the unzip step below writes into.
            init(this_app);
            // The device id is read on a worker thread and only logged.
            ThreadUtil.runInSubThread(new Runnable() {
                public void run() {
                    NeoLog.i("dev:" + NeoUtils.getDEVICE_ID(this_app));
                }
            });
        } catch (Exception e) {
            NeoLog.e("applicitiononCreate Exception" + e.getLocalizedMessage());
        }

        //解压Neoverson文件到sdk目录下
        try {
            // Unpacks the "fenlevo.neo" asset into SD_CARD_PATH unless NeoUtils.checkFile reports
            // the given name. A failure is caught on its own, so a bad unzip does not stop the
            // rest of start-up.
            if (!NeoUtils.checkFile("331_20221013")) {
                NeoLog.i("#####Neo UnZipAssetsFolder in");
                ZipExtractorTask.UnZipAssetsFolder(this_app, "fenlevo.neo", SD_CARD_PATH);
                NeoLog.i("#####Neo UnZipAssetsFolder end");
            } else {
                NeoLog.i("#####Neo not to  UnZipAssetsFolder is over");
            }
        } catch (Exception e) {
            NeoLog.e("#####Neo UnZipAssetsFolder Exception:" + e.getLocalizedMessage());
        }
        NeoLog.i("#####Neo applicition onCreate end");
    }

    /**
     * 判断字符是否为汉字
     *
     * @param c char字,如果想要判断一个对象是否是汉字,那就先将对象变成char类型即可
     *
     * @return true表示char字是汉字,false则不是汉字
     */
    private boolean isChinese(char c) {
        UnicodeBlock ub = UnicodeBlock.of(c);
        // Besides CJK ideographs, also accepts general punctuation, CJK symbols and punctuation,
        // and half- and full-width forms, so isMessyCode does not count those marks as garbled.
        if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == UnicodeBlock.GENERAL_PUNCTUATION || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }


    /**
     * 判断字符串是否为乱码
     *
     * @param txt
     *
     * @return true表示乱码
     */
    public boolean isMessyCode(String txt) {
        // Every alternative can match empty, so replaceAll only removes whitespace runs and leaves
        // all other characters in place.
        Pattern p = Pattern.compile("\\s*|\t*|\r*|\n*");
        Matcher m = p.matcher(txt);
        String after = m.replaceAll("");
        // Then strips Unicode punctuation (category P), so commas, brackets and similar marks
        // never enter the count.
        String temp = after.replaceAll("\\p{P}", "");
        char[] ch = temp.trim().toCharArray();
        // chLength counts characters that are neither letters nor digits; count counts the subset
        // of those outside the isChinese blocks.
        float chLength = 0;
        float count = 0;
        // Letters of any script, CJK ideographs included, and digits are skipped entirely and
        // weigh in neither number.
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (!Character.isLetterOrDigit(c)) {
                if (!isChinese(c)) {
                    count++;
                }
                chLength++;
            }
        }
        // Example: "ab☺" gives count 1 and chLength 1, so 1.0 > 0.4 and the text is garbled. For
        // "中文abc" nothing is counted, 0f/0f is NaN, and NaN > 0.4 is false, so it is not garbled.
        float result = count / chLength;
        if (result > 0.4) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Reads the "neoConfig" asset as text, passes it with the AssetManager to fooTool.method03,
     * then Base64-decodes the result twice as UTF-8 to get the JSON text.
     */
    public String loadData(Context context) throws UnsupportedEncodingException {
        AssetManager im = context.getAssets();
        String fileName = "neoConfig";
        String str3 = NeoUtils.getAssetString(context, fileName);
        String res = FoolToolInstances.fooTool.method03(im, str3);
        //base64第一次解码
        byte[] codeByte = res.getBytes(StandardCharsets.UTF_8);
        // Invalid Base64 makes decode throw IllegalArgumentException, which gameData treats as a
        // failed attempt.
        res = new String(android.util.Base64.decode(codeByte, android.util.Base64.DEFAULT), "UTF-8");
        //base64第二次解码
        byte[] codeByte2 = res.getBytes(StandardCharsets.UTF_8);
        res = new String(android.util.Base64.decode(codeByte2, android.util.Base64.DEFAULT), "UTF-8");
        return res;
    }


    /**
     * 加载包内的NeoCraft相关参数，确认渠道信息
     *
     * @param context
     */
    public void gameData(Context context) {
        // Starts at attempt 1, so the loader gets two tries.
        gameData(context, 1);
    }

    public void gameData(Context context, int mode) {
        // Remembers the starting attempt.
        num = mode;
        try {
            JSONObject neoJsonObj = null;
            // Status used when no loader instance exists; the fallback below raises it to 3.
            int neoconfigStatus = 2;
            // The loader path is skipped when fooTool is null; loadData dereferences it.
            if (FoolToolInstances.fooTool != null) {
                NeoLog.i("##### neoConfig Data init");
                //最多加载两次 neoConfig
                while (mode <= 2) {
                    String neoData = "";
                    try {
                        NeoLog.i("##### neoConfig Data Load neoConfig");
                        neoData = loadData(context);
                        // Empty or non-JSON text makes JSONObject throw, so such a load also
                        // counts as a failed attempt.
                        neoJsonObj = new JSONObject(neoData);
                        NeoData.getInstance().setNeoData(neoJsonObj);
                        // Reached only after a parse has succeeded, so the loop ends here on the
                        // first good load.
                        if (!TextUtils.isEmpty(neoData))
                            break;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        mode++;
                        NeoLog.e("neoconfig load error,retrying");
                    }
                }
                // The attempt number that succeeded, or 3 when the loader ran out of tries,
                // becomes the status.
                neoconfigStatus = mode;
            }
            // Fallback when no object was obtained: the same asset goes through
            // NeoUtils.base64solu and one Base64 pass.
            if (neoJsonObj == null) {
                neoconfigStatus++;
                String str = NeoUtils.base64solu(NeoUtils.getAssetString(context, "neoConfig"));
                str = new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
                neoJsonObj = new JSONObject(str);
            }

            // The final status, including the fallback increment, becomes gameDataFrom.
            setGameDataFrom(neoconfigStatus);
            NeoLog.d("gameDataFrom is " + neoconfigStatus);

            // Stored again so NeoData holds the object actually used, even when it came from the
            // fallback.
            NeoData.getInstance().setNeoData(neoJsonObj);
            // opId, gameId and isPix are required. A missing key throws, and the outer catch skips
            // every later setting: versions, public key, log flag and language type.
            String opId = neoJsonObj.getString("opId");
            String gameId = neoJsonObj.getString("gameId");
            boolean isPix = neoJsonObj.getBoolean("isPix");
            // The Discord id and URL are optional. If the id is missing, the URL is not read
            // either, and loading goes on.
            try {
                String discordId = neoJsonObj.getString("discord_id");
                NeoData.getInstance().setDiscordId(discordId);
                String discord_url = neoJsonObj.getString("discord_url");
                NeoData.getInstance().setDiscordUrl(discord_url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NeoData.getInstance().setGameId(gameId);
            NeoData.getInstance().setOpId(opId);
            NeoData.getInstance().setPix(isPix);

            // Version strings and the public key are required as well; a missing one skips the
            // rest of this block.
            String neoSdkVersion = neoJsonObj.getString("neoSdkVersion");
            String neoSdkResourceVersion = neoJsonObj.getString("neoSdkResourceVersion");
            String pubkey = neoJsonObj.getString("pubkey");
            NeoData.getInstance().setSdkVersion(neoSdkVersion);
            NeoData.getInstance().setSdkResourceVersion(neoSdkResourceVersion);
            NeoData.getInstance().setPublicKey(pubkey);
            // For opId "2106" with any game id other than "181", the config's packagename must
            // equal the running package. On a mismatch, both ids are cleared to empty strings,
            // which then fail later equals checks against "2106" or "181".
            if (opId.equals("2106") && !gameId.equals("181")) {
                String gamePackageName = neoJsonObj.getString("packagename");
                NeoLog.e("packageName:" + gamePackageName);
                NeoLog.e("context.getPackageName():" + context.getPackageName());
                if (!gamePackageName.equals(context.getPackageName())) {
                    NeoLog.e("#####Neo  Data is false !");
                    NeoData.getInstance().setGameId("");
                    NeoData.getInstance().setOpId("");
                } else {
                    NeoLog.e("#####Neo  Data is true !");
                }
            }
            // Required as well; without "dc_sdk_log" the language type below is not loaded.
            AdData.getInstance().setDcSDKLog(neoJsonObj.getString("dc_sdk_log"));

            // The language type is read from its own asset, not from neoConfig.
            String languageType = NeoUtils.getAssetString(context, "fenlevo/NeoLanguage");
            NeoData.getInstance().setLanguageType(languageType);
            NeoLog.i("#####Neo getAssetString:" + languageType);
        } catch (Exception e) {
            NeoLog.e("#####Neo gameData Exception:" + e.getLocalizedMessage());
        }

        //是否使用渠道
        try {
            // Channel mode needs both NeoUtils.checkPlatform and a non-empty platform file.
            if (NeoUtils.checkPlatform(context)) {
                NeoLog.i("#####checkPlatform true");
                String mPlatform = NeoUtils.getAssetString(context, "NeoPlatform/NeoPlatform");
                isOpenPlatform = true;
                // Empty text also fails the JSON parse below, and the catch sets the flag to false
                // again.
                if (TextUtils.isEmpty(mPlatform)) {
                    isOpenPlatform = false;
                }
                NeoLog.i("#####checkPlatform :" + mPlatform);
                // Invalid platform JSON throws here, so the catch turns channel mode off and
                // platJson keeps its earlier value.
                setPlatJson(new JSONObject(mPlatform));
            } else {
                NeoLog.i("#####checkPlatform false");
                isOpenPlatform = false;
            }
        } catch (Exception e) {
            // Any error in this block leaves the SDK in its own mode.
            isOpenPlatform = false;
            NeoLog.e("#####Neo checkPlatform Exception:" + e.getLocalizedMessage());
        }
    }

    public void attachBaseContext(Context base) {
        // isOpenPlatform is false until gameData has run, so a call made before then forwards
        // nothing.
        if (isOpenPlatform) {
            NeoPlatform.getInstance().attachBaseContext(base);
        }
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        // Forwarded only when a channel is active; otherwise configuration changes are ignored
        // here.
        if (isOpenPlatform) {
            NeoPlatform.getInstance().onConfigurationChanged(application, newConfig);
        }
    }

    public Application getApp() {
        // Null until applicitiononCreate has run.
        return app;
    }


    /**
     * 获取包名
     */
    public String getPackageNameImpl() {
        // Returns an empty string before applicitiononCreate has stored the Application.
        String pkg = "";
        if (app != null) {
            pkg = app.getPackageName();
            // Keeps the part before the last colon, for example "a.b.game:push" becomes
            // "a.b.game".
            if (pkg.contains(":")) {
                pkg = pkg.substring(0, pkg.lastIndexOf(":"));
            }
        }
        return pkg;
    }

    /**
     * 初始化SDK资源目录
     */
    private void init(Application this_app) {
        try {
            this_app.getFileStreamPath("NeoSDK");
            // getExternalFilesDir returns null when shared storage is unavailable. getAbsolutePath
            // then throws, the catch logs it, and SD_CARD_PATH keeps its earlier value.
            File sdkDir = this_app.getExternalFilesDir(".neosdk");
            NeoManager.SD_CARD_PATH = sdkDir.getAbsolutePath();
            // A trailing slash lets file names be appended directly.
            if (!NeoManager.SD_CARD_PATH.endsWith("/")) {
                NeoManager.SD_CARD_PATH += "/";
            }
        } catch (Exception e) {
            NeoLog.e("#####Neo Application init Exception:" + e.getLocalizedMessage());
        }
    }

    public void onResume() {
        NeoLog.i("onResume：");
        // When a channel is active, only NeoPlatform gets the resume. Otherwise PayManager resumes
        // when "pay" is transferred.
        if (isOpenPlatform) {
            NeoPlatform.getInstance().onResume();
        } else {
            if (NeoUtils.isTransfer("pay")) {
                PayManager.getInstance().onResume();
            }
        }
        // Closes any SDK progress dialog two seconds later. new Handler() binds to the calling
        // thread's Looper, so the caller needs a thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressUtil.getInstance().closeProgressDialog();
            }
        }, 2000);
    }

    public void onDestroy() {
        NeoLog.i("onDestroy：");
        // When a channel is active, only NeoPlatform gets the destroy; otherwise PayManager is
        // torn down.
        if (isOpenPlatform) {
            NeoPlatform.getInstance().onDestroy();
        } else {
            PayManager.getInstance().onDestory();
        }
        // The Wi-Fi receiver is unregistered only when an Activity is stored.
        if (getContext() != null) {
            if (getContext().getApplication() instanceof NeoApplication) { // 检查 getApplication() 方法返回的对象是否是 NeoApplication 的实例。
                NeoApplication neoApplication = (NeoApplication) getContext().getApplication();
                neoApplication.unregisterWifiReceiver();  // 调用 unregisterWifiReceiver() 方法，注销之前注册的 Wi-Fi 接收器。
            }

        }
        // LogSerializer is torn down last, after the channel or payment cleanup.
        LogSerializer.Destory();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NeoLog.i("onActivityResult：");
        if (isOpenPlatform) {
            // The channel sees the result first when active.
            NeoPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // LoginManager receives every result, with or without a channel.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onPause() {
        NeoLog.i("onPause：");
        // Only a channel has anything to pause; in SDK mode this only logs.
        if (isOpenPlatform) {
            NeoPlatform.getInstance().onPause();
        }
    }

    /**
     * 重写Activity 的onRequestPermissionsResult方法
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    /**
     * 游戏所有区服列表
     *
     * @param gameId         游戏id
     * @param recommend      是否推荐区服
     * @param lastServerNo   最后的serverNo
     * @param listNum        每页展示多少个
     * @param searchServerNo 模糊搜索 找serverNo（可以为空）
     * @param type           数据缓存状态
     */
    public synchronized void getServersList(String gameId, String recommend, String lastServerNo,
                                            String listNum, String searchServerNo, String type, final ServersCallBack serversCallBack) {
        NeoLog.i("getServersList");
        // Unlike most calls here, there is no throttle, init or login check.
        ServersManager.getInstance().getServersList(act, gameId, recommend, lastServerNo, listNum, searchServerNo, type, new ServersCallBack() {

            public void onServersListSuccess(String data) {
                NeoLog.i("getServersList onServersListSuccess");
                // Marks the result as not recommended by adding isRecommend "0". If data is not a
                // JSON object, the exception is logged and the original string goes through
                // unchanged.
                try {
                    JSONObject jsonGame = new JSONObject(data);
                    jsonGame.put("isRecommend", "0");
                    data = jsonGame.toString();
                    NeoLog.i("onServersListSuccess:" + data);
                } catch (Exception e) {
                    NeoLog.i("onServersListSuccess Exception:" + e.getLocalizedMessage());
                }
                // serversCallBack is called directly in every branch, so it must not be null.
                serversCallBack.onServersListSuccess(data);
            }

            public void onMyServersListSucess(String serverData) {
                NeoLog.i("getServersList onMyServersListSucess");
                serversCallBack.onMyServersListSucess(serverData);
            }

            public void onServersListFail(int code, String msg) {
                NeoLog.i("getServersList onServersListFail");
                serversCallBack.onServersListFail(code, msg);
            }

            public void onMyServersListFail(int code, String msg) {
                NeoLog.i("getServersList onMyServersListFail");
                serversCallBack.onMyServersListFail(code, msg);
            }

            public void onConnectServerSucess() {
                NeoLog.i("getServersList onConnectServerSucess");
                serversCallBack.onConnectServerSucess();
            }

            public void onConnectServerFail(int code, String msg) {
                NeoLog.i("getServersList onConnectServerFail");
                serversCallBack.onConnectServerFail(code, msg);
            }
        });
    }


    /**
     * 进入服务器
     *
     * @param gameId
     * @param serverId
     */
    public synchronized void enterServer(String gameId, String serverId, final EnterServersCallBack serversCallBack) {
        NeoLog.i("getServersList enterServer");
        // Reuses the list query with fixed values, putting serverId in the slot that
        // getServersList fills with lastServerNo.
        ServersManager.getInstance().getServersList(act, gameId, "0", serverId, "1", "10", "3", new ServersCallBack() {
            public void onServersListSuccess(String data) {
                NeoLog.i("enterServer onServersListSuccess");
                try {
                    JSONObject jsonGame = new JSONObject(data);
                    jsonGame.put("isRecommend", "0");
                    data = jsonGame.toString();
                    NeoLog.i("on enterServer Success:" + data);
                } catch (Exception e) {
                    NeoLog.i("on enterServer Success Exception:" + e.getLocalizedMessage());
                }
                serversCallBack.onServersListSuccess(data);
            }

            // Only list success and list failure reach the EnterServersCallBack; the other results
            // are dropped.
            public void onMyServersListSucess(String serverData) {
            }

            public void onServersListFail(int code, String msg) {
                NeoLog.i("enterServer onServersListFail");
                serversCallBack.onServersListFail(code, msg);
            }

            public void onMyServersListFail(int code, String msg) {

            }

            public void onConnectServerSucess() {

            }

            public void onConnectServerFail(int code, String msg) {

            }
        });
    }

    /**
     * 推荐服位
     */
    public synchronized void getRecommendServers(final ServersCallBack serversCallBack) {
        NeoLog.i("getRecommendServers");
        // Calls ServersManager's shorter list query, which takes no filters.
        ServersManager.getInstance().getServersList(act, new ServersCallBack() {
            public void onServersListSuccess(String data) {
                NeoLog.i("getRecommendServers onServersListSuccess");
                try {
                    JSONObject jsonGame = new JSONObject(data);
                    // isRecommend "1" lets the game tell these results apart from getServersList
                    // results, which carry "0".
                    jsonGame.put("isRecommend", "1");
                    data = jsonGame.toString();
                    NeoLog.i("getRecommendServers recommendData:" + data);
                } catch (Exception e) {
                    NeoLog.i("getRecommendServers recommendData Exception:" + e.getLocalizedMessage());
                }
                serversCallBack.onServersListSuccess(data);
            }

            public void onMyServersListSucess(String serverData) {
                NeoLog.i("getRecommendServers onMyServersListSucess");
                serversCallBack.onMyServersListSucess(serverData);
            }

            public void onServersListFail(int code, String msg) {
                NeoLog.i("getRecommendServers onServersListFail");
                serversCallBack.onServersListFail(code, msg);
            }

            public void onMyServersListFail(int code, String msg) {
                NeoLog.i("getRecommendServers onMyServersListFail");
                serversCallBack.onMyServersListFail(code, msg);
            }

            public void onConnectServerSucess() {
                NeoLog.i("getRecommendServers onConnectServerSucess");
                serversCallBack.onConnectServerSucess();
            }

            public void onConnectServerFail(int code, String msg) {
                NeoLog.i("getRecommendServers onConnectServerFail");
                serversCallBack.onConnectServerFail(code, msg);
            }
        });
    }

    /**
     * 人物升级
     *
     * @param level
     */
    public synchronized void levelUp(final boolean setGameData, final String roleId, final String level, final String roleRace,
                                     final String serverId, final ServersCallBack serversCallBack) {
        NeoLog.i("levelUp：" + level);
        // The throttle is keyed by "levelUp" and is shared by both overloads, including the call
        // made from setRoleData.
        if (NeoUtils.onCheck("levelUp", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        // Needs mGameData with a server id and role id, even though roleId and serverId are also
        // passed in.
        if (checkGameData()) {
            return;
        }
        // setGameData and the stored mGameData go to ServersManager together with the new values.
        ServersManager.getInstance().levelUp(act, setGameData, mGameData, roleId,
                level, roleRace, serverId, serversCallBack);
        // Then tells the channel through otherFun(1) with an empty map. Any Throwable from the
        // channel is logged so it cannot reach the game.
        try {
            if (isOpenPlatform) {
                NeoPlatform.getInstance().otherFun(1, new HashMap<String, Object>());
            }
        } catch (Throwable t) {
            NeoLog.e("levelUp other Throwable" + t.getMessage());
        }
    }

    /**
     * 人物升级
     *
     * @param level
     */
    public synchronized void levelUp(final String roleId, final String level, final String roleRace,
                                     final String serverId, final ServersCallBack serversCallBack) {
        // Passes setGameData false; setRoleData calls the other overload with true.
        levelUp(false,roleId,level,roleRace,serverId,serversCallBack);
    }


    /**
     * 我的区服列表
     *
     * @param serversCallBack
     */
    public synchronized void getMyServerList(String page, final ServersCallBack serversCallBack) {
        NeoLog.i("getMyServerList：");
        // My-server list needs the throttle and login but not role data; page is passed through
        // unchanged.
        if (NeoUtils.onCheck("getMyServerList", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        ServersManager.getInstance().getMyServerList(act, page, serversCallBack);
    }


    /**
     * 操作区服数据
     *
     * @param roleId
     */
    public synchronized void operateServerData(String serverId, String roleId,
                                               String opType, final OperateCallBack operateCallBack) {
        NeoLog.i("operateServerData：");

        // The throttle key includes opType, so each operation type is throttled under its own key.
        if (NeoUtils.onCheck("operateServerData" + opType, act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.e("Not logged in yet, please log in first！！！");
            return;
        }
        // The account id comes from the saved user-info map under "account"; a missing key gives a
        // null uid.
        String uid = (String) SaveUserInfo.getInstance().getUserInfo(getInstance().getContext()).get("account");
        ServersManager.getInstance().operateServerData(act, serverId, roleId, opType, uid, operateCallBack);
    }

    /**
     * 保存推送数据
     *
     * @param type        类型
     * @param title       消息标题
     * @param description 消息描述
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param pushType    推送类型
     * @param extras     推送消息内容值
     */
    public synchronized void savePushData(int type, String title, String description,
                                          long startTime, final int endTime, int pushType, String extras) {
        // No throttle, init or login check; the data is stored against the current Activity.
        NeoLog.i("savePushData end:" + pushType);
        NotificationUtil.getInstance().savePushData(act, type, title, description, startTime, endTime, pushType, extras);
    }

    /**
     * 开启服务
     *
     */
    public synchronized void startService() {
        // Starts PollingService with its action set; a failure to start is logged and not thrown.
        try {
            Intent intent = new Intent(act, PollingService.class);
            intent.setAction("com.fenlevo.neosdk.base.push.PollingService");
            act.startService(intent);
        } catch (Exception e) {
            NeoLog.e("startService Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * 关闭服务
     *
     */
    public void closeService() {
        // Stops the same service. This call has no try, so an exception here reaches the caller.
        Intent intent = new Intent(act, PollingService.class);
        intent.setAction("com.fenlevo.neosdk.base.push.PollingService");
        act.stopService(intent);
    }

    /**
     * 删除PollingService push数据
     *
     * @param
     */
    public void deletPushData() {
        NeoLog.i("deletPushData：");
        // Clears the data held by SPHelper.
        SPHelper.clear();
    }

    /**
     * @param shareType   分享类型。1：Facebook；2：Twitter；3：Instagram; 4：Facebook链接;
     * @param contentText 文本内容。分享文字，包含在分享内容里
     * @param sharedUrl   分享链接。类型为1、4时使用
     * @Description 分享精简版
     */
    public synchronized void shareForThirdParty(int shareType, String contentText, String sharedUrl, NeoShareCallBack callBack) {
        if (NeoUtils.onCheck("shareForThirdParty", act, false)) {
            return;
        }
        // The callback is set before dispatch, so it is replaced even when shareType matches no
        // case.
        NeoShareManager.getInstance().setShareCallBack(callBack);
        NeoLog.i("shareType：" + shareType);
        // Types 1 and 4 get the URL and no Activity, 2 and 3 get the Activity and text only, and
        // any other value shares nothing.
        switch (shareType) {
            case 1:
                NeoShareManager.getInstance().shareForFaceBook(contentText, sharedUrl);
                break;
            case 2:
                NeoShareManager.getInstance().shareForTwitter(act, contentText);
                break;
            case 3:
                NeoShareManager.getInstance().shareForIns(act, contentText);
                break;
            case 4:
                NeoShareManager.getInstance().shareForFBLink(contentText, sharedUrl);
        }
    }

    public void getNoticeData(final NoticeCallBack callBack) {
        // Only throttled; needs neither init nor login.
        if (NeoUtils.onCheck("getNoticeData", act, false)) {
            return;
        }
        InitManager.getInstance().getNoticeData(callBack);
    }

    public String getOpId() {
        // Reads NeoData, which gameData may have cleared to an empty string.
        return NeoData.getInstance().getOpId();
    }

    public String getGameId() {
        return NeoData.getInstance().getGameId();
    }

    public void getTranslation(String content, String languageCode, TranslationCallBack callBack) {
        NeoLog.i("getTranslation：" + content);
        // Uses the stored Activity; the result arrives through the passed callback.
        NeoUtils.getTranslation(act, content, languageCode, callBack);
    }

    public void userRating() {
        NeoLog.i("userRating");
        NeoUtils.userRating(act);
    }

    public void openMarket() {
        NeoLog.i("openMarket");
        NeoUtils.openMarket(act);
    }

    public void getTime(final InfoCallBack infoCallBack) {
        NeoLog.i("getTime：");
        // The false flag is passed through to NeoUtils.getTimestamp unchanged.
        NeoUtils.getTimestamp(false, infoCallBack);

    }

    public void getClientIp(final InfoCallBack infoCallBack) {
        NeoLog.i("getClientIp：");
        NeoUtils.getClientIp(infoCallBack);
    }

    public String getSystemName() {
        NeoLog.i("getSystemName：");
        return NeoUtils.getOS();
    }

    public String getDeviceName() {
        NeoLog.i("getDeviceName：");
        return NeoUtils.getDeviceName();
    }

    public String getDeviceId(Activity act) {
        NeoLog.i("getDeviceId");
        // Uses the Activity passed in, not the stored one.
        return NeoUtils.getDEVICE_ID(act);
    }

    public int getBatteryPct() {
        NeoLog.i("getBatteryPct");
        // Uses the stored Activity.
        return NeoUtils.getBatteryPct(act);
    }

    public void getCommonJson(CommonJsonCallBack jsonCallBack) {
        NeoLog.i("getCommonJson");
        NeoBaseUtils.getCommonJson(jsonCallBack);
    }

    public void setLanguage(String language) {
        NeoLog.i("setLanguage");
        // An empty or null language returns before the throttle is touched.
        if (TextUtils.isEmpty(language)) {
            return;
        }
        if (NeoUtils.onCheck("setLanguage", act, false)) {
            return;
        }
        NEOChangeLanguage.setLanguage(act, language);
    }

    public String getLanguage() {
        NeoLog.i("getLanguage");
        // Reads the language saved for the stored Activity.
        return NEOChangeLanguage.getLanguage(act);
    }

    public void copyString(String content) {
        NeoLog.i("copyString");
        NeoUtils.copyString(act, content);
    }

    public boolean openFBUrl(String url) {
        NeoLog.i("openFBUrl");
        return NeoUtils.openFB(act, url);
    }

    public void otherFun(int fun, Map<String, Object> data) {
        // Forwards only when a channel is active; any Throwable from the channel is logged, not
        // rethrown.
        try {
            if (getInstance().getIsOpenPlatform()) {
                NeoPlatform.getInstance().otherFun(fun, data);
            }
        } catch (Throwable t) {
            NeoLog.e("otherFun other Throwable" + t.getMessage());
        }
    }


    public InitCallBack getCallBack() {
        // Null until initSDK has run.
        return callBack;
    }

    public void setIsOpenPlatform(boolean openPlatform) {
        // Overrides what gameData decided; later routing uses the new value at once.
        isOpenPlatform = openPlatform;
    }

    public boolean getIsOpenPlatform() {
        return isOpenPlatform;
    }

    public JSONObject getPlatJson() {
        // Null unless gameData parsed a platform file or setPlatJson was called.
        return platJson;
    }

    public void setPlatJson(JSONObject platJson) {
        this.platJson = platJson;
    }

    public boolean isDarkMode(Context mContext) {
        return NeoUtils.getDarkMode(mContext);
    }


    /**
     * 判断是否审核模式
     *
     * @return
     */
    public boolean isReview() {
        NeoLog.i("isReview");
        // No init check; InitManager's flag is returned as it stands.
        return InitManager.getInstance().isReview();
    }

    public void isInMaintain(final InMaintainCallBack callBack) {
        NeoLog.i("isInMaintain");
        // The refresh starts from a worker thread, so callBack runs on whatever thread
        // GameInfoManager reports on.
        ThreadUtil.runInSubThread(new Runnable() {
            public void run() {
                // A separate InitCallBack is used, so the game's stored callback is not notified
                // by this refresh.
                GameInfoManager.getInstance().refreshGameInfo(act, new InitCallBack() {
                    public void onGameInfoSuccess(int type, long endtime) {
                        long currentTime = NeoUtils.getTimes(false);
                        // The game counts as in maintenance when type is 0, or when endtime is
                        // later than the current time. Type 1 with endtime 1000 and current time
                        // 900 gives true; with endtime 800 it gives false.
                        if (type == 0 || endtime > currentTime) {
                            callBack.onSuccess(true, endtime);
                        } else {
                            callBack.onSuccess(false, endtime);
                        }
                    }

                    // Refresh failures are passed on unchanged as onError.
                    public void onGameInfoFail(int code, String msg) {
                        callBack.onError(code, msg);
                    }

                    // The remaining InitCallBack methods are not used by this query and do
                    // nothing.
                    @Override
                    public void onbindEmailSuccess() {

                    }

                    @Override
                    public void onclaimRewardSuccess() {

                    }

                    public void onGiftSuccess() {

                    }

                    public void onInitSuccess(String registeralert) {

                    }

                    public void onInitError(String code, String msg) {

                    }

                    public void onUpgradeSuccess() {

                    }

                    public void onLoginSuccess(String msg) {

                    }

                    public void onLogoutSuccess() {

                    }

                    public void onPaySuccess() {

                    }

                    public void onPayFail(String code, String msg) {

                    }

                    public void onProductSuccess(List<String> list) {

                    }

                    public void onProductFail(String code, String msg) {

                    }
                });
            }
        });
    }
}
