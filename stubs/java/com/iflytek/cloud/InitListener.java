// Stand-in for the iFlytek speech SDK: init result of a synthesizer, 0 meaning success.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
