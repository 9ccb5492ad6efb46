/*
 * Supplies video and promoted-app lists by combining suspending API calls, awaited one at a time,
 * with synchronous reads and writes on the local video store. fetchApp gathers five lists into one
 * map keyed by Type, and trending is derived from the featured list rather than fetched. History
 * is read back in reversed stored order. Saving to history first removes any earlier copy of the
 * video and trims the list, so history holds at most 20 entries.
 */
package com.template

import com.template.Type.FAVS
import com.template.Type.FEATURED
import com.template.Type.HISTORY
import com.template.Type.PROMOTION
import com.template.Type.TRENDING

object VideosRepository {
    suspend fun fetchApp(appId: String, category: String, language: String, userId: String): HashMap<Type, List<Any>> {
        // The calls run in sequence, and a failed await throws out of fetchApp, so no partial map
        // is returned.
        val promotion = getAppPromotionFromAPI(category, language, appId, userId)
        val featured = getVideosFromAPI(appId)
        val favs = getFavsVideosFromDB()
        val history = getHistoryVideosFromDB()
        // Ascending sort then reverse gives most likes first: likes 3, 10, 7 become 10, 7, 3.
        val trending = featured.sortedBy { it.stats.likes }.reversed()

        return hashMapOf(
            TRENDING to trending,
            FEATURED to featured,
            FAVS to favs,
            HISTORY to history,
            PROMOTION to promotion
        )
    }

    suspend fun fetchRandomVideoList(appId: String): List<Video> {
        return getVideosFromAPI(appId)
    }

    fun add(video: Video, type: Type) {
        saveVideoInDB(video, type)
    }

    suspend fun incrementVideoStat(video: Video, stat: String): String {
        return VideosApi.service.incrementVideoStat(video.id, stat).await()
    }

    suspend fun fetchPromotedApps(category: String, language: String, appId: String, userId: String): List<App> {
        return getAppPromotionFromAPI(category, language, appId, userId)
    }

    fun isFav(videoId: String): Boolean {
        return VideosDB.service.isSaved(videoId)
    }

    fun fetchFavs(): List<Video> {
        return getFavsVideosFromDB()
    }

    fun fetchHistory(): List<Video> {
        return getHistoryVideosFromDB()
    }

    private suspend fun getAppPromotionFromAPI(category: String, language: String, appId: String, userId: String): List<App> {
        return VideosApi.service.fetchPromotion(category, language, appId, userId).await()
    }

    private suspend fun getVideosFromAPI(appId: String): List<Video> {
        return VideosApi.service.fetchVideos(appId).await()
    }

    private fun getFavsVideosFromDB(): List<Video> {
        return VideosDB.service.fetch(FAVS.name)
    }

    private fun getHistoryVideosFromDB(): List<Video> {
        return VideosDB.service.fetch(HISTORY.name).reversed()
    }

    private fun saveVideoInDB(video: Video, type: Type) {
        // Only history entries are deduplicated and capped, while other types are saved straight
        // away.
        if(type == HISTORY)
        {
            // Deleting first stops a rewatched video from appearing twice and lets the save below
            // re-add it.
            VideosDB.service.delete(video.id)  // remove old or send to top

            //remove tails after n
            if(getHistoryVideosFromDB().size >= 20)
            {
                // last() of the reversed list is the entry that comes first in stored order.
                val lastItem = getHistoryVideosFromDB().last()
                VideosDB.service.delete(lastItem.id)
            }
        }

        VideosDB.service.save(video, type)
    }

}
