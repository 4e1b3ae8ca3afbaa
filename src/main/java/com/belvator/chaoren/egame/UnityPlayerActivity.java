/*
 * Hosts the Unity player view and bridges it to the SDKControler billing layer. onCreate builds
 * the UnityPlayer, forwards lifecycle, focus, key and touch events to it, and registers three
 * static callbacks with SDKControler. Those callbacks and most public methods answer Unity through
 * UnityPlayer.UnitySendMessage with an object name, a method name and a string value. The public
 * methods between the C# markers are called from Unity scripts. The static activity field, set in
 * onCreate, is shared by the static helpers, so they work only after an instance exists.
 */
package com.belvator.chaoren.egame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.JiFei.SDKControler;
import com.JiFei.SDK_Jd;
import com.JiFei.ServiceControler;
import com.PRILEVO.Ed_ShowActive;
import com.PRILEVO.GameUtils;
import com.PRILEVO.StartActive;
import com.PRILEVO.TelephoneUtils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;
	private ProgressDialog mProgressDialog;
	/**
	 * Both outcomes read SDKControler.lcPayCode rather than a passed-in code, so that field must
	 * hold the code of the purchase in flight.
	 */
	private static SDKControler.payCallbackLC pcbLC = new SDKControler.payCallbackLC() {
		@Override
		public void paySucess() {
			buySuccess(SDKControler.lcPayCode);
		}
		@Override
		public void payFailed() {
			buyFailed(SDKControler.lcPayCode);
		}
	};
	/**
	 * Maps server switches to flags on the Unity ReturnKey object; in the flag setters every value
	 * other than 1 counts as false.
	 */
	private static SDKControler.ServerControlerCb SerConCb = new SDKControler.ServerControlerCb() {
		
		@Override
		public void setUseNewGiftUI(int NewGiftUI) {
			if(NewGiftUI==1){
				UnityPlayer.UnitySendMessage("ReturnKey", "Istime", "true");
			}else{
				UnityPlayer.UnitySendMessage("ReturnKey", "Istime", "false");
			}
		}
		
		@Override
		public void setShowTips(int view) {
			// View 2 also sends a scale of 0.35, and any nonzero view, 2 included, sends Isshow
			// true.
			if(view==2){
				UnityPlayer.UnitySendMessage("ReturnKey", "ZiFeiScale", "0.35");
			}
			if(view==0){
				UnityPlayer.UnitySendMessage("ReturnKey", "Isshow","false");
			}else{
				UnityPlayer.UnitySendMessage("ReturnKey", "Isshow","true");
			}
		}
		
		@Override
		public void setShowComplain(int complain) {
			
		}
		
		@Override
		public void setPushFlagC(int dropC) {
			if(dropC==1){
				UnityPlayer.UnitySendMessage("ReturnKey", "Isdrop_C", "true");
			}else{
				UnityPlayer.UnitySendMessage("ReturnKey", "Isdrop_C", "false");
			}
			
		}
		
		@Override
		public void setPushFlagB(int dropB) {
			if(dropB==1){
				UnityPlayer.UnitySendMessage("ReturnKey", "Isdrop_B", "true");
			}else{
				UnityPlayer.UnitySendMessage("ReturnKey", "Isdrop_B", "false");
			}
			
		}
		
		@Override
		public void setPushFlagA(int dropA) {
			if(dropA==1){
				UnityPlayer.UnitySendMessage("ReturnKey", "Isdrop_A", "true");
			}else{
				UnityPlayer.UnitySendMessage("ReturnKey", "Isdrop_A", "false");
			}
			
		}
		
		@Override
		public void setLevelOnePushGift(int gift) {
			
		}
		
		@Override
		public void setLessThanOneGift() {
			hideGift();
		}
		
		@Override
		public void setBuy(int buy) {
			// Example: buy 3 sends Isbuy 1 and IsButtomSprite true; buy 1 sends Isbuy 2 and false;
			// buy 4 sends Isbuy 3 and true; any other value sends Isbuy 3 and false.
			if(buy==0||buy==3){
				UnityPlayer.UnitySendMessage("ReturnKey", "Isbuy", "1");
			}else if(buy==1){
				UnityPlayer.UnitySendMessage("ReturnKey", "Isbuy", "2");
			}else{
				UnityPlayer.UnitySendMessage("ReturnKey", "Isbuy", "3");
			}
			if(buy==3||buy==4){
				UnityPlayer.UnitySendMessage("ReturnKey", "IsButtomSprite","true");
			}else{
				UnityPlayer.UnitySendMessage("ReturnKey", "IsButtomSprite","false");
			}
		}
	};
	private static SDKControler.OtherCb otherCb = new SDKControler.OtherCb() {
		
		@Override
		public void pay_Third(Activity activity, String payCode) {
		}
		
		@Override
		public void actGetItems(String GetType, String num) {
			// The Unity method name is built by appending GetType, so GetType must match a method
			// suffix on ReturnKey; num passes through unchanged.
			UnityPlayer.UnitySendMessage("ReturnKey", "OnHuoDong"+GetType, num);
		}
	};
	
	/**
	 * Assigned in onCreate and read by the static helpers; it is null until then.
	 */
	public static Activity activity;
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// The no-title feature must be requested before content is set, so it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activity = UnityPlayerActivity.this;
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		// If the hide_status_bar setting is absent, the default of true makes the window
		// fullscreen.
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
			getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		// Registered last, after activity is assigned, so the callbacks can reach both Unity and
		// the static field.
		SDKControler.onCreate(activity, pcbLC, SerConCb, otherCb);
	}	
	
	/**** C#调用Java函数start  ****/
	public void order(String payCode){
		// Starts a purchase through SDKControler with the stored activity; the result comes back
		// through pcbLC.
		Log.i("", "apple-mPaycode="+payCode);
		SDKControler.pay_LC(activity, payCode);
	}

	public static void  buySuccess(String payCode){
		// The Unity object and method for the bought item come from the arg1 and arg2 entries of
		// the map PayCode returns for this code.
		HashMap<String ,String> hp = PayCode.getObjByCode(payCode);
		UnityPlayer.UnitySendMessage(hp.get("arg1"), hp.get("arg2"), "true");			
	}
	public static void  buyFailed(String payCode){
		// Every failure goes to one fixed handler, whatever payCode is.
		UnityPlayer.UnitySendMessage("ReturnKey", "BuyFail", "");	
	}
	
	public void OpenActivity(){
		StartActive.start(activity);
	}
	
	/**
	 * Starts at 1 and is cleared by the first hideGift call, so the hide messages go out at most
	 * once per process.
	 */
	static int giftHideFlag=1;
	public static void hideGift(){
		if(giftHideFlag==1){
			// Type 1 hides the timed offer only while ServiceControler.j1 is 0, and types 2 and 3
			// hide the lucky offer. Any other type sends nothing.
			int type=TelephoneUtils.getProvidersType(activity);
			if(type==1&&ServiceControler.j1==0){
				UnityPlayer.UnitySendMessage("ReturnKey", "OnXianShi", "false");
				Log.i("", "apple-mm无限时");
			}else if(type==3||type==2){
				UnityPlayer.UnitySendMessage("ReturnKey", "OnXingYun", "false");
				Log.i("", "apple-无幸运");
			}
		}
		// Cleared even when nothing was sent, so a later call does nothing whatever the provider
		// state.
		giftHideFlag=0;
	}
	
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override protected void onDestroy ()
	{
		// Shuts down the Unity player before the activity itself is destroyed.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}
	/**
	 * Set by IsMain; it decides whether exitGame quits at once or shows the exit screen.
	 */
	private boolean isMain=false;
	/**
	 * Called from Unity once the main screen is reached. It marks isMain, sends device info,
	 * refreshes buy info and sends fixed name, number and type strings to the Info object.
	 */
	public void IsMain(){
		Log.i("", "apple-IsMain");
		isMain=true;
		getphoneinfo();
		ServiceControler.setBuyInfo(activity);
		UnityPlayer.UnitySendMessage("Info", "IsName", "奥特超人飞车大战");
		UnityPlayer.UnitySendMessage("Info", "IsNumber","4000000001");
		UnityPlayer.UnitySendMessage("Info", "IsType","1");
	}
	/**
	 * 游戏退出
	 */
	public void exitGame() {
		Log.i("", "apple-游戏退出");
		// Before IsMain the process ends at once; afterwards exit goes through the
		// GameUtils.showExitScreen screen, then the confirmation dialog.
		if(!isMain){
			activity.finish();
			System.exit(0);
		}else{
			// The exit screen is UI, so it is posted to the UI thread because Unity calls may
			// arrive on another thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			        GameUtils.showExitScreen(activity, new View.OnClickListener() {
			    		@Override
			    		public void onClick(View v) {
			    			exitGame_Game();
			    		}
			    	});
				}
			});
		}
		
	}

	public void exitGame_Game() {
		// A modal confirmation that back cannot cancel. Confirm exits through SDK_Jd when the
		// carrier flag is set and otherwise ends the process; cancel tells Unity to continue.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("确定要退出游戏吗?");
		builder.setTitle("提示");
		builder.setCancelable(false);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Exceptions from the exit path are only logged, and the app keeps running.
				try {
					if (StartApplication.isJidiNeeded) { //精弟是否需要
						SDK_Jd.exitGame(activity);
					} else {
						activity.finish();
						System.exit(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Tells the Unity SDK object that the player declined to exit, so the game can
				// resume.
				UnityPlayer.UnitySendMessage("SDK", "Continue","true");
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Multiple-action key events go straight to Unity; others take normal dispatch, which
		// reaches onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	
	public String getChannelId() {
		String ChannelId = "ChannelId";
		try {
			// Reads the UMENG_CHANNEL meta-data. If the package lookup fails, the placeholder
			// string ChannelId is returned, and a missing key yields null.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			ChannelId = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.i("", "YouMeng-渠道id=" + ChannelId);
		return ChannelId;
	}
	
	public String getType() {
		// Example: prefix 46001 gives providers ID 6 and payType 2, while no usable SIM gives ID 1
		// and the default 4.
		String payType = "4";
		switch (getProvidersID()) {
		case 5:// 移动
			payType = "1";
			break;
		case 6:// 联通
			payType = "2";
			break;
		case 7:// 电信
			payType = "3";
			break;
		}
		Log.i("", "YouMeng-payType=" + payType);
		return payType;
	}
	
	// 玩家的信息
	public static String getDeviceInfo(Context context) {
		// The MAC is stored as is. device_id falls back from the telephony device ID to the MAC,
		// then to ANDROID_ID, and any exception makes the method return null.
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static int getProvidersID() {
		int ProvidersID = 1;
		// An empty IMSI, from a SIM that is not ready or a failed lookup, keeps the default of 1.
		if (getProvidersName().length() > 0) {
			// 46000 中国移动
			// 46001 中国联通
			// 46002 中国移动
			// 46003 中国电信
			// 46005 中国电信
			// 46006 中国联通
			// 46007 中国移动
			// 46020 中国铁通
			int imsiPrefix = Integer
					.parseInt(getProvidersName().substring(0, 5));
			// The first five IMSI digits are the mobile country and network code, and any prefix
			// not listed gives 1.
			switch (imsiPrefix) {
			case 46000:
			case 46002:
			case 46007:
			case 46020:
				ProvidersID = 5;
				break;
			case 46001:
			case 46006:
				ProvidersID = 6;
				break;
			case 46003:
			case 46005:
				ProvidersID = 7;
				break;
			default:
				ProvidersID = 1;
				break;
			}
		}
		return ProvidersID;
	}
	
	public static String getProvidersName() {
		// 返回唯一的用户ID;就是这张卡的编号神马的
		String IMSI = "";
		// Only a SIM in READY state is queried. Otherwise, or on any Throwable, the empty string
		// comes back, never null.
		if (isCanUseSim()) {

			try {
				TelephonyManager telephonyManager = (TelephonyManager) activity
						.getSystemService(Context.TELEPHONY_SERVICE);
				// 返回用户ID,就是这张卡的编号神马的
				IMSI = telephonyManager.getSubscriberId();
				if (IMSI == null) {
					IMSI = "";
				}
			} catch (Throwable e) {
			}
		}
		return IMSI;
	}
	
	public static boolean isCanUseSim() {
		boolean canUse = false;
		// Depends on the static activity; any failure is logged and reported as false.
		try {
			TelephonyManager mgr = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = mgr.getSimState();
			if (TelephonyManager.SIM_STATE_READY == simState) {
				canUse = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return canUse;
	}
	
	public void getphoneinfo(){
		Log.i("", "apple-getphoneinfo");
		PackageManager packageManager = activity.getPackageManager();
		// Stays 0 if the package info lookup fails.
		String versionCode="0";//版本号
		try {
			PackageInfo packageInfo = packageManager
					.getPackageInfo(activity.getPackageName(), 0);
			versionCode=packageInfo.versionCode+"";
		} catch (Throwable e) {
			e.printStackTrace();
			Log.i("", "apple-getphoneinfo1异常="+e);		
		}
		try{
			String imei=String.valueOf(TelephoneUtils.getIMEI(activity));//获得手机IMEI码
			String imsi=String.valueOf(TelephoneUtils.getIMSI(activity));//IMSI 码
			String mac=String.valueOf(Ed_ShowActive.getMacAddress(activity));//MAC地址
			String channelid=String.valueOf(TelephoneUtils.getChannelID(activity, "channelId"));//渠道号
			// Sends one comma-joined string in the order imei, imsi, mac, channel id, version
			// code; String.valueOf turns a null into the text null.
			UnityPlayer.UnitySendMessage("ReturnKey", "Setphoneinfo", imei+","+imsi+","+mac+","+channelid+","+versionCode);
			Log.i("", "apple-getphoneinfo333");
		}catch (Throwable ex){
			Log.i("", "apple-getphoneinfo2异常="+ex);		
		}
	}
	
	private String PhoneNumber_KeFu = "4000000002";
	private String QQ_KeFu = "100000001";
	public int TouShu(){
		// Hands the ServiceControler k1 value to Unity unchanged.
		return ServiceControler.k1;
	}
	public String TouShuPhoneNumber(){
		return PhoneNumber_KeFu;
	}
	public int TouShuPhoneUI(){
		try {
			// ACTION_CALL dials directly. A refusal or a missing handler is swallowed, and 0 is
			// returned either way.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+TouShuPhoneNumber()));
			startActivity(intent);
		} catch (Throwable e) {
		}
		return 0;
	}
	
	public String TouShuQQNumber(){
		return QQ_KeFu;
	}
	public int TouShuQQUI(){
		try {
			// Opens a QQ chat URI for the support number and ignores any failure.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+TouShuQQNumber()));
			startActivity(intent);
		} catch (Throwable e) {
		}
		return 0;
	}
	
	public void startlevel(String level){
		Log.i("", "apple-startlevel="+level);
		// Kept as a string; gamestop later parses it as an integer.
		ServiceControler.level=level;
	}
	public void finishlevel(String level){
		Log.i("", "apple-finishlevel="+level);
		// Example: levels 0, 1 and 35 show nothing, while level 2 shows the end prompt.
		if(Integer.parseInt(level)==35||Integer.parseInt(level)<2){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameUtils.showLevelEndPrompt(activity);
			}
		});	
	}
	public void gamestop(){
		Log.i("", "apple-gamestop");
		// Uses the stored level with a threshold of 3, so level 2 shows nothing here. startlevel
		// must have run first.
		if(Integer.parseInt(ServiceControler.level)==35||Integer.parseInt(ServiceControler.level)<3){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameUtils.showLevelEndPrompt(activity);
			}
		});	
	}
	/**** C#调用Java函数end  ****/
}
