/*
 * Keeps chat state and publishes it through LiveData: pages of conversation messages, outgoing
 * messages, removed pending messages and mute changes. Incoming action payloads are persisted
 * through ChatMessageRepository. A message whose predecessor is not yet stored waits in a
 * per-conversation buffer, keyed by that predecessor's id, and a one-second timer on the main
 * looper refetches the latest page for every conversation still buffered. When the missing
 * predecessor arrives, it is posted together with the chain of waiting successors as one batch.
 * Outgoing text is saved as an unsynced Favorite, shown at once, then sent in date order with at
 * least 500 ms per send, while currentConversationId decides whether callers should still notify
 * about an event.
 */
package app.chat

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.realm.kotlin.oneOf
import app2.App
import logging.createLoggingScope
import core.AppModule
import app.persistence.ChatMessage
import app.persistence.ChatMessageRepository
import app.realm.Favorite
import app.realm.FavoriteStore
import com.fasterxml.jackson.databind.ObjectMapper
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.sendChatMessage
import de.elmenex.messeapp.core.match.data.GetChatMessageActionParamJson
import de.elmenex.messeapp.core.match.data.ProcessChatMessageActionParamJson
import io.realm.RealmResults
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Store for chat messages.
 */
class ChatManager @Inject constructor(private val userProfileHelper: ProfileStore) : CoroutineScope by createLoggingScope("ChatManager") {
    /**
     * Each value pairs a conversation id with messages to add to it; fetch results, released
     * batches and send results all post here, and whether it has active observers decides if the
     * two handle methods do any work.
     */
    private val conversationMessagesLiveData = MutableLiveData<Pair<String, List<ChatMessage>>>()
    /**
     * Receives a Favorite as soon as sendMessage creates it, before it is saved or sent.
     */
    private val outgoingMessageLiveData = MutableLiveData<Favorite>()
    private val removedMessageIdLiveData = MutableLiveData<String>()
    private val muteStatusLiveData = MutableLiveData<Pair<String, Boolean>>()

    companion object {
        private const val TAG = "ChatManager"
    }

    /**
     * Set through setCurrentConversationId; events for this conversation make the handle methods
     * return false.
     */
    private var currentConversationId: String? = null

    /**
     * Fetch messages from a conversation.
     */
    private fun fetchMessages(conversationId: String, messageIds: List<String> = emptyList()) {
        // Cancels any pending delayed flush and drops this conversation's buffered messages,
        // because the page fetched below replaces them. The flush is scheduled again while other
        // conversations still have buffered messages.
        mainHandler.removeCallbacksAndMessages(null)
        // Ids from the caller and from this conversation's buffer are kept out of the duplicate
        // check below, so those messages are posted even when already stored.
        val pendingIds = messageIds + bufferedMessages[conversationId]?.values?.map { it.id }.orEmpty()
        bufferedMessages[conversationId]?.clear()
        if (bufferedMessages.values.any { it.isNotEmpty() }) {
            mainHandler.postDelayed({ flushBufferedMessages() }, 1000)
        }
        launch(BackendHelper.dispatcher) {
            // Always asks for the first page of 25 messages of the conversation.
            val result = BackendHelper.fetchConnectionPage(conversationId, null, 0, 25, false)
            val chatMessages = result.chatMessages.toMutableList()

            ChatMessageRepository.builder()
                    .setDataSource(AppModule.MATCH)
                    .build().use { ph ->
                        val realmId = result.chatMessages.map { it.id }.toMutableList()
                        realmId.removeAll(pendingIds)
                        // Page messages already stored under their realmId count as duplicates and
                        // are not posted; e.g. a page of a, b, c with pendingIds [c] and a already
                        // stored leaves b, c to post.
                        val duplicateMessages: List<ChatMessage> = ph.realm
                                .where(ChatMessage::class.java)
                                .oneOf("realmId", realmId.toTypedArray())
                                .findAll()

                        duplicateMessages.map { it.id }.forEach { id ->
                            chatMessages.removeAll { it.id == id }
                        }

                        // The whole page is persisted, duplicates included, after the filter has
                        // read the stored state.
                        ph.persistAll(result.chatMessages)
                    }

            // Nothing is posted when every fetched message was already known.
            if (chatMessages.isNotEmpty()) {
                conversationMessagesLiveData.postValue(Pair(conversationId, chatMessages))
            }
        }
    }

    /**
     * Runnables run on the main thread; removeCallbacksAndMessages(null) cancels every pending
     * flush, since flushes are the only thing posted to this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Conversation id to a map from a missing predecessor id to the message waiting for it; a
     * second message naming the same predecessor replaces the first.
     */
    private val bufferedMessages = mutableMapOf<String, MutableMap<String, ChatMessage>>()

