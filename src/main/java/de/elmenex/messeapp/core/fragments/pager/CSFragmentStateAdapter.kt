package de.elmenex.messeapp.core.fragments.pager

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView

/**
 * ViewPager2 adapter that shows one fragment per page, like FragmentStateAdapter, but adds each
 * page fragment under the tag from [getItemTag], so the host finds a page's fragment with
 * findFragmentByTag. A fragment stays while its page view is attached or kept off screen and is
 * removed when the view is recycled or its item id is no longer contained.
 */
abstract class CSFragmentStateAdapter(private val fragmentManager: FragmentManager) :
        RecyclerView.Adapter<CSFragmentStateAdapter.PageViewHolder>() {

    constructor(fragment: Fragment) : this(fragment.childFragmentManager) {
        // The host's view going (a page opened over it, the host to the back stack) takes the page fragments along: the
        // host's new view gets fresh ones, as FragmentStateAdapter's container-less fragments; none waits for an old holder's container
        fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && !fragmentManager.isDestroyed) {
                val transaction = fragmentManager.beginTransaction()
                placedTags.mapNotNull { fragmentManager.findFragmentByTag(it) }.forEach { transaction.remove(it) }
                transaction.commitNowAllowingStateLoss()
            }
        })
    }

    private val placedTags = mutableSetOf<String>()

    class PageViewHolder(val container: FrameLayout) : RecyclerView.ViewHolder(container) {
        var fragmentTag: String? = null
        var boundItemId: Long = RecyclerView.NO_ID
    }

    init {
        setHasStableIds(true)
    }

    abstract fun getItemTag(position: Int): String

    abstract fun createFragment(position: Int): Fragment

    open fun containsItem(itemId: Long): Boolean = itemId in 0 until itemCount

    override fun getItemId(position: Int): Long = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val container = FrameLayout(parent.context).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            isSaveEnabled = false
        }
        return PageViewHolder(container)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val tag = getItemTag(position)
        val itemId = getItemId(position)
        // A new tag, or an item id that changed or is no longer contained, drops the old fragment.
        if (holder.fragmentTag != tag || holder.boundItemId != itemId || !containsItem(itemId)) {
            removeFragment(holder)
            holder.fragmentTag = tag
            holder.boundItemId = itemId
        }
        if (holder.container.isAttachedToWindow) {
            placeFragment(holder)
        }
    }

    override fun onViewAttachedToWindow(holder: PageViewHolder) {
        placeFragment(holder)
    }

    override fun onViewRecycled(holder: PageViewHolder) {
        removeFragment(holder)
        holder.fragmentTag = null
        holder.boundItemId = RecyclerView.NO_ID
    }

    override fun onFailedToRecycleView(holder: PageViewHolder): Boolean {
        onViewRecycled(holder)
        return true
    }

    private fun placeFragment(holder: PageViewHolder) {
        val position = holder.bindingAdapterPosition
        val tag = holder.fragmentTag ?: return
        if (position == RecyclerView.NO_POSITION || fragmentManager.isStateSaved || fragmentManager.isDestroyed) {
            return
        }
        val existing = fragmentManager.findFragmentByTag(tag)
        if (existing != null && existing.view?.parent === holder.container) {
            return
        }
        val transaction = fragmentManager.beginTransaction()
        // A fragment under this tag that sits in another container (an old view holder) is
        // replaced by a fresh one in this holder's container.
        existing?.let { transaction.remove(it) }
        transaction.add(holder.container.id, createFragment(position), tag)
        placedTags.add(tag)
        transaction.commitNow()
    }

    private fun removeFragment(holder: PageViewHolder) {
        val tag = holder.fragmentTag ?: return
        val fragment = fragmentManager.findFragmentByTag(tag) ?: return
        if (fragment.view?.parent !== holder.container && fragment.id != holder.container.id) {
            return
        }
        if (!fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {
            fragmentManager.beginTransaction().remove(fragment).commitNow()
        }
    }
}
