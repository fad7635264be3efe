/*
 * Pages through news stories, one page per news item id taken from the MatchListsPageItem. The
 * pager starts at that item's selectedIndex. When a scroll settles, the visible story resumes its
 * progress. The fragment closes itself if there are no ids, and when asked to go past the last
 * story.
 */
package app.content

import androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE
import app.action.PageItemBuilder
import app.detail.MatchListsPageItem
import app2.R
import de.elmenex.messeapp.core.fragments.pager.ViewPagerFragment
import org.androidannotations.annotations.EFragment

@EFragment(resName = "fragment_news_stories")
open class NewsStoriesFragment : ViewPagerFragment() {
    /**
     * Lazy, so it is read once; it falls back to position 0 when there is no page item.
     */
    private val currentPage: Int by lazy { getPage<MatchListsPageItem>()?.selectedIndex ?: 0 }
    override fun getViewPagerResId() = R.id.news_stories_pager
    override val currentPosition: Int get() = currentPage

    val currentPageNum: Int get() = viewPager.currentItem

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)

        // Only an idle pager resumes a story, so progress does not restart partway through a
        // swipe.
        if (state == SCROLL_STATE_IDLE)
            findFragmentAt(viewPager.currentItem)?.let {
                (it as? NewsItemStoryFragment)?.resumeProgress()
            }
    }

    // Without news item ids there is nothing to show, so the fragment closes itself.
    private val storyTitles by lazy { getPage<MatchListsPageItem>()?.newsItemIds ?: run { finishPage(); listOf<String>() } }

    override suspend fun loadPageItems(): List<PageItemBuilder<*, *>> =
            storyTitles.map { pageManager.newsItemStoryPageItem().withNewsItemId(it) }

    /**
     * Example with 3 stories: at item 1 it moves to 2; at item 2, 3 < 3 fails and the page
     * finishes.
     */
    fun goToNextPage() {
        with (viewPager) {
            if ((currentItem + 1) < storyTitles.size) {
                currentItem = currentItem + 1
            } else
                finishPage()
        }
    }

    /**
     * At the first item it does nothing; there is no wrap-around.
     */
    fun goToPreviousPage() {
        with (viewPager) {
            if (currentItem > 0)
                currentItem = currentItem - 1
        }
    }

    companion object
}
