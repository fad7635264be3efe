/*
 * Serves ViewPager2 pages from a PageItemProvider: it marks each created PageItem as a pager page,
 * tags it, registers it with the user store and builds its fragment. Item ids live in a
 * position-to-id map owned by the caller.
 */
package de.elmenex.messeapp.core.fragments.pager

import androidx.fragment.app.Fragment
import app2.App

class PageFragmentStateAdapter(fragment: Fragment,
                               private val pageItemProvider: PageItemProvider,
                               private val positionIdMap: MutableMap<Int, Long>
) : CSFragmentStateAdapter(fragment) {

    private var nextItemId = 0L

    override fun getItemTag(position: Int): String {
        return pageItemProvider.getPageTag(position)
    }

    override fun containsItem(itemId: Long): Boolean {
        return positionIdMap.values.contains(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        val pageItem = pageItemProvider.getPageItem(position).apply {
            isViewPagerPage = true
            fragmentTag = pageItemProvider.getPageTag(position)
        }
        App.component.getUserStore().addPageItem(pageItem)
        return pageItem.createFragment()
    }

    override fun getItemCount() = pageItemProvider.getCount()

    override fun getItemId(position: Int): Long {
        // New positions get the next counter value, e.g. 0, 1, 2. clearIds does not reset the
        // counter, so later requests get 3, 4, 5, and containsItem rejects the old ids.
        return positionIdMap.getOrPut(position) { nextItemId++ }
    }

    fun clearIds() {
        positionIdMap.clear()
    }
}
