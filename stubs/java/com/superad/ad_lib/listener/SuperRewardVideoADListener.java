// Stand-in for the superad SDK: reward video ad callbacks.
package com.superad.ad_lib.listener;

import java.util.Map;

public interface SuperRewardVideoADListener {

    void onADLoad();

    void onADShow();

    void onADClick();

    void onReward(Map<String, Object> params);

    void onVideoComplete();

    void onADClose();

    void onAdTypeNotSupport();

    void onError(AdError error);
}
