/*
 * Tells whether the current process is the app's main process, meaning the one whose name equals
 * the package name. On P and later it compares the process name that Application reports. Earlier
 * versions look up this process's pid among the running processes and return null when it can't be
 * found. A private property also reads the name from /proc/self/cmdline.
 */
package com.valtania.app.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import androidx.multidex.MultiDexApplication
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

public object ProcessUtils {
    public fun isMainProcess(context: Context): Boolean? {
        // The static process-name call exists only from API 28, which is why the older path is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return isMainProcessUp(context)
        }
        return isMainProcessLow(context)
    }

    public fun isMainProcessUp(context: Context): Boolean {
        return context.getPackageName().equals(MultiDexApplication.getProcessName())
    }

    private fun isMainProcessLow(context: Context): Boolean? {
        val myPid = Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info: List<ActivityManager.RunningAppProcessInfo>? = am.runningAppProcesses
        if (info != null) {
            for (process in info) {
                if (process.pid == myPid) {
                    // Processes are matched by pid, so the first entry with this pid decides the
                    // result.
                    return process.processName == context.getPackageName()
                }
            }
        }
        // Null means the answer is unknown: the list was null or did not contain this pid.
        return null
    }

    private val currentProcessName: String?
        get() {
            // Reads the first line of this process's command line file; an IOException is logged
            // and gives null.
            try {
                BufferedReader(FileReader("/proc/self/cmdline")).use { reader ->
                    return reader.readLine().trim()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }
}
