package de.elmenex.messeapp.core.tools;

import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads web images into views through Picasso, for the places that take an image loader instead
 * of calling Picasso.
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * With fit, the image is scaled down to the view's size; without, it keeps its own size, as a
     * zoomable view needs.
     */
    public void load(String url, ImageView view, boolean fit) {
        RequestCreator request = Picasso.with(view.getContext()).load(url);
        if (fit) {
            request.fit().centerInside();
        }
        request.into(view);
    }

    /**
     * Takes only http and https addresses and returns false for any other, which the caller then
     * shows itself.
     */
    public boolean setImage(ImageView view, Uri uri, String tag) {
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        RequestCreator request = Picasso.with(view.getContext()).load(uri);
        if (tag != null) {
            request.tag(tag);
        }
        request.into(view);
        return true;
    }
}
