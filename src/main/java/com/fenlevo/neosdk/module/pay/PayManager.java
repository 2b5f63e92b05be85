/*
 * Runs in-app payment for the game SDK as a process-wide singleton. It asks the server for the
 * product list and creates a server order, both as encrypted POSTs on background threads. The
 * payment then goes to Google Play Billing, PayMPay or NeoPlatform. Google purchases are handled
 * by re-querying owned purchases, asking the server to deliver each one, and then consuming it.
 * The activity, callback, parameters, isPay flag and retry counters are shared fields. payInit
 * must build the BillingClient first, and getOrderId, getProductList or goodsNotify must store the
 * callback before their HTTP chains report back.
 */
package com.fenlevo.neosdk.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.base.sharePreferences.PreferencesUtils;
import com.fenlevo.neosdk.callback.GoodsListCallBack;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.init.InitManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;
import com.fenlevo.neosdk.module.login.UserInfo;
import com.fenlevo.neosdk.platform.NeoPlatform;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all payment state in plain fields. These are read and written from the UI thread, from
 * ThreadUtil worker threads and from Billing library callbacks. Each entry point overwrites the
 * activity and callback, so only the most recent caller receives results.
 */
public class PayManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static PayManager payManager = null;
    /**
     * Built once by payInit. Methods that need it and find it null call payInit and return, so the
     * operation requested in that call is dropped rather than queued.
     */
    private BillingClient billingClient = null;
    /**
     * Activity used for UI-thread posting, dialogs, preferences and HTTP signing. payInit and
     * getOrderId set it, and getProductList sets it from NeoManager's context; goodsNotify keeps
     * whatever was stored before.
     */
    private Activity act;
    /**
     * Receiver of pay and product results for the current flow. getOrderId, getProductList and
     * goodsNotify each replace it.
     */
    private InitCallBack payallBack;
    /**
     * Game-supplied payment parameters. googlePay, getOrderIdToPay and createHttp read
     * "productId", "customData" and "quantity" from it.
     */
    private Map<String, String> mParams;
    /**
     * Cached product-detail JSON strings from the last successful getSkuDetail. getProductList
     * serves them while they are younger than productTiem seconds.
     */
    private List<String> skuList;
    private int toConnection = 0;
    /**
     * Decides what productList does with the server's product ids: true continues to order
     * creation, false returns product details to the caller. getOrderId and goodsNotify set it to
     * true, and getProductList sets it to false.
     */
    private boolean isPay = false;
    /**
     * Last server order id given to onPay. cancleOrder cancels it, and toNotify falls back to it
     * when a purchase carries no profile id.
     */
    private String mOrderId = "";
    /**
     * Updated only inside the connection listener, so it changes some time after startConnection
     * returns. A check made right after delayConnection still sees the old value.
     */
    private boolean isConnection = false;

    /**
     * Blocks a second getOrderId while one is running. Every purchase update clears it, and so
     * does the 10-second timer armed in getOrderId.
     */
    public boolean isInpay = false;//标记是不是在订购中
    /**
     * Time of the last product-detail fetch, in seconds of SystemClock.elapsedRealtime; it starts
     * at 0.
     */
    private long mListTime = 0;
    /**
     * Lifetime of the cached product list in seconds. For example, a fetch at elapsed 1000 s stays
     * valid until 1300 s.
     */
    public int productTiem = 300;//产品列表生效时间单位：秒

    private PayManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized PayManager getInstance() {
        if (payManager == null) {
            payManager = new PayManager();
        }
        return payManager;
    }

    /**
     * Stores the activity, builds the BillingClient once with pending purchases enabled and a
     * purchase listener, and then starts the connection. Any exception is logged and not passed to
     * a callback.
     */
    public void payInit(final Activity activity) {
        act = activity;
        try {
            if (null == billingClient) {
                billingClient = BillingClient.newBuilder(act)
                        .enablePendingPurchases()
                        .setListener(new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                                // isInpay is cleared for every result code, so the user can start
                                // another purchase even after an error.
                                NeoLog.i("onPurchasesUpdated code:" + billingResult.getResponseCode());
                                isInpay = false;
                                try {
                                    NeoLog.i("list :" + list);
                                } catch (Exception e) {
                                    NeoLog.e("list Parse failed, unable to parse");
                                }
                                // The delivered list is not processed directly. onResume
                                // re-queries all owned INAPP purchases and processPurchases
                                // handles them, so fresh purchases and leftovers from earlier
                                // sessions go down the same path.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                    NeoPayView.getInstance().dismiss();
                                    onResume();

                                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                    ProgressUtil.getInstance().closeProgressDialog();
                                    act.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            payallBack.onPayFail("" + 1903001, "GoodsNotify productId or orderId error");
                                        }
                                    });
                                    cancleOrder();
                                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                    //恢复 pro 或pre
                                    NeoPayView.getInstance().dismiss();
                                    onResume();
                                } else {
                                    // Handle any other error codes.
                                    NeoLog.e("Handle any other error codes.  code:" + billingResult.getResponseCode());
                                }
                            }
                        })
                        .build();
            }

            // Runs on every call, so a second payInit reconnects a client that lost its
            // connection.
            delayConnection();
        } catch (Exception e) {
            NeoLog.e("payInit Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * Starts a connection only when a client exists and isConnection is false. It returns at once,
     * and the listener flips the flag later.
     */
    private void delayConnection() {
        if (billingClient != null && !isConnection) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    NeoLog.i("Google service connected successfully！onBillingSetupFinished");
                    // Set to true whenever setup finishes; the result code is not checked.
                    isConnection = true;
                }

                @Override
                public void onBillingServiceDisconnected() {
                    //丢失连接
                    NeoLog.e("Google service disconnected！onBillingServiceDisconnected");
                    // A lost connection is not retried here. The next method that checks
                    // isConnection calls delayConnection again.
                    isConnection = false;

                }
            });
        }
    }

    /**
     * Returns true when Play services report SUCCESS. Otherwise it shows the library's
     * non-cancelable error dialog, reports 1900005 through createOrderFail on the UI thread and
     * returns false. Any Throwable also reports 1900005, shows a toast and returns false.
     */
    private boolean checkGoogle(Activity activity) {
        try {
            GoogleApiAvailability gac = GoogleApiAvailability.getInstance();
            final int resultcode = gac.isGooglePlayServicesAvailable(activity);
            if (resultcode != ConnectionResult.SUCCESS) {
                Dialog dialog = gac.getErrorDialog(activity, resultcode, 2001);
                dialog.setCancelable(false);
                dialog.show();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createOrderFail(1900005, "Google payment environment is not available! code:" + resultcode + " ,msg: " + GoogleApiAvailability.getInstance().getErrorString(resultcode), "", "");
                    }
                });
                return false;
            }
        } catch (Throwable e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createOrderFail(1900005, "Google payment environment is not available! Exception:" + e.getLocalizedMessage(), "", "");
                }
            });
            ToastHelper.toast(activity, NeoLanguageData.getString("Neo_gp_payemnt_error") + " Exception:" + e.getLocalizedMessage());
            return false;
        }
        NeoLog.i("Google payment environment is not available!");

        return true;

    }

    /**
     * Called on the UI thread by createHttp once the server has issued an order id. In
     * open-platform mode the order goes to PayMPay or NeoPlatform according to the init switches.
     * Otherwise it goes to Google Play Billing, PayMPay or the goods-recovery path.
     */
    public void onPay(final String orderId) {
        mOrderId = orderId;
        if (NeoManager.getInstance().getIsOpenPlatform()) {
            ProgressUtil.getInstance().closeProgressDialog();

            // Example: with Google and PayMent both on and no transfer for "pay", PayMPay handles
            // the order. With only Google on and no transfer, NeoPlatform receives mParams.
            if (InitManager.getInstance().isOpengoogle() && InitManager.getInstance().isOpenPayMent() && !NeoUtils.isTransfer("pay")) {
                //google和payment都开启，并且不走中转

                PayMPay.getInstance().pay(act, NeoManager.getInstance().getGameData(), orderId, payallBack);

            } else if (InitManager.getInstance().isOpengoogle() && !NeoUtils.isTransfer("pay")) {
                //google开启且不走中转

                NeoPlatform.getInstance().pay(mParams, NeoManager.getInstance().getGameData(), orderId);

            } else if (InitManager.getInstance().isOpenPayMent()) {
                //payment开启

                PayMPay.getInstance().pay(act, NeoManager.getInstance().getGameData(), orderId, payallBack);

            } else {
                NeoLog.i(" onCheck: default_pay and PayMent is close ! 配置错误 !!!");
            }

        } else {
            // A client that is already connected pays at once. Otherwise a connection is started
            // and the payment waits 1000 ms so that setup can finish first.
            int time = 0;
            if (!isConnection) {
                delayConnection();
                time = 1000;
            }
            // Without a client, the order id is stored but not paid in this call; payInit only
            // prepares the client.
            if (null == billingClient) {
                payInit(act);
                return;
            }
            // A Handler created without a looper uses the current thread's looper. onPay runs on
            // the UI thread here, so the delayed task runs on the main thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    NeoLog.i(" onCheck: Delayed execution Google Pay");
                    // Set by goodsNotify: the new order is used to deliver an already owned
                    // purchase rather than to start a new billing flow.
                    if (isGoodsNotify) {
                        //补单

                        toGoodsNotify(orderId);

                    } else if (InitManager.getInstance().isOpengoogle() && InitManager.getInstance().isOpenPayMent()) {
                        //google和payment都开启
                        if (NeoPayView.getInstance().pay == 1) {
                            //payment支付

                            PayMPay.getInstance().pay(act, NeoManager.getInstance().getGameData(), orderId, payallBack);

                        } else if (NeoPayView.getInstance().pay == 2) {
                            //google支付

                            googlePay(orderId);

                        } else {
                            //默认支付google

                            googlePay(orderId);

                        }

                    } else if (!InitManager.getInstance().isOpengoogle() && InitManager.getInstance().isOpenPayMent()) {
                        //google关闭且payment开启

                        PayMPay.getInstance().pay(act, NeoManager.getInstance().getGameData(), orderId, payallBack);

                    } else {
                        //默认支付

                        googlePay(orderId);

                    }
                }
            }, time);

        }

    }

    /**
     * Queries Play details for the single product in mParams as an INAPP item, then launches the
     * purchase through pay. An empty or non-matching answer reports 1903005, a non-OK response or
     * a thrown exception reports 1903001, and a null client falls into the catch.
     */
    public void googlePay(final String orderId) {
        NeoLog.i("Google Pay starts：" + orderId);
        try {
            //TODO 需要其他内购商品类型需要改这里
            ImmutableList productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(mParams.get("productId"))
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();

            com.android.billingclient.api.ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            ProductDetails skuDetails = null;
                            // Every returned detail is logged. The last one whose id equals the
                            // requested productId is used.
                            for (ProductDetails details : skuDetailsList) {
                                NeoLog.e("onSkuDetailsResponse skuDetails = " + details.toString());
                                NeoLog.e("onSkuDetailsResponse details.getProductId() = " + details.getProductId());
                                if (mParams.get("productId").equals(details.getProductId())) {
                                    skuDetails = details;
                                }
                            }
                            if (skuDetails != null) {
                                //启动购买 Flow
                                pay(orderId, skuDetails);

                            } else {
                                NeoLog.e("Google payment product detection error ! skuDetails is null.");
                                createOrderFail(1903005, "Google payment product detection error! skuDetails is null. code:" + billingResult.getResponseCode(), "", "");
                            }
                        } else {
                            NeoLog.e("Google Pay product list detection error! SkuDetails List.isEmpty !");
                            createOrderFail(1903005, "Google Pay product list detection error! SkuDetails List.isEmpty !  code:" + billingResult.getResponseCode(), "", "");
                        }
                    } else {
                        NeoLog.e("Google payment environment detection error! code = " + billingResult.getResponseCode());
                        createOrderFail(1903001, "Google payment environment detection error! code:" + billingResult.getResponseCode(), "", "");
                    }

                }
            };
            billingClient.queryProductDetailsAsync(params, productDetailsResponseListener);
            // The progress dialog closes as soon as the query is sent and does not wait for the
            // answer.
            ProgressUtil.getInstance().closeProgressDialog();

        } catch (Exception e) {
            NeoLog.e("Google Pay failed to open! Exception :" + e.getLocalizedMessage());
            createOrderFail(1903001, "Google Pay failed to open! Exception :" + e.getLocalizedMessage(), "", "");
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }

    /**
     * Launches the billing flow for one product. It runs on the UI thread because the Billing
     * library requires launchBillingFlow to be called from the main thread.
     */
    private void pay(String orderId, ProductDetails skuDetails) {
        NeoLog.e("ProductDetails. to pay !");
        if (!isConnection) {
            delayConnection();
        }
        if (null == billingClient) {
            payInit(act);
            return;
        }
        ProgressUtil.getInstance().closeProgressDialog();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing "account" entry becomes the text "null" when it is concatenated into
                // the account id below.
                Map userInfo = SaveUserInfo.getInstance().getUserInfo(act);
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(skuDetails)
                                .build()
                );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setIsOfferPersonalized(true)
                        .setObfuscatedAccountId("" + userInfo.get("account"))
                        .setObfuscatedProfileId(orderId)
                        .build();


                BillingResult billingResult = billingClient.launchBillingFlow(act, billingFlowParams);

                // Only a failure to open the page is reported here, as 1903012. A successful
                // purchase arrives later through the PurchasesUpdatedListener.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    createOrderFail(1903012, "Google payment page failed to open !code:" + billingResult.getResponseCode(), "", "");
                }
            }
        });
    }

    /**
     * Tells whether the "neo_pre_product" preferences already hold an entry keyed by the logged-in
     * account. Any exception, such as missing login info, counts as false.
     */
    private boolean isHasPreId() {
        try {
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
            Map<String, ?> allContent = PreferencesUtils.getAll(act, "neo_pre_product");
            NeoLog.i("allContent.size：" + allContent.size());
            if (!allContent.isEmpty() && allContent.containsKey(userInfo.getAccount())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            NeoLog.i("### isHasPreId  Exception：" + e.getMessage());
            return false;
        }
    }

    /**
     * Stores a SKU containing ".pre." under the current account so that processPurchases stops
     * treating it as unclaimed. The match here uses the SKU as given, whereas processPurchases
     * lowercases it first.
     */
    private void checkPreId(String sku) {
        NeoLog.i("### savePreferences  productId：" + sku);
        //用户付款前购买的PreID,key是account
        if (sku.contains(".pre.")) {
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
            NeoLog.i("### savePreferences  set  userInfo.getAccount()：" + userInfo.getAccount());
            PreferencesUtils.savePreferences(act, "neo_pre_product", userInfo.getAccount(), sku);

        }
    }

    //二次确认
    public void payNotfiySuccess(String purchaseToken, String productId) {
        // Consuming releases the item so it can be bought again. Clearing then removes it from the
        // recovery list and the purchase map.
        consumePurchase(purchaseToken, productId);
        clearProduct(productId);
    }

    /**
     * Resets reNotify so the next delivery gets a fresh set of attempts, logs the failure as type
     * 7, and then retry() sleeps on this thread before re-querying purchases.
     */
    public void payNotfiyFail(int errcode, String msg, String sendMsg, String errorMsg) {
        reNotify = 0;
        Collections.getInstance().saveLog(act, 7, "2", NeoUtils.getPostData(sendMsg, errorMsg), "payNotfiyFail code:" + errcode + " , msg:" + msg, "");
        retry();
    }

    /**
     * Consumes a delivered purchase and then reports success. If not connected, it only starts a
     * connection and returns; the purchase stays owned and is picked up again by the next
     * onResume.
     */
    public void consumePurchase(String purchaseToken, String productId) {
        if (!isConnection) {
            delayConnection();
            return;
        }
        if (null == billingClient) {
            payInit(act);
            return;
        }

        //开发者明确指明消耗
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {


            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The response code is logged but not checked. Every consume response leads to
                // onPaySuccess and the pay-success event.
                NeoLog.i("onConsumeResponse" + billingResult.toString() + " , purchaseToken:" + purchaseToken);
                // Consumed pre-registration SKUs are recorded so they are not offered again
                // through preRegistration.
                checkPreId(productId);

                if (payallBack != null) {
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            payallBack.onPaySuccess();
                            NeoUtils.logOnClick("dc_neo_sdk_pay_success", 0);
                        }
                    });
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Re-queries owned INAPP purchases on a worker thread and hands any non-empty result to
     * processPurchases. If not connected, it only starts a connection and returns.
     */
    public void onResume() {
        NeoLog.i("queryPurchases onResume! retryTime:" + retryTime);
        if (!isConnection) {
            delayConnection();
            return;
        }
        if (null == billingClient) {
            payInit(act);
            return;
        }
        // goodsList is rebuilt from the new query, but goodsMap keeps its entries until
        // clearProduct removes them.
        goodsList.clear();
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                if (null != billingClient) {
                    NeoLog.i("queryPurchases onResume billingClient != null!");
                    //查询用户购买的商品并处理商品
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            NeoLog.i("queryPurchases Purchase.PurchasesResult result:" + billingResult.getResponseCode());

                            // A null list and an empty list are both only logged, so no callback
                            // fires when nothing is owned.
                            if (list == null) {
                                NeoLog.i("queryPurchases: null purchase result");
                            } else if (list.size() == 0) {
                                NeoLog.i("queryPurchases:  purchase list is zreo");
                            } else {
                                processPurchases(list);
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Runs the same connection checks as onResume, but its worker task only writes a log line.
     */
    public void getPurchasesSubs() {
        NeoLog.i("###getPurchasesSubs retryTime:" + retryTime);
        if (!isConnection) {
            delayConnection();
            return;
        }
        if (null == billingClient) {
            payInit(act);
            return;
        }

        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                if (null != billingClient) {
                    NeoLog.i("queryPurchases onResume billingClient != null!");
                }
            }
        });
    }

    /**
     * Ends the connection only when connected and a client exists. isConnection and billingClient
     * are left as they are.
     */
    public void onDestory() {
        try {
            if (!isConnection) {
                return;
            }

            if (null == billingClient) {
                return;
            }
            billingClient.endConnection();
        } catch (Exception e) {
            NeoLog.e("billingClient Exception:" + e.getLocalizedMessage());
        }

    }

    /**
     * 处理查询到的已购买商品：没有订单号的记入补单列表，有订单号的通知平台发货
     */
    private void processPurchases(List<Purchase> purchaseList) {
        NeoLog.i("queryPurchases processPurchases:" + purchaseList.size());

        for (Purchase purchase : purchaseList) {
            // Pending purchases are skipped here and handled on a later query, once they have
            // become PURCHASED.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {


                NeoLog.i("+purchase.getOriginalJson():" + purchase.getOriginalJson() + "");
                JSONObject purObject = null;
                try {
                    purObject = new JSONObject(purchase.getOriginalJson());
                    List<String> list = purchase.getProducts();

                    NeoLog.e("###Purchase productIds size:" + list.size());
                    NeoLog.e("###Purchase productIds:" + list.toString());

                    String payload = "";
                    try {
                        // getString throws when the key is absent, so payload stays empty and the
                        // purchase is treated as unclaimed.
                        payload = purObject.getString("obfuscatedProfileId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(payload)) {
                        NeoLog.i("###payload is null" + list.get(0));
                        // A ".pre." SKU becomes preRegistration unless this account already has
                        // one recorded. Any other SKU joins goodsList, and either way the purchase
                        // is mapped by product id.
                        if (list.get(0).toLowerCase().contains(".pre.")) {
//                            用户付款前购买的PreID,key是account
                            if (!isHasPreId()) {
                                NeoLog.i("### set preRegistration!");
                                preRegistration = list.get(0);
                            } else {
                                NeoLog.i("###payload is isHasPreId!not to set preRegistration!");
                            }

                        } else {
                            goodsList.add(list.get(0));
                        }
                        goodsMap.put(list.get(0), purchase);
                        // continue skips the age check and the server notify for unclaimed
                        // purchases.
                        continue;
                    } else {
                        //TODO 检查订单时间
                        try {

                            long purchaseTime = purchase.getPurchaseTime();//毫秒单位
                            long currentTime = System.currentTimeMillis();
                            // Two days is 2*24*60*60*1000 = 172,800,000 ms, which still fits in an
                            // int. An older purchase is only logged, and it is still notified
                            // below.
                            if ((currentTime - purchaseTime) > 2 * 24 * 60 * 60 * 1000) {
                                // 比较时间差是否超过两天
                                Collections.getInstance().saveLog(act, 7, "2", "", "purchaseTime is big" + " purchaseTime:" + purchaseTime + " , currentTime:" + currentTime, "");

                            }

                        } catch (Exception e) {
                            NeoLog.i("###payload purchaseTime Exception:" + e.getLocalizedMessage());
                        }


                        NeoLog.i("###payload is:" + payload);

                        toNotify(purchase);

                    }
                } catch (JSONException e) {
                    NeoLog.e("+purchase JSONException():" + e.getLocalizedMessage());
                }
            }
        }

    }

    /**
     * Acknowledges a purchase that is PURCHASED and not yet acknowledged, which keeps it owned,
     * unlike consumePurchase. onPaySuccess fires for any response code, and the same connection
     * and client checks drop the call when they fail.
     */
    public void acknowledgePurchase(Purchase purchase) {
        NeoLog.i("onConsumeResponse notifyPlatform acknowledgePurchase");
        if (!isConnection) {
            delayConnection();
            return;
        }
        if (null == billingClient) {
            payInit(act);
            return;
        }
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    NeoLog.i("订阅确认acknowledgePurchase onConsumeResponse" + billingResult.toString());
                    NeoLog.i("acknowledgePurchase onConsumeResponse code :" + billingResult.getResponseCode());
                    NeoLog.i("acknowledgePurchase onConsumeResponse msg:" + billingResult.getDebugMessage());

                    if (payallBack != null) {
                        act.runOnUiThread(new Runnable() {
                            public void run() {
                                payallBack.onPaySuccess();
                            }
                        });
                    }
                }
            });
        }


    }

    //通知平台发货
    public void toNotify(Purchase purchase) {
        // Parses the purchase JSON on the UI thread and passes the order id, raw JSON, signature
        // and product id to notifyHttp. If either JSON key is missing, the payload falls back to
        // mOrderId; productId can stay empty when its own lookup is the one that threw.
        NeoLog.i("purchase toNotify!");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(purchase.getOriginalJson());
                    String productId = "";
                    String payload = "";
                    try {
                        productId = obj.getString("productId");
                        payload = obj.getString("obfuscatedProfileId");
                    } catch (Exception e) {
                        payload = mOrderId;
                        NeoLog.e("orderId is Exception:" + e.getLocalizedMessage());
                    }

                    NeoLog.i("purchase is getSignature:" + purchase.getSignature());
                    NeoLog.i("purchase is getSignature Base64:" + Base64.encodeToString(purchase.getSignature().getBytes(), Base64.DEFAULT));
                    // The signature string is Base64-encoded again with Base64.DEFAULT before
                    // sending. DEFAULT can add line breaks to the encoded text.
                    notifyHttp(payload, purchase.getOriginalJson(), Base64.encodeToString(purchase.getSignature().getBytes(), Base64.DEFAULT), productId);
                } catch (Exception e) {
                    NeoLog.e("toNotify Exception:" + e.getLocalizedMessage());
                }

            }
        });
    }

    private boolean isGoodsNotify = false;

    /**
     * Entry point for a new purchase. It stores the callback, activity and parameters, fetches the
     * product list, creates a server order and then pays through onPay. Recovery mode is switched
     * off and isPay is set, so productList continues to order creation.
     */
    public void getOrderId(Activity activity, final Map<String, String> mParams, GameData gameData, InitCallBack callBack) {
        payallBack = callBack;
        act = activity;
        isGoodsNotify = false;
        isPay = true;
        NeoLog.i("isInpay:" + isInpay);
        NeoLog.i("payParams:" + mParams.toString());
        //判断当前是否要走充值
        NeoLog.i("isRecharge:" + InitManager.getInstance().isRechargeOpen());

        // Short-circuit order: checkGoogle runs only when recharge and PayMent are both off and
        // "pay" uses transfer. Its dialog and failure report appear only in that case. The else
        // branch needs all five tests to fail.
        if (InitManager.getInstance().isRechargeOpen() || InitManager.getInstance().isOpenPayMent() || !NeoUtils.isTransfer("pay") || checkGoogle(act) || !InitManager.getInstance().isOpengoogle()) {
            //充值开启、payment开启、不走中转、google环境可用或google渠道未开启时继续支付

            if (InitManager.getInstance().isOpengoogle() && NeoUtils.isTransfer("pay")) {
                onResume();
            }

            if (isInpay) {
                NeoLog.e("The payment is in progress, please do not repeat the operation!");
                // A second request while isInpay is set fails with 1903009 and leaves the running
                // flow alone.
                createOrderFail(1903009, "The payment is in progress, please do not repeat the operation!", "", "");
            } else {
                ProgressUtil.getInstance().openProgressDialog(act);
                this.mParams = mParams;
                isInpay = true;
                // After 10 s the progress dialog closes and isInpay clears even if the flow is
                // still running, which allows another purchase to start.
                ThreadUtil.runPostDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressUtil.getInstance().closeProgressDialog();
                        isInpay = false;
                    }
                }, 1000 * 10);

                // With isPay true, the chain is productHttp, then productList, getOrderIdToPay,
                // createHttp and finally onPay on the UI thread.
                productHttp();
            }
        } else {
            //充值和payment关闭并且走中转的情况下，没有检测到google环境，中断支付，提示用户没有google环境。
            NeoLog.e("The phone does not have a Google environment and cannot be initialized！");
            createOrderFail(1900005, NeoLanguageData.getInstance().getMap().get("Neo_no_gadid") + "", "", "");
        }

    }

    /**
     * A server order is created only when the requested productId appears in the server's product
     * list; otherwise 1903007 is reported.
     */
    public void getOrderIdToPay(ArrayList<String> productList) {
        if (checkProductId(productList, mParams.get("productId"))) {
            //请求订单
            createHttp();

        } else {
            NeoLog.e("checkProductId is null!");
            createOrderFail(1903007, "checkProductId is null!", "", "");
        }
    }

    /**
     * Resets the order retry counter, delivers onPayFail and a toast on the UI thread, and logs
     * the failure as type 7 with the encrypted request data and encrypted key.
     */
    public void createOrderFail(final int errcode, final String msg, String sendMsg, String errorMsg) {

        reCheckOrder = 0;
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (payallBack != null) {
                    payallBack.onPayFail("" + errcode, msg);
                }
                ToastHelper.toast(act, msg);
            }
        });
        Collections.getInstance().saveLog(act, 7, "2", NeoUtils.getPostData(sendMsg, errorMsg), "payFail code:" + errcode + " , msg:" + msg, "");
    }

    /**
     * Returns true only for an exact string match. A null list throws inside the try and yields
     * false.
     */
    private boolean checkProductId(ArrayList<String> productList, String productId) {
        try {
            if (productList.contains(productId)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }


    /**
     * Entry point for the product list. Fresh cached details go straight to the callback on the UI
     * thread; otherwise the server list is fetched, and with isPay false productList turns it into
     * details.
     */
    public void getProductList(InitCallBack productListCallBack) {
        NeoLog.i("google pay  getProductList!");

        act = NeoManager.getInstance().getContext();
        isPay = false;
        payallBack = productListCallBack;

        // mListTime starts at 0, so at elapsed 200 s isGet is already true. skuList is still null
        // then, so the first call always fetches.
        boolean isGet = (SystemClock.elapsedRealtime() / 1000 - mListTime) <= productTiem;
        NeoLog.i("isGet skuList!=null:" + (skuList != null) + " , isGet:" + (SystemClock.elapsedRealtime() / 1000 - mListTime));

        if ((skuList != null) && isGet) {
            NeoLog.i("isGet skulist:" + skuList.toString());
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    productListCallBack.onProductSuccess(skuList);
                }
            });

        } else {

            productHttp();
        }
    }


    /**
     * Resets the product retry counter and calls onProductFail on the current thread, which is
     * often a worker thread. The failure is logged as type 15.
     */
    public void productListFail(int errcode, String msg, String sendMsg, String errorMsg) {
        reCheck = 0;
        NeoLog.i("productListFail:" + msg);
        if (payallBack != null) {
            payallBack.onProductFail("" + errcode, msg);
        }
        Collections.getInstance().saveLog(act, 15, "2", NeoUtils.getPostData(sendMsg, errorMsg), "productListFail code:" + errcode + " , msg:" + msg, "");

    }

    /**
     * Takes the decrypted server data as a JSON array of product id strings. isPay decides whether
     * it starts order creation or a details lookup. A parse error is only logged, and no callback
     * fires.
     */
    public void productList(String productsSuccess) {
        try {
            ArrayList<String> productList = new ArrayList<>();
            JSONArray productJson = new JSONArray(productsSuccess);
            NeoLog.i("productsSuccess:" + productJson.toString());
            for (int i = 0; i < productJson.length(); i++) {
                productList.add(productJson.getString(i));
            }

            if (isPay) {
                NeoLog.i("to pay!");
                getOrderIdToPay(productList);
            } else {
                NeoLog.i("get productsSuccess!");

                if (NeoManager.getInstance().getIsOpenPlatform()) {
                    // In open-platform mode NeoPlatform resolves the ids; otherwise Play Billing
                    // is asked for details.
                    NeoPlatform.getInstance().getProductList(productList);
                } else {
                    //走google库去获取商品信息，需要判断google功能是不是拉起
                    getSkuDetail(productList);
                }
            }
        } catch (JSONException e) {
            NeoLog.e("products JSONException:" + e.getLocalizedMessage());
        }
    }

    /**
     * Asks Play for INAPP details of every server product id and returns one JSON string per
     * product. If not connected or there is no client, it returns without calling back, so the
     * caller must ask again.
     */
    public void getSkuDetail(final List<String> skuIds) {
        final List<String> responseList = new ArrayList<>();
        try {
            if (!isConnection) {
                delayConnection();
                return;
            }
            if (null == billingClient) {
                payInit(act);
                return;
            }
            NeoLog.i("productIdList:" + skuIds.toString());

            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            //TODO 需要其他内购商品类型需要改这里
            for (String productId : skuIds) {
                QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();
                builder.setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP);
                productList.add(builder.build());
            }
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                    NeoLog.i("onSkuDetailsResponse:" + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            NeoLog.i("skuDetailsList:" + skuDetailsList.toString());
                            for (ProductDetails details : skuDetailsList) {
                                JSONObject productJson = new JSONObject();
                                try {
                                    // getOneTimePurchaseOfferDetails can be null for products
                                    // without a one-time offer. The catch then keeps the fields
                                    // already put, so a partial JSON is still added.
                                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = details.getOneTimePurchaseOfferDetails();
                                    productJson.put("productId", details.getProductId());
                                    productJson.put("type", details.getProductType());

                                    productJson.put("price", oneTimePurchaseOfferDetails.getFormattedPrice());
                                    // Micro-units: a price of 0.99 is 990000 micros.
                                    productJson.put("price_amount_micros", oneTimePurchaseOfferDetails.getPriceAmountMicros());
                                    productJson.put("price_currency_code", oneTimePurchaseOfferDetails.getPriceCurrencyCode());

                                    productJson.put("title", details.getTitle());
                                    productJson.put("description", details.getDescription());
                                } catch (Exception e) {
                                    NeoLog.e("getSkuDetail Exception:" + e.getLocalizedMessage());
                                }
                                responseList.add(productJson.toString());
                            }
                            // The cache and its timestamp are updated only when a callback exists,
                            // so a null callback leaves the old cache in place.
                            if (payallBack != null) {
                                mListTime = SystemClock.elapsedRealtime() / 1000;
                                setSkuList(responseList);
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        payallBack.onProductSuccess(responseList);
                                    }
                                });
                            }
                        } else {
                            NeoLog.e("onSkuDetailsResponse skuDetailsList.isEmpty()");
                            if (payallBack != null) {
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        payallBack.onProductFail("" + 1903005, "Google Pay product list getting error:" + billingResult.getResponseCode() + " ," + billingResult.getDebugMessage());
                                    }
                                });
                                // An empty detail list reports 1903005 with the Play code and
                                // debug message, and the cache is left unchanged.
                                return;
                            }
                            return;
                        }
                    } else {
                        NeoLog.e("onSkuDetailsResponse code = " + billingResult.getResponseCode());
                        if (payallBack != null) {
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    payallBack.onProductFail("" + 1903005, "Google payment environment detection error:" + billingResult.getResponseCode() + " ," + billingResult.getDebugMessage());
                                }
                            });
                        }
                    }
                }
            });

        } catch (final Exception e) {
            // Exceptions here are thrown synchronously while building or sending the query. They
            // report 1903005 only when a callback exists.
            NeoLog.e("getSkus Exception:" + e.getLocalizedMessage());
            if (payallBack != null)
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payallBack.onProductFail("" + 1903005, "Google payment service is unreachable! Exception:" + e.getLocalizedMessage());
                    }
                });
        }
    }


    /**
     * Cancels the current server order from the UI thread, and only when mOrderId is non-empty.
     * cancelOrder then sends the request on a worker thread.
     */
    public void cancleOrder() {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(mOrderId)) {
                        NeoLog.i("Google Pay canceled：" + mOrderId);
                        cancelOrder(mOrderId);
                    }
                } catch (Exception e) {
                    NeoLog.e("cancleOrder Exception:" + e.getLocalizedMessage());
                }
            }
        });
    }

    public String getmOrderid() {
        return mOrderId;
    }

    public void setmOrderid(String mOrderid) {
        this.mOrderId = mOrderid;
    }


    /**
     * Lets other code reset or backdate the cache time; 0 makes the next getProductList fetch
     * whenever skuList would otherwise be stale.
     */
    public void setmListTime(long mListTime) {
        this.mListTime = mListTime;
    }

    /**
     * Replaces the cached product details that getProductList serves.
     */
    public void setSkuList(List<String> skuList) {
        this.skuList = skuList;
    }


    /**
     * Retry counters for the product list and order creation. The fail methods reset them to 0,
     * but a successful request does not.
     */
    private int reCheck = 0;
    private int reCheckOrder = 0;

    /**
     * Retries the product request after a blocking 1 s sleep on the worker thread while reCheck is
     * at most 3. Starting from 0, the retries run at counts 0 to 3, so four retries follow the
     * first request before productListFail fires.
     */
    private void reproductHttp(int errcode, String msg, String sendMsg, String errorMsg) {
        NeoLog.i("reproductHttp########");
        if (reCheck <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########");
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            productHttp();

        } else {
            productListFail(errcode, msg, sendMsg, errorMsg);
        }
        reCheck++;
    }

    /**
     * Builds the product request and encrypts it with the configured secret and iv. It also
     * encrypts iv+secret with the RSA public key and posts both. Every encoded string has CR/LF
     * removed so it travels as a single line.
     */
    private void productHttp() {
        NeoLog.i("android productHttp########");
        ThreadUtil.runInSubThread(new Runnable() {

            @Override
            public void run() {
                try {

                    long times = NeoUtils.getTimes(true);

                    HashMap<String, Object> parasstr = new HashMap<>();
                    parasstr.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    parasstr.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    parasstr.put("hashValue", NeoMd5Util.getKeyHash(act));
                    parasstr.put("md5Value", NeoMd5Util.getSignMD5(act));
                    parasstr.put("timestamp", times);

                    String dataStr = NeoUtils.getJson(parasstr);
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String postStr = NeoUtils.getData(dataStr, secret, iv).replaceAll("\r\n|\r|\n", "");

                    String ksv = iv + secret;
                    String rsa = NeoData.getInstance().getPublicKey();
                    String encryptKeyStr = NeoUtils.getRSA(ksv, rsa).replaceAll("\r\n|\r|\n", "");

                    HashMap<String, Object> mapParams = new HashMap<>();
                    mapParams.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    mapParams.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    mapParams.put("data", postStr);

                    String result = new HttpResult().dataPost(NeoUrl.getProduct(), mapParams, postStr, encryptKeyStr);
                    NeoLog.i("productHttp result:" + result);

                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    String msg = json.getString("msg");

                    if (code == 0) {
                        // Only a successful response carries data, which is decrypted with the
                        // same secret and iv used for the request.
                        String data = NeoUtils.decryptFromBase64(json.getString("data"), secret, iv).replaceAll("\r\n|\r|\n", "");
                        productList(data);
                    } else if (code == 101) {
                        reproductHttp(code, "productHttp error code:" + code + " , msg" + msg, postStr, encryptKeyStr);
                    } else if (code == 104) {
                        // Code 104 refreshes the timestamp through getTimes(true) before retrying;
                        // code 101 retries without refreshing.
                        NeoUtils.getTimes(true);
                        reproductHttp(code, "productHttp error code:" + code + " , msg" + msg, postStr, encryptKeyStr);
                    } else {
                        productListFail(code, msg, postStr, encryptKeyStr);
                        if (isPay) {
                            // The toast shows only during a purchase. Product-list callers get the
                            // message through onProductFail alone.
                            ToastHelper.toast(act, msg);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("productHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    reproductHttp(1900001, "productHttp SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("productHttp Exception:" + e.getLocalizedMessage());
                    reproductHttp(1903011, "productHttp Exception:" + e.getMessage(), "", "");
                }
            }
        });
    }

    /**
     * Same retry rule as reproductHttp, but for order creation: at most four retries with a 1 s
     * sleep each, then createOrderFail.
     */
    private void reCreateOrderHttp(int errcode, String msg, String sendMsg, String errorMsg) {
        NeoLog.i("reCreateOrderHttp########");
        if (reCheckOrder <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########" + reCheckOrder);
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            createHttp();

        } else {
            createOrderFail(errcode, msg, sendMsg, errorMsg);
        }
        reCheckOrder++;
    }

    /**
     * Creates a server order for the product in mParams, signed with the user's account and token,
     * the role, server and device. On success, onPay runs with the returned orderId on the UI
     * thread.
     */
    private void createHttp() {
        NeoLog.i("android createHttp########");
        ThreadUtil.runInSubThread(new Runnable() {

            @Override
            public void run() {
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                    long times = NeoUtils.getTimes(false);

                    HashMap<String, Object> parasstr = new HashMap<>();
                    parasstr.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    parasstr.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    parasstr.put("hashValue", NeoMd5Util.getKeyHash(act));
                    parasstr.put("md5Value", NeoMd5Util.getSignMD5(act));
                    parasstr.put("account", userInfo.getAccount());
                    parasstr.put("token", userInfo.getAccessToken());
                    parasstr.put("serverId", NeoManager.getInstance().getGameData().getServerId());
                    parasstr.put("customData", mParams.get("customData"));
                    parasstr.put("quantity", mParams.get("quantity"));
                    parasstr.put("productId", mParams.get("productId"));
                    parasstr.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
                    parasstr.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    parasstr.put("timestamp", times);

                    String dataStr = NeoUtils.getJson(parasstr);
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String postStr = NeoUtils.getData(dataStr, secret, iv).replaceAll("\r\n|\r|\n", "");

                    String ksv = iv + secret;
                    String rsa = NeoData.getInstance().getPublicKey();
                    String encryptKeyStr = NeoUtils.getRSA(ksv, rsa).replaceAll("\r\n|\r|\n", "");

                    HashMap<String, Object> mapParams = new HashMap<>();
                    mapParams.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    mapParams.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    mapParams.put("account", userInfo.getAccount());
                    mapParams.put("serverId", NeoManager.getInstance().getGameData().getServerId());
                    mapParams.put("data", postStr);

                    String result = new HttpResult().dataPost(NeoUrl.createOrder(), mapParams, postStr, encryptKeyStr);
                    NeoLog.i("createHttp result:" + result);

                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    String msg = json.getString("msg");

                    if (code == 0) {
                        String data = NeoUtils.decryptFromBase64(json.getString("data"), secret, iv).replaceAll("\r\n|\r|\n", "");
                        NeoLog.i("createHttp info:" + data);
                        JSONObject json1 = new JSONObject(data);
                        String orderId = json1.getString("orderId");
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPay(orderId);

                            }
                        });

                    } else if (code == 118) {
                        ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                        LoginManager.getInstance().checkLogout();
                    } else if (code == 104) {
                        NeoUtils.getTimes(true);
                        reCreateOrderHttp(code, "createHttp error code:" + code + " , msg" + msg, postStr, encryptKeyStr);
                    } else if (code == 101) {
                        reCreateOrderHttp(code, "createHttp error code:" + code + " , msg" + msg, postStr, encryptKeyStr);
                    } else {
                        // Unlisted codes are reported through productListFail, so the callback's
                        // onProductFail gets the order error.
                        productListFail(code, msg, postStr, encryptKeyStr);
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("createHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    reCreateOrderHttp(1900001, "createHttp SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("createHttp Exception:" + e.getLocalizedMessage());
                    reCreateOrderHttp(1903004, "createHttp Exception:" + e.getMessage(), "", "");
                }
            }
        });
    }


    /**
     * Counts delivery resends; payNotfiyFail resets it.
     */
    private int reNotify = 0;

    /**
     * Resends the delivery at once, without a sleep, while reNotify is at most 3. Starting from 0,
     * that allows four resends before payNotfiyFail begins the timed re-query.
     */
    private void reNotifyHttp(String sku, String mOrderid, String originalJson, String getSignature, int errcode, String msg, String sendMsg, String errorMsg) {
        NeoLog.i("reNotifyHttp########");
        if (reNotify <= 3) {
            notifyHttp(mOrderid, originalJson, getSignature, sku);
        } else {
            payNotfiyFail(errcode, msg, sendMsg, errorMsg);
        }
        reNotify++;
    }

    /**
     * Asks the server to deliver a Play purchase, sending the order id, the raw purchase JSON and
     * the signature. The response code decides whether the purchase is consumed, resent, or failed
     * into the timed retry.
     */
    private void notifyHttp(String mOrderId, String originalJson, String getSignature, String sku) {
        NeoLog.i("android notifyHttp########");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                    if (TextUtils.isEmpty(userInfo.getAccount())) {
                        NeoLog.i("android notifyHttp userInfo is null ########");
                        // An empty account reports 1902003 through payNotfiyFail.
                        payNotfiyFail(1902003, "notifyHttp uesr error!", "", "");
                    }

                    long times = NeoUtils.getTimes(false);

                    HashMap<String, Object> parasstr = new HashMap<>();
                    parasstr.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    parasstr.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    parasstr.put("hashValue", NeoMd5Util.getKeyHash(act));
                    parasstr.put("md5Value", NeoMd5Util.getSignMD5(act));
                    parasstr.put("account", userInfo.getAccount());
                    parasstr.put("token", userInfo.getAccessToken());
                    parasstr.put("type", 1);
                    parasstr.put("orderId", mOrderId);
                    parasstr.put("purchaseData", originalJson);
                    JSONObject json = new JSONObject(originalJson);
                    // productId is read from the purchase JSON itself, not from the sku argument;
                    // the argument is only reused for resends.
                    String productid = json.getString("productId");

                    parasstr.put("productId", productid);
                    parasstr.put("dataSignnture", getSignature);
                    parasstr.put("timestamp", times);

                    String dataStr = NeoUtils.getJson(parasstr);
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String postStr = NeoUtils.getData(dataStr, secret, iv).replaceAll("\r\n|\r|\n", "");

                    String ksv = iv + secret;
                    String rsa = NeoData.getInstance().getPublicKey();
                    String encryptKeyStr = NeoUtils.getRSA(ksv, rsa).replaceAll("\r\n|\r|\n", "");

                    HashMap<String, Object> mapParams = new HashMap<>();
                    mapParams.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    mapParams.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    mapParams.put("account", userInfo.getAccount());
                    mapParams.put("orderId", mOrderId);
                    mapParams.put("data", postStr);

                    String result = new HttpResult().dataPost(NeoUrl.payNotifyUrl(), mapParams, postStr, encryptKeyStr);
                    NeoLog.i("notifyHttp result:" + result);

                    JSONObject json2 = new JSONObject(result);
                    int code = json2.getInt("code");
                    String msg = json2.getString("msg");
                    // A response without "type" throws here, and that ends in the generic catch
                    // and a resend.
                    int type = json2.getInt("type");

                    // Success consumes the purchase token and clears the product from the recovery
                    // lists.
                    if (code == 0) {
                        JSONObject json1 = new JSONObject(originalJson);
                        String purchaseToken = json1.getString("purchaseToken");
                        payNotfiySuccess(purchaseToken, productid);
                    } else if (code == 118) {
                        if (type == 1) {
                            ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                        }
                        LoginManager.getInstance().checkLogout();
                    } else if (code == 101) {
                        reNotifyHttp(productid, mOrderId, originalJson, getSignature, code, "notifyHttp error code:" + code + " , msg" + msg, postStr, encryptKeyStr);
                    } else if (code == 128) {
                        JSONObject json1 = new JSONObject(originalJson);
                        String purchaseToken = json1.getString("purchaseToken");
                        consumePurchase(purchaseToken, productid);
                        payNotfiyFail(code, msg, postStr, encryptKeyStr);
                    } else if (code == 715) {
                        if (type == 1) {
                            ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                        }
                        JSONObject json1 = new JSONObject(originalJson);
                        String purchaseToken = json1.getString("purchaseToken");
                        consumePurchase(purchaseToken, productid);//直接消耗掉，不再走NotfiyFail
                    } else {
                        payNotfiyFail(code, msg, postStr, encryptKeyStr);
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("notifyHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    reNotifyHttp(sku, mOrderId, originalJson, getSignature, 1900001, "notifyHttp SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    // Each stack frame is logged on its own line before the resend.
                    final StackTraceElement[] stackArray = e.getStackTrace();
                    for (int i = 0; i < stackArray.length; i++) {
                        NeoLog.i("init  JSONException:" + stackArray[i]);
                    }

                    NeoLog.e("notifyHttp Exception:" + e.getLocalizedMessage());
                    reNotifyHttp(sku, mOrderId, originalJson, getSignature, 1903008, "notifyHttp Exception:" + e.getMessage(), "", "");
                }
            }
        });

    }

    /**
     * Maps the first product id of each owned purchase without an order id to its Purchase.
     * processPurchases fills it, toGoodsNotify reads it and clearProduct removes entries.
     */
    Map<String, Purchase> goodsMap = new HashMap<>();
    /**
     * Starts at 1 and grows by one on each retry. Nothing in this class resets it, so after ten
     * retries every wait stays 60 s.
     */
    private int retryTime = 1;

    /**
     * Sleeps on the calling thread and then re-queries purchases, so undelivered ones get notified
     * again. Waits: the first retry 5 s, retries 2 to 9 take 5×n s (the third waits 15 s), and
     * later ones 60 s.
     */
    private void retry() {
        NeoLog.i("pay notify Will try again soon");
        try {
            // 按当前重试次数决定等待时间，之后次数加一
            int time = retryTime;
            retryTime++;

            if (time == 1) {
                Thread.sleep(1000 * 5);
                onResume();
                NeoLog.i("NEO_GPA_NOTIFY_RETRY " + retryTime);

            } else if (time < 10) {
                Thread.sleep(1000 * 5 * time);

                onResume();
                NeoLog.i("NEO_GPA_NOTIFY_RETRY " + retryTime);

            } else {

                Thread.sleep(1000 * 60);

                onResume();
                NeoLog.i("NEO_GPA_NOTIFY_RETRY " + retryTime);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts cancel resends; it goes back to 0 only after the attempts run out.
     */
    private int reCancelOrder = 0;

    /**
     * Resends the cancel at once while reCancelOrder is at most 3, which allows four resends.
     * After that it resets the counter and only logs, with no callback.
     */
    private void reCancelOrderHttp(String mOrderId, String msg) {
        NeoLog.i("re reCancelOrderHttp ########");
        if (reCancelOrder <= 3) {
            cancelOrder(mOrderId);
        } else {
            reCancelOrder = 0;
            NeoLog.i("cancelOrder error msg:" + msg);
        }
        reCancelOrder++;
    }

    /**
     * Asks the server to cancel an order on a worker thread. A timestamp of 0 from getTimes(true)
     * counts as a failed attempt and goes to the resend rule before any request is built.
     */
    private void cancelOrder(String mOrderId1) {
        NeoLog.i("android cancelOrder########");
        ThreadUtil.runInSubThread(new Runnable() {

            @Override
            public void run() {
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                    long times = NeoUtils.getTimes(true);
                    if (times == 0) {
                        reCancelOrderHttp(mOrderId1, "cancelOrder timeStamp error:getTimestamp is null");
                        return;
                    }

                    HashMap<String, Object> parasstr = new HashMap<>();
                    parasstr.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    parasstr.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    parasstr.put("hashValue", NeoMd5Util.getKeyHash(act));
                    parasstr.put("md5Value", NeoMd5Util.getSignMD5(act));
                    parasstr.put("account", userInfo.getAccount());
                    parasstr.put("token", userInfo.getAccessToken());
                    parasstr.put("orderId", mOrderId1);
                    parasstr.put("timestamp", times);

                    String dataStr = NeoUtils.getJson(parasstr);
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String postStr = NeoUtils.getData(dataStr, secret, iv).replaceAll("\r\n|\r|\n", "");

                    String ksv = iv + secret;
                    String rsa = NeoData.getInstance().getPublicKey();
                    String encryptKeyStr = NeoUtils.getRSA(ksv, rsa).replaceAll("\r\n|\r|\n", "");

                    HashMap<String, Object> mapParams = new HashMap<>();
                    mapParams.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    mapParams.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    mapParams.put("account", userInfo.getAccount());
                    mapParams.put("data", postStr);

                    String result = new HttpResult().dataPost(NeoUrl.calcelOrder(), mapParams, postStr, encryptKeyStr);
                    NeoLog.i("cancelOrder result:" + result);

                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    String msg = json.getString("msg");

                    // Apart from the 118 toast, results are only logged; no pay callback fires for
                    // a cancel.
                    if (code == 0) {
                        NeoLog.i("cancel order ok !");
                    } else if (code == 118) {
                        ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                        LoginManager.getInstance().checkLogout();
                    } else if (code == 101) {
                        reCancelOrderHttp(mOrderId1, "cancelOrder error code:" + code + " , msg" + msg);
                    } else if (code == 104) {
                        NeoUtils.getTimes(true);
                        reCancelOrderHttp(mOrderId1, "cancelOrder error code:" + code + " , msg" + msg);
                    } else {
                        NeoLog.i("cancelOrder error msg:" + msg);
                    }

                } catch (SocketTimeoutException e) {
                    NeoLog.e("cancelOrder SocketTimeoutException:" + e.getLocalizedMessage());
                    reCancelOrderHttp(mOrderId1, "cancelOrder SocketTimeoutException:" + e.getMessage());
                } catch (Exception e) {
                    NeoLog.e("cancelOrder Exception:" + e.getLocalizedMessage());
                    reCancelOrderHttp(mOrderId1, "cancelOrder Exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Removes a delivered product from both recovery collections once the server has accepted it.
     */
    private void clearProduct(String productId) {
        NeoLog.i("############## clearProduct:" + productId);
        goodsList.remove(productId);
        goodsMap.remove(productId);
        NeoLog.i("############## clearProduct:" + productId + " , " + goodsList + " , " + goodsMap.toString());
    }

    /**
     * Hands the current goodsList and preRegistration to the callback on the UI thread. Both are
     * filled asynchronously by onResume, so a call made right after onResume can see an empty
     * list.
     */
    public void getGoodsList(GoodsListCallBack callback) {
        NeoLog.i("############## getGoodsList:" + (goodsList != null));
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (goodsList != null) {
                        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(goodsList, preRegistration);
                            }
                        });
                    } else {
                        onResume();

                        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(1903013, "No paid goods or unsuccessful pull, please try again later.");
                            }
                        });
                    }

                } catch (Exception e) {
                    NeoLog.e("############## getGoodsList:" + e.getLocalizedMessage());
                }
            }
        });

    }

    /**
     * Product ids of owned purchases that carry no order id. onResume clears it, and
     * processPurchases adds to it.
     */
    List<String> goodsList = new ArrayList<>();
    /**
     * First ".pre." SKU found for an account that has none recorded; it is reported through
     * getGoodsList.
     */
    String preRegistration = "";


    /**
     * Entry point for delivering an owned purchase that has no order id. It checks Play services,
     * re-queries purchases so goodsMap is current, requires recharge to be open, and then runs the
     * same product and order chain as a purchase. onPay sees isGoodsNotify and calls
     * toGoodsNotify.
     */
    public void goodsNotify(Activity activity, final Map<String, String> mParams, GameData loginData, InitCallBack callBack) {
        payallBack = callBack;
        isGoodsNotify = true;
        this.mParams = mParams;
        goodsParams = mParams;
        isPay = true;
        NeoLog.i("payParams:" + mParams.toString());

        // Uses the activity stored by an earlier call, because this method does not update act.
        if (!checkGoogle(act)) {
            NeoLog.e("The phone does not have a Google environment and cannot be initialized！");
            createOrderFail(1900005, NeoLanguageData.getInstance().getMap().get("Neo_no_gadid") + "", "", "");
            return;
        }


        onResume();

        //判断当前是否要走充值
        if (!InitManager.getInstance().isRechargeOpen()) {
            NeoLog.e("The recharge has been closed and cannot be recharged！");
            createOrderFail(1903009, "Recharge is closed！", "", "");
            return;

        } else {
            productHttp();

        }
    }

    /**
     * Copy of the recovery parameters; toGoodsNotify reads "productId" from it.
     */
    Map<String, String> goodsParams;//补单参数

    /**
     * Delivers the owned purchase for the recovery product under the new server order id. An empty
     * order id or an empty goodsMap reports 1903010 and cancels that order. An exception reports
     * its message with 1903010 and logs it as type 5.
     */
    public void toGoodsNotify(String orderid) {
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String sku = goodsParams.get("productId");
                    NeoLog.i("GoodsNotify:" + !TextUtils.isEmpty(orderid) + "" + (goodsMap.get(sku) != null));
                    if (!TextUtils.isEmpty(orderid) && !goodsMap.isEmpty()) {
                        toNotify(goodsMap.get(sku));
                    } else {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                payallBack.onPayFail("" + 1903010, "GoodsNotify productId or orderId error");
                            }
                        });
                        cancleOrder();
                    }
                } catch (Exception e) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            payallBack.onPayFail("" + 1903010, e.getLocalizedMessage());
                        }
                    });
                    Collections.getInstance().saveLog(act, 5, "2", NeoUtils.getPostData("", ""), NeoUtils.getErrorMsg(1903010, "GoodsNotify Error:" + e.getLocalizedMessage()), "");
                    NeoLog.e("Exception:" + e.getLocalizedMessage());
                }

            }
        });


    }

}
