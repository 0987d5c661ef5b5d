/*
 * Multiplies dp by screen density and adds 0.5 before truncating, so 10 dp at density 2.75 gives
 * 27.5 + 0.5 = 28 px.
 */
package com.jiusen.base.util;

import android.content.Context;

public final class DpUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
