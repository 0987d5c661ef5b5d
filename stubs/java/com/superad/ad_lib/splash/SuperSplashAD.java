// Stand-in for the superad SDK: a splash ad, a placeholder filling the container, dismissed after a short time.
package com.superad.ad_lib.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.superad.ad_lib.Placeholder;
import com.superad.ad_lib.listener.SuperSplashADListener;

public class SuperSplashAD {

    private static final long SHOW_MILLIS = 3000;

    public SuperSplashAD(Activity activity, ViewGroup container, long adId, SuperSplashADListener listener) {
        Placeholder.post(0, () -> {
            listener.onAdLoad();
            View view = Placeholder.create(activity, "AD");
            view.setOnClickListener(v -> listener.onADClicked());
            container.removeAllViews();
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADShow();
            Placeholder.post(SHOW_MILLIS, listener::onADDismissed);
        });
    }
}
