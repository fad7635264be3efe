/*
 * Builds the fixed parts of a drawer around its RecyclerView inside the RelativeLayout root held
 * by ListState: a footer of item views pinned to the bottom, with an optional divider and shadow,
 * an inline or list-embedded header, and the drawer's layout params. Each footer view carries its
 * item as its tag, so selectPosition can map a footer index back to an item and pass it to
 * handleItemClick. handleItemClick updates the selection, calls the click listeners and decides
 * whether to close the drawer. attachHeader rewrites the list padding, so the order of
 * attachFooter and attachHeader changes the final padding.
 */
package ui.list;

import app2.R;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.List;

import app.drawer.ClickableItem;
import app.drawer.ItemBuilder;
import model.AbstractItem;
import model.ExpandableItem;
import helpers.ViewHelpers;
import utils.ViewUtils;

class ListHelper {

    /**
     * adds a divider View to the given viewGroup
     */
    private static void addDivider(Context ctx, ViewGroup viewGroup) {
        // Width comes from lp at full parent width; only a minimum height of one dp, converted by
        // ViewUtils.dpToPx, is set, so the line stays thin while spanning the row.
        LinearLayout divider = new LinearLayout(ctx);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        divider.setMinimumHeight((int) ViewUtils.dpToPx(1, ctx));
        divider.setOrientation(LinearLayout.VERTICAL);
        divider.setBackgroundColor(ViewUtils.resolveColor(ctx, R.attr.divider, R.color.divider));
        viewGroup.addView(divider, lp);
    }

    /**
     * a small helper to create a container with a linear layout
     */
    public static ViewGroup createItemsLayout(Context ctx, ListState state,
                                              View.OnClickListener listener) {
        LinearLayout llc = new LinearLayout(ctx);
        llc.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llc.setOrientation(LinearLayout.VERTICAL);
        llc.setBackgroundColor(ViewUtils.resolveColor(ctx, R.attr.background, R.color.background));
        // draw a divider at the top of the footer items if requested
        if (state.showDivider) {
            addDivider(ctx, llc);
        }

        // Items are added after the divider, so in this vertical layout the divider is child 0 and
        // items start at child 1, the offset selectPosition corrects for.
        addItemViews(state, llc, listener);
        return llc;
    }

    /**
     * Expects state.footerItems to be non-null; attachFooter checks this before building. The item
     * stored as each view's tag is what selectPosition reads back later.
     */
    public static void addItemViews(ListState state, ViewGroup llc, View.OnClickListener listener) {
        for (AbstractItem item : state.footerItems) {
            final View view = item.getView(llc.getContext(), llc);
            view.setTag(item);
            //we do not need to set the clickListener for items that are not selectable
            if (item.isEnabled()) {
                view.setOnClickListener(listener);
            }
            llc.addView(view);
            ViewHelpers.applyTouchFeedback(view);
        }
        llc.setPadding(0, 0, 0, 0);
    }

