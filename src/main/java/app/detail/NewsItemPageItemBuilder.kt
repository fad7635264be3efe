/*
 * Fluent builder that needs a news item id before building; it gets the page item from the base
 * build through the injected provider, then copies the id onto it.
 */
package app.detail

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class NewsItemPageItemBuilder @Inject
internal constructor(pageItemProvider: Provider<NewsItemPageItem>) : PageItemBuilder<NewsItemPageItemBuilder, NewsItemPageItem>(pageItemProvider) {

    private var newsItemId:String? = null;

    fun withNewsItemId(newsItemId:String):NewsItemPageItemBuilder{
        this.newsItemId = newsItemId;
        return this;
    }

    override fun build(): NewsItemPageItem {
        // The id is checked before super.build(), so a missing id throws at once and the lateinit
        // newsItemId on the result is never left unset.
        if (newsItemId == null) {
            throw IllegalArgumentException("newsItemId must be set")
        }
        val pageItem = super.build()
        pageItem.newsItemId = newsItemId!!
        return pageItem
    }

}
