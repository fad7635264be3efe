package app.di3;

import javax.inject.Provider;

public final class ProvideRealmInstanceFactory implements dagger.internal.Factory<io.realm.l0_2> {
  private final AppModule module;

  private final Provider<io.realm.t0_2> realmConfigurationProvider;

  public ProvideRealmInstanceFactory(AppModule module,
      Provider<io.realm.t0_2> realmConfigurationProvider) {
    this.module = module;
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public io.realm.l0_2 get() {
    // The configuration is fetched on every get(). The module receives whatever configuration the
    // provider returns at that moment.
    return provideRealmInstance(module, realmConfigurationProvider.get());
  }

  public static ProvideRealmInstanceFactory create(AppModule module,
      Provider<io.realm.t0_2> realmConfigurationProvider) {
    return new ProvideRealmInstanceFactory(module, realmConfigurationProvider);
  }

  public static io.realm.l0_2 provideRealmInstance(final AppModule instance,
      final io.realm.t0_2 realmConfiguration) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRealmInstance(realmConfiguration));
  }
}
