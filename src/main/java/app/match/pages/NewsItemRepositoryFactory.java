package app.match.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory whose get() passes the provider itself to AccountActivationPageBuilder and never
 * calls provider.get(), so no page is created here.
 */
public final class NewsItemRepositoryFactory implements Factory<AccountActivationPageBuilder> {
  private final Provider<AccountActivationPage> provider;

  public NewsItemRepositoryFactory(Provider<AccountActivationPage> provider) {
    this.provider = provider;
  }

  @Override
  public AccountActivationPageBuilder get() {
    return newInstance(provider);
  }

  public static NewsItemRepositoryFactory create(Provider<AccountActivationPage> provider) {
    return new NewsItemRepositoryFactory(provider);
  }

  public static AccountActivationPageBuilder newInstance(
      Provider<AccountActivationPage> builderProvider) {
    return new AccountActivationPageBuilder(builderProvider);
  }
}
