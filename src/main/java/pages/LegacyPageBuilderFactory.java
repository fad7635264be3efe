/*
 * Dagger factory for LegacyPageBuilder. It keeps the LegacyPage provider and passes that provider
 * into each new builder, which then makes pages when it builds. Each get returns a new builder.
 */
package pages;

import javax.inject.Provider;

public final class LegacyPageBuilderFactory implements dagger.internal.Factory<LegacyPageBuilder> {
  private final Provider<LegacyPage> legacyPageProvider;

  public LegacyPageBuilderFactory(Provider<LegacyPage> legacyPageProvider) {
    this.legacyPageProvider = legacyPageProvider;
  }

  public static LegacyPageBuilderFactory create(Provider<LegacyPage> legacyPageProvider) {
    return new LegacyPageBuilderFactory(legacyPageProvider);
  }

  public static LegacyPageBuilder newInstance(Provider<LegacyPage> legacyPageProvider) {
    return new LegacyPageBuilder(legacyPageProvider);
  }

  @Override
  public LegacyPageBuilder get() {
    return newInstance(legacyPageProvider);
  }
}
