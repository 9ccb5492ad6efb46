// Stand-in for MorphingButton's IndeterminateProgressButton, which no registry here serves: morphs
// to a bar with a segment sweeping across it, and ignores touches while blocked.
package com.dd.morphingbutton.impl

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import com.dd.morphingbutton.MorphingButton

class IndeterminateProgressButton(context: Context, attrs: AttributeSet?) : MorphingButton(context, attrs) {
    private var touchBlocked = false
    private var inProgress = false
    private val progressPaint = Paint()

    fun blockTouch() {
        touchBlocked = true
    }

    fun unblockTouch() {
        touchBlocked = false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = touchBlocked || super.onTouchEvent(event)

    fun morphToProgress(color: Int, cornerRadius: Int, width: Int, height: Int, duration: Int, progressColor: Int) {
        morph(Params.create().duration(duration).cornerRadius(cornerRadius).width(width).height(height)
                .color(color).colorPressed(color))
        progressPaint.color = progressColor
        inProgress = true
    }

    override fun morph(params: Params) {
        inProgress = false
        super.morph(params)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (inProgress) {
            val segment = width / 3f
            val x = SystemClock.uptimeMillis() % 1000 / 1000f * (width + segment) - segment
            canvas.drawRect(x, 0f, x + segment, height.toFloat(), progressPaint)
            postInvalidateOnAnimation()
        }
    }
}
