/*
 * Wraps every method annotated @DebugLog. It records the start time, runs the method, then logs at
 * debug level under the tag "DebugLog" the short signature, the arguments and the elapsed
 * milliseconds, and returns the method's result unchanged. aspectOf hands out one shared instance.
 */
package com.valtania.app.aop;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import java.util.Arrays;

/**
 * Logs a @DebugLog method's call, arguments and duration, and runs it.
 */
@Aspect
public class DebugLogAspect {

    private static final DebugLogAspect INSTANCE = new DebugLogAspect();

    public static DebugLogAspect aspectOf() {
        return INSTANCE;
    }

    @Around("execution(@com.valtania.app.aop.DebugLog * *(..)) && @annotation(debugLog)")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, DebugLog debugLog) throws Throwable {
        long start = System.currentTimeMillis();
        // If the method throws, the exception passes straight through and no line is logged.
        Object result = joinPoint.proceed();
        Log.d("DebugLog", joinPoint.getSignature().toShortString() + " " + Arrays.toString(joinPoint.getArgs())
                + " took " + (System.currentTimeMillis() - start) + " ms");
        return result;
    }
}
