/*
 * Fingerprints the app by its signing certificate, as 32 lower-case hex characters.
 */
package com.PRILEVO;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * Lower-case hex MD5 of the app's first signing certificate; "" when there is none.
	 */
	public static String getSign(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signature is hashed. If that signature is missing, or MD5 is not
			// available, the catch returns "".
			byte[] digest = MessageDigest.getInstance("MD5").digest(pi.signatures[0].toByteArray());
			StringBuilder sign = new StringBuilder();
			for (byte b : digest) {
				// The mask turns a byte such as -1 into 255, printed as "ff", and %02x pads 10 to
				// "0a".
				sign.append(String.format("%02x", b & 0xff));
			}
			return sign.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
