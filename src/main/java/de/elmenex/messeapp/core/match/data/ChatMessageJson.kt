package de.elmenex.messeapp.core.match.data

import app.persistence.ChatMessage
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.util.Date

/**
 * One chat message as the match backend sends it. clientId is the id the app gave the message
 * while it was still waiting to be sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ChatMessageJson(
    val id: String? = null,
    val clientId: String? = null,
    val previousMessageId: String? = null,
    val senderId: String? = null,
    val receiverId: String? = null,
    val text: String? = null,
    val sentDate: Date? = null,
    val payload: String? = null,
    val extraData: String? = null,
) {
    fun toChatMessage(senderId: String? = this.senderId, receiverId: String? = this.receiverId): ChatMessage {
        val message = ChatMessage()
        message.realmId = id
        message.previousMessageId = previousMessageId
        message.author = senderId
        message.receiverId = receiverId
        message.text = text
        message.sentDate = sentDate
        message.payload = payload
        message.extraData = extraData
        return message
    }
}
