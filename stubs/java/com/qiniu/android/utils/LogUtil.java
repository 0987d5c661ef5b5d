// Stand-in for the qiniu SDK's LogUtil: hands on to android.util.Log.
package com.qiniu.android.utils;

import android.util.Log;

public final class LogUtil {

    private static final String TAG = "LogUtil";

    private LogUtil() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
