/*
 * Shows a four-tab list of videos that a MainModel loads for this app, along with a banner ad, a
 * sliding more-apps strip and an options menu. onCreate starts the fetch and registers observers
 * on the model's loading, error and data LiveData. The callbacks toggle the progress bar, offer a
 * retry snackbar, or rebuild the pager from the loaded map. That map is kept in appData so that
 * later tab selections can refresh the pages. Tapping an item opens either the detail screen or a
 * store link, and the companion object writes the extras that the detail screen receives.
 */
package com.template

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), RecyclerviewFragment.OnItemSelected {

    // Holds the last map given to displayData. The page listener reads the featured and trending
    // lists from it, which is why displayData assigns it before it builds the pager.
    private lateinit var appData: Map<Type, List<Any>>
    private lateinit var bannerAd: AdView

    // The model comes from ViewModelProviders, so the same instance outlives configuration changes
    // of this activity.
    private val model: MainModel by lazy {
        ViewModelProviders.of(this).get(MainModel::class.java)
    }

    private val options: OptionsModel by lazy {
        OptionsModel(this)
    }

    // Computed on first use and then reused, so the first fetch and every retry send the same id.
    private val uuid: String by lazy {
        getInstanceId(this)
    }

    // This is created on the UI thread, so the shine runs on the main looper until onDestroy.
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initModel()
        configureView()
    }

    fun initModel() {
        model.fetchApp(getString(R.string.app_uniq),
                getString(R.string.app_category),
                getString(R.string.app_language), uuid)
        // A null loading value counts as not loading.
        observe(model.loading, { displayLoading(it == true) })
        // Only an explicit false counts as success; true or null makes displayError show the retry
        // snackbar.
        observe(model.error, { displayError(it == false) })
        // Null data is passed on as an empty map.
        observe(model.data, { displayData(it ?: mapOf()) })
    }

    fun configureView() {
        trackEvent("n_screens_list", "Home")
        configureActionBar()
        configureAds()
        configureMoreAppsLayout()
    }

    fun configureActionBar() {
        val toolbar = viewPager.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(false)
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayUseLogoEnabled(true)
            it.setHomeButtonEnabled(false)
            it.setHomeAsUpIndicator(R.drawable.ic_logo)
        }
    }

    fun configureAdapterView(lists: Map<Type, List<Video>>, app: App?) {
        // Four tab titles are paired with the four lists and the optional promoted app.
        viewPager.viewPager.adapter = PagerAdapter(supportFragmentManager, arrayOf(
                getString(R.string.pager_tab1),
                getString(R.string.pager_tab2),
                getString(R.string.pager_tab3),
                getString(R.string.pager_tab4)), lists, app)
        // Keep every tab alive so switching pages does not rebuild them
        viewPager.viewPager.offscreenPageLimit = viewPager.viewPager.adapter!!.count
        // Binds the title strip so that it follows the pager's pages.
        viewPager.pagerTitleStrip.setViewPager(viewPager.viewPager)
        // Each data update builds the pager again; the listener of the previous one goes with it.
        viewPager.viewPager.clearOnPageChangeListeners()
        viewPager.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Tabs 0 and 1 reload from the cached appData, while tabs 2 and 3 query the model
            // again, so favourites and history include changes made after the pager was built. For
            // example, selecting position 2 runs update(model.fetchFavs(), 2) and logs "My
            // favourites".
            override fun onPageSelected(position: Int) = with(viewPager.viewPager.adapter as
                    PagerAdapter) {
                when (position) {
                    0 -> {
                        update(appData[Type.FEATURED] as List<Video>, position)
                        trackEvent("n_screens_list", "Home")
                    }
                    1 -> {
                        update(appData[Type.TRENDING] as List<Video>, position)
                        trackEvent("n_screens_list", "Popular")
                    }
                    2 -> {
                        update(model.fetchFavs(), position)
                        trackEvent("n_screens_list", "My favourites")
                    }
                    3 -> {
                        update(model.fetchHistory(), position)
                        trackEvent("n_screens_list", "History")
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }
        })
    }

    fun configureAds() {
        // The ad view must exist in activity_main, or the non-null assertion throws.
        bannerAd = findViewById(R.id.adView)!!
        val adRequest = AdRequest.Builder().build()
        bannerAd.loadAd(adRequest)
        // Logged when the request is sent, not when an ad actually loads.
        trackEvent("Shows_banner", "")
    }

    fun configureMoreAppsLayout() {
        val moreAppsLayout = layoutMoreApps
        val shine = imageviewShineEffect
        // Replays the shine animation every 5 seconds
        handler.postDelayed(object : Runnable {
            override fun run() {
                shineEffect(moreAppsLayout, shine)
                // Reposts itself, so the shine repeats every 5000 ms until onDestroy clears the
                // handler queue.
                handler.postDelayed(this, 5000)
            }
        }, 5000)
        // Start off-screen to the right
        moreAppsLayout.x = getScreenWidth(this).toFloat()
        // The "list" argument marks taps on this strip; the menu entry passes "menu" instead.
        moreAppsLayout.setOnClickListener { options.moreApps("list") }
    }

    override fun onDestroy() {
        // A null token removes every pending callback, which ends the repeating shine loop.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_shareapp -> options.shareApp()
            R.id.action_notificationapp -> options.toggleNotifications()
            R.id.action_rateapp -> options.rateApp()
            R.id.action_moreapps -> options.moreApps("menu")
            R.id.action_policiesapp -> options.showPrivacyPolicy()
        }
        // super is called for every item, so the return value comes from the base class even for
        // items handled here.
        return super.onOptionsItemSelected(item)
    }

    fun displayLoading(loading: Boolean) {
        progressbar.visibility = if (loading) View.VISIBLE else View.GONE
        // INVISIBLE keeps the pager's layout space while the progress bar is shown.
        viewPager.visibility = if (loading) View.INVISIBLE else View.VISIBLE
    }

    fun displayError(success: Boolean) {
        if (!success) {
            val retryListener = View.OnClickListener {
                // Repeats the original fetch with the same arguments, and its results arrive
                // through the observers set up in initModel.
                model.fetchApp(getString(R.string.app_uniq),
                        getString(R.string.app_category),
                        getString(R.string.app_language), uuid)
            }
            // LENGTH_INDEFINITE keeps the snackbar visible until the user retries or it is
            // dismissed.
            Snackbar.make(viewPager, getString(R.string.error_message),
                    Snackbar.LENGTH_INDEFINITE).setAction(
                    getString(R.string.button_retry), retryListener).show()
        }
    }

    fun displayData(data: Map<Type, List<Any>>) {
        appData = data
        // Takes the first promoted entry, or null when that list is empty. The PROMOTION key
        // itself must be present because of the assertion.
        val app = data[Type.PROMOTION]!!.firstOrNull() as App?
        configureAdapterView(mutableMapOf(
                (Type.FEATURED to data[Type.FEATURED]) as Pair<Type, List<Video>>,
                (Type.TRENDING to data[Type.TRENDING]) as Pair<Type, List<Video>>,
                (Type.FAVS to data[Type.FAVS]) as Pair<Type, List<Video>>,
                (Type.HISTORY to data[Type.HISTORY]) as Pair<Type, List<Video>>), app)
        // The impression is logged only when a promoted app exists.
        app?.let { trackEvent("Impresiones_cross_promo", it.name) }
    }

    override fun onItemSelected(item: Any) {
        // Items that are neither Video nor App are ignored.
        if (item is Video) navigateToDetailView(item)
        if (item is App) navigateToPlayStore(item)
    }

    fun navigateToDetailView(video: Video) {
        trackEvent("n_screens_detail", "")
        val intent = Intent(this, DetailActivity::class.java).also {
            IntentOptions.setVideo(it, video)
            // Passes the current tab index along with the video to the detail screen.
            IntentOptions.setTab(it, viewPager.viewPager.currentItem)
        }
        this.startActivity(intent)
    }

    fun navigateToPlayStore(app: App) {
        this.trackEvent("Clicks_cross_promo_1", app.name)
        // ACTION_VIEW lets the system pick an app that can handle the app's url.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(app.url))
        this.startActivity(intent)
    }

    private fun <T> observe(liveData: LiveData<T>, function: (T?) -> Unit) {
        // The observer is bound to this activity's lifecycle, so it receives updates only while
        // the activity is active and is removed on destroy.
        liveData.observe(this, Observer { function(it) })
    }

    companion object IntentOptions {
        private const val TAB = "tab"
        private const val VIDEO = "video"

        fun setVideo(intent: Intent, video: Video) {
            // This putExtra overload requires Video to be Parcelable or Serializable.
            intent.putExtra(VIDEO, video)
        }

        fun setTab(intent: Intent, tab: Int) {
            intent.putExtra(TAB, tab)
        }
    }
}
