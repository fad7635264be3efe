/*
 * Dagger factory that builds DownloadFilesTask. get resolves the context and the HTTP client
 * straight away but passes the Realm provider itself, so the task opens its Realm only inside
 * doInBackground, on the worker thread. create and newInstance are static ways to build the
 * factory or a task directly.
 */
package app.download;

import android.content.Context;

import dagger.internal.Factory;

import io.realm.Realm;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DownloadFilesTaskFactory implements Factory<DownloadFilesTask> {
  private final Provider<Context> contextProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<OkHttpClient> clientProvider;

  public DownloadFilesTaskFactory(Provider<Context> contextProvider,
      Provider<Realm> realmProvider, Provider<OkHttpClient> clientProvider) {
    this.contextProvider = contextProvider;
    this.realmProvider = realmProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public DownloadFilesTask get() {
    return newInstance(contextProvider.get(), realmProvider, clientProvider.get());
  }

  public static DownloadFilesTaskFactory create(Provider<Context> contextProvider,
      Provider<Realm> realmProvider, Provider<OkHttpClient> clientProvider) {
    return new DownloadFilesTaskFactory(contextProvider, realmProvider, clientProvider);
  }

  public static DownloadFilesTask newInstance(Context context, Provider<Realm> realmProvider,
      OkHttpClient httpClient) {
    return new DownloadFilesTask(context, realmProvider, httpClient);
  }
}
