/*
 * Injectable source of two builder kinds for RssNewsPageItem that share one item provider:
 * newBuilder starts from a NewsItem and newUrlBuilder from a plain url. Each call creates a new
 * inner builder and sets its input field directly, which works because the builders are inner
 * classes of this factory. NewsItemBuilder copies the news item's id and image url into the page
 * arguments, while UrlBuilder copies only the given url.
 */
package app.fragment2;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;
import news.NewsItem;

import org.jetbrains.annotations.NotNull;

import javax.inject.Inject;
import javax.inject.Provider;

public class RssNewsPageItemBuilderFactory {

    private Provider<RssNewsPageItem> provider;

    @Inject
    RssNewsPageItemBuilderFactory(Provider<RssNewsPageItem> provider) {
        this.provider = provider;
    }

    public NewsItemBuilder newBuilder(NewsItem newsItem) {
        NewsItemBuilder builder = new NewsItemBuilder(provider);
        // newsItem is read only in build(), so a null newsItem fails there, not here.
        builder.newsItem = newsItem;
        return builder;
    }

    public UrlBuilder newUrlBuilder(String url) {
        UrlBuilder builder = new UrlBuilder(provider);
        // The url is not checked here or in build(), so a null url ends up as a null "url"
        // argument.
        builder.url = url;
        return builder;
    }

    public class NewsItemBuilder extends PageItemBuilder<NewsItemBuilder, RssNewsPageItem> {

        private NewsItem newsItem;
        /**
         * Stays false unless showShareButton(true) is called before build().
         */
        private boolean showShareButton;

        NewsItemBuilder(@NotNull Provider<RssNewsPageItem> item) {
            super(item);
        }

        public NewsItemBuilder showShareButton(boolean showShareButton) {
            this.showShareButton = showShareButton;
            return this;
        }

        @NonNull
        @Override
        public RssNewsPageItem build() {
            final RssNewsPageItem item = super.build();
            item.setNewsItemId(newsItem.getId2());
            // The image url goes into the "url" argument, which the item also uses for its
            // registration key.
            item.setUrl(newsItem.getImageUrl());
            item.setShowShareButton(showShareButton);
            return item;
        }

    }

    public class UrlBuilder extends PageItemBuilder<UrlBuilder, RssNewsPageItem> {

        private String url;
        private boolean showShareButton;

        UrlBuilder(@NotNull Provider<RssNewsPageItem> item) {
            super(item);
        }

        @NonNull
        @Override
        public RssNewsPageItem build() {
            final RssNewsPageItem item = super.build();
            item.setUrl(url);
            item.setShowShareButton(showShareButton);
            return item;
        }

    }

}
