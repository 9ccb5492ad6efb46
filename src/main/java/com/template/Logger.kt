/*
 * Turns string event ids into Crashlytics Answers events: a share, content views, or custom events
 * with fixed attribute names. trackEvent matches the id exactly and case-sensitively. In most
 * branches the attribute argument fills a content name or custom attribute. Ids that match no
 * branch reach the empty else and log nothing.
 */
package com.template

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.ShareEvent

class Logger {
    companion object {
        fun trackEvent(id: String, attribute: String) = when (id) {
            "share" -> {
                Answers.getInstance().logShare(ShareEvent()
                                .putContentName(attribute))
            }
            "n_screens_list" -> {
                // The content type "List" separates this from the detail branch, which also logs a
                // content view.
                Answers.getInstance().logContentView(ContentViewEvent()
                        .putContentType("List")
                        .putContentName(attribute))
            }
            "n_screens_detail" -> {
                // The attribute argument is ignored here, and the content name is always "Video
                // Page".
                Answers.getInstance().logContentView(ContentViewEvent()
                        .putContentType("Detail")
                        .putContentName("Video Page"))
            }
            "Shows_banner" -> {
                // The banner and interstitial ids share the event name "Ad views" and differ only
                // in Ad Format. Neither uses the attribute.
                Answers.getInstance().logCustom(CustomEvent("Ad views")
                                .putCustomAttribute("Ad Format", "Banner"))
            }
            "Shows_insterstitial" -> {
                Answers.getInstance().logCustom(CustomEvent("Ad views")
                        .putCustomAttribute("Ad Format", "Interstitial"))
            }
            "Rate_us_pop_up" -> {
                // The attribute is recorded as the user's response to the prompt.
                Answers.getInstance().logCustom(CustomEvent("Rate us pop")
                        .putCustomAttribute("User Action", attribute))
            }
            "Clicks_cross_promo_1" -> {
                // All three cross promo click ids log the same event name and differ only in
                // Crosspromo Type. The attribute names the promoted app.
                Answers.getInstance().logCustom(CustomEvent("Clicks cross promo")
                        .putCustomAttribute("Crosspromo Type", "App of the week cross promo")
                        .putCustomAttribute("Cross promo app", attribute))
            }
            "Clicks_cross_promo_2" -> {
                Answers.getInstance().logCustom(CustomEvent("Clicks cross promo")
                        .putCustomAttribute("Crosspromo Type", "Menu cross promo")
                        .putCustomAttribute("Cross promo app", attribute))
            }
            "Clicks_cross_promo_3" -> {
                Answers.getInstance().logCustom(CustomEvent("Clicks cross promo")
                        .putCustomAttribute("Crosspromo Type", "List cross promo")
                        .putCustomAttribute("Cross promo app", attribute))
            }
            "Impresiones_cross_promo" -> {
                // The attribute is recorded as the App of the week value.
                Answers.getInstance().logCustom(CustomEvent("Impresiones cross promo")
                        .putCustomAttribute("App of the week", attribute))
            }
            else -> {}
        }
    }
}
