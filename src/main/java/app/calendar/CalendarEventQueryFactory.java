/*
 * Dagger factory for CalendarEventQuery. Each call to get() takes a Context from the provider and
 * passes it to create, so every call builds a new instance.
 */
package app.calendar;

import android.content.Context;

import dagger.internal.Factory;

public final class CalendarEventQueryFactory implements Factory<CalendarEventQuery> {
  private final javax.inject.Provider<Context> contextProvider;

  public CalendarEventQueryFactory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CalendarEventQuery get() {
    return create(contextProvider.get());
  }

  public static CalendarEventQuery create(Context context) {
    return new CalendarEventQuery(context);
  }
}
