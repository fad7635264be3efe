/*
 * Collects how a TextView label should look and applies it in one call. applyTo sets the
 * background, the text color, the padding and the minimum width. When no ready Drawable is stored,
 * it hands this object to BackgroundDrawableBuilder, which can read the background color, stroke
 * color and corner radius through the getters. The setters return this so calls can chain, and
 * each replaces the earlier value with a new styler.
 */
package app.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.core.view.ViewCompat;

import drawable.BackgroundDrawableBuilder;
import holder.ColorStyle;
import app2.R;

public class TextStyler {
    private ColorStyler backgroundColor;
    private ColorStyler strokeColor;
    private DimensionStyler cornerRadius;
    private DimensionStyler minWidth;
    private DimensionStyler horizontalPadding;
    private DimensionStyler verticalPadding;
    private ColorStyler textColorStyle;
    private ColorStateList textColorList;
    private Drawable background;
    private int defaultTextAppearance;

    /**
     * Padding and minimum width get defaults because applyTo calls toPixels on them with no null
     * check; background color, stroke color and corner radius start out null.
     */
    public TextStyler() {
        this.defaultTextAppearance = R.drawable.defaultBackground;
        this.verticalPadding = DimensionStyler.fromDp(2);
        this.horizontalPadding = DimensionStyler.fromDp(3);
        this.minWidth = DimensionStyler.fromDp(20);
    }

    public ColorStyler getBackgroundColor() {
        return this.backgroundColor;
    }

    public ColorStyler getStrokeColor() {
        return this.strokeColor;
    }

    public DimensionStyler getCornerRadius() {
        return this.cornerRadius;
    }

    public int getDefaultTextAppearance() {
        return this.defaultTextAppearance;
    }

    public void applyTo(TextView field) {
        applyTo(field, null);
    }

    /**
     * Text color precedence is the stored ColorStyler, then the stored ColorStateList, then
     * parentColorList; when all three are null, the field keeps its current color.
     */
    public void applyTo(TextView field, ColorStateList parentColorList) {
        Context context = field.getContext();
        // A stored Drawable wins over building one from the color, stroke and corner values.
        if (this.background == null) {
            BackgroundDrawableBuilder drawableBuilder = new BackgroundDrawableBuilder(this);
            ViewCompat.setBackground(field, drawableBuilder.build(context));
        } else {
            ViewCompat.setBackground(field, this.background);
        }

        ColorStyler textColorStyle = this.textColorStyle;
        if (textColorStyle != null) {
            ColorStyle.applyTextColor(textColorStyle, field, null);
        } else {
            ColorStateList textColorList = this.textColorList;
            if (textColorList != null) {
                field.setTextColor(textColorList);
            } else if (parentColorList != null) {
                field.setTextColor(parentColorList);
            }
        }

        // Left and right share the horizontal amount, and top and bottom share the vertical one;
        // the defaults of 3dp and 2dp become pixels for the view's density.
        int horizontal = this.horizontalPadding.toPixels(context);
        int vertical = this.verticalPadding.toPixels(context);
        field.setPadding(horizontal, vertical, horizontal, vertical);
        field.setMinWidth(this.minWidth.toPixels(context));
    }

    public TextStyler setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = ColorStyler.fromColor(backgroundColor);
        return this;
    }

    /**
     * Takes dp (annotation unit 0), while setMinWidth takes raw px (unit 1).
     */
    public TextStyler setCornerRadius(@Dimension(unit = 0) int cornerRadius) {
        this.cornerRadius = DimensionStyler.fromDp(cornerRadius);
        return this;
    }

    /**
     * Takes raw pixels, unlike the 20dp default it replaces.
     */
    public TextStyler setMinWidth(@Dimension(unit = 1) int minWidth) {
        this.minWidth = DimensionStyler.fromPx(minWidth);
        return this;
    }

    public TextStyler setHorizontalPadding(@Dimension(unit = 0) int horizontalPadding) {
        this.horizontalPadding = DimensionStyler.fromDp(horizontalPadding);
        return this;
    }

    public TextStyler setTextColor(@ColorInt int res) {
        this.textColorStyle = ColorStyler.fromColor(res);
        return this;
    }
}
