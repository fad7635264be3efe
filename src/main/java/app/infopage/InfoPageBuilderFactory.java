/*
 * Dagger factory that creates InfoPageBuilder instances, handing over the InfoPageFragment
 * provider it holds rather than a fragment.
 */
package app.infopage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InfoPageBuilderFactory implements Factory<InfoPageBuilder> {
  private final Provider<InfoPageFragment> builderProvider;

  public InfoPageBuilderFactory(Provider<InfoPageFragment> builderProvider) {
    this.builderProvider = builderProvider;
  }

  @Override
  public InfoPageBuilder get() {
    // Every get() returns a fresh builder, so state set by one caller never reaches another.
    return newInstance(builderProvider);
  }

  public static InfoPageBuilderFactory create(Provider<InfoPageFragment> builderProvider) {
    return new InfoPageBuilderFactory(builderProvider);
  }

  public static InfoPageBuilder newInstance(Provider<InfoPageFragment> builderProvider) {
    return new InfoPageBuilder(builderProvider);
  }
}
