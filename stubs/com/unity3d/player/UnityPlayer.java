// Stand-in for the Unity engine's player (outside code): a plain view that takes what the activity
// forwards and logs it; UnitySendMessage logs obj.method(arg) under the tag "Unity" so that runs
// and tests can read what reached the game.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "UnityPlayer";
	private final Bundle settings = new Bundle();

	public UnityPlayer(Activity activity) {
		super(activity);
		setFocusable(true);
	}

	public Bundle getSettings() {
		return settings;
	}

	/**
	 * Only logs, unlike Unity, where quit shuts the player down.
	 */
	public void quit() {
		Log.i(TAG, "quit");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i(TAG, "configurationChanged " + newConfig.orientation);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event) {
		Log.i(TAG, "injectEvent " + event);
		return true;
	}

	/**
	 * Only logs here, unlike Unity, which calls the named method on the named GameObject with arg.
	 */
	public static void UnitySendMessage(String obj, String method, String arg) {
		Log.i("Unity", obj + "." + method + "(" + arg + ")");
	}
}
