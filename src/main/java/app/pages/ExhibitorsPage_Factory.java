/*
 * Supplies new ExhibitorsPage objects; the factory has no state, so one shared instance, created
 * on the first getInstance() call, serves every caller.
 */
package app.pages;

import dagger.internal.Factory;

public final class ExhibitorsPage_Factory implements Factory<ExhibitorsPage> {
  @Override
  public ExhibitorsPage get() {
    return newInstance();
  }

  public static ExhibitorsPage_Factory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static ExhibitorsPage newInstance() {
    return new ExhibitorsPage();
  }

  /**
   * The holder class is loaded only when getInstance() first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final ExhibitorsPage_Factory INSTANCE = new ExhibitorsPage_Factory();
  }
}
