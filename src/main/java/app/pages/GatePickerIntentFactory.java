/*
 * Makes GatePickerIntent objects, which need no dependencies. getInstance returns one shared
 * factory, created on first use through the holder class, while get and newInstance build a new
 * intent on each call.
 */
package app.pages;

import dagger.internal.Factory;

public final class GatePickerIntentFactory implements Factory<GatePickerIntent> {
  @Override
  public GatePickerIntent get() {
    return newInstance();
  }

  public static GatePickerIntentFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static GatePickerIntent newInstance() {
    return new GatePickerIntent();
  }

  private static final class InstanceHolder {
    private static final GatePickerIntentFactory INSTANCE = new GatePickerIntentFactory();
  }
}
