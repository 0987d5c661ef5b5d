// Stand-in for the superad SDK: an ad error with code and message.
package com.superad.ad_lib.listener;

public class AdError {

    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
