/*
 * Flat storage row for a video; platform fields are copied out and type defaults to Type.NOTYPE's
 * name.
 */
package com.template

data class VideoObject(
        var id: String = "",
        var title: String = "",
        var description: String = "",
        var url: String = "",
        var thumbnail: String = "",
        var videoId: String = "",
        var website: String = "",
        var type: String = Type.NOTYPE.name
)
