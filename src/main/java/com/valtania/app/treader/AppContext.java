package com.valtania.app.treader;

import androidx.multidex.MultiDexApplication;

import com.hjq.toast.ToastUtils;
import com.tencent.mmkv.MMKV;
import com.valtania.app.jpush.PushUtil;

public class AppContext extends MultiDexApplication {

    public static AppContext sInstance;

    /** Whether the parts that wait for the user's consent (ads, sign-in, push) have been started. */
    public boolean isPMInit;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        MMKV.initialize(this);
        ToastUtils.init(this);
    }

    /**
     * Starts what waits for the user's consent. The ad and sign-in stand-ins need no start-up;
     * the push stand-in gets its id here.
     */
    public void getPMInit() {
        isPMInit = true;
        PushUtil.getInstance().init();
    }
}
