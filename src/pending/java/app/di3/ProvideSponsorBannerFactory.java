package app.di3;

import app.chat.PushInterestsProvider;

/**
 * Supplies the module's PushInterestsProvider. Each get() calls provideSponsorBanner on the module
 * again; nothing is cached here.
 */
public final class ProvideSponsorBannerFactory implements e6.c_2<PushInterestsProvider> {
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
    return e6.e_2.d(instance.provideSponsorBanner());
  }
}
