/*
 * Checks on a background thread whether this app's process is in the foreground, and stores the
 * opposite in prefs.appStatus, which BaseActivity reads on resume.
 */
package com.template

import android.app.ActivityManager
import android.content.Context
import android.os.AsyncTask

class AppStatus(private val context: Context) : AsyncTask<Void, Void, Void?>() {
    private var foreground = false

    override fun doInBackground(vararg voids: Void?): Void? {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val procInfos = activityManager.runningAppProcesses
        // Any foreground process whose name equals the package name, ignoring case, marks the app
        // as foreground.
        for (procInfo: ActivityManager.RunningAppProcessInfo in procInfos) {
            if (procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (context.packageName.equals(procInfo.processName, true)) {
                    foreground = true
                }
            }
        }
        // True means no matching foreground process was found, so the app counts as backgrounded.
        prefs.appStatus = !foreground
        foreground = false
        return null
    }
}
