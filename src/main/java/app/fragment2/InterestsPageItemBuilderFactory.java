/*
 * Dagger factory that keeps an InterestsPageItem provider and creates a new
 * InterestsPageItemBuilder around it on every get(). create and newInstance are static shortcuts
 * for the same construction.
 */
package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InterestsPageItemBuilderFactory
    implements Factory<InterestsPageItemBuilder> {
  private final Provider<InterestsPageItem> provider;

  public InterestsPageItemBuilderFactory(Provider<InterestsPageItem> provider) {
    this.provider = provider;
  }

  public static InterestsPageItemBuilderFactory create(Provider<InterestsPageItem> provider) {
    return new InterestsPageItemBuilderFactory(provider);
  }

  public static InterestsPageItemBuilder newInstance(Provider<InterestsPageItem> item) {
    return new InterestsPageItemBuilder(item);
  }

  @Override
  public InterestsPageItemBuilder get() {
    return newInstance(provider);
  }
}
