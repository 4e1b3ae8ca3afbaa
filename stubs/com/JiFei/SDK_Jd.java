// Stand-in for the China Mobile game base SDK (outside code): logs its calls; exitGame finishes the
// activity. It passes no signature check.
package com.JiFei;

import android.app.Activity;
import android.util.Log;

public class SDK_Jd {
	public static void startMigu(Activity activity) {
		Log.i("SDK_Jd", "startMigu");
	}

	public static void exitGame(Activity activity) {
		Log.i("SDK_Jd", "exitGame");
		activity.finish();
	}
}
