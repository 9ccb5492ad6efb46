/*
 * Shows a fixed list of Video items as RecyclerView grid cells. Each cell's ViewHolder loads that
 * video's thumbnail into its image view with Picasso.
 */
package com.template

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.squareup.picasso.Picasso

class GridAdapter(private val videos: List<Video>) : RecyclerView.Adapter<GridAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridAdapter.ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_grid_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list is read by position and its size is the item count, so changing it needs an
        // adapter notification.
        holder.bind(videos[position])
    }

    override fun getItemCount(): Int =  videos.size

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: Video) {
            Picasso.with(itemView.context)
                    .load(item.thumbnail)
                    .resize(500, 500)
                    .centerInside()
                    .into(itemView.findViewById<ImageView>(R.id.itemImage))
        }
    }
}
