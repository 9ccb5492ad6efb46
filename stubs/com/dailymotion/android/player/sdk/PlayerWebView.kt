// Stand-in for the Dailymotion player (com.dailymotion.android.player.sdk), a player that can't be
// had here: the web view shows the id of the video it was asked to load.
package com.dailymotion.android.player.sdk

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class PlayerWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    fun load(videoId: String) {
        loadData("Dailymotion video $videoId", "text/plain", "utf-8")
    }
}
