/*
 * Starts the app's SDKs on request. init returns a Builder bound to a context, and each chained
 * start call runs that SDK's setup at once, so the order of calls is the setup order. Calling
 * start twice for the same SDK repeats its init call.
 */
package com.template

import android.content.Context

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.onesignal.OneSignal

import io.fabric.sdk.android.Fabric

class AppDependencies {

    companion object {

        fun init(context: Context): Builder {
            return Builder(context)
        }

        private fun initDB(context: Context) {
            // The returned instance is not kept; only making the call matters here.
            DatabaseSQL.getInstance(context)
        }

        private fun initOneSignal(context: Context) {
            // Notifications that arrive while the app is open are shown as system notifications.
            OneSignal.startInit(context)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .init()
        }

        private fun initFabric(context: Context) {
            Fabric.with(context, Crashlytics(), Answers())
        }
    }

    class Builder(private val context: Context) {

        fun start(sdk: SDK): Builder {
            when (sdk) {
                SDK.DB -> initDB(context)
                SDK.ONESIGNAL -> initOneSignal(context)
                SDK.FABRIC -> initFabric(context)
            }
            // Returning the builder lets several start calls be chained.
            return this
        }
    }
}
