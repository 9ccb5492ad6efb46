// Stand-in for MaterialViewPager (com.github.florent37.materialviewpager), which no registry here
// serves: a toolbar, a strip of page titles and a ViewPager, one above the other.
package com.github.florent37.materialviewpager

import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class MaterialViewPager(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val toolbar = Toolbar(context)
    val pagerTitleStrip = TitleStrip(context)
    val viewPager = ViewPager(context).apply { id = View.generateViewId() }

    init {
        orientation = VERTICAL
        addView(toolbar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(pagerTitleStrip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    /** Shows the pager's page titles; tapping one selects its page. */
    class TitleStrip(context: Context) : LinearLayout(context) {
        fun setViewPager(pager: ViewPager) {
            removeAllViews()
            val adapter = pager.adapter ?: return
            for (position in 0 until adapter.count) {
                addView(TextView(context).apply {
                    text = adapter.getPageTitle(position)
                    setPadding(16, 16, 16, 16)
                    setOnClickListener { pager.currentItem = position }
                }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
        }
    }
}
