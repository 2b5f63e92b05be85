/*
 * Keeps the current user's email and phone binding state in one lazily created instance and
 * fetches it from the bind-info endpoint. getbindInfo does its work on a worker thread. It packs
 * account, token and device data into JSON, encrypts that with the configured secret and IV, and
 * wraps the pair with the public key. It then posts the request, decrypts the reply, fills the
 * flags and reports back on the UI thread through BindCallBack. showBindView opens BindDialogView
 * only while the isBind flag is false, and bindSuccess stores isBind=1, notifies the game callback
 * and refetches so the flags catch up. The getters return the last fetched values and keep their
 * defaults until a fetch succeeds.
 */
package com.fenlevo.neosdk.module.bind;

import android.app.Activity;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.BindCallBack;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 邮箱绑定界面
 *
 */
public class BindEmailView {

    /**
     * Sole instance, created on the first getInstance call and kept afterwards, so every screen
     * reads the same flags through it.
     */
    private static BindEmailView bindEmailView;
    private boolean isOpenPhone = false;
    private boolean isMobileReward = false;
    private boolean isEamilReward = false;
    private boolean isFetch = false;
    /**
     * Gates showBindView. It starts false, so the bind dialog can open until a successful
     * getbindInfo reply reports isBind equal to 1; it is written on the worker thread.
     */
    private boolean isBind = false;
    private boolean isBindEamil = false;
    private boolean isBindMobile = false;
    private String mobile;
    private String email;
    /**
     * Activity from the last showBindView call, reused by bindSuccess for the follow-up fetch; it
     * stays null if bindSuccess runs before any showBindView.
     */
    private Activity act;

    private BindEmailView() {
    }

    /**
     * 获取当前的BindEmailView实例
     */
    public synchronized static BindEmailView getInstance() {
        if (bindEmailView == null) {
            bindEmailView = new BindEmailView();
        }
        return bindEmailView;
    }

    /**
     * 绑定界面
     *
     * @param context
     * @param gameData
     * @param initCallBack
     */
    public void showBindView(final Activity context, GameData gameData, final InitCallBack initCallBack) {
        act = context;
        try {
            // This flag reflects only the latest fetched reply, not the stored isBind value that
            // bindSuccess writes.
            if (!isBind) {
                NeoUtils.logOnClick("dc_neo_sdk_bind_call", 0);
                BindDialogView.getInstance().bind(context);
            } else {
                NeoLog.e("User has bound mailbox！");
            }

        } catch (Exception e) {
            NeoLog.e("Exception:" + e.getLocalizedMessage());
        }

    }

