/*
 * Fetches game server lists and the player's own servers, reports role level-ups, and sends
 * server/role operations to the backend. Results go back through ServersCallBack or
 * OperateCallBack on the UI thread. One lazily created instance holds the shared state: the last
 * Activity passed in, a short-lived cache of list replies keyed by request parameters, maintenance
 * timing, the last utc_identifier seen, and one retry counter per request kind. Public entry
 * points check throttling, maintenance and the cache, then hand off to private *Http methods that
 * run on a worker thread and report through serverListSuccess, serversListFail and the other
 * result methods.
 */
package com.fenlevo.neosdk.module.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.OperateCallBack;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.init.InitManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;
import com.fenlevo.neosdk.platform.NeoPlatform;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only getInstance synchronizes. Fields are written from the calling thread, from worker threads
 * and from delayed tasks. Only serverMap, once saveList creates it, is a concurrent map.
 */
public class ServersManager {
    /**
     * Created on the first getInstance call. Because that method is synchronized, two first calls
     * racing still end up sharing one instance.
     */
    private static ServersManager mServerManager;
    /**
     * Set to the Activity given by the most recent getServersList, levelUp or getMyServerList
     * call. Every list and level-up result method posts through it, so one of those entry points
     * must run before any result arrives.
     */
    private Activity act;
    /**
     * Null until the first saveList. Maps a cache key built in getServersList to the raw JSON
     * reply. An entry leaves when checkList decides to refetch it, or 6 s after it was saved.
     */
    private Map<String, String> serverMap;
    /**
     * key is the cache key of the latest getServersList call. checkUTC is the utc_identifier of
     * the first server in the latest reply requested with limit "1"; getServersListSS compares it
     * to the caller's utc.
     */
    private String key, checkUTC;
    /**
     * Role levels at which levelUp reports, read by index and by membership; the last element acts
     * as an open upper bound.
     */
    private String[] lvStr;
    /**
     * Written by serverListSuccess from the first server entry when a specific serverId was
     * requested.
     */
    private String socketDomain;
    /**
     * Milliseconds. checkList uses it as the reuse window (3000 ms), and saveList doubles it for
     * cache expiry (6000 ms).
     */
    private int setTime = 3 * 1000;
    /**
     * Sent with analytics events. getServersList sets it from the status argument, and
     * serverListSuccess overwrites it with the utc_identifier of the first returned server.
     */
    public int groupId = 0;


    private ServersManager() {
    }

    public static synchronized ServersManager getInstance() {
        if (mServerManager == null) {
            mServerManager = new ServersManager();
        }
        return mServerManager;
    }

