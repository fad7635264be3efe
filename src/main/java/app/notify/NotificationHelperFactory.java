/*
 * Dagger factory for NotificationHelper, giving each new instance the same Context provider; both
 * get() and newInstance() construct a new helper, so nothing is cached.
 */
package app.notify;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationHelperFactory implements Factory<NotificationHelper> {
  private final Provider<Context> contextProvider;

  public NotificationHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationHelper get() {
    return newInstance(contextProvider);
  }

  public static NotificationHelperFactory create(Provider<Context> contextProvider) {
    return new NotificationHelperFactory(contextProvider);
  }

  public static NotificationHelper newInstance(Provider<Context> contextProvider) {
    return new NotificationHelper(contextProvider);
  }
}
