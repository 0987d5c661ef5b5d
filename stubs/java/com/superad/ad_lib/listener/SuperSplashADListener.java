// Stand-in for the superad SDK: splash ad callbacks.
package com.superad.ad_lib.listener;

public interface SuperSplashADListener {

    void onAdLoad();

    void onADShow();

    void onADClicked();

    void onADDismissed();

    void onAdTypeNotSupport();

    void onError(AdError error);
}
