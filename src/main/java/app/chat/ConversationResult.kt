/*
 * Holds one page of chat messages and whether another page follows.
 */
package app.chat

import app.persistence.ChatMessage

data class ConversationResult(
    val chatMessages: List<ChatMessage>,
    val page: Int,
    val hasNextPage: Boolean
)
