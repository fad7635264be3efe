package app.di3;

import app.navigation.RootItemProvider;

import app2.CustomNavigationValueProvider;

import de.elmenex.messeapp.core.activities.BaseActivity;

import javax.inject.Provider;

public final class ProvideActivityHelperFactory implements dagger.internal.Factory<RootItemProvider> {
  private final AppModule module;

  private final Provider<CustomNavigationValueProvider> customNavigationValueProvider;

  private final Provider<BaseActivity> activityProvider;

  public ProvideActivityHelperFactory(AppModule module,
      Provider<CustomNavigationValueProvider> customNavigationValueProvider,
      Provider<BaseActivity> activityProvider) {
    this.module = module;
    this.customNavigationValueProvider = customNavigationValueProvider;
    this.activityProvider = activityProvider;
  }

  @Override
  public RootItemProvider get() {
    // The navigation value provider is resolved here, but the activity Provider is passed on
    // unresolved. No activity is fetched in this factory.
    return provideActivityHelper(module, customNavigationValueProvider.get(), activityProvider);
  }

  public static ProvideActivityHelperFactory create(AppModule module,
      Provider<CustomNavigationValueProvider> customNavigationValueProvider,
      Provider<BaseActivity> activityProvider) {
    return new ProvideActivityHelperFactory(module, customNavigationValueProvider, activityProvider);
  }

  public static RootItemProvider provideActivityHelper(final AppModule instance,
      final CustomNavigationValueProvider customNavigationValueProvider,
      final Provider<BaseActivity> activityProvider) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRootItemProvider(customNavigationValueProvider, activityProvider));
  }
}
