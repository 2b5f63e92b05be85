/*
 * Runs SDK start-up as a chain of asynchronous steps that ends in a success callback or a failure
 * dialog. initSDK checks the ids and root status, setUrl loads server URLs and optional services,
 * checkUpadta fetches the version status, checkStatus fetches the review flag, init posts an
 * encrypted, signed request, and hotUpdata chooses between a resource download, a notice dialog
 * and initSucces. Network work runs on worker threads and dialogs run on the UI thread. Failures
 * go to reCheckUpdata, which restarts at the version check up to four times before initFail. The
 * singleton keeps the activity, version, test flag and result map for other modules.
 */
package com.fenlevo.neosdk.module.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoRootUtil;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.NetworkCallbackImpl;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.ShieldManger;
import com.fenlevo.neosdk.base.baseutils.DownloadFactory;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.base.http.HttpResultCallback;
import com.fenlevo.neosdk.base.http.OkHttpResult;
import com.fenlevo.neosdk.base.push.NotificationUtil;
import com.fenlevo.neosdk.base.push.SPHelper;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.base.sharePreferences.PreferencesUtils;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.callback.NoticeCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;
import com.fenlevo.neosdk.module.login.UserInfo;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;
import com.fenlevo.neosdk.module.pay.PayManager;
import com.fenlevo.neosdk.module.server.ServersManager;
import com.fenlevo.neosdk.platform.NeoPlatform;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InitManager {
    /**
     * Singleton, created lazily by getInstance.
     */
    private static InitManager initManager;
    /**
     * Game activity set by initSDK. Dialogs, device id, signing hashes and UI-thread posts all use
     * it, so initSDK must run before any other method here.
     */
    Activity activity;
    /**
     * Receives onInitSuccess from initSucces. Nothing in this class reports a failure through it.
     */
    private InitCallBack callBack;
    /**
     * Set true by initSucces. Only setInit clears it.
     */
    private boolean isInit = false;
    /**
     * Init result map from the server, stored by initSucces and read by getOtherNum and other
     * callers. It is null until then.
     */
    private Map<String, Object> sdkInitMap;
    /**
     * Test flag from initSDK. The value "1" skips the root check, and the flag is sent with both
     * the review request and the init request.
     */
    private String ismTest;
    private String gVersion = "";
    /**
     * Accumulated by setIsHot. From 3 on, hotUpdata ignores the server's hot update flag.
     */
    private int isHot = 0;
    /**
     * Payment and default-pay switches applied from the init result. They keep these defaults if
     * initSucces throws before its setters run.
     */
    private boolean isOpenPayMent = false;
    private boolean isOpengoogle = true;
    private String paymentWall;
    /**
     * Registration switch taken from is_reg_open. It stays 1 until init sets it.
     */
    private int isReg = 1;
    /**
     * Number of restarts scheduled since the last initFail; read and incremented only in
     * reCheckUpdata.
     */
    private int reCheck = 0;
    /**
     * Notice URL taken from notice_url. It is empty until initSucces stores a non-empty one.
     */
    private String notice = "";
    /**
     * Last raw notice body. getNoticeData serves it again while the cache window is open.
     */
    private String NoticeData;
    /**
     * Review flag from checkStatus. It becomes true when the server returns status 0.
     */
    private boolean isReview = false;
    AlertDialog.Builder updateDialog;
    AlertDialog.Builder testDialog;
    // The dialogs last shown from the two builders above
    AlertDialog updateShown;
    AlertDialog testShown;
    // Swallows the first press of the back key so the dialogs cannot be dismissed with it
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK;
        }
    };


    /**
     * Counts notice retries in reNotice.
     */
    int reNotice = 0;
    /**
     * Start of the notice cache window in milliseconds. It is 0 before the first check.
     */
    long firstTime = 0;
    /**
     * Length of the notice cache window in milliseconds.
     */
    private int setTime = 5000;
    /**
     * Recharge switch from is_recharge_open. setRechargeOpen can also change it.
     */
    boolean isRechargeOpen = true;


    /**
     * Entry point that the game calls at start-up with its activity, test flag, game version and
     * callback. It validates the ids, refuses rooted devices outside test mode and then hands over
     * to setUrl. The callback fires later, and this class calls it only on success.
     */
    public void initSDK(final Activity activity, String isTest, String gVersion, InitCallBack callBack) {
        this.callBack = callBack;
        this.activity = activity;

        this.gVersion = gVersion;
        this.ismTest = isTest;
        // Both ids come from NeoData. If either is empty, the game data is reloaded once with
        // gameData(activity, 2) and checked again. A second miss ends in initFail with code
        // 1901007, and the message includes the package name.
        if (TextUtils.isEmpty(NeoData.getInstance().getGameId()) ||
                TextUtils.isEmpty(NeoData.getInstance().getOpId())) {
            NeoLog.e("gameId or opId is null!");
            NeoLog.d("load game data2");
            NeoManager.getInstance().gameData(activity, 2);
            if (TextUtils.isEmpty(NeoData.getInstance().getGameId()) ||
                    TextUtils.isEmpty(NeoData.getInstance().getOpId())
            ) {
                initFail(1901007, "gameId or opId is null!packagename:" + activity.getPackageName(), "", "");
                return;
            }
        }
        // On a rooted device, init stops here with a toast and a saved log. Neither initFail nor
        // the callback is called.
        if (!"1".equals(isTest) && NeoRootUtil.isDeviceRooted()) {
            NeoLog.e("The phone is already ROOT, please cancel ROOT and try again!");
            NeoUtils.logOnClick("dc_neo_sdk_init", 1901008);
            ToastHelper.toast(activity, "1901008" + NeoLanguageData.getString("Neo_root_notice"));
            Collections.getInstance().saveLog(activity, 1, "2", "", NeoUtils.getErrorMsg(1901008, "The phone is already ROOT, please cancel ROOT and try again!"), "");
            return;
        }
        setUrl(activity);
    }

    /**
     * Configures URLs and optional services, then starts the version check. The initFail dialog
     * button also re-enters here, so each retry from that dialog repeats every step, including
     * Firebase set-up and network callback registration.
     */
    public void setUrl(final Activity act) {
        try {

            JSONObject neoData = NeoData.getInstance().getNeoData();

            NeoLog.i("set relese url!");
            NeoUrl.setServerUrl(neoData.getString("serverUrl"));
            NeoUrl.setApiUrl(neoData.getString("apiBaseUrl"));
            NeoUrl.setMslUrl(neoData.getString("mslBaseUrl"));
            NeoUrl.setSupportUrl(neoData.getString("supportUrl"));
            NeoUrl.setCustomUrl(neoData.getString("customUrl"));
            NeoUrl.setCommonUrl(neoData.getString("commonUrl"));
            // Test URLs are optional. A missing key here is only printed, and any test URLs set
            // before that key stay set.
            try {
                NeoLog.i("set test url!");
                NeoUrl.setServerTestUrl(neoData.getString("serverUrl_test"));
                NeoUrl.setApiTestUrl(neoData.getString("apiBaseUrl_test"));
                NeoUrl.setMslTestUrl(neoData.getString("mslBaseUrl_test"));
                NeoUrl.setSupportTestUrl(neoData.getString("supportUrl_test"));
                NeoUrl.setCustomTestUrl(neoData.getString("customUrl_test"));
                NeoUrl.setCommonTestUrl(neoData.getString("commonUrl_test"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            for (StackTraceElement exc1 : e.getStackTrace()) {
                NeoLog.e("init set url Exception::" + exc1);
            }
            // When any release key is missing, the game data is reloaded and only the six release
            // URLs are set again; the test URLs are not retried. A second failure ends in initFail
            // 1901007 and returns, so no later step runs.
            NeoManager.getInstance().gameData(act, 2);
            JSONObject neoData = NeoData.getInstance().getNeoData();
            try {

                NeoLog.i("set relese url!,again");
                NeoUrl.setServerUrl(neoData.getString("serverUrl"));
                NeoUrl.setApiUrl(neoData.getString("apiBaseUrl"));
                NeoUrl.setMslUrl(neoData.getString("mslBaseUrl"));
                NeoUrl.setSupportUrl(neoData.getString("supportUrl"));
                NeoUrl.setCustomUrl(neoData.getString("customUrl"));
                NeoUrl.setCommonUrl(neoData.getString("commonUrl"));
            } catch (Exception ex) {
                initFail(1901007, "set url is get null data!", "", "");
                return;
            }
        }

        // The device id is fetched off the UI thread here. init later calls getDEVICE_ID again on
        // its own worker thread to fill the request body.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                NeoUtils.getDEVICE_ID(act);
            }
        });
        try {
            // Payment and third-party login are set up only when NeoUtils.isTransfer reports them.
            // An exception from either one, or from the Firebase steps below, skips the rest of
            // this block but not the version check.
            if (NeoUtils.isTransfer("pay")) {
                PayManager.getInstance().payInit(act);
            }
            if (NeoUtils.isTransfer("login")) {
                ThirdLoginManager.getInstance().init(act);
            }
            SPHelper.init(act.getApplication());
            // FirebaseApp.initializeApp returns null when no Firebase options are found. In that
            // case neither the token request nor the notification channel is set up.
            FirebaseApp firebaseApp = FirebaseApp.initializeApp(act);
            if (firebaseApp != null) {
                // The token arrives asynchronously and init does not wait for it. It is stored
                // only when the task succeeded and the token is non-empty.
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (!task.isSuccessful()) {
                                    NeoLog.e("Fetching FCM registration token failed" + task.getException());
                                    return;
                                }
                                String token = task.getResult();
                                if (!TextUtils.isEmpty(token)) {
                                    NotificationUtil.getInstance().setFireBaseTokenId(token);
                                }


                                NeoLog.i(token);
                            }
                        });
                NotificationUtil.getInstance().createNotificationChannel(act);

            }

        } catch (Exception e) {
            for (StackTraceElement exc : e.getStackTrace()) {
                NeoLog.e("ThirdLoginManager init fail:" + exc);
            }
            // The failure is saved to the log with code 1901002, and set-up continues with the
            // network callback and the version check.
            Collections.getInstance().saveLog(activity, 1, "2", "", NeoUtils.getErrorMsg(1901002, "ThirdLoginManager initSDK fail:" + e.getLocalizedMessage()), "");
        }
        try {

            // NetworkRequest and registerNetworkCallback need API 21, hence the version guard. A
            // failure here is logged and does not stop init.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                network();
            }
        } catch (Exception e) {
            NeoLog.e("network check Exception：" + e.getLocalizedMessage());
        }

        // Being offline only produces a toast here. checkUpadta repeats the check and turns it
        // into initFail with code -1.
        if (!NeoUtils.isNetworkConnected(act)) {
            ToastHelper.toast(act, NeoLanguageData.getString("Neo_poor_network"));
        }

        // Reached even when the service set-up above threw. Only a URL failure returns earlier.
        checkUpadta();
    }

    /**
     * Restarts the chain at the version check after 2000 ms. It does not rerun setUrl or reset
     * reCheck, so the URLs and services from the earlier setUrl are reused. The activity must
     * already be set, because the delay is posted from its UI thread.
     */
    public void toInit() {
        NeoLog.e(" androdi toInit initSDK########");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ThreadUtil.runPostDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NeoLog.e("postDelayed  initSDK ########");
                        checkUpadta();
                    }
                }, 2000);

            }
        });
    }

    /**
     * First network step. It queries the status URL with the op id, game id, game version, SDK
     * version and data source, then chooses between an update prompt and checkStatus. Every parse
     * error, timeout or other exception goes to reCheckUpdata with its own code, so a retry
     * restarts here too.
     */
    private void checkUpadta() {
        NeoLog.i("checkUpdata");

        // Offline is final: initFail is called directly with -1, bypassing the retry counter, and
        // the dialog then shows the network message itself.
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getString("Neo_poor_network"));
            initFail(-1, NeoLanguageData.getString("Neo_init_poor_network"), "", "");
            return;
        }

        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map params = new HashMap();
                    params.put("op_id", NeoData.getInstance().getOpId());
                    params.put("game_id", NeoData.getInstance().getGameId());
                    params.put("version", gVersion);
                    params.put("sdk_version", NeoData.getInstance().getSdkVersion());
                    params.put("gameDataFrom", NeoManager.getGameDataFrom());
                    HttpResult httpResult = new HttpResult();
                    // doGet runs synchronously on this worker thread. The body must be a JSON
                    // object with an integer code; otherwise the outer catch retries with 1901005.
                    String result = httpResult.doGet(NeoUrl.getStatusUrl(), params);
                    NeoLog.i("check version:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");

                    try {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int status = data.getInt("status");

                        // A non-zero code or status 0 skips the update prompt. For example, code 0
                        // with status 2 goes to showUpdata, code 5 with status 2 goes straight to
                        // checkStatus, and code 0 with status 7 also goes to checkStatus. A
                        // missing data object or status throws JSONException and is retried with
                        // 1901002, even when code is non-zero.
                        if (code != 0 || status == 0) {
                            checkStatus();
                        } else {
                            if (code == 0) {
                                if (status == 1 || status == 2) {
                                    String url = data.getString("url");
                                    showUpdata(url, status, new LVCallback() {
                                        @Override
                                        public boolean call(Object... objs) {
                                            // showUpdata passes 1 to continue. Any other first
                                            // argument is treated as a failed update step and
                                            // retried.
                                            if (Integer.valueOf(objs[0].toString()) == 1) {
                                                checkStatus();
                                            } else {
                                                reCheckUpdata(1901005, "onUpdataOver error!", "", "");
                                            }
                                            return false;
                                        }
                                    });
                                } else {
                                    checkStatus();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        NeoLog.i("check version JSONException:" + e.getLocalizedMessage());
                        reCheckUpdata(1901002, "checkUpdata JSONException:" + e.getLocalizedMessage(), "", "");
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("checkUpdata SocketTimeoutException:" + e.getLocalizedMessage());
                    reCheckUpdata(1900001, "checkUpdata SocketTimeoutException:" + e.getLocalizedMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("checkUpdata Exception:" + e.getLocalizedMessage());
                    reCheckUpdata(1901005, "checkUpdata SocketTimeoutException:" + e.getLocalizedMessage(), "", "");
                }
            }
        });


    }

    /**
     * Second network step. It asks whether this game version is under review, sending is_test,
     * stores the answer in isReview and moves on to init. The review lookup is best effort: a
     * missing or malformed data field leaves isReview unchanged and init still runs.
     */
    private void checkStatus() {
        NeoLog.i("checkStatus");

        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map params = new HashMap();
                    params.put("op_id", NeoData.getInstance().getOpId());
                    params.put("game_id", NeoData.getInstance().getGameId());
                    params.put("version", gVersion);
                    params.put("is_test", ismTest);
                    HttpResult httpResult = new HttpResult();
                    String result = httpResult.doGet(NeoUrl.checkReview(), params);
                    NeoLog.i("check gamVversion:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");

                    try {
                        String data = jsonObject.getString("data");
                        // The length test separates a real object from short placeholders. "{}"
                        // and "[]" (2 characters) are logged as no data, while something like
                        // "null" (4 characters) passes the test, fails in getJSONObject and is
                        // caught just below.
                        if (data.length() > 3) {
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            int status = dataJson.getInt("status");
                            // Status 0 sets the review flag; any other value clears it.
                            isReview = status == 0 ? true : false;
                            NeoLog.i("check isReview:" + isReview);
                        } else {
                            NeoLog.i("check isReview no data!");
                        }

                    } catch (Exception e) {
                        NeoLog.w("checkStatus Exception:" + e.getLocalizedMessage());
                    }

                    // Code 113 ends the chain with a toast showing the server message: no init, no
                    // retry, no initFail and no callback. Every other code, including other
                    // non-zero ones, proceeds to init.
                    if (code == 113) {
                        ToastHelper.toast(activity, "code:" + code + " , msg:" + msg);
                    } else {
                        init();
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("checkStatus SocketTimeoutException:" + e.getLocalizedMessage());
                    reCheckUpdata(1900001, "checkStatus SocketTimeoutException:" + e.getLocalizedMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("checkStatus Exception:" + e.getLocalizedMessage());
                    reCheckUpdata(1901006, "checkStatus SocketTimeoutException:" + e.getLocalizedMessage(), "", "");
                }
            }
        });

    }

    /**
     * Reflects the last checkStatus answer. It stays false until a call returns a data object.
     */
    public boolean isReview() {
        NeoLog.i("isReview:" + isReview);
        return isReview;
    }

    /**
     * Shared retry path for every init step. Each call schedules a fresh checkUpadta after 1000
     * ms, so a retry always restarts from the version check, whichever step failed. reCheck counts
     * 0, 1, 2, 3, so the first four failures are retried and the fifth goes to initFail. The
     * counter is incremented only for a retry, so it does not undo the reset in initFail.
     */
    private void reCheckUpdata(int code, String ErrorStr, String postData, String signStr) {
        NeoLog.i("reCheckUpdata########");
        if (reCheck <= 3) {
            reCheck++;
            NeoLog.i("Thread.sleep will reCheck soon########" + reCheck);
            ThreadUtil.runPostDelayed(new Runnable() {
                @Override
                public void run() {
                    NeoLog.e("postDelayed  initSDK ########");
                    checkUpadta();
                }
            }, 1000);

        } else {
            initFail(code, ErrorStr, postData, signStr);
        }
    }

    /**
     * Third step: builds the init request, encrypts it, posts it and hands the decrypted answer to
     * hotUpdata. Every failure path ends in reCheckUpdata. This covers a timestamp of 0, a
     * non-numeric op, game or resource version id in Integer.valueOf, a non-zero server code and a
     * body that cannot be decrypted.
     */
    public void init() {

        NeoLog.i("android initSDK########");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {

                try {
                    long mAppStartTime = NeoUtils.getTimes(true);
                    // A timestamp of 0 from NeoUtils.getTimes(true) counts as unusable. It is
                    // retried with 1901001 and never sent.
                    if (mAppStartTime == 0L) {
                        reCheckUpdata(1901001, "init timeStamp error:getTimestamp is null", "", "");
                        return;
                    }
                    // params is only serialised into the encrypted data field. It carries the
                    // device id, the app signing hashes and the timestamp, which postParams does
                    // not send in plain form.
                    Map params = new HashMap();
                    params.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    params.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    params.put("hashValue", NeoMd5Util.getKeyHash(activity));
                    params.put("md5Value", NeoMd5Util.getSignMD5(activity));
                    params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
                    params.put("gameVersion", gVersion);
                    params.put("isTest", ismTest);
                    params.put("deviceId", NeoUtils.getDEVICE_ID(activity));
                    params.put("timestamp", mAppStartTime);

                    String json = NeoUtils.getJson(params);
                    // Line breaks are stripped from the secret, the iv, the encrypted data and the
                    // signature, so each one is sent as a single line even if an encoder wraps its
                    // output.
                    final String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    final String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");

                    final String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
                    // sign is computed by NeoUtils.getRSA over the concatenation iv + secret,
                    // using NeoData's public key. It is passed to doPost separately from the form
                    // fields.
                    final String sign = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    // postParams repeats the plain identification fields alongside the encrypted
                    // data.
                    Map postParams = new HashMap();
                    postParams.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    postParams.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    postParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    postParams.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
                    postParams.put("gameVersion", gVersion);
                    postParams.put("isTest", ismTest);
                    postParams.put("data", data);


                    OkHttpResult.doPost(NeoUrl.initUrl(), postParams, sign, new HttpResultCallback() {
                        @Override
                        public void success(String result) {
                            try {
                                NeoLog.i("init result:" + result);
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                if (code == 0) {
                                    String dataStr = jsonObject.getString("data");
                                    // The response data is decrypted with the same secret and iv
                                    // that encrypted the request, so both must remain the values
                                    // computed above.
                                    String ret = NeoUtils.decryptFromBase64(dataStr, secret, iv).replaceAll("\r\n|\r|\n", "");
                                    NeoLog.i("init result info:" + ret);
                                    hotUpdata(ret);
                                } else {
                                    // The encrypted data and signature are passed along, but
                                    // reCheckUpdata forwards them only to initFail once the
                                    // retries run out; there they go into the saved log.
                                    reCheckUpdata(code, "init error code:" + code + " , msg" + msg, data, sign);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // A body that is not JSON or fails to decrypt is retried too.
                                reCheckUpdata(1901002, "init Exception:" + e.getMessage(), data, sign);
                            }
                        }

                        @Override
                        public void fail(Exception e) {
                            // Transport failures are split only to pick the error code: 1900001
                            // for a timeout and 1901002 for anything else.
                            if (e instanceof SocketTimeoutException) {
                                NeoLog.e("init SocketTimeoutException:" + e.getLocalizedMessage());
                                reCheckUpdata(1900001, "init SocketTimeoutException:" + e.getMessage(), "", "");
                            } else {
                                NeoLog.e("init Exception:" + e.getLocalizedMessage());
                                reCheckUpdata(1901002, "init Exception:" + e.getMessage(), "", "");
                            }
                        }
                    });


                } catch (Exception e) {
                    NeoLog.e("init Exception:" + e.getLocalizedMessage());
                    reCheckUpdata(1901002, "init Exception:" + e.getMessage(), "", "");
                }
            }
        });


    }


    /**
     * Uses the decrypted init result to decide whether SDK resources must be downloaded before
     * init can finish. A gap of one against the local resource version fetches a single file, and
     * a larger gap fetches a zip. Otherwise the flow continues to the notice check and then
     * initSucces; this covers hot update switched off, resource version 0 and a gap of 0 or less.
     * Any JSON or number error is retried with 1901003.
     */
    private void hotUpdata(String trueInfo) {
        try {
            final String cdn;
            final int resourceVersion;
            int diff;
            JSONObject jsonObject = new JSONObject(trueInfo);
            int hot_update_open = jsonObject.getInt("open_hotupdate");
            // isHot counts the hot update attempts added through setIsHot. From 3 on, the server
            // flag is overridden and no further download starts.
            if (isHot >= 3) {
                hot_update_open = 0;
                NeoLog.e("Too many hot update retries no longer hot update：" + hot_update_open);
            }
            if (hot_update_open != 0) {
                cdn = jsonObject.getString("sdkHotUpdateCdn");
                resourceVersion = jsonObject.getInt("sdkHotUpdateResourceVersion");
                // A resource version of 0 skips the comparison and continues as if hot update were
                // off.
                if (resourceVersion == 0) {
                    if (isShowNotice(trueInfo)) {
                        showNotice(trueInfo);
                    } else {
                        initSucces(NeoUtils.StringToMap(trueInfo));
                    }
                } else {
                    // Example: server 12 and local 11 give diff 1 and downloadForFile. Server 14
                    // and local 11 give 3 and downloadForZip. Server 11 or lower gives 0 or less,
                    // and init continues with the current resources.
                    diff = resourceVersion - Integer.valueOf(NeoData.getInstance().getSdkResourceVersion());
                    if (diff == 1) {
                        NeoLog.i("hotForFile");
                        // Both download branches return from here without calling showNotice or
                        // initSucces.
                        DownloadFactory.getInstance().downloadForFile(cdn, resourceVersion);
                    } else if (diff > 1) {
                        NeoLog.i("hotForZip");
                        DownloadFactory.getInstance().downloadForZip(cdn, resourceVersion);
                    } else {
                        if (isShowNotice(trueInfo)) {
                            showNotice(trueInfo);
                        } else {
                            initSucces(NeoUtils.StringToMap(trueInfo));
                        }
                    }
                }
            } else {
                if (isShowNotice(trueInfo)) {
                    showNotice(trueInfo);
                } else {
                    initSucces(NeoUtils.StringToMap(trueInfo));
                }
            }
        } catch (Exception e) {
            NeoLog.e("hotUpdata Exception:" + e.getLocalizedMessage());
            reCheckUpdata(1901003, "hotUpdata Exception:" + e.getMessage(), "", "");
        }
    }

    /**
     * Final step of a successful init, reached from hotUpdata or from the notice dialog. It marks
     * init done, stores the map and reports it as JSON on the UI thread. It then applies the
     * server switches for Play Games, notices, logging, server rules, payment and registration.
     * Every key read with get(...).toString() must be present. A missing key outside the try block
     * throws out of this method after the success callback has already been posted.
     */
    public void initSucces(final Map initStr) {
        isInit = true;
        NeoLog.i("initSucces!");
        // The same map object is kept, so later writes such as the google override below are
        // visible to getSdkInitMap callers and to getOtherNum.
        setSdkInitMap(initStr);
        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onInitSuccess(NeoUtils.mapToJSON(initStr).toString());
            }
        });
        // Play Games is initialised with the game activity only when the twitter flag is "1".
        if (initStr.get("twitter").toString().equals("1")) {
            NeoLog.i("NeoPlatformGGames  PlayGamesSdk initialize getCurrentPlayer !");
            PlayGamesSdk.initialize(activity);
        }
        // A non-empty notice_url becomes the address that getNoticeData fetches. An empty value
        // leaves any earlier notice URL in place.
        String noticeUrl = initStr.get("notice_url").toString();
        if (noticeUrl != null && noticeUrl.length() > 0) {
            notice = noticeUrl;
        }
        NeoUtils.logOnClick("dc_neo_sdk_init", 0);
        // Unlike the keys read through toString, this compares the raw map value, so the switch is
        // on only when that value is the String "1".
        isRechargeOpen = initStr.get("is_recharge_open").equals("1") ? true : false;
        String clientLogStr = initStr.get("client_log").toString();
        // client_log is a comma list of up to three flags: debug log, core log and log collection.
        // "1,0,1" enables debug logging and shows the whitelist dialog, turns the core log off and
        // turns collection on. "1" enables debug and turns the other two off. An empty string
        // splits into one empty element, so all three are off.
        String[] clientLog = clientLogStr.split(",");
        NeoLog.setDebugLog(clientLog[0].equals("1"));
        if (clientLog[0].equals("1")) {
            ShowIsTest("You are using whitelist mode!");
        }
        if (clientLog.length >= 3) {
            NeoLog.setDebugLog(clientLog[0].equals("1"));
            Collections.getInstance().setOpenCoreLog(clientLog[1].equals("1"));
            Collections.getInstance().setOpenLog(clientLog[2].equals("1"));
        } else if (clientLog.length == 2) {
            NeoLog.setDebugLog(clientLog[0].equals("1"));
            Collections.getInstance().setOpenCoreLog(clientLog[1].equals("1"));
            Collections.getInstance().setOpenLog(false);
        } else {
            NeoLog.setDebugLog(clientLog[0].equals("1"));
            Collections.getInstance().setOpenCoreLog(false);
            Collections.getInstance().setOpenLog(false);
        }
        String mysServerStr;
        String[] mysServer = null;
        // An empty add_my_server_rule passes null to setLvStr, while "a,b" passes the two-element
        // array.
        if (!TextUtils.isEmpty(initStr.get("add_my_server_rule").toString())) {
            mysServerStr = initStr.get("add_my_server_rule").toString();
            mysServer = mysServerStr.split(",");
        }
        ServersManager.getInstance().setLvStr(mysServer);

        // For op id 2111, when checkGoogle is false, google is forced to "0" in the stored map.
        // This lowers getOtherNum by whatever the google flag contributed.
        if (NeoData.getInstance().getOpId().equals("2111") && !NeoUtils.checkGoogle(activity)) {
            getInstance().getSdkInitMap().put("google", "0");
        }
        // These settings share one try block. If paymentwall, default_pay, paymentwall_buff or
        // is_reg_open is missing, or is_reg_open is not an integer, the remaining setters, getIP
        // and startService are skipped and the error is only logged.
        try {
            String payments = initStr.get("paymentwall").toString();
            String defaultPay = initStr.get("default_pay").toString();
            String paymentWallBuff = initStr.get("paymentwall_buff").toString();
            setOpenPayMent(payments.equals("1"));
            setPaymentWall(paymentWallBuff);
            setOpengoogle(defaultPay.equals("1"));
            NeoLog.i("payments:" + paymentWall);

            setIsReg(Integer.valueOf(initStr.get("is_reg_open").toString()));
            NeoUtils.getIP();
            NeoManager.getInstance().startService();
        } catch (Exception e) {
            NeoLog.e("startService Exception：" + e.getLocalizedMessage());
        }

        NeoLog.i("init getUserInfo：");
        // User info and login info are read on separate worker threads. Their results are only
        // logged here, and failures are swallowed.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map userInfo = SaveUserInfo.getInstance().getUserInfo(activity);
                    NeoLog.i("acount:" + userInfo.get("account") + " ， type:" + userInfo.get("type"));
                } catch (Exception e) {
                    NeoLog.w("init getUserInfo Exception：" + e.getLocalizedMessage());
                }
            }
        });
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShieldManger.getInstance().init(activity,true);
                    UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(activity);
                    NeoLog.i("getUserLoginInfo acount:" + userLoginInfo.getAccount());

                } catch (Exception e) {
                    NeoLog.w("init getUserLoginInfo  Exception：" + e.getLocalizedMessage());
                }
            }
        });
        // For op id 2127, the platform login starts right after init.
        if (NeoData.getInstance().getOpId().equals("2127")) {
            NeoPlatform.getInstance().login();
        }

    }

    /**
     * Sums the six third-party login flags from the init map, parsing each as an integer. For
     * example, facebook 1, google 1 and the other four 0 give 2. A missing key, a non-numeric
     * value or a map that is still null before initSucces throws inside the try, and the method
     * returns 0.
     */
    public int getOtherNum() {
        int otherNum = 0;
        try {
            Map<String, Object> sdk = getSdkInitMap();
            int facebook = Integer.parseInt(sdk.get("facebook").toString());
            int google = Integer.parseInt(sdk.get("google").toString());
            int discord = Integer.parseInt(sdk.get("discord").toString());
            int microsoft = Integer.parseInt(sdk.get("microsoft").toString());
            int yahoo = Integer.parseInt(sdk.get("yahoo").toString());
            int reddit = Integer.parseInt(sdk.get("reddit").toString());
            otherNum = facebook + google + discord + microsoft + yahoo + reddit;
            NeoLog.i("otherLoginType otherNum：" + otherNum);

        } catch (Exception e) {
            NeoLog.e("otherLoginType Exception：" + e.getLocalizedMessage());
        }
        return otherNum;
    }

    /**
     * Shows a failed init to the player and does not call InitCallBack. It resets the retry
     * counter and logs the code. On the UI thread it then shows a non-cancelable dialog whose OK
     * button restarts the chain from setUrl. Nothing is shown while the activity is null or
     * finishing, or while the previous failure dialog is still open, so overlapping failures
     * produce one dialog.
     */
    public void initFail(int code, String initStr, String postData, String signStr) {
        reCheck = 0;

        NeoUtils.logOnClick("dc_neo_sdk_init", code);
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    // The failure log is saved only when a dialog is actually shown, so a
                    // suppressed duplicate failure is not saved twice. logOnClick above still runs
                    // for every call.
                    if (updateShown == null || !updateShown.isShowing()) {
                        ThreadUtil.runInSubThread(new Runnable() {
                            @Override
                            public void run() {
                                Collections.getInstance().saveLog(activity, 1, "2", NeoUtils.getPostData(postData, signStr), NeoUtils.getErrorMsg(code, "初始化失败code:" + code + " , msg" + initStr), "");
                            }
                        });
                        int style = ResUtil.getInstance(NeoManager.getInstance().getContext()).getIdentifier("neoDialog", "style");
                        updateDialog = new AlertDialog.Builder(NeoManager.getInstance().getContext(), style);
                        updateDialog.setCancelable(false);
                        updateDialog.setOnKeyListener(keylistener);
                        String againStr = NeoLanguageData.getString("Neo_click_again");
                        // Only the network failure (-1) shows its own message. Other codes show
                        // only the retry text after the code. For example, code 1901005 gives
                        // "CODE:1901005(" plus the game version plus ")." and then the retry text,
                        // while code -1 inserts the poor-network text before the retry text.
                        String message = code == -1 ? initStr + ".\n" + againStr : againStr;
                        updateShown = updateDialog.setTitle(NeoLanguageData.getString("Neo_initFailure"))

                                .setMessage("CODE:" + code + "(" + gVersion + ").\n" + message)
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The retry reruns setUrl rather than checkUpadta, so URLs
                                        // are reloaded and services set up again before the
                                        // version check.
                                        setUrl(activity);
                                        dialog.dismiss();

                                    }
                                }).show();
                    }
                } else {
                    NeoLog.i("Game is closed, do nothing");
                }

            }


        });
    }

    /**
     * Prompts for a game update when checkUpadta gets status 1 or 2, and passes 1 to the callback
     * when init should continue. Status 2 adds a cancel button and is skipped entirely on a mobile
     * connection or within the grace period after the last cancel. Status 1 has only the update
     * button, which opens the link or the store and never calls the callback, so init does not
     * continue past that dialog.
     */
    public void showUpdata(String url, int status, final LVCallback callback) {
        boolean isIntime = false;
        // init_update holds the time of the last cancel. An empty value means none was saved, so
        // isIntime stays false.
        if (TextUtils.isEmpty(PreferencesUtils.readFromPreferences(NeoManager.getInstance().getContext(), "init_update", "init_update"))) {
        } else {
            NeoLog.i("onUpdataOver time has:");
            long now = NeoUtils.getTimes(false);
            long old = Long.valueOf(PreferencesUtils.readFromPreferences(NeoManager.getInstance().getContext(), "init_update", "init_update"));
            // The grace period is 3 * 86400 = 259200 in the units of getTimes(false), the same
            // units the cancel button stores. For example, saved 1000000 and now 1200000 give
            // 200000 ≤ 259200, so the optional update is skipped. A stored value that is not a
            // number throws in Long.valueOf and is retried through checkUpadta's catch.
            if (now - old <= 3 * 86400) {
                isIntime = true;
            }
        }

        // An optional update never interrupts a session on mobile data; init continues at once.
        if (status == 2 && NeoData.getInstance().getNetworkData().equals("mobile")) {
            NeoLog.i("onUpdataOver is mobile, to init !");
            if (callback != null) {
                callback.call(1);
            }
            return;
        }

        if (status == 2 && isIntime) {
            NeoLog.i("onUpdataOver to init !");
            if (callback != null) {
                callback.call(1);
            }
            return;
        }


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A missing language key shows as the text "null", because of the "" +
                // concatenation.
                String text = "" + NeoLanguageData.getInstance().getMap().get("Neo_update_text");
                String ok = "" + NeoLanguageData.getInstance().getMap().get("Neo_updata_ok");
                String cancel = "" + NeoLanguageData.getInstance().getMap().get("Neo_updata_cancel");
                // These three game ids swap in their own update text. All other ids keep
                // Neo_update_text.
                if (NeoData.getInstance().getGameId().equals("181")) {
                    text = "" + NeoLanguageData.getInstance().getMap().get("Neo_goc_updata");
                } else if (NeoData.getInstance().getGameId().equals("175")) {
                    text = "" + NeoLanguageData.getInstance().getMap().get("Neo_lop_updata");
                } else if (NeoData.getInstance().getGameId().equals("172")) {
                    text = "" + NeoLanguageData.getInstance().getMap().get("Neo_lod2_updata");
                }
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);
                RelativeLayout relativeLayout = new RelativeLayout(activity);
                relativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                titleParam.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
                titleParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, activity.getResources().getDisplayMetrics());
                TextView titleTV = new TextView(activity);
                String title = NeoLanguageData.getInstance().getMap().get("Neo_update") + "(" + gVersion + ")";
                titleTV.setText(title);
                titleTV.setTextColor(Color.BLACK);
                relativeLayout.addView(titleTV, titleParam);


                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                titleParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
                titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics());
                TextView titleNTV = new TextView(activity);
                titleNTV.setText(text);
                titleNTV.setTextColor(Color.BLACK);
                relativeLayout.addView(titleNTV, titleParams);
                // Only the optional update gets the cancel button, placed on the left. The update
                // button is added in every case, on the right and at the same size.
                if (status == 2) {
                    RelativeLayout.LayoutParams cancelButtonParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    cancelButtonParam.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
                    cancelButtonParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, activity.getResources().getDisplayMetrics());
                    cancelButtonParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, activity.getResources().getDisplayMetrics());
                    cancelButtonParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    cancelButtonParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, activity.getResources().getDisplayMetrics());
                    cancelButtonParam.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                    Button cancelButton = new Button(activity);
                    cancelButton.setPadding(0, 0, 0, 0);
                    cancelButton.setText(cancel);
                    cancelButton.setAllCaps(false);
                    cancelButton.setTextColor(Color.WHITE);
                    cancelButton.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 10));

                    NeoUtils.setOnTouch(cancelButton);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling stores the current time, which starts the grace period
                            // checked above. It then continues init with 1 before dismissing the
                            // dialog.
                            long time = NeoUtils.getTimes(false);
                            PreferencesUtils.savePreferences(NeoManager.getInstance().getContext(), "init_update", "init_update", time + "");
                            if (callback != null) {
                                callback.call(1);
                            }

                            dialog.dismiss();
                        }
                    });
                    relativeLayout.addView(cancelButton, cancelButtonParam);
                }


                RelativeLayout.LayoutParams okButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                okButtonParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, activity.getResources().getDisplayMetrics());
                okButtonParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, activity.getResources().getDisplayMetrics());
                okButtonParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
                okButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                okButtonParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, activity.getResources().getDisplayMetrics());
                okButtonParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                Button okButton = new Button(activity);
                okButton.setPadding(0, 0, 0, 0);
                okButton.setText(ok);
                okButton.setAllCaps(false);
                okButton.setTextColor(Color.WHITE);
                okButton.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 10));

                NeoUtils.setOnTouch(okButton);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty url opens the store page through NeoUtils.openMarket. In both
                        // cases the dialog stays open and init does not continue.
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            NeoManager.getInstance().getContext().startActivity(intent);
                        } else {
                            NeoUtils.openMarket(NeoManager.getInstance().getContext());
                        }
                    }
                });
                relativeLayout.addView(okButton, okButtonParams);

                dialog.setContentView(relativeLayout, layoutParam);
                dialog.show();


            }
        });


    }

    /**
     * Kept so that a later network() call can unregister the previous callback before registering
     * a new one.
     */
    private NetworkCallbackImpl networkCallback;

    /**
     * Registers NetworkCallbackImpl for a default NetworkRequest when the connectivity service is
     * available, in place of the one an earlier setUrl registered.
     */
    public void network() {
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager mConnectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            if (networkCallback != null) {
                mConnectivityManager.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = new NetworkCallbackImpl();
            mConnectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    /**
     * Retry path for getNoticeData. It sleeps 1000 ms on the worker thread that failed, then
     * fetches again. The counter is read before it is incremented, so the values 0 to 3 give four
     * retries. After that, failures are only logged and the callback receives neither onSuccess
     * nor onError.
     */
    private void reNotice(NoticeCallBack noticeCallBack, int code, String ErrorStr) {
        NeoLog.i("reCheckUpdata########");
        if (reNotice <= 3) {
            try {
                NeoLog.i("Thread.sleep will reNotice soon########" + reNotice);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            getNoticeData(noticeCallBack);
        } else {
            NeoLog.i("Thread.sleep will reNotice soon########" + reNotice);
        }
        reNotice++;
    }

    /**
     * Decides whether getNoticeData may answer from NoticeData instead of fetching. It returns
     * true only when cached data exists and less than setTime (5000 ms) has passed since
     * firstTime. Every false path restarts the window at the current time. Example: with cached
     * data and firstTime 10000, a call at 12000 uses the cache, while a call at 16000 sets
     * firstTime to 16000 and a fetch follows.
     */
    private boolean checkList() {
        long nowTime = System.currentTimeMillis();

        NeoLog.e("checkList NoticeData firstTime:" + (nowTime - firstTime));

        if (!TextUtils.isEmpty(NoticeData)) {
            if (firstTime == 0) {
                firstTime = nowTime;
                NeoLog.i("NoticeData has，but firstTime =0！go http!");
            } else if (firstTime != 0 && (nowTime - firstTime >= setTime)) {
                firstTime = nowTime;
                NeoLog.i("NoticeData has，but time >5! go http!");
            } else {
                NeoLog.i("NoticeData has，and " + setTime / 1000 + " <5 ！checkList in" + setTime / 1000 + " seconds!:");
                return true;
            }
        } else {
            firstTime = nowTime;
            NeoLog.i("NoticeData  not have！go http!");
        }
        return false;

    }

    /**
     * Gives the game the notice text from notice_url, cached for up to five seconds. Cached data
     * is delivered on the UI thread only when a callback is given. With a null callback a fresh
     * fetch runs anyway and only refreshes the cache.
     */
    public void getNoticeData(NoticeCallBack noticeCallBack) {
        NeoLog.i("getNotice");
        if (checkList()) {
            if (noticeCallBack != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noticeCallBack.onSuccess(NoticeData);
                    }
                });
                return;
            } else {
                NeoLog.d("do nothing!go go go!");
            }

        }

        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {

                try {

                    Map map = new HashMap();
                    // Until initSucces has stored notice_url, the URL is empty and the request
                    // ends with onError 1900003, without a retry.
                    if (TextUtils.isEmpty(notice)) {
                        NeoLog.w("get notice error,notice is null!");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (noticeCallBack != null) {
                                    noticeCallBack.onError(1900003, "notice is null!");
                                }
                            }
                        });
                        return;
                    }

                    HttpResult httpResult = new HttpResult();
                    String noticeResult = httpResult.doGet(notice, map);

                    NeoLog.i("get noticeResult:" + noticeResult);
                    // The raw body is cached as it is, without parsing, so whatever the GET
                    // returned is served from the cache during the next window.
                    NoticeData = noticeResult;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (noticeCallBack != null) {
                                noticeCallBack.onSuccess(noticeResult);
                            }
                        }
                    });

                } catch (SocketTimeoutException e) {
                    NeoLog.e("checkStatus SocketTimeoutException:" + e.getLocalizedMessage());
                    reNotice(noticeCallBack, 1900001, "checkStatus SocketTimeoutException:" + e.getLocalizedMessage());
                } catch (Exception e) {
                    NeoLog.e("checkStatus Exception:" + e.getLocalizedMessage());
                    reNotice(noticeCallBack, 1901006, "checkStatus SocketTimeoutException:" + e.getLocalizedMessage());
                }
            }
        });


    }

    /**
     * Shows a one-button dialog titled In Test on the UI thread; initSucces calls it when the
     * debug log flag is on. At most one such dialog is open at a time, and nothing is shown once
     * the activity is null or finishing.
     */
    public void ShowIsTest(String text) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    if (testShown == null || !testShown.isShowing()) {
                        int style = ResUtil.getInstance(NeoManager.getInstance().getContext()).getIdentifier("neoDialog", "style");
                        testDialog = new AlertDialog.Builder(NeoManager.getInstance().getContext(), style);
                        testDialog.setCancelable(false);
                        testDialog.setOnKeyListener(keylistener);
                        testShown = testDialog.setTitle("In Test")

                                .setMessage(text)
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                }).show();
                    }
                } else {
                    NeoLog.i("Game is closed, do nothing");
                }


            }
        });
    }


    public String getgVersion() {
        return gVersion;
    }

    public String getIsMTest() {
        return ismTest;
    }

    public InitCallBack getCallBack() {
        return callBack;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    public Map<String, Object> getSdkInitMap() {
        return sdkInitMap;
    }

    public void setRechargeOpen(boolean isOpen) {
        isRechargeOpen = isOpen;
    }

    public boolean isRechargeOpen() {
        return isRechargeOpen;
    }

    public void setSdkInitMap(Map<String, Object> sdkInitMap) {
        this.sdkInitMap = sdkInitMap;
    }

    /**
     * Adds to isHot instead of replacing it. For example, three calls with 1 bring it to 3, after
     * which hotUpdata stops starting downloads.
     */
    public void setIsHot(int isHot) {
        this.isHot += isHot;
    }

    private InitManager() {

    }

    /**
     * Creates the shared instance on the first call. Its fields stay at their defaults until
     * initSDK sets the activity, version and test flag.
     */
    public static final InitManager getInstance() {
        if (initManager == null) {
            initManager = new InitManager();
        }
        return initManager;
    }

    /**
     * Decides whether the init result carries a notice to show before init completes. ext and
     * neo_notice are JSON objects stored as strings, so each one is parsed again. A notice needs
     * content, a current time strictly between begin_time and end_time, and more than intervalTime
     * since it was last confirmed. A missing field or a parse error returns false, and init goes
     * straight to initSucces.
     */
    private boolean isShowNotice(String trueInfo) {
        NeoLog.i("isShowNotice in");
        try {
            JSONObject jsonObject = new JSONObject(trueInfo);
            if (jsonObject.has("ext")) {
                String text = jsonObject.getString("ext");
                JSONObject extNeobj = new JSONObject(text);
                NeoLog.i("isShowNotice ext:" + extNeobj);
                if (extNeobj.has("neo_notice")) {
                    String text_no = extNeobj.getString("neo_notice");
                    JSONObject neoNotice = new JSONObject(text_no);

                    NeoLog.i("isShowNotice neoNotice:" + neoNotice);
                    if (neoNotice.has("content")) {
                        long begin_time = neoNotice.getLong("begin_time");
                        long end_time = neoNotice.getLong("end_time");
                        long intervalTime = neoNotice.getLong("intervalTime");
                        long now_time = NeoUtils.getTimes(false);
                        long old_time = NeoPreferencesUtils.getShowNoticeTime();
                        if (begin_time < now_time && end_time > now_time) {
                            // Example: with intervalTime 3600 and the last confirmation at 1000,
                            // the notice shows again only once the current second count exceeds
                            // 4600. The last time comes from NeoPreferencesUtils and is written
                            // when the notice is confirmed.
                            if (System.currentTimeMillis() / 1000L - intervalTime > old_time) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            NeoLog.e("isShowNotice Exception:" + e.getLocalizedMessage());
        }
        return false;
    }

    public String getPaymentWall() {
        return paymentWall;
    }

    public void setPaymentWall(String paymentWall) {
        this.paymentWall = paymentWall;
    }


    public int getIsReg() {
        return isReg;
    }

    public void setIsReg(int isReg) {
        this.isReg = isReg;
    }

    public boolean isOpenPayMent() {
        return isOpenPayMent;
    }

    public void setOpenPayMent(boolean openPayMent) {
        isOpenPayMent = openPayMent;
    }

    public boolean isOpengoogle() {
        return isOpengoogle;
    }

    public void setOpengoogle(boolean opengoogle) {
        isOpengoogle = opengoogle;
    }

    /**
     * Builds the notice dialog from ext.neo_notice on the UI thread. Only the confirm button
     * continues init: it saves the show time and calls initSucces with the same result. Any
     * exception while building, such as a missing title, content, is_read or isCanClose, skips the
     * dialog and calls initSucces directly, so a malformed notice does not block init.
     */
    public void showNotice(String trueInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String linkUrl = "";

                    String buttonName = "";
                    JSONObject jsonObject = new JSONObject(trueInfo);
                    String text = jsonObject.getString("ext");
                    JSONObject extNeobj = new JSONObject(text);
                    String text_no = extNeobj.getString("neo_notice");
                    JSONObject neoNotice = new JSONObject(text_no);
                    String title = neoNotice.getString("title");
                    String content = neoNotice.getString("content");
                    String ok = "" + NeoLanguageData.getInstance().getMap().get("Neo_confirm");

                    boolean is_read = neoNotice.getBoolean("is_read");
                    boolean isCanClose = neoNotice.getBoolean("isCanClose");
                    String neo_button_on = "";
                    // buttonName and buttonUrl are JSON objects stored as strings, and only their
                    // android entry is used. A missing or malformed buttonName hides the link
                    // button, and a missing or malformed buttonUrl leaves its link empty.
                    try {
                        if (neoNotice.has("buttonName")) {
                            buttonName = neoNotice.getString("buttonName");
                            JSONObject buttonNameJson = new JSONObject(buttonName);
                            neo_button_on = buttonNameJson.getString("android");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    try {
                        if (neoNotice.has("buttonUrl")) {
                            String buttonUrl = neoNotice.getString("buttonUrl");
                            JSONObject buttonUrlJson = new JSONObject(buttonUrl);
                            linkUrl = buttonUrlJson.getString("android");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    final String finalButtonUrl = linkUrl;

                    // H and W are the screen height and width from NeoUtils, the base for every
                    // size below.
                    int H = NeoUtils.getHeight(activity);
                    int W = NeoUtils.getWidth(activity);

                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(false);

                    LinearLayout out = new LinearLayout(activity);
                    out.setPadding(0, 10, 0, 10);
                    out.setOrientation(LinearLayout.VERTICAL);
                    out.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
                    LinearLayout.LayoutParams outParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The dialog takes 80% of the screen in each direction. For example, 1920 by
                    // 1080 gives 1536 by 864.
                    outParams.width = (int) (W - W * 0.2);
                    outParams.height = (int) (H - H * 0.2);


                    LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    titleParam.gravity = Gravity.CENTER;
                    titleParam.setMargins(0, 40, 0, 40);
                    TextView titleTV = new TextView(activity);
                    titleTV.setText(title);
                    titleTV.setTextSize(20);
                    titleTV.setTextColor(Color.BLACK);
                    out.addView(titleTV, titleParam);
                    ScrollView scrollView = new ScrollView(activity);
                    scrollView.setPadding(40, 10, 40, 20);
                    scrollView.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
                    LinearLayout imageLL = new LinearLayout(activity);
                    imageLL.setPadding(0, 20, 0, 20);
                    imageLL.setOrientation(LinearLayout.HORIZONTAL);
                    imageLL.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
                    LinearLayout.LayoutParams imageLLParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageLLParam.gravity = Gravity.CENTER;
                    Configuration mConfiguration = activity.getResources().getConfiguration(); // 获取据配置

                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lineParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
                    lineParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lineParams.setMargins(0, 20, 0, 40);
                    TextView noticeTextLine = new TextView(activity);
                    noticeTextLine.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("neo_text_color", "color")), Color.WHITE, 0, 10));
                    out.addView(noticeTextLine, lineParams);

                    LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    contentParam.gravity = Gravity.CENTER;

                    TextView contentkTV = new TextView(activity);
                    contentkTV.setText(content);
                    contentkTV.setTextSize(16);
                    contentkTV.setLineSpacing(1.2f, 1.2f);
                    contentkTV.setTextColor(Color.GRAY);
                    scrollView.addView(contentkTV, contentParam);
                    out.addView(scrollView, imageLLParam);


                    LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lineParams2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
                    lineParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lineParams2.setMargins(0, 20, 0, 20);
                    TextView noticeTextLine2 = new TextView(activity);
                    noticeTextLine2.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("neo_text_color", "color")), Color.WHITE, 0, 10));
                    out.addView(noticeTextLine2, lineParams2);


                    RelativeLayout buttonLayout = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams buttonLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    buttonLP.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, activity.getResources().getDisplayMetrics());

                    RelativeLayout.LayoutParams buttonF = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    buttonF.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, activity.getResources().getDisplayMetrics());
                    buttonF.setMargins(50, 0, 0, 0);
                    buttonLP.setMargins(0, 0, 50, 0);
                    Button linkButton = new Button(activity);
                    // The link button appears only with a non-empty android label. It sits on the
                    // left when the confirm button is also shown, and is centred when it is the
                    // only button.
                    if (!TextUtils.isEmpty(neo_button_on)) {
                        linkButton.setPadding(0, 0, 0, 0);
                        linkButton.setText(neo_button_on);
                        linkButton.setAllCaps(false);
                        linkButton.setTextColor(Color.WHITE);
                        NeoUtils.setOnTouch(linkButton);

                        if (isCanClose) {
                            buttonF.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        } else {
                            buttonF.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        }
                        linkButton.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("neo_notice_color", "color")), Color.WHITE, 0, 10));
                        linkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(Uri.parse(finalButtonUrl));
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        buttonLayout.addView(linkButton, buttonF);
                    }

                    Button okButton = new Button(activity);
                    okButton.setPadding(0, 0, 0, 0);
                    okButton.setText(ok);
                    okButton.setAllCaps(false);
                    okButton.setTextColor(Color.WHITE);

                    if (TextUtils.isEmpty(neo_button_on)) {
                        buttonLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    } else {
                        if (isCanClose) {
                            buttonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                    }
                    int ori = mConfiguration.orientation; // 获取屏幕方向
                    // The scroll area size depends on orientation. For example, landscape 1920 by
                    // 1080 gives 1440 by 486, and portrait 1080 by 1920 gives 756 by 1190. Any
                    // other orientation leaves both values at WRAP_CONTENT.
                    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                        imageLLParam.width = (int) (W - W * 0.25);
                        imageLLParam.height = (int) (H - H * 0.55);
                    } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                        imageLLParam.width = (int) (W - W * 0.3);
                        imageLLParam.height = (int) (H - H * 0.38);
                    }

                    if (isCanClose) {
                        // When both buttons show, each is half the scroll width minus 20; a width
                        // of 1440 gives 700. Without the link button, the confirm button takes
                        // this width and is centred.
                        buttonLP.width = (imageLLParam.width / 2) - 20;
                    }

                    if (!TextUtils.isEmpty(neo_button_on)) {
                        buttonF.width = (imageLLParam.width / 2) - 20;
                    }


                    // Tighter layout for low-density screens
                    if (NeoUtils.getDensity(activity) <= 320) {
                        lineParams.setMargins(0, 20, 0, 20);
                        titleParam.setMargins(0, 0, 0, 0);
                        imageLL.setPadding(0, 0, 0, 0);

                        lineParams2.setMargins(0, 15, 0, 15);
                        buttonF.setMargins(30, 0, 0, 0);
                        buttonLP.setMargins(0, 0, 30, 0);
                        scrollView.setPadding(20, 5, 20, 5);

                        // These overrides run after the button widths were computed, so the
                        // buttons keep widths based on the first sizing. For example, landscape
                        // 1920 by 1080 has H above 720 and gives 1344 by 540.
                        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                            imageLLParam.width = (int) (W - W * 0.3);
                            imageLLParam.height = (int) (H - H * 0.56);
                            if (H > 720) {
                                imageLLParam.width = (int) (W - W * 0.3);
                                imageLLParam.height = (int) (H - H * 0.5);
                            }
                        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                            imageLLParam.width = (int) (W - W * 0.3);
                            imageLLParam.height = (int) (H - H * 0.41);
                            if (H > 1280) {
                                imageLLParam.width = (int) (W - W * 0.3);
                                imageLLParam.height = (int) (H - H * 0.38);
                            }
                        }

                    }

                    okButton.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("neo_dark_color", "color")), Color.WHITE, 0, 10));
                    NeoUtils.setOnTouch(okButton);

                    // Does nothing until a confirming listener is set below
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    // Without isCanClose the confirm button is never added. The dialog is not
                    // cancelable, so it then offers no way to continue init.
                    if (isCanClose) {
                        buttonLayout.addView(okButton, buttonLP);
                    }

                    LinearLayout.LayoutParams buttonLLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    buttonLLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    buttonLLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    imageLL.addView(buttonLayout, buttonLLP);


                    out.addView(imageLL);
                    if (is_read) {
                        // The confirm button is enabled only once the content has been scrolled to the end
                        scrollView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    // The content counts as scrolled to the end when its height is
                                    // within the visible bottom plus 100. For example, content
                                    // 1500, view 486 and scrollY 920 give 1506 ≥ 1500, so the
                                    // button becomes active. Content that already fits passes on
                                    // the first touch-up. Returning false keeps normal scrolling
                                    // working.
                                    if (scrollView.getChildAt(0).getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight() + 100) {
                                        okButton.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("neo_notice_color", "color")), Color.WHITE, 0, 10));
                                        okButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The show time is saved before initSucces, so
                                                // isShowNotice applies intervalTime on the next
                                                // init.
                                                NeoPreferencesUtils.setShowNoticeTime();
                                                initSucces(NeoUtils.StringToMap(trueInfo));
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }

                                return false;
                            }
                        });
                    } else {
                        // Without is_read, the confirm button is active at once.
                        okButton.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 10));
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NeoPreferencesUtils.setShowNoticeTime();
                                initSucces(NeoUtils.StringToMap(trueInfo));
                                dialog.dismiss();
                            }
                        });
                    }


                    dialog.setContentView(out, outParams);
                    dialog.show();

                } catch (Exception e) {

                    // The notice time is not saved on this path, so the same notice check runs
                    // again on the next init.
                    initSucces(NeoUtils.StringToMap(trueInfo));
                    NeoLog.e("showNotice Exception" + e.getLocalizedMessage());
                }
            }
        });


    }


}
