package com.valtania.app.utils;

import android.text.TextUtils;

import com.hjq.toast.ToastUtils;
import com.valtania.app.treader.AppContext;
import com.valtania.app.ui.activity.my.MyLoginActivity;

public class RouteUtil {

    /** Shows the message if there is one and opens the login screen. */
    public static void forwardLoginInvalid(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
        MyLoginActivity.start(AppContext.sInstance);
    }
}
