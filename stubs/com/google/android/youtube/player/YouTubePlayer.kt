// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), a player that
// can't be had here: the fragment shows the id of the video its player was asked to load.
package com.google.android.youtube.player

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

interface YouTubePlayer {
    fun loadVideo(videoId: String)

    interface Provider

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider, player: YouTubePlayer, wasRestored: Boolean)
        fun onInitializationFailure(provider: Provider, result: YouTubeInitializationResult)
    }
}

class YouTubeInitializationResult

class YouTubePlayerFragment : Fragment(), YouTubePlayer.Provider {
    private var screen: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).also { screen = it }

    fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        listener.onInitializationSuccess(this, object : YouTubePlayer {
            override fun loadVideo(videoId: String) {
                screen?.text = "YouTube video $videoId"
            }
        }, false)
    }
}
