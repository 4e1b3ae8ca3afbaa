/*
 * Application that installs Helper in attachBaseContext, then in onCreate loads native libraries
 * and sets isJidiNeeded when TelephoneUtils.getProvidersType returns 1. StartActivity and
 * UnityPlayerActivity read that flag later.
 */
package com.belvator.chaoren.egame;

import android.content.Context;
import android.util.Log;

import com.PRILEVO.TelephoneUtils;
import com.secneo.mmb.Helper;
import com.unicom.shield.UnicomApplicationWrapper;

public class StartApplication extends UnicomApplicationWrapper {
	public static boolean isJidiNeeded = false; // 精弟的人是否接

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Helper.install(StartApplication.this);
	}

	@Override
	public void onCreate() {
		// The wrapper's onCreate runs only for provider type 2; for every other type it is
		// skipped.
		if (TelephoneUtils.getProvidersType(StartApplication.this) == 2) {
			super.onCreate();
		}
		Log.i("", "apple-进入StartApplication:onCreate函数");
		System.loadLibrary("gugame158");
		Log.i("", "apple-StartApplication:onCreate1");
		if (TelephoneUtils.getProvidersType(StartApplication.this) == 1) {
			isJidiNeeded = true;
		}
		if (isJidiNeeded) {
			System.loadLibrary("megjb");
		}
		Log.i("", "apple-StartApplication:onCreate函数结束");
	}
}
