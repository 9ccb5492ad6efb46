// Stand-in for Answers (com.crashlytics.android.answers), an analytics service that can't be had
// here: each event is written to the log (tag "Answers") with its attributes.
package com.crashlytics.android.answers

import android.util.Log
import io.fabric.sdk.android.Kit

class Answers : Kit() {
    fun logShare(event: ShareEvent) = log(event)
    fun logContentView(event: ContentViewEvent) = log(event)
    fun logCustom(event: CustomEvent) = log(event)

    private fun log(event: AnswersEvent<*>) {
        Log.i("Answers", "${event.name} ${event.attributes}")
    }

    companion object {
        private val instance = Answers()
        fun getInstance() = instance
    }
}

abstract class AnswersEvent<T : AnswersEvent<T>>(val name: String) {
    val attributes = LinkedHashMap<String, String>()

    @Suppress("UNCHECKED_CAST")
    protected fun put(key: String, value: String): T {
        attributes[key] = value
        return this as T
    }
}

class ShareEvent : AnswersEvent<ShareEvent>("Share") {
    fun putContentName(contentName: String) = put("Content Name", contentName)
}

class ContentViewEvent : AnswersEvent<ContentViewEvent>("Content View") {
    fun putContentName(contentName: String) = put("Content Name", contentName)
    fun putContentType(contentType: String) = put("Content Type", contentType)
}

class CustomEvent(name: String) : AnswersEvent<CustomEvent>(name) {
    fun putCustomAttribute(key: String, value: String) = put(key, value)
}
