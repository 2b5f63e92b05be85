/*
 * Handles Discord OAuth login as a singleton that holds the last activity and callback. login
 * builds an authorize URL and hands it to LoginManager's Discord web view. The authorization code
 * later arrives in onActivityResult, which sends it encrypted to the sign-in endpoint on a
 * background thread. checkLogin does the same with a saved refresh token against the refresh
 * endpoint. Both paths build a DiscordUser from a reply with code 0 and otherwise call onFilure
 * with an empty message. act must be set by init or login before either request, and
 * onActivityResult relies on login having stored the callback.
 */
package com.fenlevo.neosdk.module.login.thirdLogin.discord;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.base.push.NotificationUtil;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.thirdLogin.LoginThirdCallback;
import com.fenlevo.neosdk.module.login.thirdLogin.OAuthUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DiscordManager {

    private static DiscordManager mDiscordManager;
    /**
     * Set by login and read by onActivityResult and by the outer failure path of checkLogin; each
     * later login replaces it.
     */
    private LoginThirdCallback callback;
    /**
     * Used for the key hash, the signing MD5 and the device id in both requests, so init or login
     * must set it before either request runs.
     */
    private Activity act;
    /**
     * onActivityResult acts only when its request code equals this value; the field is public and
     * not final.
     */
    public static int disRequestCode = 10001;

    public static final synchronized DiscordManager getInstance() {
        if (mDiscordManager == null) {
            mDiscordManager = new DiscordManager();
        }
        return mDiscordManager;
    }

    public void init(Activity activity) {
        act = activity;
    }

    /**
     * Keeps the callback and activity, because onActivityResult reports the result through the
     * stored callback.
     */
    public void login(Activity activity, LoginThirdCallback loginThirdCallback) {
        this.callback = loginThirdCallback;
        this.act = activity;
        // The authorize URL carries the client id and redirect URI from NeoData and requests a
        // code response with the identify scope.
        String redirectUri = NeoData.getInstance().getDiscordUrl();
        String url = "https://discord.com/oauth2/authorize?client_id=" + NeoData.getInstance().getDiscordId() + "&redirect_uri=" + redirectUri + "&response_type=code&scope=identify";
        LoginManager.getInstance().loadDiscordLoginWebView(activity, url, false);
    }

    /**
     * Refreshes a Discord session from a stored refresh token on a background thread. Results
     * inside the task go to the callback passed in here, not the stored one.
     */
    public void checkLogin(final String token, final LoginThirdCallback loginThirdCallback) {
        try {
            ThreadUtil.runInSubThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The timestamp, device id, Firebase token and refresh token all travel
                        // inside the encrypted payload.
                        long timestamp = NeoUtils.getTimes(false);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("opId", NeoData.getInstance().getOpId());
                        map.put("gameId", NeoData.getInstance().getGameId());
                        map.put("hashValue", NeoMd5Util.getKeyHash(act));
                        map.put("md5Value", NeoMd5Util.getSignMD5(act));
                        map.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                        map.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                        map.put("refreshToken", token);
                        map.put("firebaseId", NotificationUtil.getInstance().getFireBaseTokenId());
                        map.put("deviceId", NeoUtils.getDEVICE_ID(act));
                        map.put("timestamp", timestamp);
                        String jsonStr = NeoUtils.getJson(map);
                        // payload is encrypted with secret/iv, which are in turn encrypted with the public key
                        String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                        String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                        // Every value has its CR, LF and CRLF sequences removed, so the data and
                        // key are sent as single-line strings.
                        String data = NeoUtils.getData(jsonStr, secret, iv).replaceAll("\r\n|\r|\n", "");
                        String key = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                        // The outer form repeats the ids and versions in plain form next to the
                        // encrypted data; dataPost also receives the data and the RSA-wrapped key
                        // as separate arguments.
                        Map<String, Object> post = new HashMap<>();
                        post.put("opId", NeoData.getInstance().getOpId());
                        post.put("gameId", NeoData.getInstance().getGameId());
                        post.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                        post.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                        post.put("data", data);
                        HttpResult result = new HttpResult();
                        String json = result.dataPost(NeoUrl.discordRefreshToken(), post, data, key);
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject jsonObject = new JSONObject(json);
                            // A missing code defaults to -1. For example, a reply with code 0
                            // succeeds, while a reply with code 3, or one with no code field,
                            // fails.
                            int code = jsonObject.optInt("code", -1);
                            if (code == 0) {
                                // If data is absent, optJSONObject returns null, the optString
                                // call throws, and the catch below reports failure. The display
                                // name and the user id both take the username field.
                                JSONObject user = jsonObject.optJSONObject("data");
                                DiscordUser disUser = new DiscordUser();
                                disUser.setShowName(user.optString("username"));
                                disUser.setUserId(user.optString("username"));
                                disUser.setToken(user.optString("refreshToken"));
                                loginThirdCallback.onSuccess(disUser);
                            } else {
                                // Non-zero codes, empty responses and exceptions inside the task
                                // report failure with an empty message.
                                loginThirdCallback.onFilure("");
                            }

                        } else {
                            loginThirdCallback.onFilure("");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        loginThirdCallback.onFilure("");
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while scheduling the task reach here, and they go to the
            // callback stored by login.
            callback.onFilure("");
        }
    }

    /**
     * Acts only on disRequestCode. RESULT_OK must carry a "code" extra; any other result (the web
     * view closed) reports failure through the stored callback.
     */
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode == disRequestCode && resultCode == Activity.RESULT_OK) {
            // The code extra is read on the calling thread before the task starts; with RESULT_OK,
            // a null Intent throws here rather than inside the task.
            final String authCode = data.getStringExtra("code");
            ThreadUtil.runInSubThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This task builds the same payload, uses the same encryption and parses
                        // the reply the same way as checkLogin. The differences are that the
                        // authorization code replaces the refresh token, the request goes to the
                        // sign-in URL, and the results go to the stored callback.
                        long timestamp = NeoUtils.getTimes(false);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("opId", NeoData.getInstance().getOpId());
                        map.put("gameId", NeoData.getInstance().getGameId());
                        map.put("hashValue", NeoMd5Util.getKeyHash(act));
                        map.put("md5Value", NeoMd5Util.getSignMD5(act));
                        map.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                        map.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                        map.put("code", authCode);
                        map.put("firebaseId", NotificationUtil.getInstance().getFireBaseTokenId());
                        map.put("deviceId", NeoUtils.getDEVICE_ID(act));
                        map.put("timestamp", timestamp);
                        String jsonStr = NeoUtils.getJson(map);
                        String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                        String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                        String encrypted = NeoUtils.getData(jsonStr, secret, iv).replaceAll("\r\n|\r|\n", "");
                        String key = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                        Map<String, Object> post = new HashMap<>();
                        post.put("opId", NeoData.getInstance().getOpId());
                        post.put("gameId", NeoData.getInstance().getGameId());
                        post.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                        post.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                        post.put("data", encrypted);
                        HttpResult result = new HttpResult();
                        String json = result.dataPost(NeoUrl.getDiscordSignInUrl(), post, encrypted, key);
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code", -1);
                            if (code == 0) {
                                JSONObject user = jsonObject.optJSONObject("data");
                                DiscordUser disUser = new DiscordUser();
                                disUser.setShowName(user.optString("username"));
                                disUser.setUserId(user.optString("username"));
                                disUser.setToken(user.optString("refreshToken"));
                                callback.onSuccess(disUser);
                            } else {
                                callback.onFilure("");
                            }
                        } else {
                            callback.onFilure("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFilure("");
                    }
                }
            });
        } else if (requestCode == disRequestCode) {
            callback.onFilure("");
        }
    }

    public void logout() {

    }
}
