/*
 * Immutable Action holding the app, category, language and user identifiers.
 */
package com.template

data class FetchApp(val appId: String, val category: String, val language: String, val userId: String) : Action()
