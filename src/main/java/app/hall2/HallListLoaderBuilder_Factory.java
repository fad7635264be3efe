/*
 * Supplies a new HallListLoaderBuilder on each get(), handing it the HallListLoader provider
 * unread, so the builder, not this factory, decides when a loader is drawn.
 */
package app.hall2;

import javax.inject.Provider;

public final class HallListLoaderBuilder_Factory implements dagger.internal.Factory<HallListLoaderBuilder> {
  /**
   * Kept for the factory's lifetime and passed to every builder, so all builders from one factory
   * share this provider.
   */
  private final Provider<HallListLoader> builder_instanceProvider;

  public HallListLoaderBuilder_Factory(Provider<HallListLoader> builder_instanceProvider) {
    this.builder_instanceProvider = builder_instanceProvider;
  }

  @Override
  public HallListLoaderBuilder get() {
    return newInstance(builder_instanceProvider);
  }

  public static HallListLoaderBuilder_Factory create(
      Provider<HallListLoader> builder_instanceProvider) {
    return new HallListLoaderBuilder_Factory(builder_instanceProvider);
  }

  public static HallListLoaderBuilder newInstance(Provider<HallListLoader> instanceProvider) {
    return new HallListLoaderBuilder(instanceProvider);
  }
}
