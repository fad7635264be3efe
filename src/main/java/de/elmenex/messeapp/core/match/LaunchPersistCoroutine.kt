/*
 * Runs the persisting step of a person connection as a child of the given scope and suspends until
 * that step finishes. All constructor values are passed unchanged to PersistProfilesCoroutine.
 */
package de.elmenex.messeapp.core.match

import de.elmenex.messeapp.core.match.data.MatchPersonJson
import de.elmenex.messeapp.core.match.data.MatchPersonResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import retrofit2.Call

internal class LaunchPersistCoroutine(
    private val profiles: List<MatchPersonJson>,
    private val profile: MatchPersonJson,
    private val personId: String,
    private val action: MatchRemoteDataSource.ConnectionAction,
    private val callback: PersonConnectionCallback,
    private val call: Call<MatchPersonResponse>,
) {
    suspend fun persistProfiles(scope: CoroutineScope) {
        // Because of async followed by await, an exception thrown by persist() is rethrown to the
        // caller's coroutine at await.
        val job = scope.async {
            PersistProfilesCoroutine(profiles, profile, personId, action, callback, call).persist()
        }
        job.await()
    }
}
