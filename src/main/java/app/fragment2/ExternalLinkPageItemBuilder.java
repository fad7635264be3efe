/*
 * Requires a url and copies it and the openInExternalApp flag onto an ExternalLinkPageItem after
 * super.build().
 */
package app.fragment2;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class ExternalLinkPageItemBuilder
        extends PageItemBuilder<ExternalLinkPageItemBuilder, ExternalLinkPageItem> {

    private String url;
    /**
     * Defaults to true, so unless openInExternalApp(false) is called the item passes true to
     * startIntentSafely.
     */
    private boolean openInExternalApp = true;

    @Inject
    ExternalLinkPageItemBuilder(Provider<ExternalLinkPageItem> item) {
        super(item);
    }

    public ExternalLinkPageItemBuilder url(String url) {
        this.url = url;
        return this;
    }

    public ExternalLinkPageItemBuilder openInExternalApp(boolean openInExternalApp) {
        this.openInExternalApp = openInExternalApp;
        return this;
    }

    @NonNull
    @Override
    public ExternalLinkPageItem build() {
        // Only null is rejected; an empty url passes and the item resolves it to null.
        if (url == null)
            throw new IllegalArgumentException("url must be set");
        final ExternalLinkPageItem item = super.build();
        item.setUrl(url);
        item.setOpenInExternalApp(openInExternalApp);
        return item;
    }

}
