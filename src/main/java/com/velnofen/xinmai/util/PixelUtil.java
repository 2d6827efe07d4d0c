/*
 * Converts dp to whole pixels, rounding to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
 */
package com.velnofen.xinmai.util;

import android.content.Context;
import android.content.res.Resources;

public class PixelUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
