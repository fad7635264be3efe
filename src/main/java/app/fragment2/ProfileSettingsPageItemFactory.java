/*
 * Dagger factory whose single instance, created lazily in SingletonHolder, constructs a new
 * ProfileSettingsPageItem on every get() call.
 */
package app.fragment2;

import dagger.internal.Factory;

public final class ProfileSettingsPageItemFactory implements Factory<ProfileSettingsPageItem> {

  private static final class SingletonHolder {
    private static final ProfileSettingsPageItemFactory INSTANCE = new ProfileSettingsPageItemFactory();
  }

  public static ProfileSettingsPageItemFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static ProfileSettingsPageItem newInstance() {
    return new ProfileSettingsPageItem();
  }

  @Override
  public ProfileSettingsPageItem get() {
    return newInstance();
  }
}
