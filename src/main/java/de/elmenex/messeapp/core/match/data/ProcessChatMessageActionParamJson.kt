package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Action parameter of a push that carries a new chat message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ProcessChatMessageActionParamJson(
    val message: ChatMessageJson = ChatMessageJson(),
)
