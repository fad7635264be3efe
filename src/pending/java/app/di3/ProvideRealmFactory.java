package app.di3;

import app.realmconfig.RealmSettings;

import javax.inject.Provider;

/**
 * Supplies the realm configuration type that ProvideRealmInstanceFactory takes. It is built from
 * RealmSettings that are read again on every get().
 */
public final class ProvideRealmFactory implements dagger.internal.Factory<io.realm.RealmConfiguration> {
  private final AppModule module;

  private final Provider<RealmSettings> realmSettingsProvider;

  public ProvideRealmFactory(AppModule module, Provider<RealmSettings> realmSettingsProvider) {
    this.module = module;
    this.realmSettingsProvider = realmSettingsProvider;
  }

  @Override
  public io.realm.RealmConfiguration get() {
    return provideRealm(module, realmSettingsProvider.get());
  }

  public static ProvideRealmFactory create(AppModule module,
      Provider<RealmSettings> realmSettingsProvider) {
    return new ProvideRealmFactory(module, realmSettingsProvider);
  }

  public static io.realm.RealmConfiguration provideRealm(final AppModule instance,
      final RealmSettings realmSettings) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRealm(realmSettings));
  }
}
