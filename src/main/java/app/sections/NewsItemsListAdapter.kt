/*
 * Shows news items as a carousel section. Each item is bound and its clicks are handled through
 * one NewsItemBinder, which uses the section's page manager and a repository built when the
 * section is constructed; onDestroy closes that repository. The placeholder reports how many items
 * there are. The navigator opens the full news list, filtered and titled from the same data.
 */
package app.sections

import android.view.View
import app.exhibitor.cells.NewsItemBinder
import app.news2.NewsList
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import news.NewsItem
import news.NewsItemRepository
import sections.CarouselSection2

/**
 * Carousel section showing news items, with a link to the full news list.
 */
class NewsItemsListAdapter(
    id: String? = null,
    width: Int,
    private val newsListData: NewsSectionBuilder.Data,
    heightDp: Int? = null,
    cardHeightDp: Int? = null,
    private val showHeader: Boolean = false
    ) : CarouselSection2<NewsItem>(id, width, heightDp, heightDp, newsListData) {

    override val items = newsListData.newsItems
    override val title: String = newsListData.sectionTitle
    /**
     * Built once per section instance and closed in onDestroy, so the binder must not be used
     * after the section is destroyed.
     */
    private val persistenceHelper = NewsItemRepository.builder().build()
    private val binder: NewsItemBinder = NewsItemBinder(
        pageManager,
        persistenceHelper,
        NewsItemBinder.LayoutStyle.CustomLayout(heightDp, cardHeightDp)
    )

    override fun bindPlaceholder(viewHolder: CarouselPlaceholderViewHolder) {
        // For example, with 3 items the news_items_count string is formatted with 3.
        viewHolder.binding.label.text = CoreUtils.getString(R.string.news_items_count, items.size)
        viewHolder.binding.icon.setImageResource(R.drawable.news_placeholder_icon)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        persistenceHelper.close()
    }

    override fun bindItem(viewHolder: CarouselItemViewHolder, entity: NewsItem) {
        val cellView = viewHolder.binding.root
        binder.bind(cellView, entity)
    }

    override fun onItemClicked(view: View, entity: NewsItem) {
        binder.onItemClick(view, entity)
    }

    val data: NewsSectionBuilder.Data
        get() = newsListData

    fun hasHeader(): Boolean {
        return showHeader
    }

    override val navigator: NewsList get() {
        // The data's entity type filter is applied to the page builder before the card style and
        // title are set, so the full list shows only the matching news.
        val builder = pageManager.newsItemsListPageItem().apply { data.newsItemListEntityTypeFilter(this) }
        return builder.withCardStyle(true).withTitle(title, data.contextName).build()
    }

}
