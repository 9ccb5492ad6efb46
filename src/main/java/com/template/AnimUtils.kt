/*
 * Plays one short horizontal sweep of a shine view across a layout.
 */
package com.template

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.TranslateAnimation

fun shineEffect(layoutToApply: View, shineView: View) {
    // The sweep ends at the layout's width plus the shine's own width, so the shine moves fully
    // past the layout's right edge.
    val mSlideIn = TranslateAnimation(
            0f,
            layoutToApply.width.toFloat() + shineView.width, 0f, 0f)
    mSlideIn.duration = 550
    // With fillAfter false, the view goes back to its original position once the animation ends.
    mSlideIn.fillAfter = false
    mSlideIn.interpolator = AccelerateDecelerateInterpolator()
    shineView.startAnimation(mSlideIn)
}
