/*
 * Dagger factory that supplies a RealmConfiguration made by AppModule from a
 * DefaultRealmMigration.
 */
package app.di3;

import migration.DefaultRealmMigration;

import javax.inject.Provider;

public final class RealmSessionFactory implements dagger.internal.Factory<io.realm.RealmConfiguration> {
  private final AppModule module;

  /**
   * Yields the migration that is handed to provideFilesDirRealmConfiguration on every get().
   */
  private final Provider<DefaultRealmMigration> provider;

  public RealmSessionFactory(AppModule module, Provider<DefaultRealmMigration> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public io.realm.RealmConfiguration get() {
    // Each call fetches the migration and builds a new configuration, since nothing is kept
    // between calls.
    return provideRealmSession(module, provider.get());
  }

  public static RealmSessionFactory create(AppModule module,
      Provider<DefaultRealmMigration> provider) {
    return new RealmSessionFactory(module, provider);
  }

  /**
   * The parameter named stringHelper is the DefaultRealmMigration. The result has the same type as
   * RealmInstanceFactory's, but provideFilesDirRealmConfiguration builds it.
   */
  public static io.realm.RealmConfiguration provideRealmSession(AppModule instance,
      DefaultRealmMigration stringHelper) {
    // A null configuration fails here with a NullPointerException instead of reaching Realm.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideFilesDirRealmConfiguration(stringHelper));
  }
}
