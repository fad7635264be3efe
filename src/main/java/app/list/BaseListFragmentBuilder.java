/*
 * Fluent builder for list pages: it collects banner keys, a scroll listener, a filter and a
 * swipe-to-refresh setting. build copies them onto the page returned by the superclass build.
 * Setters return B, the concrete builder type, so chained calls keep subclass methods.
 */
package app.list;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import app.action.PageItemBuilder;
import app.listconfig.ScrollListener;

import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public abstract class BaseListFragmentBuilder<B extends BaseListFragmentBuilder<B, P>, P extends BaseListFragment<?>>
        extends PageItemBuilder<B, P> {

    private String sponsorTabKey;

    private String topBannerKey;

    private String bottomBannerKey;

    private Boolean swipeable;

    private ScrollListener pageState;

    private boolean refreshable;

    private String filterKey;

    protected BaseListFragmentBuilder(Provider<P> executor) {
        super(executor);
    }

    @NonNull
    @Override
    public P build() {
        // Banner keys, scroll listener, refreshable and filter are always copied, null or not.
        // swipeable is copied only when it was set, so an unset value keeps the page's own
        // default.
        P contentFragment = super.build();
        contentFragment.setSponsorTabKey(sponsorTabKey);
        contentFragment.setTopBannerKey(topBannerKey);
        contentFragment.setBottomBannerKey(bottomBannerKey);
        contentFragment.setPageState2(pageState);
        contentFragment.setRefreshable2(refreshable);
        contentFragment.setFilterKey(filterKey);
        if (swipeable != null) {
            contentFragment.swipeable2 = swipeable;
        }
        return contentFragment;
    }

    @CallSuper
    @NotNull
    public B reset() {
        // swipeable is not cleared here, so a value given to setRefreshable stays for the next
        // build.
        sponsorTabKey = null;
        topBannerKey = null;
        bottomBannerKey = null;
        pageState = null;
        refreshable = false;
        filterKey = null;
        return (B) this;
    }

    public B setPageState(ScrollListener pageState) {
        this.pageState = pageState;
        return (B) this;
    }

    /** The initial filter of the list, e.g. the last segment of a navigation target. */
    public B filter(String filterKey) {
        this.filterKey = filterKey;
        return (B) this;
    }

    public B setRefreshable(boolean isRefreshable) {
        // Stores the swipe flag: build copies it to swipeable2, which buildFragment passes as
        // swipeToRefresh.
        this.swipeable = isRefreshable;
        return (B) this;
    }
}
