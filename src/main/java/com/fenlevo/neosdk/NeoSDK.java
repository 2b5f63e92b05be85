package com.fenlevo.neosdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.ResUtil;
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
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.openadsdk.OpenAdSdk;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Facade for the game. Nearly every method forwards to the NeoManager or OpenAdSdk singletons, and
 * a few also record a start time first.
 */
public class NeoSDK {
    private static NeoSDK neoSDK;
    private String isTest;
    private String gameVersion;

    /**
     * These times come from SystemClock.elapsedRealtime. It counts from boot, including deep
     * sleep, and wall-clock changes do not affect it, so the difference between two stamps is
     * always a real duration.
     */
    private long sdkInitTime;//sdkInit time
    private long setRoleDataTime;//SetRoleData time
    private long bindEmailTime;//bindEmail time
    private long getBindInfoTime;//getBindInfo time
    private long enterServerTime;//enter server time
    private long adInitTime;//AdInit


    /**
     * Default logger that discards every call. getLog returns this same instance.
     */
    private INeoLog log = new INeoLog() {
        @Override
        public void logOnCheck(String method, String params, long startTime, long endTime, boolean isSuccess) {

        }
    };

    private NeoSDK() {

    }

    public INeoLog getLog() {
        return log;
    }

    /**
     * The first call creates the instance, and every later call returns that same one.
     */
    public static NeoSDK getInstance() {
        if (null == neoSDK) {
            neoSDK = new NeoSDK();
        }
        return neoSDK;
    }

    /**
     * The start time is stamped before delegating, so it covers all of NeoManager's init work.
     * isTest and gameVer are kept here as well as passed on.
     */
    public void initSDK(Activity activity, String isTest, String gameVer, InitCallBack initCallBack) {
        sdkInitTime = SystemClock.elapsedRealtime();
        this.isTest = isTest;
        this.gameVersion = gameVer;
        NeoManager.getInstance().initSDK(activity, isTest, gameVer, initCallBack);
    }

    public void login() {
        NeoManager.getInstance().login();
    }

    public void logout() {
        NeoManager.getInstance().logout();
    }

    /**
     * Same as switchAccout(true).
     */
    public void switchAccout() {
        NeoManager.getInstance().switchAccout(true);
    }

    public void switchAccout(boolean isReInit) {
        NeoManager.getInstance().switchAccout(isReInit);
    }

    public void upgrade() {
        NeoManager.getInstance().upgrade();
    }

    public void bindEmail() {
        bindEmailTime = SystemClock.elapsedRealtime();
        NeoManager.getInstance().bindEmail();
    }

    public void claimReward(String gameId) {
        NeoManager.getInstance().claimReward(gameId);
    }

    public void openSupport() {
        NeoManager.getInstance().openSupport();
    }

    public void userCenter() {
        NeoManager.getInstance().userCenter();
    }

    public void refreshGameInfo() {
        NeoManager.getInstance().refreshGameInfo();
    }

    public void getBindInfo(String isUpgrade, BindCallBack bindCallBack) {
        getBindInfoTime = SystemClock.elapsedRealtime();
        NeoManager.getInstance().getBindInfo(isUpgrade, bindCallBack);
    }

    public void getVIPLevel(VIPLevelCallBack vipLevelCallBack) {
        NeoManager.getInstance().getVIPLevel(vipLevelCallBack);
    }

    public boolean contactUs() {
        return NeoManager.getInstance().contactUs();
    }

    public void callQuestionnaire() {
        NeoManager.getInstance().callQuestionnaire();
    }

    public void logOnClick() {
        NeoManager.getInstance().logOnClick();
    }

    public void inviterAddData(String code, InviteCallBack inviteCallBack) {
        NeoManager.getInstance().inviterAddData(code, inviteCallBack);
    }

    public void inviterList(InvitePeopleCallBack invitePeopleCallBack) {
        NeoManager.getInstance().inviterList(invitePeopleCallBack);
    }

    public void inviterCharge(InviteChargeCallBack inviteChargeCallBack) {
        NeoManager.getInstance().inviterCharge(inviteChargeCallBack);
    }

    public void beInviterCharge(InviteChargeCallBack inviteChargeCallBack) {
        NeoManager.getInstance().beInviterCharge(inviteChargeCallBack);
    }

    public void inviterDownloadUrl(InviteDownloadCallBack inviteDownloadCallBack) {
        NeoManager.getInstance().inviterDownloadUrl(inviteDownloadCallBack);
    }

    public void pay(Map<String, String> cpParams) {
        NeoManager.getInstance().pay(cpParams);

    }

    public void getProductList() {
        NeoManager.getInstance().getProductList();
    }

    public void getGoodsList(GoodsListCallBack goodsListCallBack) {
        NeoManager.getInstance().getGoodsList(goodsListCallBack);
    }

