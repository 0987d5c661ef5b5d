/*
 * Reverses a list for Java callers and returns a new list, leaving the input unchanged.
 */
package com.valtania.app.utils

public object KtUtils {

    @JvmStatic
    public fun <T> reverse(list: List<T>): List<T> {
        return list.reversed()
    }
}
