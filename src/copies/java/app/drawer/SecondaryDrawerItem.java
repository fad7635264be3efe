/*
 * A BaseDrawerItem with its own layout and type id that overrides only the icon color: enabled
 * items fall back to the secondaryText attribute and color, and disabled items fall back to
 * disabledText.
 */
package app.drawer;

import android.content.Context;

import androidx.annotation.LayoutRes;

import holder.ColorStyle;

import app2.R;

public class SecondaryDrawerItem extends BaseDrawerItem<SecondaryDrawerItem> {

    @Override
    protected int resolveIconColor(final Context ctx) {
        return isEnabled() ? ColorStyle.resolveColor(getEnabledIconColor(), ctx, R.attr.secondaryText, R.color.secondaryText) : ColorStyle.resolveColor(getDisabledIconColor(), ctx, R.attr.disabledText, R.color.disabledText);
    }

    @Override
    @LayoutRes
    public int getLayoutRes() {
        return R.layout.secondaryItem;
    }

    @Override
    public int getType() {
        return R.id.secondaryItemType;
    }
}
