// Stand-in for the superad SDK: a reward video, a full-screen placeholder that rewards, completes and closes.
package com.superad.ad_lib.reward;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.superad.ad_lib.Placeholder;
import com.superad.ad_lib.listener.SuperRewardVideoADListener;

import java.util.HashMap;

public class SuperRewardVideoAD {

    private static final long PLAY_MILLIS = 3000;

    public SuperRewardVideoAD(Activity activity, long adId, SuperRewardVideoADListener listener) {
        Placeholder.post(0, () -> {
            listener.onADLoad();
            View view = Placeholder.create(activity, "AD");
            view.setOnClickListener(v -> listener.onADClick());
            activity.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADShow();
            Placeholder.post(PLAY_MILLIS, () -> {
                listener.onReward(new HashMap<>());
                listener.onVideoComplete();
                ((ViewGroup) view.getParent()).removeView(view);
                listener.onADClose();
            });
        });
    }
}
