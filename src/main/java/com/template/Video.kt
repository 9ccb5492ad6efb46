/*
 * Parcelable video record, built directly or from a VideoObject.
 */
package com.template

import android.annotation.SuppressLint
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@SuppressLint("ParcelCreator") @Parcelize
data class Video(val id: String, val title: String, val description: String, val url: String, val thumbnail: String, val platform: Platform, val stats: Stats): Parcelable {
    /**
     * Maps VideoObject fields one to one; videoId and website form the Platform, and stats start
     * at zero.
     */
    constructor(obj: VideoObject): this(obj.id, obj.title, obj.description, obj.url, obj.thumbnail, Platform(obj.videoId, obj.website), Stats(0L, 0L, 0L))
}
