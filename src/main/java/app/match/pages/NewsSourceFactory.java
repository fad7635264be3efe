package app.match.pages;

import dagger.internal.Factory;

/**
 * Stateless factory, so each get() returns a new SimplePageItem.
 */
public final class NewsSourceFactory implements Factory<SimplePageItem> {
  @Override
  public SimplePageItem get() {
    return newInstance();
  }

  public static NewsSourceFactory create() {
    return Holder.INSTANCE;
  }

  public static SimplePageItem newInstance() {
    return new SimplePageItem();
  }

  /**
   * The holder class creates the shared instance on the first create() call.
   */
  private static final class Holder {
    private static final NewsSourceFactory INSTANCE = new NewsSourceFactory();
  }
}
