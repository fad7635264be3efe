/*
 * Gives Dagger the RootItemProvider that AppModule.provideRootItemProvider builds. get() resolves
 * the CustomNavigationValueProvider and passes it, together with the BaseActivity Provider, to the
 * static provideRootItemProvider. That method calls the module and checks that the result is not
 * null.
 */
package app.di3;

import app.navigation.RootItemProvider;

import app2.CustomNavigationValueProvider;

import de.elmenex.messeapp.core.activities.BaseActivity;

import javax.inject.Provider;

public final class ProvideRootItemProviderFactory implements dagger.internal.Factory<RootItemProvider> {
  private final AppModule module;

  private final Provider<CustomNavigationValueProvider> customNavigationValueProvider;

  /**
   * Stored as a Provider and not as a BaseActivity, because the module receives the Provider
   * itself.
   */
  private final Provider<BaseActivity> activityProvider;

  public ProvideRootItemProviderFactory(AppModule module,
      Provider<CustomNavigationValueProvider> customNavigationValueProvider,
      Provider<BaseActivity> activityProvider) {
    this.module = module;
    this.customNavigationValueProvider = customNavigationValueProvider;
    this.activityProvider = activityProvider;
  }

  /**
   * A new call into the module on every get(); this factory keeps no instance between calls.
   */
  @Override
  public RootItemProvider get() {
    // The navigation value provider is resolved here, but the activity Provider is passed on
    // unresolved. No activity is fetched in this factory.
    return provideRootItemProvider(module, customNavigationValueProvider.get(), activityProvider);
  }

  public static ProvideRootItemProviderFactory create(AppModule module,
      Provider<CustomNavigationValueProvider> customNavigationValueProvider,
      Provider<BaseActivity> activityProvider) {
    return new ProvideRootItemProviderFactory(module, customNavigationValueProvider, activityProvider);
  }

  public static RootItemProvider provideRootItemProvider(final AppModule instance,
      final CustomNavigationValueProvider customNavigationValueProvider,
      final Provider<BaseActivity> activityProvider) {
    // A null from the module fails here with a NullPointerException instead of reaching the
    // caller.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRootItemProvider(customNavigationValueProvider, activityProvider));
  }
}
