/*
 * Offers a static helper that has AppModule wrap two Realm instances, realm and mainRealm, into a
 * RealmHolder, and rejects a null holder.
 */
package app.di3;

import app.realm2.RealmHolder;

public abstract class ProvideRealmQueryFactory implements dagger.internal.Factory<RealmHolder> {
  public static RealmHolder provideRealmQuery(final AppModule instance, final io.realm.Realm realm,
      final io.realm.Realm mainRealm) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRealmHolder(realm, mainRealm));
  }
}
