/*
 * Maps pay codes to the Unity object and method that hear of a purchase, by a scan of a fixed
 * table.
 */
package com.belvator.chaoren.egame;

import java.util.HashMap;

/**
 * 计费点: pay code to the Unity object (arg1) and method (arg2) told of a purchase.
 */
public class PayCode {
	private static final String[][] CODES = {
			{ "001", "ReturnKey", "BuyGold" },
			{ "002", "ReturnKey", "BuyShield" },
			{ "003", "ReturnKey", "BuyBiSha" },
			{ "004", "ReturnKey", "BuyGift" },
	};

	public static HashMap<String, String> getObjByCode(String payCode) {
		HashMap<String, String> obj = new HashMap<String, String>();
		// Every row is scanned, with no early exit. An unknown or null code gives an empty map,
		// never null, so the caller's get("arg1") is null. For example, "002" gives arg1 ReturnKey
		// and arg2 BuyShield.
		for (String[] code : CODES) {
			if (code[0].equals(payCode)) {
				obj.put("arg1", code[1]);
				obj.put("arg2", code[2]);
			}
		}
		return obj;
	}
}