    /**
     * Requests the list directly when checkUTC is unset or equals utc. Otherwise it first shows a
     * warning dialog on the UI thread, and the request only goes out once the user presses OK. If
     * the dialog is already showing, the call is dropped and nothing is requested.
     */
    public void getServersListSS(final Activity activity, final String serverId, final String utc, final String columns, final String pageNum, final String limit, final String type, final ServersCallBack serversCallBack) {
        if (!TextUtils.isEmpty(checkUTC) && !checkUTC.equals(utc)) {
            ThreadUtil.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    // Keeps a single warning dialog on screen. A second mismatch while it is
                    // showing does not stack another one.
                    if (null == utcShown || !utcShown.isShowing()) {
                        // The dialog style is looked up by name through ResUtil on NeoManager's
                        // context, not on the activity passed in.
                        int gDialogId =ResUtil.getInstance(NeoManager.getInstance().getContext()).getIdentifier("neoDialog","style");
                        utcDialog = new AlertDialog.Builder(NeoManager.getInstance().getContext(), gDialogId);
                        utcDialog.setCancelable(true);
                        // keylistener swallows single back-key presses, so the dialog can only be
                        // dismissed by its button.
                        utcDialog.setOnKeyListener(keylistener);
                        utcShown = utcDialog.setTitle("Regional server is inconsistent").setMessage("Your IP is inconsistent with the current regional server. Using it may cause network slowness!")
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dia, int which) {
                                        // The OK button is the only path from the dialog to a
                                        // request. It carries the same arguments the caller
                                        // passed.
                                        getServersList(activity, serverId, utc, columns, pageNum, limit, type, serversCallBack);
                                        dia.dismiss();
                                    }
                                }).show();
                    }
                }
            });
        } else {
            getServersList(activity, serverId, utc, columns, pageNum, limit, type, serversCallBack);
        }
    }

    /**
     * Default request for the first page with one entry and no serverId. Through getServersList,
     * socket_domain and socket_port are stripped for most games, and the reply is never served
     * from cache because limit is "1".
     */
    public void getServersList(final Activity act, final ServersCallBack serversCallBack) {
        getServersList(act, "", "0", "server_id|server_name|first_opentime|utc_identifier|status|socket_domain|socket_port", "1", "1", "", serversCallBack);
    }


    /**
     * Time in ms of the last serverId list call that onCheck let through; 0 means none yet.
     */
    private static long first = 0;

    /**
     * Returns true when a serverId list call comes within 5000 ms of the last one that was let
     * through. A blocked call does not move the anchor. Example: calls at 0, 2000 and 5001 ms are
     * allowed, blocked and allowed (5001 > 5000). The act argument is not read.
     */
    public static boolean onCheck(Activity act) {
        NeoLog.e(" onCheck: call serverId list!");
        long current = System.currentTimeMillis();
        if (first == 0) {
            first = current;
            return false;
        } else if ((first != 0 && (current - first) > 5 * 1000)) {
            first = current;
            return false;
        } else {
            NeoLog.e(" onCheck: call serverId list in 5 seconds!");
            return true;
        }


    }

    /**
     * Main list entry. It throttles serverId lookups, applies review mode, records the group,
     * adjusts columns, stops on game maintenance or a pending open time, then either answers from
     * cache or calls getServerHttp, which replies on a worker thread.
     */
    public void getServersList(final Activity act, String serverId, String status, String columns, String page, String limit, String type, final ServersCallBack serversCallBack) {
        this.act = act;
        // The throttle applies only to lookups of one server. A blocked call is logged and the
        // callback is never invoked.
        if (!TextUtils.isEmpty(serverId) && onCheck(act)) {
            Collections.getInstance().saveLog(act, 4, "2", "", NeoUtils.getErrorMsg(-1, "call serverId list in 5 seconds!"), "getServersList-serverId");
            return;
        }

        // In review mode the caller's type is replaced with "2" for both the cache key and the
        // request.
        if (NeoManager.getInstance().isReview()) {
            type = "2";
            NeoLog.i("getServersList isReview to type:" + type);
        }
        // status doubles as the utc group filter ("all" means 0). Any other non-empty value must
        // be an integer, or Integer.valueOf throws out of this method before any request is made.
        if (!TextUtils.isEmpty(status)&&status.equals("all")){
            groupId = 0;
        }else if (!TextUtils.isEmpty(status)){
            groupId = Integer.valueOf(status);
        }
        NeoUtils.logOnClick("dc_neo_sdk_server_call",groupId);

        // Appending "|server_id" ensures socket_port is followed by a "|" so the replace below can
        // remove it. Example with the default columns:
        // "...|status|socket_domain|socket_port|server_id" becomes "...|status|server_id".
        columns = columns + "|server_id";

        // Without a serverId, socket fields are not requested unless the game id is "181".
        if (TextUtils.isEmpty(serverId) && !NeoData.getInstance().getGameId().equals("181")) {
            NeoLog.i("getServersList to column");
            columns = columns.replace("socket_domain|", "").replace("socket_port|", "");
        }

        // Any exception in the maintenance checks is logged and swallowed, and the request then
        // proceeds.
        try {
            NeoLog.i("getServersList  mStatus:" + mStatus);
            // mStatus starts at 0, so until refTime reports another value, the init map's "status"
            // alone decides. When the game is down, refTime refreshes the values for the next call
            // and no callback fires.
            if (mStatus == 0 && "0".equals(String.valueOf(InitManager.getInstance().getSdkInitMap().get("status")))) {
                refTime(act);
                ToastHelper.toast(this.act, NeoLanguageData.getString("Neo_game_maintenance"));
                NeoLog.i("The server has been maintained,please try later!");
                return;
            }

            // Loaded from the init map only while maintainTime is still 0. refTime later replaces
            // it and never leaves it at 0.
            if (maintainTime == 0) {
                maintainTime = Long.valueOf(InitManager.getInstance().getSdkInitMap().get("maintain_time")!=null?(""+InitManager.getInstance().getSdkInitMap().get("maintain_time")):"0");
            }


            if (maintainTime == 0) {
                NeoLog.i("maintainTime = =0 ");
            } else {
                NeoLog.i("maintainTime !=0  maintainTime:" + maintainTime);
                // Seconds are compared. If maintenance ended before now, the request continues;
                // otherwise a countdown toast is shown and the call stops.
                long now = NeoUtils.getTimes(false);
                if (maintainTime < now) {
                    NeoLog.i("Service open！");
                } else {
                    String earlyStr = "";

                    String hStr = "";
                    String mStr = "";
                    String aStr = "";
                    String openText;
                    // Example: mTime = 90061 gives 90061/86400 = 1 d, (90061%86400)/3600 = 1 h,
                    // 3661%3600/60 = 1 min, and 90061%60 = 1, so the text is "Server opens in 1 d
                    // 1 h 1 min 1 seconds".
                    long mTime = maintainTime - now;
                    try {
                        SimpleDateFormat format = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss");
                        format.format(new Date(maintainTime * 1000L));
                        NeoLog.i("Service open time:" + mTime);
                        if (mTime > 86400) {
                            earlyStr = (int) Math.floor(mTime / 86400) + " d ";
                        }
                        if (mTime > 3600) {
                            hStr = (int) Math.floor((mTime % 86400) / 3600) + " h ";
                        }
                        if (mTime >= 60) {
                            mStr = (int) Math.floor((mTime % 86400 % 3600) / 60) + " min ";
                        }

                        if (mTime <= 0) {
                            aStr = "";
                        } else {
                            aStr = (int) Math.floor(mTime % 60) + " seconds";
                        }

                        openText = "Server opens in " + earlyStr + hStr + mStr + aStr;
                    } catch (Exception e) {
                        // If building the text fails, the fallback shows the raw number of
                        // seconds.
                        openText = String.format("Server opens in %d seconds", mTime);
                    }
                    if (!TextUtils.isEmpty(openText)) {
                        ToastHelper.toast(this.act, openText);

                    }
                    // Refreshes maintainTime and mStatus in the background so a later call sees
                    // the server's current values.
                    refTime(act);
                    NeoLog.i("" + openText);

                    return;
                }
            }
        } catch (Exception e) {
            NeoLog.e("Exception:" + e.getLocalizedMessage());
        }



        key = serverId + status + columns + "|utc_identifier|first_opentime|status" + page + limit + type;
        // The cache is used only when checkList returns false and the call is not a single-entry
        // request. Limit "1" calls always go to the network because they set checkUTC.
        if (!checkList(key) && !limit.equals("1")) {
            NeoLog.i("serverMap data：" + serverMap.get(key));
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the key field when it runs, so a newer getServersList
                    // call made in between changes which entry is delivered.
                    serversCallBack.onServersListSuccess(serverMap.get(key));
                }
            });
            return;
        } else {
            // These columns are always requested because serverListSuccess and getServerHttp read
            // utc_identifier, first_opentime and status from the first entry.
            columns = columns + "|utc_identifier|first_opentime|status";
            // Without a network only a toast is shown; the request is still sent and its failure
            // goes through the retry path.
            if (!NeoUtils.isNetworkConnected(this.act)) {
                ToastHelper.toast(this.act, "poor network connection");
            }
            getServerHttp(serverId, status, type, page, limit, columns, key, serversCallBack);
        }

    }

    /**
     * Reports a role's level, job and image to the server list of the account. When checkLv is
     * false, only levels that pass the lvStr filter are sent. On success, connectServerSucess
     * fires; failures only log or toast.
     */
    public void levelUp(Activity act, boolean checkLv, GameData gameData, String roleId, String level, String job, String img, final ServersCallBack serversCallBack) {
        this.act = act;
        try {

            // A role other than the current gameData role is logged and dropped without any
            // callback.
            if (!gameData.getRoleId().equals(roleId)) {
                NeoLog.e("gameData getRoleId != roleId！！！");
                Collections.getInstance().saveLog(act, 4, "2", "", NeoUtils.getErrorMsg(-1, "gameData getRoleId != roleId"), "levelUp");
                return;
            }

            // Example with lvStr {"10","20","30"}: "35" is sent (35 >= 30), "20" is sent (listed),
            // and "15" returns here. A non-numeric level makes Integer.valueOf throw, which the
            // inner catch turns into sending anyway.
            if (!checkLv) {

                try {
                    if (lvStr != null && lvStr.length > 0) {
                        if (Integer.valueOf(level) >= (Integer.valueOf(lvStr[lvStr.length - 1]))) {
                            NeoLog.i("roleLv >lv，to AddMyServers！");

                        } else if (Arrays.asList(lvStr).contains(level)) {
                            NeoLog.i("roleLv == lv，to AddMyServers！");
                        } else {
                            NeoLog.i(" roleLv!= lv，not AddMyServers！");
                            return;
                        }

                    } else {
                        // With no lvStr configured, every level is sent.
                        NeoLog.e("to error，to AddMyServers！");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    NeoLog.i(" roleLv exception，to AddMyServers！");
                }
            }
            NeoLog.e("    to AddMyServers gameData.getServerId()！" + gameData.getServerId());
            if (!NeoUtils.isNetworkConnected(this.act)) {
                ToastHelper.toast(this.act, "poor network connection");
            }
            // getExt yields a small JSON object of job, level and img. It is Base64-encoded before
            // levelUpHttp encrypts it with the rest of the payload.
            String extJson = getExt(job, level, img);
            String ext = Base64.encodeToString(extJson.getBytes(), Base64.DEFAULT);
            levelUpHttp(gameData, ext, serversCallBack);

        } catch (Exception e) {
            NeoLog.e("Exception:" + e.getLocalizedMessage());
        }
    }

    long maintainTime = 0;
    int mStatus = 0;


    /**
     * Asks NeoUtils for the maintenance end time and status and stores them when the callback
     * fires. Callers do not wait for it, so only later getServersList calls see the new values.
     */
    public void refTime(Activity activity) {
        NeoUtils.getMaintainTime(activity, new NeoUtils.GameInfoCallBack() {
            @Override
            public void Success(long endTime, int status) {
                NeoLog.i("getMaintainTime GameInfoCallBack status:" + status + ",time:" + endTime);
                maintainTime = endTime;
                mStatus = status;
                // A reply of 0 becomes 1, so the init-map fallback in getServersList is not used
                // again. Since 1 is always in the past, the server counts as open.
                if (maintainTime == 0) {
                    maintainTime = 1;
                }

                NeoLog.i("getMaintainTime GameInfoCallBack mStatus:" + mStatus + ",maintainTime:" + endTime);
            }

        });
    }

    /**
     * Requests the account's own servers. Unlike getServersList, it has no throttle, cache or
     * maintenance check, and it does not append "|server_id", so a trailing socket_port is only
     * removed when a "|" follows it.
     */
    public void getMyServerList(Activity act, String columns, ServersCallBack serversCallBack) {
        this.act = act;
        NeoUtils.logOnClick("dc_neo_sdk_server_call",4);
        if (!NeoData.getInstance().getGameId().equals("181")) {
            NeoLog.i("getMyServerList to column");
            columns = columns.replace("socket_domain|", "").replace("socket_port|", "");
        }

        if (!NeoUtils.isNetworkConnected(this.act)) {
            ToastHelper.toast(this.act, "poor network connection");
        }

        getMyServerHttp(columns, serversCallBack);
    }


    /**
     * Called on the worker thread with the reply text. It delivers the reply first, then records
     * groupId, caches the reply, updates checkUTC and, for a single-server lookup, either shows an
     * update prompt or applies the server's socket domain.
     */
    public void serverListSuccess(final String json, String key, String utcIdentifier, String limit, String serverId, final ServersCallBack serversCallBack) {
        NeoLog.i("ServersManager serverListSuccess" + json);
        // The callback is posted before any parsing, so the caller gets the reply even if the
        // steps below fail.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                serversCallBack.onServersListSuccess(json);
            }
        });

        NeoLog.i("ServersManager serverListSuccess limit" + limit);

        try {
            JSONObject object = new JSONObject(json);
            Object data = object.get("data");
            // A reply whose data is an empty array throws at getJSONObject(0). That is caught
            // below, and the reply is still cached.
            if (data instanceof JSONArray) {
                groupId = Integer.valueOf(object.getJSONArray("data").getJSONObject(0).getString("utc_identifier"));
                NeoUtils.logOnClick("dc_neo_sdk_server_retuen", groupId);
                NeoLog.i("ServersManager dc_neo_sdk_server_retuen utc_identifier:" + checkUTC);
            }else if (data instanceof String) {
                return;
            }
        } catch (Exception e) {
            NeoLog.e("ServersManager utc_identifier josn Exception" + e.getLocalizedMessage());
        }

        // getServerHttp always passes the key from getServersList, so every list reply that
        // reaches here is cached for 6 s.
        if (!TextUtils.isEmpty(key)){
            saveList(key, json);
        }

        // Only single-entry replies set checkUTC, which getServersListSS later compares against.
        if (limit.equals("1")) {

            try {
                JSONObject object = new JSONObject(json);
                checkUTC = object.getJSONArray("data").getJSONObject(0).getString("utc_identifier");
                NeoLog.i("ServersManager serverListSuccess utc_identifier:" + checkUTC);
            } catch (Exception e) {
                NeoLog.e("utc_identifier josn Exception" + e.getLocalizedMessage());
            }

        }

        // The update check and the socket setup below run only when one server was requested by
        // id.
        if (!TextUtils.isEmpty(serverId)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int isUpdata = jsonObject.getInt("is_update");
                String updateUrl = jsonObject.getString("url");
                NeoLog.i("is_update：" + isUpdata + " ,updateUrl：" + updateUrl);
                // is_update == 1 opens the update prompt and skips the socket setup. A reply
                // without is_update or url throws, and the socket step then runs.
                if (isUpdata == 1) {
                    InitManager.getInstance().showUpdata(updateUrl, isUpdata, null);
                    return;
                }

            } catch (Exception e) {
                NeoLog.e("请求服务器内获取版本错误：" + e.getLocalizedMessage());
            }


            try {
                JSONObject jsonObject = new JSONObject(json);
                String data = jsonObject.getString("data");
                // Compares the length of the data text: an empty array "[]" has 2 characters, so
                // only a reply carrying at least one real entry gets past this check.
                if (data.length() > 8) {
                    JSONObject dataObject = jsonObject.getJSONArray("data").getJSONObject(0);
                    String socket_domain = dataObject.getString("socket_domain");
                    String socket_port = dataObject.getString("socket_port");
                    String data_serverId = dataObject.getString("server_id");
                    String server_name = dataObject.getString("server_name");
                    setSocketDomain(socket_domain);
                    NeoLog.i("serverListSuccess ########################## setServerData" + serverId+" , "+server_name);
                    // For games other than "181", and only when both socket_domain and socket_port
                    // are present, the current gameData takes this server's id and name, and the
                    // platform is notified.
                    if (!NeoData.getInstance().getGameId().equals("181")&&(!TextUtils.isEmpty(socket_domain)&&!TextUtils.isEmpty(socket_port))) {
                        NeoUtils.logOnClick("dc_neo_sdk_gamedata_service",0);
                        NeoManager.getInstance().getGameData().setServerId(data_serverId);
                        NeoManager.getInstance().getGameData().setServerName(server_name);
                        try {
                            if (NeoManager.getInstance().getIsOpenPlatform()) {

                                // Failures here are caught as Throwable, so a platform error
                                // cannot stop the ping and serverMsg calls below.
                                NeoPlatform.getInstance().otherFun(2, new HashMap<>());

                            }

                        } catch (Throwable e) {
                            NeoLog.e("levelUp other Throwable" + e.getMessage());
                        }

                    } else {
                        NeoLog.i("181 No need to setServerData ！");
                    }
                    // The ping and serverMsg run for every server entry that passes the length
                    // check, whatever the game id.
                    NeoUtils.toPing(act, socket_domain);
                    NeoUtils.serverMsg(act, LoginManager.getInstance().getUserLoginInfo(act).getAccount(), socket_domain);
                    NeoLog.i("ServersManager serverListSuccess socket_domain:" + socket_domain);
                } else {
                    NeoLog.i("socket_domain data is null , not to set!");
                }
            } catch (Exception e) {
                NeoLog.e("socket_domain josn Exception" + e.getLocalizedMessage());
            }
        } else {
            NeoLog.e("socket_domain josn serverId is null:" + serverId);
        }
    }

    /**
     * Delivers the failure on the UI thread, logs it against the server list URL, and sends the
     * code as the analytics value.
     */
    public void serversListFail(final int code, final String msg, final ServersCallBack serversCallBack) {
        NeoLog.i("ServersManager ServersListFail:" + msg);
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                serversCallBack.onServersListFail(code, msg);
            }
        });
        Collections.getInstance().saveLog(act, 4, "2", "", NeoUtils.getErrorMsg(code, msg), NeoUrl.serverList());
        NeoUtils.logOnClick("dc_neo_sdk_server_retuen", code);

    }

    /**
     * Posts the failure to the caller on the UI thread and sends the code to analytics. The json
     * and key arguments are not read.
     */
    public void myServersListFail(final int code, final String msg, String json, String key, final ServersCallBack serversCallBack) {
        NeoLog.i("ServersManager myServersListFail:" + msg);
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                serversCallBack.onMyServersListFail(code, msg);
            }
        });
        NeoUtils.logOnClick("dc_neo_sdk_server_retuen", code);

    }

    /**
     * Receives the decrypted list from getMyServerHttp and posts it to the caller on the UI
     * thread. Analytics gets the fixed value 4 that getMyServerList also uses.
     */
    public void myServersListSucess(final String json, final ServersCallBack serversCallBack) {
        NeoLog.i("ServersManager myServersListSucess" + json);
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                serversCallBack.onMyServersListSucess(json);
            }
        });
        NeoUtils.logOnClick("dc_neo_sdk_server_retuen", 4);
    }


    /**
     * Posted on the UI thread through act after levelUpHttp gets code 0.
     */
    public void connectServerSucess(final ServersCallBack serversCallBack) {
        NeoLog.i("ServersManager connectServerSucess");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                serversCallBack.onConnectServerSucess();

            }
        });
    }


    /**
     * Builds {"job", "level", "img"} as JSON text. An empty job or img becomes "-1" first, so only
     * an empty level returns "". Example: job "", level "5", img "" gives job "-1", level "5", img
     * "-1".
     */
    private String getExt(String job, String level, String img) {
        if (TextUtils.isEmpty(img)) {
            img = "-1";
        }
        if (TextUtils.isEmpty(job)) {
            job = "-1";
        }
        String ext = "";
        // After the defaults above, only level can still be empty here.
        if (TextUtils.isEmpty(job) || TextUtils.isEmpty(level) || TextUtils.isEmpty(img)) {
            NeoLog.w("job ,level ,img  hava  a empty value!");
            return ext;
        }

        try {
            JSONObject gameInfo = new JSONObject();
            gameInfo.put("job", job);
            gameInfo.put("level", level);
            gameInfo.put("img", img);
            ext = gameInfo.toString();
            NeoLog.i("ext:" + ext);

        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return ext;

    }

    /**
     * Stores a list reply and schedules its removal 6000 ms later. A second save of the same key
     * does not cancel the earlier timer, so the entry is removed 6 s after the first save.
     */
    private void saveList(final String key, String json) {
        if (null == serverMap) {
            serverMap = new ConcurrentHashMap<>();
        }

        NeoLog.i("saveList：" + key);
        serverMap.put(key, json);

        // The delayed delete goes through delKey, so it acts on whatever map serverMap holds when
        // it runs.
        ThreadUtil.runPostDelayed(new Runnable() {
            @Override
            public void run() {
                delKey(key);
            }
        }, setTime * 2);
    }


    long firstTime = 0;
    private String lastKey = "";

    /**
     * Returns false only when the cached key is the one last checked and less than setTime has
     * passed. Example: A at 0 ms fetches; after saveList, A at 1000 ms is served from cache; A at
     * 4000 ms deletes the entry and fetches again.
     */
    private boolean checkList(String key) {
        long current = System.currentTimeMillis();
        NeoLog.e("checkList firstTime:" + (current - firstTime));
        NeoLog.e("checkList key:" + key);
        if (null != serverMap && serverMap.containsKey(key)) {
            // The first hit ever anchors the window, drops the entry and fetches, so the reply
            // right after a save is never reused.
            if (firstTime == 0) {
                firstTime = current;
                lastKey = key;
                NeoLog.e("map has，yes！");
                delKey(key);
                return true;
            } else if (firstTime != 0 && (current - firstTime) >= setTime) {
                firstTime = current;
                lastKey = key;
                NeoLog.e("map has，but time >3!:");
                delKey(lastKey);
                return true;
            } else {
                // A different key inside the window still goes to the network but leaves firstTime
                // and lastKey untouched, so the window stays anchored to the earlier key.
                if (!lastKey.endsWith(key)) {
                    NeoLog.e("map has，but key!=，but time <3！");
                    return true;
                } else {
                    NeoLog.e("map has，and " + setTime / 1000 + " <3 ！checkList in" + setTime + " seconds!:");
                    return false;
                }

            }
        } else {
            // A miss anchors the window on this key, so a repeat within setTime can use the reply
            // once saveList stores it.
            firstTime = current;
            lastKey = key;
            NeoLog.e("map not have！");
            return true;
        }
    }


    /**
     * Posts a role operation, with the given status, for one server and role to the del URL on a
     * worker thread. The reply goes to operateCallBack on the given activity's UI thread; timeouts
     * are handed to deleteretry.
     */
    public void operateServerData(Activity activity, String serverId, String roleId, String status, String account, OperateCallBack operateCallBack) {
        // The call stops only when all three of serverId, roleId and status are empty; any one of
        // them being set is enough to proceed.
        if (TextUtils.isEmpty(serverId) && TextUtils.isEmpty(roleId) && TextUtils.isEmpty(status)) {
            NeoLog.e("serverId or roleId is null!");
            return;
        }

        // NeoMd5Util, the crypto helpers and the HTTP post are blocking, so the whole request runs
        // off the UI thread.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long currentTIme = NeoUtils.getTimes(false);

                    HashMap<String, Object> appMap = new HashMap<>();
                    String hashValue = NeoMd5Util.getKeyHash(NeoManager.getInstance().getContext());
                    String signMd5 = NeoMd5Util.getSignMD5(NeoManager.getInstance().getContext());
                    appMap.put("hashValue", hashValue);
                    appMap.put("md5Value", signMd5);
                    appMap.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    appMap.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    appMap.put("account", account);
                    appMap.put("serverId", serverId);
                    appMap.put("roleId", roleId);
                    appMap.put("timestamp", currentTIme);
                    appMap.put("status", status);

                    String params = NeoUtils.getJson(appMap);


                    // Line breaks are removed from the secret, IV and encoded outputs so each is a
                    // single line before it is sent.
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(params, secret, iv).replaceAll("\r\n|\r|\n", "");
                    // The secret and IV travel RSA-encrypted with the configured public key as
                    // fields, next to data, which they were used to encrypt.
                    String fields = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    HashMap<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    paramsMap.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    paramsMap.put("account", account);
                    paramsMap.put("serverId", serverId);
                    paramsMap.put("roleId", roleId);
                    paramsMap.put("data", data);

                    HttpResult httpResult = new HttpResult();
                    // The plain ids are sent alongside the encrypted data; the reply must be JSON
                    // with code and msg, or the generic catch reports 1902014.
                    String result = httpResult.dataPost(NeoUrl.getdelUrl(), paramsMap, data, fields);
                    NeoLog.i("deleteServerData:" + result);
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    final String msg = json.getString("msg");
                    // Any parsed reply, success or not, resets the timeout retry count.
                    deleteRetryTime = 1;
                    if (code == 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                operateCallBack.onSuccess();
                            }
                        });
                        NeoLog.i("deleteServerData success!");

                    } else {
                        NeoLog.i("deleteServerData error!" + code);
                        final int finalCode = code;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                operateCallBack.onError(finalCode, msg);
                            }
                        });

                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    deleteretry(activity, serverId, roleId, status, account, operateCallBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            operateCallBack.onError(1902014, "operateServerData Exception:" + e.getLocalizedMessage());
                        }
                    });


                }
            }
        });
    }


    private int deleteRetryTime = 1;

    /**
     * deleteRetryTime starts at 1, so there are at most five timeout retries in a row. Each one
     * comes after a 5 s sleep on the worker thread and starts a new background request. After
     * that, the timeout goes to operateCallBack and the count starts again, as it does after a
     * reply.
     */
    private void deleteretry(Activity activity, String serverId, String roleId, String status, String account, OperateCallBack operateCallBack) {
        NeoLog.e("deleteretry Will try again soon");
        try {

            if (deleteRetryTime < 6) {
                Thread.sleep(5000);
                // This worker thread is held for the 5 s sleep, then the retry runs as a new
                // worker task while this one ends.
                operateServerData(activity, serverId, roleId, status, account, operateCallBack);
                NeoLog.e("deleteretry retryTime :  " + deleteRetryTime);
                deleteRetryTime += 1;
            } else {
                deleteRetryTime = 1;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        operateCallBack.onError(1900001, "operateServerData SocketTimeoutException");
                    }
                });
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Consumes back-key events with a repeat count of 0, both the press and the release, so a
     * single back press does not close the UTC dialog. Events from holding the key return false
     * and get default handling.
     */
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {

            if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {

                return true;
            } else {
                return false;
            }
        }
    };
    AlertDialog.Builder utcDialog;
    AlertDialog utcShown;

    /**
     * Removes from the map currently set; it is called only after saveList has created one.
     */
    public void delKey(String key) {
        serverMap.remove(key);
    }

    public Map<String, String> getServerMap() {
        return serverMap;
    }


    /**
     * Replaces the cache. Delayed deletes already scheduled by saveList then act on the new map.
     */
    public void setServerMap(Map<String, String> serverMap) {
        this.serverMap = serverMap;
    }

    public String[] getLvStr() {
        return lvStr;
    }

    /**
     * Read by levelUp when checkLv is false; see the example at the level filter.
     */
    public void setLvStr(String[] lvStr) {
        this.lvStr = lvStr;
    }

    public String getSocketDomain() {

        return socketDomain;
    }

    public void setSocketDomain(String socketDomain) {
        this.socketDomain = socketDomain;
    }

    private int reCheckLv = 0;

    /**
     * Same scheme as reServerHttp, for level reports: it sleeps 1 s on the worker thread and
     * resends while reCheckLv <= 3, so up to four retries. Once past that, the counter resets and
     * the code and message are only logged; serversCallBack gets nothing.
     */
    private void reLevelUpHttp(final GameData gameData, final String ext, final int code, final String msg, final ServersCallBack serversCallBack) {
        NeoLog.i("reproductHttp########");
        if (reCheckLv <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########" + reCheckLv);
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            levelUpHttp(gameData, ext, serversCallBack);
            reCheckLv += 1;
        } else {
            reCheckLv = 0;
            NeoLog.e("code:" + code + " , msg" + msg);

        }

    }

    /**
     * Encrypts and posts a level report to the addMyServers URL. Code 0 fires connectServerSucess.
     * Codes 101 and 104, a zero timestamp, timeouts and exceptions go through reLevelUpHttp. Other
     * codes only toast, and only when the reply's type is 1.
     */
    private void levelUpHttp(final GameData gameData, final String ext, final ServersCallBack serversCallBack) {
        NeoLog.i("android levelUpHttp########");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo info = LoginManager.getInstance().getUserLoginInfo(act);
                    long currentTIme = NeoUtils.getTimes(true);
                    // getTimes(true) returning 0 means no usable timestamp; the request is not
                    // sent and is retried after the 1 s pause.
                    if (currentTIme == 0) {
                        reLevelUpHttp(gameData, ext, 1900006, "levelUpHttp timeStamp error:getTimestamp is null", serversCallBack);
                        return;
                    }
                    HashMap<String, Object> appMap = new HashMap<>();
                    String hashValue = NeoMd5Util.getKeyHash(act);
                    String signMd5 = NeoMd5Util.getSignMD5(act);

                    appMap.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    appMap.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    appMap.put("hashValue", hashValue);
                    appMap.put("md5Value", signMd5);
                    appMap.put("account", info.getAccount());
                    appMap.put("serverId", gameData.getServerId());
                    appMap.put("roleId", gameData.getRoleId());
                    appMap.put("ext", ext);
                    appMap.put("roleName", gameData.getRoleName());
                    appMap.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    appMap.put("timestamp", currentTIme);
                    String params = NeoUtils.getJson(appMap);

                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(params, secret, iv).replaceAll("\r\n|\r|\n", "");
                    String fields = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    HashMap<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    paramsMap.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    paramsMap.put("account", info.getAccount());
                    paramsMap.put("serverId", gameData.getServerId());
                    paramsMap.put("roleId", gameData.getRoleId());
                    paramsMap.put("roleName", gameData.getRoleName());
                    paramsMap.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    paramsMap.put("data", data);
                    HttpResult httpResult = new HttpResult();
                    String result = httpResult.dataPost(NeoUrl.addMyServers(), paramsMap, data, fields);
                    NeoLog.i("levelUpHttp result:" + result);
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    // type is read before code is checked, so a reply without type ends in the
                    // catch below and is retried even when code is 0.
                    final int type = json.getInt("type");
                    final String msg = json.getString("msg");
                    if (code == 0) {
                        reCheckLv = 0;
                        connectServerSucess(serversCallBack);

                    } else if (code == 101) {
                        reLevelUpHttp(gameData, ext, code, "levelUpHttp error code:" + code + " , msg" + msg, serversCallBack);
                    } else if (code == 104) {
                        currentTIme = NeoUtils.getTimes(true);
                        reLevelUpHttp(gameData, ext, code, "levelUpHttp error code:" + code + " , msg" + msg, serversCallBack);
                    } else {
                        if (type == 1) {
                            ToastHelper.toast(act, "code:" + code + " , msg" + msg);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("levelUpHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    reLevelUpHttp(gameData, ext, 1900001, "levelUpHttp SocketTimeoutException:" + e.getMessage(), serversCallBack);

                } catch (Exception e) {
                    NeoLog.e("levelUpHttp Exception:" + e.getLocalizedMessage());
                    reLevelUpHttp(gameData, ext, 1902015, "levelUpHttp Exception:" + e.getMessage(), serversCallBack);
                }
            }
        });

    }

    private int reCheckMyServer = 0;

    /**
     * Retries the my-server request up to four times with a 1 s sleep on the worker thread, using
     * its own counter. Once past the limit, it resets and reports through myServersListFail.
     */
    private void reGetMyServerHttp(final String columns, final int code, final String msg, String json, String key, final ServersCallBack serversCallBack) {
        NeoLog.i("reproductHttp########");
        if (reCheckMyServer <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########" + reCheckMyServer);
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            getMyServerHttp(columns, serversCallBack);
            reCheckMyServer += 1;
        } else {
            reCheckMyServer = 0;
            myServersListFail(code, msg, json, key, serversCallBack);

        }
    }

    /**
     * Encrypts the account and columns and posts them to the myServer URL. On code 0, the data
     * field is decrypted with the same secret and IV and delivered. Codes 101 and 104, a zero
     * timestamp, timeouts and exceptions are retried; other codes fail at once.
     */
    private void getMyServerHttp(final String columns, final ServersCallBack serversCallBack) {
        NeoLog.i("android getMyServerHttp########");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo info = LoginManager.getInstance().getUserLoginInfo(act);
                    long currentTIme = NeoUtils.getTimes(true);
                    if (currentTIme == 0) {
                        reGetMyServerHttp(columns, 1900006, "getMyServerHttp timeStamp error:getTimestamp is null", "", "", serversCallBack);
                        return;
                    }
                    HashMap<String, Object> appMap = new HashMap<>();
                    String hashValue = NeoMd5Util.getKeyHash(act);
                    String signMd5 = NeoMd5Util.getSignMD5(act);

                    appMap.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    appMap.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    appMap.put("hashValue", hashValue);
                    appMap.put("md5Value", signMd5);
                    appMap.put("account", info.getAccount());
                    appMap.put("columns", columns);
                    appMap.put("timestamp", currentTIme);
                    String params = NeoUtils.getJson(appMap);

                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(params, secret, iv).replaceAll("\r\n|\r|\n", "");
                    String fields = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    HashMap<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    paramsMap.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    paramsMap.put("account", info.getAccount());
                    paramsMap.put("columns", columns);
                    paramsMap.put("data", data);
                    HttpResult httpResult = new HttpResult();
                    String result = httpResult.dataPost(NeoUrl.myServer(), paramsMap, data, fields);
                    NeoLog.i("getMyServerHttp result:" + result);
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    final int type = json.getInt("type");
                    final String msg = json.getString("msg");
                    if (code == 0) {
                        reCheckMyServer = 0;
                        String serverJson = json.getString("data");
                        // the returned data is encrypted
                        serverJson = NeoUtils.decryptFromBase64(serverJson, secret, iv).replaceAll("\r\n|\r|\n", "");
                        myServersListSucess(serverJson, serversCallBack);
                    } else if (code == 101) {
                        reGetMyServerHttp(columns, code, "getMyServerHttp error code:" + code + " , msg" + msg, data, fields, serversCallBack);
                    } else if (code == 104) {
                        currentTIme = NeoUtils.getTimes(true);
                        reGetMyServerHttp(columns, code, "getMyServerHttp error code:" + code + " , msg" + msg, data, fields, serversCallBack);
                    } else {
                        // The encrypted data and fields are passed as json and key, which
                        // myServersListFail does not read.
                        myServersListFail(code, msg, data, fields, serversCallBack);
                        if (type == 1)
                            ToastHelper.toast(act, "code:" + code + " , msg" + msg);
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("getMyServerHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    reGetMyServerHttp(columns, 1900001, "getMyServerHttp SocketTimeoutException:" + e.getMessage(), "", "", serversCallBack);

                } catch (Exception e) {
                    NeoLog.e("getMyServerHttp Exception:" + e.getLocalizedMessage());
                    reGetMyServerHttp(columns, 1902016, "getMyServerHttp Exception:" + e.getMessage(), "", "", serversCallBack);

                }
            }
        });
    }


    private int reCheckServer = 0;

    /**
     * Retries while reCheckServer <= 3, sleeping 1 s on the worker thread before resending, which
     * allows up to four retries. The counter is shared by every list request of this instance and
     * is incremented after the resend is queued. Once the limit is passed, it resets and reports
     * serversListFail; a reply with code 0 resets it too.
     */
    private void reServerHttp(final String serverId, final String status, final String type, final String page,
                              final String limit, final String columns, final int code, final String msg, final String key, final ServersCallBack serversCallBack) {
        NeoLog.i("reproductHttp########");
        if (reCheckServer <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########" + reCheckServer);
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            getServerHttp(serverId, status, type, page, limit, columns, key, serversCallBack);
            reCheckServer += 1;
        } else {
            reCheckServer = 0;
            serversListFail(code, msg, serversCallBack);

        }

    }

    /**
     * Sends the list query as a plain GET without encryption and turns the reply into a callback.
     * Replies for maintenance, a server under maintenance or one not open yet are delivered with
     * data blanked to "". Lookups with a serverId never retry, while general lists retry through
     * reServerHttp.
     */
    private void getServerHttp(final String serverId, final String status, final String type, final String page,
                               final String limit, final String columns, final String key, final ServersCallBack serversCallBack) {
        NeoLog.i("android getServerHttp########");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing login is tolerated: the list is requested with an empty account.
                    UserInfo info = null;
                    try {
                        info = LoginManager.getInstance().getUserLoginInfo(act);
                    } catch (Exception e) {
                        NeoLog.e("android getServerHttp#######info Exception:" + e.getMessage());
                    }


                    HashMap<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    paramsMap.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    if (info != null) {
                        paramsMap.put("account", info.getAccount());
                    } else {
                        paramsMap.put("account", "");
                    }
                    paramsMap.put("serverId", serverId);
                    // The status argument from getServersList travels as utcIdentifier, which is
                    // how "0" or a group number filters the list.
                    paramsMap.put("utcIdentifier", status);
                    paramsMap.put("columns", columns);
                    paramsMap.put("type", type);
                    paramsMap.put("pageNum", page);
                    paramsMap.put("limit", limit);
                    paramsMap.put("isTest", InitManager.getInstance().getIsMTest());
                    paramsMap.put("version", InitManager.getInstance().getgVersion());
                    HttpResult httpResult = new HttpResult();
                    String result = httpResult.doGet(NeoUrl.serverList(), paramsMap);
                    NeoLog.i("getServerHttp result:" + result);

                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    final String msg = json.getString("msg");
                    if (code == 0) {
                        reCheckServer = 0;
                        int gameStatus = json.getInt("game_status");
                        // game_status 0 toasts and blanks data. Without a serverId this blank
                        // reply is delivered as a success and serverListSuccess then returns
                        // early.
                        if (gameStatus == 0) {
                            NeoLog.i("status:The game is under maintenance, please try later！");
                            ToastHelper.toast(act, "The game is under maintenance, please try later!");
                            json.put("data", "");
                            result = json.toString();
                        }
                        if (!TextUtils.isEmpty(serverId)) {

                            // When data was blanked above, getJSONArray throws, so a serverId
                            // lookup during game maintenance ends as serversListFail 1902017.
                            JSONArray jsonArray = json.getJSONArray("data");
                            if (jsonArray.length() == 0) {
                                serverListSuccess(result, key, status, limit, serverId, serversCallBack);
                                return;
                            }
                            JSONObject serverObject = jsonArray.getJSONObject(0);
                            int serverStatus = serverObject.getInt("status");
                            // A first entry with status 4 is shown as maintenance. The blanked
                            // reply still arrives through onServersListSuccess, so callers must
                            // check that data is not an array.
                            if (serverStatus == 4) {
                                NeoLog.i("status:The server is under maintenance and the server is not opened!");
                                ToastHelper.toast(act, "The server is under maintenance and the server is not opened!");
                                json.put("data", "");
                                result = json.toString();
                                serverListSuccess(result, key, status, limit, serverId, serversCallBack);
                                return;
                            }
                            long opentime = serverObject.getLong("first_opentime");
                            // A first_opentime of 0 means no open time is set, and the reply
                            // passes through unchanged.
                            if (opentime != 0) {
                                long current = NeoUtils.getTimes(false);
                                // Both values are in seconds. Example: mTime = 3700 gives 1 h,
                                // 3700%3600/60 = 1 min and 3700%60 = 40, so the toast reads
                                // "Server opens in 1 h 1 min 40 seconds".
                                long mTime = opentime - current;
                                if (mTime > 0) {
                                    String earlyStr = "";
                                    String hStr = "";
                                    String mStr = "";
                                    String aStr = "";
                                    try {
                                        NeoLog.e("Server opens mTime:" + mTime);


                                        if (mTime > 86400) {
                                            earlyStr = (int) Math.floor(mTime / 86400) + " d ";
                                        }
                                        if (mTime > 3600) {
                                            hStr = (int) Math.floor((mTime % 86400) / 3600) + " h ";
                                        }
                                        if (mTime >= 60) {
                                            mStr = (int) Math.floor((mTime % 86400 % 3600) / 60) + " min ";
                                        }

                                        if (mTime <= 0) {
                                            aStr = "";
                                        } else {
                                            aStr = "Server opens in " + earlyStr + hStr + mStr + (int) Math.floor(mTime % 60) + " seconds";
                                        }

                                    } catch (Exception e) {
                                        for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                                            NeoLog.e("Server opens NException:" + stackTraceElement);
                                        }

                                        aStr = String.format("Server opens in %d seconds", mTime);

                                    }
                                    if (!TextUtils.isEmpty(aStr)) {
                                        final String finalAStr = aStr;
                                        // The countdown toast is posted to the UI thread, while
                                        // the maintenance toasts above are called directly from
                                        // this worker.
                                        ThreadUtil.runInUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastHelper.toast(act, finalAStr);

                                            }
                                        });
                                    }
                                    // Hides the not-yet-open server's data so the game cannot
                                    // enter it; the blank reply is neither cached nor applied.
                                    json.put("data", "");
                                    result = json.toString();
                                    serverListSuccess(result, key, status, limit, serverId, serversCallBack);
                                    return;
                                }
                            }

                        }
                        serverListSuccess(result, key, status, limit, serverId, serversCallBack);

                    } else if (code == 101) {
                        if (!TextUtils.isEmpty(serverId)) {
                            serversListFail(code, msg, serversCallBack);
                            return;
                        }
                        reServerHttp(serverId, status, type, page, limit, columns, code, "getServerHttp error code:" + code + " , msg" + msg, key, serversCallBack);
                    } else {
                        serversListFail(code, msg, serversCallBack);
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("getServerHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    if (!TextUtils.isEmpty(serverId)) {
                        serversListFail(1900001, "getServerHttp SocketTimeoutException:" + e.getMessage(), serversCallBack);
                        return;
                    }
                    reServerHttp(serverId, status, type, page, limit, columns, 1900001, "getServerHttp SocketTimeoutException:" + e.getMessage(), key, serversCallBack);

                } catch (Exception e) {
                    NeoLog.e("getServerHttp Exception:" + e.getLocalizedMessage());

                    if (!TextUtils.isEmpty(serverId)) {
                        serversListFail(1902017, "getServerHttp Exception:" + e.getMessage(), serversCallBack);
                        return;
                    }
                    reServerHttp(serverId, status, type, page, limit, columns, 1902017, "getServerHttp Exception:" + e.getMessage(), key, serversCallBack);

                }
            }
        });
    }


}
