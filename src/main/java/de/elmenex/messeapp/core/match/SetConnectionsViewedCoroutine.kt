/*
 * Sends a batch of connection ids as viewed and returns true only for a successful response; an
 * HTTP error or any thrown Throwable is logged and gives false.
 */
package de.elmenex.messeapp.core.match

import android.util.Log

internal suspend fun setConnectionsViewedCoroutine(ids: Collection<String>): Boolean {
    try {
        val response = BackendHelper.matchService.setConnectionsViewed(ids)
        if (response.isSuccessful) {
            Log.d("BackendHelper", "set connections viewed: " + ids.joinToString())
            return true
        } else {
            Log.e("BackendHelper", "set connections viewed failed: " + ids.joinToString() + ": HTTP " + response.code() + "\n" + response.errorBody()?.string())
        }
    } catch (e: Throwable) {
        Log.e("BackendHelper", "set connections viewed failed: " + ids.joinToString(), e)
    }
    return false
}
