// Stand-in for the superad SDK: banner ad callbacks.
package com.superad.ad_lib.listener;

public interface SuperUnifiedBannerADListener {

    void onADLoad();

    void onRenderFail();

    void onRenderSuccess();

    void onADShow();

    void onADClick();

    void onADClose();

    void onAdTypeNotSupport();

    void onError(AdError error);
}
