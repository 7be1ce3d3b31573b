/*
 * Converts dp to pixels with rounding: 4dp at density 1.5 gives 6.0+0.5, truncated to 6.
 */
package com.zalvatro.methods;

import android.content.Context;

public class ConvertPx {

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
