/*
 * Static helpers that talk to the promotion server with HTTP POST. showHuoDong sends the channel
 * ID as a form field and reports whether the server answered "1". setActivity sends a JSON body
 * built by setPostPara, holding device identifiers, version code, channel and activity type, and
 * returns the parsed reply. Each request makes its own DefaultHttpClient and shuts down its
 * connection manager in finally. The calls block until the server replies, so callers should keep
 * them off the main thread.
 */
package com.PRILEVO;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求服务端是否弹出活动
 */

public class Ed_ShowActive {


	/**
	 * 是否有活动弹出
	 */
	public static boolean showHuoDong(Activity activity){
	    // Stays false when offline, on a non-200 status, on any body other than "1", and on any
	    // Throwable.
	    boolean res = false;
	    Log.i("","apple-进入showHuoDong");
		String strUrl = "http://app.sdk-service.example:9448/Exchange/randNumCo.php" ;//请求弹出活动的URL
		HttpPost httpPost = new HttpPost(strUrl);
		// Starts as "0", so a non-200 reply such as 404 leaves it unequal to "1" and the method
		// returns false.
		String result="0";
		// Returns before the client is created, so there is no connection manager to shut down on
		// this path.
		if(!isOnline(activity))
		{ 
			return res;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		//ChannelID  	
		String channelId = String.valueOf(TelephoneUtils.getChannelID(activity, "channelId"));
		params.add(new BasicNameValuePair("ChannelID",channelId));
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient
					.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
			Log.i("","apple-showHuoDong-result"+result);
			// The match is exact: a body of "1\n" or " 1" does not equal "1", and the method
			// returns false.
			if("1".equals(result)){
				res = true;
			}
		} catch (Throwable e) {
			   // Throwable is caught, so the method never throws and only logs the failure.
			   Log.i("","apple-进入showHuoDong-e= "+e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return res;
	}
	
	/**
	 * 点击活动时候调用这个接口，通知服务端活动已被点击
	 */
	public static JSONObject setActivity(Activity activity) {
	    Log.i("","apple-setActivity开始");
		String strUrl = "http://app.sdk-service.example:9448/act/award.php?act=click" ;
		HttpPost httpPost = new HttpPost(strUrl);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = null;
		String resData;
		// Starts as an empty object and is returned unchanged when the request or the JSON parse
		// fails.
		JSONObject resJson = new JSONObject();
		JSONObject jsonParam = setPostPara(activity);
		try {
			StringEntity ste = new StringEntity(jsonParam.toString(),"utf-8");
			ste.setContentEncoding("UTF-8");
			ste.setContentType("application/json");
			httpPost.setEntity(ste);
			// The status code is not checked, so the body of any reply is parsed as JSON.
			response = httpClient.execute(httpPost);
			resData = EntityUtils.toString(response.getEntity());
			resJson = new JSONObject(resData);
			Log.i("","apple-Activity-setActivity-resJson="+resJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return resJson;
	}
	
   /**
    * Builds a flat JSON object of six string fields. Each identifier passes through
    * String.valueOf, so a null from a getter becomes the text "null". The version code falls back
    * to "0" when the package lookup fails.
    */
   public static JSONObject setPostPara(Activity activity){
		
		PackageManager pm = activity.getPackageManager();
		String versionCode = "0";
			try {
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			// The integer version code becomes decimal text, e.g. 12 becomes "12".
			versionCode = pi.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String imei = String.valueOf(TelephoneUtils.getIMEI(activity));
		String imsi = String.valueOf(TelephoneUtils.getIMSI(activity));
		String mac = String.valueOf(getMacAddress(activity));
		String channelId = String.valueOf(TelephoneUtils.getChannelID(activity, "channelId"));
		String activityType = "ZhuanPan";
		JSONObject params = new JSONObject();
         
           try {           	       
                      //IMEI
                      params.put("IMEI", imei);
					  
                      //IMSI
                      params.put("IMSI", imsi);
					  
					  //MAC
					  params.put("MAC", mac);

                      //版本号
					  params.put("versionCode", versionCode);
					  
					  //渠道号
					  params.put("channelid", channelId);

					  params.put("ActivityType", activityType);
                      
                        } catch (JSONException e) {
                      // If a put fails, the fields added before it stay, and that partial object
                      // is returned.
                      e.printStackTrace();
                      Log.i("","apple-params异常");
                      
                        }
          
          return params;
    }
	
	/**
	 * Returns true only when an active network exists and reports connected. With no active
	 * network, for example in airplane mode, getActiveNetworkInfo returns null and the result is
	 * false.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}
	
	public static String getMacAddress(Context context) {
		// This fallback is returned when there is no WifiManager or connection info, when the
		// reported MAC is empty, or when any exception occurs.
		String macAddress = "000000000000";
		try {
		    WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		    WifiInfo wifiInfo = null;
			if (wifiMgr != null)
				wifiInfo = wifiMgr.getConnectionInfo();
			if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getMacAddress())) {
				macAddress = wifiInfo.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}
	
}
