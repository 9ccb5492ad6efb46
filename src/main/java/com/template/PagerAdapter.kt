/*
 * Supplies one RecyclerviewFragment per page title and passes each one its tab index, the app and
 * a copy of that tab's video list. update swaps one tab's list and calls notifyDataSetChanged,
 * which makes the pager call getItemPosition on each live fragment. Only the fragment for the
 * changed tab is handed the new list, and it is updated in place instead of being rebuilt.
 */
package com.template

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import java.util.ArrayList

class PagerAdapter(fragmentManager: FragmentManager,
                   private val pages: Array<String>,
                   lists: Map<Type, List<Video>>,
                   val app: App?) : FragmentStatePagerAdapter(fragmentManager) {

    private var tab = 0
    /**
     * All four types must be present in lists, or the !! throws during construction.
     */
    private var featuredList = lists[Type.FEATURED]!!
    private var trendingList = lists[Type.TRENDING]!!
    private var favsList = lists[Type.FAVS]!!
    private var historyList = lists[Type.HISTORY]!!

    override fun getItem(position: Int): Fragment {
        val fragment = RecyclerviewFragment.newInstance()
        val bundle = Bundle()
        bundle.putInt("tab", position)
        bundle.putSerializable("app", app)
        when (position) {
            // Copied into an ArrayList because the Bundle call takes that type. Positions above 3
            // get no videos entry.
            0 -> bundle.putParcelableArrayList("videos", ArrayList(featuredList))
            1 -> bundle.putParcelableArrayList("videos", ArrayList(trendingList))
            2 -> bundle.putParcelableArrayList("videos", ArrayList(favsList))
            3 -> bundle.putParcelableArrayList("videos", ArrayList(historyList))
        }
        fragment.arguments = bundle
        return fragment
    }

    fun update(newList: List<Video>, position: Int) {
        // Stored so that getItemPosition, which runs during notifyDataSetChanged, knows which
        // fragment to refresh.
        tab = position
        when (tab) {
            0 -> featuredList = newList
            1 -> trendingList = newList
            2 -> favsList = newList
            3 -> historyList = newList
        }
        notifyDataSetChanged()
    }

    override fun getItemPosition(item: Any): Int {
        // Only the changed tab's fragment gets the new list; the others keep their own.
        if (item is UpdateableFragment && (item as Fragment).arguments!!.getInt("tab") == tab) {
            when(tab) {
                0 -> item.update(featuredList)
                1 -> item.update(trendingList)
                2 -> item.update(favsList)
                3 -> item.update(historyList)
            }
        }
        // The base result keeps existing fragments in place instead of recreating them.
        return super.getItemPosition(item)
    }

    /**
     * The title array, not the four lists, sets the page count, so each title needs a matching
     * position in getItem.
     */
    override fun getCount(): Int = pages.size
    override fun getPageTitle(position: Int): CharSequence = pages[position]
}
