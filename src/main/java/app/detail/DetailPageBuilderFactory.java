/*
 * Supplies DetailPageBuilder instances for dependency injection. The provider of
 * SpecialFairDetailPage given at construction is kept and handed to every builder this factory
 * makes, so those builders draw their pages from it. create wraps a provider in a new factory, and
 * newInstance builds one builder straight from a provider.
 */
package app.detail;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailPageBuilderFactory implements Factory<DetailPageBuilder> {
  private final Provider<SpecialFairDetailPage> providerSpecialFairDetailPageProvider;

  public DetailPageBuilderFactory(Provider<SpecialFairDetailPage> providerSpecialFairDetailPageProvider) {
    this.providerSpecialFairDetailPageProvider = providerSpecialFairDetailPageProvider;
  }

  @Override
  public DetailPageBuilder get() {
    // Each call makes a new builder, so two callers never share one builder's page id.
    return newInstance(providerSpecialFairDetailPageProvider);
  }

  public static DetailPageBuilderFactory create(
      Provider<SpecialFairDetailPage> providerSpecialFairDetailPageProvider) {
    return new DetailPageBuilderFactory(providerSpecialFairDetailPageProvider);
  }

  public static DetailPageBuilder newInstance(
      Provider<SpecialFairDetailPage> providerSpecialFairDetailPage) {
    return new DetailPageBuilder(providerSpecialFairDetailPage);
  }
}
