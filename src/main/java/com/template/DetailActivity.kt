/*
 * Shows one video passed in the launching intent by embedding a YouTube or Dailymotion player,
 * chosen by matching the platform's website string exactly, and fills in the title, description
 * and stat views. The like and share buttons report to the activity-scoped MainModel. onCreate
 * must run initModel before configureView, because the like button reads the isLiked value that
 * initModel loads; it then starts loading an interstitial ad, which is shown on back or up
 * navigation only once loaded. onPause and onResume forward to whichever player is active.
 */
package com.template

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.dailymotion.android.player.sdk.PlayerWebView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment
import com.squareup.picasso.Picasso

class DetailActivity : BaseActivity() {

    private lateinit var interstitialAd: InterstitialAd

    /**
     * Throws on first access if the intent has no "video" extra, so every launcher must supply
     * one.
     */
    private val video by lazy { intent.getParcelableExtra<Video>("video")!! }
    /**
     * Defaults to 0 when absent and is compared against Type ordinals in configureStats.
     */
    private val tab by lazy { intent.getIntExtra("tab", 0) }
    /**
     * Scoped to this activity, so every method here shares the same MainModel instance.
     */
    private val model by lazy { ViewModelProviders.of(this).get(MainModel::class.java) }
    private val options by lazy { OptionsModel(this) }

    /**
     * Loaded from the model in initModel and flipped at most once, from false to true, by the like
     * button.
     */
    private var isLiked = false

