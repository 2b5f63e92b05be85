/*
 * Drives the SDK account session: it restores a saved session at start-up, checks it with the
 * server, runs password login and sign-up, stores the result, and logs out. login reads the saved
 * user and, based on its stored type, may first ask a third-party manager before calling
 * fasetLoginVerfiy; manual logins go through loginVerfiy. Both verifiers build an encrypted
 * payload on a worker thread, post it, and branch on the server code to a success handler, a
 * delayed retry, or a failure handler. The Activity and InitCallBack set by login or setAct, the
 * cached UserInfo with its private file, and the reCheck retry counter are shared by all these
 * paths. It also builds the support page request, opens web pages in SupportActivity and shows a
 * switch-account dialog built in code.
 */
package com.fenlevo.neosdk.module.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlevo.neosdk.base.NEOChangeLanguage;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.base.push.NotificationUtil;
import com.fenlevo.neosdk.base.sharePreferences.PreferencesUtils;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.init.InitManager;
import com.fenlevo.neosdk.module.login.thirdLogin.LoginThirdCallback;
import com.fenlevo.neosdk.module.login.thirdLogin.OAuthUser;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;
import com.fenlevo.neosdk.module.login.thirdLogin.discord.DiscordManager;
import com.fenlevo.neosdk.module.login.thirdLogin.facebook.FacebookManager;
import com.fenlevo.neosdk.module.login.thirdLogin.google.GooglePlusManager;
import com.fenlevo.neosdk.module.login.thirdLogin.mircosoft.MsManager;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;
import com.fenlevo.neosdk.module.loginview.NeoLoginDialog;
import com.fenlevo.neosdk.module.loginview.NeoSignUpView;
import com.fenlevo.neosdk.module.loginview.NeoViewLogin;
import com.fenlevo.neosdk.module.pay.PayManager;
import com.fenlevo.neosdk.platform.NeoPlatform;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide singleton, so every caller shares the fields below; a later login or setAct call
 * replaces the act and callBack that an earlier caller set.
 */
