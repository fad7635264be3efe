/*
 * Puts an image source onto an ImageView, or turns it into a Drawable. applyTo hides the view when
 * there is no styler, or when neither a drawable nor a bitmap comes out, and shows it otherwise.
 * buildDrawable guards against a null styler before calling resolveDrawable. load and
 * resolveDrawable check the sources in different orders: load tries the uri first and the glyph
 * provider last, while resolveDrawable tries the glyph provider first and the uri last.
 */
package app.style;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

import app.fonts.GlyphProvider;
import holder.ImageStyle;
import icon.IconDrawable;
import de.elmenex.messeapp.core.tools.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

public class ImageStyler extends ImageStyle {
    /**
     * Glyph source for an IconDrawable; when it is set, resolveDrawable skips its own color filter
     * because the color goes into the icon instead.
     */
    private GlyphProvider iconBuilder;

    /**
     * 8 and 0 are the View constants GONE and VISIBLE; a null view makes the whole call do
     * nothing.
     */
    public static void applyTo(ImageStyler imageStyler, ImageView imageView, int color, boolean applyColor, int iconSize) {
        if (imageStyler == null || imageView == null) {
            if (imageView != null) {
                imageView.setVisibility(8);
                return;
            }
            return;
        }
        // The bitmap is only a fallback for when no drawable resolves, for example a styler
        // holding nothing but a bitmap.
        Drawable drawable = buildDrawable(imageStyler, imageView.getContext(), color, applyColor, iconSize);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(0);
        } else if (imageStyler.getBitmap() != null) {
            imageView.setImageBitmap(imageStyler.getBitmap());
            imageView.setVisibility(0);
        } else {
            imageView.setVisibility(8);
        }
    }

    public static Drawable buildDrawable(ImageStyler imageStyler, Context context, int color, boolean applyColor, int iconSize) {
        if (imageStyler == null) {
            return null;
        }
        return imageStyler.resolveDrawable(context, color, applyColor, iconSize);
    }

    // returns false when there is nothing to show
    @Override
    public boolean load(ImageView imageView, String requestKey) {
        // Shows the first source that is set, in the order uri, drawable, bitmap, resource id,
        // glyph provider; a styler with both a drawable and a resource id shows the drawable.
        if (this.getUri() != null) {
            // When the ImageLoader reports false, the uri is set straight on the view instead.
            if (!ImageLoader.getInstance().setImage(imageView, this.getUri(), requestKey)) {
                imageView.setImageURI(this.getUri());
            }
        } else if (this.getDrawable() != null) {
            imageView.setImageDrawable(this.getDrawable());
        } else if (this.getBitmap() != null) {
            imageView.setImageBitmap(this.getBitmap());
        } else if (this.getResId() != -1) {
            imageView.setImageResource(this.getResId());
        } else if (this.iconBuilder != null) {
            imageView.setImageDrawable(new IconDrawable(imageView.getContext(), this.iconBuilder).build());
        } else {
            // Clears any earlier image, so a reused view shows nothing.
            imageView.setImageBitmap(null);
            return false;
        }

        return true;
    }

    /**
     * Starts from the stored drawable, which a glyph provider, a resource id or a uri replaces in
     * that order of priority; a styler with both a resource id and a uri uses the resource.
     */
    public Drawable resolveDrawable(Context context, int color, boolean applyColor, int iconSize) {
        Drawable drawable = this.getDrawable();
        if (this.iconBuilder != null) {
            // The drawable size is fixed at 24, while iconSize sets the glyph inside it.
            drawable = new IconDrawable(context, this.iconBuilder).withColor(color).withSize(24).withIconSize(iconSize);
        } else if (this.getResId() != -1) {
            drawable = AppCompatResources.getDrawable(context, this.getResId());
        } else if (this.getUri() != null) {
            // try-with-resources closes the stream even when decoding fails.
            try (InputStream stream = context.getContentResolver().openInputStream(this.getUri())) {
                drawable = Drawable.createFromStream(stream, this.getUri().toString());
            } catch (IOException ignored) {
                // an unreadable uri leaves the drawable unset
            }
        }

        if (drawable != null && applyColor && this.iconBuilder == null) {
            // mutate keeps the tint from reaching other drawables that share the same constant
            // state, such as others loaded from the same resource.
            drawable = drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        return drawable;
    }

    public ImageStyler(Drawable drawable) {
        super(drawable);
    }

    public ImageStyler(@DrawableRes int resId) {
        super(resId);
    }
}
