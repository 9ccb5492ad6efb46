/*
 * Base activity that sends the user back to the splash screen after the app has been in the
 * background. Each pause starts an AppStatus check, and each resume reads the flag that check
 * wrote.
 */
package com.template

import android.content.Intent
import android.support.v7.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    override fun onPause() {
        super.onPause()
        AppStatus(this).execute()
    }

    override fun onResume() {
        super.onResume()
        if (prefs.appStatus) {
            navigateToSplashView()
        }
    }

    private fun navigateToSplashView() {
        val intent = Intent(applicationContext, SplashActivity::class.java)
        // Clearing the task removes the whole activity stack, so Back cannot return past the
        // splash screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    fun trackEvent(id: String, attribute: String) {
        Logger.trackEvent(id, attribute)
    }
}
