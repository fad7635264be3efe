/*
 * Id of the newly registered match profile, or null when absent.
 */
package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchRegisterProfileResponse(
    val profileId: String? = null,
)
