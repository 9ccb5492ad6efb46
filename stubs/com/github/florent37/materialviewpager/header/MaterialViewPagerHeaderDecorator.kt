// Stand-in for MaterialViewPager's header decorator, which no registry here serves: the list sits
// below the stand-in's toolbar and title strip, so it leaves the items as they are.
package com.github.florent37.materialviewpager.header

import android.support.v7.widget.RecyclerView

class MaterialViewPagerHeaderDecorator : RecyclerView.ItemDecoration()
