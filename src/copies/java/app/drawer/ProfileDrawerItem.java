/*
 * Binds a profile row in the drawer, with an icon, a name shown only when nameVisible is set, and
 * a description. bindViewHolder resolves three colors, each from a configured ColorStyler or else
 * from a theme attribute and a color resource. It then applies the enabled and selected state, the
 * text, the typeface, the text colors and the icon to the views held by ProfileItemViewHolder, and
 * calls onPostBind last. The text color list is built by ViewHelpers and kept in cachedColorPair,
 * so repeated binds with the same colors reuse one ColorStateList.
 */
package app.drawer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import app.drawer.model.DrawerItem;
import app.drawer.util.ViewHelpers;
import app.drawer.util.ViewStyler;
import app.style.ColorStyler;
import app.style.ImageStyler;
import app.style.StringStyler;
import holder.ColorStyle;
import holder.ImageStyle;
import holder.StringStyle;

import java.util.List;

import app2.R;

public class ProfileDrawerItem extends ClickableItem<ProfileDrawerItem, ProfileDrawerItem.ProfileItemViewHolder> implements DrawerItem<ProfileDrawerItem> {
    /**
     * When null, the name and description keep the typeface the layout gives them, because
     * bindViewHolder sets it only when non-null.
     */
    protected Typeface typeface = null;
    protected ImageStyler icon;
    protected StringStyler name;
    /**
     * False by default, so the name view is GONE, and if there is no description the name text
     * moves into the description view.
     */
    protected boolean nameVisible = false;
    protected StringStyler description;
    protected ColorStyler selectedIconColor;
    protected ColorStyler enabledIconColor;
    protected ColorStyler textColor;
    protected ColorStyler disabledIconColor;

    /**
     * Cache for getTextColorStateList: first holds the key, which is the sum of the two color
     * ints, and second holds the list built from them.
     */
    protected Pair<Integer, ColorStateList> cachedColorPair;

    @Override
    public void bindViewHolder(ProfileItemViewHolder viewHolder, List<Object> payloads) {
        super.bindViewHolder(viewHolder, payloads);

        Context ctx = viewHolder.itemView.getContext();

        //set the identifier from the drawerItem here
        viewHolder.itemView.setId(hashCode());

        //set the enabled state
        viewHolder.itemView.setEnabled(isEnabled());
        viewHolder.itemView.setSelected(isSelected());

        // Resolved once per bind. selectedColor styles the row through applyItemColor, while color
        // and selectedTextColor feed the text color list; color comes from resolveIconColor and so
        // depends on the enabled state.
        int selectedColor = resolveSelectedIconColor(ctx);
        int color = resolveIconColor(ctx);
        int selectedTextColor = resolveTextColor(ctx);
        ViewHelpers.applyItemColor(ctx, viewHolder.rootView, selectedColor, hasSelectionEffect());

        //set the name
        if (nameVisible) {
            viewHolder.name.setVisibility(View.VISIBLE);
            StringStyle.applyTo(getName(), viewHolder.name);
        } else {
            viewHolder.name.setVisibility(View.GONE);
        }

        // without a visible name and without a description, the name goes into the description slot
        if (nameVisible || getDescription() != null || getName() == null) {
            // This branch is taken when the name is visible, when a description is set, or when
            // there is no name, and it shows the description, which may be null. Only a hidden
            // name with a null description and a non-null name takes the else branch and puts the
            // name text in the description view.
            StringStyle.applyTo(getDescription(), viewHolder.description);
        } else {
            StringStyle.applyTo(getName(), viewHolder.description);
        }

        //set the typeface if we have one
        if (getTypeface() != null) {
            // Both views get the typeface, including the name view while it is GONE.
            viewHolder.name.setTypeface(getTypeface());
            viewHolder.description.setTypeface(getTypeface());
        }

        //set the colors for textViews
        if (nameVisible) {
            // The hidden name view keeps its old color. The description always gets a list built
            // from the same two colors, so both views share one cached instance.
            viewHolder.name.setTextColor(getTextColorStateList(color, selectedTextColor));
        }
        viewHolder.description.setTextColor(getTextColorStateList(color, selectedTextColor));

        //set the icon
        ViewStyler.getInstance().reset(viewHolder.icon);
        // The reset runs first because a RecyclerView holder may still carry the icon of the item
        // it was last bound to.
        ImageStyle.applyTo(getIcon(), viewHolder.icon, ViewStyler.StyleKey.PROFILE_DRAWER_ITEM.name());

        ViewHelpers.prepareItemView(viewHolder.rootView);

        // Runs after every view has been set, so onPostBind sees the finished row.
        onPostBind(this, viewHolder.itemView);
    }

