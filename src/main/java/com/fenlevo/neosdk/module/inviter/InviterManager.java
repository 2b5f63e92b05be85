/*
 * Sends the SDK's invite requests to its server: binding an invite code, fetching the invite list,
 * two charge requests and fetching a download link. Each public call runs on a worker thread. It
 * builds a signed JSON payload from the app's key hash, signature MD5, game ids, account and
 * timestamp, turns it into a data string using the configured secret and iv, and passes iv plus
 * secret through NeoUtils.getRSA with the public key. It then posts both and reads code and msg
 * from the reply. A code of 0 reaches the callback's success method on the UI thread. Other
 * outcomes, except for the download link, go to a retry helper that pauses, dispatches the same
 * call again and, after its counter passes 3, reports onError on the UI thread.
 */
package com.fenlevo.neosdk.module.inviter;

import android.app.Activity;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InviteCallBack;
import com.fenlevo.neosdk.callback.InviteChargeCallBack;
import com.fenlevo.neosdk.callback.InviteDownloadCallBack;
import com.fenlevo.neosdk.callback.InvitePeopleCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Held as a lazily created singleton, so act and the retry counters are shared by every caller and
 * every pending attempt.
 */
public class InviterManager {
    /**
     * Activity read from NeoManager at the start of each add-code, list and charge call. Worker
     * threads use it for the login lookup, the signature values and to reach the UI thread, so a
     * later call replaces it for any attempt still running.
     */
    private Activity act;
    private static InviterManager inviterManager;
    /**
     * Retry counters, one per request kind. They live on the singleton, so every call of that kind
     * shares them. A success or a reported failure of that kind sets its counter back to 0.
     */
    private int reCheck = 0;
    private int reCheckList = 0;
    private int reCharge = 0;
    private InvitePeopleCallBack peopleCallBack;
    private InviteChargeCallBack chargeCallBack;

    private InviterManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static InviterManager getInstance() {
        if (inviterManager == null) {
            inviterManager = new InviterManager();
        }
        return inviterManager;
    }

