/*
 * Gives the tests one way to set up and watch the game. setImsi and metaData change what the code
 * under test reads from the phone and the manifest, and startGame brings up the server and the
 * game screen. unity, logged and await then read what came back through ShadowLog. Unity messages
 * are log entries under the tag "Unity", so assertions on them compare text.
 */
package com.belvator.chaoren.egame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import activityserver.ActivityServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the phone's identity, the started game, and what reached the game. */
public class TestSupport {

	public static void setImsi(String imsi) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(imsi);
		// The device id is the same for every IMSI; tests compare it as written in the phone info
		// and device info.
		shadowOf(tm).setDeviceId("861234567890123");
	}

	/** The game screen on a phone with this IMSI, the activity server running; the log starts empty. */
	public static UnityPlayerActivity startGame(String imsi) throws IOException {
		// The server starts only once per process and later calls return at once, so its state
		// carries over between tests.
		ActivityServer.start();
		setImsi(imsi);
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Clearing the log after setup keeps start-up messages out of unity() and logged().
		ShadowLog.clear();
		return game;
	}

	/** The manifest's meta-data, which a test may change and must put back. */
	public static Bundle metaData() {
		Application app = RuntimeEnvironment.getApplication();
		// Changes go into the package info that the shadow package manager holds, and the channel
		// tests rely on later meta-data reads by the app seeing them.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData;
	}

	/** The Unity messages sent so far, as obj.method(arg). */
	public static List<String> unity() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	public static boolean logged(String tag, String prefix) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Matches by prefix under an exact tag; the tag "" picks entries logged with an empty
			// tag.
			if (item.msg.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds; background threads post their results to it. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// 250 rounds with 20 ms sleeps give about five seconds. The looper is idled before every
		// check so that UI work posted by background threads runs.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Sleeping lets background threads move on between checks.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
