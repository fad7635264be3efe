package app.detail2

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class NewsItemPageBuilder @Inject constructor(
    pageItemProvider: Provider<NewsDetailFragment>
): PageItemBuilder<NewsItemPageBuilder, NewsDetailFragment>(pageItemProvider) {
    private var newsItemId: String? = null

    fun setNewsItemId(newsItemId: String): NewsItemPageBuilder {
        this.newsItemId = newsItemId
        return this
    }

    override fun build(): NewsDetailFragment {
        // Copied to a local so it can be smart-cast. build throws if setNewsItemId was never
        // called.
        val newsItemId = newsItemId
            ?: throw IllegalArgumentException("news item id must be set")
        return super.build().apply {
            setNewsItemId(newsItemId)
        }
    }
}
