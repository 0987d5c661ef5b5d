// Stand-in for the superad SDK: native express ad callbacks.
package com.superad.ad_lib.listener;

public interface SuperNativeADListener {

    void onADLoad();

    void onRenderFail();

    void onRenderSuccess();

    void onADShow();

    void onADClick();

    void onADClose();

    void onAdTypeNotSupport();

    void onError(AdError error);
}
