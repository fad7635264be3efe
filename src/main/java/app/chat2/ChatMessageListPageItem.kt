/*
 * Shows one chat conversation as a paged list, newest message first, in a reversed vertical layout
 * so that index 0 sits at the bottom. Pages come from the local Realm copy first, then from the
 * backend once the local chain of messages breaks or runs out. All loaded pages, pending outgoing
 * messages and date headers live in one items list, which insertItems and addDateSeparators keep
 * ordered and split by day. Three LiveData observers, registered in onResume, update that list for
 * incoming, outgoing and removed messages once a page has loaded. resetState sends paging back to
 * the start.
 */
package app.chat2

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.PageManager
import app.chat.ChatManager
import app.contacts.DateTextFormatter
import app.error.InvalidAppDeviceException
import app.list.EmptyState
import app.events.RoutePathEvent
import app.list.BaseListFragment
import logging.createLoggingScope
import app.match.event.InvalidAppDeviceEvent
import loader.DataLoader
import loader.ListInfo
import app.persistence.ChatMessage
import app.realm.Favorite
import app.settings.SponsorBannerProvider
import app.util.hide
import app.util.isToday
import app.util.makeInvisible
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.tools.DetailLevel
import de.elmenex.module.android.listengine.recycler.EmptyViewConfig
import de.elmenex.module.android.listengine.recycler.RecyclerListFragment
import io.realm.Sort
import io.realm.kotlin.where
import java.util.Date
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Items come in three kinds, MyMessageItem, OtherMessageItem and DateHeaderItem, and getLayoutId
 * rejects any other class.
 */
