/*
 * Stores and reads videos in the local SQL store, tagging each row with a Type name. Database
 * inherits all of its behaviour from Service's default methods.
 */
package com.template

object VideosDB{
    interface Service {
        fun save(video: Video, type: Type) {
            DatabaseSQL.save(VideoObject(
                    id = video.id,
                    title = video.title,
                    description = video.description,
                    url = video.url,
                    thumbnail = video.thumbnail,
                    videoId = video.platform.videoId,
                    website = video.platform.website,
                    type = type.name))
        }

        /**
         * Only rows typed FAVS count, so a history entry alone returns false.
         */
        fun isSaved(videoId: String): Boolean = DatabaseSQL.complexQuery("id", videoId, "type", Type.FAVS.name).size > 0

        fun fetch(type: String): List<Video> = DatabaseSQL.simpleQuery("type", type).map{ Video(it) }

        /**
         * Removes only the HISTORY row for this id.
         */
        fun delete(videoId: String) {
            DatabaseSQL.delete(videoId, Type.HISTORY.name)
        }
    }

    class Database: Service

    val service: Database = Database()
}
