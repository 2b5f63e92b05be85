package com.fenlevo.neosdk.module.pay;

import android.app.Activity;
import android.net.Uri;

import com.fenlevo.neosdk.base.NEOChangeLanguage;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Payment-wall channel (the "Payment Wall" choice of NeoPayView). The product list comes from the
 * server's product-list; paying opens the payment page in SupportActivity, and the server delivers
 * the goods.
 */
public class PayMPay {
    private static PayMPay payMPay;

    private PayMPay() {
    }

    public static synchronized PayMPay getInstance() {
        if (payMPay == null) {
            payMPay = new PayMPay();
        }
        return payMPay;
    }

    /**
     * Reply data (encrypted) is a JSON array of products; each one goes to the game as one JSON
     * string, in the same form as the Google product list.
     */
    public void getProductList(final Activity act, final InitCallBack callBack) {
        NeoLog.i("PayMent getProductList!");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> parasstr = new HashMap<>();
                    parasstr.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    parasstr.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    parasstr.put("hashValue", NeoMd5Util.getKeyHash(act));
                    parasstr.put("md5Value", NeoMd5Util.getSignMD5(act));
                    parasstr.put("timestamp", NeoUtils.getTimes(true));

                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String postStr = NeoUtils.getData(NeoUtils.getJson(parasstr), secret, iv).replaceAll("\r\n|\r|\n", "");
                    String encryptKeyStr = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    HashMap<String, Object> mapParams = new HashMap<>();
                    mapParams.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    mapParams.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    mapParams.put("data", postStr);

                    String result = new HttpResult().dataPost(NeoUrl.getProducts(), mapParams, postStr, encryptKeyStr);
                    NeoLog.i("PayMent productList result:" + result);

                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    String msg = json.getString("msg");
                    if (code == 0) {
                        String data = NeoUtils.decryptFromBase64(json.getString("data"), secret, iv).replaceAll("\r\n|\r|\n", "");
                        JSONArray products = new JSONArray(data);
                        final List<String> productList = new ArrayList<>();
                        for (int i = 0; i < products.length(); i++) {
                            productList.add(products.get(i).toString());
                        }
                        ThreadUtil.runInUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onProductSuccess(productList);
                            }
                        });
                    } else {
                        productFail(callBack, code, msg);
                    }
                } catch (Exception e) {
                    NeoLog.e("PayMent productList Exception:" + e.getLocalizedMessage());
                    productFail(callBack, 1903011, "PayMent productList Exception:" + e.getMessage());
                }
            }
        });
    }

    private void productFail(final InitCallBack callBack, final int code, final String msg) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onProductFail("" + code, msg);
            }
        });
    }

    /**
     * Opens the payment page for an order already created on the server. The signed, encrypted
     * order data travels in the query, as for the support page.
     */
    public void pay(final Activity act, final GameData gameData, final String orderId, final InitCallBack payCallBack) {
        NeoLog.i("PayMent pay:" + orderId);
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                    HashMap<String, Object> parasstr = new HashMap<>();
                    parasstr.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    parasstr.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    parasstr.put("hashValue", NeoMd5Util.getKeyHash(act));
                    parasstr.put("md5Value", NeoMd5Util.getSignMD5(act));
                    parasstr.put("account", userInfo.getAccount());
                    parasstr.put("token", userInfo.getAccessToken());
                    parasstr.put("serverId", gameData.getServerId());
                    parasstr.put("roleId", gameData.getRoleId());
                    parasstr.put("orderId", orderId);
                    parasstr.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    parasstr.put("timestamp", NeoUtils.getTimes(false));

                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(NeoUtils.getJson(parasstr), secret, iv).replaceAll("\r\n|\r|\n", "");
                    String sign = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("opId", NeoData.getInstance().getOpId());
                    params.put("gameId", NeoData.getInstance().getGameId());
                    params.put("orderId", orderId);
                    params.put("lang", NEOChangeLanguage.getLanguage(act));
                    params.put("sign", Uri.encode(sign));
                    params.put("data", Uri.encode(data));
                    String url = NeoUrl.payMentWallUrl() + "?" + LoginManager.buildGetParams(params);
                    LoginManager.getInstance().loadWebView(act, url, true);
                } catch (final Exception e) {
                    NeoLog.e("PayMent pay Exception:" + e.getLocalizedMessage());
                    ThreadUtil.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (payCallBack != null) {
                                payCallBack.onPayFail("" + 1903004, "PayMent pay Exception:" + e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }
}
