/*
 * Registers a profile with email, password and the accepted data privacy documents.
 */
package de.elmenex.messeapp.core.match.data

data class MatchRegisterProfileWithPasswordRequest(
    val email: String? = null,
    val password: String? = null,
    val dataPrivacyDocs: List<MatchDataPrivacyDoc> = emptyList(),
)
