/*
 * Supplies a new IconProvider on every get(), built from the Context provider itself rather than a
 * resolved Context, so this factory never reads a Context, and it does not check the result for
 * null.
 */
package app.di.context;

import android.content.Context;

import javax.inject.Provider;

public final class ProvideDatabaseFactory implements dagger.internal.Factory<IconProvider> {
  private final Provider<Context> contextProvider;

  public ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public IconProvider get() {
    return provideDatabase(contextProvider);
  }

  public static ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new ProvideDatabaseFactory(contextProvider);
  }

  public static IconProvider provideDatabase(final Provider<Context> contextProvider) {
    return new IconProvider(contextProvider);
  }
}
