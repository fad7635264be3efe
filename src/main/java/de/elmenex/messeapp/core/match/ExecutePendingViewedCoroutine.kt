/*
 * Sends the stored pending-viewed ids in one batch and removes the preference key only if that
 * succeeds; a missing or empty set returns early.
 */
package de.elmenex.messeapp.core.match

import de.elmenex.messeapp.core.tools.CoreUtils

internal suspend fun executePendingViewedCoroutine() {
    val pendingViewedIdSet = CoreUtils.getPreferences().getStringSet(BackendHelper.pendingViewedPreferenceKey, null)
    if (pendingViewedIdSet.isNullOrEmpty()) {
        return
    }

    if (setConnectionsViewedCoroutine(pendingViewedIdSet)) {
        CoreUtils.getPreferences().edit().remove(BackendHelper.pendingViewedPreferenceKey).apply()
    }
}
