package app.infopage;

import dagger.internal.Factory;

public final class InfoPageFactory implements Factory<InfoPageFragment> {
  @Override
  public InfoPageFragment get() {
    return newInstance();
  }

  /**
   * One shared factory instance, but each get() still creates a new fragment.
   */
  public static InfoPageFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InfoPageFragment newInstance() {
    return new InfoPageFragment();
  }

  private static final class InstanceHolder {
    private static final InfoPageFactory INSTANCE = new InfoPageFactory();
  }
}
