package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The messages the backend stored for one send request, between sender and receiver.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ChatMessagesJson(
    val senderId: String? = null,
    val receiverId: String? = null,
    val messages: List<ChatMessageJson> = emptyList(),
)
