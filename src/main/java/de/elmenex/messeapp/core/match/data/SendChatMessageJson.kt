package de.elmenex.messeapp.core.match.data

/**
 * A message to send; clientId is the local id of the waiting message.
 */
data class SendChatMessageJson(
    val clientId: String? = null,
    val text: String? = null,
)
