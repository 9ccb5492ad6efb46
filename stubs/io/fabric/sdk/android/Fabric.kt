// Stand-in for Fabric (io.fabric.sdk.android), an analytics service that can't be had here: it only
// writes to the log which kits were started.
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

abstract class Kit

object Fabric {
    fun with(context: Context, vararg kits: Kit) {
        Log.i("Fabric", "started for ${context.packageName}: ${kits.joinToString { it.javaClass.simpleName }}")
    }
}
