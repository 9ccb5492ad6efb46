/*
 * Shared helpers: collection and StringBuilder extensions, a bridge that suspends a coroutine
 * until a Retrofit call finishes, and Android lookups for the device ID, store link and screen
 * size. The await extension enqueues the call and sends both Retrofit callbacks through
 * tryToResume, which turns either a value or a thrown error into the coroutine's result.
 */
package com.template

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.util.DisplayMetrics

import kotlinx.coroutines.experimental.CancellableContinuation
import kotlinx.coroutines.experimental.suspendCancellableCoroutine

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal val Any?.unit// Discards the value, yielding Unit
    get() = Unit

operator fun StringBuilder.plusAssign(string: String) {
    append(string).unit
}

/**
 * Pairs each element with the next one and appends the pairs to destination, so [a, b, c] gives
 * (a, b), (b, c); a list of zero or one elements adds nothing.
 */
inline fun <T> List<T>.changes(destination: MutableList<Pair<T, T>> = ArrayList<Pair<T, T>>(this.size)): List<Pair<T, T>> {
    var i = 0
    while (i < this.size - 1) {
        destination.add(Pair(this[i], this[i + 1]))
        i++
    }
    return destination
}

suspend fun <T : Any> Call<T>.await() = suspendCancellableCoroutine<T> { continuation ->
    continuation.invokeOnCompletion { if (continuation.isCancelled) cancel() }
    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            if (continuation.isActive) continuation.tryToResume { throw t }
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            // A non-2xx code or a null body resumes the caller with IllegalStateException instead
            // of a value.
            if (continuation.isActive) continuation.tryToResume { if (!response.isSuccessful) throw IllegalStateException("Http error ${response.code()}") else response.body() ?: throw IllegalStateException("Response body is null") }
        }
    })
}

/**
 * Anything the getter throws is passed to resumeWithException, so callbacks never throw into
 * Retrofit.
 */
private inline fun <T> CancellableContinuation<T>.tryToResume(getter: () -> T) {
    if (!isActive) return
    try {
        resume(getter())
    } catch (e: Throwable) {
        resumeWithException(e)
    }
}

fun getInstanceId(context: Context): String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

fun getPlayStoreUrl(activity: Activity) = "https://play.google.com/store/apps/details?id=${activity.packageName}"

@Suppress("DEPRECATION")
fun getScreenWidth(activity: Activity): Int = DisplayMetrics().apply { activity.windowManager.defaultDisplay.getMetrics(this) }.widthPixels

@Suppress("DEPRECATION")
fun getScreenHeight(activity: Activity): Int = DisplayMetrics().apply { activity.windowManager.defaultDisplay.getMetrics(this) }.heightPixels
