package app.di3;

import app.chat.MatchErrorDialog;

public final class SettingsFactory implements dagger.internal.Factory<MatchErrorDialog> {
  private final PhotoStorage module;

  public SettingsFactory(PhotoStorage module) {
    this.module = module;
  }

  @Override
  public MatchErrorDialog get() {
    return provideSettings(module);
  }

  public static SettingsFactory create(PhotoStorage module) {
    return new SettingsFactory(module);
  }

  /**
   * This class takes no providers. Every get() calls createMatchErrorDialog again, and no result
   * is kept.
   */
  public static MatchErrorDialog provideSettings(PhotoStorage instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createMatchErrorDialog());
  }
}
