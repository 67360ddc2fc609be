/*
 * Multiplies by display density and adds 0.5 before truncating, so 3 dp at density 1.5 gives 5
 * pixels.
 */
package com.example.estewardslib.util;

import android.content.Context;

public class PixelUtils {
	/**
	 * dp 转 px
	 */
	public static int dp2px(int dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
