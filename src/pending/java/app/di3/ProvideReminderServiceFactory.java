package app.di3;

import de.elmenex.messeapp.core.favorites.SubeventReminderService;

/**
 * Abstract and never instantiated; only the static provider method is called.
 */
public abstract class ProvideReminderServiceFactory implements e6.c_2<SubeventReminderService.Reminder> {
  public static SubeventReminderService.Reminder provideReminderService(final AppModule instance) {
    return e6.e_2.d(instance.provideReminderService());
  }
}
