/*
 * Dagger factory for LabelledController: each get() builds a new controller and hands it the model
 * provider itself rather than a model, so no LabelledModel is created here.
 */
package app.chat2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LabelledControllerFactory implements Factory<LabelledController> {
  private final Provider<LabelledModel> provider;

  public LabelledControllerFactory(Provider<LabelledModel> provider) {
    this.provider = provider;
  }

  @Override
  public LabelledController get() {
    return newInstance(provider);
  }

  public static LabelledControllerFactory create(Provider<LabelledModel> provider) {
    return new LabelledControllerFactory(provider);
  }

  public static LabelledController newInstance(Provider<LabelledModel> provider) {
    return new LabelledController(provider);
  }
}
