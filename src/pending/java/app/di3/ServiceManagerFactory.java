package app.di3;

import app.action.PageManager;
import app.exhibitor.cells.BaseItemBinder;

import javax.inject.Provider;

public final class ServiceManagerFactory implements dagger.internal.Factory<BaseItemBinder> {
  private final PhotoStorage module;

  private final Provider<PageManager> provider;

  public ServiceManagerFactory(PhotoStorage module, Provider<PageManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public BaseItemBinder get() {
    return provideServiceManager(module, provider.get());
  }

  public static ServiceManagerFactory create(PhotoStorage module,
      Provider<PageManager> provider) {
    return new ServiceManagerFactory(module, provider);
  }

  /**
   * The class name differs from its product. It supplies a BaseItemBinder, which createItemBinder
   * builds from the provided PageManager.
   */
  public static BaseItemBinder provideServiceManager(PhotoStorage instance,
      PageManager pageManager) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createItemBinder(pageManager));
  }
}
