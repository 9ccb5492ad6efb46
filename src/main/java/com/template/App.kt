/*
 * Immutable record of one app entry, made Serializable so it can be placed in Intent extras or
 * Bundles.
 */
package com.template

import java.io.Serializable

data class App(
        val id: String,
        val name: String,
        val url: String,
        val category: String,
        val language: String,
        val icon: String,
        val packageId: String,
        val thumbnail: String

) : Serializable
