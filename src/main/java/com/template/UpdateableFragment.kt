/*
 * Contract for any implementer that takes a new list of videos through update.
 */
package com.template

interface UpdateableFragment {
    fun update(list: List<Video>)
}
