/*
 * Completes a successful person connection by persisting the response profiles and announcing the
 * outcome. The first entry returned by BackendHelper.unmanagedProfilesOf decides what happens. If
 * there is none, failure goes through the connection callback. Otherwise the person is removed
 * from the pending ids and a success event carries that profile's connection status.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import app.match.event.MatchConnectionRequestSuccessfulEvent
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus
import de.elmenex.messeapp.core.match.data.MatchPersonJson
import de.elmenex.messeapp.core.match.data.MatchPersonResponse
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

internal class PersistProfilesCoroutine(
    private val profiles: List<MatchPersonJson>,
    private val profile: MatchPersonJson,
    private val personId: String,
    private val action: MatchRemoteDataSource.ConnectionAction,
    private val callback: PersonConnectionCallback,
    private val call: Call<MatchPersonResponse>,
) {
    fun persist() {
        // The extra items and a one-element list holding the main profile are passed in, and only
        // the first returned entry is used.
        val display = BackendHelper.unmanagedProfilesOf(profiles, listOf(profile)).firstOrNull()
        if (display == null) {
            // Goes through PersonConnectionCallback.onFailure, which also clears the pending id
            // and posts the failure event.
            callback.onFailure(call, IllegalStateException("No profiles persisted"))
        } else {
            Log.d("BackendHelper", "Profile persisted: ${display.firstName} ${display.lastName} / ${display.id}")
            BackendHelper.pendingPersonIds.remove(personId)
            // A profile without a connection status is reported as UNRELATED.
            val status = display.getConnectionStatus() ?: MatchConnectionStatus.UNRELATED
            EventBus.getDefault().post(MatchConnectionRequestSuccessfulEvent(action, personId, status))
        }
    }
}
