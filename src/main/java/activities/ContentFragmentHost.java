package activities;

import javax.inject.Inject;
import javax.inject.Provider;

public class ContentFragmentHost {

    private Provider<ContentFragment> provider;

    @Inject
    ContentFragmentHost(Provider<ContentFragment> provider) {
        // Only stores the provider; no ContentFragment is created at construction.
        this.provider = provider;
    }

    /** The magazine page (its edition grid), which the page manager registers. */
    public ContentFragment build() {
        return provider.get();
    }
}
