/*
 * Sets whether a conversation is muted; unmuted by default.
 */
package de.elmenex.messeapp.core.match.data

data class SetConversationMuteStatusRequest(
    val muted: Boolean = false,
)
