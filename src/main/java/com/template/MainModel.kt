/*
 * Exposes loading, error, list and map state as read-only LiveData and funnels each mutating
 * request through a single actor that runs queued actions one after another on the UI thread. The
 * public fetch and add methods only wrap their arguments in an action and offer it. The actor
 * calls suspending VideosRepository functions and writes the results into the mutable backing
 * fields. Reads of favourites, history and liked state go straight to the repository instead of
 * through the queue.
 */
package com.template

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.channels.Channel
import kotlinx.coroutines.experimental.channels.actor
import java.util.Locale

class MainModel : ViewModel() {

    /**
     * True only while a fetch action is suspended in the repository; it is set back to false
     * whether the fetch returns or throws.
     */
    private val mutableLoading = MutableLiveData<Boolean>().apply { value = false }
    val loading: LiveData<Boolean> get() = mutableLoading

    /**
     * Cleared at the start of every fetch and set true when that fetch throws; view, like and
     * share failures are only logged and never change it.
     */
    private val mutableError = MutableLiveData<Boolean>().apply { value = false }
    val error: LiveData<Boolean> get() = mutableError

    private val mutableBoolean = MutableLiveData<Boolean>().apply { value = false }
    val boolean: LiveData<Boolean> get() = mutableBoolean

    /**
     * Written by both random video fetches and promoted app fetches, so observers see whichever of
     * the two finished last.
     */
    private val mutableList= MutableLiveData<List<Any>>().apply { value = emptyList() }
    val list: LiveData<List<Any>> get() = mutableList

    /**
     * Seeded with empty lists so observers can read these five keys before any fetch. NOTYPE is
     * not seeded.
     */
    private val mutableMap = MutableLiveData<Map<Type, List<Any>>>().apply { value = mapOf(Type.TRENDING to emptyList<Any>(), Type.FEATURED to emptyList<Any>(), Type.FAVS to emptyList<Any>(), Type.HISTORY to emptyList<Any>(), Type.PROMOTION to emptyList<Any>()) }
    val data: LiveData<Map<Type, List<Any>>> get() = mutableMap

    /**
     * Returns at once without waiting for the action to run; the Boolean is the result of offering
     * it to the unbounded channel.
     */
    fun action(action: Action) = actor.offer(action)

    /**
     * Cancelling the actor stops the action it is running and drops any still queued once the
     * model is cleared.
     */
    override fun onCleared() {
        actor.cancel().unit
    }

    fun fetchRandomVideoList(appId: String): Boolean {
        return action(FetchRandomVideoList(appId))
    }
    
    fun addView(video: Video): Boolean {
        return action(AddView(video))
    }
    
    fun addShare(video: Video): Boolean {
        return action(AddShare(video))
    }

    fun addLike(video: Video): Boolean {
        return action(AddFav(video))
    }

    /**
     * Reads the repository directly, so a like that is still waiting in the queue is not reflected
     * yet.
     */
    fun isLiked(id: String): Boolean = VideosRepository.isFav(id)

    fun fetchApp(appId: String, category: String, language: String, userId: String): Boolean {
        return action(FetchApp(appId, category, language, userId))
    }

    fun fetchPromotedApps(category: String, language: String, appId: String, userId: String): Boolean {
        return action(FetchPromotedApps(category, language, appId, userId))
    }

    /**
     * Like the history read below, this runs synchronously on the caller's thread and skips the
     * action queue.
     */
    fun fetchFavs(): List<Video> {
        return VideosRepository.fetchFavs()
    }

    fun fetchHistory(): List<Video> {
        return VideosRepository.fetchHistory()
    }

    // Processes queued actions one at a time on the UI thread
    private val actor = actor<Action>(UI, Channel.UNLIMITED) {
        // The channel keeps every pending action, so one offered while another runs waits its turn.
        for (action in channel) {
            when (action) {
                is FetchRandomVideoList -> {
                    mutableError.value = false
                    mutableLoading.value = true
                    try {
                        mutableList.value = getRandomVideoList(action.appId)
                    } catch (e: Exception) {
                        mutableError.value = true
                    }
                    mutableLoading.value = false
                }
                is AddView -> {
                    // The video is added to history before its view count is raised, so if adding
                    // throws, the count is not incremented.
                    try {
                        addHistory(action.video, Type.HISTORY)
                        incrementView(action.video)
                    } catch (e: Exception) {
                        Log.e("model", e.message.toString())
                    }
                }
                is AddFav -> {
                    try {
                        // The video is stored as a favourite before the like count is raised, so
                        // the count is skipped if storing fails.
                        addFav(action.video, Type.FAVS)
                        incrementLike(action.video)
                    } catch (e: Exception) {
                        Log.e("model", e.message.toString())
                    }
                }
                is AddShare -> {
                    try {
                        incrementShare(action.video)
                    } catch (e: Exception) {
                        Log.e("model", e.message.toString())
                    }
                }
                is FetchApp -> {
                    mutableError.value = false
                    mutableLoading.value = true
                    try {
                        // The whole map is replaced by the repository result, so any seeded key
                        // that the result lacks is no longer present.
                        mutableMap.value = getApp(action.appId, action.category, action.language, action.userId)
                    } catch (e: Exception) {
                        mutableError.value = true
                    }
                    mutableLoading.value = false
                }
                is FetchPromotedApps -> {
                    mutableError.value = false
                    mutableLoading.value = true
                    try {
                        mutableList.value = getPromotedApps(action.category, action.language, action.appId, action.userId)
                    } catch (e: Exception) {
                        mutableError.value = true
                    }
                    mutableLoading.value = false
                }
            }
        }
    }

    private suspend fun getRandomVideoList(appId: String): List<Video> {
        return VideosRepository.fetchRandomVideoList(appId)
    }

    private suspend fun incrementView(video: Video): String {
        // The enum name is lowercased before being passed as the stat key, so VIEWS is sent as
        // "views".
        return VideosRepository.incrementVideoStat(video, Stat.VIEWS.name.toLowerCase(Locale.ROOT))
    }

    private suspend fun incrementLike(video: Video): String {
        return VideosRepository.incrementVideoStat(video, Stat.LIKES.name.toLowerCase(Locale.ROOT))
    }

    private suspend fun incrementShare(video: Video): String {
        return VideosRepository.incrementVideoStat(video, Stat.SHARES.name.toLowerCase())
    }

    /**
     * This and addHistory have identical bodies; only the Type argument the caller passes tells
     * them apart.
     */
    private fun addFav(video: Video, type: Type) {
        return VideosRepository.add(video, type)
    }

    private fun addHistory(video: Video, type: Type) {
        return VideosRepository.add(video, type)
    }

    private suspend fun getApp(appId: String, category: String, language: String, userId: String): HashMap<Type, List<Any>> {
        return VideosRepository.fetchApp(appId, category, language, userId)
    }


    private suspend fun getPromotedApps(category: String, language: String, appId: String, userId: String): List<App> {
        return VideosRepository.fetchPromotedApps(category, language, appId, userId)
    }
}
