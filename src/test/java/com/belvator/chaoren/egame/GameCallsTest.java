/*
 * Checks the game's calls into billing, server flags and customer service by what reaches Unity:
 * each expectation is the ordered list of "object.method(arg)" messages that TestSupport reads
 * from the log. Static switches such as SDKControler.testPays, giftHideFlag and
 * ServiceControler.j1 last for the whole process, so tearDown sets them back for the next test.
 */
package com.belvator.chaoren.egame;

import static com.belvator.chaoren.egame.TestSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.JiFei.SDKControler;
import com.JiFei.ServiceControler;
import com.PRILEVO.Ed_ShowActive;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Purchase, main menu, server flags, channel and carrier, customer service. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	private UnityPlayerActivity game;

	@Before
	public void setUp() throws Exception {
		game = TestSupport.startGame("460011234567890");
	}

	@After
	public void tearDown() {
		SDKControler.testPays(false);
		UnityPlayerActivity.giftHideFlag = 1;
		ServiceControler.j1 = 0;
	}

	@Test
	public void purchase() {
		// Before testPays(true) the order fails with BuyFail. After it, each pay code reaches the
		// method that PayCode maps it to: 002 goes to BuyShield and 001 to BuyGold.
		game.order("001");
		SDKControler.testPays(true);
		game.order("002");
		game.order("001");
		assertEquals(Arrays.asList("ReturnKey.BuyFail()", "ReturnKey.BuyShield(true)", "ReturnKey.BuyGold(true)"),
				unity());
	}

	@Test
	public void mainMenuSendsPhoneInfoAndFlags() {
		game.IsMain();
		String mac = Ed_ShowActive.getMacAddress(game);
		// Phone info is sent first, in this order: device id, IMSI, MAC address, channel 10001 and
		// then 1. The MAC is read through the same helper, so the test does not depend on its
		// value.
		assertEquals("ReturnKey.Setphoneinfo(861234567890123,460011234567890," + mac + ",10001,1)", unity().get(0));
		assertTrue(unity().contains("ReturnKey.Isbuy(1)"));
		assertTrue(unity().contains("ReturnKey.Isdrop_C(false)"));
		assertTrue(unity().contains("Info.IsType(1)"));
	}

	@Test
	public void serverFlagsMapToMessages() {
		SDKControler.ServerControlerCb cb = SDKControler.serverControlerCb;
		// Each setBuy sends Isbuy and then IsButtomSprite: 0 gives (1, false), 1 gives (2, false),
		// 2 gives (3, false), 3 gives (1, true) and 4 gives (3, true).
		for (int buy = 0; buy <= 4; buy++) {
			cb.setBuy(buy);
		}
		assertEquals(Arrays.asList("ReturnKey.Isbuy(1)", "ReturnKey.IsButtomSprite(false)", "ReturnKey.Isbuy(2)",
				"ReturnKey.IsButtomSprite(false)", "ReturnKey.Isbuy(3)", "ReturnKey.IsButtomSprite(false)",
				"ReturnKey.Isbuy(1)", "ReturnKey.IsButtomSprite(true)", "ReturnKey.Isbuy(3)",
				"ReturnKey.IsButtomSprite(true)"), unity());
		// Clears the log so that the next list holds only the messages from these five calls.
		ShadowLog.clear();
		// setShowTips(0) sends Isshow(false) and then ZiFeiScale(0.35), and 2 sends Isshow(true).
		// setUseNewGiftUI(1) sends Istime(true), and push flags A 1 and B 0 send Isdrop_A(true)
		// and Isdrop_B(false).
		cb.setShowTips(0);
		cb.setShowTips(2);
		cb.setUseNewGiftUI(1);
		cb.setPushFlagA(1);
		cb.setPushFlagB(0);
		assertEquals(Arrays.asList("ReturnKey.Isshow(false)", "ReturnKey.ZiFeiScale(0.35)", "ReturnKey.Isshow(true)",
				"ReturnKey.Istime(true)", "ReturnKey.Isdrop_A(true)", "ReturnKey.Isdrop_B(false)"), unity());
	}

	@Test
	public void giftIsHiddenOnceByCarrier() {
		SDKControler.serverControlerCb.setLessThanOneGift();
		SDKControler.serverControlerCb.setLessThanOneGift();
		// The second setLessThanOneGift call adds nothing: the gift is hidden only once.
		assertEquals(Arrays.asList("ReturnKey.OnXingYun(false)"), unity());

		TestSupport.setImsi("460001234567890");
		ServiceControler.j1 = 1;
		UnityPlayerActivity.giftHideFlag = 1;
		// With j1 1 nothing is sent, yet giftHideFlag is used up: the next call, with j1 0, also
		// sends nothing until the flag is set to 1 again.
		UnityPlayerActivity.hideGift();
		ServiceControler.j1 = 0;
		UnityPlayerActivity.hideGift();
		assertEquals(1, unity().size());
		UnityPlayerActivity.giftHideFlag = 1;
		UnityPlayerActivity.hideGift();
		assertEquals("ReturnKey.OnXianShi(false)", unity().get(1));
	}

	@Test
	public void channelAndCarrierInfo() {
		assertEquals("egame", game.getChannelId());
		// getType gives "2" for this test's IMSI, with prefix 46001, which TelephoneUtils also
		// rates 2.
		assertEquals("2", game.getType());
		assertTrue(UnityPlayerActivity.isCanUseSim());
		assertTrue(UnityPlayerActivity.getDeviceInfo(game).contains("\"device_id\":\"861234567890123\""));
		// getProvidersID by IMSI: 46002 gives 5, 46006 gives 6 and 46005 gives 7, while an
		// unlisted prefix or an empty IMSI gives 1.
		String[][] cases = { { "460021234567890", "5" }, { "460061234567890", "6" }, { "460051234567890", "7" },
				{ "460111234567890", "1" }, { "", "1" } };
		for (String[] c : cases) {
			TestSupport.setImsi(c[0]);
			assertEquals(c[0], c[1], "" + UnityPlayerActivity.getProvidersID());
		}
	}

	@Test
	public void customerService() {
		ServiceControler.k1 = 2;
		// TouShu returns ServiceControler.k1 as it is.
		assertEquals(2, game.TouShu());
		ServiceControler.k1 = 0;
		game.TouShuPhoneUI();
		Intent call = shadowOf(game).getNextStartedActivity();
		// ACTION_CALL dials at once rather than opening the dialer; the number comes from
		// TouShuPhoneNumber.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + game.TouShuPhoneNumber(), call.getDataString());
		// The chat link is built from TouShuQQNumber.
		game.TouShuQQUI();
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + game.TouShuQQNumber(),
				shadowOf(game).getNextStartedActivity().getDataString());
	}
}
