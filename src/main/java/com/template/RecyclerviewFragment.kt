/*
 * Shows a list of Video items in a RecyclerView, optionally led by a header row for an App, and
 * reports taps on either row to the host activity through OnItemSelected. onAttach reads the
 * videos, the tab index and the app from the fragment arguments. onViewCreated builds a
 * ListAdapter from them, and update swaps in a fresh adapter for a new list. A
 * HidingScrollListener subclass slides the activity's layoutMoreApps view in and out as the list
 * scrolls, using the view looked up in onActivityCreated.
 */
package com.template

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.adapter_list_item.view.*
import kotlinx.android.synthetic.main.fragment_recyclerview.view.*

class RecyclerviewFragment : Fragment(), UpdateableFragment {
    private var videos: List<Video> = emptyList()
    private var tab: Int = 0
    private var app: App? = null
    private lateinit var listener: OnItemSelected
    // Looked up in the activity in onActivityCreated; only the scroll callbacks use it, and they
    // run after that.
    private lateinit var layoutMoreApps: RelativeLayout

    companion object {
        fun newInstance(): RecyclerviewFragment {
            return RecyclerviewFragment()
        }
    }

    interface OnItemSelected {
        fun onItemSelected(item: Any)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must implement OnItemSelected, otherwise attaching throws ClassCastException.
        if (context is OnItemSelected) {
            listener = context
        } else {
            throw ClassCastException("$context must implement OnItemSelected.")
        }

        // Arguments must be set before attach: the videos list is required, tab falls back to 0
        // when missing, and app stays null when absent.
        videos = arguments!!.getParcelableArrayList<Video>("videos")!!
        tab = arguments!!.getInt("tab")
        app = arguments!!.getSerializable("app") as App?
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        layoutMoreApps = activity!!.findViewById(R.id.layoutMoreApps)!!
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recyclerview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)!!
        val layoutManager = LinearLayoutManager(activity!!.applicationContext)
        // onShow slides layoutMoreApps back to translation 0; onHide pushes it right by the screen
        // width, off screen.
        recyclerView.addOnScrollListener(object : HidingScrollListener() {
            override fun onHide() {
                layoutMoreApps.animate().translationX(getScreenWidth(activity!!).toFloat())
                        .setInterpolator(AccelerateInterpolator(2f)).start()

            }

            override fun onShow() {
                layoutMoreApps.animate().translationX(0f)
                        .setInterpolator(DecelerateInterpolator(2f)).start()
            }
        })
        recyclerView.layoutManager = layoutManager

        recyclerView.setHasFixedSize(true)

        recyclerView.addItemDecoration(MaterialViewPagerHeaderDecorator())

