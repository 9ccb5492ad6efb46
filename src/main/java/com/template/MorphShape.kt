/*
 * Drives a morphing button through a progress, then success or failure, then enter or retry cycle.
 * The caller starts with toProgress, which blocks touches while the button shows progress.
 * toSuccess or toFailure then morphs it into a colored circle with an icon, re-enables touches and
 * schedules the matching text state, toEnter or toRetry, 1500 ms later. Colors, sizes and labels
 * all come from resources through the button's context.
 */
package com.template

import android.os.Handler
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat

import com.dd.morphingbutton.MorphingButton.Params
import com.dd.morphingbutton.impl.IndeterminateProgressButton

class MorphShape(private val button: IndeterminateProgressButton) {

    private fun color(@ColorRes resId: Int): Int = ContextCompat.getColor(button.context, resId)
    /**
     * Pixel sizes are truncated toward zero, so a dimension of 48.7 px becomes 48.
     */
    private fun dimen(@DimenRes resId: Int): Int = button.context.resources.getDimension(resId).toInt()
    private fun text(@StringRes resId: Int): String = button.context.resources.getString(resId)

    fun toProgress() {
        button.blockTouch() // prevent clicks to avoid issues
        button.morphToProgress(
                color(R.color.colorPrimaryDark),
                dimen(R.dimen.progressbar_height),
                dimen(R.dimen.progressbar_width),
                dimen(R.dimen.progressbar_height),
                0,
                color(R.color.colorPrimaryLight))
    }

    fun toSuccess() {
        val params = Params.create()
                .duration(500)
                .cornerRadius(dimen(R.dimen.button_circle))
                .width(dimen(R.dimen.button_circle))
                .height(dimen(R.dimen.button_circle))
                .color(color(R.color.green))
                .colorPressed(color(R.color.green_dark))
                .icon(R.drawable.ok)
        button.morph(params)
        button.unblockTouch()
        // Handler() binds to the looper of the calling thread, so this must run on a thread that
        // has one, such as the main thread. With a 500 ms morph, the green circle stays on screen
        // for about one second before toEnter runs.
        Handler().postDelayed({ toEnter() }, 1500)
    }

    fun toFailure() {
        val params = Params.create()
                .duration(500)
                .cornerRadius(dimen(R.dimen.button_circle))
                .width(dimen(R.dimen.button_circle))
                .height(dimen(R.dimen.button_circle))
                .color(color(R.color.red))
                .colorPressed(color(R.color.red_dark))
                .icon(R.drawable.ko)
        button.morph(params)
        button.unblockTouch()
        // Uses the same timing as success but ends on the retry label, so the button invites
        // another attempt.
        Handler().postDelayed({ toRetry() }, 1500)
    }

    /**
     * Gives a rounded square with the enter label. Unlike toProgress and the result states, it
     * leaves the touch state as it is.
     */
    fun toEnter() {
        val params = Params.create()
                .duration(500)
                .cornerRadius(dimen(R.dimen.button_corner_radious))
                .width(dimen(R.dimen.button_square_width))
                .height(dimen(R.dimen.button_square_height))
                .color(color(R.color.colorAccent))
                .colorPressed(color(R.color.colorAccentDark))
                .text(text(R.string.button_enter))
        button.morph(params)
    }

    fun toRetry() {
        val params = Params.create()
                .duration(500)
                .cornerRadius(dimen(R.dimen.button_corner_radious))
                .width(dimen(R.dimen.button_square_width))
                .height(dimen(R.dimen.button_square_height))
                .color(color(R.color.colorAccent))
                .colorPressed(color(R.color.colorAccentDark))
                .text(text(R.string.button_retry))
        button.morph(params)
    }
}
