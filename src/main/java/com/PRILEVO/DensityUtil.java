/*
 * Converts dip to whole pixels, rounding half up: 3 dip at density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.PRILEVO;

import android.content.Context;

public class DensityUtil {

	public static int DipToPixels(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
