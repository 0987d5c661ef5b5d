/*
 * Lets implementers turn swipe-back off by overriding one default method.
 */
package com.valtania.app.action;

/**
 * 滑动返回
 */
public interface SwipeAction {

    /**
     * 是否启用滑动返回
     */
    default boolean isSwipeEnable() {
        return true;
    }
}
