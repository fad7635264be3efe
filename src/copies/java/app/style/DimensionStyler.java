/*
 * Static factories each create a new DimensionStyler holding either a dp or a px amount, which
 * TextStyler later turns into pixels through toPixels.
 */
package app.style;

import androidx.annotation.Dimension;

import holder.DimensionStyle;

public class DimensionStyler extends DimensionStyle {
    public static DimensionStyler fromDp(@Dimension(unit = Dimension.DP) int dp) {
        DimensionStyler dimension = new DimensionStyler();
        dimension.setDp(dp);
        return dimension;
    }

    public static DimensionStyler fromPx(@Dimension(unit = Dimension.PX) int px) {
        DimensionStyler dimension = new DimensionStyler();
        dimension.setPx(px);
        return dimension;
    }
}
