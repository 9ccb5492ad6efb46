/*
 * Fills a RecyclerView with App entries. Each cell loads the app's icon from its URL with Picasso,
 * and a tap passes that App to the listener given at construction. The list is only read, so its
 * size and order come from the caller.
 */
package com.template

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.squareup.picasso.Picasso

class AppsAdapter(private val apps: List<App>, val listener: (App) -> Unit) : RecyclerView.Adapter<AppsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_grid_app, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes straight into apps; recycled rows are bound again here, which
        // resets their image and click target.
        holder.bind(apps[position], listener)
    }

    override fun getItemCount() = apps.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: App, listener: (App) -> Unit) {
            itemView.apply {
                // The icon is scaled to fit inside 500 by 500 without cropping, keeping its aspect
                // ratio.
                Picasso.with(context).load(item.icon).resize(500, 500).centerInside()
                        .into(findViewById<ImageView>(R.id.itemImage))
                // This replaces any earlier listener, so a recycled view reports its current item.
                setOnClickListener { listener(item) }
            }
        }
    }
}