    /**
     * Binds inviterCode for the current account and the role in gameData. A null or empty code
     * fails at once with 1902020 on the caller's thread, with no worker thread and no retry. Every
     * other outcome reaches inviteCallBack on the UI thread, as onSuccess or, after the retries in
     * reCheckInviterAddData, onError.
     */
    public void inviterAddData(final String inviterCode, final InviteCallBack inviteCallBack, final GameData gameData) {
        NeoLog.i("android inviterAddData########");
        act = NeoManager.getInstance().getContext();
        if (TextUtils.isEmpty(inviterCode)) {
            inviteCallBack.onError(1902020, "inviterCode is null!");
            return;
        }
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If userInfo is null, getAccount throws NullPointerException, which the
                    // generic catch below retries under 1902019.
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                    String account = userInfo.getAccount();

                    long timstamp = NeoUtils.getTimes(true);
                    // A timestamp of 0 counts as a failed time lookup: nothing is sent, and the
                    // attempt is retried under 1900006.
                    if (timstamp == 0) {
                        reCheckInviterAddData(inviterCode, inviteCallBack, gameData, 1900006, "inviterAddData timeStamp error:getTimestamp is null", "", "");
                        return;
                    }

                    // The signed payload carries every field that is also posted in clear, plus
                    // the key hash, the signature MD5 and the timestamp.
                    Map<String, Object> signMap = new HashMap<>();
                    signMap.put("hashValue", NeoMd5Util.getKeyHash(act));
                    signMap.put("md5Value", NeoMd5Util.getSignMD5(act));
                    signMap.put("opId", NeoData.getInstance().getOpId());
                    signMap.put("gameId", NeoData.getInstance().getGameId());
                    signMap.put("account", account);
                    signMap.put("inviteCode", inviterCode);
                    signMap.put("serverId", gameData.getServerId());
                    signMap.put("roleId", gameData.getRoleId());
                    signMap.put("timestamp", timstamp);
                    String signMapJosn = NeoUtils.getJson(signMap);

                    // CR and LF, in any combination, are stripped from secret, iv and each derived
                    // string, so no line break reaches the request fields.
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    // NeoUtils.getData turns the JSON into the data field using secret and iv. In
                    // inviterList the reply's data is read back with decryptFromBase64 and the
                    // same pair.
                    String dataStr = NeoUtils.getData(signMapJosn, secret, iv);
                    dataStr = dataStr.replaceAll("\r\n|\r|\n", "");

                    // The order is iv then secret; swapping them changes the value handed to
                    // getRSA and sent with the request.
                    String dataSecret = iv + secret;
                    dataSecret = NeoUtils.getRSA(dataSecret, NeoData.getInstance().getPublicKey());
                    dataSecret = dataSecret.replaceAll("\r\n|\r|\n", "");

                    // The clear fields repeat the signed ones minus hash, MD5 and timestamp, and
                    // add the data string.
                    Map paramspost = new HashMap<>();
                    paramspost.put("opId", NeoData.getInstance().getOpId());
                    paramspost.put("gameId", NeoData.getInstance().getGameId());
                    paramspost.put("account", account);
                    paramspost.put("inviteCode", inviterCode);
                    paramspost.put("serverId", gameData.getServerId());
                    paramspost.put("roleId", gameData.getRoleId());
                    paramspost.put("data", dataStr);
                    // dataPost blocks this worker thread until the reply comes back. A timeout
                    // raised as SocketTimeoutException goes to its own catch with 1900001.
                    String res = new HttpResult().dataPost(NeoUrl.getInvCodeUrl(), paramspost, dataStr, dataSecret);
                    NeoLog.i("inviterAddData result:" + res);

                    // The reply must hold both code and msg. If either is missing, getInt or
                    // getString throws JSONException, which is retried as an exception even when
                    // the server reported success.
                    JSONObject resObject = new JSONObject(res);
                    final int code = resObject.getInt("code");
                    final String msg = resObject.getString("msg");

                    if (code == 0) {
                        NeoLog.i("inviterAddData result onSuccess!");
                        // Resetting on success gives the next call of this kind its full set of
                        // retries.
                        reCheck = 0;
                        // The callback is posted through act because this code runs on a worker
                        // thread.
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                inviteCallBack.onSuccess();
                            }
                        });
                    } else {
                        reCheckInviterAddData(inviterCode, inviteCallBack, gameData, code, "inviterAddData error code:" + code + " , msg" + msg, dataStr, dataSecret);
                    }
                } catch (java.net.SocketTimeoutException e) {
                    NeoLog.e("inviterAddData SocketTimeoutException:" + e.getLocalizedMessage());
                    reCheckInviterAddData(inviterCode, inviteCallBack, gameData, 1900001, "inviterAddData SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("inviterAddData Exception:" + e.getLocalizedMessage());
                    reCheckInviterAddData(inviterCode, inviteCallBack, gameData, 1902019, "inviterAddData Exception:" + e.getMessage(), "", "");
                }
            }
        });
    }

    // Retries the request after a short pause; reports the error once the retries are used up.
    private void reCheckInviterAddData(final String inviterCode, final InviteCallBack inviteCallBack, GameData gameData, final int code, final String msg, String data, String dataSecret) {
        NeoLog.i("reCheck inviterCode########");
        // The check comes before the increment, so counter values 0 to 3 each allow one more try.
        // The first failure sees 0, and the fifth consecutive failure sees 4 and reports, so there
        // are at most five attempts.
        if (reCheck <= 3) {
            try {
                NeoLog.i("inviterAddData Thread.sleep will reCheck soon########" + reCheck);
                // The pause runs on the failing worker thread. That thread ends once the new
                // attempt has been dispatched on a fresh thread.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // An interrupt only shortens the pause; the retry still goes ahead.
                NeoLog.e("inviterAddData Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            // Retrying goes back through the public method, so act is read again and the whole
            // payload, timestamp included, is rebuilt.
            inviterAddData(inviterCode, inviteCallBack, gameData);
            reCheck += 1;
        } else {
            // Resetting before reporting lets the next call of this kind start from 0.
            reCheck = 0;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inviteCallBack.onError(code, msg);
                }
            });
        }
    }

    /**
     * Fetches the invite list for the account on gameData's server. It sends no roleId, and unlike
     * the add-code and charge calls it does not check for a zero timestamp.
     */
    public void inviterList(final InvitePeopleCallBack inviteCallBack, final GameData gameData) {
        NeoLog.i("android inviterList########");
        act = NeoManager.getInstance().getContext();
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                // Stays empty unless a successful reply carries a data string longer than 3
                // characters. For example, a data value of "{}" (2 characters) yields
                // onSuccess("").
                String resData = "";
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                    String account = userInfo.getAccount();
                    long timstamp = NeoUtils.getTimes(true);

                    Map<String, Object> signMap = new HashMap<>();
                    signMap.put("hashValue", NeoMd5Util.getKeyHash(act));
                    signMap.put("md5Value", NeoMd5Util.getSignMD5(act));
                    signMap.put("opId", NeoData.getInstance().getOpId());
                    signMap.put("gameId", NeoData.getInstance().getGameId());
                    signMap.put("account", account);
                    signMap.put("serverId", gameData.getServerId());
                    signMap.put("timestamp", timstamp);
                    String signMapJosn = NeoUtils.getJson(signMap);

                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String dataStr = NeoUtils.getData(signMapJosn, secret, iv);
                    dataStr = dataStr.replaceAll("\r\n|\r|\n", "");

                    String dataSecret = iv + secret;
                    dataSecret = NeoUtils.getRSA(dataSecret, NeoData.getInstance().getPublicKey());
                    dataSecret = dataSecret.replaceAll("\r\n|\r|\n", "");

                    Map paramspost = new HashMap<>();
                    paramspost.put("opId", NeoData.getInstance().getOpId());
                    paramspost.put("gameId", NeoData.getInstance().getGameId());
                    paramspost.put("account", account);
                    paramspost.put("serverId", gameData.getServerId());
                    paramspost.put("data", dataStr);
                    String res = new HttpResult().dataPost(NeoUrl.getInvListUrl(), paramspost, dataStr, dataSecret);
                    NeoLog.i("inviterList result:" + res);

                    JSONObject resObject = new JSONObject(res);
                    final int code = resObject.getInt("code");
                    final String msg = resObject.getString("msg");

                    if (code == 0) {
                        NeoLog.i("inviterList result onSuccess!");
                        reCheckList = 0;
                        // A success reply without data throws JSONException here, after the
                        // counter was already reset, and is then retried as an exception.
                        String resDataStr = resObject.getString("data");
                        if (resDataStr.length() > 3) {
                            // The same secret and iv used to build the request decode the reply,
                            // after which line breaks are stripped again.
                            resData = NeoUtils.decryptFromBase64(resDataStr, secret, iv);
                            resData = resData.replaceAll("\r\n|\r|\n", "");
                        } else {
                            NeoLog.i("inviterList result onSuccess   data is null !");
                        }
                        final String response = resData;
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                inviteCallBack.onSuccess(response);
                            }
                        });
                    } else {
                        // Every nonzero code is retried the same way, and the error finally
                        // reported is the one the last attempt saw.
                        reCheckInviterList(inviteCallBack, gameData, code, "inviterList error code:" + code + " , msg" + msg, dataStr, dataSecret);
                    }
                } catch (java.net.SocketTimeoutException e) {
                    NeoLog.e("inviterList SocketTimeoutException:" + e.getLocalizedMessage());
                    reCheckInviterList(inviteCallBack, gameData, 1900001, "inviterList SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("inviterList Exception:" + e.getLocalizedMessage());
                    // List exceptions report 1902020, the same code inviterAddData uses for an
                    // empty invite code.
                    reCheckInviterList(inviteCallBack, gameData, 1902020, "inviterList Exception:" + e.getMessage(), "", "");
                }
            }
        });
    }

    /**
     * Follows the same rule as reCheckInviterAddData but on its own counter, reCheckList, so list
     * failures do not use up add-code retries.
     */
    private void reCheckInviterList(final InvitePeopleCallBack inviteCallBack, GameData gameData, final int code, final String msg, String data, String dataSecret) {
        NeoLog.i("reCheck inviterList########");
        if (reCheckList <= 3) {
            try {
                NeoLog.i("inviterList Thread.sleep will reCheck soon########" + reCheckList);
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                NeoLog.e("inviterList Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            // The count rises after the new attempt has been handed to its thread, as in the
            // add-code path.
            inviterList(inviteCallBack, gameData);
            reCheckList += 1;
        } else {
            reCheckList = 0;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inviteCallBack.onError(code, msg);
                }
            });
        }
    }

    /**
     * Sends charge type 1, while beInviterCharge sends type 2. Both share reCharge, so failures of
     * one count toward the retries of the other.
     */
    public void inviterCharge(final InviteChargeCallBack chargeCallBack, final GameData gameData) {
        NeoLog.i("android inviterCharge########");
        charge(chargeCallBack, 1, gameData);
    }

    public void beInviterCharge(final InviteChargeCallBack chargeCallBack, final GameData gameData) {
        NeoLog.i("android beInviterCharge########");
        charge(chargeCallBack, 2, gameData);
    }

    /**
     * type goes into both the signed payload and the clear fields, and the retry helper passes it
     * back unchanged.
     */
    private void charge(final InviteChargeCallBack callBack, final int type, final GameData gameData) {
        NeoLog.i("android to inviterCharge type:" + type);
        act = NeoManager.getInstance().getContext();
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                    String account = userInfo.getAccount();

                    long timstamp = NeoUtils.getTimes(true);
                    // As in inviterAddData, a zero timestamp sends nothing and is retried under
                    // 1900006.
                    if (timstamp == 0) {
                        recharge(callBack, type, gameData, 1900006, "inviterCharge timeStamp error:getTimestamp is null", "", "");
                        return;
                    }

                    Map<String, Object> signMap = new HashMap<>();
                    signMap.put("hashValue", NeoMd5Util.getKeyHash(act));
                    signMap.put("md5Value", NeoMd5Util.getSignMD5(act));
                    signMap.put("opId", NeoData.getInstance().getOpId());
                    signMap.put("gameId", NeoData.getInstance().getGameId());
                    signMap.put("account", account);
                    signMap.put("serverId", gameData.getServerId());
                    signMap.put("roleId", gameData.getRoleId());
                    signMap.put("type", type);
                    signMap.put("timestamp", timstamp);
                    String signMapJosn = NeoUtils.getJson(signMap);

                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String dataStr = NeoUtils.getData(signMapJosn, secret, iv);
                    dataStr = dataStr.replaceAll("\r\n|\r|\n", "");

                    String dataSecret = iv + secret;
                    dataSecret = NeoUtils.getRSA(dataSecret, NeoData.getInstance().getPublicKey());
                    dataSecret = dataSecret.replaceAll("\r\n|\r|\n", "");

                    Map paramspost = new HashMap<>();
                    paramspost.put("opId", NeoData.getInstance().getOpId());
                    paramspost.put("gameId", NeoData.getInstance().getGameId());
                    paramspost.put("account", account);
                    paramspost.put("serverId", gameData.getServerId());
                    paramspost.put("roleId", gameData.getRoleId());
                    paramspost.put("type", type);
                    paramspost.put("data", dataStr);
                    // The reply handling matches inviterAddData: code and msg are required, and a
                    // missing one is retried as an exception.
                    String res = new HttpResult().dataPost(NeoUrl.getInvCHargeUrl(), paramspost, dataStr, dataSecret);
                    NeoLog.i("inviterCharge result:" + res);

                    JSONObject resObject = new JSONObject(res);
                    final int code = resObject.getInt("code");
                    final String msg = resObject.getString("msg");

                    if (code == 0) {
                        NeoLog.i("inviterCharge result onSuccess!");
                        reCharge = 0;
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess();
                            }
                        });
                    } else {
                        // A nonzero code is retried with the same type and gameData. The data and
                        // secret strings are passed along, but every attempt builds fresh ones.
                        recharge(callBack, type, gameData, code, "inviterCharge error code:" + code + " , msg" + msg, dataStr, dataSecret);
                    }
                } catch (java.net.SocketTimeoutException e) {
                    NeoLog.e("inviterCharge SocketTimeoutException:" + e.getLocalizedMessage());
                    recharge(callBack, type, gameData, 1900001, "inviterCharge SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("inviterCharge Exception:" + e.getLocalizedMessage());
                    recharge(callBack, type, gameData, 1902020, "inviterCharge Exception:" + e.getMessage(), "", "");
                }
            }
        });
    }

    /**
     * Retries by calling charge directly, so the wrapper's log line appears only once, while act
     * and the payload are still rebuilt each time.
     */
    private void recharge(final InviteChargeCallBack callBack, final int type, final GameData gameData, final int code, final String msg, String data, String dataSecret) {
        NeoLog.i("reCheck inviterCharge########");
        if (reCharge <= 3) {
            try {
                NeoLog.i("inviterCharge Thread.sleep will reCheck soon########" + reCharge);
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                NeoLog.e("inviterCharge Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            charge(callBack, type, gameData);
            reCharge += 1;
        } else {
            reCharge = 0;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(code, msg);
                }
            });
        }
    }

    /**
     * Unlike the other requests, it uses the given activity instead of act and sends no account,
     * so it does not depend on a logged-in user. It never retries, and callBack only ever hears of
     * success.
     */
    public void inviterDownloadUrl(final Activity activity, final InviteDownloadCallBack callBack) {
        NeoLog.i("call inviterDownloadUrl !");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                String resData = "";
                try {
                    // The timestamp is used even if it is 0, since this request has no zero check.
                    long timstamp = NeoUtils.getTimes(true);
                    Map<String, Object> signMap = new HashMap<>();
                    signMap.put("hashValue", NeoMd5Util.getKeyHash(activity));
                    signMap.put("md5Value", NeoMd5Util.getSignMD5(activity));
                    signMap.put("opId", NeoData.getInstance().getOpId());
                    signMap.put("gameId", NeoData.getInstance().getGameId());
                    signMap.put("timestamp", timstamp);
                    String md5_signMap = NeoUtils.getJson(signMap);

                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String dataStr = NeoUtils.getData(md5_signMap, secret, iv);
                    dataStr = dataStr.replaceAll("\r\n|\r|\n", "");

                    String dataSecret = iv + secret;
                    dataSecret = NeoUtils.getRSA(dataSecret, NeoData.getInstance().getPublicKey());
                    dataSecret = dataSecret.replaceAll("\r\n|\r|\n", "");

                    Map paramspost = new HashMap<>();
                    paramspost.put("opId", NeoData.getInstance().getOpId());
                    paramspost.put("gameId", NeoData.getInstance().getGameId());
                    paramspost.put("data", dataStr);
                    String res = new HttpResult().dataPost(NeoUrl.getInvDownloadUrl(), paramspost, dataStr, dataSecret);
                    NeoLog.i("inviterDownloadUrl result:" + res);

                    JSONObject resObject = new JSONObject(res);
                    final int code = resObject.getInt("code");
                    // type is read before code is checked, so a reply without type throws here and
                    // is only logged, even when code is 0.
                    final int type = resObject.getInt("type");
                    final String msg = resObject.getString("msg");
                    if (code == 0) {
                        NeoLog.i("inviterDownloadUrl result onSuccess!");
                        String resDataStr = resObject.getString("data");
                        // Same rule as the list: data of 3 characters or fewer gives
                        // onSuccess("").
                        if (resDataStr.length() > 3) {
                            resData = NeoUtils.decryptFromBase64(resDataStr, secret, iv);
                            resData = resData.replaceAll("\r\n|\r|\n", "");
                        } else {
                            NeoLog.i("inviterDownloadUrl result onSuccess   data is null !");
                        }
                        final String response = resData;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(response);
                            }
                        });
                    } else if (type == 1) {
                        ToastHelper.toast(activity, "code:" + code + " , msg:" + msg);
                    }
                } catch (java.net.SocketTimeoutException e) {
                    NeoLog.e("inviterDownloadUrl SocketTimeoutException:" + e.getLocalizedMessage());
                } catch (Exception e) {
                    NeoLog.e("inviterDownloadUrl Exception:" + e.getLocalizedMessage());
                }
            }
        });
    }
}
