package app.fragment2;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class PdfPageItemBuilder2
        extends PageItemBuilder<PdfPageItemBuilder2, PdfPageItem2> {

    private String filePath;

    @Inject
    PdfPageItemBuilder2(Provider<PdfPageItem2> item) {
        super(item);
    }

    public PdfPageItemBuilder2 filePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    @NonNull
    @Override
    public PdfPageItem2 build() {
        // Title and filePath are both required. filePath is set after super.build(), overwriting
        // any value the item held.
        if (getTitle() == null || filePath == null)
            throw new IllegalArgumentException("title and filePath must be set");
        final PdfPageItem2 item = super.build();
        item.setFilePath(filePath);
        return item;
    }

}
