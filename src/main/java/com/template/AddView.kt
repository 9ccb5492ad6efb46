/*
 * Action subtype wrapping one Video, with data-class equality, hashing and copy.
 */
package com.template

data class AddView(val video: Video) : Action()
