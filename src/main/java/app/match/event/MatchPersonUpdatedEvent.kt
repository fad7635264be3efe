/*
 * Event carrying the updated Person for the given profile id.
 */
package app.match.event

import app.persistence.Person

data class MatchPersonUpdatedEvent(
    val profileId: String,
    val matchProfile: Person
)
