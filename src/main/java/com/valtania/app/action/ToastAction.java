/*
 * Gives implementers toast methods that each pass their argument straight to ToastUtils.show.
 */
package com.valtania.app.action;

import com.hjq.toast.ToastUtils;

/**
 * Toast 意图的接口
 */
public interface ToastAction {

    /**
     * 吐司
     */
    default void toast(Object text) {
        ToastUtils.show(text);
    }

    /**
     * 吐司
     */
    default void toast(int id) {
        // This overload keeps an int argument from binding to toast(Object).
        ToastUtils.show(id);
    }

    /**
     * 吐司
     */
    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }
}
