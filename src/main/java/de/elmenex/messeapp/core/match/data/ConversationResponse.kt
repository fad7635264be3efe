package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One page of a conversation's messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ConversationResponse(
    val messages: List<ChatMessageJson>? = null,
    val hasNextPage: Boolean = false,
)
