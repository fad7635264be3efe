package app.di3;

import db.RealmSession;

import javax.inject.Provider;

public final class RealmSessionFactory implements dagger.internal.Factory<io.realm.RealmConfiguration> {
  private final AppModule module;

  private final Provider<RealmSession> provider;

  public RealmSessionFactory(AppModule module, Provider<RealmSession> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public io.realm.RealmConfiguration get() {
    return provideRealmSession(module, provider.get());
  }

  public static RealmSessionFactory create(AppModule module,
      Provider<RealmSession> provider) {
    return new RealmSessionFactory(module, provider);
  }

  /**
   * The parameter named stringHelper is the RealmSession. The result has the same type as
   * RealmInstanceFactory's, but createRealmSessionConfig builds it.
   */
  public static io.realm.RealmConfiguration provideRealmSession(AppModule instance,
      RealmSession stringHelper) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createRealmSessionConfig(stringHelper));
  }
}
