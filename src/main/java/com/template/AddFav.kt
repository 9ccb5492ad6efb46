/*
 * Action subtype that carries one Video; as a data class, its equality compares that video.
 */
package com.template

data class AddFav(val video: Video) : Action()
