/*
 * Returns a new InfoPageFragment from its no-argument constructor on each get(). create() always
 * returns the one shared factory, made when InstanceHolder is first loaded.
 */
package app.infopage;

import dagger.internal.Factory;

public final class InfoPageFragment_Factory implements Factory<InfoPageFragment> {
  @Override
  public InfoPageFragment get() {
    return newInstance();
  }

  public static InfoPageFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InfoPageFragment newInstance() {
    return new InfoPageFragment();
  }

  private static final class InstanceHolder {
    private static final InfoPageFragment_Factory INSTANCE = new InfoPageFragment_Factory();
  }
}
