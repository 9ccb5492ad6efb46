package com.template

import android.support.multidex.MultiDexApplication
import java.io.File

/**
 * Lazy keeps the first value read; reading before VideosApp.onCreate throws.
 */
val prefs: Prefs by lazy { VideosApp.prefs!! }

val cacheDir: File by lazy { VideosApp.cacheDirectory!! }

class VideosApp : MultiDexApplication(){
    companion object {
        var prefs: Prefs? = null
        var cacheDirectory: File? = null
    }

    /**
     * Both statics are set before super.onCreate and the SDK startups, so those can already read
     * them.
     */
    override fun onCreate() {
        prefs = Prefs(applicationContext)
        // A fixed folder, so each process start reuses the responses cached by the last one.
        cacheDirectory = File(applicationContext.cacheDir, "http")
        super.onCreate()
        AppDependencies
                .init(applicationContext)
                .start(SDK.DB)
                .start(SDK.ONESIGNAL)
                .start(SDK.FABRIC)
    }

}
