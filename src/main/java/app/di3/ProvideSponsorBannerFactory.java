/*
 * Supplies the PushInterestsProvider from AppModule.providePushInterestsProvider(), asking the
 * module again on every get() and using no other input. checkNotNullFromProvides turns a null
 * result into a NullPointerException, so injection sites never see null.
 */
package app.di3;

import app.chat.PushInterestsProvider;

public final class ProvideSponsorBannerFactory implements dagger.internal.Factory<PushInterestsProvider> {
  private final AppModule module;

  public ProvideSponsorBannerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PushInterestsProvider get() {
    return provideSponsorBanner(module);
  }

  public static ProvideSponsorBannerFactory create(AppModule module) {
    return new ProvideSponsorBannerFactory(module);
  }

  public static PushInterestsProvider provideSponsorBanner(final AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePushInterestsProvider());
  }
}
