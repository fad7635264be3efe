/*
 * Dagger factory for ChatMessageListPageItem, which needs a PageManager, a SponsorBannerProvider
 * and a ChatManager; each get() resolves all three and builds a new page item.
 */
package app.chat2;

import dagger.internal.Factory;

import app.action.PageManager;

import app.chat.ChatManager;

import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

public final class ChatMessageListPageItem_Factory implements Factory<ChatMessageListPageItem> {
  /**
   * Supplies the PageManager, the first constructor argument.
   */
  private final Provider<PageManager> settingsProvider;

  /**
   * Supplies the SponsorBannerProvider, the second constructor argument.
   */
  private final Provider<SponsorBannerProvider> sessionProvider;

  /**
   * Supplies the ChatManager, the third constructor argument.
   */
  private final Provider<ChatManager> dataProvider;

  public ChatMessageListPageItem_Factory(Provider<PageManager> settingsProvider,
      Provider<SponsorBannerProvider> sessionProvider, Provider<ChatManager> dataProvider) {
    this.settingsProvider = settingsProvider;
    this.sessionProvider = sessionProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public ChatMessageListPageItem get() {
    // The providers are resolved in the constructor's parameter order: PageManager, then
    // SponsorBannerProvider, then ChatManager.
    return newInstance(settingsProvider.get(), sessionProvider.get(), dataProvider.get());
  }

  public static ChatMessageListPageItem_Factory create(Provider<PageManager> settingsProvider,
      Provider<SponsorBannerProvider> sessionProvider, Provider<ChatManager> dataProvider) {
    return new ChatMessageListPageItem_Factory(settingsProvider, sessionProvider, dataProvider);
  }

  public static ChatMessageListPageItem newInstance(PageManager settings,
      SponsorBannerProvider session, ChatManager data) {
    return new ChatMessageListPageItem(settings, session, data);
  }
}
