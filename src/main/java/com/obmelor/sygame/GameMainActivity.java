/*
 * Hosts the Unity player as the activity's whole content and acts as the bridge between the game
 * and Android. The game calls public methods here by name, either directly or through the
 * javaCall* helpers that use reflection. Results go back through UnityPlayer.UnitySendMessage,
 * mostly to the object "SdkGameObject". Work that touches views, dialogs or other activities is
 * posted with runOnUiThread. Runtime permission requests go out through checkPermissions, and
 * their answers come back in onRequestPermissionsResult, which routes them by request code. Remote
 * file transfer uses a RemoteStorage that initUpload must create first; until then UploadFile and
 * getSignKey return "0" and download does nothing.
 */
package com.obmelor.sygame;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.fenlevo.neosdk.NeoSDK;
import com.obmelor.sygame.inputdialog.InputDialogManager;
import com.obmelor.sygame.inputdialog.InputDialogSetting;
import com.obmelor.sygame.inputdialog.WellcomeDialog;
import com.obmelor.sygame.util.BrightnessUtil;
import com.obmelor.sygame.util.ClipboardUtil;
import com.obmelor.sygame.util.MResource;
import com.obmelor.sygame.util.NotchUtil;
import com.obmelor.sygame.util.SYUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * Public methods are looked up by name from the game, and the javaCall* helpers use getMethod,
 * which sees only public members. Renaming one or changing its parameter types breaks those
 * callers without any compile error.
 */
public class GameMainActivity extends AppCompatActivity {

	//===常量区====
        static public int photoWidth = 512;
	static public int photoHeight = 512;
	/**
	 * Used only by the private requestPermission(). Code 0 falls outside 801–899, so
	 * onRequestPermissionsResult does not forward its answer to the game.
	 */
	private final static int REQUEST_PERMISSION = 0;//读写存储卡权限
        /**
         * Returned unchanged by kkkSDKInitSucc.
         */
        static public boolean isSDKInitSucc = true;

        //===变量区====
	private String apkPath = null;
	protected UnityPlayer mUnityPlayer;
	private String Tag = "Unity";
	/**
	 * Overwritten in onCreate with the screen brightness read at startup.
	 */
	private int defaultLigt=150;
	/**
	 * Last value given to SetLight; the posted runnable reads it from here.
	 */
	private int settingLigt=30;
	private WellcomeDialog wcDialog = null;

        /**
         * Starts as the display width in pixels from onCreate, and SetScreenSize replaces it.
         * onConfigurationChanged forces the Unity view's layout width back to this value.
         */
        private int width;//当前游戏窗口宽度
	private int height;//当前游戏窗口高度
	/**
	 * Set only by SetCanResetSize. When true, onConfigurationChanged reapplies width/height even
	 * when the initSdk branch does not apply.
	 */
	private boolean canResetSize=false;
	/**
	 * Replaced by each ShowInputDialog* call and read by the runnable posted there. The dialog
	 * uses whatever setting is current when the runnable runs.
	 */
	private InputDialogSetting setting;//录入参数管理类
	private String gmPageUrl = "";//gm地址

	/**
	 * While non-null, ShowWellcomeDialog returns at once, so only one splash view is added.
	 * HideWellcomeDialog clears it on the UI thread after removing the view.
	 */
	private ImageView  bgView  = null; //wellcome到游戏的过渡界面
	private String tmp_permission= null;
	private RemoteStorage remoteStorage; //远程存储

	private String sqAppKey = "YOUR_SQ_APP_KEY"; //闪曲加密key

	/**
	 * Compared with fixed ids in NeedResetSize and with yybGidSet in onConfigurationChanged.
	 */
	private String gid="0";//包渠道id
	private String gpid="0";//包渠道子id

	/**
	 * When gid is in this set and initSdk is true, onConfigurationChanged reapplies the stored
	 * window size.
	 */
	private HashSet<String> yybGidSet = new HashSet<String>();

	private String screenShotPath;//游戏截图
	private boolean screenShotSucc;//是否截图成功
	/**
	 * nodifyScreenshot notifies on this object after writing screenShotSucc and screenShotPath, so
	 * a thread waiting on it can read both fields once woken.
	 */
	private Object screenShotLock = new Object();

        /**
         * showLoginView checks both flags in order. With initSdk false it only logs; with initSucc
         * false it sends OnInitFailWindow to the game.
         */
        public boolean initSucc = false;
	public boolean initSdk = false;
	/**
	 * Once true, the Back key still sends OnShowExitConfirmPanel but no longer sends
	 * OnBackButtonClick to MainCamera.
	 */
	public boolean openLoginWin = false;//是否打开登录窗口
	public String chargeInfo = null;//充值参数

        private boolean isChangeAccount = false;//是否需要切换账号

        private boolean isLogin = false;

        //region 权限
	// 请求多个权限
	private ArrayList<String> mPermissionList = new ArrayList<String>();
	//上报参数信息
	private HashMap<String,String> infoMap = new HashMap<String,String>();
	/**
	 * Set by RequestCameraPermissions. OnDenyCameraPerm acts only while it is true and clears it,
	 * so each request is handled at most once.
	 */
	public boolean requestCameraPerm= false;
	/**
	 * Arguments of the last webcam request, kept so that OnDenyCameraPerm can open WebcamActivity
	 * with them after the camera permission is granted. It is cleared after that launch.
	 */
	public WebcamParam webamParam =null;
        //endregion

