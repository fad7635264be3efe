package app.di3;

public abstract class RealmDatabaseFactory implements dagger.internal.Factory<io.realm.Realm> {

  /**
   * This class is abstract and has no get(). instance1 is passed to provideFilesDirRealm unchanged.
   */
  public static io.realm.Realm provideRealmDatabase(AppModule instance, io.realm.RealmConfiguration instance1) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideFilesDirRealm(instance1));
  }
}