    /**
     * 邮箱绑定成功
     */
    public void bindSuccess() {
        // Persists the bind state so NeoUserCenterView hides its bind button the next time it
        // builds its layout, since that screen shows the button only while the stored value reads
        // "0".
        SaveUserInfo.getInstance().setUserInfoValue(NeoManager.getInstance().getContext(), "isBind", 1);
        BindDialogView.getInstance().dismiss();
        // The game's callback is delivered on the UI thread of the activity held by NeoManager,
        // the same way getbindInfo reports its results.
        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NeoManager.getInstance().getCallBack().onbindEmailSuccess();
            }
        });
        // The log event carries the user id from the bind dialog when it has one; otherwise it is
        // sent without it.
        if(!TextUtils.isEmpty(BindDialogView.getInstance().userId)){
            NeoUtils.logOnClick("dc_neo_sdk_bind_success", 0, BindDialogView.getInstance().userId);
        }else {
            NeoUtils.logOnClick("dc_neo_sdk_bind_success", 0);
        }
        /**
         * 绑定成功、需要重新获取绑定信息
         */
        getbindInfo(act, "1", new BindCallBack() {
            @Override
            public void onSuccess(String email, boolean isFetch, boolean isBind) {
                NeoLog.i("getbindInfo result isFetch:" + isFetch + " ,isBind:" + isBind);
            }

            @Override
            public void onFail(int code, String error) {
            }
        });
    }

    /**
     * 获取绑定邮箱信息
     *
     * @param context
     * @param pathId
     * @param bindCallBack
     */
    public void getbindInfo(final Activity context, final String pathId, final BindCallBack bindCallBack) {
        // Network and crypto work run off the UI thread. Every outcome except code 118 posts one
        // bindCallBack call back to the UI thread; code 118 reaches no callback unless its toast
        // or logout throws.
        ThreadUtil.runInSubThread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            /**
                             * 参数加密
                             * ===============================================================================================
                             */
                            String account=(String) SaveUserInfo.getInstance().getUserInfo(NeoManager.getInstance().getContext()).get("account");
                            String accessToken=(String) SaveUserInfo.getInstance().getUserInfo(NeoManager.getInstance().getContext()).get("accessToken");
                            // getTimes(false) supplies the request timestamp; the code 104 branch
                            // below calls getTimes(true) instead.
                            long timestamp = NeoUtils.getTimes(false);
                            HashMap<String, Object> dataMap = new HashMap();
                            dataMap.put("opId",NeoData.getInstance().getOpId());
                            dataMap.put("gameId",NeoData.getInstance().getGameId());
                            dataMap.put("account",account);
                            dataMap.put("token",accessToken);
                            dataMap.put("pathId",pathId);
                            dataMap.put("hashValue",NeoMd5Util.getKeyHash(NeoManager.getInstance().getContext()));
                            dataMap.put("md5Value",NeoMd5Util.getSignMD5(NeoManager.getInstance().getContext()));
                            dataMap.put("deviceId",NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
                            dataMap.put("timestamp",timestamp);

                            // The JSON of dataMap is encrypted with the configured secret and IV.
                            // Line breaks are stripped from the key, the IV and every encoded
                            // output so each is a single line.
                            String json = NeoUtils.getJson(dataMap);
                            String aes = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n","");
                            String iv=NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n","");
                            String postData = NeoUtils.getData(json,aes,iv).replaceAll("\r\n|\r|\n","");
                            // The IV followed by the secret is encrypted with the public key and
                            // sent with the request; the reply's data field is later decrypted
                            // with the same secret and IV.
                            String rsa = NeoUtils.getRSA(iv+aes,NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n","");

                            // opId, gameId and the encrypted payload go in the form map, and the
                            // payload and the wrapped key are also passed to dataPost separately.
                            HashMap<String, Object> map = new HashMap();
                            map.put("opId", NeoData.getInstance().getOpId());
                            map.put("gameId", NeoData.getInstance().getGameId());
                            map.put("data", postData);

                            String result = new HttpResult().dataPost(NeoUrl.getBindInfo(), map, postData,rsa);
                            NeoLog.i("getBindInfo  result：" + result);
                            JSONObject jsonObject = new JSONObject(result);
                            // getInt and getString throw when a key is missing or has the wrong
                            // type, so a reply without code, msg or type lands in the catch below
                            // with code 1902010.
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            int type = jsonObject.getInt("type");
                            if (code == 0) {
                                String data = jsonObject.getString("data");
                                String info = NeoUtils.decryptFromBase64(data, aes, iv).replaceAll("\r\n|\r|\n","");
                                NeoLog.i("getBindInfo  info：" + info);
                                // The email is stored before isBind is read, so a reply lacking
                                // isBind still updates the email before the catch reports onFail.
                                // Any failure here happens before anything is posted to the UI
                                // thread.
                                final JSONObject obj = new JSONObject(info);
                                final String email = obj.getString("bindEmail");
                                setEmail(email);
                                // isBind is written here on the worker thread, and the posted
                                // runnable reads the field, not a local copy, when it reports
                                // success.
                                isBind = obj.getInt("isBind") == 1 ? true : false;
                                final boolean mFetch = obj.getInt("isFetch") == 1 ? true : false;
                                LoginManager.getInstance().setEmail(email);

                                NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The caller gets its result first and the phone and
                                        // reward fields are filled afterwards, so code inside
                                        // onSuccess still sees their previous values.
                                        bindCallBack.onSuccess(email,mFetch,isBind);
                                        NeoLog.i("bindCallBack  onSuccess over!");
                                        // A missing bindMobile or reward key only logs a warning,
                                        // because onSuccess has already run. isBindEamil and
                                        // isBindMobile are assigned before the reward keys are
                                        // read, so if one of those throws, all six setters are
                                        // skipped but the two flags keep their new values.
                                        try {
                                            String mobile = obj.getString("bindMobile");
                                            setMobile(mobile);
                                            // An empty or null email counts as unbound; the mobile
                                            // number below follows the same rule.
                                            if (TextUtils.isEmpty(email)) {
                                                isBindEamil = false;
                                            } else {
                                                isBindEamil = true;
                                            }

                                            if (TextUtils.isEmpty(mobile)) {
                                                isBindMobile = false;
                                            } else {
                                                isBindMobile = true;
                                            }

                                            boolean mobileReward = obj.getInt("isMobileReward") == 1 ? true : false;
                                            boolean emailReward = obj.getInt("isEmailReward") == 1 ? true : false;
                                            // isFetch is parsed a second time here for the stored
                                            // flag; the callback used the first parse.
                                            boolean fetch = obj.getInt("isFetch") == 1 ? true : false;
                                            boolean openPhone = obj.getInt("isOpen") == 1 ? true : false;

                                            setOpenPhone(openPhone);
                                            setBindEamil(isBindEamil);
                                            setBindMobile(isBindMobile);
                                            setEamilReward(emailReward);
                                            setFetch(fetch);
                                            setMobileReward(mobileReward);

                                            NeoLog.i("Mobile & Eamil  onSuccess over!");
                                        }catch (Exception e){
                                            NeoLog.w("bindMobile info  wring："+e.getLocalizedMessage());
                                        }
                                    }
                                });
                            } else if (code == 104) {
                                // For code 104 the time source is called with true before the
                                // failure is reported; the request is not retried here.
                                NeoUtils.getTimes(true);
                                onFail(NeoManager.getInstance().getContext(), code, msg, bindCallBack);
                            } else if (code == 118) {
                                // Code 118 toasts the code and message on the given activity, then
                                // hands over to LoginManager.checkLogout; bindCallBack is not
                                // called on this path.
                                ToastHelper.toast(context, "code:" + code + " ,msg:" + msg);
                                LoginManager.getInstance().checkLogout();
                            } else {
                                // Other non-zero codes show msg to the player only when type is 1;
                                // the caller receives the code either way.
                                if (type == 1) {
                                    ToastHelper.toast(NeoManager.getInstance().getContext(), "msg:" + msg);
                                }
                                onFail(NeoManager.getInstance().getContext(), code, msg, bindCallBack);
                            }
                        } catch (Exception e) {
                            NeoLog.e("Exception:" + e.getLocalizedMessage());
                            // Any exception thrown in this block, including JSON parse errors, is
                            // reported with code 1902010 and the exception message.
                            onFail(NeoManager.getInstance().getContext(), 1902010, "Exception:" + e.getLocalizedMessage(), bindCallBack);
                        }
                    }
                });
        //获取兑换码信息
        BindCodeManager.getInstance().getCodeInfo(context, "1", NeoManager.getInstance().getGameData());
    }


    /**
     * 在UI线程回调失败
     *
     * @param activity
     * @param code
     * @param error
     * @param bindCallBack
     */
    private void onFail(Activity activity, final int code, final String error, final BindCallBack bindCallBack) {
        // Posts to the given activity's UI thread; callers pass NeoManager's activity rather than
        // the one given to getbindInfo.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindCallBack.onFail(code, error);
            }
        });
    }

    /**
     * True only after a full reply had isOpen equal to 1; false until then.
     */
    public boolean isOpenPhone() {
        return isOpenPhone;
    }

    public void setOpenPhone(boolean openPhone) {
        isOpenPhone = openPhone;
    }

    public boolean isMobileReward() {
        return isMobileReward;
    }

    public void setMobileReward(boolean mobileReward) {
        isMobileReward = mobileReward;
    }

    public boolean isFetch() {
        return isFetch;
    }

    public void setFetch(boolean fetch) {
        isFetch = fetch;
    }

    public boolean isBindEamil() {
        return isBindEamil;
    }

    public void setBindEamil(boolean bindEamil) {
        isBindEamil = bindEamil;
    }

    public boolean isBindMobile() {
        return isBindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        isBindMobile = bindMobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    /**
     * Reflects isEmailReward from the last reply that was parsed to the end.
     */
    public boolean isEamilReward() {
        return isEamilReward;
    }

    public void setEamilReward(boolean eamilReward) {
        isEamilReward = eamilReward;
    }

}
