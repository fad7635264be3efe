/*
 * Dagger Factory for ProvidedPageItem: create() always returns the single INSTANCE kept in the
 * holder class, while each get() constructs a new ProvidedPageItem.
 */
package pageitems;

import dagger.internal.Factory;

public final class ProvidedPageItem_Factory implements Factory<ProvidedPageItem> {
  @Override
  public ProvidedPageItem get() {
    return newInstance();
  }

  public static ProvidedPageItem_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProvidedPageItem newInstance() {
    return new ProvidedPageItem();
  }

  private static final class InstanceHolder {
    private static final ProvidedPageItem_Factory INSTANCE = new ProvidedPageItem_Factory();
  }
}
