/*
 * Wraps one private SharedPreferences file in typed properties; each getter reads its key with a
 * fixed default and each setter writes through apply(), which persists asynchronously. Separate
 * Prefs instances share state only through that file.
 */
package com.template

import android.content.Context
import android.content.SharedPreferences

class Prefs(context: Context) {

    /**
     * These are key strings; changing one orphans any value already stored under the old key.
     */
    val PREFS_FILENAME = "com.thevideoscloud.prefs"
    val APP_STATUS = "restart_app_status"
    val NOTIFICATIONS_STATUS = "notifications_status"
    val RATER_STATUS = "rateus_status"
    val RATER_COUNTER = "rateus_counter"
    /**
     * Every property below reads and writes this one file.
     */
    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    // Status of the restart button
    var appStatus: Boolean
        get() = prefs.getBoolean(APP_STATUS, false)
        set(status) = prefs.edit().putBoolean(APP_STATUS, status).apply()

    var notificationsStatus: Boolean
        get() = prefs.getBoolean(NOTIFICATIONS_STATUS, true)
        set(status) = prefs.edit().putBoolean(NOTIFICATIONS_STATUS, status).apply()

    var raterStatus: Boolean
        get() = prefs.getBoolean(RATER_STATUS, true)
        set(status) = prefs.edit().putBoolean(RATER_STATUS, status).apply()

    /**
     * Reads 0 when no counter has been stored yet.
     */
    var raterCounter: Int
        get() = prefs.getInt(RATER_COUNTER, 0)
        set(status) = prefs.edit().putInt(RATER_COUNTER, status).apply()
}
