package app.di3;

import app.chat.MatchErrorDialog;

public final class SettingsFactory implements dagger.internal.Factory<MatchErrorDialog> {
  private final AppModule module;

  public SettingsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public MatchErrorDialog get() {
    return provideSettings(module);
  }

  public static SettingsFactory create(AppModule module) {
    return new SettingsFactory(module);
  }

  /**
   * This class takes no providers. Every get() calls provideMatchErrorDialog again, and no result
   * is kept.
   */
  public static MatchErrorDialog provideSettings(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMatchErrorDialog());
  }
}
