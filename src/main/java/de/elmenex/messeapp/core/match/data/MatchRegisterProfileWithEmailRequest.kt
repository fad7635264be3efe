/*
 * Registers a profile by email with the accepted data privacy documents.
 */
package de.elmenex.messeapp.core.match.data

data class MatchRegisterProfileWithEmailRequest(
    val email: String? = null,
    val dataPrivacyDocs: List<MatchDataPrivacyDoc> = emptyList(),
)
