/*
 * Sends a connection request for one person, using a new PersonConnectionCallback that carries the
 * retry hook. If sending throws IllegalStateException, the id is removed from the pending ids and
 * a PostStatusEventLater is scheduled on the main thread.
 */
package de.elmenex.messeapp.core.match

import de.elmenex.messeapp.core.match.data.UserProfile

internal class PersonConnectionSender(
    private val profile: UserProfile,
    private val personId: String,
    private val action: MatchRemoteDataSource.ConnectionAction,
    private val token: String,
) {
    fun connectPerson(onRetry: (() -> Unit)?) {
        val cb = PersonConnectionCallback(onRetry, personId, action)
        try {
            BackendHelper.matchService.sendPersonConnection(profile, personId, action, token, cb)
        } catch (e: IllegalStateException) {
            BackendHelper.pendingPersonIds.remove(personId)
            BackendHelper.runOnMainThreadFor(PostStatusEventLater(action, personId)::invoke)
        }
    }
}
