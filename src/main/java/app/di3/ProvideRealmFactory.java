/*
 * Turns the migration object into a RealmConfiguration through
 * AppModule.provideUserContentRealmConfiguration and rejects a null result with a
 * NullPointerException. Nothing is cached here, so each get() calls the module again.
 */
package app.di3;

import migration.UserContentRealmMigration;

import javax.inject.Provider;

/**
 * Supplies the realm configuration type that ProvideRealmInstanceFactory takes. It is built from
 * the UserContentRealmMigration, read again on every get().
 */
public final class ProvideRealmFactory implements dagger.internal.Factory<io.realm.RealmConfiguration> {
  private final AppModule module;

  /**
   * Supplies the UserContentRealmMigration that is handed to the module as realmSettings.
   */
  private final Provider<UserContentRealmMigration> realmSettingsProvider;

  public ProvideRealmFactory(AppModule module, Provider<UserContentRealmMigration> realmSettingsProvider) {
    this.module = module;
    this.realmSettingsProvider = realmSettingsProvider;
  }

  @Override
  public io.realm.RealmConfiguration get() {
    return provideRealm(module, realmSettingsProvider.get());
  }

  public static ProvideRealmFactory create(AppModule module,
      Provider<UserContentRealmMigration> realmSettingsProvider) {
    return new ProvideRealmFactory(module, realmSettingsProvider);
  }

  /**
   * get() delegates here after resolving the provider; callers that already hold a migration can
   * build the configuration directly.
   */
  public static io.realm.RealmConfiguration provideRealm(final AppModule instance,
      final UserContentRealmMigration realmSettings) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideUserContentRealmConfiguration(realmSettings));
  }
}