    public void goodsNotify(Map<String, String> cpParams) {
        NeoManager.getInstance().goodsNotify(cpParams);
    }

    public void setRoleData(String vid, String vname, String level, String serverId, String serverName) {
        setRoleDataTime = SystemClock.elapsedRealtime();
        NeoManager.getInstance().setRoleData(vid, vname, level, serverId, serverName);
    }

    public void setServerData(String serverId, String roleId) {
        NeoManager.getInstance().setServerData(serverId, roleId);
    }

    public boolean sensitiveCheck(String input) {
        return NeoManager.getInstance().sensitiveCheck(input);
    }

    public void sensitiveCheckCallBack(String input, SensitivecallBack sensitivecallBack) {
        NeoManager.getInstance().sensitiveCheckCallBack(input, sensitivecallBack);
    }

    public String sensitiveCheckSync(String input) {
        return NeoManager.getInstance().sensitiveCheckSync(input);
    }

    public void setContext(Activity activity) {
        NeoManager.getInstance().setContext(activity);
    }

    public void applicitiononCreate(Application application) {
        // This is empty when no running process matches the pid. An empty name has no ':', so it
        // is then treated as the main process.
        String processName = getProcessName(application, android.os.Process.myPid());
        String agreeProcess = ResUtil.getInstance(application).getString("processName");
        boolean hasName = true;
        // Android names a secondary process "package:suffix", so a ':' marks a process other than
        // the main one.
        if (!processName.contains(":")) {
            hasName = false;
        }
        // The main process is always accepted. A secondary process is accepted only when the
        // "processName" resource is non-empty and occurs in its name. With no such resource, every
        // secondary process is skipped.
        boolean isMySelfApp = !hasName;
        if (!TextUtils.isEmpty(agreeProcess)) {
            if (hasName) {
                // This is a substring match. With agreeProcess "push", "com.game:push" and
                // "com.game:pushsvc" are accepted, but "com.game:web" is not.
                if (processName.contains(agreeProcess)) {
                    isMySelfApp = true;
                } else {
                    isMySelfApp = false;
                }
            }
        }
        // This is set in every process, including the ones skipped below, so ContextUtil.context
        // is available everywhere.
        ContextUtil.context = application.getApplicationContext();
        if (isMySelfApp) {
            //初始化加密so库
            if (null != FoolToolInstances.fooTool) {
                FoolToolInstances.fooTool.initSo(application);
            }
            //建议在自己需要进入推广的进程初始化，最好在application 的 onCreate中
            OpenAdSdk.getInstance().activateApplication(application);
            // This runs only in accepted processes, after the ad SDK has been activated with the
            // same application.
            NeoManager.getInstance().applicitiononCreate(application);
        }
    }


    public static void test() {
    }


