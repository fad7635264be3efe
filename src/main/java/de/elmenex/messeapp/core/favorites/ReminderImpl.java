package de.elmenex.messeapp.core.favorites;

/**
 * The app module's reminder service; it also serves as the component's scheduler.
 */
public class ReminderImpl implements SubeventReminderService.Reminder, SubeventReminderService.Scheduler {
}
