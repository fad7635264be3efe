/*
 * Dagger factory that holds an ExternalLinkPageItem provider and creates a new
 * ExternalLinkPageItemBuilder around it for every get(). create and newInstance are static forms
 * of the same steps.
 */
package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalLinkPageItemBuilderFactory
    implements Factory<ExternalLinkPageItemBuilder> {
  private final Provider<ExternalLinkPageItem> provider;

  public ExternalLinkPageItemBuilderFactory(Provider<ExternalLinkPageItem> provider) {
    this.provider = provider;
  }

  public static ExternalLinkPageItemBuilderFactory create(Provider<ExternalLinkPageItem> provider) {
    return new ExternalLinkPageItemBuilderFactory(provider);
  }

  public static ExternalLinkPageItemBuilder newInstance(Provider<ExternalLinkPageItem> item) {
    return new ExternalLinkPageItemBuilder(item);
  }

  @Override
  public ExternalLinkPageItemBuilder get() {
    return newInstance(provider);
  }
}
