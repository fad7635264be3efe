/*
 * Dagger factory for AccountActivationPage, which needs no dependencies; each get() builds a new
 * page.
 */
package app.match.pages;

import dagger.internal.Factory;

public final class AccountActivationPage_Factory implements Factory<AccountActivationPage> {
  @Override
  public AccountActivationPage get() {
    return newInstance();
  }

  public static AccountActivationPage_Factory create() {
    // The shared instance is built when Holder is first used, then reused by each create().
    return Holder.INSTANCE;
  }

  public static AccountActivationPage newInstance() {
    return new AccountActivationPage();
  }

  private static final class Holder {
    private static final AccountActivationPage_Factory INSTANCE = new AccountActivationPage_Factory();
  }
}
