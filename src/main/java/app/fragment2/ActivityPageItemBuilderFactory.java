/*
 * Dagger factory for ActivityPageItemBuilder that keeps one item provider and passes it to a new
 * builder on each get(). The static create and newInstance give the same construction without an
 * injected graph.
 */
package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityPageItemBuilderFactory
    implements Factory<ActivityPageItemBuilder> {
  private final Provider<ActivityPageItem> provider;

  public ActivityPageItemBuilderFactory(Provider<ActivityPageItem> provider) {
    this.provider = provider;
  }

  public static ActivityPageItemBuilderFactory create(Provider<ActivityPageItem> provider) {
    return new ActivityPageItemBuilderFactory(provider);
  }

  public static ActivityPageItemBuilder newInstance(Provider<ActivityPageItem> item) {
    return new ActivityPageItemBuilder(item);
  }

  @Override
  public ActivityPageItemBuilder get() {
    return newInstance(provider);
  }
}
