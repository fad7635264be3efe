/*
 * Offers a static helper that returns AppModule's SubeventReminderService.Reminder, takes no other
 * input, and throws a NullPointerException if the module returns null.
 */
package app.di3;

import de.elmenex.messeapp.core.favorites.SubeventReminderService;

public abstract class ProvideReminderServiceFactory implements dagger.internal.Factory<SubeventReminderService.Reminder> {
  public static SubeventReminderService.Reminder provideReminderService(final AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSubeventReminder());
  }
}
