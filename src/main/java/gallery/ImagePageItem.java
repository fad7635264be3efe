package gallery;

import androidx.fragment.app.Fragment;

import app.action.PageItem;
import app.content.ImageFragment;
import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.tools.CoreUtils;

import javax.inject.Inject;

/**
 * Page item wrapping app.content.ImageFragment. The image url and background colour are stored in
 * its page arguments under the keys the fragment reads.
 */
public class ImagePageItem extends PageItem {

    @Inject
    ImagePageItem() {
    }

    void setImageUrl(String imageUrl) {
        getPageArguments().putString("imageUrl", imageUrl);
    }

    void setBackgroundColor(int backgroundColor) {
        getPageArguments().putInt("backgroundColor", backgroundColor);
    }

    @Override
    protected String getRegistrationKey() {
        // The key depends on the stored url, so setImageUrl must have run first.
        final String url = CoreUtils.sanitizeFileName(getPageArguments().getString("imageUrl"));
        return AnalyticsTracker.ScreenPath.IMAGE + url;
    }

    @Override
    protected Fragment buildFragment() {
        return new ImageFragment();
    }
}
