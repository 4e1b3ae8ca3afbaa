// Stand-in for the billing layer (outside code): keeps the callbacks that the game registers where
// the project and the billing side reach them. pay_LC answers unpaid; only a test's own call of
// testPays makes a payment succeed.
package com.JiFei;

import android.app.Activity;
import android.util.Log;

public class SDKControler {
	public interface payCallbackLC {
		void paySucess();

		void payFailed();
	}

	public interface ServerControlerCb {
		void setUseNewGiftUI(int NewGiftUI);

		void setShowTips(int view);

		void setShowComplain(int complain);

		void setPushFlagC(int dropC);

		void setPushFlagB(int dropB);

		void setPushFlagA(int dropA);

		void setLevelOnePushGift(int gift);

		void setLessThanOneGift();

		void setBuy(int buy);
	}

	public interface OtherCb {
		void pay_Third(Activity activity, String payCode);

		void actGetItems(String GetType, String num);
	}

	public static String lcPayCode;
	public static OtherCb otherCb;
	public static ServerControlerCb serverControlerCb;
	private static payCallbackLC payCb;
	private static boolean pays = false;

	public static void onCreate(Activity activity, payCallbackLC pcb, ServerControlerCb scb, OtherCb ocb) {
		Log.i("SDKControler", "onCreate " + activity.getClass().getSimpleName());
		payCb = pcb;
		serverControlerCb = scb;
		otherCb = ocb;
	}

	/** For tests only: whether the next payments succeed. */
	public static void testPays(boolean succeed) {
		pays = succeed;
	}

	public static void pay_LC(Activity activity, String payCode) {
		lcPayCode = payCode;
		Log.i("SDKControler", "pay_LC " + payCode + (pays ? " paid" : " unpaid"));
		if (pays) {
			payCb.paySucess();
		} else {
			payCb.payFailed();
		}
	}
}
