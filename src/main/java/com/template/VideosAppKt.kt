@file:JvmName("VideosAppKt")

package com.template

import java.io.File

/**
 * Lazy keeps the first value read; reading before VideosApp.onCreate throws.
 */
val prefs: Prefs by lazy { VideosApp.prefs!! }

val cacheDir: File by lazy { VideosApp.cacheDirectory!! }
