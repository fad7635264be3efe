/*
 * Embeds PageItem fragments into containers, tracking per container the current item and the tag
 * returned by replaceFragment, which keys the other maps and the events. Views given at embed time
 * are hidden when a ListEmptyEvent with that tag arrives. The instance observes its owner: it
 * listens on the default EventBus between ON_START and ON_STOP and closes and clears all tracked
 * items on ON_DESTROY.
 */
package de.elmenex.messeapp.core.list

import app.action.PageItem
import android.util.Log
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app2.App
import listevent.ListEmptyEvent
import app.events.RoutePathEvent
import app.list.BaseListFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.hide
import java.io.Closeable

class PageItemEmbedder(private val lifecycleOwner: LifecycleOwner, private val fragmentManager: FragmentManager) :
        LifecycleObserver {
  /**
   * Filled only when hide views were passed, so a ListEmptyEvent for a tag without views changes
   * nothing.
   */
  private val viewsByTag = mutableMapOf<String, List<View>>()
  private val tagByPageItem = mutableMapOf<PageItem, String>()
  private val pageItemsById = mutableMapOf<Int, PageItem>()

  init {
    lifecycleOwner.lifecycle.addObserver(this)
  }

  private fun embedFragment(
      pageItem: PageItem,
      @IdRes fragmentContainer: Int,
      activateFragment: Boolean,
      vararg viewsToHideIfEmptyList: View
  ): Fragment {
    val app = App.component

    val pm = app.getUserStore()

    // A container holds one item: the previous one is closed if Closeable and its tag and views
    // are dropped, so its old tag no longer hides anything.
    val prevItem: PageItem? = pageItemsById[fragmentContainer]
    val fragmentNavigator = app.getSearchIndex()
    if (prevItem != null) {
      (prevItem as? Closeable)?.close()
      val prevTag = tagByPageItem.remove(prevItem)
      prevTag?.let { viewsByTag.remove(prevTag) }
    }
    pageItem.isActive = activateFragment
    pm.addPageItem(pageItem)

    val fragment = pageItem.createFragment()

    // The returned tag becomes the key in viewsByTag and tagByPageItem and is the value carried by
    // RoutePathEvent.
    val tag = fragmentNavigator.replaceFragment(fragment, fragmentManager, fragmentContainer, pageItem)

    if (viewsToHideIfEmptyList.isNotEmpty()) {
      viewsByTag[tag] = viewsToHideIfEmptyList.toList()
    }
    tagByPageItem[pageItem] = tag
    pageItemsById[fragmentContainer] = pageItem

    return fragment
  }

  fun embedVisiblePageItem(pageItem: PageItem, @IdRes fragmentContainer: Int,
      vararg viewsToHideIfEmptyList: View): Fragment {

    return embedFragment(pageItem, fragmentContainer, true, *viewsToHideIfEmptyList)
  }

  fun embedHiddenPageItem(pageItem: PageItem, @IdRes fragmentContainer: Int,
      vararg viewsToHideIfEmptyList: View): Fragment {
    return embedFragment(pageItem, fragmentContainer, false, *viewsToHideIfEmptyList)
  }

  fun refreshPageItem(listPageItem: BaseListFragment<*>) {
    val tag = tagByPageItem[listPageItem]

    // Items never embedded here, or replaced in their container, or cleared on ON_DESTROY, have no
    // tag and only log a warning.
    if (tag == null) { Log.w("PageItemEmbedder", "unknown page item to refresh: $listPageItem") }
    else { EventBus.getDefault().post(RoutePathEvent(tag)) }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onDestroy() {
    viewsByTag.clear()
    tagByPageItem.clear()
    pageItemsById.values.forEach { i -> (i as? Closeable)?.close() }
    pageItemsById.clear()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun onStart() {
    // Events posted while the owner is stopped are missed, so their views stay visible.
    EventBus.getDefault().register(this)
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun onStop() {
    EventBus.getDefault().unregister(this)
  }

  companion object {
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onListEmptyEvent(listEmptyEvent: ListEmptyEvent) {
    viewsByTag[listEmptyEvent.tag]?.forEach { v -> v.hide() }
  }
}
