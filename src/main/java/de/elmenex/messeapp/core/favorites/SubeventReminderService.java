package de.elmenex.messeapp.core.favorites;

/**
 * Reminders for favourite event dates. The app module provides the Reminder and the app
 * component hands out the Scheduler; the tree calls no member of either.
 */
public interface SubeventReminderService {

	interface Reminder {
	}

	interface Scheduler {
	}
}
