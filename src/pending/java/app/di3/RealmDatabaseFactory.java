package app.di3;

public abstract class RealmDatabaseFactory implements e6.c_2<io.realm.l0_2> {

  /**
   * This class is abstract and has no get(). instance1 is passed to createRealmDatabase unchanged.
   */
  public static io.realm.l0_2 provideRealmDatabase(PhotoStorage instance, io.realm.t0_2 instance1) {
    return e6.e_2.d(instance.createRealmDatabase(instance1));
  }
}
