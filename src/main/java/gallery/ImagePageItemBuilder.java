/*
 * Collects an image path and an optional background colour; build() checks the path, gets an
 * ImagePageItem from the base builder's build() and writes both values into that item's page
 * arguments, the colour only when one was given.
 */
package gallery;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class ImagePageItemBuilder extends PageItemBuilder<ImagePageItemBuilder, ImagePageItem> {

    private String imagePath;
    /**
     * Boxed so that null can mean no colour was set, which build() uses to skip writing one.
     */
    private Integer backgroundColor;

    @Inject
    public ImagePageItemBuilder(Provider<ImagePageItem> item) {
        super(item);
    }

    public ImagePageItemBuilder imagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public ImagePageItemBuilder backgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    @NonNull
    @Override
    public ImagePageItem build() {
        // ImageFragment needs an image url when no resource id is given.
        if (imagePath == null)
            throw new IllegalArgumentException("imagePath must be set");
        final ImagePageItem item = super.build();
        item.setImageUrl(imagePath);
        // Without a colour the fragment reads 0, a transparent background.
        if (backgroundColor != null)
            item.setBackgroundColor(backgroundColor);
        return item;
    }
}
