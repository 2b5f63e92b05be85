/*
 * Fetches a code list from the server on a worker thread and caches it in one shared instance for
 * later readers. getCodeInfo builds and encodes the same kind of payload used by the bind claim
 * and posts it to NeoUrl.getBindCode(). It then decrypts the data field with the same secret and
 * iv and fills defaultData, list and listMap. The getters return these live objects, so they stay
 * empty or null until a code-0 reply has been parsed.
 */
package com.fenlevo.neosdk.module.bind;

import android.app.Activity;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindCodeManager {
    private Activity act;
    private ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Flat name-to-value map built from every object in the reply's list array; entries are added
     * across calls, and a repeated name overwrites the earlier value.
     */
    private JSONObject list = new JSONObject();
    /**
     * The reply's default object; null until the first successful call.
     */
    private JSONObject defaultData;
    /**
     * Same pairs keyed by the label "name (+value)"; for an entry {"A":"1"} the key is "A (+1)"
     * and the value is "1".
     */
    private HashMap listMap = new HashMap();
    private static BindCodeManager bind = null;

    private BindCodeManager() {}

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static BindCodeManager getInstance() {
        if (bind == null) {
            bind = new BindCodeManager();
        }
        return bind;
    }

    /**
     * Results are stored in fields, not returned, so callers read the getters after the worker
     * thread has finished.
     */
    public void getCodeInfo(Activity activity,String pathId,GameData gameData){
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String account = (String) SaveUserInfo.getInstance()
                            .getUserInfo(NeoManager.getInstance().getContext()).get("account");
                    String accessToken = (String) SaveUserInfo.getInstance()
                            .getUserInfo(NeoManager.getInstance().getContext()).get("accessToken");

                    long times = NeoUtils.getTimes(false);

                    HashMap<String, Object> mapObj = new HashMap<String, Object>();
                    mapObj.put("opId", NeoData.getInstance().getOpId());
                    mapObj.put("gameId", NeoData.getInstance().getGameId());
                    mapObj.put("hashValue", NeoMd5Util.getKeyHash(NeoManager.getInstance().getContext()));
                    mapObj.put("md5Value", NeoMd5Util.getSignMD5(NeoManager.getInstance().getContext()));
                    mapObj.put("deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
                    mapObj.put("timestamp", times);
                    String json = NeoUtils.getJson(mapObj);

                    // Line breaks are stripped from the secret and iv, which are reused below to
                    // decrypt the reply.
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String rsaJson = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");

                    String key = iv + secret;
                    String rsa = NeoUtils.getRSA(key, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    HashMap map = new HashMap();
                    map.put("opId", NeoData.getInstance().getOpId());
                    map.put("gameId", NeoData.getInstance().getGameId());
                    map.put("data", rsaJson);

                    String result = new HttpResult().dataPost(NeoUrl.getBindCode(), map, rsaJson, rsa);
                    NeoLog.i("getCodeInfo  result：" + result);

                    // code, msg and type must all be present; getInt or getString throws
                    // otherwise, and the outer catch only logs it.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    int type = jsonObject.getInt("type");
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        // The data field is decrypted with the same secret and iv used to encode
                        // the request.
                        String info = NeoUtils.decryptFromBase64(data, secret, iv).replaceAll("\r\n|\r|\n", "");
                        NeoLog.i("getCodeInfo  info：" + info);

                        JSONObject infoJson = new JSONObject(info);
                        // defaultData is replaced before the list is read, so a failure inside the
                        // loop leaves the new default with a partly filled list.
                        defaultData = infoJson.getJSONObject("default");
                        JSONArray jsonArray = infoJson.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Iterator<String> keys = object.keys();
                            while (keys.hasNext()) {
                                String name = keys.next();
                                // Each value must be a JSON string; a numeric value makes this
                                // cast throw, which stops the loop at that entry.
                                String value = (String) object.get(name);
                                list.put(name, value);
                                listMap.put(name + " (+" + value + ")",value);
                            }
                        }
                        NeoLog.i("defaultData:" + defaultData.toString());
                        NeoLog.i("list:" + list.toString());

                    } else if (code == 104) {
                        // Code 104 calls NeoUtils.getTimes(true) and shows the message only when
                        // type is 1.
                        NeoUtils.getTimes(true);
                        if(type == 1){
                            ToastHelper.toast(NeoManager.getInstance().getContext(), "msg:" + msg);
                        }
                    } else if (code == 118) {
                        // Code 118 shows the toast through the passed activity and asks
                        // LoginManager to check logout.
                        ToastHelper.toast(activity, "code:" + code + " ,msg:" + msg);
                        LoginManager.getInstance().checkLogout();
                    } else {
                        if(type == 1){
                            ToastHelper.toast(NeoManager.getInstance().getContext(), "msg:" + msg);
                        }
                    }

                } catch (Exception e) {
                    NeoLog.e("Exception:" + e.getLocalizedMessage());
                }

            }
        });
    }

    public ArrayList<String> getArrayList(){

        return arrayList;
    }

    public JSONObject getList() {
        return list;
    }

    public JSONObject getDefaultData() {
        return defaultData;
    }

    public HashMap getListMap() {
        return listMap;
    }

    /**
     * Replaces the map; later getCodeInfo calls add their entries to the new one.
     */
    public void setListMap(HashMap listMap) {
        this.listMap = listMap;
    }
}
