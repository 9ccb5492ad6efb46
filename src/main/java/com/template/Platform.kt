/*
 * Parcelable value pair of video id and website, passable through Android Intents and Bundles.
 */
package com.template

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class Platform (
    val videoId: String,
    val website: String
): Parcelable
