/*
 * Converts between dp and px with the system display density, rounding to the nearest whole
 * number.
 */
package com.valtania.app.jsReader.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算.
 */
public class ScreenUtils {

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(int dp) {
        // At density 2.75, 10 dp gives round(27.5) = 28 px.
        return Math.round(dp * getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return Math.round(px / getDisplayMetrics().density);
    }
}
