/*
 * Drives the entry screen: it fetches a random video list through MainModel, shows it in a
 * three-column grid and loads an interstitial ad alongside. The list observer and the ad listener
 * share isDataFetched and the model's error flag, so the ad appears only after data has arrived
 * without error. Closing the ad, or tapping the button when no ad is loaded, calls
 * navigateToMainView, which opens MainActivity or, after an error, retries both the ad and the
 * fetch.
 */
package com.template

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dd.morphingbutton.impl.IndeterminateProgressButton
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class SplashActivity : BaseActivity() {

    /**
     * Lazy, so the view lookup waits until its first use in configureEnterButton, which runs after
     * setContentView.
     */
    private val morphButton: MorphShape by lazy {
        MorphShape(findViewById<IndeterminateProgressButton>(R.id.buttonEnter)!!)
    }

    private lateinit var model: MainModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initModel()
        configureView()
    }

    /**
     * Set when the first list is delivered; the ad callbacks act only once this is true.
     */
    private var isDataFetched = false

    fun initModel() {
        model = ViewModelProviders.of(this).get(MainModel::class.java)
        model.fetchRandomVideoList(getString(R.string.app_uniq))
        observe(model.error) { displayError() }
        observe(model.list) { displayList(it ?: emptyList()) }
    }

    fun configureView() {
        configureTitle()
        configureEnterButton()
        configureAds()
    }

    fun configureGridView(videos: List<Video>) {
        findViewById<RecyclerView>(R.id.recyclerview)!!.layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerview)!!.adapter = GridAdapter(videos)
        findViewById<RecyclerView>(R.id.recyclerview)!!.layoutManager!!.scrollToPosition(videos.size - 1)
    }

    fun configureTitle() {
        findViewById<TextView>(R.id.textviewTitle)!!.text = getString(R.string.app_name).toUpperCase()
    }

    fun configureEnterButton() {
        morphButton.toProgress()
        findViewById<IndeterminateProgressButton>(R.id.buttonEnter)!!.setOnClickListener {
            // When an ad is ready it is shown first, and navigation waits for onAdClosed.
            if (interstitialAd.isLoaded) {
                interstitialAd.show()
                trackEvent("Shows_insterstitial", "")
            } else {
                navigateToMainView()
            }
        }
    }

    private lateinit var interstitialAd: InterstitialAd

    fun configureAds() {
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.admob_interstitial)
        interstitialAd.loadAd(AdRequest.Builder().build())
        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // An ad that loads before the list arrives is not shown here; displayList then
                // navigates directly once it sees the ad loaded.
                if (!model.error.value!! && isDataFetched) {
                    interstitialAd.show()
                    trackEvent("Shows_insterstitial", "")
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                if (!model.error.value!! && isDataFetched) {
                    // With no ad, the button turns to success and a tap goes straight to
                    // navigateToMainView.
                    morphButton.toSuccess()
                }
            }

            override fun onAdClosed() {
                navigateToMainView()
            }
        }
    }

    fun displayError() {
        if (model.error.value!!) {
            morphButton.toFailure()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun displayList(list: List<Any>) {
        isDataFetched = true
        if (interstitialAd.isLoaded) {
            navigateToMainView()
            return
        }
        configureGridView(list as List<Video>)
    }

    fun navigateToMainView() {
        // After an error, the button returns to progress, a fresh interstitial is loaded and the
        // list is fetched again instead of opening MainActivity.
        if (model.error.value!!) {
            morphButton.toProgress()
            configureAds()
            model.fetchRandomVideoList(getString(R.string.app_uniq))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    /**
     * Ties the observer to this activity's lifecycle, so callbacks stop once it is destroyed.
     */
    private fun <T> observe(liveData: LiveData<T>, function: (T?) -> Unit) {
        liveData.observe(this, Observer { function(it) })
    }

    @Suppress("UNUSED_PARAMETER")
    fun disableScroll(v: View) {
    }
}
