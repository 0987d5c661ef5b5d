/*
 * Runs tasks on one background thread that starts when the object is first used, and exposes a
 * Handler for it plus one for the main thread. The post and remove methods all act on that single
 * background queue.
 */
package com.valtania.app.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

//异步任务线程
public object HandlerThreadUtils {
    private val handlerThread: HandlerThread = HandlerThread("BackgroundThread")
   public var mainHandler: Handler = Handler(Looper.getMainLooper())
    public var handler: Handler

    init {
        // The thread has to be started before its looper is read, because the Handler below is
        // bound to that looper.
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    @JvmStatic
    public fun postToBackground(runnable: Runnable) {
        handler.post(runnable)
    }

    @JvmStatic
    public fun postDelayedToBackground(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    @JvmStatic
    public fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    @JvmStatic
    public fun removeAllCallbacks() {
        // A null token clears every pending task and message on the background queue, including
        // ones posted by other callers.
        handler.removeCallbacksAndMessages(null)
    }
}
