/*
 * Launch screen that compares the app signature digest from MD5.getSign with a fixed string. When
 * StartApplication set the carrier SDK flag and the digest differs, it hands over to
 * SDK_Jd.startMigu; otherwise it opens UnityPlayerActivity.
 */
package com.belvator.chaoren.egame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.JiFei.SDK_Jd;
import com.PRILEVO.MD5;

public class StartActivity extends Activity {
	private static boolean isMd5Right = false;// 默认md5就是错的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("0682fb98cd77765d5a90f45e2330176f".equals(MD5.getSign(this))) {
			isMd5Right = true;
		}
		if (StartApplication.isJidiNeeded && !isMd5Right) {
			SDK_Jd.startMigu(StartActivity.this);
		} else {
			Intent intentGame = new Intent(this, UnityPlayerActivity.class);
			startActivity(intentGame);
		}

		// Finishes this screen one second later on a background thread, after the next screen has
		// been started.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				StartActivity.this.finish();
			}
		}.start();

	}

}
