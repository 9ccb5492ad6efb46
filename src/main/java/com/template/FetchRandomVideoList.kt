/*
 * Carries an app id as an Action subclass, compared by value.
 */
package com.template

data class FetchRandomVideoList(val appId: String): Action()
