/*
 * Dagger factory for FragmentNavigator: each get() builds a new navigator, and all of them share
 * the activity provider given to the constructor or to create().
 */
package app.content;

import dagger.internal.Factory;

import de.elmenex.messeapp.core.activities.BaseActivity;

import javax.inject.Provider;

public final class FragmentNavigatorFactory implements Factory<FragmentNavigator> {
  private final Provider<BaseActivity> activityProvider;

  public FragmentNavigatorFactory(Provider<BaseActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public FragmentNavigator get() {
    return newInstance(activityProvider);
  }

  public static FragmentNavigatorFactory create(Provider<BaseActivity> activityProvider) {
    return new FragmentNavigatorFactory(activityProvider);
  }

  /**
   * Constructs a navigator directly, without needing a factory instance.
   */
  public static FragmentNavigator newInstance(Provider<BaseActivity> activityProvider) {
    return new FragmentNavigator(activityProvider);
  }
}
