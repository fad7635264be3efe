/*
 * Dagger factory kept as one lazily created instance in SingletonHolder; every get() constructs a
 * new ExternalLinkPageItem.
 */
package app.fragment2;

import dagger.internal.Factory;

public final class ExternalLinkPageItemFactory implements Factory<ExternalLinkPageItem> {

  private static final class SingletonHolder {
    private static final ExternalLinkPageItemFactory INSTANCE = new ExternalLinkPageItemFactory();
  }

  public static ExternalLinkPageItemFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static ExternalLinkPageItem newInstance() {
    return new ExternalLinkPageItem();
  }

  @Override
  public ExternalLinkPageItem get() {
    return newInstance();
  }
}
