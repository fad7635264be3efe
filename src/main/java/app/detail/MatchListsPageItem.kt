/*
 * Opens a NewsStoriesFragment in AnnotatedActivity and steers it from outside. The fragment is
 * found again by its registration tag, and paging calls are forwarded to it. newsItemIds must be
 * assigned before getAdjacentNewsItemIds runs.
 */
package app.detail

import app.action.PageItem
import app.activity.AnnotatedActivity
import app.content.FragmentNavigator
import app.content.NewsStoriesFragment
import app.content.NewsStoriesFragment_
import de.elmenex.messeapp.core.activities.BaseActivity
import javax.inject.Inject

class MatchListsPageItem @Inject constructor(private val fragmentManager: FragmentNavigator) : PageItem() {
    override var activityClass: Class<out BaseActivity>? = AnnotatedActivity::class.java

    lateinit var newsItemIds: List<String>
    var selectedIndex: Int = 0

    fun getAdjacentNewsItemIds(): List<String?> {
        // Uses the fragment's current page as an index, so at page 0 with three ids it returns
        // [null, ids[1]].
        val currentPosition = findListFragment().currentPageNum
        return listOf(
                newsItemIds.getOrNull(currentPosition - 1),
                newsItemIds.getOrNull(currentPosition + 1)
        )
    }

    override fun buildFragment(): NewsStoriesFragment = NewsStoriesFragment_()

    override fun getRegistrationKey(): String? {
        return fragmentTag
    }

    fun setListExpanded(expanded: Boolean) {
        if(expanded) findListFragment().goToNextPage() else findListFragment().goToPreviousPage()
    }

    /**
     * Throws IllegalStateException when there is no fragment manager, no fragment with the tag, or
     * one of another type.
     */
    private fun findListFragment(): NewsStoriesFragment =
        (fragmentManager.getFragmentManager()?.findFragmentByTag(fragmentTag) as? NewsStoriesFragment) ?:
        throw IllegalStateException("Fragment for MatchListsPageItem is no instance of NewsStoriesFragment")
}
