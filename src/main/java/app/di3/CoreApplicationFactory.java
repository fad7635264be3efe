/*
 * Dagger factory that hands out the application stored in ActivityModule at construction, throwing
 * NullPointerException through checkNotNullFromProvides if that application is null.
 */
package app.di3;

import de.elmenex.messeapp.core.CoreApplication;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class CoreApplicationFactory implements Factory<CoreApplication> {
  private final ActivityModule module;

  public CoreApplicationFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public CoreApplication get() {
    return provideCoreApplication(module);
  }

  public static CoreApplicationFactory create(ActivityModule module) {
    return new CoreApplicationFactory(module);
  }

  public static CoreApplication provideCoreApplication(ActivityModule module) {
    return Preconditions.checkNotNullFromProvides(module.getApplication());
  }
}