public class LoginManager {
    private static LoginManager loginManager;
    /**
     * Receives onLoginSuccess and onLogoutSuccess results. loginSuccess and fastLoginSuccess
     * dereference it on the UI thread, so login or setAct must have set it before any verification
     * runs.
     */
    private InitCallBack callBack;
    /**
     * Activity used for file access, toasts, intents and analytics by most methods here; methods
     * that take their own Activity parameter use that one instead.
     */
    private Activity act;
    /**
     * In-memory copy of the saved UserInfo. setLoginInfo fills it and clearLoginInfo nulls it;
     * while it is null, getUserLoginInfo reads the file instead.
     */
    private UserInfo mUserLoginInfo;
    /**
     * Name of the file in app-private internal storage that holds the serialized UserInfo.
     */
    public static final String LOGIN_INFO_SAVE_NAME = "NeoUserInfo";
    /**
     * Set true by loginSuccess and fastLoginSuccess; loginFail and the UI-thread step of logout
     * set it false.
     */
    private boolean isLogin = false;
    private String email;
    private long firstTime = 0L;
    /**
     * Retry counter shared by reFastLogin and reLogin. LoginFail and fastLoginFail put it back to
     * 0 when a chain of retries gives up.
     */
    private int reCheck = 0;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static final LoginManager getInstance() {
        if (loginManager == null) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    private LoginManager() {
    }

    /**
     * Entry point at start-up. A saved session with an account and an access token is re-verified
     * in the background; anything else, including any exception on the way, opens the manual login
     * screen.
     */
    public void login(final Activity act, final InitCallBack callBack) {
        this.callBack = callBack;
        this.act = act;
        try {
            // Raw saved map that supplies type and refreshToken. If it is null or has no type
            // entry, the parse of type below throws, and the catch opens the login view.
            Map user = SaveUserInfo.getInstance().getUserInfo(act);
            UserInfo info = getUserLoginInfo(act);
            // A missing account or token means there is no session to resume, so the user must
            // sign in by hand.
            if (info == null || info.getAccount() == null || info.getAccessToken() == null) {
                openLoginView(act);
            } else {
                int type = Integer.valueOf(user.get("type").toString());
                // Type 10 is checked through checkDiscord with the stored refreshToken, and type
                // 11 through checkMircoSoft with no stored value. On success, the new OAuth token
                // is passed on as the refresh token to save.
                if (type == 10) {
                    ThirdLoginManager.getInstance().checkDiscord((String) user.get("refreshToken"), new LoginThirdCallback() {
                        @Override
                        public void onSuccess(final OAuthUser oAuthUser) {
                            // Both callback outcomes are posted to the UI thread before the code
                            // continues, so the toast and the Activity start run there.
                            ThreadUtil.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NeoUtils.logOnClick("dc_neo_sdk_fastlogin_call", 0);
                                    // The token passed here reaches fastLoginSuccess, which writes
                                    // it into the saved map as refreshToken once the server
                                    // accepts the session.
                                    fasetLoginVerfiy(oAuthUser.getToken());
                                }
                            });
                        }

                        @Override
                        public void onFilure(String errorInfo) {
                            ThreadUtil.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.toast(act, NeoLanguageData.getString("Neo_Third_party"));
                                    openLoginView(act);
                                }
                            });
                        }
                    });
                } else if (type == 11) {
                    ThirdLoginManager.getInstance().checkMircoSoft(new LoginThirdCallback() {
                        @Override
                        public void onSuccess(final OAuthUser oAuthUser) {
                            ThreadUtil.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NeoUtils.logOnClick("dc_neo_sdk_fastlogin_call", 0);
                                    fasetLoginVerfiy(oAuthUser.getToken());
                                }
                            });
                        }

                        @Override
                        public void onFilure(String errorInfo) {
                            ThreadUtil.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.toast(act, NeoLanguageData.getString("Neo_Third_party"));
                                    openLoginView(act);
                                }
                            });
                        }
                    });
                } else {
                    // Types 1 and 2 ask checkLogin whether the third-party session is still valid.
                    // Every other type goes straight to server verification.
                    boolean ischeck = true;
                    if (type == 1 || type == 2) {
                        ischeck = ThirdLoginManager.getInstance().checkLogin(type);
                    }
                    NeoLog.i("ThirdLoginManager ischeck:" + ischeck);
                    if (ischeck) {
                        NeoUtils.logOnClick("dc_neo_sdk_fastlogin_call", 0);
                        // An empty refresh token tells fastLoginSuccess to leave the stored user
                        // map as it is.
                        fasetLoginVerfiy("");
                    } else {
                        ToastHelper.toast(act, NeoLanguageData.getString("Neo_Third_party"));
                        openLoginView(act);
                    }
                }
            }
        } catch (Exception e) {
            // Catches any failure above, such as a null map or a non-numeric type, and falls back
            // to manual login.
            NeoLog.i("user is null");
            openLoginView(act);
        }
    }

    /**
     * Starts NeoLoginActivity unless the login dialog is already showing. This stops a second
     * login screen from stacking on top when several failure paths call this method.
     */
    public void openLoginView(Activity act) {
        if (NeoLoginDialog.getInstance().getDialog() != null && NeoLoginDialog.getInstance().getDialog().isShowing()) {
            NeoLog.e("NeoLoginDialog Not closed, no operation！");
        } else {
            NeoLog.e("openLoginView NeoLoginDialog！");
            Intent intent = new Intent(act, NeoLoginActivity.class);
            act.startActivity(intent);
        }
    }

    /**
     * 登录失败 登陆校验没通过
     */
    public void LoginFail(int errorCode, String errormsg, String data, String sign) {
        // Handles a manual login or sign-up that failed for good. It ends the retry chain, hides
        // the progress dialog, reports the code to analytics and stores a type-2 log. It does not
        // change isLogin or open any screen.
        NeoLog.i("LoginFail:" + errorCode + " , msg:" + errormsg);
        reCheck = 0;
        ProgressUtil.getInstance().closeProgressDialog();
        //打点
        NeoUtils.logOnClick("dc_neo_sdk_login", errorCode);
        // The log holds the request payload from getPostData(data, sign) and a message built from
        // the code. For network exceptions, data and sign arrive as empty strings.
        Collections.getInstance().saveLog(act, 2, "2", NeoUtils.getPostData(data, sign), NeoUtils.getErrorMsg(errorCode, "LoginFail code:" + errorCode + " , msg:" + errormsg), "");

    }

    /**
     * 登录失败
     */
    public void loginFail(String errorMsg) {
        // Simpler failure path for callers that only have a message. Unlike LoginFail, it marks
        // the user as logged out and shows the raw message in a toast.
        isLogin = false;
        ProgressUtil.getInstance().closeProgressDialog();
        ToastHelper.toast(act, "error msg:" + errorMsg);
    }

    /**
     * Handles a saved-session check that failed for good. It resets the retry counter, reports the
     * code, opens the manual login screen and stores a type-2 log with the request payload.
     */
    public void fastLoginFail(int errorCode, String errormsg, String data, String sign) {
        reCheck = 0;
        NeoLog.i("fastLoginFail to ShowLoginView");
        ProgressUtil.getInstance().closeProgressDialog();
        //打点
        NeoUtils.logOnClick("dc_neo_sdk_login", errorCode);
        openLoginView(act);
        Collections.getInstance().saveLog(act, 2, "2", NeoUtils.getPostData(data, sign), NeoUtils.getErrorMsg(errorCode, "fastLoginFail code:" + errorCode + " , msg:" + errormsg), "");

    }

    /**
     * Opens the given URL with ACTION_VIEW in a new task, using the shared act, which must already
     * be set.
     */
    public void showIntent(String googlePlayPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri content_url = Uri.parse(googlePlayPath);
        intent.setData(content_url);
        act.startActivity(intent);
    }

    /**
     * 登录成功通知CP方用户信息
     */
    public void loginSuccess(final Map user, final boolean isLoginView) {
        // Completes a manual login or sign-up with the decrypted user map from the server. It
        // closes the SDK or platform login UI, stores the session in both stores, notifies the
        // game on the UI thread, and records analytics, the Firebase user id and the login type.
        VipManager.getInstance().clearVip();
        // When the "login" transfer flag is set, the SDK's own dialog and its hosting Activity are
        // closed. Otherwise the platform layer is told about the success.
        if (NeoUtils.isTransfer("login")) {
            NeoLoginDialog.getInstance().dismiss();
            try {
                // Any exception from finishing the dialog's Activity is caught and logged, so the
                // session is still saved and the callback still fires.
                NeoLoginDialog.getInstance().getAct().finish();
            } catch (Exception e) {
                NeoLog.e("NeoLoginDialog getAct Exception:" + e.getLocalizedMessage());
            }
        } else {
            NeoPlatform.getInstance().loginSuccess();
        }
        isLogin = true;
        // The session goes to two stores: setLoginInfo writes the serialized UserInfo file, and
        // SaveUserInfo keeps the full map that fast login later reads back.
        setLoginInfo(act, user);
        SaveUserInfo.getInstance().setUserInfo(act, user);
        // The callback and the toast must run on the UI thread, while this method is reached from
        // the loginVerfiy worker thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map client = SaveUserInfo.getInstance().getUserInfo(NeoManager.getInstance().getContext());
                ToastHelper.toast(NeoManager.getInstance().getContext(), "" + NeoLanguageData.getInstance().getMap().get("Neo_login_success"));
                // The game receives every field of the server map as one JSON string, including
                // refreshToken when userType was 10.
                callBack.onLoginSuccess(NeoUtils.mapToJSON(user).toString());
                if (NeoUtils.isTransfer("pay")) {
                    //打开支付页面
                    PayManager.getInstance().onResume();
                }
            }
        });
        //打点
        NeoUtils.logOnClick("dc_neo_sdk_login", 1);
        int type = Integer.valueOf(user.get("type").toString());
        // Only type 0 saves the typed account details. The login view or the sign-up view does
        // this, depending on which screen started the request.
        if (type == 0) {
            if (isLoginView) {
                NeoViewLogin.getInstance().saveAccountInfo();
            } else {
                NeoSignUpView.getInstance().toSaveUser();
            }
        }
        try {
            // Uses the account field as the Firebase user id; the "" prefix turns a missing value
            // into the text "null" instead of throwing.
            FirebaseAnalytics.getInstance(act).setUserId("" + user.get("account"));
        } catch (Exception e) {
            NeoLog.e("setUserId Exception:" + e.getLocalizedMessage());
        }
        try {
            NeoLog.i("login_type set type:" + user.get("type").toString());
            String type_String = user.get("type").toString();
            // Stores the login type string under login_type/login_type_key so later code can read
            // which method was used. A missing type is caught and logged.
            PreferencesUtils.savePreferences(act, "login_type", "login_type_key", type_String);
        } catch (Exception e) {
            NeoLog.e("setUserId Exception:" + e.getLocalizedMessage());
        }


    }

    /**
     * Completes a saved-session login once the server has accepted the stored token. It reuses the
     * user map saved at the last full login for the callback and stores a new refresh token only
     * when one was supplied.
     */
    public void fastLoginSuccess(final String refreshToken) {
        NeoLog.i("fastLoginSuccess########");
        isLogin = true;
        final Map user = SaveUserInfo.getInstance().getUserInfo(act);
        //设置
        if(!TextUtils.isEmpty(refreshToken)){
            // For example, a new OAuth token from the type 10 or 11 check replaces the stored
            // refreshToken in both stores. The empty string from the other types skips this block.
            user.put("refreshToken", refreshToken);
            setLoginInfo(act, user);
            SaveUserInfo.getInstance().setUserInfo(act, user);
        }
        //处理 UI 更新
        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NeoUtils.showLoginToast(act);
                callBack.onLoginSuccess(NeoUtils.mapToJSON(user).toString());
                if (NeoUtils.isTransfer("pay")) {
                    //打开支付页面
                    PayManager.getInstance().onResume();
                }
            }
        });
        //打点
        NeoUtils.logOnClick("dc_neo_sdk_login", 2);
        try {
            FirebaseAnalytics.getInstance(act).setUserId("" + user.get("account"));
        } catch (Exception e) {
            NeoLog.e("setUserId Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Counts openSupport re-calls after code 101. Re-calls happen while it is at most 3, so there
     * are four extra attempts, and nothing in this class resets it.
     */
    int reCall = 0;

    /**
     * Decides between another fast-login attempt and giving up. It retries while reCheck is at
     * most 3 and otherwise hands the last code, message, data and sign to fastLoginFail.
     */
    private void reFastLogin(int errorCode, String errormsg, String data, String sign, final String refreshToken) {
        NeoLog.i("reFastLogin########");
        if (reCheck <= 3) {
            NeoLog.i("Thread.sleep will reCheck soon########" + reCheck);
            /**
             * 延迟1S 重发消息。
             */
            ThreadUtil.runPostDelayed(new Runnable() {
                @Override
                public void run() {
                    fasetLoginVerfiy(refreshToken);
                }
            }, 1000);
            // The increment comes after the retry is scheduled. The retry itself runs 1000 ms
            // later, so it already sees the raised count. The fifth failure skips it, so
            // fastLoginFail's reset holds.
            reCheck = reCheck + 1;
        } else {
            //显示异常
            fastLoginFail(errorCode, errormsg, data, sign);
        }
    }

    /**
     * 自动登陆校验
     */

    public void fasetLoginVerfiy(final String refreshToken) {
        // Checks the stored account and access token with the fast-login endpoint on a worker
        // thread. Code 0 leads to fastLoginSuccess, codes 101 and 104 and any exception lead to
        // reFastLogin, and every other code leads to fastLoginFail.
        NeoLog.i("android fasetLoginVerfiy########");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Account, token and type come from the cached or saved UserInfo. If that is
                    // null, the first getter throws NullPointerException, which the generic catch
                    // turns into a retry with code 1902012.
                    UserInfo user = getUserLoginInfo(act);
                    // Fast login passes true to getTimes, while loginVerfiy and openSupport pass
                    // false for their first request.
                    long timestamp = NeoUtils.getTimes(true);
                    Map request = new HashMap();
                    request.put("opId", NeoData.getInstance().getOpId());
                    request.put("gameId", NeoData.getInstance().getGameId());
                    request.put("hashValue", NeoMd5Util.getKeyHash(act));
                    request.put("md5Value", NeoMd5Util.getSignMD5(act));
                    request.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    request.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    request.put("account", user.getAccount());
                    request.put("token", user.getAccessToken());
                    request.put("userType", user.getType());
                    request.put("firebaseId", NotificationUtil.getInstance().getFireBaseTokenId());
                    request.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    request.put("timestamp", timestamp);
                    // The full request, including the token, device id and Firebase id, only
                    // travels inside the data field produced from this JSON with the secret and
                    // IV.
                    String requestJson = NeoUtils.getJson(request);
                    // Line breaks are stripped from the secret, IV, encrypted data and sign, so
                    // each travels as a single-line value.
                    String mSecret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String mIv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(requestJson, mSecret, mIv);
                    data = data.replaceAll("\r\n|\r|\n", "");
                    // The sign field is the IV followed by the secret, passed through
                    // NeoUtils.getRSA with the configured public key, so the server receives the
                    // key material the data was built with.
                    String mix = mIv + mSecret;
                    String sign = NeoUtils.getRSA(mix, NeoData.getInstance().getPublicKey());
                    sign = sign.replaceAll("\r\n|\r|\n", "");
                    // Plain identifiers sent next to the encrypted payload. The token and account
                    // appear both here and inside data.
                    Map params = new HashMap();
                    params.put("opId", NeoData.getInstance().getOpId());
                    params.put("gameId", NeoData.getInstance().getGameId());
                    params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    params.put("account", user.getAccount());
                    params.put("token", user.getAccessToken());
                    params.put("userType", user.getType());
                    params.put("data", data);
                    String result = new HttpResult().dataPost(NeoUrl.fastLogin(), params, data, sign);
                    NeoLog.i("fasetLoginVerfiy result:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // code and msg must be present in the response; if either is missing,
                    // JSONException reaches the generic catch and causes a retry.
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        fastLoginSuccess(refreshToken);
                    } else if (code == 101) {
                        reFastLogin(code, "fasetLoginVerfiy error code:" + code + " , msg" + msg, data, sign, refreshToken);
                    } else if (code == 104) {
                        NeoUtils.getTimes(true);
                        reFastLogin(code, "fasetLoginVerfiy error code:" + code + " , msg" + msg, data, sign, refreshToken);
                    } else {
                        fastLoginFail(code, msg, data, sign);
                    }
                } catch (SocketTimeoutException e) {
                    // A timeout is retried under code 1900001 with empty data and sign, so if it
                    // becomes the final failure, the stored log has no payload.
                    NeoLog.e("fasetLoginVerfiy SocketTimeoutException:" + e.getLocalizedMessage());
                    reFastLogin(1900001, "fasetLoginVerfiy SocketTimeoutException:" + e.getMessage(), "", "", refreshToken);
                } catch (Exception e) {
                    NeoLog.e("fasetLoginVerfiy Exception:" + e.getLocalizedMessage());
                    reFastLogin(1902012, "fasetLoginVerfiy Exception:" + e.getMessage(), "", "", refreshToken);
                }
            }
        });
    }

    /**
     * Manual-login counterpart of reFastLogin. It sleeps the calling worker thread for one second,
     * resubmits the same credentials, and after the attempts allowed by reCheck ≤ 3 shows the
     * message and calls LoginFail.
     */
    private void reLogin(boolean isLogin, String username, String password, int userType, String email, String codeing, int errorCode, String errormsg, String data, String sign) {
        NeoLog.i("reLogin########");
        if (reCheck <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########" + reCheck);
                // This blocks the loginVerfiy worker thread that called reLogin, not the UI
                // thread.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            // loginVerfiy only schedules a new worker and returns, so the counter is raised right
            // after the next attempt is queued.
            loginVerfiy(isLogin, username, password, userType, email, codeing);
            reCheck = reCheck + 1;
        } else {
            //显示异常
            ToastHelper.toast(act, errormsg);
            // The toast shows the composed error message, for example "loginVerfiy error code:101
            // , msg..." after the last retry.
            LoginFail(errorCode, errormsg, data, sign);
        }
    }

    /**
     * 登陆校验 / 注册并登陆
     *
     * @param isLogin  为True的时候是登陆验证，为 false是 注册并登陆
     * @param username 用户名
     * @param password
     * @param userType 账号类型
     * @param email
     * @param codeing  验证码
     */
    public void loginVerfiy(final boolean isLogin, final String username, final String password, final int userType, final String email, final String codeing) {
        // Sends a login (isLogin true) or sign-up (false) request with the given credentials on a
        // worker thread. Code 0 decrypts the user map and calls loginSuccess, codes 101 and 104
        // and exceptions retry through reLogin, and any other code fails and may show a captcha
        // image.
        NeoLog.i("android loginVerfiy########");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url;
                    if (isLogin) {
                        url = NeoUrl.loginVerfiy();
                    } else {
                        url = NeoUrl.signUp();
                    }
                    long timestamp = NeoUtils.getTimes(false);
                    Map request = new HashMap();
                    request.put("opId", NeoData.getInstance().getOpId());
                    request.put("gameId", NeoData.getInstance().getGameId());
                    request.put("hashValue", NeoMd5Util.getKeyHash(act));
                    request.put("md5Value", NeoMd5Util.getSignMD5(act));
                    request.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    request.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    request.put("username", username);
                    request.put("password", password);
                    request.put("userType", userType);
                    request.put("email", email);
                    // The code key is always present; a null or empty captcha becomes "".
                    if (!TextUtils.isEmpty(codeing)) {
                        request.put("code", codeing);
                    }else{
                        request.put("code", "");
                    }
                    request.put("firebaseId", NotificationUtil.getInstance().getFireBaseTokenId());
                    request.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    request.put("timestamp", timestamp);
                    String requestJson = NeoUtils.getJson(request);
                    String mSecret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String mIv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(requestJson, mSecret, mIv);
                    data = data.replaceAll("\r\n|\r|\n", "");
                    String mix = mIv + mSecret;
                    String sign = NeoUtils.getRSA(mix, NeoData.getInstance().getPublicKey());
                    sign = sign.replaceAll("\r\n|\r|\n", "");
                    // Clear-text fields sent with the payload. The password and captcha are not
                    // among them and travel only inside data.
                    Map params = new HashMap();
                    params.put("opId", NeoData.getInstance().getOpId());
                    params.put("gameId", NeoData.getInstance().getGameId());
                    params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    params.put("username", username);
                    params.put("email", email);
                    params.put("userType", userType);
                    params.put("data", data);
                    String result = new HttpResult().dataPost(url, params, data, sign);
                    NeoLog.i("loginVerfiy result:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // The response must carry type and data even when it fails; a missing key
                    // throws and is retried as code 1902001.
                    int showType = jsonObject.getInt("type");
                    String msg = jsonObject.getString("msg");
                    final String codeJson = jsonObject.getString("data");
                    if (code == 0) {
                        // 登录成功
                        Map map = NeoUtils.StringToMap(NeoUtils.decryptFromBase64(codeJson, mSecret, mIv).replaceAll("\r\n|\r|\n", ""));
                        // For userType 10, the password argument is the refresh token, so it is
                        // copied into the map where login later reads it for checkDiscord.
                        if (userType == 10) {
                           map.put("refreshToken",password);
                        }
                        // isLogin becomes loginSuccess's isLoginView, so a sign-up saves its
                        // account through the sign-up view.
                        loginSuccess(map, isLogin);
                    } else if (code == 101) {
                        reLogin(isLogin, username, password, userType, email, codeing, code, "loginVerfiy error code:" + code + " , msg" + msg, data, sign);
                    } else if (code == 104) {
                        NeoUtils.getTimes(true);
                        reLogin(isLogin, username, password, userType, email, codeing, code, "loginVerfiy error code:" + code + " , msg" + msg, data, sign);
                    } else {
                        // The server decides whether msg is shown: only type 1 shows it in a
                        // toast.
                        if (showType == 1) {
                            ToastHelper.toast(act, msg);
                        }
                        LoginFail(code, msg, data, sign);
                        // Data longer than three characters is taken as a captcha object, for
                        // example {"codeUrl":"..."}; a value such as "{}" (length 2) or "" skips
                        // it. The image goes to the login or sign-up view, matching isLogin.
                        if (codeJson.length() > 3) {
                            ThreadUtil.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject codeData = new JSONObject(codeJson);
                                        if (isLogin) {
                                            NeoViewLogin.getInstance().setCodeLayout(NeoUtils.getImage(codeData.getString("codeUrl")));
                                        } else {
                                            NeoSignUpView.getInstance().setCodeLayout(NeoUtils.getImage(codeData.getString("codeUrl")));
                                        }
                                    } catch (Exception e) {
                                        NeoLog.e("showCodeView:" + e.getLocalizedMessage());
                                    }
                                }
                            });
                        } else {
                            NeoLog.i("to showCodeView getCodeVisib! Actively refresh the verification code!");
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // A timeout enters the retry chain as code 1900001. JSON, decryption and other
                    // failures use 1902001.
                    NeoLog.e("loginVerfiy SocketTimeoutException:" + e.getLocalizedMessage());
                    reLogin(isLogin, username, password, userType, email, codeing, 1900001, "loginVerfiy SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("loginVerfiy Exception:" + e.getLocalizedMessage());
                    reLogin(isLogin, username, password, userType, email, codeing, 1902001, "loginVerfiy Exception:" + e.getMessage(), "", "");
                }
            }
        });
    }

    /**
     * Sets the Activity and callback used by the verification and success paths without starting a
     * login.
     */
    public void setAct(Activity act, InitCallBack loginCallBack) {
        this.act = act;
        this.callBack = loginCallBack;
    }

    public void setIsLogin(boolean login) {
        isLogin = login;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Logs out with NeoManager's current Activity and callback. openSupport uses this after code
     * 118.
     */
    public void checkLogout() {
        logout(NeoManager.getInstance().getContext(), NeoManager.getInstance().getCallBack());
    }


    /**
     * Clears every store of the session: VIP data, the UserInfo cache and file, all saved users,
     * third-party sessions and game data. It then reports success to loginCallBack on the UI
     * thread.
     */
    public void logout(final Activity activity, final InitCallBack loginCallBack) {
        //登出
        VipManager.getInstance().clearVip();
        clearLoginInfo(activity);
        SaveUserInfo.getInstance().removeAllUser(activity);
        ThirdLoginManager.getInstance().logout();
        NeoManager.getInstance().deletGameData();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLogin changes only inside this UI-thread step, so isLogin() still returns true
                // until the runnable has run.
                isLogin = false;
                loginCallBack.onLogoutSuccess();
            }
        });
    }

    /**
     * Passes every result to the Google, Facebook, Discord and Microsoft managers in that order,
     * without filtering on requestCode. The host Activity must forward its own onActivityResult
     * here for third-party sign-in to complete.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Google activityResult
        GooglePlusManager.getInstance().onActivityResult(requestCode, resultCode, data);
        //facebook activityResult
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        //discord
        DiscordManager.getInstance().onActivityResult(requestCode, resultCode, data);
        MsManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Builds an encrypted support request on a worker thread and opens the support page with it.
     * gameData null sends empty account and role fields, while a non-null gameData without a
     * serverId only stores a log and returns.
     */
    public void openSupport(final Activity activity, final GameData gameData) {
        NeoLog.i("openSupport！");
        if (gameData != null && TextUtils.isEmpty(gameData.getServerId())) {
            NeoLog.i(" openSupport no ServerId!");
            Collections.getInstance().saveLog(activity, 14, "2", "", NeoUtils.getErrorMsg(-1, "openSupport no ServerId!"), NeoUrl.supportUrl());
            return;
        }
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                String info = "";
                String data = "";
                String sign = "";
                try {
                    long timestamp = NeoUtils.getTimes(false);
                    // Reads the saved user map three times. If it is null, the
                    // NullPointerException reaches the outer catch, which only logs, so no page
                    // opens.
                    String username = (String) SaveUserInfo.getInstance().getUserInfo(activity).get("account");
                    String userName = (String) SaveUserInfo.getInstance().getUserInfo(activity).get("username");
                    String accessToken = (String) SaveUserInfo.getInstance().getUserInfo(activity).get("accessToken");
                    Map request = new HashMap();
                    // The ids and versions are parsed with Long.valueOf. A non-numeric value,
                    // including the serverId below, throws into the outer catch and nothing opens.
                    request.put("sdkVersion", Long.valueOf(NeoData.getInstance().getSdkVersion()));
                    request.put("sdkResourceVersion", Long.valueOf(NeoData.getInstance().getSdkResourceVersion()));
                    request.put("opId", Long.valueOf(NeoData.getInstance().getOpId()));
                    request.put("gameId", Long.valueOf(NeoData.getInstance().getGameId()));
                    request.put("lang", NEOChangeLanguage.getLanguage(activity));
                    request.put("hashValue", NeoMd5Util.getKeyHash(activity));
                    request.put("md5Value", NeoMd5Util.getSignMD5(activity));
                    if (gameData != null) {
                        request.put("account", username);
                        request.put("username", userName);
                        request.put("token", accessToken);
                        request.put("serverId", Long.valueOf(gameData.getServerId()));
                        request.put("roleId", gameData.getRoleId());
                        request.put("roleName", gameData.getRoleName());
                    } else {
                        request.put("account", "");
                        request.put("username", "");
                        request.put("token", "");
                        request.put("serverId", "");
                        request.put("roleId", "");
                        request.put("roleName", "");
                    }
                    request.put("deviceName", NeoUtils.getDeviceName());
                    request.put("deviceId", NeoUtils.getDEVICE_ID(activity));
                    // The token is put again after the branch, so the request carries accessToken
                    // even when gameData is null and the empty string was stored above.
                    request.put("token", accessToken);
                    request.put("deviceOs", NeoUtils.getOS());
                    request.put("timestamp", timestamp);
                    request.put("gameVersion", InitManager.getInstance().getgVersion());
                    request.put("ip", NeoUtils.getIP());
                    String requestJson = NeoUtils.getJson(request);
                    String mSecret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String mIv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    data = NeoUtils.getData(requestJson, mSecret, mIv);
                    data = data.replaceAll("\r\n|\r|\n", "");
                    String mix = mIv + mSecret;
                    sign = NeoUtils.getRSA(mix, NeoData.getInstance().getPublicKey());
                    sign = sign.replaceAll("\r\n|\r|\n", "");
                    Map params = new HashMap();
                    params.put("sdkVersion", Long.valueOf(NeoData.getInstance().getSdkVersion()));
                    params.put("sdkResourceVersion", Long.valueOf(NeoData.getInstance().getSdkResourceVersion()));
                    params.put("opId", Long.valueOf(NeoData.getInstance().getOpId()));
                    params.put("gameId", Long.valueOf(NeoData.getInstance().getGameId()));
                    if (gameData != null) {
                        params.put("account", username);
                        params.put("username", userName);
                    } else {
                        params.put("account", "");
                        params.put("username", "");
                    }
                    params.put("lang", NEOChangeLanguage.getLanguage(activity));
                    // Sign and data are URL-encoded here because buildGetParams joins values
                    // without encoding.
                    params.put("sign", Uri.encode(sign));
                    params.put("data", Uri.encode(data));
                    info = buildGetParams(params);
                    // The support URL is the base URL plus the query string built from params.
                    String url = NeoUrl.supportUrl() + "?" + info;
                    try {
                        // The query string is passed to JSONObject. If that parse throws, the
                        // catch below opens the support page with url, as the default branch does.
                        JSONObject jsonObject = new JSONObject(info);
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        // Code 101 calls openSupport again while reCall is at most 3. After that,
                        // it shows the code and message and stores a type-14 log.
                        if (code == 101) {
                            if (reCall <= 3) {
                                reCall++;
                                openSupport(activity, gameData);
                            } else {
                                ToastHelper.toast(activity, "code:" + code + " , msg:" + msg);
                                Collections.getInstance().saveLog(activity, 14, "2", NeoUtils.getPostData(data, sign), NeoUtils.getErrorMsg(code, msg), NeoUrl.supportUrl());
                            }
                        } else if (code == 118) {
                            ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                            getInstance().checkLogout();
                        } else {
                            loadWebView(activity, url, false);
                        }
                    } catch (Exception e) {
                        NeoLog.e("JSONObject  error：" + e.getLocalizedMessage());
                        loadWebView(activity, url, false);
                    }

                } catch (Exception e) {
                    NeoLog.e("Exception:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens SupportActivity on the UI thread with the URL and a flag that sets whether its close
     * control is shown.
     */
    public void loadWebView(final Activity act, final String loginUrl, final boolean isOpenStatus) {
        NeoLog.i("loadWebView: " + loginUrl);
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(act, SupportActivity.class);
                intent.putExtra("webUrl", loginUrl);
                intent.putExtra("showCloseView", isOpenStatus);
                act.startActivity(intent);
            }
        });
    }

    /**
     * Same as loadWebView, but starts SupportActivity for a result with
     * DiscordManager.disRequestCode. The result then arrives through the caller's
     * onActivityResult, which onActivityResult here passes to DiscordManager.
     */
    public void loadDiscordLoginWebView(final Activity act, final String url, final boolean showClose) {
        NeoLog.i("loadDiscord: " + url);
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(act, SupportActivity.class);
                intent.putExtra("webUrl", url);
                intent.putExtra("showCloseView", showClose);
                act.startActivityForResult(intent, DiscordManager.disRequestCode);
            }
        });
    }

    /**
     * Joins entries as name=value pairs separated by "&", in the map's iteration order, without
     * encoding. For example, {a=1, b=null} gives "a=1&b=" (order may vary for a HashMap), and a
     * null map gives "".
     */
    public static String buildGetParams(final Map<String, Object> params) {

        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Iterator<String> it = params.keySet().iterator(); it.hasNext(); ) {
                String name = it.next();
                Object value = params.get(name) == null ? "" : params.get(name);
                sb.append(name).append("=").append(value);
                sb.append(it.hasNext() ? "&" : "");
            }
        }
        return sb.toString();
    }

    /**
     * Returns the cached UserInfo or reads the file. A file result is not stored in the cache, so
     * each call before setLoginInfo reads the file again, and a failed read returns null.
     */
    public UserInfo getUserLoginInfo(Context context) {
        if (mUserLoginInfo == null) {
            return getUserInfo(context);
        }
        return mUserLoginInfo;
    }

    /**
     * Drops the cached copy and overwrites the file with an empty string, so later reads return
     * null.
     */
    public void clearLoginInfo(Context context) {
        mUserLoginInfo = null;
        delateUserInfo(context);
    }

    /**
     * Builds a UserInfo from the server map, caches it and writes it to the file.
     */
    public void setLoginInfo(Context context, Map user) {
        try {
            JSONObject jsonObject = new JSONObject(user);
            // 只输出字段名，避免把 accessToken 写进日志
            NeoLog.i(user.keySet().toString());
            // All six keys must be present. A missing one throws before mUserLoginInfo is
            // assigned, so the cache and file keep the previous session and only a log line
            // remains.
            String accessToken = jsonObject.getString("accessToken");
            String account = jsonObject.getString("account");
            String type = jsonObject.getString("type");
            String nickName = jsonObject.getString("nickName");
            String username = jsonObject.getString("username");
            String isUpgrade = jsonObject.getString("isUpgrade");
            mUserLoginInfo = new UserInfo();
            mUserLoginInfo.setAccessToken(accessToken);
            mUserLoginInfo.setAccount(account);
            mUserLoginInfo.setType(type);
            mUserLoginInfo.setNickName(nickName);
            mUserLoginInfo.setUserName(username);
            mUserLoginInfo.setIsUpgrade(isUpgrade);
            saveUserInfo(context, mUserLoginInfo);
        } catch (Exception e) {
            NeoLog.i("setLoginInfo:" + e.getMessage());
        }
    }

    /**
     * Marks the current user as upgraded, with type "6" and isUpgrade "1", and rewrites the file.
     * When the info came from the cache, the cached object changes too; a null info throws and is
     * only logged.
     */
    public void setUpgradeData() {
        try {
            UserInfo info = getUserLoginInfo(NeoManager.getInstance().getContext().getApplicationContext());
            info.setType("6");
            info.setIsUpgrade("1");
            saveUserInfo(NeoManager.getInstance().getContext(), info);
        } catch (Exception e) {
            NeoLog.i(e.getMessage());
        }
    }

    /**
     * Replaces the file with the serialized object (MODE_PRIVATE truncates it). UserInfo must be
     * Serializable, or writeObject throws and the error is printed instead of saved.
     */
    private void saveUserInfo(Context context, UserInfo userInfo) {
        try {
            FileOutputStream fos = context.openFileOutput(LOGIN_INFO_SAVE_NAME, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(userInfo);
            oos.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the String "" instead of deleting the file, so getUserInfo's type check returns null
     * for it.
     */
    private void delateUserInfo(Context context) {
        try {
            FileOutputStream fos = context.openFileOutput(LOGIN_INFO_SAVE_NAME, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject("");
            oos.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored object only when it is a UserInfo. A missing file, an unreadable stream
     * or the "" marker from delateUserInfo all give null.
     */
    private UserInfo getUserInfo(Context context) {
        try {
            FileInputStream fis = context.openFileInput(LOGIN_INFO_SAVE_NAME);
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object obj = ois.readObject();
            ois.close();
            if (obj instanceof UserInfo) {
                return (UserInfo) obj;
            }
        } catch (Exception e) {
            NeoLog.i("UserInfo Exception:" + e.getMessage());
            return null;
        }
        return null;
    }

    /**
     * Holds an email set by callers through setEmail; no other method in this class reads it.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * switchAccout 触发
     */
    public void showSwitch(final Activity activity) {
        // Shows a switch-account dialog on the UI thread. Its button logs out through the SDK or
        // the platform, then reopens login after one second.
        NeoLog.w(" to showSwitch !");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The "" prefix turns a missing language key into the text "null" rather than
                // throwing.
                String info = "" + NeoLanguageData.getInstance().getMap().get("Neo_switchMessage");
                String switchBtnTitle = "" + NeoLanguageData.getInstance().getMap().get("Neo_switchBtnTitle");
                String switchTitle = "" + NeoLanguageData.getInstance().getMap().get("Neo_switchTitle");
                String cancel = "" + NeoLanguageData.getInstance().getMap().get("Neo_cancel");
                final RelativeLayout.LayoutParams param;
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The dialog ignores outside touches. The key listener below still dismisses it on
                // any key event, including back, and returns false so the event is not consumed.
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                        dialog.dismiss();
                        return false;
                    }
                });

                RelativeLayout dialogViews = new RelativeLayout(activity);
                dialogViews.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
                RelativeLayout.LayoutParams dialogParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The card is a fixed 300×200 dp, centred. Its children are placed with top
                // margins: title at 10 dp, divider at 40 dp, message at 60 dp and button at 120
                // dp.
                dialogParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, activity.getResources().getDisplayMetrics());
                dialogParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
                dialogParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                dialogParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                param.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());

                TextView titleView = new TextView(activity);
                titleView.setText(switchTitle);
                titleView.setTextSize(16);
                titleView.setTextColor(Color.BLACK);
                dialogViews.addView(titleView, param);

                // A 260 dp wide, 1 dp tall TextView with a background colour serves as the divider
                // under the title.
                RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lineParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
                lineParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, activity.getResources().getDisplayMetrics());
                lineParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lineParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());

                TextView lineView = new TextView(activity);

                lineView.setText("");
                lineView.setBackgroundColor(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("neo_text_color", "color")));
                dialogViews.addView(lineView, lineParam);

                RelativeLayout.LayoutParams infoViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                infoViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                infoViewParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, activity.getResources().getDisplayMetrics());

                TextView infoView = new TextView(activity);
                infoView.setText(info);
                infoView.setTextColor(Color.BLACK);
                dialogViews.addView(infoView, infoViewParam);

                // 25 dp close button at the top start corner, 15 dp in from the start edge.
                // Tapping it only dismisses the dialog.
                RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                closeParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
                closeParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
                closeParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                closeParam.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics()));

                Button closeView = new Button(activity);
                closeView.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/delet")));
                NeoUtils.setOnTouch(closeView);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialogViews.addView(closeView, closeParam);


                // The switch button is 260 dp wide and aligned to the right edge with a 20 dp end
                // margin, which centres it inside the 300 dp card.
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, activity.getResources().getDisplayMetrics());
                layoutParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, activity.getResources().getDisplayMetrics());
                layoutParam.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, activity.getResources().getDisplayMetrics());
                layoutParam.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());


                Button switchBtn = new Button(activity);
                switchBtn.setPadding(0, 0, 0, 0);
                switchBtn.setText(switchBtnTitle);
                switchBtn.setAllCaps(false);
                switchBtn.setTextColor(Color.WHITE);
                switchBtn.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 10));
                NeoUtils.setOnTouch(switchBtn);
                switchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /**
                         * 点击切换账号
                         */
                        if (NeoUtils.isTransfer("login")) {
                            // When login is handled by the SDK, logout runs here with NeoManager's
                            // callback; otherwise the platform layer is told to log out.
                            LoginManager.getInstance().logout(activity, NeoManager.getInstance().getCallBack());
                        } else {
                            NeoPlatform.getInstance().logout();
                        }
                        // Runs platform logout whenever the "logout" flag is not transferred,
                        // separately from the choice above. Any exception from the flag check is
                        // caught and logged.
                        try {
                            //如果没转换，继续调一次logout
                            if (!NeoUtils.isTransfer("logout")) {
                                NeoPlatform.getInstance().logout();
                            }
                        } catch (Exception e) {
                            NeoLog.w("NeoUtils.isTransfer(switchAccout)  Exception" + e.getLocalizedMessage());
                        }
                        // new Handler() binds to the looper of the click thread, which is the UI
                        // thread. The one-second delay lets the logout steps run before login is
                        // reopened through the SDK screen or the platform.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //延迟1S后重新登录
                                if (NeoUtils.isTransfer("login")) {
                                    getInstance().openLoginView(activity);
                                } else {
                                    NeoPlatform.getInstance().login();
                                }
                            }
                        }, 1000);
                        // Dismissing happens at once. The delayed login still runs because it only
                        // holds the activity, not the dialog.
                        dialog.dismiss();
                    }
                });
                dialogViews.addView(switchBtn, layoutParam);
                // dialogParam gives the 300×200 dp size and centring set above.
                dialog.setContentView(dialogViews, dialogParam);
                dialog.show();

            }
        });


    }
}
