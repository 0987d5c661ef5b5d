/*
 * Turns the raw-string success callback into a typed one by parsing the JSON with fastjson into
 * the given BaseResponseBean subclass; the other callbacks are empty hooks for subclasses.
 */
package com.valtania.app.http;

import com.alibaba.fastjson.JSON;

public class RxJsonHttpHandler<T extends BaseResponseBean>
        implements RxHttpHandler {

    private Class<T> clazz;

    public RxJsonHttpHandler(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void onStart() {

    }

    @Override
    public void onSuccess(String json) {
        T t = JSON.parseObject(json, clazz);
        // A null parse result goes to onError with CODE_DATA_FORMAT, so onSuccess(T) never gets
        // null.
        if (t != null) {
            onSuccess(t);
        } else {
            onError(ExceptionCode.CODE_DATA_FORMAT);
        }
    }

    public void onError(int errorCode) {

    }

    public void onFinish() {

    }

    public void onSuccess(T data) {

    }
}
