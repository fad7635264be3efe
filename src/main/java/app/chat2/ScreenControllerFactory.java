/*
 * Dagger factory for ScreenController: each get() creates a new controller and passes it the
 * ChatMessageListPageItem provider itself, so building the item is left to the controller's parent
 * builder.
 */
package app.chat2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScreenControllerFactory implements Factory<ScreenController> {
  private final Provider<ChatMessageListPageItem> provider;

  public ScreenControllerFactory(Provider<ChatMessageListPageItem> provider) {
    this.provider = provider;
  }

  @Override
  public ScreenController get() {
    return newInstance(provider);
  }

  public static ScreenControllerFactory create(Provider<ChatMessageListPageItem> provider) {
    return new ScreenControllerFactory(provider);
  }

  public static ScreenController newInstance(Provider<ChatMessageListPageItem> provider) {
    return new ScreenController(provider);
  }
}
