/*
 * Opens the activity page and reports the click side by side. The page is posted to the UI thread
 * as an ActiveStartTask while a new thread makes the server call, so neither waits on the other.
 */
package com.PRILEVO;

import android.app.Activity;

public class StartActive {

	/**
	 * Opens the activity page on the UI thread and tells the server, off the main thread, that the
	 * activity was clicked.
	 */
	public static void start(final Activity activity) {
		activity.runOnUiThread(new ActiveStartTask(activity));
		new Thread() {
			public void run() {
				Ed_ShowActive.setActivity(activity);
			}
		}.start();
	}
}
