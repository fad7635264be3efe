package de.elmenex.messeapp.core.tools;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import java.util.HashSet;
import java.util.Set;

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

    /** The loads that wait for their bitmap: Picasso keeps only a weak reference to a target. */
    private final Set<Target> pending = new HashSet<>();

    /**
     * With fit, the image is scaled down to the view's size; without, it keeps its own size and
     * comes through setImageBitmap, as a zoomable view needs (it measures its bitmap there). A
     * bare file name (an image page's downloaded file) is a file of the files directory.
     */
    public void load(String url, ImageView view, boolean fit) {
        if (!url.contains(":")) url = CoreUtils.getFilesUrl() + url;
        RequestCreator request = Picasso.with(view.getContext()).load(url);
        if (fit) {
            request.fit().centerInside().into(view);
            return;
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pending.remove(this);
                view.setImageBitmap(bitmap);
                view.requestLayout();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pending.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        pending.add(target);
        request.into(target);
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
