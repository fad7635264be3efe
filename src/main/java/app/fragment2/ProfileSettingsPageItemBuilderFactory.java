/*
 * Dagger factory that holds a ProfileSettingsPageItem provider and builds a new
 * ProfileSettingsPageItemBuilder around it for every get(). The static create and newInstance
 * carry out the same construction without injection.
 */
package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileSettingsPageItemBuilderFactory implements Factory<ProfileSettingsPageItemBuilder> {
  private final Provider<ProfileSettingsPageItem> provider;

  public ProfileSettingsPageItemBuilderFactory(Provider<ProfileSettingsPageItem> provider) {
    this.provider = provider;
  }

  public static ProfileSettingsPageItemBuilderFactory create(Provider<ProfileSettingsPageItem> provider) {
    return new ProfileSettingsPageItemBuilderFactory(provider);
  }

  public static ProfileSettingsPageItemBuilder newInstance(Provider<ProfileSettingsPageItem> provider) {
    return new ProfileSettingsPageItemBuilder(provider);
  }

  @Override
  public ProfileSettingsPageItemBuilder get() {
    return newInstance(provider);
  }
}
