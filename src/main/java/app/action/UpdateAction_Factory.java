/*
 * Builds a new UpdateAction per get() and resolves a PageManager from the provider each time.
 * Because the UpdateAction constructor re-registers on the default EventBus, each get() moves
 * event delivery to the newest action.
 */
package app.action;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateAction_Factory implements Factory<UpdateAction> {
  private final Provider<PageManager> provider;

  public UpdateAction_Factory(Provider<PageManager> provider) {
    this.provider = provider;
  }

  @Override
  public UpdateAction get() {
    return newInstance(provider.get());
  }

  public static UpdateAction_Factory create(Provider<PageManager> provider) {
    return new UpdateAction_Factory(provider);
  }

  public static UpdateAction newInstance(PageManager injectedContext) {
    return new UpdateAction(injectedContext);
  }
}
