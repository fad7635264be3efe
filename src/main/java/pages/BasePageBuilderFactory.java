/*
 * Dagger factory for BasePageBuilder. It keeps the BasePage provider and passes that provider
 * itself into each new builder, so pages are only made when the builder calls it. Each get returns
 * a fresh builder.
 */
package pages;

import javax.inject.Provider;

public final class BasePageBuilderFactory implements dagger.internal.Factory<BasePageBuilder> {
  private final Provider<BasePage> basePageProvider;

  public BasePageBuilderFactory(Provider<BasePage> basePageProvider) {
    this.basePageProvider = basePageProvider;
  }

  public static BasePageBuilderFactory create(Provider<BasePage> basePageProvider) {
    return new BasePageBuilderFactory(basePageProvider);
  }

  public static BasePageBuilder newInstance(Provider<BasePage> basePageProvider) {
    return new BasePageBuilder(basePageProvider);
  }

  @Override
  public BasePageBuilder get() {
    return newInstance(basePageProvider);
  }
}
