/*
 * The messages to send in one request; the list starts empty.
 */
package de.elmenex.messeapp.core.match.data

data class SendChatMessagesRequest(
    val messages: List<SendChatMessageJson> = emptyList(),
)