    /**
     * tries to find the position that an identifier has
     */
    public static int findPositionById(ListState state, long identifier) {
        // -1 means no identifier and returns -1 without scanning. Otherwise the first match wins,
        // e.g. ids [3,8,8] with identifier 8 give 1; no match also gives -1.
        if (identifier != -1) {
            for (int i = 0; i < state.getItemAdapter().getItemCount(); i++) {
                if (state.getItemAdapter().getItem(i).getIdentifier() == identifier) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static void attachFooter(ListState state, View.OnClickListener listener) {
        Context ctx = state.rootLayout.getContext();

        // if we have items to set in the footer, add them
        if (state.footerItems != null && state.footerItems.size() > 0) {
            // Non-empty footerItems replace any footerLayout already on the state; with no items,
            // a preset footerLayout is still displayed below.
            state.footerLayout = createItemsLayout(ctx, state, listener);
        }

        // if we have built a footer, display it
        if (state.footerLayout != null) {
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

            // The id must be set before the list and shadow add ABOVE rules that refer to it.
            state.footerLayout.setId(R.id.footerLayoutId);
            state.rootLayout.addView(state.footerLayout, relativeLayoutParams);

            // if using edge to edge mode or fullscreen mode, allocate space for nav bar at bottom
            if ((state.edgeToEdge || state.fullscreen) &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                state.footerLayout.setPadding(0, 0, 0, ViewUtils
                        .getNavigationBarHeight(ctx));
            }

            // place the list above the footer
            RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) state.recyclerView.getLayoutParams();
            // The cast needs a non-null recyclerView with RelativeLayout params; the list's bottom
            // then stops at the footer's top edge.
            listLayoutParams.addRule(RelativeLayout.ABOVE, R.id.footerLayoutId);
            state.recyclerView.setLayoutParams(listLayoutParams);

            // add shadow
            if (state.showFooterShadow) {
                // The shadow takes its height from footerShadowHeight; the later cast relies on
                // rootLayout giving the added view RelativeLayout params.
                state.footerShadow = new View(ctx);
                state.footerShadow.setBackgroundResource(R.drawable.footerShadow);
                state.rootLayout.addView(state.footerShadow, ViewGroup.LayoutParams
                        .MATCH_PARENT, ctx.getResources().getDimensionPixelSize(R.dimen
                        .footerShadowHeight));

                // update the layout params to position the footer shadow at the top of our footer layout
                RelativeLayout.LayoutParams footerShadowParams = (RelativeLayout.LayoutParams) state.footerShadow.getLayoutParams();
                footerShadowParams.addRule(RelativeLayout.ABOVE, R.id.footerLayoutId);
                state.footerShadow.setLayoutParams(footerShadowParams);
            }

            // Only the bottom padding changes, to the footerPadding dimension.
            state.recyclerView.setPadding(state.recyclerView.getPaddingLeft(),
                    state.recyclerView.getPaddingTop(), state.recyclerView.getPaddingRight(),
                    ctx.getResources().getDimensionPixelSize(R.dimen.footerPadding));
        }

        // if a footerView is set, add it to the footer adapter
        if (state.footerView != null) {
            // footerView is handled apart from footerLayout, so both can appear; footerAlignBottom
            // picks BOTTOM alignment, otherwise NONE.
            if (state.recyclerView == null) {
                throw new RuntimeException("can't use a footerView without a recyclerView");
            }
            if (state.footerAlignBottom) {
                state.getFooterAdapter().add(new ItemBuilder().withView(state.footerView).withAlignment(ItemBuilder.Alignment.BOTTOM));
            } else {
                state.getFooterAdapter().add(new ItemBuilder().withView(state.footerView).withAlignment(ItemBuilder.Alignment.NONE));
            }
        }
    }

    /**
     * With an itemSource, createView fills inlineHeaderView when headerInline is set. Otherwise it
     * fills headerView, with the style attribute and top alignment taken from its config. Without
     * an itemSource, header views already on the state are used.
     */
    public static void attachHeader(ListState state) {
        if (state.itemSource != null) {
            if (state.headerInline) {
                state.inlineHeaderView = state.itemSource.createView();
            } else {
                state.headerView = state.itemSource.createView();
                state.headerStyleAttr = state.itemSource.config.headerStyleAttr;
                state.headerAlignTop = state.itemSource.config.headerAlignTop;
            }
        }

        // if we have built a headerView, display it
        if (state.inlineHeaderView != null) {
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);

            state.inlineHeaderView.setId(R.id.headerLayoutId);
            // Index 0 makes the header the first child of rootLayout, so siblings added later draw
            // over it.
            state.rootLayout.addView(state.inlineHeaderView, 0, relativeLayoutParams);

            RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) state.recyclerView.getLayoutParams();
            listLayoutParams.addRule(RelativeLayout.BELOW, R.id.headerLayoutId);
            state.recyclerView.setLayoutParams(listLayoutParams);

            state.inlineHeaderView.setBackgroundColor(ViewUtils.resolveColor(state.context, R.attr.background, R.color.background));

            // Lollipop and later get a 4dp elevation. Older versions get a separate 4dp shadow
            // view ruled BELOW the header instead.
            if (state.headerElevated) {
                // add elevation
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    state.inlineHeaderView.setElevation(ViewUtils.dpToPx(4, state.context));
                } else {
                    View headerShadow = new View(state.context);
                    headerShadow.setBackgroundResource(R.drawable.headerShadow);
                    state.rootLayout.addView(headerShadow, ViewGroup.LayoutParams.MATCH_PARENT, (int) ViewUtils.dpToPx(4, state.context));

                    RelativeLayout.LayoutParams headerShadowParams = (RelativeLayout.LayoutParams) headerShadow.getLayoutParams();
                    headerShadowParams.addRule(RelativeLayout.BELOW, R.id.headerLayoutId);
                    headerShadow.setLayoutParams(headerShadowParams);
                }
            }

            // Clears all list padding, including the footerPadding bottom that attachFooter set if
            // it ran first.
            state.recyclerView.setPadding(0, 0, 0, 0);

        }

