package com.template

import android.support.multidex.MultiDexApplication
import java.io.File
import java.util.UUID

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
        // A random UUID names the folder, so each process start gets a new, empty cache directory.
        cacheDirectory = File(applicationContext.cacheDir, UUID.randomUUID().toString())
        super.onCreate()
        AppDependencies
                .init(applicationContext)
                .start(SDK.DB)
                .start(SDK.ONESIGNAL)
                .start(SDK.FABRIC)
    }

}