        //===内联函数区====

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is added; calling this after
		// setContentView throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.getWindow().takeSurface(null);
		this.getWindow().setFormat(PixelFormat.RGB_565);//像素格式RGB_565

		//设置屏幕常亮
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A failure here is only logged, so the Unity player is still created and the game can
		// start.
		try{
			DataCollector.GetInstance().Initialize(this);
		}catch (Exception e){
			Log.e(Tag,"DataCollector init fail:"+e.getMessage());
		}
		
		// Created after the window flags are set and then made the content view. requestFocus lets
		// key events reach it.
		mUnityPlayer = new UnityPlayer(this);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// Records the full display size as the default window size for onConfigurationChanged and
		// GetOriginScreenWidth.
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;

		CrashReport.initCrashReport(getBaseContext(), "YOUR_BUGLY_APP_ID", false);
		defaultLigt = BrightnessUtil.getScreenBrightness(this);
	}

	/**
	 * Reads each named string resource into infoMap, then joins the entries as key=value separated
	 * by "||". For example, active=a and login=b give "active=a||login=b", in HashMap iteration
	 * order rather than call order. If any lookup throws, the catch only logs and nothing is sent
	 * to the game.
	 */
	public void ReadReportingParameters(){

	    try{
		String info="";
		GetReportingParameters("active");//激活
		GetReportingParameters("login");//登录
		GetReportingParameters("levelup");//等级
		GetReportingParameters("completion");//任务或事件
		GetReportingParameters("dc_activation_log");//设备激活信息（账号相关log)
		GetReportingParameters("dc_delay");//分类延时操作控制
		GetReportingParameters("dc_iaa_log");//广告log信息
		GetReportingParameters("dc_sdk_log");//sdk日志

		// Counts entries so that the first pair gets no leading "||" separator.
		int i =0;
		for (Map.Entry<String, String> entry : infoMap.entrySet()){
			String pair=entry.getKey()+"="+entry.getValue();
			if(i==0){
				info=String.format("%s",pair);
			}else{
				info=String.format("%s||%s",info,pair);
			}
			i++;
		}
		Log.e(Tag,"读取reporting_parameters.xml上报参数信息:"+info);
		//Unity回调方法
		UnityPlayer.UnitySendMessage("SdkGameObject", "OnReportingRarameterInfo",info);
	    }catch (Exception e){
		Log.e(Tag,"读取reporting_parameters.xml上报参数信息出错");
	    }
	}

	//处理上报渠道字段信息
	public void GetReportingParameters(String name){
	    infoMap.put(name,getResources().getString(MResource.getIdByName(this, name, "string")));
	}

	//发送设备激活和用户进入数据
	private void SYossInit() {
		runOnUiThread(new Runnable() {
			public void run() {
				try{
					DataCollector.GetInstance().SendDeviceActiveData();
				}catch (Exception e){
					Log.e(Tag,"DataCollector SendDeviceActiveData fail:"+e.getMessage());
				}
				try{
					DataCollector.GetInstance().SendUserEntryData(1);
				}catch (Exception e){
					Log.e(Tag,"DataCollector SendUserEntryData fail"+e.getMessage());
				}
			}
		});
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// The null check protects against a restart that happens before onCreate has created the
		// player.
		if (mUnityPlayer != null) {
			mUnityPlayer.resume();
			mUnityPlayer.windowFocusChanged(true);
		}
	}
	
	// 隐藏虚拟按键，并且设置成全屏
	protected void hideBottomUIMenu(View decorView) {
	    
		// Below or at HONEYCOMB neither branch applies, and the call changes nothing.
		if(decorView==null) return;
        
		//隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			// Between HONEYCOMB and KITKAT only the navigation bar is hidden, because the
			// immersive flags need KITKAT.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// LAYOUT_STABLE with the LAYOUT_* flags keeps the content laid out as full screen
			// while the bars hide and show, and IMMERSIVE keeps the navigation bar hidden after
			// touches.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
					| View.SYSTEM_UI_FLAG_IMMERSIVE);
		}
	}
	
	// js场景回调函数
	public void OnSqSDKInited(final String result) {
		runOnUiThread(new SQResultUIRunable(result, "", "") {
			public void run() {
				// Forwards the runnable's token field to MainCamera on the UI thread.
				UnityPlayer.UnitySendMessage("MainCamera", "OnSqSDKInited", token);
			}
		});
		
	}

	/**
	 * Unlike HideWellcomeDialog, this adds the view directly instead of posting it, so it touches
	 * mUnityPlayer on the calling thread.
	 */
	public void ShowWellcomeDialog(){
		if(bgView != null)
			return ;
		
		try {
			bgView = new ImageView(this);

			//隐藏虚拟导航键
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				bgView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
			
			// MATCH_PARENT both ways, so the splash covers the whole Unity view.
			bgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			// The splash image is looked up by resource name at run time, so the drawable
			// "sygame_splash" must exist in the app's resources.
			bgView.setBackgroundResource(MResource.getIdByName(this, "sygame_splash", "drawable"));
			bgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
           
			mUnityPlayer.addView(bgView);
         
	   } catch (Exception e) {
		   Log.e(Tag, "ShowWellcomeDialog:" + e.toString());   
	   } 
	   return;
	}
	
	public void HideWellcomeDialog(){
		try
	    {
	    	 // This check skips posting a runnable when nothing is shown.
	    	 if(bgView == null){
	    		 //已经隐藏
	    		 return;
	    	 }

	    	 UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	// Checked again on the UI thread because two queued hides may run in turn. The
		        	// first removes the view and nulls the field; the second then returns here.
		        	if(bgView == null)
		        		return ;
				    mUnityPlayer.removeView(bgView);
		            bgView = null;
		        }
		    });
	    }
	    catch (Exception e)
	    {
	    	Log.e(Tag, "HideWellcomeDialog:" + e.toString());
	    }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Both branches resize and resume the player in the same way. The first runs for listed
		// gids or devices once initSdk is set; the second runs whenever the game has allowed a
		// reset. In every case the new configuration is still passed to the player.
		if (initSdk && (yybGidSet.contains(gid ) || NeedResetSize())) {
			mUnityPlayer.getView().getLayoutParams().width = width;
			mUnityPlayer.getView().getLayoutParams().height = height;
			mUnityPlayer.resume();
			mUnityPlayer.windowFocusChanged(true);
		}else if(canResetSize){
		        mUnityPlayer.getView().getLayoutParams().width = width;
			mUnityPlayer.getView().getLayoutParams().height = height;
			mUnityPlayer.resume();
			mUnityPlayer.windowFocusChanged(true);
		}
		mUnityPlayer.configurationChanged(newConfig);
	}
	
	
	@Override
	public boolean dispatchKeyEvent (KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to Unity. All other key events follow normal
		// dispatch, which reaches onKeyDown/onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);    
	}
	

	//监听安卓返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed (returns true), so the activity is not finished by default. The game
		// tells the player whether to exit, and can call OnBackButtonClick to show the native exit
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sent at once on the current thread, unlike OnBackButtonClick below, which is posted
			// to the UI thread.
			OnShowExitConfirmPanel();
			if(openLoginWin == false) {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							UnityPlayer.UnitySendMessage("MainCamera", "OnBackButtonClick", "");
						} catch (Exception e) {
						}
					}
				});
			}
			return true;
		}
		// Every key other than Back goes to Unity.
		return mUnityPlayer.injectEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onGenericMotionEvent(MotionEvent event)
	{
	    return mUnityPlayer.injectEvent(event);
	}

        //===js回调区===
        public void OnloginOnFinish(String token,String uid,String loginType) {
		// These locals shadow the gid field. The values sent come from YscSQAppConfig, not from
		// the package ids stored in this class.
		String gid = YscSQAppConfig.GetInstance().getGameid();
		String pid = YscSQAppConfig.GetInstance().getPartner();

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("token", token);
		map.put("uid", uid);
		map.put("loginType", loginType);
		map.put("gid", gid);
		map.put("pid", pid);

		// The game receives one JSON object with keys token, uid, loginType, gid and pid. Key
		// order follows the HashMap.
		UnityPlayer.UnitySendMessage("SdkGameObject", "OnloginOnFinish", new JSONObject(map).toString());
	}

        /**
         * Choosing Exit in that dialog calls finish(), which leads to onDestroy and the process
         * exit there.
         */
        public void OnBackButtonClick() {
		showExitDailog();
	}

	//退出确认弹窗，确定后关闭游戏
	private void showExitDailog() {
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(GameMainActivity.this)
					.setMessage("Exit the game?")
					.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setNegativeButton("Cancel", null)
					.show();
			}
		});
	}


	public void OnShowExitConfirmPanel() {
			UnityPlayer.UnitySendMessage("SdkGameObject", "OnShowExitConfirmPanel", "");
	}

	public void OnRelogin(String msg) {
		UnityPlayer.UnitySendMessage("SdkGameObject", "OnRelogin", msg);
	}

	
	public void OnShowLoginView() {
		showLoginView();	
	}
	
	public void OnShowReLoginView() {
		switchAccount();
	}

	public void OnRealName(int type) {
		UnityPlayer.UnitySendMessage("SdkGameObject", "OnRealName", String.valueOf(type)); 
	}
		
	/**
	 * checkPermission returns false and starts a system request when the permission is not yet
	 * granted. The install is then abandoned, and the caller must call again after the grant. Code
	 * 820 lies in 801–899, so the game gets only the raw onRequestPermissionsResult message for
	 * it.
	 */
	public void RunDownloadApk(String path)
	{
		if(!this.checkPermission("android.permission.REQUEST_INSTALL_PACKAGES", 820)){
			Log.e(Tag, "RunDownloadApk fail:request android.permission.REQUEST_INSTALL_PACKAGES");
			return;
		}
		this.apkPath = path;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				//判断是否是AndroidN以及更高的版本
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					File file = new File(apkPath);
					Uri apkUri = FileProvider.getUriForFile(GameMainActivity.this, getPackageName() + ".fileprovider", file);

					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Lets the installer read the content URI that this app grants.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
				} else {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse("file:///" + apkPath), "application/vnd.android.package-archive");
				}
				startActivity(intent);
			}
		});
	}

	
	public String GetGameName()
	{
		// Falls back to a fixed name when SYUtil finds no stored value (returns null).
		String gameName = SYUtil.getStringData(this, "SYGAME_GAME_NAME");
		if(gameName == null)
	    {
	    	gameName = "fsjx";
	    }
	    return gameName;
	}

	//游戏数据文件接口，如游戏名称、资源文件夹目录等
	public String GetGameLogo()
	{
		String gameLogo = SYUtil.getStringData(this, "SYGAME_GAME_LOGO");
		if(gameLogo == null)
	    {
	    	gameLogo = "fsjx";
	    }
	    return gameLogo;
	}
	
	/**
	 * Never returns null. When the resource lookup throws or yields null, the game gets an empty
	 * string.
	 */
	public String GetLoadingPage()
	{
		String loadPage = null;
		try{		
			loadPage =getResources().getString(MResource.getIdByName(this, "sy_loadingpage_name", "string"));
		}catch(Exception e){
			Log.e(Tag, "GetLoadingPage error:" + e.getMessage());
			e.printStackTrace();
		}
		if(loadPage == null){
			loadPage = "";
		}
		return loadPage;
	}
	
	public void SetLight(final int value)
    {		
	    // The value is stored first because the runnable reads the field, not the argument, when
	    // it runs.
	    settingLigt = value;
	    runOnUiThread(new Runnable()
	    {
	      public void run()
	      {  
		BrightnessUtil.setBrightness(GameMainActivity.this, settingLigt);
	      }
	    });
    }

	public void ResetLight()
    {		
	    runOnUiThread(new Runnable()
	    {
	      public void run()
	      {  
				BrightnessUtil.setBrightness(GameMainActivity.this, -1);
	      }
	    });
    }
	
	/**
	 * The dialog takes every position, size, alignment and hint value from the caller. Background
	 * colour 0 is the only difference from ShowInputDialogWhite, which passes 1.
	 */
	public void ShowInputDialog(int fromId, int keyType, int xPos, int yPos, int fontSize, int alignment, int maxWidth,String hintStr)
	{
		setting = new InputDialogSetting();
		setting.setFromId(fromId);
		setting.setKeyboardType(keyType);
		setting.setX(xPos);
		setting.setY(yPos);
		setting.setFontSize(fontSize);
		setting.setGravity(alignment);
		setting.setWidth(maxWidth);
		setting.setText(hintStr);

		setting.setBgcolor(0);
	
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	InputDialogManager.GetInstance().Show(GameMainActivity.this, setting );      
        	}
     	});
	}

	//显示输入框（白色背景）
	public void ShowInputDialogWhite(int fromId, int keyType, int xPos, int yPos, int fontSize, int alignment, int maxWidth,String hintStr)
	{
		setting = new InputDialogSetting();
		setting.setFromId(fromId);
		setting.setKeyboardType(keyType);
		setting.setX(xPos);
		setting.setY(yPos);
		setting.setFontSize(fontSize);
		setting.setGravity(alignment);
		setting.setWidth(maxWidth);
		setting.setText(hintStr);

		setting.setBgcolor(1);//白色背景

		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	InputDialogManager.GetInstance().Show(GameMainActivity.this, setting );      
        	}
     	});
	}
	
	public void HideInputDialog()
	{
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	InputDialogManager.GetInstance().Hide();      
        	}
     	});
	}
	
	/**
	 * Any exception from SYUtil turns into the fixed fallback "10000", so callers never receive an
	 * exception or null from this path.
	 */
	public String GetDeviceIdIMEI()
	{
		try{
			return SYUtil.getIMEI(this.getApplicationContext());
		}catch(Exception e){
		}
		return "10000";
	}

	public String GetDeviceIdIMEIOrigin(){	
		try{
			return SYUtil.getIMEIOrigin(this.getApplicationContext());
		}catch(Exception e){
		}
		return "10000";
	}

	public void copyTextToClipboard(String str){
		try{
			ClipboardUtil.copyTextToClipboard(GameMainActivity.this, str);
		}catch(Exception e){
			  e.printStackTrace();      
		}
	}
	
	public void showPersonView() {
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}
	
	//查询是否绑定手机号
	public void checkBindPhone() {
		runOnUiThread(new Runnable() {
			public void run() {
	        		
	        	}
	   	});
	} 
		
	/*
	 * 打开gm页面
	 * */
	public void openOnlineGmWindow(String gmUrl) {
		gmPageUrl = gmUrl;
		runOnUiThread(new Runnable() {
			public void run() {
		        	
		        }
		    });
	}

	public void openQQbbsWindow()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
			
			}
		});
	}

	public void openOppoGmPage()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{	
    			
			}
		});
	}

	/**
	 * The name match ignores case, and the method always returns an empty string whatever it
	 * dispatched.
	 */
	public String SdkCallFunc(String functionName, String value) {
		if("openOppoGmPage".equalsIgnoreCase(functionName)){
			openOppoGmPage();
		}
		return "";
	}
	
	
	/**
	 * getMethod finds only public methods taking exactly one String. An unknown name is ignored
	 * without a log. Any other failure, including an exception thrown inside the target (wrapped
	 * by invoke), is logged with the name and value.
	 */
	public void javaCallVoidString(String functionName, String value) {
		try {
			Method method = this.getClass().getMethod(functionName, new Class[] { String.class });
			method.invoke(this, value);
		} catch (NoSuchMethodException e) {

		} catch (Exception e) {
			Log.e(Tag, "函数调用出错[" + functionName + "][" + value + "]");
		}

	}

	/**
	 * Same lookup as javaCallVoidString, but for public methods with no parameters.
	 */
	public void javaCallVoid(String functionName) {
		try {
			Method method = this.getClass().getMethod(functionName, new Class[] {});
			method.invoke(this);
		} catch (NoSuchMethodException e) {

		} catch (Exception e) {
			Log.e(Tag, "函数调用出错[" + functionName + "]");
		}

	}
	
	/**
	 * Returns the target's return value as text, or null for a void target or any failure. For
	 * example, "checkPermissionOnly" with "android.permission.CAMERA" returns the Boolean result
	 * as "true" or "false".
	 */
	public String javaCallInt(String functionName, String value) {
		try {
			Method method = this.getClass().getMethod(functionName, new Class[] { String.class });
			Object result = method.invoke(this, value);
			if(result != null)
				return result.toString();
			else
				return null;
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			Log.e(Tag, "函数调用出错[" + functionName + "][" + value + "]");
		}
		return null;
	}


	public boolean IsInitSucce()
	 {
		return initSucc;
	 } 
		
	public void ToastMakeText(final String text){
            runOnUiThread(new SQResultUIRunable(text,"","")
	    {
	      public void run()
	      {  
	    	  Toast.makeText(GameMainActivity.this, this.token, Toast.LENGTH_SHORT).show();
	      }
	    });
	}
	
	public String GetPlatformChanleId()
	{
		return "2106";
	}
	
	public String GetKKKChanleId()
	{
		return "0";
	}
        
	public boolean kkkSDKInitSucc() {
		return isSDKInitSucc;
	}

	public void sqShowSQWebDialog(String url)
	{
		runOnUiThread(new SQResultUIRunable(url,"","")
		{
			public void run()
			{
					
			}
		});
	}
	
	public void sqShowSQPersonalDialog()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				
			}
		});
	}
		
   //region ui相关的接口

   //闪曲分享到微信
   public void sqShareToWX(String title, String content, String jumpUrl, String picUrl, int scene){

   }
    //绑定手机号
    public void showBindPhoneView(){

    }
    //邀请码
    public void sqShareToWXByInviteCode(String code){

    }
        public void submitStatisticsInfo(String info,String mac){

       }
    //切换账号
    public void switchAccount(){
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }
    //登录弹窗
    public void showLoginView(){
        // Set before the init checks, so the flag is true even when the login view is not shown.
        openLoginWin = true;
        if(!initSdk){
            Log.e("Unity", "[showLoginView] initSdk is false");
            return;
        }
        if(!initSucc){
            UnityPlayer.UnitySendMessage("SdkGameObject", "OnInitFailWindow", "");
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }
    //获取VIP等级
    public void getVIPGrade(){
    }
    
    /**
     * Lowercased so callers can compare without caring about case. A null manufacturer stays null.
     */
    public String GetManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            return null;
        }
        return manufacturer.toLowerCase();
    }

    //region 上报游戏数据--------------------------------------------------------
    public void SendExtendDataRoleCreate(String value){
	
    }
	
    public void SendExtendDataRoleLogin(String value){

    }
	
    public void SendExtendDataRoleLevelUpdate(String value){

    }
	
    //region 充值

    public void ShowChargeView(String amount)
    {

    }

    //部分机型和渠道需要使用屏幕宽高动态修改游戏窗口大小
    private boolean NeedResetSize() {
        // The two device models match whatever the init state, and equalsIgnoreCase also accepts
        // "vivo x20a". The gid/gpid pairs count only once initSdk is true.
        String model = SYUtil.getDeviceType();

        if ("VIVO X20A".equalsIgnoreCase(model)) {
            return true;
        }

        if ("PBCM30".equalsIgnoreCase(model)) {
            return true;
        }

        if(initSdk && "1006697".equals(gid) && "7".equals(gpid)){
            return true;
        }

        if (initSdk && "1006697".equals(gid) && "11".equals(gpid)) {
            return true;
        }
        return false;
    }

	/**
	 * The fields are written on the caller's thread, and the runnable reads them when it runs. Two
	 * quick calls therefore both apply the last size, and onConfigurationChanged later reuses it.
	 */
	public void SetScreenSize(int w,int h){
            width = w;
	    height = h;
	    // The game calls this from its own thread; the view is resized and laid out on the UI thread.
	    runOnUiThread(new Runnable() {
		public void run() {
		    mUnityPlayer.getView().getLayoutParams().width = width;
		    mUnityPlayer.getView().getLayoutParams().height = height;
		    mUnityPlayer.getView().requestLayout();
		}
	    });
	}

	//是否可以修改分辨率
        public void SetCanResetSize(String s){
	    // Only the exact string "true" enables resizing. "TRUE", "1" or null all disable it.
	    if ("true".equals(s)) {
		canResetSize = true;
	    }else{
		canResetSize = false;
	    }
	}
	
	/**
	 * Returns the width field: the display width from onCreate until SetScreenSize replaces it.
	 */
	public int GetOriginScreenWidth(){
	    return width;
	}
	
	public String getDeviceType() {
		return SYUtil.getDeviceType();
	}

	public String getDeviceBrand() {
			return Build.BRAND;
	}
	
    public String getOS() {
		return SYUtil.getOS();
	}
    
	public void requestPermission(String permission) {		
			tmp_permission =  permission;
			
			runOnUiThread(new Runnable() {
	        	
	        	public void run() {
	        	}
	   	    });
		
	}
	
	private void requestPermission() {
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},REQUEST_PERMISSION);

	}
	
        //初始化上传
	public void initUpload(String appId, String pSecretId, String pSecretKey, String pRegion){
		if(remoteStorage == null){
			remoteStorage = new RemoteStorage(getApplicationContext(), appId, pRegion, pSecretId, pSecretKey);
		}
	}
	
        //上传到远程腾讯云
	public String UploadFile(String localPath,String remotePath,String key){	
		// Returns RemoteStorage's return value, or "0" when initUpload has not run. The result
		// arrives later as OnUploadFild, with "success" or an error message.
		return remoteStorage != null?remoteStorage.uploadFile(localPath, remotePath, key, new CosXmlResultListener() {
		      @Override
		      public void onSuccess(CosXmlRequest request, CosXmlResult result) {
		    	  UnityPlayer.UnitySendMessage("SdkGameObject", "OnUploadFild", "success");	    	  		    
		      }

		      @Override
		      public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
		    	  String clientexception="";
		    	  String serviceexception="";
		    	  if(clientException !=null){
		    		  clientexception=clientException.getMessage();
		    	  }
		    	  if(serviceException !=null){
		    		  serviceexception= serviceException.getMessage();
		    	  }
		    	  // The service error message is preferred over the client one. When the chosen
		    	  // exception is null, its message stays "" and the game receives an empty string.
		    	  UnityPlayer.UnitySendMessage("SdkGameObject", "OnUploadFild", serviceException != null ?serviceexception:clientexception);
		      }
		    }, 
	
			new CosXmlProgressListener() {
				    // Progress is not reported to the game.
				    @Override
				    public void onProgress(long complete, long target) {
				    }
			}) : "0";
	}
	
        //取消传输
	public void cancelTransfer( String transferId){
		if(remoteStorage != null){
			// Both outcomes are ignored, so the game is never told whether the cancel worked.
			remoteStorage.cancelTransfer(transferId,new CosXmlResultListener() {
				@Override
				public void onSuccess(CosXmlRequest request, CosXmlResult result) {
				}

				@Override
				public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
				}
			});
		}
	}
	
        //下载
	public void download(String remotePath, String localPath, String key){
		if(remoteStorage != null){
			// Reports OnDownloadFild in the same way that UploadFile reports OnUploadFild. When
			// initUpload has not run, nothing starts and no callback is sent.
			remoteStorage.download(remotePath, localPath, key, new CosXmlResultListener() {
				@Override
				public void onSuccess(CosXmlRequest request, CosXmlResult result) {
					UnityPlayer.UnitySendMessage("SdkGameObject", "OnDownloadFild", "success");
				}

				@Override
				public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
					String clientexception="";
			    	String serviceexception="";
			    	if(clientException !=null){
			    		clientexception=clientException.getMessage();
			    	}
			    	if(serviceException !=null){
			    		serviceexception= serviceException.getMessage();
			    	}					
			    	UnityPlayer.UnitySendMessage("SdkGameObject", "OnDownloadFild", serviceException != null ?serviceexception:clientexception);					
				}
			});
		}
	}
	
        //获取签名密钥
	public String getSignKey(){
		// Returns "0" until initUpload has created the RemoteStorage.
		return remoteStorage != null ? remoteStorage.getSignKey(): "0";
	}

	/**
	 * Saves the request in webamParam before checking storage and camera permissions. Granted
	 * permissions open WebcamActivity with the photo size. Otherwise the game gets a
	 * dialog_show_camera_permission event, and no permission request is made from here.
	 */
	public void startWebcamService(final String type, final String filepath, final String filename) {

		runOnUiThread(new UiThreadStartWebcam(type, filepath, filename) {

			public void run() {

				String[] strPerms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

				webamParam = new WebcamParam(type, filepath, filename);

				if (SYUtil.checkDangerousPermissions(GameMainActivity.this, strPerms)) {
					WebcamActivity.isCreate = false;
					Intent i = new Intent(GameMainActivity.this, WebcamActivity.class);
					i.putExtra("type", type);
					i.putExtra("filepath", filepath);
					i.putExtra("filename", filename);
					i.putExtra("photowidth", photoWidth + "");
					i.putExtra("photoheight", photoHeight + "");
					GameMainActivity.this.startActivity(i);
				} else {//显示弹窗，说明不能打开照相机
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("event", "dialog_show_camera_permission");
					UnityPlayer.UnitySendMessage("SdkGameObject", "OnCommonEventToCS", new JSONObject(map).toString());
				}

			}
		});
	}

	/**
	 * Uses code 811, so the answer reaches OnDenyCameraPerm. If all three are already granted, no
	 * request is made, no result arrives, and requestCameraPerm stays true until a later 811
	 * result.
	 */
	public void RequestCameraPermissions(){
		requestCameraPerm=true;
		checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},811);
	}

	// 语音权限
	public void RequestAudioPermissions()
	{
		// Code 812 routes the answer to OnRequestAudioPermissions.
		checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO},812);
	}

	public void OnRequestAudioPermissions(boolean pass){
		// The game receives, for example, {"event":"OnRequestAudioPermissions","pass":"true"}.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("event", "OnRequestAudioPermissions");
		map.put("pass", pass+"");
		UnityPlayer.UnitySendMessage("SdkGameObject", "OnCommonEventToCS", new JSONObject(map).toString());
	}

	//蓝牙
	public void RequestBlueToothPermissions() {

	    // Android 12 (API level 31, Build.VERSION_CODES.S) and later need the runtime Bluetooth
	    // permissions; earlier versions need location permission for Bluetooth scanning. Code
	    // 10000 is outside 801–899, so the game is not sent the answer.
	    Log.e("Unity", "蓝牙！！");

	    //判断安卓版本，>=12
	    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S)
	    {
		//12 api
		mPermissionList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
		//12 api
		mPermissionList.add(Manifest.permission.BLUETOOTH_SCAN);
		//12 api
		mPermissionList.add(Manifest.permission.BLUETOOTH_CONNECT);

		Log.e("Unity", "蓝牙权限列表");

	    }else{
		mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
		mPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
	    }

	    //请求蓝牙权限
	    if (mPermissionList.size() > 0) {
		Log.e("Unity", "请求蓝牙权限相关");
		ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[0]), 10000);
	    }
	}


	//相机权限申请结果处理
	public void OnDenyCameraPerm(boolean pass){
		// A pass with no saved webamParam also falls to the deny branch, so the game gets
		// dialog_deny_camera_permission.
		if(requestCameraPerm) //本次请求中
		{
			requestCameraPerm = false;
			Log.i(Tag,"=============OnDenyCameraPerm===========pass:"+pass);
			if(pass && webamParam != null)
			{
				WebcamActivity.isCreate = false;
				Intent i = new Intent(GameMainActivity.this,WebcamActivity.class);
				i.putExtra("type",webamParam.type);
				i.putExtra("filepath",webamParam.filepath);
				i.putExtra("filename",webamParam.filename);
				i.putExtra("photowidth", photoWidth + "");
				i.putExtra("photoheight", photoHeight + "");
				// Cleared before launch, so a later grant without a new startWebcamService cannot
				// reopen the camera with old arguments.
				webamParam = null;
				GameMainActivity.this.startActivity(i);
			}else
			{//显示弹窗，说明不能打开照相机
				Log.i(Tag,"=============OnDenyCameraPerm=========not==pass:"+pass);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("event", "dialog_deny_camera_permission");
				UnityPlayer.UnitySendMessage("SdkGameObject", "OnCommonEventToCS", new JSONObject(map).toString());
			}
		}
	}

	/**
	 * Same flow as startWebcamService, but it sends no photowidth/photoheight extras.
	 */
	public void startWebcamServiceNormal(final String type, final String filepath, final String filename) {
		runOnUiThread(new UiThreadStartWebcam(type, filepath, filename) {
			public void run() {
				String[] strPerms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
				webamParam = new WebcamParam(type, filepath, filename);
				if (SYUtil.checkDangerousPermissions(GameMainActivity.this, strPerms)) {
					WebcamActivity.isCreate = false;
					Intent i = new Intent(GameMainActivity.this, WebcamActivity.class);
					i.putExtra("type", type);
					i.putExtra("filepath", filepath);
					i.putExtra("filename", filename);
					GameMainActivity.this.startActivity(i);
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("event", "dialog_show_camera_permission");
					UnityPlayer.UnitySendMessage("SdkGameObject", "OnCommonEventToCS", new JSONObject(map).toString());
				}
			}
		});
	}

	/**
	 * Both values must parse and be above 10. "8","600" leaves the size unchanged, and "512","abc"
	 * throws NumberFormatException, which is swallowed with no change.
	 */
	public void setPhtotoSize(String width,String height){
		try{
			int tmpW = Integer.parseInt(width);
			int tmpH = Integer.parseInt(height);
			if(tmpW >10 && tmpH >10 ){
				photoWidth = tmpW;
				photoHeight = tmpH;
			}
		}catch(Exception e){
			;
		}
	}
		
	public String getVersionCode() {
		return SYUtil.getVersionCode(this);
	}
	
	public String getVersionName() {
		return SYUtil.getVersionName(this);
	}
	
	public String getPackageNameOBB() {
		return this.getPackageName();
	}

        //判断权限
	public boolean checkPermissionOnly(String permission)
	{
	    return SYUtil.checkDangerousPermissions(GameMainActivity.this, new String[]{permission});
	}

        public boolean checkPermissionsOnly(String permissionlist)
	{
	    // The pipe is escaped because split takes a regex. "a|b" gives ["a","b"].
	    String arr[]=permissionlist.split("\\|");//注意转义字符
	    if(arr != null) {
		return SYUtil.checkDangerousPermissions(GameMainActivity.this, arr);
	    }
	    Log.e(Tag,"=====checkPermissionsOnly permissions is null");

	    return true;
        }

	/**
	 * Returns true only when every permission is already granted. Otherwise a request starts, and
	 * the answer arrives later in onRequestPermissionsResult under requestCode.
	 */
	public boolean RequestPermissions(String permissions, int requestCode)
	{
	    String arr[]=permissions.split("\\|");
	    if(arr != null) {
			return checkPermissions(arr, requestCode);
	    }
	    return true;
	}

	//跳转应用设置界面
	public void GoPermissionSetting(){
		new PermissionSetting(this).GoSetting(this);
	}

	//检查单个权限，未授权时申请
        public boolean checkPermission(String permission, int requestCode)
	{
	    return checkPermissions(new String[]{permission}, requestCode);
	}



	//判断权限，未授权时申请
	public boolean checkPermissions(String[] permissions, int requestCode)
	{
		if(SYUtil.checkDangerousPermissions(this, permissions)) {
		    return true;
		} else {
			ActivityCompat.requestPermissions(this, permissions, requestCode);
		}
		return false;
	}


	//处理返回信息
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults)
	{
	    // Only codes 801–899 are forwarded to the game.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	    // Only codes 801–899 are forwarded to the game.
	    if(requestCode >800  && requestCode <900)
	    {
		try{
		    String ps="";
		    for (String s : permissions) {
			ps=ps+"|"+s;
		    }
		    String gs="";
		    for (int g : grantResults) {
			gs=gs+"|"+g;
		    }
		    Log.d(Tag,"onRequestPermissionsResult====ps:"+ps+" gs:"+gs);

		    // Raw form is code@|perm…@|grant… — for example, "811@|android.permission.CAMERA@|0",
		    // where 0 is PERMISSION_GRANTED and -1 is denied.
		    UnityPlayer.UnitySendMessage("SdkGameObject", "onRequestPermissionsResult", requestCode+"@"+ps+"@"+gs);

		    // pass stays true only if no grant result differs from PERMISSION_GRANTED.
		    boolean pass=true;
		    for (int g : grantResults)
		    {
			if(g != PackageManager.PERMISSION_GRANTED)
			    pass = false;
		    }

		    if(requestCode == 811){//动态申请相机权限
			    OnDenyCameraPerm(pass);
		    }else if(requestCode ==812){//动态申请麦克风权限
			    OnRequestAudioPermissions(pass);
		    }
		    else if(requestCode >850) { //其他权限的消息回调
			    HashMap<String,String> map = new HashMap<String,String> ();
			    map.put("event","permission_result_850");
			    map.put("pass",pass+"");
			    map.put("code",requestCode+"");
			    UnityPlayer.UnitySendMessage("SdkGameObject", "OnCommonEventToCS", new JSONObject(map).toString());
		    }
		}catch(Exception e)
		{
		    Log.e(Tag,"onRequestPermissionsResult error:"+requestCode+" :"+e.getMessage());
		}
	    }
	    return;
	}

	public boolean joinQQGroup(String key) {

	    // Returns true when startActivity does not throw. If no installed app handles the URI, the
	    // ActivityNotFoundException is caught and false is returned.
	    try {
	    	Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            startActivity(intent);
	        return true;
	    }catch(Exception e) {
	    	
	    }
	    return false;
	}

	    //对接数据sdk
	public void dataSdkOnGameInitOk(){
	    runOnUiThread(new Runnable() {

	    	public void run() {

	        }
	    });

	}

	// 对接数据sdk
	public void dataSdkOnGameLoginOk(){
	    runOnUiThread(new Runnable() {

	    	public void run() {
	        }
	    });

	}

        //通知截图结果
        public void nodifyScreenshot(boolean isScreenshot, String path) {
	    // Both fields are written before notify, so the woken thread sees them. notify wakes one
	    // waiter, and has no effect when no thread is waiting at that moment.
	    screenShotSucc = isScreenshot;
	    screenShotPath = path;
	    synchronized(screenShotLock) {
			screenShotLock.notify();
	    }
	}

	//判断权限
	public boolean checkDangerousPermissions(String permission){
	    return SYUtil.checkDangerousPermissions(this, new String[] {permission});
	}

        //运营商
	public String GetCarrier() {
		return SYUtil.getCarrier(this.getApplicationContext());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The player resumes before NeoSDK and the game's OnResume message, the reverse of the
		// order in onPause.
		mUnityPlayer.resume();

		NeoSDK.getInstance().onResume();
                UnityPlayer.UnitySendMessage("SdkGameObject", "OnResume","");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		NeoSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();	
		mUnityPlayer.pause();
                NeoSDK.getInstance().onPause();
                UnityPlayer.UnitySendMessage("SdkGameObject", "OnPause","");

	}
		
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
        // NeoSDK is shut down and the player quit before super.onDestroy.
        NeoSDK.getInstance().onDestroy();
            
		mUnityPlayer.quit();
		
		super.onDestroy();
		ResetLight();
		// Ends the whole process, so static state such as photoWidth/photoHeight starts fresh at
		// the next launch.
		System.exit(0);
	}
	
	public void BuglyPutUserData(String key,String value){
		try{
			CrashReport.putUserData(getBaseContext(), key, value);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
    public void setBuglyAppChannel(String channel){
    	try{
    		CrashReport.setAppChannel(getBaseContext(), channel);
    	}catch (Exception e){
			e.printStackTrace();
		}
	}

	public String getNetworkType() {
		return SYUtil.GetNetworkType(this);
    }
	
	 //判断是否有刘海屏
	public boolean hasNotchInScreen() {
		return NotchUtil.hasNotchInScreen(this.getApplicationContext());
	}
	
	//获取手机型号
    public String GetDeviceType(){
    	return Build.MODEL;    	
    }
    
    public void setPrefs(String key,String value) {
    	String oldValue = null;
    	// Only the key "BuglyServerType" is handled, and other keys are ignored. It is written
    	// only when the value is non-null and differs from the stored one.
    	if("BuglyServerType".equals(key)){
    		oldValue = SYUtil.getStringPrefsValue(this,"BuglyServerType");
    		if(value != null && value.equals(oldValue) != true)
    			SYUtil.setPrefs(this.getApplicationContext(), key, value);
    	}
    }
		
    public int getTotalInternalMemorySize(){
    	try{
    		return SYUtil.getTotalInternalMemorySize();
    	}catch(Exception e){
    		Log.e(Tag,"SYUtil.getTotalInternalMemorySize error:"+e.getMessage());
    	}
    	// Returns 0 when SYUtil throws.
    	return 0;
    }

	public String GetExternalStorageDirectoryForOBB() {
		return Environment.getExternalStorageDirectory().toString(); 
	}
		
   
}
