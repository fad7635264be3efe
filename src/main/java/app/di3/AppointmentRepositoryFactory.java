/*
 * Dagger factory for AppointmentRepository. get() resolves the PageManager at once but passes both
 * Realm providers through unopened, then calls AppModule.provideAppointmentRepository. A null
 * result is rejected with NullPointerException. Nothing is kept, so each get() returns whatever
 * the module builds.
 */
package app.di3;

import app.action.PageManager;
import app.list.AppointmentRepository;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import io.realm.Realm;

import javax.inject.Provider;

public final class AppointmentRepositoryFactory implements Factory<AppointmentRepository> {
  private final AppModule module;

  private final Provider<PageManager> pageManagerProvider;

  /**
   * Provider for the first Realm argument of the module method.
   */
  private final Provider<Realm> realmProvider;

  /**
   * Provider for the user content Realm, the second Realm argument.
   */
  private final Provider<Realm> ucRealmProvider;

  public AppointmentRepositoryFactory(
      AppModule module,
      Provider<PageManager> pageManagerProvider,
      Provider<Realm> realmProvider,
      Provider<Realm> ucRealmProvider) {
    this.module = module;
    this.pageManagerProvider = pageManagerProvider;
    this.realmProvider = realmProvider;
    this.ucRealmProvider = ucRealmProvider;
  }

  @Override
  public AppointmentRepository get() {
    // Only the PageManager is resolved here; the Realms stay lazy until the repository asks for
    // them.
    return provideAppointmentRepository(
        module, pageManagerProvider.get(), realmProvider, ucRealmProvider);
  }

  public static AppointmentRepositoryFactory create(
      AppModule module,
      Provider<PageManager> pageManagerProvider,
      Provider<Realm> realmProvider,
      Provider<Realm> ucRealmProvider) {
    return new AppointmentRepositoryFactory(module, pageManagerProvider, realmProvider, ucRealmProvider);
  }

  public static AppointmentRepository provideAppointmentRepository(
      AppModule module,
      PageManager pageManager,
      Provider<Realm> realm,
      Provider<Realm> userContentRealm) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideAppointmentRepository(pageManager, realm, userContentRealm));
  }
}
