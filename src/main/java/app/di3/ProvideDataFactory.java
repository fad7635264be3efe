/*
 * Supplies the AppSettings returned by AppModule.provideAppSettings(), asking the module again on
 * every get(), and throws a NullPointerException if the module returns null.
 * ProvideSyncTaskFactory takes an AppSettings provider as its input.
 */
package app.di3;

import app2.AppSettings;

public final class ProvideDataFactory implements dagger.internal.Factory<AppSettings> {
  private final AppModule module;

  public ProvideDataFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppSettings get() {
    return provideData(module);
  }

  public static ProvideDataFactory create(AppModule module) {
    return new ProvideDataFactory(module);
  }

  public static AppSettings provideData(final AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAppSettings());
  }
}
