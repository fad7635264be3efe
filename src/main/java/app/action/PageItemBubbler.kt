/*
 * Recomputes badge counts for page items off the main thread, then notifies listeners with one
 * RebubblePageItemsEvent. bubblePageItems launches in a logging coroutine scope and runs
 * updateBubbleCount for each loaded item in its own async on Dispatchers.Default. It drains the
 * deferred items through completedChannel and posts the event once that loop ends. bubblePageItem
 * instead sets a known count directly and posts at once.
 */
package app.action

import android.util.Log
import app.coroutine.completedChannel
import logging.createLoggingScope
import events.RebubblePageItemsEvent
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class PageItemBubbler @Inject constructor(private val pageManager: PageManager) :
    CoroutineScope {
    private val loggingScope = createLoggingScope("PageItemBubbler")

    override val coroutineContext: CoroutineContext
        get() = loggingScope.coroutineContext

    fun bubblePageItems(pageItems: MutableCollection<out PageItem>): Job =
        launch {
            // Unloaded items are skipped here, and updateBubbleCount would also return early for
            // them.
            val deferredItems = pageItems.filter { it.isLoaded }
                .map { pageItem ->
                    async(Dispatchers.Default) {
                        Log.d("PageItemBubbler", "schedule bubble page item ${pageItem.pageId}")
                        pageItem.updateBubbleCount()
                        pageItem
                    }
                }

            for (pageItem in completedChannel(this, deferredItems)) {
                Log.d("PageItemBubbler", "page item ${pageItem.pageId} bubbled")
            }

            EventBus.getDefault().post(RebubblePageItemsEvent())
        }

    fun bubbleAllPageItems(): Job =
        bubblePageItems(pageManager.getPageItems().toMutableSet())

    fun bubblePageItem(pageItem: PageItem, count: Int?) {
        // A null count keeps the current bubble count, but the event is still posted so listeners
        // refresh.
        if (count != null) {
            pageItem.bubbleCount = count
        }
        Log.d("PageItemBubbler", "page item ${pageItem.pageId} bubbled")
        EventBus.getDefault().post(RebubblePageItemsEvent())
    }
}
