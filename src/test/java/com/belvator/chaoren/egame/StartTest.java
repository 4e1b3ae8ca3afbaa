/*
 * Checks startup. The application class installs and runs its onCreate, the launcher picks the
 * next screen by carrier, and the game activity passes its lifecycle and key events to
 * UnityPlayer. The carrier choice rests on the IMSI that TestSupport.setImsi puts on the shadow
 * TelephonyManager. Tests that set one run Application.onCreate again by hand, since the runner
 * created the application before the test body ran.
 */
package com.belvator.chaoren.egame;

import static com.belvator.chaoren.egame.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import activityserver.ActivityServer;

import com.PRILEVO.TelephoneUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start, launcher, game screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() {
		StartApplication.isJidiNeeded = false;
	}

	@Test
	public void appStartsTheGame() throws Exception {
		ActivityServer.start();
		// Robolectric created the manifest's application class, which logs its install and its
		// onCreate.
		assertTrue(RuntimeEnvironment.getApplication() instanceof StartApplication);
		assertTrue(logged("Helper", "install StartApplication"));
		assertTrue(logged("", "apple-StartApplication:onCreate1"));
		assertFalse(StartApplication.isJidiNeeded);

		StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Without Jidi the launcher goes straight on to UnityPlayerActivity, and the intent it
		// started is then used to build the game.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());

		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
		assertTrue(logged("SDKControler", "onCreate UnityPlayerActivity"));
		// The game's whole content view is the UnityPlayer.
		assertTrue(shadowOf(game).getContentView() instanceof UnityPlayer);
	}

	@Test
	public void chinaMobileNeedsJidiAndTheLauncherGoesThere() {
		TestSupport.setImsi("460001234567890");
		// onCreate runs again by hand so that it sees the new IMSI.
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(StartApplication.isJidiNeeded);
		assertTrue(logged("", "apple-StartApplication:onCreate函数结束"));
		// Prefix 46000 takes the Jidi path and skips the wrapper that prefix 46001 runs.
		assertFalse(logged("UnicomApplicationWrapper", "onCreate"));

		StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(logged("SDK_Jd", "startMigu"));
		// The launcher starts the SDK_Jd flow and no activity of its own, so nothing is queued.
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void unicomRunsTheWrapper() {
		TestSupport.setImsi("460011234567890");
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(logged("UnicomApplicationWrapper", "onCreate"));
		assertFalse(StartApplication.isJidiNeeded);
	}

	@Test
	public void carrierTypeByImsiPrefix() {
		// getProvidersType by IMSI: 46002 and 46020 give 1, 46006 gives 2, 46005 and 46003 give 3,
		// an unlisted prefix gives 0, and "4600" is too short, so it also gives 0.
		String[][] cases = { { "460021234567890", "1" }, { "460201234567890", "1" }, { "460061234567890", "2" },
				{ "460051234567890", "3" }, { "460031234567890", "3" }, { "310260000000000", "0" }, { "4600", "0" } };
		for (String[] c : cases) {
			TestSupport.setImsi(c[0]);
			assertEquals(c[0], c[1], "" + TelephoneUtils.getProvidersType(RuntimeEnvironment.getApplication()));
		}
		// A null IMSI gives 0 before any substring is taken.
		TestSupport.setImsi(null);
		assertEquals(0, TelephoneUtils.getProvidersType(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void gameScreenForwardsToThePlayer() {
		// pause and resume are passed on to UnityPlayer, which logs each.
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().resume().get();
		assertTrue(logged("UnityPlayer", "pause"));
		assertTrue(logged("UnityPlayer", "resume"));
		// The game window runs full screen.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Every key goes to the player as an injected event, and dispatchKeyEvent reports it
		// handled.
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(logged("UnityPlayer", "injectEvent KeyEvent"));
	}
}
