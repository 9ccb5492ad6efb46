// Stand-in for AdMob (com.google.android.gms.ads), an ad service that can't be had here: no ad ever
// fills. A load is answered later on the main looper with onAdFailedToLoad(ERROR_CODE_NO_FILL).
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout

const val ERROR_CODE_NO_FILL = 3
private const val NO_FILL_DELAY_MS = 1000L

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdClosed() {}
}

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {
        Log.i("Ads", "banner requested, no fill")
    }
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    val isLoaded = false

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).postDelayed({ adListener?.onAdFailedToLoad(ERROR_CODE_NO_FILL) }, NO_FILL_DELAY_MS)
    }

    fun show() {}
}
