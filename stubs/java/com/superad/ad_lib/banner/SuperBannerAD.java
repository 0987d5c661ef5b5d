// Stand-in for the superad SDK: a banner ad, shown as a placeholder view in the container.
package com.superad.ad_lib.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.superad.ad_lib.Placeholder;
import com.superad.ad_lib.listener.AdError;
import com.superad.ad_lib.listener.SuperUnifiedBannerADListener;

public class SuperBannerAD {

    public SuperBannerAD(Activity activity, ViewGroup container, long adId, SuperUnifiedBannerADListener listener) {
        Placeholder.post(0, () -> {
            if (container == null) {
                listener.onError(new AdError(-1, "no container"));
                return;
            }
            listener.onADLoad();
            View view = Placeholder.create(activity, "AD");
            view.setOnClickListener(v -> listener.onADClick());
            container.removeAllViews();
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listener.onRenderSuccess();
            Placeholder.post(0, listener::onADShow);
        });
    }
}
