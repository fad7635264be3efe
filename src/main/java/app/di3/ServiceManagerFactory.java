/*
 * Dagger factory that supplies a BaseItemBinder, built by AppModule from a PageManager.
 */
package app.di3;

import app.action.PageManager;
import app.exhibitor.cells.BaseItemBinder;

import javax.inject.Provider;

public final class ServiceManagerFactory implements dagger.internal.Factory<BaseItemBinder> {
  private final AppModule module;

  /**
   * Yields the PageManager that provideCustomEntityItemBinder receives; it is read anew on every
   * get().
   */
  private final Provider<PageManager> provider;

  public ServiceManagerFactory(AppModule module, Provider<PageManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public BaseItemBinder get() {
    // No binder is cached, so each get() produces a fresh one from a freshly fetched PageManager.
    return provideServiceManager(module, provider.get());
  }

  public static ServiceManagerFactory create(AppModule module,
      Provider<PageManager> provider) {
    return new ServiceManagerFactory(module, provider);
  }

  /**
   * The class name differs from its product. It supplies a BaseItemBinder, which
   * provideCustomEntityItemBinder builds from the provided PageManager.
   */
  public static BaseItemBinder provideServiceManager(AppModule instance,
      PageManager pageManager) {
    // checkNotNullFromProvides turns a null binder into a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCustomEntityItemBinder(pageManager));
  }
}
