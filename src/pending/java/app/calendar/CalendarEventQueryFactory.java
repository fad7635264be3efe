package app.calendar;

import android.content.Context;

import dagger.internal.Factory;

public final class CalendarEventQueryFactory implements Factory<CalendarEventQuery> {
  /**
   * Builds a new query object from the given context on every call.
   */
  public static CalendarEventQuery create(Context context) {
    return new CalendarEventQuery(context);
  }
}
