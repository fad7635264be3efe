/*
 * Sends a Favorite's id and name as one chat message, addressed by its location, and stores what
 * the server returns. Returned messages are converted with the body's sender and receiver ids and
 * persisted in a Realm that use closes afterwards. The first stored message is returned, or null
 * on an HTTP error, an empty message list, or any thrown error.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import app2.App
import de.elmenex.messeapp.core.match.data.SendChatMessageJson
import core.AppModule
import app.persistence.ChatMessage
import app.persistence.ChatMessageRepository
import app.realm.Favorite
import io.realm.Realm

internal suspend fun sendChatMessage(message: Favorite): ChatMessage? {
    try {
        val sent = SendChatMessageJson(message.id, message.name)
        val response = BackendHelper.matchService.sendChatMessages(message.location, listOf(sent))

        return if (response.isSuccessful) {
            // A missing body is thrown so the catch below logs it and returns null.
            val body = response.body() ?: throw IllegalStateException("Response body was empty")
            val list = body.messages.map { it.toChatMessage(body.senderId, body.receiverId) }

            Realm.getInstance(App.component.realmConfig).use {
                ChatMessageRepository.builder()
                        .setDataSource(AppModule.MATCH)
                        .setRealm(it)
                        .build()
                        .persistAll(list)
            }

            list.firstOrNull()
        } else {
            Log.e(
                "BackendHelper",
                "message sending failed: HTTP " + response.code() + "\n" + response.errorBody()?.string()
            )
            null
        }
    } catch (t: Throwable) {
        Log.e("BackendHelper", "message sending failed", t)
        return null
    }
}
