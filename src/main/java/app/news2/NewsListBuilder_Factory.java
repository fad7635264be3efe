/*
 * Dagger factory that builds a new NewsListBuilder on each get call. It passes the NewsList
 * provider itself, so each build can request its own fragment.
 */
package app.news2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsListBuilder_Factory implements Factory<NewsListBuilder> {
  private final Provider<NewsList> newsListProvider;

  public NewsListBuilder_Factory(Provider<NewsList> newsListProvider) {
    this.newsListProvider = newsListProvider;
  }

  @Override
  public NewsListBuilder get() {
    return newInstance(newsListProvider);
  }

  public static NewsListBuilder_Factory create(Provider<NewsList> newsListProvider) {
    return new NewsListBuilder_Factory(newsListProvider);
  }

  public static NewsListBuilder newInstance(Provider<NewsList> newsListProvider) {
    return new NewsListBuilder(newsListProvider);
  }
}