    /**
     * Stops waiting for missing predecessors: each buffered conversation gets a fresh page fetch
     * that is passed the buffered ids so they are posted, then the whole buffer is emptied.
     */
    private fun flushBufferedMessages() {
        synchronized(this) {
            bufferedMessages.forEach { (conversationId, messages) ->
                val flushedMessages: List<ChatMessage> = messages.values.toMutableList().sortedWith(Comparator { o1, o2 ->
                    compareValues(o2.sentDate, o1.sentDate) })
                val messageIds = flushedMessages.map { it.id }
                fetchMessages(conversationId, messageIds)
            }
            bufferedMessages.clear()
        }
    }

    /**
     * Stores the message, then either parks it until its predecessor arrives or posts it with
     * every parked successor it unblocks.
     */
    private fun processIncomingMessage(incomingMessage: ChatMessage, conversationId: String) {
        val predecessorNotFound = ChatMessageRepository.builder()
                .setDataSource(AppModule.MATCH)
                .build().use {
                    // The return inside the inline use block exits the whole method, so a message
                    // already stored under its realmId is neither buffered nor posted.
                    if (it.findByRealmId(incomingMessage.realmId) != null) {
                        return
                    }
                    it.persistMessage(incomingMessage)
                    // The message is persisted before this check; a null previousMessageId never
                    // leads to buffering.
                    incomingMessage.previousMessageId != null && it.realm
                            .where(ChatMessage::class.java)
                            .equalTo("realmId", incomingMessage.previousMessageId)
                            .findFirst() == null
                }

        if (predecessorNotFound) {
            // The predecessor of the handled message is missing, buffer it.
            Log.d(TAG, "Message buffered (missing predecessor): " + incomingMessage.text)
            synchronized(this) {
                bufferedMessages.getOrPut(conversationId) { mutableMapOf() }[incomingMessage.previousMessageId!!] = incomingMessage
            }
            mainHandler.removeCallbacksAndMessages(null)
            // Each newly buffered message restarts the one-second wait, so the flush runs one
            // second after the latest out-of-order message.
            mainHandler.postDelayed({ flushBufferedMessages() }, 1000)
        } else {
            // Handled message is not buffered, find all buffered messages that are contained in the same batch
            val batch = mutableListOf(incomingMessage)
            Log.d(TAG, "Predecessor exists for message: ${incomingMessage.text} / id: ${incomingMessage.id})")
            // Walks the chain forward: the buffer key is the predecessor id, so removing the
            // current id yields its successor. Example: m1 stored, m3 (after m2) parked under m2;
            // when m2 arrives the batch becomes m2, m3 and the walk stops after m3.
            var messageId: String? = incomingMessage.id
            while (messageId != null) {
                val predecessor = bufferedMessages[conversationId]?.remove(messageId)
                predecessor?.let {
                    Log.d(TAG, "Message is predecessor of buffered message: ${it.text} / id: ${it.id}")
                    batch += it
                }
                messageId = predecessor?.id
            }

            val cbIt = bufferedMessages[conversationId]
            // Drops the emptied conversation entry so a later flush does not refetch it.
            if (cbIt != null && cbIt.isEmpty()) {
                bufferedMessages.remove(conversationId)
            }
            conversationMessagesLiveData.postValue(Pair(conversationId, batch))
        }
    }

    /**
     * Ids currently being sent; sendPendingMessages leaves them out of its query so a row already
     * in a running send loop is not picked up by another call.
     */
    private val pendingMessageIds = mutableSetOf<String>()

    /**
     * Sends each unsynced Favorite not already in flight, oldest date first, one after another on
     * the calling coroutine.
     */
    private suspend fun sendPendingMessages(store: FavoriteStore) {
        val ucRealm = store.realm

        // Messages that have not failed and are not already being sent
        val pendingChatMessages: RealmResults<Favorite> = ucRealm.where(Favorite::class.java)
                .equalTo("synced", false)
                .not()
                .oneOf("primaryKey", pendingMessageIds.toTypedArray())
                .sort("date")
                .findAll()

        pendingMessageIds += pendingChatMessages.map { it.id }
        pendingChatMessages.forEach { pendingChatMessage ->
            val unmanagedPendingChatMessage = ucRealm.copyFromRealm(pendingChatMessage)
            val start = System.currentTimeMillis()
            val outcomingMessage = sendChatMessage(unmanagedPendingChatMessage)
            val duration = System.currentTimeMillis() - start
            // Pads each send to at least 500 ms; a send that took 120 ms is followed by a 380 ms
            // delay.
            if (duration < 500) {
                delay(500 - duration)
            }

            val pendingChatMessageId = pendingChatMessage.id
            ucRealm.executeTransaction {
                if (outcomingMessage == null) {
                    pendingChatMessage.synced = true
                    unmanagedPendingChatMessage.synced = true
                    outgoingMessageLiveData.postValue(unmanagedPendingChatMessage)
                } else {
                    store.setConfirmedItems(false, listOf<Favorite>(pendingChatMessage))
                    conversationMessagesLiveData.postValue(Pair(outcomingMessage.receiverId, listOf<ChatMessage>(outcomingMessage)))
                }
            }
            // Releases the id once the transaction has run, whichever branch it took.
            pendingMessageIds.remove(pendingChatMessageId)
        }
    }

