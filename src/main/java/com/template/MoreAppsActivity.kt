/*
 * Shows a three-column grid of promoted apps and opens a chosen app's link. On create it gets
 * MainModel, requests the promoted apps with three string resources and the instance id, then
 * observes the model's error and list data, so results arrive through displayError and
 * displayList. Taps in the grid go to navigateToPlayStore, which logs an event tagged by the
 * origin extra the caller set. Pausing plays a slide-down exit animation, and the overflow menu's
 * dismiss item finishes the activity.
 */
package com.template

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.GridLayoutManager
import android.view.Menu
import android.view.MenuItem

import com.github.florent37.materialviewpager.MaterialViewPager

import kotlinx.android.synthetic.main.activity_moreapps.*

class MoreAppsActivity : BaseActivity() {

    private lateinit var model: MainModel

    // Computed on first use, so the id is looked up once per activity and reused by the first
    // fetch and by every retry.
    private val uuid by lazy { getInstanceId(this) }
    // Read from the launching intent; it stays null if the caller set no origin extra.
    private val originActivity by lazy { intent.getStringExtra("origin") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_moreapps)
        initModel()
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause and swaps in a stay animation for the incoming screen and slide_down
        // for this one, the reverse of the slide_up that OptionsModel.moreApps plays when it opens
        // this screen.
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

    /* Model methods */

    fun initModel() {
        // ViewModelProviders scopes the model to this activity, so a configuration change gets the
        // same instance back instead of a new one.
        model = ViewModelProviders.of(this).get(MainModel::class.java)
        val category = getString(R.string.app_category)
        val language = getString(R.string.app_language)
        val uniq = getString(R.string.app_uniq)
        model.fetchPromotedApps(category, language, uniq, uuid)
        // displayError shows the snackbar when passed false, i.e. when the error value is not false
        observe(model.error) { displayError(it == false) }
        observe(model.list) {  displayList(it ?: listOf()) }
    }

    /* View methods */

    fun configureGridView(apps: List<App>) {
        // Runs on each list emission and builds a fresh adapter over the new list instead of
        // updating the old one.
        recyclerview.layoutManager = GridLayoutManager(this, 3)
        recyclerview.adapter = AppsAdapter(apps, this::navigateToPlayStore)
    }

    fun displayError(success: Boolean) {
        if(!success) {
            // The snackbar stays until it is dismissed or replaced. Its retry action repeats the
            // same fetch, and new results still reach this screen through the observers set in
            // initModel. The !! throws if the layout has no viewPager view.
            Snackbar.make(findViewById<MaterialViewPager>(R.id.viewPager)!!, getString(R.string.error_message), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.button_retry)) {
                        val category = getString(R.string.app_category)
                        val language = getString(R.string.app_language)
                        val uniq = getString(R.string.app_uniq)
                        model.fetchPromotedApps(category, language, uniq, uuid)
                    }
                    .show()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun displayList(list: List<Any>) {
        configureGridView(list as List<App>)
    }

    fun navigateToPlayStore(app: App) {
        // Any origin other than exactly "menu", including a missing extra, maps to "3". For
        // example, origin "menu" logs Clicks_cross_promo_2 with the app name.
        val origin = if (originActivity == "menu") "2" else "3"
        trackEvent("Clicks_cross_promo_$origin", app.name)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.url)))
    }

    /* OverflowMenu methods */

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dismiss, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_dismiss_activity -> { finish(); true }
        else -> super.onOptionsItemSelected(item)
    }

    /* Helper methods */

    private fun <T: Any> observe(liveData: LiveData<T>, callback: (T?) -> Unit) {
        // The observer is bound to this activity's lifecycle, so callbacks stop once it is
        // destroyed, and the callback may receive null.
        liveData.observe(this, Observer<T> { callback.invoke(it) })
    }
}
