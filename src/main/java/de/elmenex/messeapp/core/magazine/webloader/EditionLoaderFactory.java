/*
 * Dagger factory that creates EditionLoader instances. get() resolves the Retrofit builder and
 * OkHttpClient at each call but passes the base URL and activity providers on unresolved, so the
 * loader reads them afresh whenever it builds a URL or needs the activity. create wraps the four
 * providers. newInstance calls the package-private constructor directly, which works because both
 * classes share a package.
 */
package de.elmenex.messeapp.core.magazine.webloader;

import dagger.internal.Factory;

import de.elmenex.messeapp.core.activities.BaseActivity;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class EditionLoaderFactory implements Factory<EditionLoader> {

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<OkHttpClient> settingsProvider;

  private final Provider<String> baseUrlProvider;

  private final Provider<BaseActivity> activityProvider;

  public EditionLoaderFactory(Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> settingsProvider, Provider<String> baseUrlProvider,
      Provider<BaseActivity> activityProvider) {
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.settingsProvider = settingsProvider;
    this.baseUrlProvider = baseUrlProvider;
    this.activityProvider = activityProvider;
  }

  /**
   * Each call builds a new EditionLoader, so supportedLanguages is never shared between instances.
   */
  @Override
  public EditionLoader get() {
    return newInstance(
        retrofitBuilderProvider.get(),
        settingsProvider.get(),
        baseUrlProvider,
        activityProvider);
  }

  public static EditionLoaderFactory create(
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> settingsProvider,
      Provider<String> baseUrlProvider,
      Provider<BaseActivity> activityProvider) {
    return new EditionLoaderFactory(
        retrofitBuilderProvider, settingsProvider, baseUrlProvider, activityProvider);
  }

  public static EditionLoader newInstance(
      Retrofit.Builder retrofitBuilder,
      OkHttpClient settings,
      Provider<String> baseUrlProvider,
      Provider<BaseActivity> activityProvider) {
    return new EditionLoader(retrofitBuilder, settings, baseUrlProvider, activityProvider);
  }
}
