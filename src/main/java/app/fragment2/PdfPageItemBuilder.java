/*
 * Requires both a title and a file path, then hands the path to the PdfPageItem obtained from
 * super.build().
 */
package app.fragment2;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class PdfPageItemBuilder
        extends PageItemBuilder<PdfPageItemBuilder, PdfPageItem> {

    private String filePath;

    @Inject
    PdfPageItemBuilder(Provider<PdfPageItem> item) {
        super(item);
    }

    public PdfPageItemBuilder filePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    @NonNull
    @Override
    public PdfPageItem build() {
        // Checked before super.build(), so no item is requested when either value is missing.
        if (getTitle() == null || filePath == null)
            throw new IllegalArgumentException("title and filePath must be set");
        final PdfPageItem item = super.build();
        item.setFilePath(filePath);
        return item;
    }

}