    /**
     * Deletes the unsent Favorite with this primary key and reports the id only when such a row
     * was found.
     */
    fun removePendingMessage(messageId: String?) {
        App.component.favoriteIds.use { realm ->
            val pendingChatMessage: Favorite? = realm
                    .where(Favorite::class.java)
                    .equalTo("primaryKey", messageId)
                    .findFirst()
            pendingChatMessage?.let {
                realm.executeTransaction { pendingChatMessage.deleteFromRealm() }
                removedMessageIdLiveData.postValue(messageId)
            }
        }
    }

    fun getRemovedMessageIdLiveData(): LiveData<String> {
        return removedMessageIdLiveData
    }

    /**
     * Returns true when no observer is active or there is no payload; otherwise refetches the
     * sender's conversation and returns true only if it is not the open one. Any exception while
     * parsing or fetching leaves the result false.
     */
    fun shouldHandleGetAction(paramString: String?): Boolean {
        var shouldHandleGetAction = false

        if (!conversationMessagesLiveData.hasActiveObservers()) {
            return true
        }

        if (paramString == null) {
            return true
        }

        try {
            val mapper = ObjectMapper()
            val getChatMessageActionParamJson = mapper.readValue<GetChatMessageActionParamJson>(paramString,
                GetChatMessageActionParamJson::class.java)

            val senderId = getChatMessageActionParamJson.senderId
            fetchMessages(senderId)
            shouldHandleGetAction = senderId != currentConversationId

        } catch (throwable: Throwable) {
        }

        return shouldHandleGetAction
    }

    fun handleIncomingChatMessage(paramString: String?): Boolean {

        // With no active observer or no payload the message is not processed here and true is
        // returned.
        if (!conversationMessagesLiveData.hasActiveObservers()) {
            return true
        }

        if (paramString == null) {
            return true
        }

        var shouldHandleChatMessage = false
        try {
            val action = ObjectMapper().readValue(paramString, ProcessChatMessageActionParamJson::class.java)
            val incomingMessage = action.message.toChatMessage()
            val userProfile = userProfileHelper.loadProfile()
            val authenticatedUserId = userProfile?.id
            // The conversation is the other party: the author unless that is the signed-in user,
            // else the receiver; when both are that user the method returns false.
            val conversationId = incomingMessage.author.takeIf { it != authenticatedUserId }
                    ?: incomingMessage.receiverId.takeIf { it != authenticatedUserId }
                    ?: return false

            processIncomingMessage(incomingMessage, conversationId)

            shouldHandleChatMessage = conversationId != currentConversationId
        } catch (e: Throwable) {
            Log.e(TAG, "Error processing chat message", e)
            // Any failure while parsing or processing returns true.
            shouldHandleChatMessage = true
        }
        return shouldHandleChatMessage
    }

    fun getOutgoingMessageLiveData(): LiveData<Favorite> {
        return outgoingMessageLiveData
    }

    fun getMuteStatusLiveData(): LiveData<Pair<String, Boolean>> {
        return muteStatusLiveData
    }

    fun getConversationMessages(): LiveData<Pair<String, List<ChatMessage>>> {
        return conversationMessagesLiveData
    }

    /**
     * Shows the message at once, then saves and sends it on the backend dispatcher.
     */
    fun sendMessage(sendMessage: String?, receiverId: String) {
        val userId = App.component.messenger.loadProfile()?.id

        // Favorite fields carry the chat data: name holds the text, location the receiver, note
        // the sender id, and a random UUID is the primary key.
        val favorite = Favorite().apply {
            primaryKey = java.util.UUID.randomUUID().toString()
            name = sendMessage
            location = receiverId
            date = Date()
            note = userId
            synced = false
        }

        outgoingMessageLiveData.postValue(favorite)

        launch(BackendHelper.dispatcher) {
            FavoriteStore.builder()
                    .setSource(AppModule.MATCH)
                    .build().use { store ->
                        store.save(favorite)
                        store.setConfirmedItems(true, listOf(favorite))
                        sendPendingMessages(store)
                        store.findAll()
                    }
        }
    }

    fun setCurrentConversationId(conversationId: String?) {
        currentConversationId = conversationId
    }

    /**
     * Publishes the new state only when the backend reports success; the result is returned either
     * way.
     */
    suspend fun setConversationMuteStatus(conversationId: String, mute: Boolean): Boolean {
        val success = BackendHelper.applyMuteStatus(conversationId, mute)
        if (success) {
            muteStatusLiveData.postValue(Pair(conversationId, mute))
        }
        return success
    }
}
