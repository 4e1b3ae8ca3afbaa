// Stand-in for the billing layer's server settings (outside code): setBuyInfo hands the registered
// ServerControlerCb its plain "off" settings.
package com.JiFei;

import android.app.Activity;

public class ServiceControler {
	public static int j1 = 0;
	public static int k1 = 0;
	public static String level = "0";

	public static void setBuyInfo(Activity activity) {
		SDKControler.ServerControlerCb cb = SDKControler.serverControlerCb;
		if (cb == null) {
			return;
		}
		cb.setBuy(0);
		cb.setShowTips(0);
		cb.setShowComplain(0);
		cb.setUseNewGiftUI(0);
		cb.setPushFlagA(0);
		cb.setPushFlagB(0);
		cb.setPushFlagC(0);
		cb.setLevelOnePushGift(0);
	}
}
