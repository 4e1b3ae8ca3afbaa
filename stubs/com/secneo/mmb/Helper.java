// Stand-in for the SecNeo protection helper (outside code): logs the install.
package com.secneo.mmb;

import android.app.Application;
import android.util.Log;

public class Helper {
	public static void install(Application application) {
		Log.i("Helper", "install " + application.getClass().getSimpleName());
	}
}