    /**
     * Stays false until the first onPause, so the first onResume after creation does not resume a
     * player.
     */
    private var isPaused = false

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        initModel()
        configureView()
        configureAds()
    }

    override fun onResume() {
        super.onResume()
        Rater.showDialogIfNeededIn(this)
        if (isPaused) {
            // Website values other than "Youtube" and "Dailymotion" match no branch, so nothing is
            // forwarded.
            when (video.platform.website) {
                "Youtube" -> {
                    val playerFragment = fragmentManager.findFragmentById(R.id.youtubeFragment) as YouTubePlayerFragment
                    playerFragment.onResume()
                }
                "Dailymotion" -> {
                    val dailymotionPlayer = findViewById<PlayerWebView>(R.id.dailymotion_player)!!
                    dailymotionPlayer.onResume()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Set before forwarding so the next onResume knows the player was paused.
        isPaused = true
        when (video.platform.website) {
            "Youtube" -> {
                val playerFragment = fragmentManager.findFragmentById(R.id.youtubeFragment) as YouTubePlayerFragment
                playerFragment.onPause()
            }
            "Dailymotion" -> {
                val dailymotionPlayer = findViewById<PlayerWebView>(R.id.dailymotion_player)!!
                dailymotionPlayer.onPause()
            }
        }
    }

    // endregion

    // region SetUp

    fun initModel() {
        // Must happen before configureLikeButton, which chooses between installing a listener and
        // showing the filled icon based on this value.
        isLiked = model.isLiked(video.id)
        // Records a view each time the activity is created, including after a configuration
        // change.
        model.addView(video)
    }

    fun configureView() {
        configurePlayer()
        configureDescription()
        configurePlatform()
        configureLikeButton()
        configureShareButton()
        configureStats()
    }

    fun configurePlayer() {
        when (video.platform.website) {
            "Youtube" -> {
                val playerFragment = fragmentManager.findFragmentById(R.id.youtubeFragment) as YouTubePlayerFragment
                // Loading begins only in the success callback, so the video starts after the
                // YouTube service has connected.
                playerFragment.initialize("YOUR_YOUTUBE_API_KEY", object : YouTubePlayer.OnInitializedListener {
                    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, youTubePlayer: YouTubePlayer, wasRestored: Boolean) {
                        youTubePlayer.loadVideo(video.platform.videoId)
                    }

                    override fun onInitializationFailure(provider: YouTubePlayer.Provider, youTubeInitializationResult: YouTubeInitializationResult) {
                    }
                })
            }
            "Dailymotion" -> {
                val dailymotionPlayer = findViewById<PlayerWebView>(R.id.dailymotion_player)!!
                // Made visible here because only Dailymotion videos use this view.
                dailymotionPlayer.setVisibility(View.VISIBLE)
                dailymotionPlayer.load(video.platform.videoId)

            }
        }
    }

    fun configureDescription() {
        val titleTextView = findViewById<TextView>(R.id.textviewTitle)!!
        titleTextView.text = video.title

        val descriptionTextView = findViewById<TextView>(R.id.textviewDescription)!!
        descriptionTextView.text = video.description

        val viewsTextView = findViewById<TextView>(R.id.textviewStatViews)!!
        // Shows the counts carried in the intent, not counts refreshed from the model after
        // addView or addLike.
        viewsTextView.text = video.stats.views.toString()

        val likesTextView = findViewById<TextView>(R.id.textviewStatLikes)!!
        likesTextView.text = video.stats.likes.toString()
    }

    fun configurePlatform() {
        val platformImageView = findViewById<ImageView>(R.id.imageviewPlatform)

        when (video.platform.website) {
            "Youtube" -> {
                Picasso.with(this).load(R.drawable.youtube).into(platformImageView)
            }
            "Dailymotion" -> {
                Picasso.with(this).load(R.drawable.dailymotion).into(platformImageView)
            }
        }
    }

    fun configureLikeButton() {
        val likeButton = findViewById<ImageButton>(R.id.buttonLike)!!
        // If the video is already liked, no listener is attached, so clicks do nothing.
        if (!isLiked) {
            likeButton.setOnClickListener {
                // The repeat check stops a second tap from calling addLike again once the state
                // has flipped.
                if (!isLiked) {
                    isLiked = !isLiked
                    likeButton.setImageResource(R.drawable.ic_like_full)
                    model.addLike(video)
                    Toast.makeText(this, getString(R.string.toast_liked_video), Toast.LENGTH_LONG).show()
                }
            }
        } else {
            likeButton.setImageResource(R.drawable.ic_like_full)
        }
    }

    fun configureShareButton() {
        val shareButton = findViewById<ImageButton>(R.id.buttonShare)
        shareButton!!.setOnClickListener {
            model.addShare(video)
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            // The format string takes two arguments in order: the store URL, then the video URL.
            val shareBody = String.format(getString(R.string.button_share_video_subject), getPlayStoreUrl(this), video.url)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.button_share_video_title)))
            trackEvent("share", video.title)
        }
    }

    fun configureStats() {
        // INVISIBLE keeps the stats row's space in the layout; these two tabs hide the counts.
        if (tab == Type.HISTORY.ordinal || tab == Type.FAVS.ordinal) {
            val statsLayout = findViewById<LinearLayout>(R.id.linearlayout_Stats)!!
            statsLayout.visibility = View.INVISIBLE
        }
    }

    fun configureAds() {
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.admob_interstitial)
        // The request is asynchronous, so isLoaded stays false until it finishes and early back
        // presses show no ad.
        interstitialAd.loadAd(AdRequest.Builder().build())
    }

    // endregion

    // region Event Handlers

    override fun onBackPressed() {
        if (interstitialAd.isLoaded) {
            // The ad is shown before super.onBackPressed finishes the activity, so it appears over
            // the screen being returned to.
            interstitialAd.show()
            trackEvent("Shows_insterstitial", "")
        }
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_shareapp -> {
                options.shareApp()
            }
            R.id.action_rateapp -> {
                options.rateApp()
            }
            R.id.action_notificationapp -> {
                options.toggleNotifications()
            }
            R.id.action_policiesapp -> {
                options.showPrivacyPolicy()
            }
            R.id.action_moreapps -> {
                options.moreApps("menu")
            }
            // Up navigation shows the same ad as back but does not consume the event; super
            // handles it.
            android.R.id.home -> {
                if (interstitialAd.isLoaded) {
                    interstitialAd.show()
                    trackEvent("Shows_insterstitial", "")
                }
            }
        }
        // Returns the superclass result for every item, including handled ones.
        return super.onOptionsItemSelected(item)
    }

    // endregion

    // region Private Methods

    private fun <T> LiveData<T>.observe(function: (T?) -> Unit) {
        // Binds the observer to this activity's lifecycle, so callbacks stop once the activity is
        // destroyed.
        observe(this@DetailActivity, Observer {
            function(it)
        })
    }

    // endregion

}
