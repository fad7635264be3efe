/*
 * Connection ids to mark as viewed; the list starts empty.
 */
package de.elmenex.messeapp.core.match.data

data class MatchConnectionsViewedRequest(
    val connectionIds: ArrayList<String> = ArrayList(),
)
