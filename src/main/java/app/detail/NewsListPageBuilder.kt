/*
 * Fluent builder that fills a MatchListsPageItem from the injected provider with news item ids,
 * which must be set before build, and an item count.
 */
package app.detail

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class NewsListPageBuilder @Inject constructor(pageItemProvider: Provider<MatchListsPageItem>) :
    PageItemBuilder<NewsListPageBuilder, MatchListsPageItem>(pageItemProvider) {

    private var newsItemIds: List<String>? = null

    private var itemCount: Int = 0

    public override fun build(): MatchListsPageItem {

        // Throws IllegalArgumentException if setNewsItemIds was never called.
        require(newsItemIds != null) { "newsItemIds must be set" }

        val page = super.build()

        page.newsItemIds = newsItemIds!!

        // The stored count becomes the selected index and defaults to 0.
        page.selectedIndex = itemCount

        return page
    }

    fun setNewsItemIds(newsItemIds: List<String>): NewsListPageBuilder {
        this.newsItemIds = newsItemIds
        return this
    }

    fun setItemCount(itemCount: Int): NewsListPageBuilder {
        this.itemCount = itemCount
        return this
    }
}
