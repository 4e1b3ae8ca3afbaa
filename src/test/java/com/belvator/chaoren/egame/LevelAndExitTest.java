/*
 * Covers the level-end prompt and the exit flow. The prompt appears only after a server check on a
 * background thread, so the tests poll with await. Exiting goes through GameUtils' exit screen and
 * then a confirmation alert. StartApplication.isJidiNeeded changes which exit path runs and is
 * static, so tearDown clears it.
 */
package com.belvator.chaoren.egame;

import static com.belvator.chaoren.egame.TestSupport.await;
import static com.belvator.chaoren.egame.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.PRILEVO.WebViewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Level-end prompt, exit. */
@RunWith(RobolectricTestRunner.class)
public class LevelAndExitTest {
	private UnityPlayerActivity game;

	@Before
	public void setUp() throws Exception {
		game = TestSupport.startGame("460012222222222");
	}

	@After
	public void tearDown() {
		StartApplication.isJidiNeeded = false;
	}

	private void clickAlert(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void levelEndOffersTheActivity() throws Exception {
		// Finishing level 5 runs the server check, and since this channel runs an activity, an
		// alert appears.
		game.finishlevel("5");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		// Confirming goes through StartActive: the page opens at once, and the click report
		// reaches the log later.
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebViewDialog);
		await(() -> logged("", "apple-Activity-setActivity-resJson"));
	}

	@Test
	public void noPromptWithoutAnActivityOrBelowTheThresholds() throws Exception {
		game.finishlevel("1");
		game.finishlevel("35");
		game.startlevel("2");
		game.gamestop();
		shadowOf(Looper.getMainLooper()).idle();
		// None of these calls reaches showHuoDong, as the missing log line shows.
		assertFalse(logged("", "apple-进入showHuoDong"));

		TestSupport.metaData().putInt("channelId", 20002);
		try {
			// Starting level 3 and then stopping does reach showHuoDong, but channel 20002 runs no
			// activity, so it logs result 0 and no alert is shown.
			game.startlevel("3");
			game.gamestop();
			await(() -> logged("", "apple-showHuoDong-result0"));
		} finally {
			TestSupport.metaData().putInt("channelId", 10001);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private void exitThroughTheExitScreen() {
		game.exitGame();
		ViewGroup screen = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		// The exit button is found by position: child 1 of the screen's LinearLayout, after the
		// text line.
		Button exit = (Button) screen.getChildAt(1);
		assertEquals("退出游戏", exit.getText().toString());
		exit.performClick();
		// The game's exitListener opens a second alert that asks for confirmation.
		assertEquals("确定要退出游戏吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void exitAfterMainMenu() {
		game.IsMain();
		exitThroughTheExitScreen();
		// Declining keeps the game going: Unity gets SDK.Continue(true) and the activity stays
		// open.
		clickAlert(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(TestSupport.unity().contains("SDK.Continue(true)"));
		assertFalse(game.isFinishing());

		// With isJidiNeeded set, confirming goes through the SDK_Jd exit, logged as exitGame, and
		// the activity finishes.
		StartApplication.isJidiNeeded = true;
		exitThroughTheExitScreen();
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(logged("SDK_Jd", "exitGame"));
		assertTrue(game.isFinishing());
	}
}
