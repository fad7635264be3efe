package app.news2;

import e6.c_2;

import javax.inject.Provider;

public final class NewsListBuilder_Factory implements c_2<NewsListBuilder> {
  private final Provider<NewsList> newsListProvider;

  public NewsListBuilder_Factory(Provider<NewsList> newsListProvider) {
    this.newsListProvider = newsListProvider;
  }

  @Override
  public NewsListBuilder get() {
    // The provider itself is passed on, so the builder can get a new NewsList each time.
    return newInstance(newsListProvider);
  }

  public static NewsListBuilder_Factory create(Provider<NewsList> newsListProvider) {
    return new NewsListBuilder_Factory(newsListProvider);
  }

  public static NewsListBuilder newInstance(Provider<NewsList> newsListProvider) {
    return new NewsListBuilder(newsListProvider);
  }
}
