package app.drawer;

import android.content.Context;

import androidx.annotation.LayoutRes;

import app.styling.ColorStyle;

import ui.list.ColorAttrs;
import ui.list.ColorRefs;
import ui.list.LayoutIds;
import ui.list.ViewIds;

/**
 * Same binding as BaseDrawerItem; only the layout, the type and the enabled icon color fallback
 * differ.
 */
public class SecondaryDrawerItem extends BaseDrawerItem<SecondaryDrawerItem> {

    @Override
    protected int resolveIconColor(final Context ctx) {
        // Enabled rows fall back to the secondaryText theme color; disabled rows still use
        // disabledText.
        return isEnabled() ? ColorStyle.resolveColor(getEnabledIconColor(), ctx, ColorAttrs.secondaryText, ColorRefs.secondaryText) : ColorStyle.resolveColor(getDisabledIconColor(), ctx, ColorAttrs.disabledText, ColorRefs.disabledText);
    }

    @Override
    @LayoutRes
    public int getLayoutRes() {
        return LayoutIds.secondaryItem;
    }

    @Override
    public int getType() {
        return ViewIds.secondaryItemType;
    }
}
