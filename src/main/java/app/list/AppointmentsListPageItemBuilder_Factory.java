/*
 * Supplies a new AppointmentsListPageItemBuilder on each get(), passing it the
 * AppointmentsListPageItem provider as is. List page items are drawn only when the builder needs
 * them, and every builder from one factory shares that provider.
 */
package app.list;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppointmentsListPageItemBuilder_Factory implements Factory<AppointmentsListPageItemBuilder> {
  private final Provider<AppointmentsListPageItem> provider;

  public AppointmentsListPageItemBuilder_Factory(Provider<AppointmentsListPageItem> provider) {
    this.provider = provider;
  }

  public static AppointmentsListPageItemBuilder_Factory create(Provider<AppointmentsListPageItem> provider) {
    return new AppointmentsListPageItemBuilder_Factory(provider);
  }

  public static AppointmentsListPageItemBuilder newInstance(Provider<AppointmentsListPageItem> provider) {
    return new AppointmentsListPageItemBuilder(provider);
  }

  @Override
  public AppointmentsListPageItemBuilder get() {
    return newInstance(provider);
  }
}