        if (state.headerView != null) {
            if (state.recyclerView == null) {
                throw new RuntimeException("can't use a headerView without a recyclerView");
            }
            if (state.headerAlignTop) {
                state.getHeaderAdapter().add(new ItemBuilder().withView(state.headerView).withTextStyle(state.headerTextStyle).withAttr(state.headerStyleAttr).withAlignment(ItemBuilder.Alignment.TOP));
            } else {
                state.getHeaderAdapter().add(new ItemBuilder().withView(state.headerView).withTextStyle(state.headerTextStyle).withAttr(state.headerStyleAttr).withAlignment(ItemBuilder.Alignment.NONE));
            }

            // Clears only the top padding; side and bottom padding are kept.
            state.recyclerView.setPadding(state.recyclerView.getPaddingLeft(), 0,
                    state.recyclerView.getPaddingRight(), state.recyclerView.getPaddingBottom());
        }
    }

    /**
     * fireOnClick has three states. null calls no listeners and leaves the drawer open. false
     * calls no listeners but closes it. true calls the listeners and closes unless the last one
     * called returns true.
     */
    public static void handleItemClick(ListState state, AbstractItem item, View view,
                                       Boolean fireOnClick) {
        // an expandable item that is not expanded leaves the selection unchanged
        boolean dontClose = item != null && item instanceof ExpandableItem && !item.isExpanded();
        if (!dontClose) {
            //remove all active selections
            state.deselectAll();

            //update the selection in the list
            view.setActivated(true);
            view.setSelected(true);
            // Adapter selections are cleared after the view is marked, leaving the clicked footer
            // view as the one shown selected.
            state.getItemAdapter().clearSelections();

            if (state.footerLayout != null && state.footerLayout instanceof LinearLayout) {
                final LinearLayout layout = (LinearLayout) state.footerLayout;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (layout.getChildAt(i) == view) {
                        break;
                    }
                }
            }
        }

        if (fireOnClick != null) {
            boolean handled = false;
            // first call the onItemClick for the item
            if (fireOnClick) {
                // since we have a clickable item, we call the clickListener
                if (item instanceof ClickableItem) {
                    ClickableItem clickableItem = (ClickableItem) item;
                    if (clickableItem.getClickListener() != null) {
                        handled = clickableItem.getClickListener().onItemClick(view, -1, item);
                    }
                }

                // Runs after the item's own listener and replaces its result, e.g. item listener
                // true then state listener false still closes the drawer; -1 is passed as the
                // position.
                if (state.itemClickListener != null) {
                    handled = state.itemClickListener.onItemClick(view, -1, item);
                }
            }

            if (!handled) {
                state.closeDrawer();
            }
        }
    }

    /**
     * Null params are returned untouched. For RIGHT or END gravity, the right and end margins
     * become 0 and the left and start margins take drawerEdgeMargin. The start/end setters run
     * only on Jelly Bean MR1 or later.
     */
    public static DrawerLayout.LayoutParams applyDrawerParams(ListState state, DrawerLayout.LayoutParams params) {
        if (params != null) {
            if (state.drawerGravity != null && (state.drawerGravity == Gravity.RIGHT || state.drawerGravity == Gravity.END)) {
                params.rightMargin = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginEnd(0);
                }

                //align the Drawer to the left
                Resources resources = state.context.getResources();
                params.leftMargin = resources.getDimensionPixelSize(R.dimen.drawerEdgeMargin);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginStart(state.context.getResources().getDimensionPixelSize(R.dimen.drawerEdgeMargin));
                }
            }

            // Any drawerWidth of 0 or more is used as given; -1 or less falls back to
            // ViewHelpers.getDrawerWidth.
            if (state.drawerWidth > -1) {
                params.width = state.drawerWidth;
            } else {
                params.width = ViewHelpers.getDrawerWidth(state.context);
            }
        }

        return params;
    }

    /**
     * sets a selection to the provided item
     */
    public static void selectPosition(ListState state, int position, Boolean fireOnItemClick) {
        // Negative positions are ignored, and only a LinearLayout footer is searched; positions
        // count footer items, not RecyclerView rows.
        if (position > -1) {
            if (state.footerLayout != null && state.footerLayout instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) state.footerLayout;

                if (state.showDivider) {
                    // With a divider, child 0 is the divider, so item position 0 maps to child 1.
                    position++;
                }

                // Out-of-range positions do nothing; the item comes back from the tag set by
                // addItemViews.
                if (layout.getChildCount() > position && position >= 0) {
                    handleItemClick(state, (AbstractItem) layout.getChildAt(position).getTag
                                    (),
                            layout.getChildAt(position), fireOnItemClick);
                }
            }
        }
    }
}
