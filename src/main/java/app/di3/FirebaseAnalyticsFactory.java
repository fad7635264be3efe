/*
 * Dagger factory that supplies FirebaseAnalytics from AppModule, given the CoreApplication that
 * its provider yields on each get().
 */
package app.di3;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.elmenex.messeapp.core.CoreApplication;

import javax.inject.Provider;

public final class FirebaseAnalyticsFactory implements dagger.internal.Factory<FirebaseAnalytics> {
  private final AppModule module;

  private final Provider<CoreApplication> provider;

  public FirebaseAnalyticsFactory(AppModule module, Provider<CoreApplication> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public FirebaseAnalytics get() {
    return provideFirebaseAnalytics(module, provider.get());
  }

  public static FirebaseAnalyticsFactory create(AppModule module,
      Provider<CoreApplication> provider) {
    return new FirebaseAnalyticsFactory(module, provider);
  }

  /**
   * The application instance goes straight to provideFirebaseAnalytics. A null result throws a
   * NullPointerException from checkNotNullFromProvides instead of being injected.
   */
  public static FirebaseAnalytics provideFirebaseAnalytics(AppModule instance,
      CoreApplication coreApplicationInstance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideFirebaseAnalytics(coreApplicationInstance));
  }
}
