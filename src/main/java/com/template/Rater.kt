package com.template

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import com.afollestad.materialdialogs.MaterialDialog

class Rater {

    companion object {

        // Maximum number of screens an user needs to visit to get prompt
        val MAX_SCREENS = 3

        fun showDialogIfNeededIn(activity: Activity) {
                // Check for status, if disabled, do nothing
                if (!status)
                    return

                // If max reached
                if (counter == MAX_SCREENS) {
                    // With MAX_SCREENS = 3 the first three calls raise the counter 0→1→2→3, and
                    // the fourth call prompts.
                    promptUser(activity)
                    resetCounter()
                    // Disabling right after prompting means the dialog shows at most once,
                    // whatever the user answers. After this, status is false and every call
                    // returns early.
                    disablePrompt()

                    // Otherwise
                } else {
                    incrementCounter(counter)
                }
        }

        fun promptUser(activity: Activity) {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread. The dialog appears 500 ms later.
            Handler().postDelayed({
                MaterialDialog.Builder(activity)
                        .positiveColorRes(R.color.white)
                        .negativeColorRes(R.color.gray)
                        .title(activity.getString(R.string.rate_dialog_title))
                        .content(R.string.rate_dialog_message)
                        .positiveText(R.string.rate_dialog_ok)
                        .onPositive { _, _ ->
                            gotoGooglePlay(activity)

                            //send rate us stats
                            Logger.trackEvent("Rate_us_pop_up", "yes")
                        }
                        .negativeText(R.string.rate_dialog_no)
                        .onNegative { dialog, _ ->
                            dialog.dismiss()
                            //send rate us stats
                            Logger.trackEvent("Rate_us_pop_up", "no")
                        }
                        .show()

            }, 500L)
        }

        /**
         * Increment by one the number of visited screens.
         * @param counter Current counter.
         */
        fun incrementCounter(counter: Int) {
            setCounterValue(counter + 1)
        }

        /**
         * Reset the number of visited screens by user.
         */
        fun resetCounter() {
            setCounterValue(0)
        }

        /**
         * Disable all prompts.
         */
        fun disablePrompt() {
            prefs.raterStatus = false
        }

        /**
         * Set the exact number of visited screens by the user.
         *
         * @param value New number of visited screens by user.
         */
        fun setCounterValue(value: Int) {
            prefs.raterCounter = value
        }

        /**
         * Redirect the user to Google Play to see the application.
         */
        fun gotoGooglePlay(context: Context) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")))
        }

        /**
         * Reads storage on every access, so a change made through prefs is seen by the next call.
         */
        val status: Boolean
            get() {
                return prefs.raterStatus
            }

        // Number of screens visited by the user
        val counter: Int
            get() {
                return prefs.raterCounter
            }
        }
}