        // The adapter captures the videos read in onAttach; later lists arrive only through
        // update.
        recyclerView.adapter = ListAdapter(videos, tab, app)
    }

    // Replaces the whole adapter rather than its data, keeping tab and app; view must be non-null,
    // so this only works while the fragment's view exists.
    override fun update(list: List<Video>) {
        view!!.recyclerview.adapter = ListAdapter(list, tab, app)
    }

    inner class ListAdapter(var list: List<Video>, private val tab: Int,
                            val app: App?)
        : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

        val TYPE_ITEM = 1
        val TYPE_APP = 0
        private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

        private fun getLayoutItemView(viewType: Int): Int {
            // An empty list uses the no-items layout even for a TYPE_APP row, which matches
            // onBindViewHolder binding nothing then.
            return if (list.size == 0) R.layout.adapter_list_noitems else {
                if (viewType == TYPE_APP) R.layout.adapter_list_app else R.layout.adapter_list_item
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Only row 0 of an adapter with an app is TYPE_APP; every other row, and row 0 without
            // an app, is TYPE_ITEM.
            return if (position == 0) (if (app != null) TYPE_APP else TYPE_ITEM) else TYPE_ITEM
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // create a new view
            val v = LayoutInflater.from(parent.context)
                    .inflate(getLayoutItemView(viewType), parent, false)
            return ViewHolder(v)
        }

        /**
         * With an app, row 0 is the header and row p shows list[p - 1]. For example, an app plus 3
         * videos gives row 0 as the header and rows 1 and 2 as list[0] and list[1]. Row 3 equals
         * list.size and takes the first branch to show list[2]. Without an app, positions stop at
         * list.size - 1. Click lambdas capture the position at bind time.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (list.isEmpty()) holder.bindNoItems() else {
                if (position == list.size) {
                    if (app != null) {
                        holder.bindItems(list[position - 1], tab)
                        holder.itemView.setOnClickListener {
                            listener.onItemSelected(list[position - 1])
                        }
                    }
                } else {
                    if (position == 0) {
                        if (app != null) {
                            holder.bindHeader(app)
                            holder.itemView.setOnClickListener {
                                listener.onItemSelected(app)
                            }
                        } else {
                            holder.bindItems(list[position], tab)
                            holder.itemView.setOnClickListener {
                                listener.onItemSelected(list[position])
                            }
                        }
                    } else {
                        if (app != null) {
                            holder.bindItems(list[position - 1], tab)
                            holder.itemView.setOnClickListener {
                                listener.onItemSelected(list[position - 1])
                            }
                        } else {
                            holder.bindItems(list[position], tab)
                            holder.itemView.setOnClickListener {
                                listener.onItemSelected(list[position])
                            }
                        }
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return when {
                // Header plus one row per video; an empty list with an app still gives 1.
                app != null -> list.size + 1
                list.isNotEmpty() -> list.size
                else -> {
                    // An empty list without an app also gets one row, so the no-items layout is
                    // always shown for an empty list.
                    1
                }
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * Nothing to fill: the no-items layout is shown exactly as inflated.
             */
            fun bindNoItems() {
            }

            fun bindHeader(app: App) {
                itemView.run {
                    textviewTitle.text = app.name
                    Picasso.with(context).load(app.thumbnail).fit().into(imageviewThumb)
                }
            }

            fun bindItems(video: Video, tab: Int) {
                itemView.run {
                    textviewTitle.text = video.title.toUpperCase()
                    // Only tabs 0 and 1 show view and like counts; other tabs hide the stats block
                    // with INVISIBLE, so its space is kept.
                    when (tab) {
                        0, 1 -> {
                            textviewStatViews.text = video.stats.views.toString()
                            textviewStatLikes.text = video.stats.likes.toString()
                        }
                        else -> layoutStats.visibility = View.INVISIBLE
                    }

                    // The platform icon is chosen by exact website string; any other value leaves
                    // the image view unchanged.
                    when (video.platform.website) {
                        "Dailymotion" -> Picasso.with(context).load(R.drawable.dailymotion).into(imageviewPlatform)
                        "Youtube" -> Picasso.with(context).load(R.drawable.youtube_white).into(imageviewPlatform)
                        else -> {
                        }
                    }

                    Picasso.with(context).load(video.thumbnail).fit().into(imageviewThumb)
                }
            }
        }

    }

    // Tracks the vertical scroll distance in the current direction and fires onShow or onHide once
    // per direction change; the subclass supplies the two actions.
    abstract class HidingScrollListener : RecyclerView.OnScrollListener() {
        private val HIDE_THRESHOLD = 0
        private var scrolledDistance = 0
        private var controlsVisible = true

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // The cast requires the RecyclerView to use a LinearLayoutManager, which onViewCreated
            // sets.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager

            // The check runs before this call's dy is added, so triggering lags one callback.
            // Example: with dy 30 nothing fires and the distance becomes 30. A following dy 10
            // with the first visible item past 0 fires onShow and clears visibility. With dy -20
            // the distance becomes -20, and the next upward call fires onHide.
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible && layoutManager.findFirstVisibleItemPosition() > 0) {
                onShow()
                controlsVisible = false
                scrolledDistance = 0
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                onHide()
                controlsVisible = true
                scrolledDistance = 0
            }

            // Distance only accumulates in the direction that can cause the next switch, and a
            // threshold of 0 means any such movement counts.
            if (controlsVisible && dy > 0 || !controlsVisible && dy < 0) {
                scrolledDistance += dy
            }
        }

        abstract fun onShow()

        abstract fun onHide()
    }

}
