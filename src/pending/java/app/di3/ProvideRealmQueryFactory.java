package app.di3;

import app.realm2.RealmHelper;

/**
 * Never instantiated. Callers hand both realm instances straight to the static method.
 */
public abstract class ProvideRealmQueryFactory implements e6.c_2<RealmHelper> {
  public static RealmHelper provideRealmQuery(final AppModule instance, final io.realm.l0_2 realm,
      final io.realm.l0_2 mainRealm) {
    return e6.e_2.d(instance.provideRealmQuery(realm, mainRealm));
  }
}
