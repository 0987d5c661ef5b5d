package com.valtania.app.jsReader.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valtania.app.treader.AppContext;

/**
 * 短提示, shown on the main thread from any thread.
 */
public class ToastUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        HANDLER.post(() -> Toast.makeText(AppContext.sInstance, msg, Toast.LENGTH_SHORT).show());
    }
}
