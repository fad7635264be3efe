package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One page of a match list. items are the list's profiles; extraItems are profiles they link to.
 * unviewedCount is the number of entries the user has not seen yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchItemsResponse(
    val items: List<MatchPersonJson> = emptyList(),
    val extraItems: List<MatchPersonJson>? = null,
    val hasNextPage: Boolean = false,
    val unviewedCount: Int = 0,
)
