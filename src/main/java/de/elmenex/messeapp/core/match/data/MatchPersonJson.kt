package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A match profile as the match backend sends and receives it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchPersonJson(
    val id: String? = null,
    val title: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val company: String? = null,
    val position: String? = null,
    val areaOfResponsibility: String? = null,
    val phone: String? = null,
    val mobile: String? = null,
    val infotext: String? = null,
    val logoUrl: String? = null,
    val interests: List<String>? = null,
    val matchActivated: Boolean = false,
    val connectionStatus: MatchConnectionStatus? = null,
    val organizationId: String? = null,
)
