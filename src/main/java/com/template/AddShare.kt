/*
 * Action subtype holding a single Video; two instances are equal when their videos are equal.
 */
package com.template

data class AddShare(val video: Video) : Action()
