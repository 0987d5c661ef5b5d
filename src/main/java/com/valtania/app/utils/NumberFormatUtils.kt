/*
 * Converts a count to units of ten thousand, rounded to one decimal place.
 */
package com.valtania.app.utils

public object NumberFormatUtils {

    public fun convertToTenThousands(value: Long): Double {
        if (value == 0L) {
            return 0.0
        }
        //只显示一位小数
        val temp = 10.0
        val count: Double =
            if (value < 1000) 0.1 else (value / 10000.0)
        return Math.rint(count * temp) / temp
    }
}
