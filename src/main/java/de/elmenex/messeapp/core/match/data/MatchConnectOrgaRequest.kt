/*
 * Action and optional message of a connection request to an organisation.
 */
package de.elmenex.messeapp.core.match.data

data class MatchConnectOrgaRequest(
    val action: String? = null,
    val message: String? = null,
)
