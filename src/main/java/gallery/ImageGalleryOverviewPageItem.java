package gallery;

import androidx.fragment.app.Fragment;

import app.action.PageItem;
import app.content.ImageGalleryFragment;
import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.fragments.detailpage.GalleryImage;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Page item wrapping app.content.ImageGalleryFragment, the grid of all images of an entity. The
 * images travel in its page arguments under the key the fragment reads.
 */
public class ImageGalleryOverviewPageItem extends PageItem {

    static final String IMAGES_KEY = "ImageGalleryOverviewPageItem.images";

    @Inject
    ImageGalleryOverviewPageItem() {
    }

    void setImages(ArrayList<GalleryImage> images) {
        getPageArguments().putParcelableArrayList(IMAGES_KEY, images);
    }

    @Override
    protected String getRegistrationKey() {
        return AnalyticsTracker.ScreenPath.IMAGE + "gallery/" + getTitle();
    }

    @Override
    protected Fragment buildFragment() {
        return new ImageGalleryFragment();
    }
}
