package app.list;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * get() passes the provider itself rather than one instance, so the builder can obtain fresh page
 * items on demand.
 */
public final class ListPageBinderFactory implements Factory<AppointmentsListPageItemBuilder> {
  private final Provider<AppointmentsListPageItem> provider;

  public ListPageBinderFactory(Provider<AppointmentsListPageItem> provider) {
    this.provider = provider;
  }

  public static ListPageBinderFactory create(Provider<AppointmentsListPageItem> provider) {
    return new ListPageBinderFactory(provider);
  }

  public static AppointmentsListPageItemBuilder newInstance(Provider<AppointmentsListPageItem> provider) {
    return new AppointmentsListPageItemBuilder(provider);
  }

  @Override
  public AppointmentsListPageItemBuilder get() {
    return newInstance(provider);
  }
}
