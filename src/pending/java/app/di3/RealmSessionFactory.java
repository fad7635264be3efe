package app.di3;

import db.RealmSession;

import javax.inject.Provider;

public final class RealmSessionFactory implements dagger.internal.Factory<io.realm.t0_2> {
  private final PhotoStorage module;

  private final Provider<RealmSession> provider;

  public RealmSessionFactory(PhotoStorage module, Provider<RealmSession> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public io.realm.t0_2 get() {
    return provideRealmSession(module, provider.get());
  }

  public static RealmSessionFactory create(PhotoStorage module,
      Provider<RealmSession> provider) {
    return new RealmSessionFactory(module, provider);
  }

  /**
   * The parameter named stringHelper is the RealmSession. The result has the same type as
   * RealmInstanceFactory's, but createRealmSessionConfig builds it.
   */
  public static io.realm.t0_2 provideRealmSession(PhotoStorage instance,
      RealmSession stringHelper) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createRealmSessionConfig(stringHelper));
  }
}
