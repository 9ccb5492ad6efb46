// Stand-in for MorphingButton (com.dd.morphingbutton), which no registry here serves: a Button that
// takes the size, corner, colours and text or icon of the Params it is morphed to.
package com.dd.morphingbutton

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.Button

open class MorphingButton(context: Context, attrs: AttributeSet?) : Button(context, attrs) {

    class Params private constructor() {
        var duration = 0
        var cornerRadius = 0
        var width = 0
        var height = 0
        var color = 0
        var colorPressed = 0
        var icon = 0
        var text = ""

        fun duration(duration: Int) = apply { this.duration = duration }
        fun cornerRadius(cornerRadius: Int) = apply { this.cornerRadius = cornerRadius }
        fun width(width: Int) = apply { this.width = width }
        fun height(height: Int) = apply { this.height = height }
        fun color(color: Int) = apply { this.color = color }
        fun colorPressed(colorPressed: Int) = apply { this.colorPressed = colorPressed }
        fun icon(icon: Int) = apply { this.icon = icon }
        fun text(text: String) = apply { this.text = text }

        companion object {
            fun create() = Params()
        }
    }

    /** Takes the new shape at once; duration is kept but not animated. */
    open fun morph(params: Params) {
        layoutParams = layoutParams.apply {
            width = params.width
            height = params.height
        }
        background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), shape(params.colorPressed, params.cornerRadius))
            addState(intArrayOf(), shape(params.color, params.cornerRadius))
        }
        text = params.text
        setCompoundDrawablesWithIntrinsicBounds(params.icon, 0, 0, 0)
    }

    private fun shape(color: Int, radius: Int) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius.toFloat()
    }
}
