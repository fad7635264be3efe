package app.calendar;

import android.content.Context;

import e6.c_2;

public final class CalendarEventQueryFactory implements c_2<CalendarEventQuery> {
  /**
   * Builds a new query object from the given context on every call.
   */
  public static CalendarEventQuery create(Context context) {
    return new CalendarEventQuery(context);
  }
}
