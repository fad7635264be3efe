/*
 * Lists news items as a plain list section. Its cells are bound, and their clicks handled, through
 * a bookmark-enabled NewsItemBinder, and its navigator leads to the filtered full news list.
 */
package app.sections

import android.view.View
import app.action.PageItem
import app.exhibitor.cells.NewsItemBinder
import news.NewsItem
import news.NewsItemRepository
import sections.ListSection

class NewsListAdapter(
    id: String? = null,
    heightDp: Int,
    val data: NewsSectionBuilder.Data

) : ListSection<NewsItem>(id, heightDp) {
    override val title = data.sectionTitle

    /**
     * Created on first access from NewsPersistenceHolder, which reads the realms of whatever
     * activity is current at that moment.
     */
    private val persistenceHelper: NewsItemRepository by lazy(NewsPersistenceHolder)

    private val newsBinder by lazy {
        NewsItemBinder(pageManager, persistenceHelper).apply { setBookmarkEnabled(true) }
    }

    override val items: List<NewsItem> = data.newsItems

    override fun getNavigator(): PageItem {
        val builder = pageManager.newsItemsListPageItem().apply { data.newsItemListEntityTypeFilter(this) }
        return builder.withTitle(title, data.contextName).build()
    }

    override fun bindCell(cellView: View, entity: NewsItem) {
        newsBinder.bind(cellView, entity)
    }

    override fun onCellClicked(view: View, entity: NewsItem) {
        newsBinder.onItemClick(view, entity)
    }

    override fun getCellLayoutFor(entity: NewsItem): Int {
        return newsBinder.layoutId
    }

    /**
     * Closing goes through the lazy property, so destroying the section before any use first
     * creates the repository and then closes it.
     */
    override fun onDestroy() {
        persistenceHelper.close()
    }
}
