// Stand-in for the Unicom application wrapper (outside code): a plain Application that logs onCreate.
package com.unicom.shield;

import android.app.Application;
import android.util.Log;

public class UnicomApplicationWrapper extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("UnicomApplicationWrapper", "onCreate");
	}
}
