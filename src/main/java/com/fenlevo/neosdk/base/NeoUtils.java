/*
 * Static helpers used across the SDK: a server-clock estimate and client-IP lookup, AES and RSA
 * wrappers that build the encrypted body and signature for backend posts, tap throttling, device
 * and hardware probes, analytics event assembly, translation requests with retries, store review
 * and market links, periodic pinging, file and asset readers, and small view helpers.
 * Network-bound helpers hand their work to ThreadUtil.runInSubThread and return results through
 * callbacks posted back to the UI thread. Mutable static fields carry state between calls: the
 * server time anchor, cached IP data, the device id, the last tapped method, the translation
 * callback and retry count, and the ping timer. Callers on any thread read and overwrite these
 * same values. The encrypted request builders follow one order: gather params, serialize them with
 * getJson, encrypt them with getData, RSA-encrypt iv plus secret as the sign, post, then decrypt
 * the response's data field with decryptFromBase64.
 */
package com.fenlevo.neosdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.fenlevo.neosdk.FoolToolInstances;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.NeoNetManager;
import com.fenlevo.neosdk.base.baseutils.PingCallBack;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.base.http.OkHttpResult;
import com.fenlevo.neosdk.base.other.AdvertisingIdClient;
import com.fenlevo.neosdk.base.push.SPHelper;
import com.fenlevo.neosdk.base.sharePreferences.PreferencesUtils;
import com.fenlevo.neosdk.callback.InfoCallBack;
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.callback.TranslationCallBack;
import com.fenlevo.neosdk.config.AdData;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.loginview.NeoSignUpView;
import com.fenlevo.neosdk.module.loginview.NeoViewLogin;
import com.fenlevo.neosdk.module.server.ServersManager;
import com.fenlevo.neosdk.openadsdk.OpenAdSdk;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class NeoUtils {
    /**
     * Last server timestamp in seconds, as parsed from the time endpoint. 0 means no successful
     * fetch yet, and getTimes and getTimestamp both test for that to decide whether to call the
     * server.
     */
    private static Long timestamp = 0L;
    /**
     * Server time in seconds at the moment the device booted, derived as timestamp minus elapsed
     * seconds. Adding the current elapsed seconds to it gives the estimated server time without a
     * network call.
     */
    private static Long startTime = 0L;
    /**
     * Raw data string from the client-IP endpoint, cached by getClientIp. It stays null until a
     * request succeeds, so failed lookups are retried on the next call.
     */
    private static String ipData = null;
    private static int IPtype;
    /**
     * Client IP parsed by getIP, with IPtype filled from the same response. Once non-empty it is
     * returned without any further request.
     */
    private static String ip = null;
    /**
     * Time in ms of the last onCheck call for a method outside methodSet. It is volatile, but
     * onCheck is synchronized, so its updates also happen under the class lock.
     */
    private static volatile long firstTime = 0;
    /**
     * Name of the method most recently seen by onCheck outside methodSet. A tap counts as a repeat
     * only when it matches this name.
     */
    private static String fun = "";
    static NeoNetManager net;

    /*** 防止快速点击使用 */

    private static HashSet<String> methodSet = new HashSet<String>() {{
        // Methods listed here are throttled on their own clock kept in methodTimeMap with a 1500
        // ms window, instead of the shared 1000 ms window in firstTime and fun.
        add("levelUp");
    }};
    /**
     * Last allowed call time in ms for each name in methodSet. It is only written when a call is
     * let through, so blocked taps do not extend the window.
     */
    private static ConcurrentHashMap<String, Long> methodTimeMap = new ConcurrentHashMap<>();

    /**
     * 获取服务器时间戳（秒）
     * isOldTime 为 true 或尚未获取过时重新请求，否则按开机时长推算
     *
     * @return
     */

    public static long getTimes(boolean isOldTime) {
        // Blocking call, so it must run off the main thread whenever a request may be made. With
        // isOldTime false and an anchor present it returns at once, without network work.
        long timestamps = 0L;
        try {
            // elapsedRealtime counts from boot and keeps counting through deep sleep, so the
            // estimate stays correct while the device sleeps and the wall clock is changed.
            long elapsedSeconds = SystemClock.elapsedRealtime() / 1000;
            // A server fetch happens when forced or when no timestamp has ever been stored.
            // Afterwards the boot-time anchor alone is used.
            if (isOldTime || timestamp == 0L) {
                NeoLog.i("getTimes old timestamp:" + startTime);
                Map<String, String> currParams = new HashMap();
                currParams.put("timestamp", "1");
                String timestampStr = OkHttpResult.doPost(NeoUrl.getTimeUrl(), currParams);
                NeoLog.i("getTimes timestampStr:" + timestampStr);
                timestamp = Long.valueOf(timestampStr);
                // Example: the server returns 1000000 while the device has been up 200 s, so
                // startTime is 999800. Sixty seconds later the else branch returns 999800 + 260 =
                // 1000060.
                startTime = timestamp - elapsedSeconds;
                NeoLog.i("getTimes timestamp:" + timestamp + " , startTime:" + startTime);
                timestamps = timestamp;
            } else {
                // No request here; the result is only as accurate as the last anchor.
                timestamps = startTime + elapsedSeconds;
            }

        } catch (Exception ex) {
            NeoLog.e("not Exception getTimestamp:" + ex.getLocalizedMessage() + " , to get currentTimeMillis");
            // On failure (network error, or a body that is not a number) the device wall clock in
            // seconds is used if nothing was fetched before. Otherwise the last fetched timestamp
            // is returned as is, with no elapsed time added.
            if (timestamp == 0L) {
                timestamps = System.currentTimeMillis() / 1000;
            } else {
                timestamps = timestamp;
                NeoLog.i("getTimes timestamp over:" + timestamp + " , startTime:" + startTime);
            }
        }
        return timestamps;
    }

    /**
     * Asynchronous form of getTimes with the same anchor logic and fallbacks. The result is passed
     * as a decimal string to callBack.onTimeSucces on the UI thread.
     */
    public static void getTimestamp(boolean isOldTime, InfoCallBack callBack) {
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long elapsedSeconds = SystemClock.elapsedRealtime() / 1000;
                    if (isOldTime || timestamp == 0L) {
                        NeoLog.i("getTimestamp old timestamp:" + String.valueOf(startTime));
                        Map<String, String> currParams = new HashMap();
                        currParams.put("timestamp", "1");
                        String timestampStr = OkHttpResult.doPost(NeoUrl.getTimeUrl(), currParams);
                        NeoLog.i("getTimestamp timestampStr:" + timestampStr);
                        timestamp = Long.valueOf(timestampStr);
                        startTime = timestamp - elapsedSeconds;
                        // The anchor fields are updated before the callback is posted, so a
                        // getTimes(false) made from the callback already sees the new anchor.
                        timeCallBack(callBack, "" + String.valueOf(timestamp));
                        NeoLog.i("getTimestamp timestamp:" + String.valueOf(timestamp) + " , startTime:" + String.valueOf(startTime));
                    } else {
                        timeCallBack(callBack, "" + (startTime + elapsedSeconds));
                    }

                } catch (Exception ex) {
                    NeoLog.e("not Exception getTimestamp:" + ex.getLocalizedMessage());
                    if (timestamp == 0L)
                        timeCallBack(callBack, "" + System.currentTimeMillis() / 1000);
                    else
                        timeCallBack(callBack, "" + String.valueOf(timestamp));
                }
            }
        });

    }

    /**
     * Posts the timestamp string to the UI thread. A null callBack would throw there, not on the
     * calling thread.
     */
    private static void timeCallBack(final InfoCallBack callBack, final String timestamps) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onTimeSucces(timestamps);
            }
        });
    }

    public static int getIPtype() {
        return IPtype;
    }

    /**
     * Returns the cached client IP when there is one. A fetch is made otherwise: in the background
     * when called on the main thread, inline on other threads.
     */
    public static String getIP() {
        if (!TextUtils.isEmpty(ip)) {
            // Even on a cache hit, a DNS refresh is started whenever NeoData's routerMap is still
            // empty.
            if (NeoData.getInstance().routerMap.isEmpty()) {
                NeoData.getInstance().refreshDns();
            }
            return ip;
        }

        // Called on the main thread, the request goes to a background thread and this call returns
        // the current ip value, often "" on the first call. A later call returns the fetched
        // value.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadUtil.runInSubThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> currParams = new HashMap();
                        currParams.put("client_ip", "1");
                        OkHttpResult okHttpResult = new OkHttpResult();
                        String resultString = OkHttpResult.doPost(NeoUrl.getIPUrl(), currParams);
                        NeoLog.e("getClientIp  Str:" + resultString);
                        // The response wraps a JSON string under "data", which is parsed again to
                        // read client_ip and the integer type.
                        JSONObject json = new JSONObject(resultString);
                        String dataString = json.getString("data");
                        json = new JSONObject(dataString);
                        ip = json.getString("client_ip");
                        IPtype = json.getInt("type");

                        if (NeoData.getInstance().routerMap.isEmpty()) {
                            NeoData.getInstance().refreshDns();
                        }

                    } catch (Exception ex) {
                        NeoLog.e("getClientIp Exception:" + ex.getLocalizedMessage());
                        ex.printStackTrace();

                        if (NeoData.getInstance().routerMap.isEmpty()) {
                            NeoData.getInstance().refreshDns();
                        }
                    }
                }
            });
        } else {
            // Off the main thread the same request runs synchronously, so ip is already set when
            // the return below runs, provided the request succeeded.
            try {
                Map<String, String> currParams = new HashMap();
                currParams.put("client_ip", "1");
                OkHttpResult okHttpResult = new OkHttpResult();
                String resultString = OkHttpResult.doPost(NeoUrl.getIPUrl(), currParams);
                NeoLog.e("getClientIp  Str:" + resultString);
                JSONObject json = new JSONObject(resultString);
                String dataString = json.getString("data");
                json = new JSONObject(dataString);
                ip = json.getString("client_ip");
                IPtype = json.getInt("type");

                if (NeoData.getInstance().routerMap.isEmpty()) {
                    NeoData.getInstance().refreshDns();
                }

            } catch (Exception ex) {
                NeoLog.e("getClientIp Exception:" + ex.getLocalizedMessage());
                ex.printStackTrace();

                if (NeoData.getInstance().routerMap.isEmpty()) {
                    NeoData.getInstance().refreshDns();
                }
            }
        }


        // Never returns null: an unset ip becomes "".
        return TextUtils.isEmpty(ip) ? "" : ip;
    }

    /**
     * Delivers the raw data JSON string of the client-IP endpoint to callBack.onIPSucces on the UI
     * thread. It is fetched once and then served from ipData.
     */
    public static void getClientIp(InfoCallBack callBack) {
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                // Cache hit: no request is made, and the callback is still posted on the UI
                // thread.
                if (ipData != null) {
                    ipCallBack(callBack, ipData);
                    return;
                }

                try {
                    Map<String, String> currParams = new HashMap();
                    currParams.put("client_ip", "1");
                    String resultString = OkHttpResult.doPost(NeoUrl.getIPUrl(), currParams);
                    JSONObject json = new JSONObject(resultString);
                    // The data value is stored unparsed; callers parse the fields they need.
                    ipData = json.getString("data");

                } catch (Exception ex) {
                    NeoLog.e("getClientIp ex:" + ex.getLocalizedMessage());
                }
                // Reached on both success and failure, so after a failure the callback receives
                // null.
                ipCallBack(callBack, ipData);
            }
        });

    }

    /**
     * Marshals the IP payload to the UI thread; onIPSucces may receive null.
     */
    private static void ipCallBack(final InfoCallBack callBack, final String ipData) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onIPSucces(ipData);
            }
        });

    }

    /**
     * Background request for maintenance info. On a code 0 response it calls callBack.Success with
     * maintain_time and status. On any failure it only logs and never calls the callback.
     */
    public static void getMaintainTime(final Activity act, final GameInfoCallBack callBack) {
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Getting the time may block on a network request, which is one reason the
                    // whole body runs on a sub-thread.
                    long nowTime = NeoUtils.getTimes(false);
                    NeoLog.i("goto getMaintainTime :");
                    Map<String, Object> params = new HashMap<>();
                    params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
                    params.put("opId", NeoData.getInstance().getOpId());
                    params.put("gameId", NeoData.getInstance().getGameId());
                    params.put("hashValue", NeoMd5Util.getKeyHash(act));
                    params.put("md5Value", NeoMd5Util.getSignMD5(act));
                    params.put("deviceId", getDEVICE_ID(act));
                    params.put("timestamp", nowTime);

                    // Plain JSON of the request fields, built before encryption so that getData
                    // can encrypt it as a whole.
                    final String json = getJson(params);//获取到的参数
                    // Line breaks are removed from the stored secret and iv so the exact same key
                    // and iv bytes are used for encryption here and for decryption in the callback
                    // below.
                    final String skey = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");//AES密钥
                    //AES加密数据
                    final String postData = NeoUtils.getData(json, skey, NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "")).replaceAll("\r\n|\r|\n", "");

                    // The sign is the RSA encryption of iv followed by secret, so the server can
                    // recover both values and decrypt postData.
                    String sign = getRSA(NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "") + skey, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    // Outer form fields sent in clear next to the encrypted data field. deviceId
                    // is resolved again here, and getDEVICE_ID answers from its static cache after
                    // the first call.
                    Map params1 = new HashMap();
                    params1.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params1.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    params1.put("opId", NeoData.getInstance().getOpId());
                    params1.put("gameId", NeoData.getInstance().getGameId());
                    params1.put("deviceId", getDEVICE_ID(act));
                    params1.put("data", postData);
                    // HttpResult receives the form fields plus postData and sign separately; the
                    // LVCallback gets a status flag and a response body.
                    new HttpResult().post(NeoUrl.gameInfo(), params1, postData, sign, new LVCallback() {
                        @Override
                        public boolean call(Object... objects) {
                            // objects[0] is read as an integer flag where 1 means the HTTP call
                            // succeeded, and objects[1] holds the body or an error text.
                            if (Integer.valueOf(objects[0].toString()) == 1) {
                                try {
                                    JSONObject json = new JSONObject(objects[1].toString());

                                    int code = json.getInt("code");
                                    String data = json.getString("data");
                                    String msg = json.getString("msg");


                                    // Decryption runs before the code check, so a non-zero code
                                    // whose data field cannot be decrypted lands in the catch and
                                    // logs only the exception.
                                    String decrypted = NeoUtils.decryptFromBase64(data, skey, NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "")).replaceAll("\r\n|\r|\n", "");
                                    NeoLog.i("getMaintainTime HttpResult：" + decrypted);
                                    // Only code 0 reaches the callback, with maintain_time read as
                                    // a long and status as an int from the decrypted JSON.
                                    if (code == 0) {
                                        JSONObject maintainInfo = new JSONObject(decrypted);
                                        callBack.Success(maintainInfo.getLong("maintain_time"), maintainInfo.getInt("status"));

                                    } else {
                                        NeoLog.i("HttpResult error  code：" + code + " msg:" + msg);
                                    }
                                } catch (Exception e1) {
                                    NeoLog.e("JSONObject  error：" + e1.getLocalizedMessage());
                                }
                            } else {
                                NeoLog.i("HttpResult error ：" + objects[1].toString());
                            }


                            return false;
                        }

                    });

                } catch (Exception e) {
                    NeoLog.e("HttpResult  error：" + e.getLocalizedMessage());
                }
            }
        });

    }

    /**
     * Receives the maintenance timestamp and status from getMaintainTime, called from inside the
     * HTTP callback.
     */
    public interface GameInfoCallBack {
        void Success(long maintain_time, int status);
    }

    /**
     * 防止快速重复点击
     *
     * @param method    方法名
     * @param activity
     * @param showToast 被拦截时是否提示
     * @return true 本次点击被拦截
     */
    public static synchronized boolean onCheck(String method, Activity activity, boolean showToast) {
        // Returns true when the tap should be ignored. The method is synchronized on
        // NeoUtils.class, so the static throttle state is updated by one caller at a time. Names
        // in methodSet use a 1500 ms window each; all other names share one 1000 ms window that
        // only blocks a repeat of the same name.
        long now = System.currentTimeMillis();
        NeoLog.i(" onCheck::" + method);
        // Per-method path: the first call for a name is always allowed and records its time.
        if (methodSet.contains(method)) {
            if (!methodTimeMap.containsKey(method)) {
                long time = System.currentTimeMillis();
                methodTimeMap.put(method, time);
                NeoSDK.getInstance().getLog().logOnCheck(method, method, 0L, time, false);
                return false;
            }
            Long lastTime = methodTimeMap.get(method);
            // Example: levelUp allowed at t=0, blocked at t=1000 (1000 is not more than 1500),
            // allowed at t=1600 because the blocked call did not update the stored time.
            if (lastTime != null && now - lastTime > 1500L) {
                long time = System.currentTimeMillis();
                methodTimeMap.put(method, time);
                NeoSDK.getInstance().getLog().logOnCheck(method, method, lastTime, time, false);
                return false;
            }
            long time = System.currentTimeMillis();
            NeoSDK.getInstance().getLog().logOnCheck(method, method, lastTime, time, true);
            NeoLog.e(" onCheck: Do not click more than 1 seconds!:" + fun);
            if (showToast) {
                ToastHelper.toast(activity, "" + NeoLanguageData.getInstance().getMap().get("Neo_onCheck_onesecond"));
            }
            return true;
        }
        // First call for any name outside methodSet after start-up: it is allowed and starts the
        // shared window.
        if (firstTime == 0L) {
            firstTime = now;
            // The log receives the previous fun before fun is replaced, so it records the earlier
            // method name.
            NeoSDK.getInstance().getLog().logOnCheck(method, fun, 0L, firstTime, false);
            fun = method;
            return false;
        }
        // More than 1000 ms since the last tap of any method: allowed, and the window restarts
        // from now.
        if (firstTime != 0L && now - firstTime > 1000L) {
            NeoSDK.getInstance().getLog().logOnCheck(method, fun, firstTime, now, false);
            firstTime = now;
            fun = method;
            return false;
        }
        // Within 1000 ms but for a different method name: allowed, and that method becomes the
        // tracked one.
        if (!fun.equals(method)) {
            NeoSDK.getInstance().getLog().logOnCheck(method, fun, firstTime, now, false);
            firstTime = now;
            fun = method;
            return false;
        }
        // Same method within 1000 ms: blocked. firstTime still moves to now, so taps 500 ms apart
        // keep being blocked until the user pauses for more than a second.
        NeoSDK.getInstance().getLog().logOnCheck(method, fun, firstTime, now, true);
        firstTime = now;
        NeoLog.e(" onCheck: Do not click more than 1 seconds!:" + fun);
        if (showToast) {
            ToastHelper.toast(activity, "" + NeoLanguageData.getInstance().getMap().get("Neo_onCheck_onesecond"));
        }
        return true;
    }


    /***
     * SD卡 fenlevo/code/ 下存在该文件时返回其路径，否则返回 assets/fenlevo/code/ 路径
     * @param name
     * @return 文件名
     */
    public static String getPath(String name) {
        NeoLog.i("文件名字:" + name);
        String path = NeoManager.SD_CARD_PATH + "fenlevo/code/";
        String realPath = "file://android_asset/fenlevo/code/" + name;
        File file = new File(path, name);
        File destDir = new File(path);
        // When the folder is missing it is created and the asset URI is returned straight away,
        // since a file cannot exist in a folder that did not exist.
        if (!destDir.exists()) {
            NeoLog.i("文件夹不存在，现在创建");
            destDir.mkdirs();
            return realPath;
        } else {
            // Only an existing file overrides the asset path; the folder existing alone is not
            // enough.
            if (file.exists()) {// 如果文件存在。
                NeoLog.i("文件已存在 不使用assets下目录");
                realPath = file.getPath();
            } else {
                NeoLog.i("文件不存在 使用assets下目录");
            }
        }
        return realPath;
    }

    /***
     *  与上面相同只是路径换了而已 assets/fenlevo/XXXXX/
     * @param file 路径
     * @param name 文件名字
     * @return
     */
    public static String getFielPath(String file, String name) {
        NeoLog.i("文件名字:" + name + " , 路径:" + file);
        String path = NeoManager.SD_CARD_PATH + "fenlevo/" + file + "/";
        String realPath = "assets://fenlevo/" + file + "/" + name;
        // An empty file argument drops the sub-folder, so the lookup happens directly under
        // fenlevo/ instead of under fenlevo//.
        if (TextUtils.isEmpty(file)) {
            NeoLog.i("file 为空，重新赋值");
            path = NeoManager.SD_CARD_PATH + "fenlevo/";
            realPath = "assets://fenlevo/" + name;
        }
        File fileR = new File(path, name);
        File destDir = new File(path);
        // Creating the folder here lets later writers place override files without checking first;
        // the asset path is returned for this call.
        if (!destDir.exists()) {
            NeoLog.i("文件夹不存在，现在创建");
            destDir.mkdirs();
            return realPath;
        } else {
            if (fileR.exists()) {
                NeoLog.i("文件已存在 不使用assets下目录" + name);
                realPath = fileR.getPath();
            }

        }
        return realPath;
    }

    /**
     * True only when name exists directly under fenlevo/ on the SD card path; no asset fallback is
     * checked.
     */
    public static boolean checkFile(String name) {
        String path = NeoManager.SD_CARD_PATH + "fenlevo/";
        File filesdcard = new File(path, name);
        if (filesdcard.exists()) {// 如果文件存在。
            NeoLog.i("文件已存在");
            return true;
        }
        return false;
    }

    /***
     *  用于判断是否存在NeoPlatform文件夹
     * @param context
     * @return
     */
    public static boolean checkPlatform(Context context) {
        // Lists assets/NeoPlatform and reports true only when the first listed entry is itself
        // named NeoPlatform. An empty or missing folder, or any other first entry, gives false.
        boolean isHave = false;
        AssetManager assetManager = context.getAssets();// 获得assets资源管理器
        String file = "NeoPlatform";
        try {
            String[] files = assetManager.list(file);// 获取某个文件夹下所有文件的文件名字列表
            if (files.length > 0) {// 这是一个文件夹
                // Only index 0 is compared, so the result depends on the order in which
                // AssetManager lists the entries.
                if (files[0].equals("NeoPlatform")) {
                    isHave = true;
                    NeoLog.i("NeoPlatform文件存在！！！！");
                } else {
                    NeoLog.i("NeoPlatform不存在啦！！！！");
                }

            }
        } catch (Exception e) {
            NeoLog.w("Exception:" + e.getLocalizedMessage());
        }

        if (!isHave)
            NeoLog.i("不存在文件！");
        return isHave;
    }

    /**
     * 获取assets文件夹下...的txt文本内容
     *
     * @param context
     * @param fileName txt文件路径和名称  eg: "test/take_a_look.txt"
     */
    public static String getAssetString(Context context, String fileName) {
        // Returns the asset's text with line terminators removed and lines joined directly. For
        // example, the lines "a" and "b" give "ab". Any read failure gives "".
        try {
            StringBuilder ReturnString = new StringBuilder();
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line = "";
            while ((line = bf.readLine()) != null) {
                // readLine strips the line terminator and none is added back.
                ReturnString.append(line);
            }
            return ReturnString.toString();
        } catch (Exception e) {
            NeoLog.e("getAssetString Exception:" + e.getLocalizedMessage());
            return "";
        }
    }

    /***
     * 读取文件
     * @param file
     * @return
     */
    public static String getFileString(File file) {
        // File version of getAssetString: lines are joined with no separators, "" on any error,
        // decoded with the platform default charset.
        try {
            StringBuilder ReturnString = new StringBuilder();
            InputStream is = new FileInputStream(file);

            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = bf.readLine()) != null) {
                ReturnString.append(line);
            }
            is.close();
            return ReturnString.toString();
        } catch (Exception e) {
            NeoLog.e("getAssetString Exception:" + e.getLocalizedMessage());
            return "";
        }
    }

    /**
     * 获取assets文件夹下...的txt文本内容，逐行读取
     *
     * @param context
     * @param fileName txt文件路径和名称  eg: "test/take_a_look.txt"
     */
    public static List<String> getAssetList(Context context, String fileName) {
        // Returns one list entry per line of the asset. On failure the lines read so far are
        // returned, possibly an empty list, never null.
        List<String> lines = new ArrayList<>();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line = "";
            while ((line = bf.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (Exception e) {
            NeoLog.e("getAssetString Exception:" + e.getLocalizedMessage());
            return lines;
        }
    }


    /***
     * 逐行读取
     * @param file
     * @return
     */
    public static List<String> getFileList(File file) {
        // File version of getAssetList, with the same partial-result behaviour on failure.
        List<String> lines = new ArrayList<>();
        try {
            InputStream is = new FileInputStream(file);

            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = bf.readLine()) != null) {
                lines.add(line);
            }
            is.close();
            return lines;
        } catch (Exception e) {
            NeoLog.e("getAssetString Exception:" + e.getLocalizedMessage());
            return lines;
        }
    }

    /**
     * 将list写入文件   每行一个数据
     * 调用这个时记得开线程处理耗时操作啊
     *
     * @param fileName 保存文件的名字
     * @param list     写入
     */
    public static void saveFile(String fileName, List<String> list) {
        // Blocking file write, so it should be called off the main thread. list must not be null,
        // since its size is logged before the try.
        NeoLog.i("fileName：" + fileName + "，list：" + list.size());
        FileOutputStream fos = null;
        try {
            // FileOutputStream without the append flag truncates an existing file, so the file
            // ends up holding only this list.
            fos = new FileOutputStream(fileName);
            for (Object str : list) {
                // Each element's toString is encoded with the platform default charset and
                // followed by CRLF. Example: ["a","b"] produces a, CR, LF, b, CR, LF.
                fos.write(str.toString().getBytes());   //写一个  行 数据
                fos.write("\r\n".getBytes());   //换行
            }
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * 判断google环境是否支持
     */
    public static boolean checkGoogle(Activity act) {
        // Returns true only when GoogleApiAvailability reports SUCCESS. Catching Throwable also
        // turns a missing Play services class, or any error from the check, into false.
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(act) != ConnectionResult.SUCCESS) {
                return false;
            }
            NeoLog.i("There is a Google environment, you can log in");
        } catch (Throwable e) {
            NeoLog.e("Google environment check error：" + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * RSA-encrypts str with the given X.509 Base64 public key using PKCS#1 v1.5 padding. Returns
     * single-line Base64 (NO_WRAP). Used to build request signs from iv plus secret.
     */
    public static String getRSA(String str, String publicKey) throws Exception {
        NeoLog.i("getRSA publicKey: " + publicKey);
        byte[] decoded = Base64.decode(publicKey, Base64.NO_WRAP);

        NeoLog.i("decoded.length:" + decoded.length);
        // The key must be a DER SubjectPublicKeyInfo; any other format makes generatePublic throw,
        // and the exception propagates to the caller.
        RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        // With PKCS#1 padding the input must be shorter than the key size minus 11 bytes, or
        // doFinal throws, which limits how long str can be.
        return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);

    }

    /**
     * RSA解密字符串
     *
     * @param code       需要解密的字符串
     * @param privateKey 私钥
     * @return 返回解密之后的字符串
     * @throws Exception 解密过程中的异常信息
     */
    public static String decrypt(String code, String privateKey) throws Exception {

        // RSA decryption of Base64 text with a Base64 PKCS#8 private key. Both inputs use
        // Base64.DEFAULT, which accepts line breaks.
        byte[] data = Base64.decode(code.getBytes("UTF-8"), Base64.DEFAULT);

        byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        NeoLog.i("privateKey decoded.length:" + keyBytes.length);
        RSAPrivateKey privte = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));

        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, privte);

        // The plaintext bytes are turned into a String with the platform default charset, not an
        // explicit UTF-8.
        return new String(cipher.doFinal(data));
    }

    /**
     * Thin alias of getAES, which is the name the request builders call.
     */
    public static String getData(String data, String sKey, String iv) {
        return getAES(data, sKey, iv);
    }

    // ...........................AES加密解密算法...................................
    public static String getAES(String data, String sKey, String iv) {
        NeoLog.i("data:" + data);

        // The Base64.DEFAULT output of encryptToBase64 has line breaks every 76 characters; they
        // are removed so the result fits in one form field.
        String str1 = NeoUtils.encryptToBase64(data.toString(), sKey, iv).replaceAll("\r\n|\r|\n", "");//AES加密

        NeoLog.i("str1:" + str1);
        return str1;
    }

    @SuppressWarnings("unused")
    private static String getSignValidString(byte[] bytes) throws NoSuchAlgorithmException {
        // MD5 digest of bytes as lowercase hex via toHexString.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(bytes);
        return toHexString(digest.digest());
    }

    /**
     * Lowercase hex, two characters per byte; a null input gives null. Example: {0x0A, 0xFF}
     * becomes "0aff", because a single digit such as "a" gets a leading "0".
     */
    private static String toHexString(byte[] bytes) {
        if (bytes == null) return null;
        StringBuilder hex = new StringBuilder(2 * bytes.length);
        for (int i = 0; ; i++) {
            if (i >= bytes.length) return hex.toString();
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as "ff".
            String str = Integer.toString(0xFF & bytes[i], 16);
            if (str.length() == 1) str = "0" + str;
            hex.append(str);
        }
    }

    /**
     * AES 加密
     *
     * @param cleartext 明文
     * @param key       key
     * @param offset    16位偏移
     * @return 密文
     */
    public static byte[] encrypt(byte[] cleartext, byte[] key, String offset) {
        // AES/CBC/PKCS5Padding with a 16-byte key, which means AES-128. Any other key length is
        // rejected before the cipher is created, and cipher errors are rethrown as
        // RuntimeException.
        if (key.length != 16) {
            throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
        }
        try {
            SecretKey seckey = new SecretKeySpec(key, "AES");
            byte[] enCodeFormat = seckey.getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is offset's bytes in the platform default charset, and CBC needs exactly 16
            // of them, so offset must encode to 16 bytes.
            IvParameterSpec iv = new IvParameterSpec(offset.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            return cipher.doFinal(cleartext);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("encrypt fail!", e);
        }
    }

    /**
     * AES 解密
     *
     * @param encrypted  密文
     * @param key        key
     * @param textOffset 16位偏移
     * @return 明文
     */
    public static byte[] decrypt(byte[] encrypted, byte[] key, String textOffset) {
        // Inverse of encrypt, with the same 16-byte key check and IV rule. A wrong key or IV
        // usually ends as a padding error wrapped in RuntimeException.
        if (key.length != 16) {
            throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
        }
        try {
            SecretKey seckey = new SecretKeySpec(key, "AES");
            byte[] enCodeFormat = seckey.getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(textOffset.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("decrypt fail!", e);
        }
    }

    /**
     * Parses a hex string two characters at a time into bytes. Example: "0aff" gives {10, -1}. An
     * odd trailing character is ignored, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] h2b(String s) {
        int len = s.length() / 2;
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            b[i] = Integer.valueOf(s.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return b;
    }

    /**
     * AES 加密 输出64位
     *
     * @param content           原文
     * @param encryptKey        key，密匙
     * @param encryptIv         iv，必须为16个字节
     * @return encryptedBase64  Base64密文
     */
    public static String encryptToBase64(String content, String encryptKey, String encryptIv) {
        // Encrypts content and returns Base64.DEFAULT text, which contains line breaks. When
        // FoolToolInstances.fooTool is set, its method01 result is used and treated as hex.
        // Otherwise the local AES encrypt runs with UTF-8 key and content bytes.
        try {
            if (FoolToolInstances.fooTool != null) {
                // The hex from method01 goes through h2b and Base64, so both branches return the
                // same encoding form.
                String encryptedHex = FoolToolInstances.fooTool.method01(content, encryptKey, encryptIv);
                return new String(Base64.encode(h2b(encryptedHex), Base64.DEFAULT));
            } else {
                // encryptKey must be exactly 16 UTF-8 bytes or encrypt throws, and the error is
                // rewrapped below.
                byte[] encryptBytes = encrypt(content.getBytes(StandardCharsets.UTF_8), encryptKey.getBytes(StandardCharsets.UTF_8), encryptIv);
                return new String(Base64.encode(encryptBytes, Base64.DEFAULT));
            }


        } catch (Exception e) {
            throw new RuntimeException("encrypt fail!", e);
        }
    }

    /**
     * AES 解密 64位Base
     *
     * @param encryptedBase64 Base64密文
     * @param encryptKey      key，密匙
     * @param encryptIv       iv，必须为16个字节
     * @return content        原文
     */
    public static String decryptFromBase64(String encryptedBase64, String encryptKey, String encryptIv) {
        try {
            // Base64 input is decoded first. Line breaks are tolerated, since DEFAULT decoding
            // ignores them.
            byte[] encryptedBytes = Base64.decode(encryptedBase64.getBytes(), Base64.DEFAULT);
            if (FoolToolInstances.fooTool != null) {
                // The fooTool path takes the ciphertext as lowercase hex, so the bytes are
                // converted back with toHexString.
                String hexStr = toHexString(encryptedBytes);
                String decrypted = FoolToolInstances.fooTool.method02(hexStr, encryptKey, encryptIv);
                // An empty result from method02 falls back to local AES decryption with the same
                // key and iv.
                if (TextUtils.isEmpty(decrypted)) {
                    byte[] decryptedBytes = decrypt(encryptedBytes, encryptKey.getBytes("UTF-8"), encryptIv);
                    return new String(decryptedBytes, "UTF-8");
                } else
                    return decrypted;
            } else {
                byte[] decryptedBytes = decrypt(encryptedBytes, encryptKey.getBytes("UTF-8"), encryptIv);

                return new String(decryptedBytes, "UTF-8");
            }

        } catch (Exception e) {
            throw new RuntimeException("decrypt fail!", e);
        }
    }

    /**
     * Serializes the map into a JSON object string. A put that throws ends the loop, but the pairs
     * added so far are still returned. Keys must be Strings, or the cast fails and is caught the
     * same way.
     */
    public static String getJson(Map<String, Object> map) {
        //利用map的特性将map转json
        JSONObject json = new JSONObject();
        try {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                json.put((String) entry.getKey(), entry.getValue());
                NeoLog.i("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Block size used when splitting ciphertext in decryptByPublicKey; each RSA block is decrypted
     * separately.
     */
    protected static final int MAX_ENCRYPT_BLOCK = 128;

    /**
     * 使用公钥分段解密
     *
     * @param encryData Base64密文
     * @param publicKey Base64公钥
     * @return
     * @throws Exception
     */
    public static String decryptByPublicKey(String encryData, String publicKey) throws Exception {
        //RSA解密
        byte[] enBytes = Base64.decode(encryData, Base64.DEFAULT);
        // The public key is Base64 X.509 bytes. The cipher uses the KeyFactory algorithm name
        // "RSA", so the provider picks its default mode and padding.
        byte[] decoded = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, pubKey);
        int inputLen = enBytes.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            // Ciphertext is decrypted in 128-byte slices. Example: 300 bytes become slices at
            // offsets 0, 128 and 256, with lengths 128, 128 and 44, and the plaintext pieces are
            // concatenated in that order.
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(enBytes, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(enBytes, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset comes from the block count, not from the bytes written, so each slice
            // starts at a multiple of 128.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        // The joined plaintext is read as UTF-8 only after all blocks are done, so a multi-byte
        // character split across blocks is still decoded correctly.
        return new String(decryptedData, "UTF-8");
    }

    /**
     * 密码长度少于 8 个字符时返回 true
     *
     * @param password
     * @return
     */
    public static boolean checkPasswordlength(String password) {
        // True means the password fails the rule, here length below 8. For example "abc1234" (7
        // characters) gives true.
        boolean isfind = false;
        NeoLog.i("checkPasswordlength");

        if (password.length() < 8) {
            isfind = true;
            NeoLog.i("checkPasswordlength false");
        }

        return isfind;
    }

    /**
     * 密码中有连续四个相同字符时返回 true
     *
     * @param password
     * @return
     */

    public static boolean checkPasswordditto(String password) {
        boolean isfind = false;
        NeoLog.i("checkPasswordditto");

        // (.)\1{3} matches any character followed by three more copies of it, so "xaaaay" matches
        // and gives true.
        Pattern pattern = Pattern.compile("(.)\\1{3}");

        Matcher matcher = pattern.matcher(password);
        if (matcher.find()) {
            isfind = true;
            NeoLog.i("checkPasswordditto matches false");
        }

        return isfind;
    }

    /*
    密码须不少于 8 位，且至少包含小写字母、大写字母、数字、符号中的两类
    不符合时返回 true
     */

    public static boolean checkPassword(String password) {

        // True means rejected. Checks run in order: length, then four repeated characters, then
        // the character-class regex.
        if(checkPasswordlength(password)){
            return true;
        }

        if(checkPasswordditto(password)){
            return true;
        }

        boolean isfind = false;

        // Each alternative is a pair of lookaheads needing two of lowercase, uppercase, digit and
        // symbol, followed by at least 8 characters.
        Pattern pattern = Pattern.compile("((?=.*?[a-z])(?=.*?[0-9])|(?=.*?[a-z])(?=.*?[A-Z])|(?=.*?[a-z])(?=.*?[^a-zA-Z0-9])|(?=.*?[A-Z])(?=.*?[0-9])|(?=.*?[A-Z])(?=.*?[^ a-zA-Z0-9])|(?=.*?[0-9])(?=.*?[^a-zA-Z0-9])).{8,}$");

        Matcher matcher = pattern.matcher(password);
        // Example: "abcd1234" has lowercase and a digit, so it matches and passes (false).
        // "abcdefgh" has only lowercase, does not match, and is rejected (true).
        if (matcher.find()) {
            isfind = false;
            NeoLog.i("checkPassword matches");
        } else {
            isfind = true;
        }

        return isfind;
    }

    /**
     * Device id cached for the process. "0" means it has not been resolved yet, and the check
     * below treats it the same as the niladid value and as empty.
     */
    private static String advertisingId = "0";    //广告id
    private static String niladid = "00000000-0000-0000-0000-000000000000";


    public static String getDEVICE_ID(Context context) {
        /*
        *   先读取自定义参数
        *   再获取设备id
        *   获取不到就创建一个。
        *   保存在本地
        *
        * */
        try {
            // Resolution order when nothing usable is cached: the id saved in preferences, then
            // the advertising id, then a random UUID. The chosen value is saved so later runs
            // reuse it.
            if (advertisingId.equals("0") || advertisingId.equals(niladid) || TextUtils.isEmpty(advertisingId)) {
                try {
                    //先查找本地保存的id，没有再获取广告id
                    if (!TextUtils.isEmpty(PreferencesUtils.readFromPreferences(context, "login_guest", "login_guest"))) {
                        // A stored id is returned at once, without querying the advertising id, so
                        // one id stays stable across sessions.
                        advertisingId = PreferencesUtils.readFromPreferences(context, "login_guest", "login_guest");
                        return advertisingId;
                    } else {
                        NeoLog.e("读取获取广告结束！");
                    }
                } catch (Exception e1) {
                    NeoLog.e("读取获取广告报错 Exception！");
                }

                // This call may block, so getDEVICE_ID should run off the main thread the first
                // time.
                AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                advertisingId = adInfo.getId();

                // An advertising id equal to niladid or empty is replaced with a fresh random UUID
                // before it is saved.
                if (advertisingId.equals(niladid) || TextUtils.isEmpty(advertisingId)) {
                    advertisingId = UUID.randomUUID().toString();
                }

                NeoLog.i("AdvertisingIdClient advertisingId:" + advertisingId);
                // Saved under the same preference name and key that the first lookup reads, so the
                // next cold start takes the stored-id path.
                PreferencesUtils.savePreferences(context, "login_guest", "login_guest", advertisingId);
                NeoLog.i("optOutEnabled:" + adInfo.isLimitAdTrackingEnabled());

            }
        } catch (Throwable e) {
            // Any Throwable, including a missing advertising library, falls back to the stored id,
            // or else to a new UUID that is saved.
            NeoLog.e("获取广告id报错，使用自定义guest账号！" + e.getLocalizedMessage());
            if (!TextUtils.isEmpty(PreferencesUtils.readFromPreferences(context, "login_guest", "login_guest"))) {
                advertisingId = PreferencesUtils.readFromPreferences(context, "login_guest", "login_guest");
            } else {
                advertisingId = UUID.randomUUID().toString();
                PreferencesUtils.savePreferences(context, "login_guest", "login_guest", advertisingId);
            }

            NeoLog.i("randomUUID advertisingId:" + advertisingId);
        }

        return advertisingId;
    }


    /**
     * Returns the OS release prefixed with "Android ", for example "Android 13". getAndroidOS
     * returns the bare release string.
     */
    public static String getOS() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    public static String getAndroidOS() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Battery charge as a percentage from the sticky battery broadcast: registering a null
     * receiver returns the last sticky intent without subscribing.
     */
    public static int getBatteryPct(Activity act) {
        Intent batteryStatus = act.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Integer math rounds down. Example: level 45 and scale 100 give 45; level 3 and scale 4
        // give 75.
        return (level * 100 / scale);
    }

    /**
     * 复制字符串到剪切板
     *
     * @param context
     * @param content
     */
    public static void copyString(Activity context, String content) {
        // Puts content on the clipboard as plain text with the fixed label "Label", replacing the
        // current primary clip.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", content);
        clipboard.setPrimaryClip(clip);
    }


    /**
     * Retry counter shared by all translation requests. It is only reset when retries are given
     * up, so its value carries over from one request to the next.
     */
    private static int reCheck = 0;//重试次数

    /**
     * Opens a page URL. When the package named in the check is installed, the URL goes to that
     * app's deep-link scheme; otherwise any viewer for the URL is used. Returns false only when
     * startActivity throws.
     */
    public static boolean openFB(Activity activity, String fanspageUrl) {
        NeoLog.i("openFB url:" + fanspageUrl);
        if (checkAppInstalled(activity, "com.facebook.katana")) {
            try {
                NeoLog.i("applicationInfo is enabled!");
                // The page URL is appended as the href query value as is, without extra encoding.
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + fanspageUrl);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                NeoLog.i("applicationInfo is not enabled!");
                NeoLog.i(e.getLocalizedMessage());
                return false;
            }

        } else {
            NeoLog.i("applicationInfo is not enabled!");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK lets the browser start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri content_url = Uri.parse(fanspageUrl);
                intent.setData(content_url);
                activity.startActivity(intent);

            } catch (Exception e) {
                NeoLog.i("action.VIEW is not enabled!");
                NeoLog.i(e.getLocalizedMessage());
                return false;
            }

        }
        return true;
    }

    /**
     * Last login text chosen by showLoginToast, kept in a static field between calls.
     */
    private static String loginSuccess = "";

    public static boolean checkAppInstalled(Context mContext, String pkgName) {
        // An installed package is detected when getPackageInfo succeeds; NameNotFoundException
        // leaves packageInfo null and gives false.
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }


    /**
     * 用户评分
     */
    public static void userRating(final Activity act) {

        String userRating;

        try {
            // The preference holds the server-time seconds of the last review request, or nothing
            // when no review was ever made.
            userRating = PreferencesUtils.readFromPreferences(act, "userRating", "userRating");
        } catch (Exception e) {
            // 本地无法读取用户评分的存档
            NeoLog.w("userRating Exception:" + e.getLocalizedMessage());
            userRating = "0";
        }
        if (TextUtils.isEmpty(userRating)) {
            userRating = "0";
        }
        long timestamp = getTimes(false);
        Long currentTime = timestamp;//获取当前时间
        // 2592000 seconds is 30 days. Example: stored 1000000 gives 3592000, so a review is
        // offered again once getTimes exceeds that value.
        Long savedTime = Long.valueOf(userRating) + 2592000L; //读取存档时间，存档记录的时间+2592000秒（30天）
        NeoLog.i("userRating:" + userRating);
        // Never reviewed, or more than 30 days since the last one: request the in-app review flow.
        // Otherwise the store page opens directly.
        if ("0".equals(userRating) || savedTime < currentTime) {
            // 存档的时间+2592000秒（30天）< 当前时间 || 存档为0，证明在这个游戏上从没有评价过
            // 初始化ReviewManager
            ReviewManager manager = ReviewManagerFactory.create(act.getApplicationContext());

            // 启动请求评分所需流程
            Task<ReviewInfo> request = manager.requestReviewFlow();
            // The review time is saved only after the launch flow completes. The completion does
            // not tell whether a dialog was actually shown.
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // 获取 ReviewInfo 对象
                    ReviewInfo reviewInfo = task.getResult();
                    // 启动 Play 内评论对话框流程。注意，对话可能会出现在应用界面上，也可能不会出现，这取决于评论流程的配额。
                    Task<Void> flow = manager.launchReviewFlow(act, reviewInfo);
                    // getTimes(false) inside the listener uses the boot-time anchor, so saving
                    // adds no network request on the main thread once an anchor exists.
                    flow.addOnCompleteListener(task1 -> {
                        // 不能得出流程是否成功完成或其它类型的错误发生。
                        NeoLog.i("task addOnCompleteListener!");

                        // 记录本次评价时间
                        PreferencesUtils.savePreferences(act, "userRating", "userRating", "" + getTimes(false));
                    });


                } else {
                    // 请求失败，跳转到GP市场评论
                    NeoLog.e("task. ont ok!");
                    // When the review request fails, the store page opens instead and no time is
                    // saved, so the next call tries the in-app flow again.
                    openMarket(act);
                    // 本次评分不记录
                }
            });
        } else {
            // 证明上次的评价尚未超过30天
            // 直接跳转到市场进行评价
            openMarket(act);// 打开市场
        }

    }

    // 跳转到GP市场
    public static void openMarket(Activity act) {
        NeoLog.i(" openMarket!");
        try {
            String url = "market://details?id=" + act.getPackageName();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // resolveActivity checks for a handler before any start, so a device with no market
            // app does not reach a failing startActivity on this path.
            if (intent.resolveActivity(act.getPackageManager()) != null) {
                try {
                    // If the Play Store package cannot take the intent, the package restriction is
                    // cleared and the same intent is started again.
                    intent.setPackage("com.android.vending");
                    act.startActivity(intent);
                } catch (Exception ex) {
                    intent.setPackage(null);
                    act.startActivity(intent);
                    ex.printStackTrace();
                }
            } else {
                // The same intent is reused with the web URL; the Play Store package restriction
                // is not set on this path.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + act.getPackageName()));
                if (intent.resolveActivity(act.getPackageManager()) != null) //可以接收
                {
                    act.startActivity(intent);
                } else {
                    ToastHelper.toast(act, NeoLanguageData.getString("Neo_no_market"));
                }
            }
        } catch (Exception e) {
            NeoLog.e(" openMarket Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Activity from the last getTranslation call; each call replaces it.
     */
    static Activity act;
    /**
     * Shared callback for translation results. A second request started before the first finishes
     * replaces it, so both results go to the newer callback.
     */
    static TranslationCallBack mTcallBack;

    public static void getTranslation(Activity act, String text, String to, TranslationCallBack translationCallBack) {
        // Stores the callback, then sends the text only when init data has is_translator_open
        // equal to "1". Otherwise onError(-1, ...) is posted on the caller's activity. A missing
        // init key only logs, so the callback never fires.
        NeoUtils.mTcallBack = translationCallBack;
        NeoUtils.act = act;

        try {
            if (NeoManager.getInstance().getInitData().getString("is_translator_open").equals("1")) {// 如果翻译开关开
                // URL_SAFE encoding still wraps lines and ends with a newline; trim removes only
                // the trailing whitespace, and any inner line breaks stay.
                text = Base64.encodeToString(text.getBytes(), Base64.URL_SAFE).trim(); //base64加密了
                translationHttp(text, to);
            } else {
                NeoLog.e("Configuration information is wrong! ########");
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        translationCallBack.onError(-1, "Configuration information is wrong!");
                    }
                });
            }
        } catch (Exception e) {
            NeoLog.e("Exception:" + e.getLocalizedMessage());
        }
    }

    private static void reTranslationHttp(String text, String to, int errorCode, String errorMsg) {
        NeoLog.i("reTranslationHttp########");
        // Retries while reCheck is 3 or less, then reports the last error. Trace from 0: failures
        // at 0, 1, 2 and 3 each retry, and the next failure sees 4, resets to 0, reports, and
        // leaves reCheck at 1.
        if (reCheck <= 3) {
            translationHttp(text, to);
        } else {
            reCheck = 0;
            translationFail(errorCode, errorMsg);
        }
        reCheck++;
    }

    private static void translationHttp(final String text, final String to) {
        NeoLog.i("android translationHttp########");

        // Runs on a sub-thread. Each retry from reTranslationHttp starts a new sub-thread task
        // instead of looping here.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long timeStamp = NeoUtils.getTimes(false);

                    // getTimes falls back to the wall clock on errors, so 0 here comes only from a
                    // stored timestamp of 0; that case takes the retry path.
                    if (timeStamp == 0) {
                        reTranslationHttp(text, to, 1900006, "translationHttp timeStamp error:getTimestamp is null");
                        return;
                    }
                    Map<String, Object> paramsData = new HashMap<>();
                    paramsData.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    paramsData.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    paramsData.put("hashValue", NeoUtils.getKeyHash(NeoManager.getInstance().getContext()));
                    paramsData.put("md5Value", NeoUtils.getSignMD5(NeoManager.getInstance().getContext()));
                    paramsData.put("timestamp", timeStamp);

                    String json = getJson(paramsData);
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    //AES加密数据
                    String postData = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");

                    // Same sign scheme as getMaintainTime: RSA over iv followed by secret.
                    String sign = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    Map paramsInfo = new HashMap();
                    paramsInfo.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    paramsInfo.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    paramsInfo.put("timestamp", timeStamp);

                    // The Base64 text and target language travel as clear form fields beside the
                    // encrypted data field.
                    paramsInfo.put("text", text);
                    paramsInfo.put("to", to);
                    paramsInfo.put("data", postData);

                    // dataPost is synchronous and returns the body; a timeout is caught below as
                    // SocketTimeoutException.
                    String resultString = new HttpResult().dataPost(NeoUrl.translator(), paramsInfo, postData, sign);

                    NeoLog.i("translationHttp result:" + resultString);

                    JSONObject jsonObject = new JSONObject(resultString);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    String data = jsonObject.getString("data");
                    String decrypted = decryptFromBase64(data, secret, iv).replaceAll("\r\n|\r|\n", "");
                    NeoLog.i("translationHttp result info:" + decrypted);

                    // The decrypted data goes to onSuccess only for code 0; other codes report the
                    // server's code and msg without retrying.
                    if (code == 0) {
                        translationSuccess(decrypted);
                    } else {
                        translationFail(code, msg);
                    }


                } catch (
                        SocketTimeoutException e) {
                    // Timeouts retry with error code 1900001; any other exception, such as JSON or
                    // decrypt errors, retries with 1902013.
                    NeoLog.e("translationHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    reTranslationHttp(text, to, 1900001, "translationHttp SocketTimeoutException:" + e.getMessage());
                } catch (Exception e) {
                    NeoLog.e("translationHttp Exception:" + e.getLocalizedMessage());
                    reTranslationHttp(text, to, 1902013, "translationHttp Exception:" + e.getMessage());
                }


            }
        });
    }


    public static void translationSuccess(final String data) {
        // Delivers through NeoManager's activity, not the activity passed to getTranslation, using
        // whichever mTcallBack is current.
        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTcallBack.onSuccess(data);
            }
        });
    }

    public static void translationFail(final int errorCode, final String errorMsg) {
        // Failure is delivered the same way as success, with the code and message given by the
        // caller.
        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTcallBack.onError(errorCode, errorMsg);
            }
        });
    }


    /**
     * Converts any map into a JSONObject with String keys. A put that throws stops the loop, and
     * the pairs added so far are still returned.
     */
    public static JSONObject mapToJSON(Map map) {
        JSONObject json = new JSONObject();

        try {
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                // key + "" turns non-string keys into their toString form, and a null key into
                // "null".
                json.put(key + "", map.get(key));
            }
        } catch (Exception e) {
            NeoLog.e("mapToJSON Exception:" + e.getLocalizedMessage());
        }

        return json;

    }


    /**
     * Streams the file in 1024-byte reads into MD5. Returns "" for a path that is not a regular
     * file and for read errors.
     */
    public static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {
        try {
            if (!file.isFile()) {
                return "";
            }
            MessageDigest digest = null;

            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            // BigInteger hex drops leading zeros, so a digest starting with 0x0 gives fewer than
            // 32 characters.
            BigInteger bigInt = new BigInteger(1, digest.digest());

            return bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads a String from the application's manifest meta-data. Returns null when the key is
     * missing or not a string; a missing meta-data bundle throws, is caught, and also gives null.
     */
    public static String getStringFromMetaData(Context context, String name) {
        String value = null;
        String key = name;
        try {

            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            value = bundle.getString(key);

        } catch (Exception e) {
            Log.e("getStringFromMetaData", "参数设置错误, 请检查！");
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Builds {"code":..,"errormsg":..} as a JSON string for error callbacks.
     */
    public static String getErrorMsg(int code, String msg) {
        JSONObject json = new JSONObject();

        try {
            json.put("code", code);
            json.put("errormsg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Wraps an encrypted payload and its signature as {"DATA":..,"SIGN":..}.
     */
    public static String getPostData(String data, String sign) {
        JSONObject json = new JSONObject();

        try {
            json.put("DATA", data);
            json.put("SIGN", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    //将json格式的字符串转成Map
    public static Map StringToMap(String jsonStr) {
        // Flattens a JSON object into a String map. Nested objects and arrays become their JSON
        // text through getString.
        try {
            Map<String, String> valueMap = new HashMap<String, String>();
            //将json字符串转换成jsonObject
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator keyIter = jsonObject.keys();
            String key;
            String value;
            while (keyIter.hasNext()) {
                key = (String) keyIter.next();
                value = jsonObject.getString(key);
                valueMap.put(key, value);
            }

            return valueMap;
        } catch (Exception e) {
            NeoLog.e("StringToMap Exception:" + e.getLocalizedMessage());
        }

        // Returns null, not an empty map, when the input is not valid JSON.
        return null;

    }

    /**
     * Random string of digits and ASCII letters. Each character picks a digit, uppercase or
     * lowercase category with equal odds, so digits make up about a third of it.
     */
    public static String createRandomCharData(int length) {
        StringBuilder sb = new StringBuilder();
        Random rand = new Random();
        Random randData = new Random();
        // 随机生成数字或字母，并添加到字符串
        for (int i = 0; i < length; i++) {

            // 65 to 90 are 'A' to 'Z', and 97 to 122 are 'a' to 'z'. Example: category 1 with
            // nextInt 0 appends 'A'.
            switch (rand.nextInt(3)) {
                case 0:
                    sb.append(randData.nextInt(10));
                    break;
                case 1:
                    sb.append((char) (randData.nextInt(26) + 65));
                    break;
                case 2:
                    sb.append((char) (randData.nextInt(26) + 97));
                    break;
            }
        }
        String data = sb.toString();
        NeoLog.i("随机数:" + data);
        return data;
    }


    //颜色，宽度
    public static GradientDrawable createRectangleDrawable(int fillColor, int strokeColor, int lineWidth, float corners) {
        // Rectangle background with fill, stroke and corner radius in pixels. A plain
        // GradientDrawable is returned if setup throws.
        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);//设置形状为矩形
            drawable.setColor(fillColor);//设置填充颜色
            // 设置边框宽度和颜色
            drawable.setStroke(lineWidth, strokeColor);
            drawable.setCornerRadius(corners);//设置圆角
            return drawable;
        } catch (Exception e) {
            return new GradientDrawable();
        }

    }

    /**
     * Matches the whole input against the platform email pattern; a null email throws.
     */
    public static boolean isEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email)
                .matches();

    }

    /**
     * Hardware name plus the value after the first colon on the first line of /proc/cpuinfo.
     * Example: "Processor : AArch64" with hardware qcom gives "qcom AArch64". IO errors give
     * hardware plus " 0".
     */
    public static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            // The limit of 2 keeps colons inside the value, and \s+ drops the spaces after the
            // separator.
            String[] array = text.split(":\\s+", 2);
            return Build.HARDWARE + " " + array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Build.HARDWARE + " " + 0;
    }


    /**
     * Shortcut with no email, so the email field is left out of the event.
     */
    public static void logOnClick(String name, int result) {
        logOnClick(name, result, "");
    }

    //    上报数据触发点
    public static void logOnClick(String name, int result, String email) {
        // Builds one analytics event and sends it through OpenAdSdk under the fixed name
        // dc_sdk_log. The event carries device, account, hardware, screen, storage and language
        // fields plus the trigger name and result. getTimes and getDEVICE_ID may block, so it
        // should not be the first use of either on the main thread.
        NeoLog.i("logOnClick" + name);
        long timestamp = getTimes(false);
        Map<String, Object> params = new HashMap<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss");//设置日期(时间)格式
        // The date uses a fixed GMT+8 zone, so the formatted time does not depend on the device's
        // time zone. The leading space in the pattern is removed by trim below.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        // getTimes returns seconds, and Date needs milliseconds, hence the multiplication by 1000.
        String date = dateFormat.format(new Date(timestamp * 1000L));//转换为日期(时间)字符串

        params.put("game_id", NeoData.getInstance().getGameId());//【必传】;//游戏id
        params.put("event_date", date.trim());// string; // 【必传】事件上报的日期，格式：yyyy-MM-dd HH:mm:ss（GMT+8）
        params.put("event_time", timestamp);// 【必传】事件时间戳（秒）
        params.put("platform", "android");// string;【必传】;// os类型包括：android(固定为小写)
        params.put("channel", NeoData.getInstance().getOpId());// 【必传】渠道id
        params.put("device_id", getDEVICE_ID(NeoManager.getInstance().getContext()));// string;//【必传】;//设备id
        params.put("device_model", getDeviceName());// string;//【必传】;//设备型号
        params.put("device_os_version", getOS());// string;// 【必传】操作系统版本
        params.put("device_brand", getDeviceBrand());// string;// 【必传】设备品牌 eg: samsung,Vivo,Xiaomi etc
        try {
            // Account, server and role are added only for a logged-in user, and server and role
            // only when non-empty.
            JSONObject userInfo = NeoManager.getInstance().getUserInfo();
            if (userInfo != null) {
                params.put("account", userInfo.getString("account"));//【必传】;//账号
                String serverId = NeoManager.getInstance().getGameData().getServerId();
                if (TextUtils.isEmpty(serverId) == false) {
                    params.put("server", serverId);// string;//游戏服务器
                }
                String roleId = NeoManager.getInstance().getGameData().getRoleId();
                if (TextUtils.isEmpty(roleId) == false) {
                    params.put("role_id", roleId);//角色id;//非必传
                }
            }
        } catch (Exception e) {
            NeoLog.w("logOnClick account server role_id Exception:" + e.getLocalizedMessage());
        }


        params.put("network", NeoData.getInstance().getNetworkData());// string; //【必传】接入网络
        params.put("cpu_num", getCpuNuw());// int; //【必传】CPU核数
        params.put("cpu_hardware", getCpuName());// String; //CPU型号
        params.put("cpu_ghz", getCpughz());// int; //【非必传】CPU最大频率
        params.put("cpu_abi", Build.CPU_ABI);// String; //CPU类型
        params.put("group_id", ServersManager.getInstance().groupId);//选区id
        params.put("screen_h", getHeight(NeoManager.getInstance().getContext()));// int; //【必传】屏幕高度
        params.put("memory", getRam());// double; //【非必传】物理内存容量  单位：G
        params.put("gpu", "" + NeoRenderer.getInstance().getRenderer());// String; //【非必传】设备GPU型号
        params.put("storage_total", getRom());// long; //【非必传】闪存硬盘容量 单位：G
        params.put("storage_remain", getAvailableInternalMemorySize());// long; //【非必传】空闲硬盘容量 单位：G
        params.put("network_details", "");//【非必传】数据链路类型
        params.put("screen_w", getWidth(NeoManager.getInstance().getContext()));// int; // 【必传】屏幕宽度

        try {
            PackageInfo packInfo = NeoManager.getInstance().getContext().getPackageManager().getPackageInfo(NeoManager.getInstance().getContext().getPackageName(), 0);
            final String version = packInfo.versionName;
            if (!TextUtils.isEmpty(version)) {
                params.put("client_version", version);//String // 游戏版本
            }

            String language = NEOChangeLanguage.getLanguage(NeoManager.getInstance().getContext());

            if (!TextUtils.isEmpty(language)) {
                params.put("language", language);//String // 游戏语言
            }

            String systemLanguage = NEOChangeLanguage.getSystemLanguage();
            if (!TextUtils.isEmpty(systemLanguage)) {
                params.put("language_device", systemLanguage);//String // 设备语言
            }

        } catch (Exception e) {
            NeoLog.w(" logOnClick client_version Exception:" + e.getLocalizedMessage());
        }
        params.put("neo_reserved_trigger", name);//String // 【必传】触发点


        params.put("result", result);//int // 【必传】触发结果
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);//String // 【非必传】邮箱
        }
        // The whole map goes as one JSON string under the data key.
        String json = mapToJSON(params).toString();//转成json

        Map<String, String> token = new HashMap<>();
        token.put("data", json);
        // The second entry is the event token, taken from AdData.
        token.put("dc_sdk_log", AdData.getInstance().getDcSDKLog());
        Map<String, String> hasFB = new HashMap<>();
        hasFB.put("firebase", "false");
        hasFB.put("facebook", "false");
        hasFB.put("adjust", "true");

        // Three string flags go with the event; here two are "false" and one "true".
        OpenAdSdk.getInstance().adEvent(NeoManager.getInstance().getContext(), hasFB, "dc_sdk_log", token);


    }

    /**
     * Overloads route to the full baLogEvent with empty ping and gift code, and optional extra
     * params.
     */
    public static void baLogEvent(Activity act, String logName, String name, int result) {
        NeoLog.i("##### NeoUtils baLogEvent");

        baLogEvent(act, logName, name, result, "", "", null);
    }

    public static void baLogEvent(Activity act, String logName, String name, int result, Map<String, String> params) {
        NeoLog.i("##### NeoUtils baLogEvent params");

        baLogEvent(act, logName, name, result, "", "", params);
    }

    public static void baLogEvent(Activity act, String logName, String name, int result, String ping) {
        NeoLog.i("##### NeoUtils ping baLogEvent");

        baLogEvent(act, logName, name, result, ping, "", null);
    }

    /**
     * Same payload as logOnClick, but sent under logName with the token read from NeoData under
     * that same key. Extra params are merged in, and ping and gift code are optional. A missing
     * token shows a toast instead of sending.
     */
    public static void baLogEvent(Activity act, String logName, String name, int result, String ping, String gift_code, Map<String, String> params) {
        NeoLog.i("adEvent:" + logName);
        Map<String, Object> pl = new HashMap<>();
        long timestamp = getTimes(false);
        SimpleDateFormat dateFormat = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss");//设置日期(时间)格式
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String date = dateFormat.format(new Date(timestamp * 1000L));//转换为日期(时间)字符串

        pl.put("game_id", NeoData.getInstance().getGameId());//【必传】
        pl.put("event_date", date.trim());//【必传】
        pl.put("event_time", timestamp);//【必传】
        pl.put("platform", "android");//【必传】
        pl.put("channel", NeoData.getInstance().getOpId()); //【必传】
        pl.put("device_id", getDEVICE_ID(act));//【必传】
        pl.put("device_model", getDeviceName());//【必传】
        pl.put("device_os_version", getOS());//【必传】
        pl.put("device_brand", getDeviceBrand());//【必传】
        try {

            // Caller params are merged after the basic device fields, so they replace those keys.
            // They are merged before account, network, hardware and result, so the later puts
            // replace caller values for those keys.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    NeoLog.i("adEvent game key :" + entry.getKey() + ", game value:" + entry.getValue());

                    pl.put(entry.getKey(), entry.getValue());
                }
            }

            // Unlike logOnClick there is no null check; with no user the exception skips account,
            // server and role together.
            pl.put("account", NeoManager.getInstance().getUserInfo().getString("account"));//【必传】
            String serverId = NeoManager.getInstance().getGameData().getServerId();
            if (TextUtils.isEmpty(serverId) == false) {
                pl.put("server", serverId);// string;//游戏服务器
            }
            String roleId = NeoManager.getInstance().getGameData().getRoleId();
            if (TextUtils.isEmpty(roleId) == false) {
                pl.put("role_id", roleId);//角色id;//非必传
            }
        } catch (Exception e) {
            NeoLog.w("logOnClick account server role_id Exception:" + e.getLocalizedMessage());
        }
        pl.put("network", NeoData.getInstance().getNetworkData());// string; //【必传】接入网络
        pl.put("cpu_num", getCpuNuw());// int; //【必传】CPU核数
        pl.put("cpu_hardware", getCpuName());// String; //CPU型号
        pl.put("cpu_ghz", getCpughz());// int; //【非必传】CPU最大频率
        pl.put("cpu_abi", Build.CPU_ABI);// String; //CPU类型
        pl.put("group_id", ServersManager.getInstance().groupId);//选区id
        pl.put("screen_h", getHeight(act));// int; //【必传】屏幕高度
        pl.put("memory", getRam());// double; //【非必传】物理内存容量  单位：G
        pl.put("gpu", "" + NeoRenderer.getInstance().getRenderer());// String; //【非必传】设备GPU型号
        pl.put("storage_total", getRom());// long; // 【必传】闪存硬盘容量 单位：G
        pl.put("storage_remain", getAvailableInternalMemorySize());// long; //【非必传】空闲硬盘容量 单位：G
        pl.put("network_details", "");//【非必传】数据链路类型
        pl.put("screen_w", getWidth(act));// int; //【必传】屏幕宽度

        try {
            PackageInfo packInfo = act.getPackageManager().getPackageInfo(NeoManager.getInstance().getContext().getPackageName(), 0);
            final String version = packInfo.versionName;

            if (!TextUtils.isEmpty(version)) {
                pl.put("client_version", version);//【必传】客户端版本
            }

            String language = NEOChangeLanguage.getLanguage(act);
            if (!TextUtils.isEmpty(language)) {
                pl.put("language", language);//String // 游戏语言
            }

            String systemLanguage = NEOChangeLanguage.getSystemLanguage();
            if (!TextUtils.isEmpty(systemLanguage)) {
                pl.put("language_device", systemLanguage);//String // 设备语言
            }

        } catch (Exception e) {
            NeoLog.w(" logOnClick client_version Exception:" + e.getLocalizedMessage());
        }

        // A non-empty ping adds the delay and a type of -1.
        if (!TextUtils.isEmpty(ping)) {
            pl.put("ping", ping);
            pl.put("type", -1);//网络延迟测试平台id,类型int 默认-1
        }

        if (!TextUtils.isEmpty(gift_code)) {
            pl.put("gift_code", gift_code);//【非必传】礼包id
        }
        //下面参数不变
        pl.put("neo_reserved_trigger", name); //【必传】
        pl.put("result", result); //【必传】
        String json = mapToJSON(pl).toString();//转成json

        Map<String, String> token = new HashMap<>();
        token.put("data", json);

        try {

            // getString throws JSONException when the key is missing, which lands in the catch
            // below with its toast.
            if (!TextUtils.isEmpty(NeoData.getInstance().getNeoData().getString(logName))) {

                token.put(logName, NeoData.getInstance().getNeoData().getString(logName));

                Map<String, String> hasFB = new HashMap<>();
                // The flag map depends on whether params were given: two flags are "true" with
                // params and "false" without; the third is always "true".
                if (params != null) {
                    hasFB.put("firebase", "true");
                    hasFB.put("facebook", "true");
                } else {
                    hasFB.put("firebase", "false");
                    hasFB.put("facebook", "false");
                }
                hasFB.put("adjust", "true");
                OpenAdSdk.getInstance().adEvent(act, hasFB, logName, token);

            } else {
                // The toast shows the event name so a missing token is visible during testing.
                ToastHelper.toast(act, "eventName:" + logName + " , token is null!");
            }
        } catch (JSONException e) {
            ToastHelper.toast(act, "eventName:" + logName + " , token is null! Exception:" + e.getLocalizedMessage());
            NeoLog.e("eventName:" + logName + " , token is null! Exception:" + e.getLocalizedMessage());
        }

    }

    /**
     * 获取屏幕宽度
     *
     * @param activity
     * @return
     */
    public static int getWidth(Activity activity) {
        // Full display width in pixels from getRealMetrics, which includes system bars, unlike
        // getMetrics. Returns 0 only when no WindowManager is available.
        int width = 0;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            //获取实际宽高
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
            width = metrics.widthPixels;
        }
        return width;
    }

    /**
     * 获取屏幕高度
     *
     * @param activity
     * @return
     */
    public static int getHeight(Activity activity) {
        // Full display height in pixels including system bars, with the same 0 fallback as
        // getWidth.
        int height = 0;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            //获取实际宽高
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
            height = metrics.heightPixels;

        }
        return height;
    }

    /**
     * Total size of external storage in decimal gigabytes (10^9 bytes), rounded down; 0 on error.
     */
    public static long getRom() {
        long rom = 0;
        try {
            String path = Environment.getExternalStorageDirectory().getPath();

            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // Example: 4096-byte blocks times 15625000 blocks is 64000000000 bytes, giving 64.
            rom = blockSize * totalBlocks / 1000000000;

        } catch (Exception e) {
            NeoLog.e("getRom Exception" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return rom;
    }

    /***
     * 剩余硬盘空间，单位：G（1G=10亿字节）
     * @return
     */
    public static long getAvailableInternalMemorySize() {
        // Free space on the data partition, not external storage, in decimal GB rounded down.
        // Example: 3500000000 free bytes give 3.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        return (availableBlocks * blockSize) / 1000000000;
    }

    /***
     * 获取ram运存！
     * @return
     */
    public static double getRam() {
        // Total RAM in decimal GB rounded half-up to two places. Example: 5987654321 bytes give
        // 5.99.
        ActivityManager am = (ActivityManager) NeoManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        double totalGb = (double) mi.totalMem / 1000000000;
        BigDecimal bigDecimal = new BigDecimal(totalGb);
        // Wrapping the double in BigDecimal performs the rounding; the value is then converted
        // back to a double.
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * 获取SD卡的完整空间大小，单位：G（1G=10亿字节）
     *
     * @return
     */
    public static long getSDTotalSize() {
        // Total external storage in decimal GB, rounded down, with no exception handling.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return (totalBlocks * blockSize) / 1000000000;
    }

    /**
     * 获取SD卡的剩余空间大小，单位：G（1G=10亿字节）
     *
     * @return
     */
    public static long getSDAvailableSize() {
        // Free external storage in decimal GB, rounded down.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (availableBlocks * blockSize) / 1000000000;
    }

    /***
     * CPU最大频率
     * @return
     */
    public static int getCpughz() {
        // Max frequency of cpu0 only. The sysfs value is in kHz, so dividing by 1000 gives MHz.
        // Example: 2841600 gives 2841. IO errors give 0.
        int cpughz = 0;
        try {
            FileReader reader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            BufferedReader buffe = new BufferedReader(reader);
            String max = buffe.readLine();
            cpughz = Integer.parseInt(max) / 1000;
            buffe.close();
        } catch (IOException e) {
        }

        return cpughz;
    }

    /***
     * CPU总核数
     * @return
     */
    public static int getCpuNuw() {
        // Counts cpuN entries in the sysfs CPU directory. When listing fails, for example when
        // listFiles returns null, it falls back to 1.
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 只保留 cpu0 ~ cpu9 目录
     */
    private static class CpuFilter implements FileFilter {
        /**
         * Accepts names from cpu0 to cpu9 only; the single-digit pattern rejects cpufreq, cpuidle
         * and names with two digits such as cpu10.
         */
        public boolean accept(File pathname) {
            //Check if filename is "cpu", followed by a single digit number
            if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                return true;
            }
            return false;
        }
    }


    /**
     * Internet connection status.
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        // Returns whether the active network is available and records its kind in NeoData as a
        // type and a label: 0 none, 1 mobile, 2 wifi, 3 VPN, 4 other. A null context gives false.
        if (context != null) {

            // Devices detected by isGooglePC count as connected at once, and the stored network
            // type is left unchanged.
            if (NeoUtils.isGooglePC(context)) {
                return true;
            }

            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                // With no active network, getActiveNetworkInfo returns null and the call here
                // throws; the catch then records type 0 and "none" and the method returns false.
                if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    //TYPE_WIFI 是wifi
                    NeoData.getInstance().setNetworkType(2);//网络状态 0离线，1移动网络，2wifi，3VPN，4其它
                    NeoData.getInstance().setNetworkData("wifi");
                } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                    //TYPE_VPN 是VPN
                    NeoData.getInstance().setNetworkType(3);
                    NeoData.getInstance().setNetworkData("VPN");

                } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // TYPE_MOBILE 为移动网络
                    NeoData.getInstance().setNetworkType(1);
                    NeoData.getInstance().setNetworkData("mobile");

                } else {
                    //以太网之类的
                    NeoData.getInstance().setNetworkType(4);
                    NeoData.getInstance().setNetworkData("other");

                }
                // Availability comes from the same NetworkInfo whose type was just recorded.
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isAvailable();
                }

            } catch (Exception e) {
                NeoData.getInstance().setNetworkType(0);
                NeoData.getInstance().setNetworkData("none");
                NeoLog.e("isNetworkConnected Exception:" + e.getLocalizedMessage());
            }

        }
        return false;
    }


    public static String getNetworkName(Activity activity) {
        // Carrier name from TelephonyManager; it can be empty without a SIM.
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }


    public static boolean copyFile(String oldPath, String newPath) {
        try {
            int byteRead;
            // Copies oldPath to newPath in 1024-byte chunks after deleting any existing target.
            // Returns false on any failure, in which case the target may be missing or partly
            // written.
            File newFile = new File(newPath);
            NeoLog.i("################oldPath :" + oldPath);
            NeoLog.i("################newPath:" + newPath);
            // Deleting first means that if opening the source fails, the old target is gone as
            // well.
            if (newFile.exists()) {
                NeoLog.i("################delet newFile is exist.");
                newFile.delete();
            }

            FileInputStream oldF = new FileInputStream(oldPath);
            FileOutputStream newF = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];

            while ((byteRead = oldF.read(buffer)) != -1) {
                newF.write(buffer, 0, byteRead);
            }


            oldF.close();
            newF.flush();
            newF.close();
            // The MD5 of the copy is only logged; it is not compared with the source.
            NeoLog.i("ShieldMangerMd5 localMd5:" + getFileMD5(newFile));


            return true;
        } catch (
                Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    /****
     *
     * @param functionName 方法名
     * @return 是否调用原生接口
     */
    public static boolean isTransfer(String functionName) {
        // True means use the native interface. That is the case when platform mode is off, when
        // the platform JSON says "false" for functionName, or on any error such as a missing key.
        // "true" or any other value gives false.
        try {
            if (!NeoManager.getInstance().getIsOpenPlatform()) {
                //没有开启针对原生游戏接口
                return true;
            } else if (NeoManager.getInstance().getIsOpenPlatform() && NeoManager.getInstance().getPlatJson().getString(functionName).equals("false")) {
                return true;
            } else if (NeoManager.getInstance().getIsOpenPlatform() && NeoManager.getInstance().getPlatJson().getString(functionName).equals("true")) {
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            NeoLog.e("是否调用原生接口Exception:" + e.getLocalizedMessage());
            return true;
        }

    }

    public static Map<String, Object> getJsonToMap(JSONObject jsonObject) {
        // Copies every key of the JSON object into a map with String values via getString. A
        // failure returns the entries copied so far.
        Map<String, Object> map = new HashMap<String, Object>();

        try {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                map.put(key, jsonObject.getString(key));
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }


        return map;
    }


    public static void setZifu(EditText editText) {

        // Restricts the field to digits, ASCII letters and @ + - _ . as typed in an account or
        // email field. The visible password input type keeps keyboards from suggesting words.
        editText.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return "@0123456789abcdefghijklmnopqrstuvwxyzQWERTYUIOPASDFGHJKLZXCVBNM+-_.".toCharArray();
            }

            @Override
            public int getInputType() {
                // Input type is set by the key listener, so setting one on the EditText separately
                // is overridden by this value.
                return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }
        });


    }


    public static void setPassWord(EditText editText) {

        // Same as setZifu but for passwords: digits, letters and a wider set of ASCII symbols.
        editText.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return "0123456789abcdefghijklmnopqrstuvwxyzQWERTYUIOPASDFGHJKLZXCVBNM!#$%&()*,-.:;<=>?@[]^_{|}~".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }
        });

    }


    /***
     *  Base64 转成 bitmap
     * @param string base64数据
     * @return bitmap
     * @throws Exception
     */
    public static Bitmap getImage(String string) throws Exception {
        // Decodes Base64 image bytes; BitmapFactory returns null when the bytes are not a
        // supported image.
        byte[] bytes = android.util.Base64.decode(string, android.util.Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 刷新验证码
     */
    public static void refreshcode(boolean isLogin) {
        // Fetches a captcha image and shows it in the login view when isLogin is true, otherwise
        // in the sign-up view. Failures are only printed, so the view keeps its old image.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map<String, String> currParams = new HashMap<>();
                    // The refresh request sends no parameters.
                    String parameters = new HttpResult().doPost(NeoUrl.refreshCode(), currParams);

                    NeoLog.e("result:" + parameters);
                    JSONObject object = new JSONObject(parameters);
                    int code = object.getInt("code");
                    String msg = object.getString("msg");

                    if (code == 0) {
                        // codeUrl holds Base64 image data, not a link, and is decoded by getImage.
                        object = object.getJSONObject("data");
                        String codeurl = object.getString("codeUrl");
                        NeoLog.i("codeUrl:" + codeurl);
                        if (!TextUtils.isEmpty(codeurl)) {
                            final Bitmap bitmap = NeoUtils.getImage(codeurl);
                            if (bitmap != null) {
                                ThreadUtil.runInUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // View updates are posted to the UI thread after decoding
                                        // on the sub-thread.
                                        if (isLogin) {
                                            NeoViewLogin.getInstance().setCodeLayout(bitmap);
                                        } else {
                                            NeoSignUpView.getInstance().setCodeLayout(bitmap);

                                        }

                                    }
                                });

                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

    }

    /**
     * base64数据解析
     *
     * @param data
     * @return
     */
    public static String base64solu(String data) {
        // Removes three characters from data: the one at num2, then at num1, then at index 0.
        // Removing from the highest index first keeps the lower indexes valid. Errors such as too
        // short an input give "".
        String r = "";
        try {
            if (!TextUtils.isEmpty(data)) {
                StringBuilder sb = new StringBuilder(data);
                // Example: length 43 gives (43-3)/2 = 20, k = 20 % 4 = 0, num1 = 8, num2 = 28.
                // Characters 28, 8 and 0 are removed, leaving 40 characters.
                int k = (data.length() - 3) / 2;
                k = k % 4;
                int num1 = ((data.length() - 3) / 2) - 12 - k;
                int num2 = ((data.length() - 3) / 2) + 8 + k;
                NeoLog.i("k:" + k + " , num1:" + num1 + " , num2:" + num2);
                // replace with an empty string deletes one character per call; a negative num1
                // from a short input throws and returns "".
                r = sb.replace(num2, num2 + 1, "").replace(num1, num1 + 1, "").replace(0, 1, "").toString();
            }

        } catch (Exception e) {
            NeoLog.e("base64solu Exception:" + e.getLocalizedMessage());
        }

        return r;
    }

    public static void setOnTouch(final View view, final boolean isbig) {
        // Press feedback: scales the view to 0.7 or 0.95 on touch down and back to 1 on up or
        // cancel.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isbig) {
                            view.setScaleX(0.7f);
                            view.setScaleY(0.7f);
                        } else {
                            view.setScaleX(0.95f);
                            view.setScaleY(0.95f);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's click listener still
                // fires.
                return false;
            }
        });
    }

    /**
     * Default press feedback uses the smaller 0.95 shrink.
     */
    public static void setOnTouch(final View view) {
        setOnTouch(view, false);
    }

    /**
     * Daemon timer for the periodic ping; replaced when the target IP changes.
     */
    private static Timer mTimer = null;

    /**
     * IP the current timer pings. It is not cleared by stopToPing.
     */
    static String oldIp = "";

    public static void toPing(final Activity activity, final String ip) {
        NeoLog.i("toPing  network!" + ip);


        // A different IP cancels the running timer before a new one is set up.
        if (!ip.equals(oldIp)) {// 如果 ip 不相同
            NeoLog.i("pingIp  is not equals!ip:" + ip);
            NeoLog.i("pingIp isnot equals!oldIp:" + oldIp);
            stopToPing();

        }
        // A new timer starts only for a new IP; repeat calls with the same IP leave the running
        // schedule alone. After stopToPing, a call with the same IP therefore schedules nothing.
        if (TextUtils.isEmpty(oldIp) || !ip.equals(oldIp)) {
            NeoLog.i("pingIp  is not equals to  new Timer" + ip);
            oldIp = ip;
            // true makes the timer thread a daemon, so it does not keep the process alive.
            mTimer = new Timer(true);
            TimerTask mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    NeoNetManager.toPing(ip, new PingCallBack() {
                        @Override
                        protected void onDelay(final int delay) {
                            NeoLog.i("pingIp , delay:" + delay + " ms");

                            try {
                                // The delay event is sent only when NeoData holds a dc_delay
                                // token; otherwise the ping result is just logged.
                                if (!TextUtils.isEmpty(NeoData.getInstance().getNeoData().getString("dc_delay"))) {
                                    NeoUtils.baLogEvent(NeoManager.getInstance().getContext(), "dc_delay",
                                            "dc_delay", 0,
                                            "" + delay);
                                } else {
                                    NeoLog.i("no dc_delay data, not to baLogEvent!!!");
                                }
                            } catch (JSONException e) {
                                NeoLog.i("ping JSONException:" + e.getLocalizedMessage());
                            }

                        }
                    });
                }
            };
            // First ping after 1 second, then every 300000 ms (5 minutes).
            mTimer.schedule(mTimerTask, 1000, 1000 * 60 * 5);//5分钟
        }

    }

    public static void stopToPing() {
        // Cancels the timer but keeps mTimer and oldIp, so the next toPing decides by comparing
        // IPs.
        if (mTimer != null) {
            NeoLog.i("mTimer toPing is cancel!");
            mTimer.cancel();
        }
    }


    public static boolean getDarkMode(Context context) {//获取当前主题
        // True when the UI night-mode bits are set to YES; NO and UNDEFINED both give false.
        int mode = context.getResources().getConfiguration().uiMode;
        return (mode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /* 打开登录成功*/
    public static void showLoginToast(Activity activity) {
        try {
            // The login text depends on the game id; two fixed ids get their own language keys and
            // any other id uses the generic one.
            if (NeoData.getInstance().getGameId().equals("183")) {// 游戏 183 的提示
                loginSuccess =  "" + NeoLanguageData.getInstance().getMap().get("Neo_smallLoginFA");
            } else if (NeoData.getInstance().getGameId().equals("184")) {// 游戏 184 的提示
                loginSuccess =  "" + NeoLanguageData.getInstance().getMap().get("Neo_smallLoginBx");
            } else {//通用的 提示
                loginSuccess =  "" + NeoLanguageData.getInstance().getMap().get("Neo_smallLoginText");
            }
            // The fallback applies only to an empty string; a missing key becomes the text "null",
            // which is not empty.
            if (TextUtils.isEmpty(loginSuccess)){
                loginSuccess =  "" + NeoLanguageData.getInstance().getMap().get("Neo_login_success");
            }
            // Builds a custom toast view: a rounded background from color resources with a
            // centered TextView whose size comes from a dimension resource.
            Toast toast = new Toast(activity);

            RelativeLayout toastlayout = new RelativeLayout(activity);//重写一个布局，就是Toast的样子

            toastlayout.setBackground(createRectangleDrawable(getColor(activity, "neo_small_login_bg"),
                    getColor(activity, "neo_small_login_border"), 0, 20));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);//设置布局参数

            TextView words = new TextView(activity);         //重新定义一个文本框
            words.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getInstance(activity).getDimen("neo_small_login_font_size"));    //设置里面文字的样式
            words.setText("  " + loginSuccess + "  ");                  //设置toast里面的文本
            words.setTextColor(getColor(activity, "neo_small_login_font_color"));

            words.setGravity(Gravity.CENTER);

            toastlayout.addView(words, layoutParams);//最后组装一下
            toast.setView(toastlayout);             //做好的布局加进去
            // Shown at the top center with no offset, for the short duration.
            toast.setGravity(Gravity.TOP, 0, 0); //设置在顶部居中
            toast.setDuration(Toast.LENGTH_SHORT);           //设置时间

            toast.show();   //完成啦
        } catch (Exception ex) {
            NeoLog.e("showLoginToast Exception" + ex.getLocalizedMessage());
            ex.printStackTrace();
        }

    }


    public static String getCommon() {
        // JSON string {"v": sdkVersion} taken from NeoData; "" on error.
        String neoCommonInfo = "";
        try {
            JSONObject neoCommonInfojJobj = new JSONObject();
            neoCommonInfojJobj.put("v", NeoData.getInstance().getNeoData().get("sdkVersion"));
            neoCommonInfo = neoCommonInfojJobj.toString();
        } catch (Exception ex) {
            NeoLog.w("getCommon Exception:" + ex.getLocalizedMessage());
        }
        return neoCommonInfo;
    }


    public static void serverMsg(Activity act, String account, String domain_new) {
        try {
            NeoLog.i("setNetWorkFile serverMsg:" + domain_new);

            // Records the account, socket domain, current server-time estimate and SDK version as
            // one JSON string through setNetWorkFile.
            JSONObject neoCommonInfojJobj = new JSONObject();
            neoCommonInfojJobj.put("account", account);
            neoCommonInfojJobj.put("socket_domain", domain_new);
            neoCommonInfojJobj.put("time", NeoUtils.getTimes(false));
            neoCommonInfojJobj.put("sdkVersion", NeoData.getInstance().getNeoData().get("sdkVersion"));
            setNetWorkFile(act, "" + neoCommonInfojJobj.toString());
        } catch (Exception e) {
            NeoLog.w("setNetWorkFile getCommon Exception:" + e.getLocalizedMessage());
        }
    }

    /*
     * 存储网络信息 使用的SPHelper，以包名为键
     * @param msg 要存储的信息
     * */
    public static void setNetWorkFile(Activity act, String msg) {
        try {
            NeoLog.i("setNetWorkFile :" + msg);
            // Stored with SPHelper under the app's package name, so each save replaces the
            // previous value.
            SPHelper.save(act.getPackageName(), msg);
        } catch (Exception exe) {
            NeoLog.e("setNetWorkFile Exception" + exe.getMessage());
        }
    }

    public static String stampToDate(String s) {
        String res;
        // Formats a millisecond timestamp string in the device's default time zone, unlike the
        // GMT+8 dates used for events.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // s must be a decimal integer string in milliseconds; anything else throws
        // NumberFormatException to the caller.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }


    public static boolean isGooglePC(Context activity) {
        // True for one fixed operator id, or when the package manager reports the named system
        // feature.
        if (NeoData.getInstance().getOpId().equals("2127")) {
            return true;
        }

        return activity.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }


    /**
     * 获取 当前 apk 的KEY_HASH 值
     *
     * @param context
     * @return
     */
    public static String getKeyHash(Context context) {
        // Delegates to NeoMd5Util; used for the hashValue field of signed requests.
        return NeoMd5Util.getKeyHash(context);
    }

    public static String getSignMD5(Context context) {
        return NeoMd5Util.getSignMD5(context);
    }

    /**
     * 删除user键值对存档，一般用于删除登录账号相关信息
     *
     * @param keyName
     */
    public synchronized static void deletsPreferences(Context context, String name, String keyName) {
        // Synchronized on NeoUtils.class, so it shares one lock with savePreferences and onCheck;
        // readFromPreferences takes no lock.
        PreferencesUtils.deletsPreferences(context, name, keyName);
    }

    /**
     * 保存键值对存档，一般用于保存登录账号相关信息
     *
     * @param keyName
     * @param keyVaule
     */
    public synchronized static void savePreferences(Context context, String name, String keyName, String keyVaule) {
        // Writes a preference value under the class lock.
        PreferencesUtils.savePreferences(context, name, keyName, keyVaule);
    }

    /**
     * 获取键值对存档，一般用于获取保存的登录账号相关信息
     *
     * @param keyName
     * @return
     */
    public static String readFromPreferences(Context context, String name, String keyName) {
        // Reads without taking the class lock, so it may run while a save is in progress.
        return PreferencesUtils.readFromPreferences(context, name, keyName);
    }

    /**
     * 屏幕密度 dpi
     *
     * @param activity
     * @return
     */
    public static float getDensity(Activity activity) {
        float dpi;
        // Returns densityDpi as a float, for example 480.0 on an xxhdpi screen; it is not the
        // scale factor.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        dpi = dm.densityDpi;
        return dpi;
    }


    /**
     * etc
     * NeoUtils.getColor(act,"neo_small_login_bg")
     *
     * @param context 上下文
     * @param colorId color 资源名
     * @return
     */
    public static int getColor(Context context, String colorId) {
        // Resolves a color resource by name through ResUtil. ContextCompat is used on API 23 and
        // up, and the older Resources call below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, ResUtil.getInstance(context).getIdentifier(colorId, "color"));
        } else {
            return context.getResources().getColor(ResUtil.getInstance(context).getIdentifier(colorId, "color"));
        }
    }

}
