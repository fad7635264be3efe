/*
 * Supplies GlobalSearchPageItem objects: each get() draws a PageManager and a FragmentNavigator
 * from the two providers and passes them, in that order, to a new item's constructor.
 */
package app.list;

import app.action.PageManager;
import app.content.FragmentNavigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GlobalSearchPageItem_Factory implements Factory<GlobalSearchPageItem> {
    private final Provider<PageManager> repositoryProvider;
    private final Provider<FragmentNavigator> listProvider;

    public GlobalSearchPageItem_Factory(Provider<PageManager> repositoryProvider, Provider<FragmentNavigator> listProvider) {
        this.repositoryProvider = repositoryProvider;
        this.listProvider = listProvider;
    }

    public static GlobalSearchPageItem_Factory create(Provider<PageManager> repositoryProvider, Provider<FragmentNavigator> listProvider) {
        return new GlobalSearchPageItem_Factory(repositoryProvider, listProvider);
    }

    /**
     * Does the same construction without providers, for callers that already hold both values;
     * get() delegates here.
     */
    public static GlobalSearchPageItem newInstance(PageManager pageManager, FragmentNavigator fragmentNavigator) {
        return new GlobalSearchPageItem(pageManager, fragmentNavigator);
    }

    @Override
    public GlobalSearchPageItem get() {
        // Both providers are asked anew on each call, so nothing is cached in this factory.
        return newInstance(repositoryProvider.get(), this.listProvider.get());
    }
}
