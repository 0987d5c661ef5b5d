// Stand-in for the iFlytek speech SDK: told when speaking ends, with 0 or an error code.
package com.iflytek.cloud;

public interface SynthesizerListener {

    void onCompleted(int errorCode);
}
