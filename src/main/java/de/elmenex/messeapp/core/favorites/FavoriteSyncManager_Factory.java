/*
 * Creates FavoriteSyncManager instances for Dagger from four providers: a Retrofit builder, a URL
 * string, the current BaseActivity and a Context. get() resolves only the builder and passes the
 * other three providers on unresolved, so the manager reads those values when it uses them. create
 * wraps the providers in a factory, and newInstance builds a manager directly.
 */
package de.elmenex.messeapp.core.favorites;

import android.content.Context;

import de.elmenex.messeapp.core.activities.BaseActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class FavoriteSyncManager_Factory implements Factory<FavoriteSyncManager> {
  private final Provider<Retrofit.Builder> builderProvider;

  private final Provider<String> urlProvider;

  private final Provider<BaseActivity> activitiesProvider;

  private final Provider<Context> contextProvider;

  public FavoriteSyncManager_Factory(Provider<Retrofit.Builder> builderProvider,
      Provider<String> urlProvider, Provider<BaseActivity> activitiesProvider,
      Provider<Context> contextProvider) {
    this.builderProvider = builderProvider;
    this.urlProvider = urlProvider;
    this.activitiesProvider = activitiesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public FavoriteSyncManager get() {
    // Each call asks the builder provider for a builder once; the URL, activity and context
    // providers go on as they are.
    return newInstance(builderProvider.get(), urlProvider, activitiesProvider, contextProvider);
  }

  public static FavoriteSyncManager_Factory create(Provider<Retrofit.Builder> builderProvider,
      Provider<String> urlProvider, Provider<BaseActivity> activitiesProvider,
      Provider<Context> contextProvider) {
    return new FavoriteSyncManager_Factory(builderProvider, urlProvider, activitiesProvider, contextProvider);
  }

  /**
   * Lets a caller that already holds a builder create a manager without a factory.
   */
  public static FavoriteSyncManager newInstance(Retrofit.Builder builder, Provider<String> urlProvider,
      Provider<BaseActivity> activitiesProvider, Provider<Context> contextProvider) {
    return new FavoriteSyncManager(builder, urlProvider, activitiesProvider, contextProvider);
  }
}