    /**
     * Enabled items use enabledIconColor, falling back to the primaryText attribute and color;
     * disabled items use disabledIconColor with the disabledText fallbacks. bindViewHolder uses
     * the result only as the normal text color.
     */
    protected int resolveIconColor(Context ctx) {
        return isEnabled() ? ColorStyle.resolveColor(getEnabledIconColor(), ctx, R.attr.primaryText, R.color.primaryText) : ColorStyle.resolveColor(getDisabledIconColor(), ctx, R.attr.disabledText, R.color.disabledText);
    }

    public ColorStyler getDisabledIconColor() {
        return disabledIconColor;
    }

    protected int resolveSelectedIconColor(Context ctx) {
        // The alternateSelection theme boolean, false when absent, only chooses which fallback
        // attribute and color apply; a configured selectedIconColor is passed either way.
        if (ViewHelpers.getStyledBoolean(ctx, R.attr.alternateSelection, false)) {
            return ColorStyle.resolveColor(getSelectedIconColor(), ctx, R.attr.alternateSelectedColor, R.color.alternateSelectedColor);
        } else {
            return ColorStyle.resolveColor(getSelectedIconColor(), ctx, R.attr.selectedColor, R.color.selectedColor);
        }
    }

    public ColorStyler getSelectedIconColor() {
        return selectedIconColor;
    }

    protected int resolveTextColor(Context ctx) {
        // The selected-state text color: textColor if set, else the selectedText attribute, else
        // the selectedText color resource.
        return ColorStyle.resolveColor(getTextColor(), ctx, R.attr.selectedText, R.color.selectedText);
    }

    public ColorStyler getTextColor() {
        return textColor;
    }

    public ColorStyler getEnabledIconColor() {
        return enabledIconColor;
    }

    protected ColorStateList getTextColorStateList(final @ColorInt int color, final @ColorInt int selectedTextColor) {
        // cache the color list based on the params used to generate it
        if (cachedColorPair == null || color + selectedTextColor != cachedColorPair.first) {
            cachedColorPair = new Pair<>(color + selectedTextColor, ViewHelpers.createTextColors(color, selectedTextColor));
        }

        return cachedColorPair.second;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public ProfileItemViewHolder createViewHolder(View v) {
        return new ProfileItemViewHolder(v);
    }

    @Override
    @LayoutRes
    public int getLayoutRes() {
        return R.layout.profileItem;
    }

    @Override
    public int getType() {
        return R.id.profileItemType;
    }

    @Override
    public ImageStyler getIcon() {
        return icon;
    }

    @Override
    public StringStyler getName() {
        return name;
    }

    @Override
    public StringStyler getDescription() {
        return description;
    }


    /**
     * Holds the row's views, looked up once when the holder is created. The fields are private but
     * are read directly by the enclosing item, which Java allows for nested classes.
     */
    public static class ProfileItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView description;
        private View rootView;

        /**
         * Private, so holders come only from the enclosing item's createViewHolder; rootView is
         * the row view itself.
         */
        private ProfileItemViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.icon = view.findViewById(R.id.profileIcon);
            this.name = view.findViewById(R.id.profileName);
            this.description = view.findViewById(R.id.description);
        }
    }

}
