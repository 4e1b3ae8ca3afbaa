/*
 * Reads the phone's identity and the app's channel. The IMSI and device id come straight from
 * TelephonyManager, the channel comes from manifest meta-data, and getProvidersType sorts the
 * carrier by the IMSI.
 */
package com.PRILEVO;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class TelephoneUtils {

	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without the phone-state permission, getSubscriberId throws a SecurityException, and this
		// method does not catch it.
		return tm.getSubscriberId();
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 渠道号: the manifest meta-data under key, of whatever type it has; null when it can't be read.
	 */
	public static Object getChannelID(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data; the NullPointerException then
			// lands in the catch and gives null. An int entry such as channelId comes back as an
			// Integer, not a String.
			return appInfo.metaData.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 1 中国移动, 2 中国联通, 3 中国电信 by the IMSI's first five digits; 0 otherwise.
	 */
	public static int getProvidersType(Context context) {
		String imsi = getIMSI(context);
		// A null IMSI, or one shorter than five characters, returns 0 before substring could
		// throw: "4600" gives 0.
		if (imsi == null || imsi.length() < 5) {
			return 0;
		}
		// A string switch compares with equals: "460021234567890" gives "46002" and so 1, while
		// "310260000000000" falls to the default, 0.
		switch (imsi.substring(0, 5)) {
		case "46000":
		case "46002":
		case "46007":
		case "46020":
			return 1;
		case "46001":
		case "46006":
			return 2;
		case "46003":
		case "46005":
			return 3;
		default:
			return 0;
		}
	}
}
