/*
 * Builds the article list page of one edition. The base builder takes an EmbedderConfig from the
 * injected provider, and build then hands it the id stored by the fluent editionId call.
 */
package magazine;

import androidx.annotation.NonNull;

import app.list.BaseListFragmentBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds the article list of one edition (EmbedderConfig), the page an edition's detail screen
 * embeds.
 */
public class ArticleListPageItemBuilder extends BaseListFragmentBuilder<ArticleListPageItemBuilder, EmbedderConfig> {

    private String editionId;

    @Inject
    public ArticleListPageItemBuilder(Provider<EmbedderConfig> instanceProvider) {
        super(instanceProvider);
    }

    @NonNull
    @Override
    public EmbedderConfig build() {
        EmbedderConfig instance = super.build();
        instance.setEditionId(editionId);
        return instance;
    }

    /**
     * Call this before build; the id limits the list's query to the articles of that edition.
     */
    public ArticleListPageItemBuilder editionId(String editionId) {
        this.editionId = editionId;
        return this;
    }
}
