/*
 * Parcelable view, like and share counts; @Parcelize generates the parcel code.
 */
package com.template

import android.annotation.SuppressLint
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@SuppressLint("ParcelCreator") @Parcelize
data class Stats(val views: Long, val likes: Long, val shares: Long): Parcelable
