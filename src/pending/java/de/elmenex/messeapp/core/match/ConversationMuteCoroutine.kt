package de.elmenex.messeapp.core.match

/**
 * This only delegates to applyConversationMuteStatus and adds no result or error handling of its
 * own.
 */
internal suspend fun conversationMuteCoroutine() {
    BackendHelper.applyConversationMuteStatus()
}
