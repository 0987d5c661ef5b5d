/*
 * Integer error codes for RxHttpHandler.onError, numbered from one.
 */
package com.valtania.app.http;

public class ExceptionCode {
    public static final int CODE_REQUEST_FAIL = 1; //请求失败
    public static final int CODE_NET_ERROR = 2; //网络错误
    public static final int CODE_DATA_FORMAT = 3; //数据格式有误
}
