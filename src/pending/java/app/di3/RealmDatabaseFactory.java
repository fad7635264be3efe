package app.di3;

public abstract class RealmDatabaseFactory implements dagger.internal.Factory<io.realm.l0_2> {

  /**
   * This class is abstract and has no get(). instance1 is passed to createRealmDatabase unchanged.
   */
  public static io.realm.l0_2 provideRealmDatabase(PhotoStorage instance, io.realm.t0_2 instance1) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createRealmDatabase(instance1));
  }
}
