/*
 * Supplies the value of AppModule.provideAppId() as its String result. It asks the module again on
 * each get() and throws a NullPointerException rather than returning null.
 */
package app.di3;

public final class ProvideServerNameFactory implements dagger.internal.Factory<String> {
  private final AppModule module;

  public ProvideServerNameFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideServerName(module);
  }

  public static ProvideServerNameFactory create(AppModule module) {
    return new ProvideServerNameFactory(module);
  }

  public static String provideServerName(final AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAppId());
  }
}
