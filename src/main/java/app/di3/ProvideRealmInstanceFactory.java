/*
 * Opens a Realm from a RealmConfiguration. get() pulls the configuration from its provider, passes
 * it to AppModule.provideRealm, and throws if the module returns null. ProvideRealmFactory
 * supplies this configuration type.
 */
package app.di3;

import javax.inject.Provider;

public final class ProvideRealmInstanceFactory implements dagger.internal.Factory<io.realm.Realm> {
  private final AppModule module;

  private final Provider<io.realm.RealmConfiguration> realmConfigurationProvider;

  public ProvideRealmInstanceFactory(AppModule module,
      Provider<io.realm.RealmConfiguration> realmConfigurationProvider) {
    this.module = module;
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public io.realm.Realm get() {
    // The configuration provider is read on every call, so each get() asks the module for a Realm
    // again.
    return provideRealmInstance(module, realmConfigurationProvider.get());
  }

  public static ProvideRealmInstanceFactory create(AppModule module,
      Provider<io.realm.RealmConfiguration> realmConfigurationProvider) {
    return new ProvideRealmInstanceFactory(module, realmConfigurationProvider);
  }

  public static io.realm.Realm provideRealmInstance(final AppModule instance,
      final io.realm.RealmConfiguration realmConfiguration) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRealm(realmConfiguration));
  }
}
