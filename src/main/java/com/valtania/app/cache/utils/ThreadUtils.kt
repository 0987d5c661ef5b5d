/*
 * Runs work on a shared pool of three scheduled threads. Callers put their work in a Task's
 * runWithException and pass it to submit or schedule, which return a future that cancelTask can
 * cancel. Task.run installs a logging handler on the worker thread and sends any failure through
 * it before rethrowing.
 */
package com.valtania.app.cache.utils

import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

// 线程工具
object ThreadUtils {

    /**
     * Only logs the message and stack trace under the tag "UncaughtException"; it does not restart
     * or replace the thread.
     */
    val handler = Thread.UncaughtExceptionHandler { _: Thread, e: Throwable ->
        Log.e("UncaughtException", "Thread Exception: ${e.message}", e)
    }

    // 线程任务
    interface Task: Runnable {

        // 为当前线程设置未捕获异常处理器后执行任务
        override fun run() {
            // The handler is set on the pool thread itself, so it stays in place for later tasks
            // on that thread.
            Thread.currentThread().uncaughtExceptionHandler = handler
            // The pool keeps a task's exception in its future, so the handler is called here, and
            // the future still fails.
            try {
                runWithException()
            } catch (e: Throwable) {
                handler.uncaughtException(Thread.currentThread(), e)
                throw e
            }
        }
        
        /**
         * The actual work; anything it throws is logged once by run and then ends up in the
         * returned future.
         */
        fun runWithException()
        
    }

    // 线程中使用的线程池
    private var threadPool: ScheduledExecutorService =
        Executors.newScheduledThreadPool(3)
    
    // 提交任务
    fun submit(task: Task): Future<*> {
        return threadPool.submit(task)
    }
    
    // 取消任务
    fun cancelTask(future: Future<*>): Boolean {
        // Passing false means a task that is already running is not interrupted and finishes; this
        // returns false if the task has already completed or was cancelled.
        return future.cancel(false)
    }

    // 调度线程
    fun schedule(
        command: Task,
        delay: Long,
        unit: TimeUnit
    ): ScheduledFuture<*> {
        // Runs the task once after the delay, counted from this call; it does not repeat.
        return threadPool.schedule(command, delay, unit)
    }
}
