/*
 * Loads one page of a conversation for the stored user profile and maps the returned message DTOs
 * to chat messages. When asked, it also persists them for the MATCH data source. Favorite entries
 * whose primary key equals a received message's client id are then deleted in one Realm
 * transaction. A 403 recreates the app device and demands a new login. Any other failure throws
 * IllegalStateException instead of returning.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import app.chat.ConversationResult
import app.persistence.ChatMessageRepository
import app.realm.Favorite
import app2.App
import exceptions.LoginRequiredException
import io.realm.kotlin.oneOf
import io.realm.kotlin.where
import kotlinx.coroutines.CoroutineScope
import core.AppModule

internal suspend fun CoroutineScope.getConversation(
        conversationId: String,
        lastMessageId: String?,
        page: Int,
        pageSize: Int,
        storeMessages: Boolean
): ConversationResult {
    BackendHelper.ensureAppDeviceOrFail()

    val userProfile = BackendHelper.profileRepository.loadProfile()
            ?: throw IllegalStateException("no user profile found")

    val response = BackendHelper.matchService.fetchConversation(userProfile, conversationId, lastMessageId, page, pageSize)

    // This is checked before isSuccessful, so that a 403 leads to a device recreation rather than
    // the generic HTTP error.
    if (response.code() == 403) {
        BackendHelper.recreateAppDevice()
        throw LoginRequiredException("New user login is required.")
    }

    if (!response.isSuccessful) {
        Log.e("BackendHelper", "HTTP ${response.code()}\n${response.errorBody()?.string()}")
        throw IllegalStateException("${response.code()}")
    }

    val responseBody = response.body() ?: throw IllegalStateException("Response was empty")
    // A missing body and a missing message list throw the same message.
    val messageDtos = responseBody.messages ?: throw java.lang.IllegalStateException("Response was empty")
    val messages = messageDtos.map { it.toChatMessage() }

    if (storeMessages) {
        ChatMessageRepository.builder().setDataSource(AppModule.MATCH).build().use { it.persistAll(messages) }
    }

    // entries whose realmId matches a received message's client id are removed
    App.component.events.use { realm ->
        realm.executeTransaction { realmTransactionRealm ->

            val realmIds = messageDtos.map { it.clientId }.filterNotNull().toTypedArray()

            realmTransactionRealm.where<Favorite>().oneOf("primaryKey", realmIds)
                    .findAll()
                    .deleteAllFromRealm()
        }
    }

    // The page number is the one that was requested. Only hasNextPage comes from the response.
    return ConversationResult(
            messages,
            page,
            responseBody.hasNextPage
    )
}
