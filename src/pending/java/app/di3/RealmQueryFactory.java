package app.di3;

import javax.inject.Provider;

public final class RealmQueryFactory implements dagger.internal.Factory<io.realm.l0_2> {
  private final PhotoStorage module;

  private final Provider<io.realm.t0_2> provider;

  public RealmQueryFactory(PhotoStorage module, Provider<io.realm.t0_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public io.realm.l0_2 get() {
    return provideRealmQuery(module, provider.get());
  }

  public static RealmQueryFactory create(PhotoStorage module,
      Provider<io.realm.t0_2> provider) {
    return new RealmQueryFactory(module, provider);
  }

  /**
   * This has the same product type as RealmDatabaseFactory but is built by createRealmQuery. The
   * t0_2 value is fetched from the provider on every get().
   */
  public static io.realm.l0_2 provideRealmQuery(PhotoStorage instance,
      io.realm.t0_2 instance1) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createRealmQuery(instance1));
  }
}
