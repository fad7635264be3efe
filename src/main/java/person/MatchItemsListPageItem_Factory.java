/*
 * Turns five injected dependency providers into MatchItemsListPageItem instances for Dagger. The
 * providers are fixed when the factory is made, through the constructor or create(). get()
 * resolves one value from each and passes them to newInstance(), which calls the page item
 * constructor directly. newInstance() also serves callers that already hold the five dependencies
 * and need no providers.
 */
package person;

import javax.inject.Provider;

import app.action.PageItemBubbler;
import app.action.PageManager;
import app.chat.ChatManager;
import app.chat.ProfileStore;
import app.settings.SponsorBannerProvider;

import dagger.internal.Factory;

/**
 * Every get() builds a new MatchItemsListPageItem.
 */
public final class MatchItemsListPageItem_Factory implements Factory<MatchItemsListPageItem> {
    /**
     * Each provider feeds the constructor parameter of its type: sourceProvider the PageManager,
     * configProvider the SponsorBannerProvider, queryProvider the ProfileStore, bindingProvider
     * the PageItemBubbler, resolverProvider the ChatManager.
     */
    private final Provider<PageManager> sourceProvider;
    private final Provider<SponsorBannerProvider> configProvider;
    private final Provider<ProfileStore> queryProvider;
    private final Provider<PageItemBubbler> bindingProvider;
    private final Provider<ChatManager> resolverProvider;

    /**
     * No provider is called here, so making the factory resolves no dependency; values are taken
     * only in get().
     */
    public MatchItemsListPageItem_Factory(Provider<PageManager> sourceProvider, Provider<SponsorBannerProvider> configProvider, Provider<ProfileStore> queryProvider, Provider<PageItemBubbler> bindingProvider, Provider<ChatManager> resolverProvider) {
        this.sourceProvider = sourceProvider;
        this.configProvider = configProvider;
        this.queryProvider = queryProvider;
        this.bindingProvider = bindingProvider;
        this.resolverProvider = resolverProvider;
    }

    public static MatchItemsListPageItem_Factory create(Provider<PageManager> sourceProvider, Provider<SponsorBannerProvider> configProvider, Provider<ProfileStore> queryProvider, Provider<PageItemBubbler> bindingProvider, Provider<ChatManager> resolverProvider) {
        return new MatchItemsListPageItem_Factory(sourceProvider, configProvider, queryProvider, bindingProvider, resolverProvider);
    }

    /**
     * Arguments are passed in the constructor's order: source, config, query manager, binding,
     * chat resolver.
     */
    public static MatchItemsListPageItem newInstance(PageManager source, SponsorBannerProvider config, ProfileStore queryManager, PageItemBubbler binding, ChatManager chatResolver) {
        return new MatchItemsListPageItem(source, config, queryManager, binding, chatResolver);
    }

    @Override
    public MatchItemsListPageItem get() {
        // All five providers are asked again on each call, so their scoping decides whether
        // dependencies are shared between page items.
        return newInstance(this.sourceProvider.get(), this.configProvider.get(), this.queryProvider.get(), this.bindingProvider.get(), this.resolverProvider.get());
    }
}
