package app.calendar;

/** An event found in the device calendar, with its title. */
public class CalendarEvent {
    public String title;
}
