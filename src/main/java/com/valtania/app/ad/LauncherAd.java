/*
 * Drives the splash-screen ad for NewSplashActivity and decides when the app moves on. load defers
 * loadImpl to the container's message queue. loadImpl builds the splash ad, whose callbacks call
 * activity.toNextActivity on error or dismissal. It also always starts a 10-second fallback that
 * navigates if isAdShow is still false. isAdShow is the state shared between the ad callbacks and
 * that timer.
 */
package com.valtania.app.ad;

import android.widget.Toast;

import com.valtania.app.Constants;
import com.valtania.app.jsReader.utils.LogUtils;
import com.valtania.app.ui.activity.NewSplashActivity;
import com.valtania.app.utils.HandlerThreadUtils;
import com.superad.ad_lib.listener.AdError;
import com.superad.ad_lib.listener.SuperSplashADListener;
import com.superad.ad_lib.splash.SuperSplashAD;

public class LauncherAd {

    private String TAG = LauncherAd.class.getSimpleName();

    private NewSplashActivity activity;

    /**
     * Set by onADShow, by onError and by the fallback timer; once it is true, the timer does
     * nothing.
     */
    private boolean isAdShow = false;

    public LauncherAd(NewSplashActivity activity) {
        this.activity = activity;
    }

    public void load() {
        // Posting to the container runs loadImpl on the main thread after the messages already
        // queued there, so the container is attached before the ad is built.
        activity.adContainerLayout.post(() -> {
            loadImpl();
        });
    }
    private void loadImpl() {

        try {
            SuperSplashAD superSplashAD = new SuperSplashAD(activity, activity.adContainerLayout, Long.parseLong("1813157594486018050"), new SuperSplashADListener() {
                @Override
                public void onError(AdError error) {
                    // Ignores callbacks that arrive after the activity's fragment manager is
                    // destroyed, so a finished splash is not navigated from again.
                    if (activity.getSupportFragmentManager().isDestroyed()) {
                        return;
                    }
                    // Set before navigating, so the fallback timer will not call toNextActivity a
                    // second time.
                    isAdShow = true;
                    activity.toNextActivity();
                    if (Constants.getDebugStatus()) {
                        Toast.makeText(activity, "广告加载失败!", Toast.LENGTH_SHORT).show();
                        LogUtils.e("广告加载失败:" + error.getCode() + ":" + error.getMsg());
                    }
                }

                @Override
                public void onADShow() {
                    isAdShow = true;
                    if (Constants.getDebugStatus()) {
                        Toast.makeText(activity, "广告加载成功!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onADClicked() {

                }

                @Override
                public void onADDismissed() {
                    //防重复
                    if (activity.getSupportFragmentManager().isDestroyed()) {
                        return;
                    }
                    activity.toNextActivity();
                }


                @Override
                public void onAdLoad() {

                }

                // This path does not navigate; unless something else sets isAdShow, the fallback
                // timer moves on after 10 seconds.
                @Override
                public void onAdTypeNotSupport() {
                    if (Constants.getDebugStatus()) {
                        Toast.makeText(activity, "广告加载异常!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.e(TAG, "启动广告异常", e);
        } finally {
            // 广告未展示时，10秒后兜底跳转
            HandlerThreadUtils.INSTANCE.getMainHandler().postDelayed(() -> {
                if (!isAdShow) {
                    activity.toNextActivity();
                    isAdShow = true;
                }
            }, 1000 * 10L);
        }
    }
    public void destroy() {

    }
}
