package app.calendar;

/** An event found in the device calendar; callers only check that one was found. */
public class CalendarEvent {}
