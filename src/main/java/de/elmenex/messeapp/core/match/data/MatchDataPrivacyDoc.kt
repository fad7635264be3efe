package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A data privacy document that the user accepts when registering a match profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchDataPrivacyDoc(
    val id: String? = null,
    val version: String? = null,
    val url: String? = null,
)
