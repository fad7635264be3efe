/*
 * Dagger factory that supplies the language-specific URL built by ApiModule.languageUrl from a
 * backend base URL.
 */
package app.di3;

import javax.inject.Provider;

public final class LanguageUrlFactory implements dagger.internal.Factory<String> {
  private final ApiModule module;

  /**
   * Yields the backend base URL that is passed to languageUrl; it is read on each get(), so the
   * locale is read again on each get() too.
   */
  private final Provider<String> provider;

  public LanguageUrlFactory(ApiModule module, Provider<String> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public String get() {
    return provideLanguageUrl(module, provider.get());
  }

  public static LanguageUrlFactory create(ApiModule module, Provider<String> provider) {
    return new LanguageUrlFactory(module, provider);
  }

  public static String provideLanguageUrl(ApiModule instance, String backendBaseUrl) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.languageUrl(backendBaseUrl));
  }
}
