package app.di3;

import javax.inject.Provider;

public final class RealmQueryFactory implements dagger.internal.Factory<io.realm.Realm> {
  private final AppModule module;

  private final Provider<io.realm.RealmConfiguration> provider;

  public RealmQueryFactory(AppModule module, Provider<io.realm.RealmConfiguration> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public io.realm.Realm get() {
    return provideRealmQuery(module, provider.get());
  }

  public static RealmQueryFactory create(AppModule module,
      Provider<io.realm.RealmConfiguration> provider) {
    return new RealmQueryFactory(module, provider);
  }

  /**
   * This has the same product type as RealmDatabaseFactory but is built by provideUserContentRealm. The
   * RealmConfiguration value is fetched from the provider on every get().
   */
  public static io.realm.Realm provideRealmQuery(AppModule instance,
      io.realm.RealmConfiguration instance1) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideUserContentRealm(instance1));
  }
}
