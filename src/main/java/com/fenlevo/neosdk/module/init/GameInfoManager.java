/*
 * Fetches the game's status and maintenance time from the server and reports them through an
 * InitCallBack. refreshGameInfo stores the activity and callback in the singleton, then
 * gameInfoHttp encrypts and posts a request on a worker thread and sorts the reply by code: code 0
 * decodes the data into a map for gameInfoSucess, 118 shows a toast and calls checkLogout, 101, a
 * zero timestamp and thrown exceptions go through reGameInfoHttp, and other codes go to
 * gameInfoFail. Results reach the callback on the UI thread, and status and maintainTime stay
 * readable through getters.
 */
package com.fenlevo.neosdk.module.init;

import android.app.Activity;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameInfoManager {

	/**
	 * Built inside a synchronized getInstance, so concurrent first calls share one instance, and
	 * its act, callBack and reCheck fields are shared by every request.
	 */
	private static GameInfoManager gameInfoManager;
	
	/**
	 * Each refreshGameInfo call overwrites both, and they are read only when a reply is handled,
	 * so a request still retrying reports to the latest activity and callback.
	 */
	private InitCallBack callBack;
	private Activity act;
	// 重试计数
	private int reCheck = 0;
	// 获取返回的游戏状态
	private int status;
	// 游戏为maintain需要恢复的时间
	private long maintainTime;
	
	private GameInfoManager(){};
	
	public static synchronized GameInfoManager getInstance() {
		if (null == gameInfoManager) {
			gameInfoManager = new GameInfoManager();
		}
		return gameInfoManager;
	}

	/**
	 * Must run before gameInfoSucess or gameInfoFail, which dereference act; the try only covers
	 * queueing the request, since the request itself runs later on a worker thread.
	 */
	public void refreshGameInfo(Activity act, InitCallBack callBack) {
		this.callBack = callBack;
		this.act = act;
		try {
			gameInfoHttp();
		}catch (Exception e) {
			NeoLog.e("Exception:" + e.getLocalizedMessage());
		}
	}
	
	/**
	 * 处理获取到的游戏状态并返回结果
	 */
	public void gameInfoSucess(final Map getgameinfos) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both values come from toString on the map entries, so a missing status or
				// maintain_time key throws an exception that is only logged: the callback is not
				// called and the init map is not updated, and status may already have changed if
				// only maintain_time is missing.
				try {
					// 设置状态
					status = Integer.parseInt(getgameinfos.get("status").toString());
					// 设置维护时间
					maintainTime = Long.parseLong(getgameinfos.get("maintain_time").toString());
					// 回调
					if(callBack!=null){
						// The callback runs before the SDK init map is updated, and that map
						// receives the raw map values rather than the parsed int and long.
						callBack.onGameInfoSuccess(status,maintainTime);
					}
					// 设置回SDK初始化map中
					InitManager.getInstance().getSdkInitMap().put("status",getgameinfos.get("status"));
					InitManager.getInstance().getSdkInitMap().put("maintain_time",getgameinfos.get("maintain_time"));
				}catch (Exception e) {
					NeoLog.e("gameInfoSucess Exception:" + e.getLocalizedMessage());
				}
			}
		});
	}
	
	/**
	 * 回调获取游戏状态失败的结果
	 * 
	 * @param code
	 *            错误码
	 * @param msg
	 *            错误信息
	 * @param getgameinfostring
	 *            回传信息
	 */
	public void gameInfoFail(final int code, final String msg, String getgameinfostring,String sign) {
		// Only code and msg reach the callback; the other two parameters are not passed on, and
		// with a null callback nothing is reported.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(callBack!=null){
					callBack.onGameInfoFail(code, msg);
				}
					
			}
		});
	}
	
	/**
	 * 1秒后自动再次请求
	 * @param errorCode 
	 *            错误码
	 * @param msg
	 *            错误码描述
	 * @param gameInfo
	 *            返回数据
	 */
	private void reGameInfoHttp(int errorCode, String msg, String gameInfo, String sign) {
		NeoLog.i("reproductHttp" + "########");
		// Counter values 0 to 3 each allow a retry, so the first request plus four retries make
		// five attempts, and the fifth failure, at counter 4, goes to gameInfoFail. The counter
		// increments in both branches and nothing in this class resets it, so the budget is shared
		// by every refresh for the life of the singleton.
		if (reCheck <= 3) {
			try {
				NeoLog.i("Thread.sleep will reCheck soon" + "########");
				// This sleep runs on the worker thread of the failed attempt, and gameInfoHttp
				// then queues a new worker thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
			}
			gameInfoHttp();
		} else {
			// 失败回调
			gameInfoFail(errorCode, msg, gameInfo, sign);
		}
		reCheck++;
	}
	
	/**
	 * 请求获取游戏状态
	 */
	private void gameInfoHttp() {
		NeoLog.i("android gameInfoHttp" + "########");
		ThreadUtil.runInSubThread(new Runnable() {

			@Override
			public void run() {
				try {
					String gameInfoData = null;// 初始化信息
					String postData = null;// 签名后字符串
					String sign = null;// RSA签名字符串
					
					// 初始化信息加签
					// 获取当前时间戳
					long getTimestamp = NeoUtils.getTimes(false);
					if (getTimestamp == 0) {
						
						// 取得时间戳为0的时候，重新请求
						reGameInfoHttp(1901009, "gameInfoHttp timeStamp error:getTimestamp is null", "", "");
						return;
					}
					
					// 对象包装（加密）
					// 集成到Map集合中---加密
					HashMap<String, Object> requestSign = new HashMap<String, Object>();
					// The signed map here has no gameVersion, isTest, account or token, and the
					// plain form adds only opId, gameId and both SDK versions to the encrypted
					// data.
					requestSign.put("opId", NeoData.getInstance().getOpId());
					requestSign.put("gameId", NeoData.getInstance().getGameId());
					requestSign.put("hashValue", NeoMd5Util.getKeyHash(act));
					requestSign.put("md5Value", NeoMd5Util.getSignMD5(act));
					requestSign.put("deviceId", NeoUtils.getDEVICE_ID(act));
					requestSign.put("sdkVersion", NeoData.getInstance().getSdkVersion());
					requestSign.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
					requestSign.put("timestamp", getTimestamp);

					// 将Map集合转换成对应的json数据格式
					String jsonMap = NeoUtils.getJson(requestSign);

					// 将"\r\n"  "\r" "\n" 全部替换为""
					String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
					String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");

					// 数据加密
					postData = NeoUtils.getData(jsonMap, secret, iv).replaceAll("\r\n|\r|\n", "");

					// RSA加密
					sign = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey())
							.replaceAll("\r\n|\r|\n", "");

					// 将其他可自己加密后直接生成post表单的字段放入Map
					Map<String, Object> requestData = new HashMap<String, Object>();
					requestData.put("opId", NeoData.getInstance().getOpId());
					requestData.put("gameId", NeoData.getInstance().getGameId());
					requestData.put("sdkVersion", NeoData.getInstance().getSdkVersion());
					requestData.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());

					// 签名后数据
					requestData.put("data", postData);

					HttpResult httpData = new HttpResult();
					// 取得json数据(json数据中将包括 -code- 、 -msg- 、 -data-)
					String gameInfo = httpData.dataPost(NeoUrl.gameInfo(), requestData, postData, sign);

					// 对返回的json数据进行处理
					NeoLog.i("gameInfoHttp result:" + gameInfo);
					
					// 将返回的json转换成json对象，根据code和msg判断是否成功
					JSONObject object = new JSONObject(gameInfo);
					int code = object.getInt("code");
					String msg = object.getString("msg");

					// Code 118 reaches neither callback method, code 101 is the only server code
					// that is retried, and every other non-zero code fails at once without a
					// retry.
					if (code == 0) {
						// 游戏初始化信息
						gameInfoData = NeoUtils.decryptFromBase64(object.getString("data"), secret, iv)
								.replaceAll("\r\n|\r|\n", "");
						NeoLog.i("gameInfo:" + gameInfoData);
						// 回复正常，初始化信息正常，进行处理并且返回
						// 将初始化信息通过返回
						gameInfoSucess(NeoUtils.StringToMap(gameInfoData));
					} else if(code== 118){		
						ToastHelper.toast(act,"code:"+code+" ,msg:"+msg);
						LoginManager.getInstance().checkLogout();
					} else if(code== 101){
						// 重新请求服务器
						reGameInfoHttp(code, "gameInfoHttp error code:" + code + " , msg" + msg, postData, sign);
					} else {
						// 初始化信息不正常，回调失败信息
						gameInfoFail(code, msg, postData, sign);
					}
				} catch (SocketTimeoutException e) {
					// Timeouts retry as 1900001; every other exception, including response JSON
					// without code or msg and decryption errors, retries as 1901009, the same code
					// a zero timestamp uses.
					NeoLog.e("gameInfoHttp SocketTimeoutException:" + e.getLocalizedMessage());
					
					// 超时重连
					reGameInfoHttp(1900001, "gameInfoHttp SocketTimeoutException:" + e.getMessage(), "", "");
				} catch (Exception e) {
					NeoLog.e("gameInfoHttp Exception:" + e.getLocalizedMessage());
					
					// 获取然后处理过程中失败，也再重连
					reGameInfoHttp(1901009, "gameInfoHttp Exception:" + e.getMessage(), "", "");
				}
			}
		});
	}

	/**
	 * Holds the value last parsed by gameInfoSucess on the UI thread, and stays 0 until a
	 * successful reply or a setStatus call.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getMaintainTime() {
		return maintainTime;
	}

	public void setMaintainTime(long maintainTime) {
		this.maintainTime = maintainTime;
	}
	
}
