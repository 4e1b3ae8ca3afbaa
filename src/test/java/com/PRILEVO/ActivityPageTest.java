/*
 * Drives the activity page end to end against the local activity server. openPage calls
 * OpenActivity and waits for the WebViewDialog; click feeds a link to the page's WebViewClient as
 * if it were tapped; confirm fills in and accepts the latest alert. Results are checked through
 * toasts, dialogs and the Unity messages gathered by TestSupport. The server keeps its state, such
 * as handed-out prizes and used codes, in static fields for the whole process, so a prize taken or
 * a code used in one test stays taken.
 */
package com.PRILEVO;

import static com.belvator.chaoren.egame.TestSupport.await;
import static com.belvator.chaoren.egame.TestSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvator.chaoren.egame.TestSupport;
import com.belvator.chaoren.egame.UnityPlayerActivity;
import com.example.guda.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Activity page, prize exchange, activity server calls. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPageTest {
	private UnityPlayerActivity game;
	private WebViewDialog page;

	@Before
	public void setUp() throws Exception {
		// The IMSI picks which prizes the server hands out, and it appears in the page URL that
		// the first test checks.
		game = TestSupport.startGame("460001111111111");
	}

	private WebViewDialog openPage() throws InterruptedException {
		game.OpenActivity();
		// The page may reach the UI only after OpenActivity returns, so the test polls the main
		// looper until the newest dialog is the page.
		await(() -> ShadowDialog.getLatestDialog() instanceof WebViewDialog);
		page = (WebViewDialog) ShadowDialog.getLatestDialog();
		return page;
	}

	private void click(String link) {
		shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, link);
	}

	private void confirm(String code) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// A null code leaves the alert's view alone, for prizes that need no typed code. The cast
		// assumes the alert's custom view is the EditText itself.
		if (code != null) {
			((EditText) shadowOf(alert).getView()).setText(code);
		}
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so that work posted by the button's handler runs before the test
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String awaitToast(String text) throws InterruptedException {
		// Toasts arrive on the UI thread after a server round trip, so this polls rather than
		// checking once; it fails with "timed out" after about five seconds.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		return text;
	}

	@Test
	public void activityPageOpensOnlineAndWarnsOffline() throws Exception {
		openPage();
		assertEquals("http://app.sdk-service.example:9448/allAct/index.php?ChannelID=10001&imsi=460001111111111&ProID=11",
				shadowOf(page.mWebView).getLastLoadedUrl());
		// Opening the page also reports a click to the server; this log prefix shows that the
		// setActivity reply came back with status 1.
		await(() -> TestSupport.logged("", "apple-Activity-setActivity-resJson={\"status\":1"));

		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline, so the second OpenActivity shows a
		// warning alert instead of the page.
		shadowOf(cm).setActiveNetworkInfo(null);
		game.OpenActivity();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你的手机处于断网状态，请连网", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void eggPrizeIsHandedOutOnce() throws Exception {
		openPage();
		click("exchange://1");
		confirm(null);
		awaitToast("兑换成功");
		// The egg prize needs no typed code. The first prize in this IMSI's egg queue reaches
		// Unity as OnHuoDong8(5), and the page closes.
		assertEquals("您成功兑换了护盾×5", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(Arrays.asList("ReturnKey.OnHuoDong8(5)"), unity());
		assertFalse(page.isShowing());

		openPage();
		click("exchange://1");
		confirm(null);
		// The first exchange emptied this IMSI's egg queue, so the server now answers "0" and the
		// failure toast appears.
		awaitToast("兑换失败,暂无奖品可以兑换");
	}

	@Test
	public void awardCodeGrantsItsItemsOnce() throws Exception {
		openPage();
		click("exchange://2");
		confirm("");
		// An empty code is refused on the device: a toast appears and no progress dialog opens.
		assertEquals("兑奖码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);

		click("exchange://2");
		// One code can grant several items: HD2000 sends both OnHuoDong4(2000) and OnHuoDong8(1).
		confirm("HD2000");
		awaitToast("兑换成功");
		assertTrue(unity().containsAll(Arrays.asList("ReturnKey.OnHuoDong4(2000)", "ReturnKey.OnHuoDong8(1)")));
		click("exchange://2");
		confirm("BISHA3");
		await(() -> unity().contains("ReturnKey.OnHuoDong9(3)"));
		click("exchange://2");
		confirm("HD2000");
		// A code used before gets server status 0 and the already-used toast; an unknown code gets
		// status -1 and the invalid-code toast.
		awaitToast("该兑换码已使用");
		click("exchange://2");
		confirm("NOPE");
		awaitToast("抱歉，无效兑换码");
		// Three messages: two from HD2000 and one from BISHA3. The refused codes sent nothing to
		// Unity.
		assertEquals(3, unity().size());

		// Without the phone permission the IMSI can't be read: the wait ends with a failure toast.
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setReadPhoneStatePermission(false);
		click("exchange://2");
		confirm("BISHA3");
		awaitToast("兑换失败,请稍后重试");
		// The dialog shown while waiting is closed again when the request fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void wheelPrizeGrantsItsItem() throws Exception {
		openPage();
		click("exchange://4");
		confirm(null);
		awaitToast("兑换成功");
		// The wheel queue hands out prizes in order: the first grants OnHuoDong4(2000) and the
		// second OnHuoDong8(1).
		assertEquals(Arrays.asList("ReturnKey.OnHuoDong4(2000)"), unity());
		openPage();
		click("exchange://4");
		confirm(null);
		await(() -> unity().contains("ReturnKey.OnHuoDong8(1)"));
	}

	@Test
	public void pageLinksExitButtonBackKeyAndLoadError() throws Exception {
		openPage();
		// Ordinary http links load in the same WebView.
		click("http://app.sdk-service.example:9448/allAct/rules.php");
		assertEquals("http://app.sdk-service.example:9448/allAct/rules.php",
				shadowOf(page.mWebView).getLastLoadedUrl());

		ViewGroup root = (ViewGroup) page.mWebView.getParent();
		// The close button is found by position: the third child of the page root, then the first
		// child twice. Any change to the page layout breaks this path.
		ImageButton exit = (ImageButton) ((ViewGroup) ((ViewGroup) root.getChildAt(2)).getChildAt(0)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		exit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Touch-down swaps in the pressed image and touch-up swaps back, checked by the drawable's
		// resource id. The page closes only once the posted work runs.
		assertEquals(R.drawable.lcwx_exit_on, shadowOf(exit.getDrawable()).getCreatedFromResId());
		exit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(R.drawable.lcwx_exit, shadowOf(exit.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.isShowing());

		openPage();
		// Keys other than back are left unhandled (false) and keep the page open.
		assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(page.isShowing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(page.isShowing());

		Dialog failed = openPage();
		// A load error swaps the page's content for a line of text telling the player the
		// connection failed.
		shadowOf(page.mWebView).getWebViewClient().onReceivedError(page.mWebView, -2, "", "");
		ViewGroup content = failed.findViewById(android.R.id.content);
		assertEquals("***连接失败,请检查网络或返回重试***",
				((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void serverSaysWhetherAnActivityRuns() {
		assertTrue(Ed_ShowActive.showHuoDong(game));
		// showHuoDong asks the server whether the manifest's channel runs an activity; channel
		// 20002 is not on the server's list, so the answer is false.
		TestSupport.metaData().putInt("channelId", 20002);
		try {
			assertFalse(Ed_ShowActive.showHuoDong(game));
		} finally {
			TestSupport.metaData().putInt("channelId", 10001);
		}
		// setActivity returns the parsed JSON reply, which carries status 1 from the click
		// endpoint.
		assertEquals(1, Ed_ShowActive.setActivity(game).optInt("status"));
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Offline, showHuoDong gives false.
		assertFalse(Ed_ShowActive.showHuoDong(game));
	}
}
