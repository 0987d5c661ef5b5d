package com.valtania.app.http;

/**
 * Callbacks for one request. onSuccess receives the response text as a JSON string.
 */
public interface RxHttpHandler {
    void onStart();

    void onSuccess(String json);

    /**
     *  错误
     * @param errorCode 错误码 {@link ExceptionCode}
     */
    void onError(int errorCode);

    void onFinish();

}
