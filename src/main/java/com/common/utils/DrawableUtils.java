/*
 * Helper that resets a drawable's state set, such as pressed or selected, to the empty state; null
 * is ignored.
 */
package com.common.utils;

import android.graphics.drawable.Drawable;

public class DrawableUtils {
    private static final int[] EMPTY_STATE = new int[]{};

    /**
     * 清除 drawable 的状态（按下、选中等）
     */
    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(EMPTY_STATE);
        }
    }
}
