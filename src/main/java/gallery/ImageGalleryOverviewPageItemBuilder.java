package gallery;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;
import de.elmenex.messeapp.core.fragments.detailpage.GalleryImage;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class ImageGalleryOverviewPageItemBuilder
        extends PageItemBuilder<ImageGalleryOverviewPageItemBuilder, ImageGalleryOverviewPageItem> {

    private ArrayList<GalleryImage> images;

    @Inject
    public ImageGalleryOverviewPageItemBuilder(Provider<ImageGalleryOverviewPageItem> item) {
        super(item);
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the page.
     */
    public ImageGalleryOverviewPageItemBuilder setImages(List<GalleryImage> images) {
        this.images = images == null ? null : new ArrayList<>(images);
        return this;
    }

    @NonNull
    @Override
    public ImageGalleryOverviewPageItem build() {
        // The fragment iterates the images on start, so they are required.
        if (images == null)
            throw new IllegalArgumentException("images must be set");
        final ImageGalleryOverviewPageItem item = super.build();
        item.setImages(images);
        return item;
    }
}
