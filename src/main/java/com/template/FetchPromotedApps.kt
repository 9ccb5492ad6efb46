/*
 * Action whose parameters run category, language, appId, then userId.
 */
package com.template

data class FetchPromotedApps(val category: String, val language: String, val appId: String, val userId: String) : Action()
