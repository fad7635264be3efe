package app.infopage;

import e6.c_2;

public final class InfoPageFactory implements c_2<InfoPageFragment> {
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
