/*
 * Dagger factory for CountingPageBuilder. It keeps the CountingPage provider and passes the
 * provider itself, not a page, into each new builder. Each get returns a new builder.
 */
package pages;

import javax.inject.Provider;

public final class CountingPageBuilderFactory implements dagger.internal.Factory<CountingPageBuilder> {
  private final Provider<CountingPage> provider;

  public CountingPageBuilderFactory(Provider<CountingPage> provider) {
    this.provider = provider;
  }

  public static CountingPageBuilderFactory create(Provider<CountingPage> provider) {
    return new CountingPageBuilderFactory(provider);
  }

  public static CountingPageBuilder newInstance(Provider<CountingPage> provider) {
    return new CountingPageBuilder(provider);
  }

  @Override
  public CountingPageBuilder get() {
    return newInstance(provider);
  }
}