class ChatMessageListPageItem @Inject constructor(
    pageManager: PageManager,
    bannerHandler: SponsorBannerProvider,
    val chatManager: ChatManager
) : BaseListFragment<ChatItem>(pageManager, bannerHandler),
    RecyclerListFragment.LayoutManagerProvider,
    CoroutineScope {

    private val scope = createLoggingScope(TAG)

    /**
     * Every launch in this class, fetches and retries included, runs in scope, a logging scope
     * named with TAG.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val registrationKey = AnalyticsTracker.ScreenPath.CHAT_MESSAGE_LIST.toString()
    override fun getRegistrationKey() = registrationKey

    /**
     * Set once a page has been delivered. Until then the observers do nothing and loadData starts
     * a fetch.
     */
    private var loaded = false
    /**
     * Next backend page to request. It is set from the page number the backend returns, plus one.
     */
    private var nextCursor = 0
    /**
     * Local page number. reloadMessages uses it to pick its slice, and page 0 also adds pending
     * messages.
     */
    private var pageIndex = 0

    /**
     * Id of the newest message on the last chained local page. It is passed to the backend as the
     * paging anchor.
     */
    private var lastMessageId: String? = null
    /**
     * Must be set before onResume or any fetch, because both read it and a lateinit read before
     * assignment throws.
     */
    lateinit var receiverId: String

    private var fetchJob: Job? = null
    private var closed = false

    private var hasMoreLocal = true
    private var hasMoreRemote = true

    /**
     * Holds items newest first. Listeners receive this list itself rather than a copy, so later
     * changes show through it.
     */
    private val items = arrayListOf<ChatItem>()

    /**
     * Merges newItems into items at index, or at the older end when index is null. The neighbours
     * at the seam are first pulled into newItems so that date headers are redone across the
     * boundary. Example: items [A, B, H] with index 0 and newItems [N] becomes newItems [N, A] and
     * items [B, H], and the batch then goes back in at 0.
     */
    private fun insertItems(newItems: MutableList<ChatItem>, index: Int? = null) {
        val lastIndex = items.lastIndex
        var position = index

        // When appending, the current oldest entry, usually the trailing date header, is checked
        // again together with the new batch.
        if (position == null && items.isNotEmpty()) {
            newItems.add(0, items.removeAt(items.size - 1))
        } else if (position != null) {
            // The item at index moves to the end of the batch and the one before it to the front,
            // so the insert position drops by one.
            if (position in 0 until items.size) {
                newItems.add(items.removeAt(position))
            }

            if (position - 1 in 0 until items.size) {
                newItems.add(0, items.removeAt(position - 1))

                position -= 1
            }
        }

        if (position == null) {
            addDateSeparators(newItems, true)
            items.addAll(newItems)
        } else {
            // A closing header is added only when the adjusted position equals the old last index.
            // Example: with size 3 and index 3, item 2 is pulled in, the position becomes 2 and a
            // header is appended.
            addDateSeparators(newItems, position == lastIndex)
            items.addAll(position, newItems)
        }
    }

    /**
     * Expects input ordered newest first and puts a DateHeaderItem after the last item of each
     * day, which the reversed layout draws above that day. A header followed by an item from its
     * own day is removed. Example: [m1 Tue, m2 Tue, m3 Mon] with appendHeader becomes [m1, m2, H
     * Tue, m3, H Mon].
     */
    private fun addDateSeparators(input: MutableList<ChatItem>, appendHeader: Boolean) {
        var lastItem: ChatItem? = null

        var index = 0
        while (index < input.size) {
            val item = input[index]
            if (lastItem != null) {
                val sameDay = lastItem.date.isSameDay(item.date)
                val dateHeadman = lastItem is DateHeaderItem

                // The header is at index - 1, and stepping back keeps index on the current item.
                if (dateHeadman && sameDay) {
                    input.removeAt(index - 1)
                    --index
                }
                if (!dateHeadman && !sameDay) {
                    // The new header takes the previous item's date, and index moves past it.
                    input.add(index, DateHeaderItem(lastItem.date))
                    ++index
                }
            }

            index++
            lastItem = item
        }

        // Closes the batch with a header for its oldest day. Empty input gets no header.
        if (lastItem != null && appendHeader) {
            input.add(DateHeaderItem(lastItem.date))
        }
    }

    /**
     * Compares calendar days through startOfDay rather than exact timestamps.
     */
    private fun Date.isSameDay(other: Date): Boolean {
        return DateTextFormatter.startOfDay(this) == DateTextFormatter.startOfDay(other)
    }

    // true if every message's id is the predecessor id named by the message before it
    private fun List<ChatMessage>.allSameSender(): Boolean {
        // An empty or single-message list passes, since checking starts at the second message.
        var lastSender: String? = null

        this.forEach {
            if (lastSender != null) {
                if (it.id != lastSender) return false
            }
            lastSender = it.previousMessageId
        }

        return true
    }

    /**
     * Ignores batches for other conversations and any batch that arrives before a page has loaded.
     * The batch is inserted just above the pending and failed own messages, at the first
     * OtherMessageItem or confirmed MyMessageItem. If the first new message does not name that
     * item as its predecessor, items is cleared instead and must be loaded again.
     */
    private val newMessageObserver = Observer<Pair<String, List<ChatMessage>>> {
        val (receiverId, newMessages) = it

        Log.d(TAG, "${newMessages.size} new messages. receiverId: $receiverId")

        if (receiverId == this.receiverId) {
            if (loaded) {

                Log.d(TAG, "Messages: ${newMessages.joinToString(separator = ",") { it.text }}")

                // Own messages with confirmed false (pending) or true (failed) sit below this
                // index, nearest the bottom.
                val messageIndex = items.indexOfFirst {
                    (it is OtherMessageItem) || (it is MyMessageItem && it.confirmed == null)
                }

                var resetNecessary = false
                // When no such item exists, no reset happens and the batch goes to the older end.
                if (messageIndex >= 0) {
                    val itemId = newMessages.firstOrNull()

                    val firstExistingItem = items[messageIndex] as? MessageItem
                    resetNecessary = firstExistingItem?.id != itemId?.previousMessageId
                }

                Log.d(TAG, "Reset necessary: $resetNecessary")

                if (resetNecessary) {
                    resetState()
                } else {
                    // Pending copies are matched to arriving messages by extraData, not by message
                    // id.
                    val messageIds: Set<String?> = newMessages.map { it.extraData }.toSet()

                    val colaItems = arrayListOf<ChatItem>()
                    newMessages.forEach {
                        // A message addressed to the partner is counted as this user's own.
                        if (it.receiverId == this.receiverId) {
                            colaItems.add(MyMessageItem(it.id, it.text, it.timestamp))
                        } else {
                            colaItems.add(OtherMessageItem(it.id, it.text, it.timestamp))
                        }
                    }

                    val pendingMessages = items.filterIsInstance<MyMessageItem>()
                    // These pending copies are removed after the insert, because the arriving
                    // messages take their place.
                    val duplicates = pendingMessages.filter { it.pending && it.id in messageIds }

                    insertItems(colaItems, if (messageIndex >= 0) messageIndex else null)
                    items.removeAll(duplicates)
                }

                // This event, carrying the fragment's tag, is posted after each change an observer
                // makes to items.
                EventBus.getDefault()
                    .post(RoutePathEvent(fragmentTag))
            }
        }
    }

    /**
     * Handles an outgoing message stored as a Favorite whose location holds the receiver id. When
     * isSynced is true, the item matching primaryKey gets confirmed = true. bindView shows that
     * state as failed, and a long click on it offers a resend. Otherwise a new MyMessageItem with
     * confirmed false goes in at index 0, the bottom.
     */
    private val pendingMessageObserver = Observer<Favorite> {
        Log.d(TAG, "new pending message: ${it.text} failed: ${it.isSynced} receiverId: ${it.location}")
        if (it.location == receiverId) {
            if (!loaded) return@Observer

            if (it.isSynced) {
                Log.d(TAG, "changing status of existing pending message to failed")

                val item = items.firstOrNull { item -> item is MyMessageItem && item.id == it.primaryKey } as? MyMessageItem
                item?.confirmed = true
            } else {
                Log.d(TAG, "adding new pending message to chat")

                insertItems(mutableListOf(MyMessageItem(it.id, it.text, it.timestamp, false)), 0)
            }

            EventBus.getDefault().post(RoutePathEvent(fragmentTag))
        }
    }

    private val messageDeletedObserver = Observer<String> { removedMessageId ->
        val index = items.indexOfFirst { (it as? MyMessageItem)?.id == removedMessageId }
        // Only MyMessageItem entries can match. An unknown id changes nothing and posts no event.
        if (index >= 0) {
            items.removeAt(index)

            // After removal, index points at the next older item. A header there is dropped unless
            // the item now before it is on the header's day. At index 0 there is no such
            // item, so the header is dropped.
            val item = items.getOrNull(index)
            if (item is DateHeaderItem) {
                val messageItem = items.getOrNull(index - 1)
                if (messageItem == null || !messageItem.date.isSameDay(item.date)) {
                    items.removeAt(index)
                }
            }

            EventBus.getDefault().post(RoutePathEvent(fragmentTag))
        }
    }

    override fun getEmptyState(itemClass: Class<out ChatItem>): EmptyState? = null

    /**
     * isAssignableFrom also accepts subclasses of the three item types. Any other class throws.
     */
    override fun getLayoutId(itemClass: Class<out ChatItem>): Int {
        return when {
            MyMessageItem::class.java.isAssignableFrom(itemClass) -> R.layout.itemMyMessage
            OtherMessageItem::class.java.isAssignableFrom(itemClass) -> R.layout.itemOtherMessage
            DateHeaderItem::class.java.isAssignableFrom(itemClass) -> R.layout.itemDateHeader

            else -> throw IllegalArgumentException("unsupported item class: $itemClass")
        }
    }

    override fun getSpanSize(itemClass: Class<out ChatItem>): Int = 0

    /**
     * reverseLayout is true, so items[0] is drawn at the bottom and older pages grow upward. The
     * context argument is ignored, and currentActivity is used instead.
     */
    override fun createLayoutManager(context: Context?): RecyclerView.LayoutManager {
        return LinearLayoutManager(currentActivity, LinearLayoutManager.VERTICAL, true)
    }

    /**
     * Loads one page per call: local pages while hasMoreLocal holds, then remote pages. Each call
     * cancels the previous job, and every success hands the whole items list to listener, not just
     * the new page. Errors go to FetchExceptionHandler, which may call this again later. After
     * close, it returns at once.
     */
    override fun fetchNextPage(listener: DataLoader.ResultCallback<ChatItem>, key: String?) {
        if (closed) return

        fetchJob?.cancel()
        fetchJob = launch(FetchExceptionHandler(this, listener, key)) {
            if (hasMoreLocal) {
                reloadMessages()

                pageIndex += 1
                loaded = true

                listener.onResult(items)
                fetchJob = null
                return@launch
            }

            // The request uses lastMessageId as the anchor and nextCursor, which starts at 0.
            val result = BackendHelper.fetchConnectionPage(receiverId, lastMessageId, nextCursor, PAGE_SIZE, true)

            hasMoreRemote = result.hasNextPage
            nextCursor = result.page + 1

            val newItems = arrayListOf<ChatItem>()
            result.chatMessages.forEach {
                if (it.author == receiverId) {
                    newItems.add(OtherMessageItem(it.id, it.text, it.timestamp))
                } else {
                    newItems.add(MyMessageItem(it.id, it.text, it.timestamp))
                }
            }
            // A remote page is older than what is already loaded, so it goes on the older end.
            insertItems(newItems)
            loaded = true

            listener.onResult(items)

            fetchJob = null
        }
    }

    /**
     * Reads one local page of the conversation in both directions, newest first, and appends it
     * only if the page forms an unbroken previousMessageId chain. The slice holds PAGE_SIZE + 1
     * messages. The extra one shows whether the chain continues and is not rendered. Example: with
     * 60 stored messages and pageIndex 1, from is 25 and to is 51, giving 26 messages.
     * hasMoreLocal is true because 60 > 51, and 25 are shown.
     */
    private fun reloadMessages() {
        // Without an activity nothing is read, but the caller still advances pageIndex and sets
        // loaded.
        val activity = currentActivity ?: return

        val realm = activity.topicRealm
        val defaultRealm = activity.defaultRealm

        val currentUserId = App.component.getMessenger().loadProfile()?.id

        val query = realm.where<ChatMessage>()
        val allOtherMessages = realm.copyFromRealm(query
            .beginGroup()
                .equalTo("author", receiverId).equalTo("receiverId", currentUserId)
                .endGroup()
                .or().beginGroup().equalTo("author", currentUserId).equalTo("receiverId", receiverId).endGroup()
                .sort("sentDate", Sort.DESCENDING)
            .findAll())

        val from = pageIndex * PAGE_SIZE
        val to = from + PAGE_SIZE + 1
        val realmList = allOtherMessages.subList(from, minOf(to, allOtherMessages.size))

        val allSameSender = realmList.allSameSender()
        val lastMessage: ChatMessage? = realmList.getOrNull(realmList.lastIndex)

        // Local paging stops when the stored messages run out, when the chain breaks, or when the
        // oldest sliced message has no predecessor.
        hasMoreLocal = allOtherMessages.size > to && allSameSender && lastMessage?.previousMessageId != null

        // Remote paging stays open while the oldest sliced message names a predecessor, or when
        // nothing is stored locally.
        hasMoreRemote = (lastMessage?.previousMessageId != null) || allOtherMessages.isEmpty()

        val newItems = arrayListOf<ChatItem>()

        if (allSameSender) {
            // Set only from a chained page. A broken page leaves the earlier value.
            lastMessageId = realmList.firstOrNull()?.id

            // Drops the look-ahead message when the slice is full.
            val renderableMessages = if (realmList.size > PAGE_SIZE) {
                realmList.subList(0, realmList.lastIndex)
            } else {
                realmList
            }

            renderableMessages.forEach {
                if (it.author == receiverId) {
                    newItems.add(OtherMessageItem(it.id, it.text, it.timestamp))
                } else {
                    newItems.add(MyMessageItem(it.id, it.text, it.timestamp))
                }
            }
        }

        // Stored pending messages appear only with the first page, at the bottom. They are dated
        // now so that they fall under today's header, and isSynced becomes confirmed.
        if (pageIndex == 0) {
            val pendingMessages = defaultRealm
                    .where<Favorite>()
                    .equalTo("note", currentUserId)
                    .equalTo("location", receiverId)
                    .sort("date", Sort.DESCENDING)
                .findAll()
            val now = Date()
            val pendingItems = pendingMessages
                .map { item ->
                    MyMessageItem(item.id, item.text, now, item.isSynced)
                }
            newItems.addAll(0, pendingItems)
        }

        insertItems(newItems)
    }

    override fun getListStore(): Nothing? = null

    override fun getEmptyViewConfig(): EmptyViewConfig = EmptyViewConfig(null, null)

    fun onLoadFinished() { }

    override fun onPause() {
        super.onPause()
        chatManager.setCurrentConversationId(null)
    }

    override fun onResume() {
        super.onResume()
        // chatManager holds receiverId as the current conversation only between onResume and
        // onPause.
        chatManager.setCurrentConversationId(receiverId)

        // If no fragment has fragmentTag, no observers are registered, yet the conversation id
        // stays set. Observers follow the fragment's view lifecycle.
        val fragment = currentActivity?.supportFragmentManager?.findFragmentByTag(fragmentTag)?: return
        chatManager.getConversationMessages().observe(fragment.viewLifecycleOwner, newMessageObserver)
        chatManager.getOutgoingMessageLiveData().observe(fragment.viewLifecycleOwner, pendingMessageObserver)
        chatManager.getRemovedMessageIdLiveData().observe(fragment.viewLifecycleOwner, messageDeletedObserver)
    }

    override fun onHide() {
        super.onHide()

        val fragment = currentActivity?.supportFragmentManager?.findFragmentByTag(fragmentTag)?: return

        // Repeats the observe calls from onResume with the same owner. LiveData ignores a repeated
        // observe of one observer on the same owner.
        chatManager.getConversationMessages().observe(fragment.viewLifecycleOwner, newMessageObserver)
        chatManager.getOutgoingMessageLiveData().observe(fragment.viewLifecycleOwner, pendingMessageObserver)
        chatManager.getRemovedMessageIdLiveData().observe(fragment.viewLifecycleOwner, messageDeletedObserver)
    }

    override fun loadData(listener: DataLoader.ResultCallback<ChatItem>, key: String?) {
        // Once loaded, it returns the cached items without fetching. resetState makes the next
        // call fetch again.
        if (loaded) {
            listener.onResult(items)
        } else {
            fetchNextPage(listener, key)
        }
    }

    /**
     * confirmed true shows the failed icon and false shows the pending icon, and both hide the
     * time. null shows the time. Date headers read today for the current day and a formatted date
     * otherwise.
     */
    @RequiresApi(26)
    override fun bindView(view: View, data: ChatItem) {
        if (data is OtherMessageItem) {
            view.findViewById<TextView>(R.id.messageText).text = data.text
            view.findViewById<TextView>(R.id.messageTime).text = DateTextFormatter.formatDateTime(data.date, DetailLevel.NONE, DetailLevel.SHORT)
        } else if (data is MyMessageItem) {
            val timeTextView = view.findViewById<TextView>(R.id.messageTime)
            val errorTextView = view.findViewById<ImageView>(R.id.statusIcon)

            val pending = data.confirmed
            if (pending == true) {
                timeTextView.makeInvisible()

                errorTextView.show()
                errorTextView.setImageResource(R.drawable.messageFailed)
            } else if (pending == false)  {
                timeTextView.makeInvisible()

                errorTextView.show()
                errorTextView.setImageResource(R.drawable.messagePending)
            } else {
                timeTextView.show()
                errorTextView.hide()
            }

            view.findViewById<TextView>(R.id.messageText).text = data.text
            timeTextView.text = DateTextFormatter.formatDateTime(data.date, DetailLevel.NONE, DetailLevel.SHORT)
        } else if (data is DateHeaderItem) {
            if (data.date.isToday()) {
                view.findViewById<TextView>(R.id.messageText).text = CoreUtils.getString(R.string.today)
            } else {
                view.findViewById<TextView>(R.id.messageText).text = DateTextFormatter.getDateFormat(false).format(data.date)
            }
        }
    }

    /**
     * Only the message bubble reports clicks, and onItemLongClick acts on that id.
     */
    fun getClickableIds(): Set<Int> {
        return setOf(R.id.messageBubble)
    }

    override fun onItemLongClick(view: View, chatMessageItem: ChatItem) {
        when (view.id) {
            R.id.messageBubble -> {
                // Only own messages with confirmed true, the failed state, open the dialog.
                val deletableItem = chatMessageItem as? MyMessageItem?: return
                if (deletableItem.confirmed == true) {
                    showDeleteDialog(view, deletableItem)
                }
            }
        }
    }

    /**
     * Both buttons remove the pending copy, and resend then sends the same text to receiverId
     * again. Without an activity nothing is shown.
     */
    private fun showDeleteDialog(view: View, myMessageItem: MyMessageItem) {
        val activity = currentActivity

        if (activity != null) {
            val alertDialogBuilder = AlertDialog.Builder(activity)
                    .setMessage(CoreUtils.getString(R.string.failedMessageDialogText))
                    .setPositiveButton(R.string.resendMessage) { _, _ ->
                        chatManager.removePendingMessage(myMessageItem.id)
                        chatManager.sendMessage(myMessageItem.text, receiverId)
                    }
                    .setNegativeButton(R.string.deleteMessage) { _, _ ->
                        chatManager.removePendingMessage(myMessageItem.id)
                    }
                    .setCancelable(true)

            alertDialogBuilder.show()
        }
    }

    override fun close() {
        // Blocks later fetchNextPage calls, retries included, but leaves a running job alone.
        closed = true
    }

    /**
     * Returns paging to the first page and empties items, and the caller must start a new load.
     * With the default false, the next fetch skips the local database and asks the backend from
     * cursor 0 with no anchor message.
     */
    fun resetState(hasMoreLocal: Boolean = false) {
        nextCursor = 0
        pageIndex = 0

        items.clear()
        loaded = false

        hasMoreRemote = true
        this.hasMoreLocal = hasMoreLocal

        lastMessageId = null

        fetchJob?.cancel()
    }

    override fun fillListInfo(listInfo: ListInfo) {
        // Reports more while either source may still have pages.
        listInfo.hasMore = hasMoreRemote || hasMoreLocal
        listInfo.itemCount = items.size
    }

    /**
     * Receives exceptions that escape a fetch job. An invalid app device posts
     * InvalidAppDeviceEvent and stops. Any other error retries fetchNextPage with the same
     * listener and key after ten seconds, repeating while failures continue and the page is not
     * closed. Cancelling a job does not reach this handler.
     */
    private class FetchExceptionHandler(val page: ChatMessageListPageItem,
                                        val listener: DataLoader.ResultCallback<ChatItem>,
                                        val tag: String?) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            when (exception) {
                is InvalidAppDeviceException -> {
                    android.util.Log.e(TAG, "Fetch data failed: invalid app device", exception)
                    EventBus.getDefault().post(InvalidAppDeviceEvent())
                }
                else -> {
                    android.util.Log.e(TAG, "Error fetching page, retry in 10s", exception)
                    page.launch {
                        delay(10000)
                        page.fetchNextPage(listener, tag)
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "ChatMessageListPageItem"
        /**
         * Local reads take PAGE_SIZE + 1 rows, and remote requests ask for PAGE_SIZE.
         */
        private const val PAGE_SIZE = 25
    }
}
