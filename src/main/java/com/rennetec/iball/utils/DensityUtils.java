/*
 * Converts dp to pixels with the display's density, truncating the result, e.g. 3 dp at density
 * 1.5 gives 4 px, not 5.
 */
package com.rennetec.iball.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸单位换算
 */
public class DensityUtils {

	public static int dp2px(int dp, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
