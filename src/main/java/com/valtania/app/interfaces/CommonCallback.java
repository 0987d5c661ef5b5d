/*
 * One-method callback that passes a single result of type T back.
 */
package com.valtania.app.interfaces;

public interface CommonCallback<T> {
    void callback(T bean);
}
