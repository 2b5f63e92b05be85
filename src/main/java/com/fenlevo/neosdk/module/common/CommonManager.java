/*
 * Sends a signed request for common settings to the server and copies the returned payment
 * switches into InitManager. callCommon does all network and decryption work on a worker thread:
 * it builds a parameter map, encrypts its JSON with the configured secret and iv, RSA-encrypts iv
 * plus secret as the sign, and posts both to NeoUrl.commonUrl(). On code 0 it decrypts the data
 * field, sets four InitManager flags and reports success on the UI thread. With a null callback,
 * failures go to reCheck, which sleeps and calls callCommon again with a null callback, and the
 * reCheck counter bounds that chain.
 */
package com.fenlevo.neosdk.module.common;

import android.app.Activity;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.init.InitManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通用接口签名类
 */
public class CommonManager {

	/**
	 * Created on the first getInstance call by a check-then-assign with no lock; the one instance
	 * holds the reCheck counter that every call and retry shares.
	 */
	private static CommonManager commonManager;
	private CommonManager(){};

	// 重试计数
	private int reCheck = 0;
	
	/**
	 * callCommon功能返回接口
	 */
	public interface CommonCallBack {

		/**
		 * Only called through activity.runOnUiThread, with the decrypted data string after the
		 * InitManager flags are already set.
		 */
		void onSuccess(String info);
		/**
		 * Called directly on the worker thread, not posted to the UI thread, with the server code,
		 * 1900001 for a socket timeout, or 1902019 for other exceptions.
		 */
		void onError(int code, String msg);
	}

	/**
	 * 单例模式
	 */
	public static CommonManager getInstance() {
		if (null == commonManager) {
			commonManager = new CommonManager();
		}
		return commonManager;
	}

