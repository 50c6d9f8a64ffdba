/*
 * Converts dp to pixels by the display density, adding 0.5 before truncation so the result is
 * rounded.
 */
package com.utils;

import android.content.Context;

public class ScreenUtils {
    /** dp 转 px（四舍五入） */
    public static int dip2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
