package app.detail;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds a SpecialFairDetailPage that must carry a page id.
 */
public class DetailPageBuilder extends PageItemBuilder<DetailPageBuilder, SpecialFairDetailPage> {

    private String pageId;

    @Inject
    DetailPageBuilder(Provider<SpecialFairDetailPage> fragmentProvider) {
        super(fragmentProvider);
    }

    @NonNull
    @Override
    public SpecialFairDetailPage build() {
        // Checked before super.build(), so no page is created when the id is missing. An empty id
        // still passes.
        if (pageId == null) {
            throw new IllegalArgumentException("detail page id must be set");
        }

        SpecialFairDetailPage item = super.build();
        item.setDetailPageId(pageId);

        return item;
    }

    public DetailPageBuilder setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }
}
