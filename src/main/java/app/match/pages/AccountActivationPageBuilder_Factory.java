/*
 * Dagger factory for AccountActivationPageBuilder: get() passes the stored AccountActivationPage
 * provider itself to the builder and never calls provider.get(), so building the builder creates
 * no page.
 */
package app.match.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountActivationPageBuilder_Factory implements Factory<AccountActivationPageBuilder> {
  private final Provider<AccountActivationPage> provider;

  public AccountActivationPageBuilder_Factory(Provider<AccountActivationPage> provider) {
    this.provider = provider;
  }

  @Override
  public AccountActivationPageBuilder get() {
    // Passing the provider unresolved leaves it to the builder when, and how often, a page is
    // created.
    return newInstance(provider);
  }

  public static AccountActivationPageBuilder_Factory create(Provider<AccountActivationPage> provider) {
    return new AccountActivationPageBuilder_Factory(provider);
  }

  public static AccountActivationPageBuilder newInstance(
      Provider<AccountActivationPage> builderProvider) {
    return new AccountActivationPageBuilder(builderProvider);
  }
}
