/*
 * Two static factories each create a new ColorStyler and fill in a single color source: either a
 * packed color value or a color resource id.
 */
package app.style;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import holder.ColorStyle;

public class ColorStyler extends ColorStyle {
    public static ColorStyler fromColor(@ColorInt int colorInt) {
        ColorStyler styler = new ColorStyler();
        styler.setColor(colorInt);
        return styler;
    }

    public static ColorStyler fromColorRes(@ColorRes int colorRes) {
        ColorStyler styler = new ColorStyler();
        styler.setColorRes(colorRes);
        return styler;
    }
}
