/*
 * Dagger factory for LabelledModel: get() resolves the PageManager provider immediately and passes
 * that instance to the constructor, so each call returns a new model bound to the current
 * PageManager.
 */
package app.chat2;

import dagger.internal.Factory;

import app.action.PageManager;

import javax.inject.Provider;

public final class LabelledModelFactory implements Factory<LabelledModel> {
  private final Provider<PageManager> provider;

  public LabelledModelFactory(Provider<PageManager> provider) {
    this.provider = provider;
  }

  @Override
  public LabelledModel get() {
    return newInstance(provider.get());
  }

  public static LabelledModelFactory create(Provider<PageManager> provider) {
    return new LabelledModelFactory(provider);
  }

  public static LabelledModel newInstance(PageManager settings) {
    return new LabelledModel(settings);
  }
}
