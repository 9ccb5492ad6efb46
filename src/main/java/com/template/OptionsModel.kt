/*
 * Carries out the options-menu actions for one activity: sharing and rating the app through its
 * store page, opening the more-apps screen, toggling push notifications and showing the privacy
 * policy dialog. Each method uses the held activity to start intents, read string resources or
 * show UI, so it must be called while that activity is alive. The companion adds Intent.setOrigin,
 * which writes the extra that MoreAppsActivity reads to tag its click events.
 */
package com.template

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.onesignal.OneSignal

class OptionsModel(private val activity: Activity) {

    /**
     * Built once by appending the package name to the store details URL. shareApp sends it as the
     * share text, and rateApp opens it.
     */
    private val playstore = "https://play.google.com/store/apps/details?id=" + activity.packageName

    /* Public methods */

    fun shareApp() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, "Check out ${activity.getString(R.string.app_name)} in Google Play!")
        intent.putExtra(Intent.EXTRA_TEXT, playstore)
        // The chooser lets the user pick the target app each time instead of using a saved
        // default.
        activity.startActivity(Intent.createChooser(intent, "Share via"))
    }

    fun rateApp() {
        // ACTION_VIEW on the https link goes to whichever installed app handles it, such as the
        // store app or a browser.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(playstore)))
    }

    fun moreApps(origin: String) {
        val intent = Intent(activity, MoreAppsActivity::class.java)
        intent.setOrigin(origin)
        activity.startActivity(intent)
        // This must follow startActivity to apply to this launch. slide_up here pairs with the
        // slide_down that MoreAppsActivity plays when it pauses.
        activity.overridePendingTransition(R.anim.slide_up, R.anim.stay)
    }

    fun toggleNotifications() {
        // The old value decides every step: it is stored inverted, the inverse goes to OneSignal,
        // and the toast reports the new state. For example, an old value of true gives a stored
        // false, setSubscription(false) and the off message.
        val notificationsStatus = prefs.notificationsStatus
        prefs.notificationsStatus = !notificationsStatus
        OneSignal.setSubscription(!notificationsStatus)
        Toast.makeText(activity.applicationContext,
                activity.getString(if (notificationsStatus) R.string.toast_notification_off else R.string.toast_notification_on),
                Toast.LENGTH_SHORT).show()
    }

    fun showPrivacyPolicy() {
        MaterialDialog.Builder(activity)
                .title("Privacy Policy")
                .content(Html.fromHtml("<p><b>Ads, Analytics & Social Media</b></p>" +
                        "<p>We use device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. We also share such identifiers and other information from your device with our social media, advertising and analytics partners.</p>" +
                        "<a href=\"${activity.getString(R.string.dialog_privacy_policy_url)}\">See Details</a>" +
                        "<p><b>Notifications</b></p>" +
                        "<p>Notwithstanding anything else in this policy, we may work with partners who use mobile SDKs, including the OneSignal Messaging SDK, to passively collect information (collectively, “SDK Information”), which generally helps us deliver personalized notifications. This data may also be used to identify you in a unique manner across other devices or browsers for the purposes of customizing ads or content. Depending on the permissions granted to this application, this information may include personally identifiable information (PII) including your e-mail address. This information may also include precise location (i.e. GPS-level data) or WiFi information, apps you have installed and enabled, and your mobile identifier (e.g., Android Advertising ID).<br/><br/>" +
                        "Consumer Control & Opt-Out Options<br/><br/>" +
                        "a. Opting-out of OneSignal Push Notifications<br/><br/>" +
                        "You may in most cases opt out of receiving push notifications by going to your device “Settings” and clicking on “Notifications,” and then changing those settings for some or all of the apps on your device. (Different device configurations, or updates to devices, may affect or change how these settings work.)<br/><br/>" +
                        "b. Opting Out of “Cross-App” Advertising on Mobile Devices<br/><br/>" +
                        "You can opt out of having your mobile advertising identifiers used for certain types of interest-based (also called “cross-app”) mobile behavioral advertising, by accessing the “settings” on your Apple or Android mobile device, as follows: By opening the Google Settings app on your device, selecting Ads, and then selecting the option to opt-out of interest-based ads. (Different device configurations, or updates to devices, may affect or change how these settings work.)</p>"))
                .positiveText("Got it")
                .onPositive { dialog, _ -> dialog.dismiss() }
                .show()
    }

    /* Intent extensions */

    companion object IntentOptions {
        /**
         * This must equal the key that MoreAppsActivity passes to getStringExtra, or the origin
         * reads as null there.
         */
        private const val ORIGIN = "origin"
        /**
         * Declared as an extension inside the companion, so callers use it within OptionsModel or
         * import it from IntentOptions.
         */
        fun Intent.setOrigin(origin: String) {
            putExtra(ORIGIN, origin)
        }
    }
}
