package de.elmenex.messeapp.core.match

/**
 * This only delegates to applyMuteStatus and adds no result or error handling of its
 * own.
 */
internal suspend fun conversationMuteCoroutine(conversationId: String, mute: Boolean) {
    BackendHelper.applyMuteStatus(conversationId, mute)
}