    /**
     * 获取当前进程名
     *
     * @param context
     * @param pid     进程的 id，可以是当前进程的 pid
     * @return 返回进程名
     */
    public static String getProcessName(Context context, int pid) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            // Every failure path returns "" rather than null: a null list, no matching pid, or an
            // exception. This lets callers call contains on the result directly.
            if (runningApps == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void attachBaseContext(Context base) {
        NeoManager.getInstance().attachBaseContext(base);
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        NeoManager.getInstance().onConfigurationChanged(application, newConfig);
    }

    public void onResume() {
        // The ad SDK is started before NeoManager resumes. onPause mirrors this order by stopping
        // the ad SDK before NeoManager pauses.
        OpenAdSdk.getInstance().onStart();
        NeoManager.getInstance().onResume();

    }

    public void onPause() {
        OpenAdSdk.getInstance().onStop();
        NeoManager.getInstance().onPause();
    }

    public void onDestroy() {
        NeoManager.getInstance().onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NeoManager.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NeoManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void getServersList(String nickname, String serverId, String limit, String after, String type, String gameId, ServersCallBack serversCallBack) {
        // Only a lookup with a nickname counts as entering a server for timing. enterServer writes
        // the same field, so whichever call runs later sets the time.
        if (!TextUtils.isEmpty(nickname)) {
            enterServerTime = SystemClock.elapsedRealtime();
        }
        NeoManager.getInstance().getServersList(nickname, serverId, limit, after, type, gameId, serversCallBack);
    }

    public void getServersList(String serverId, String limit, String after, String type, String gameId, ServersCallBack serversCallBack) {
        // This overload passes an empty nickname, so it never stamps enterServerTime.
        NeoManager.getInstance().getServersList("", serverId, limit, after, type, gameId, serversCallBack);
    }

    public void enterServer(String serviceId, String roleId, EnterServersCallBack enterServersCallBack) {
        // An empty serviceId is still passed to NeoManager, but it leaves the previous stamp in
        // place.
        if (!TextUtils.isEmpty(serviceId)) {
            enterServerTime = SystemClock.elapsedRealtime();
        }
        NeoManager.getInstance().enterServer(serviceId, roleId, enterServersCallBack);
    }


    public void getRecommendServers(ServersCallBack serversCallBack) {
        NeoManager.getInstance().getRecommendServers(serversCallBack);
    }

    public void levelUp(String serviceId, String roleId, String level, String isValid, ServersCallBack serversCallBack) {
        NeoManager.getInstance().levelUp(serviceId, roleId, level, isValid, serversCallBack);
    }

    public void getMyServerList(String roleId, ServersCallBack serversCallBack) {
        NeoManager.getInstance().getMyServerList(roleId, serversCallBack);
    }

    public void operateServerData(String serverId, String action, String vid, OperateCallBack operateCallBack) {
        NeoManager.getInstance().operateServerData(serverId, action, vid, operateCallBack);
    }

    public void savePushData(int id, String title, String content, long timeStamp, int notiId, int type, String extra) {
        NeoManager.getInstance().savePushData(id, title, content, timeStamp, notiId, type, extra);

    }

    public void deletPushData() {
        NeoManager.getInstance().deletPushData();
    }

    public void getNoticeData(NoticeCallBack noticeCallBack) {
        NeoManager.getInstance().getNoticeData(noticeCallBack);
    }


    public String getOpId() {
        return NeoManager.getInstance().getOpId();
    }

    public String getGameId() {
        return NeoManager.getInstance().getGameId();
    }

    public JSONObject getUserInfo() {
        return NeoManager.getInstance().getUserInfo();
    }

    public JSONObject getInitData() {
        return NeoManager.getInstance().getInitData();
    }

    public void checkGiftCode(String giftCode) {
        NeoManager.getInstance().checkGiftCode(giftCode);
    }

    public void shareForThirdParty(int platform, String content, String path, NeoShareCallBack neoShareCallBack) {
        NeoManager.getInstance().shareForThirdParty(platform, content, path, neoShareCallBack);
    }

    public void getTranslation(String content, String size, TranslationCallBack translationCallBack) {
        NeoManager.getInstance().getTranslation(content, size, translationCallBack);
    }

    public void userRating() {
        NeoManager.getInstance().userRating();
    }

    public void openMarket() {
        NeoManager.getInstance().openMarket();
    }

    public int getBatteryPct() {
        return NeoManager.getInstance().getBatteryPct();
    }

    public String getSystemName() {
        return NeoManager.getInstance().getSystemName();
    }

    public String getDeviceName() {
        return NeoManager.getInstance().getDeviceName();
    }

    public String getDeviceId(Activity activity) {
        return NeoManager.getInstance().getDeviceId(activity);
    }

    public void getTime(InfoCallBack infoCallBack) {
        NeoManager.getInstance().getTime(infoCallBack);
    }

    public void getClientIp(InfoCallBack infoCallBack) {
        NeoManager.getInstance().getClientIp(infoCallBack);
    }


    public void setLanguage(String lang) {
        NeoManager.getInstance().setLanguage(lang);
    }

    public String getLanguage() {
        return NeoManager.getInstance().getLanguage();
    }

    public void copyString(String value) {
        NeoManager.getInstance().copyString(value);
    }

    public boolean openFBUrl(final String url) {
        return NeoManager.getInstance().openFBUrl(url);
    }

    public boolean isDarkMode(Context context) {
        return NeoManager.getInstance().isDarkMode(context);
    }

    public void otherFun(int funId, Map<String, Object> configMap) {
        NeoManager.getInstance().otherFun(funId, configMap);
    }

    public void getCommonJson(CommonJsonCallBack commonJsonCallBack) {
        NeoManager.getInstance().getCommonJson(commonJsonCallBack);
    }

    public boolean isReview() {
        return NeoManager.getInstance().isReview();
    }

    public void isInMaintain(InMaintainCallBack maintainCallBack) {
        NeoManager.getInstance().isInMaintain(maintainCallBack);
    }

    public void adInit(Activity activity) {
        // This is activity-level ad setup. The application-level activateApplication runs only
        // from applicitiononCreate, and only in accepted processes.
        adInitTime = SystemClock.elapsedRealtime();
        OpenAdSdk.getInstance().activateActivity(activity);
    }

    public void adEvent(Activity activity, Map<String, String> cpParams, String neoEvent, Map<String, String> otherParams) {
        OpenAdSdk.getInstance().adEvent(activity, cpParams, neoEvent, otherParams);
    }

    public void baLogEvent(Activity activity, String opid, String adcode, int type) {
        NeoManager.getInstance().baLogEvent(activity, opid, adcode, type);

    }

    public void baLogEvent(Activity activity, String opid, String eventName, int type, Map<String, String> eventParams) {
        NeoManager.getInstance().baLogEvent(activity, opid, eventName, type, eventParams);
    }

    public String getAdid() {
        return OpenAdSdk.getInstance().getAdid();
    }

}