	/**
	 * getCommon功能调用
	 * 
	 * @param activity
	 * @param gameData
	 *            游戏数据
	 * @param callBack
	 *            回调
	 */
	public void callCommon(final Activity activity, final GameData gameData, final CommonCallBack callBack) {
		NeoLog.i("android callCommon" + "########");
		// The rest of the work runs on a worker thread, so callCommon returns at once, the end log
		// below may print before the request is sent, and the result arrives only through the
		// callback.
		ThreadUtil.runInSubThread(new Runnable() {
			public void run() {
				try {
					String gameInfo = null;
					String postData = null;
					String sign = null;
					
					// 请求数据签名方法
					// 获取账号信息
					UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(activity);
					
					
					// 获取当前时间戳
					long getTimestamp = NeoUtils.getTimes(true);

					// 签名
					// 集成到Map集合中---加密
					HashMap<String, Object> requestSign = new HashMap<String, Object>();
					// Only the encrypted JSON of this map reaches the server, as the data field,
					// so fields such as hashValue, md5Value, deviceId, timestamp, token, serverId
					// and roleId travel only in encrypted form.
					requestSign.put("opId", NeoData.getInstance().getOpId());
					requestSign.put("gameId", NeoData.getInstance().getGameId());
					requestSign.put("hashValue", NeoMd5Util.getKeyHash(activity));
					requestSign.put("md5Value", NeoMd5Util.getSignMD5(activity));
					requestSign.put("sdkVersion", NeoData.getInstance().getSdkVersion());
					requestSign.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
					requestSign.put("gameVersion", InitManager.getInstance().getgVersion());
					requestSign.put("isTest", InitManager.getInstance().getIsMTest());

					requestSign.put("deviceId", NeoUtils.getDEVICE_ID(activity));
					requestSign.put("timestamp", getTimestamp);
					requestSign.put("account", userLoginInfo.getAccount());
					requestSign.put("token", userLoginInfo.getAccessToken());
					requestSign.put("serverId", gameData.getServerId());// 游戏服务器id
					requestSign.put("roleId", gameData.getRoleId());// 游戏角色id
					
					// 将Map集合转换成对应的json数据格式
					String jsonMap = NeoUtils.getJson(requestSign);

					// 将"\r\n"  "\r" "\n" 全部替换为""
					String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
					// Line breaks are stripped from the key, the iv and every encoded output, so
					// the strings passed to dataPost contain no newlines.
					String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");

					// 数据加密
					postData = NeoUtils.getData(jsonMap, secret, iv).replaceAll("\r\n|\r|\n", "");

					// RSA加密
					sign = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey())
							.replaceAll("\r\n|\r|\n", "");

					// 将其他可自己加密后直接生成post表单的字段放入Map
					Map<String, Object> requestData = new HashMap<String, Object>();
					// The plain form fields are a subset of the signed map: identifiers, versions,
					// the test flag and the account, plus the encrypted data.
					requestData.put("opId", NeoData.getInstance().getOpId());
					requestData.put("gameId", NeoData.getInstance().getGameId());
					requestData.put("sdkVersion", NeoData.getInstance().getSdkVersion());
					requestData.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
					requestData.put("gameVersion", InitManager.getInstance().getgVersion());
					requestData.put("isTest", InitManager.getInstance().getIsMTest());
					requestData.put("account", userLoginInfo.getAccount());

					// 签名后数据
					requestData.put("data", postData);
					
					HttpResult httpData = new HttpResult();
					// 取得json数据(json数据中将包括 -code- 、 -msg- 、 -data-)
					gameInfo = httpData.dataPost(NeoUrl.commonUrl(), requestData, postData, sign);

					// 对返回的json数据进行处理
					NeoLog.i("callCommon result:" + gameInfo);

					// 将返回的json转换成json对象，根据code和msg判断是否成功
					JSONObject object = new JSONObject(gameInfo);
					int code = object.getInt("code");
					String msg = object.getString("msg");
					// A non-zero code with a callback is reported once through onError with no
					// retry; with a null callback, which every retry call passes, it goes to
					// reCheck.
					if (code != 0) {
						if (callBack==null) {
							reCheck(activity,gameData,code,"callCommon error code:"+code+" , msg"+msg,postData,sign);
						}else {
							callBack.onError(code, msg);
						}
						return;
					}
					// The counter is reset as soon as the server returns code 0, before the data
					// is decrypted, so a later decryption failure starts with a fresh retry
					// budget.
					reCheck = 0;

					// 结果描述
					// 根据返回结果获取需要的结果
					// （解密中返回的字符串会着重判断，可能会出错）
					final String info = NeoUtils.decryptFromBase64(object.getString("data"), secret, iv).replaceAll("\r\n|\r|\n", "");
					NeoLog.i("callCommon result info:" + info);

					// 使用json对象获取真实结果
					try {
						// All four reads come before any setter. A missing key or a non-integer
						// is_recharge_open changes no InitManager flag, and the callback gets
						// onError instead of onSuccess.
						JSONObject jObject = new JSONObject(info);
						// A flag turns on only for the exact string "1" or the integer 1:
						// paymentwall "1" gives true, while "0" or "true" gives false, and
						// is_recharge_open 2 gives false.
						String payment = jObject.getString("paymentwall");
						String google = jObject.getString("default_pay");
						String paymentbuff = jObject.getString("paymentwall_buff");
						boolean isRechargeOpen = jObject.getInt("is_recharge_open") == 1;

						// 设置是否开启支付
						InitManager.getInstance().setOpenPayMent(payment.equals("1") ? true : false);
						// 设置paymentwall_buff
						InitManager.getInstance().setPaymentWall(paymentbuff);
						// 设置是否开启google支付
						InitManager.getInstance().setOpengoogle(google.equals("1") ? true : false);
						// 设置是否开启充值
						InitManager.getInstance().setRechargeOpen(isRechargeOpen);
						// 回调
						if (callBack != null) {
							// The InitManager setters above run on the worker thread before this
							// post, so the new flags are already in place when onSuccess runs.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									callBack.onSuccess(info);
								}
							});
						}
						NeoLog.i("payments:" + payment + " , paymentsbuff:" + paymentbuff + " , googles:" + google);
					}catch (Exception e) {
						// A failure while reading the decrypted data ends here and is never
						// retried, even with a null callback, because this inner catch does not
						// call reCheck.
						NeoLog.e("startService Exception：" + e.getLocalizedMessage());
						if (callBack != null) {
							callBack.onError(1902019, "callCommon Exception:" + e.getMessage());
						}
					}
				}catch (SocketTimeoutException e) {
					// Only a timeout gets 1900001; any other exception, including response JSON
					// without code or msg and a failed decryption, gets 1902019 below.
					NeoLog.e("callCommon SocketTimeoutException:" + e.getLocalizedMessage());
					if (callBack==null) {
						reCheck(activity,gameData,1900001,"callCommon SocketTimeoutException:" + e.getMessage(),"","");
					}else {
						callBack.onError(1900001, "callCommon SocketTimeoutException:" + e.getMessage());
					}
					
				} catch (Exception e) {
					NeoLog.e("callCommon Exception:" + e.getLocalizedMessage());
					if (callBack==null) {
						reCheck(activity,gameData,1902019,"callCommon Exception:"+ e.getMessage(),"","");
					}else {
						callBack.onError(1902019,"callCommon Exception:"+ e.getMessage());
					}
				}

			}
		});
		NeoLog.i("callCommon end!");
	}
	
	/**
	 * @param activity
	 * @param gameData
	 * @param code
	 * @param msg
	 */
	private void reCheck(final Activity activity,final GameData gameData,int code,String msg,String postData,String sign) {
		NeoLog.i("reCheckUpdata########");
		// A retry happens only while reCheck is 0 to 6, so at most seven retries, each after a 1 s
		// sleep on the worker thread. A success or the failure past the budget resets the counter,
		// so the budget spans one run of failures. Past it, the failure is dropped with no
		// callback.
		if (reCheck<=6) {
			try {
				NeoLog.i("Thread.sleep will reCheck soon########"+reCheck);
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				NeoLog.e("Thread.sleep InterruptedException"+e.getLocalizedMessage());
			}
			// The sleep above blocks the calling worker thread before the next attempt is queued,
			// and the retry passes a null callback, so its own failures come back here.
			this.callCommon(activity, gameData, null);	
			reCheck++;
		} else {
			reCheck = 0;
		}
		
	}
}
