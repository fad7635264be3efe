/*
 * Validates that an inflated horizontal layout contains an icon, a round tab bar and a view pager,
 * and wraps its root. bind looks the three children up in that order and stops at the first one it
 * cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import de.elmenex.messeapp.core.view.RoundTabLayout;

import app2.R;

public final class PagerTabsBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    /**
     * Only the root is kept. The other views are passed in after bind has checked that they exist.
     */
    private PagerTabsBinding2(@NonNull LinearLayout root, @NonNull ImageView imageView, @NonNull RoundTabLayout tabLayout, @NonNull ViewPager2 pager, @NonNull LinearLayout rootView) {
        this.root = root;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static PagerTabsBinding2 bind(@NonNull View view) {
        // id is overwritten before each lookup. After a failure it still holds the id that was not
        // found, and that id is named in the exception.
        int id = R.id.icon;
        ImageView imageView = ViewBindings.findChildViewById(view, id);

        if (imageView != null) {
            id = R.id.tab_layout;
            RoundTabLayout tabLayout = ViewBindings.findChildViewById(view, id);

            if (tabLayout != null) {
                id = R.id.view_pager;
                ViewPager2 pager = ViewBindings.findChildViewById(view, id);

                if (pager != null) {
                    // Here the view is assumed to be a LinearLayout; any other type throws
                    // ClassCastException.
                    LinearLayout rootView = (LinearLayout) view;
                    return new PagerTabsBinding2((LinearLayout) view, imageView, tabLayout, pager, rootView);
                }
            }
        }

        // For example, if the tab layout is missing, the message ends with the resource name for
        // R.id.tab_layout.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
