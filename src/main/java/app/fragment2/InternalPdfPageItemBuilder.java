/*
 * Builds an InternalPdfPageItem from the inherited builder state, such as the title, plus a file
 * path set through filePath. build checks both before copying the path onto the item that the
 * superclass build returns.
 */
package app.fragment2;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class InternalPdfPageItemBuilder
        extends PageItemBuilder<InternalPdfPageItemBuilder, InternalPdfPageItem> {

    /**
     * Null until filePath is called; build throws while it stays null.
     */
    private String filePath;

    @Inject
    InternalPdfPageItemBuilder(Provider<InternalPdfPageItem> item) {
        super(item);
    }

    /**
     * Returns this for chaining.
     */
    public InternalPdfPageItemBuilder filePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    @NonNull
    @Override
    public InternalPdfPageItem build() {
        // Title and filePath are both required. filePath is set after super.build(), overwriting
        // any value the item held.
        if (getTitle() == null || filePath == null)
            throw new IllegalArgumentException("title and filePath must be set");
        final InternalPdfPageItem item = super.build();
        item.setFilePath(filePath);
        return item;
    }

}
