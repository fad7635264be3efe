/*
 * Static provider that builds the app RealmConfiguration through provideAppRealmConfiguration with
 * the given migration, rejecting null.
 */
package app.di3;

import migration.DefaultRealmMigration;

public abstract class RealmInstanceFactory implements dagger.internal.Factory<io.realm.RealmConfiguration> {

  public static io.realm.RealmConfiguration provideRealmInstance(AppModule instance,
      DefaultRealmMigration session) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAppRealmConfiguration(session));
  }
}
