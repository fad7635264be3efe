/*
 * Marks one connection as viewed on the backend and keeps the stored set of pending ids in step:
 * the id is removed on success and added on an HTTP error or any Throwable. The set is written
 * back and the callback gets the result in finally, so both happen on every path.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import de.elmenex.messeapp.core.tools.CoreUtils
import java.util.HashSet

internal suspend fun setConnectionViewedCoroutine(pendingId: String, callback: ((Boolean) -> Unit)?) {
    // ids whose viewed state could not be sent yet are kept in the preferences for a later retry
    val pendingViewedIdSet = HashSet(CoreUtils.getPreferences().getStringSet(BackendHelper.pendingViewedPreferenceKey, null) ?: emptySet())
    var result = false
    try {
        val response = BackendHelper.matchService.setConnectionViewed2(pendingId)
        if (response.isSuccessful) {
            pendingViewedIdSet.remove(pendingId)
            Log.d("BackendHelper", "set connection viewed: $pendingId")
            result = true
        } else {
            pendingViewedIdSet.add(pendingId)
            Log.e("BackendHelper", "set connection viewed failed: $pendingId" + ": HTTP " + response.code() + "\n" + response.errorBody()?.string())
        }
    } catch (e: Throwable) {
        pendingViewedIdSet.add(pendingId)
        Log.e("BackendHelper", "set connection viewed failed: $pendingId", e)
    } finally {
        CoreUtils.getPreferences().edit().putStringSet(BackendHelper.pendingViewedPreferenceKey, pendingViewedIdSet).apply()
        callback?.invoke(result)
    }
}
