/*
 * Binds a large CardView-rooted card layout by looking up 35 descendants by id: dividers, a
 * spacer, header and footer LinearLayouts, three ConstraintLayout Groups, images,
 * ConstraintLayouts, a progress bar and text views. bind runs the lookups one after another in a
 * fixed order. On the first null it stops and throws NullPointerException with that id's resource
 * name; otherwise it passes every view, in lookup order, to the private constructor, which copies
 * them into public final fields. getRoot returns the view bind was given.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app2.R;

/**
 * View binding for the expanded card layout.
 */
public final class ExpandedCardBinding implements ViewBinding {
    /**
     * The view passed to bind, not a child found by id; getRoot returns it.
     */
    @NonNull
    private final CardView rootCard;

    /**
     * The divider and spacer fields are typed only as View, so callers can rely only on View
     * methods for them.
     */
    @NonNull
    public final View topDivider;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final View leftDivider;

    @NonNull
    public final View rightDivider;

    @NonNull
    public final View spacerView;

    @NonNull
    public final LinearLayout headerLayout;

    /**
     * Groups are ConstraintLayout helpers, and a change to a Group's visibility applies to every
     * view it references.
     */
    @NonNull
    public final Group groupA;

    @NonNull
    public final Group groupB;

    @NonNull
    public final Group groupC;

    @NonNull
    public final ImageView iconA;

    @NonNull
    public final ImageView iconB;

    @NonNull
    public final ImageView iconC;

    @NonNull
    public final View dividerView;

    /**
     * The field order here differs from the constructor's parameter order, which puts progressBar
     * between layoutB and layoutC, so match arguments by the constructor, not by these
     * declarations.
     */
    @NonNull
    public final ConstraintLayout layoutA;

    @NonNull
    public final ConstraintLayout layoutB;

    @NonNull
    public final ConstraintLayout layoutC;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * textA to textH come from the ids text_a, text_b, text_c, footer_text, text_e, text_f, text_g
     * and text_h, in that order.
     */
    @NonNull
    public final TextView textA;

    @NonNull
    public final TextView textB;

    @NonNull
    public final TextView textC;

    @NonNull
    public final TextView textD;

    @NonNull
    public final TextView textE;

    @NonNull
    public final TextView textF;

    @NonNull
    public final TextView textG;

    @NonNull
    public final TextView textH;

    @NonNull
    public final LinearLayout footerLayout;

    /**
     * The parameters follow the exact order in which bind looks the views up. Many of them share a
     * type, such as the runs of View, ImageView and TextView, so a shifted argument still compiles
     * and binds the wrong view without any error.
     */
    private ExpandedCardBinding(
        @NonNull CardView rootCard,
        @NonNull LinearLayout contentLayout,
        @NonNull View topDivider,
        @NonNull View bottomDivider,
        @NonNull View leftDivider,
        @NonNull View rightDivider,
        @NonNull View centerDivider,
        @NonNull View spacerView,
        @NonNull LinearLayout headerLayout,
        @NonNull Group groupA,
        @NonNull Group groupB,
        @NonNull Group groupC,
        @NonNull ImageView firstImage,
        @NonNull ImageView secondImage,
        @NonNull ImageView iconA,
        @NonNull ImageView thirdImage,
        @NonNull ImageView iconB,
        @NonNull ImageView iconC,
        @NonNull View dividerView,
        @NonNull ConstraintLayout layoutA,
        @NonNull ConstraintLayout layoutB,
        @NonNull ProgressBar progressBar,
        @NonNull ConstraintLayout layoutC,
        @NonNull TextView firstText,
        @NonNull TextView textA,
        @NonNull TextView secondText,
        @NonNull TextView textB,
        @NonNull TextView thirdText,
        @NonNull TextView fourthText,
        @NonNull TextView textC,
        @NonNull TextView textD,
        @NonNull TextView textE,
        @NonNull TextView textF,
        @NonNull TextView textG,
        @NonNull TextView textH,
        @NonNull LinearLayout footerLayout) {
        // Each field is final and assigned once here, so a binding's references never change after
        // bind returns.
        this.rootCard = rootCard;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.leftDivider = leftDivider;
        this.rightDivider = rightDivider;
        this.spacerView = spacerView;
        this.headerLayout = headerLayout;
        this.groupA = groupA;
        this.groupB = groupB;
        this.groupC = groupC;
        this.iconA = iconA;
        this.iconB = iconB;
        this.iconC = iconC;
        this.dividerView = dividerView;
        this.layoutA = layoutA;
        this.layoutB = layoutB;
        this.progressBar = progressBar;
        this.layoutC = layoutC;
        this.textA = textA;
        this.textB = textB;
        this.textC = textC;
        this.textD = textD;
        this.textE = textE;
        this.textF = textF;
        this.textG = textG;
        this.textH = textH;
        this.footerLayout = footerLayout;
    }

    /**
     * Returns the view passed to bind, typed as CardView because bind cast it.
     */
    @Override
    @NonNull
    public CardView getRoot() {
        return rootCard;
    }

    @NonNull
    public static ExpandedCardBinding bind(@NonNull View rootView) {
        // Overwritten before every lookup, so when a lookup returns null the break leaves it
        // naming that view.
        int id;
        // The block is left either by the return at its end, after all 35 lookups succeed, or by a
        // break at the first missing view. In the second case the later views are never searched.
        missingId: {
            id = R.id.content_layout;
            // findChildViewById searches the children of rootView and their descendants, never
            // rootView itself, and returns null when nothing has the id. Its generic result is
            // cast to the declared type, so a view of another class under this id throws
            // ClassCastException.
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) break missingId;

            // The divider and spacer lookups accept any view class, because the results are typed
            // only as View.
            id = R.id.top_divider;
            View topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider == null) break missingId;

            id = R.id.bottom_divider;
            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider == null) break missingId;

            id = R.id.left_divider;
            View leftDivider = ViewBindings.findChildViewById(rootView, id);
            if (leftDivider == null) break missingId;

            id = R.id.right_divider;
            View rightDivider = ViewBindings.findChildViewById(rootView, id);
            if (rightDivider == null) break missingId;

            id = R.id.center_divider;
            View centerDivider = ViewBindings.findChildViewById(rootView, id);
            if (centerDivider == null) break missingId;

            id = R.id.spacer_view;
            View spacerView = ViewBindings.findChildViewById(rootView, id);
            if (spacerView == null) break missingId;

            id = R.id.header_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) break missingId;

            // Groups are found by id like ordinary views, and a layout missing any of the three
            // makes bind throw.
            id = R.id.group_a;
            Group groupA = ViewBindings.findChildViewById(rootView, id);
            if (groupA == null) break missingId;

            id = R.id.group_b;
            Group groupB = ViewBindings.findChildViewById(rootView, id);
            if (groupB == null) break missingId;

            id = R.id.group_c;
            Group groupC = ViewBindings.findChildViewById(rootView, id);
            if (groupC == null) break missingId;

            id = R.id.first_image;
            ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
            if (firstImage == null) break missingId;

            id = R.id.second_image;
            ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
            if (secondImage == null) break missingId;

            id = R.id.icon_a;
            ImageView iconA = ViewBindings.findChildViewById(rootView, id);
            if (iconA == null) break missingId;

            id = R.id.third_image;
            ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
            if (thirdImage == null) break missingId;

            id = R.id.icon_b;
            ImageView iconB = ViewBindings.findChildViewById(rootView, id);
            if (iconB == null) break missingId;

            id = R.id.icon_c;
            ImageView iconC = ViewBindings.findChildViewById(rootView, id);
            if (iconC == null) break missingId;

            id = R.id.divider_view;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) break missingId;

            // These lookups need a ConstraintLayout, or a subclass of it, under each id.
            id = R.id.layout_a;
            ConstraintLayout layoutA = ViewBindings.findChildViewById(rootView, id);
            if (layoutA == null) break missingId;

            id = R.id.layout_b;
            ConstraintLayout layoutB = ViewBindings.findChildViewById(rootView, id);
            if (layoutB == null) break missingId;

            // Searched between layout_b and layout_c, the same position progressBar takes in the
            // constructor.
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) break missingId;

            id = R.id.layout_c;
            ConstraintLayout layoutC = ViewBindings.findChildViewById(rootView, id);
            if (layoutC == null) break missingId;

            id = R.id.first_text;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) break missingId;

            id = R.id.text_a;
            TextView textA = ViewBindings.findChildViewById(rootView, id);
            if (textA == null) break missingId;

            id = R.id.second_text;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) break missingId;

            id = R.id.text_b;
            TextView textB = ViewBindings.findChildViewById(rootView, id);
            if (textB == null) break missingId;

            id = R.id.third_text;
            TextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) break missingId;

            id = R.id.fourth_text;
            TextView fourthText = ViewBindings.findChildViewById(rootView, id);
            if (fourthText == null) break missingId;

            id = R.id.text_c;
            TextView textC = ViewBindings.findChildViewById(rootView, id);
            if (textC == null) break missingId;

            id = R.id.footer_text;
            TextView textD = ViewBindings.findChildViewById(rootView, id);
            if (textD == null) break missingId;

            id = R.id.text_e;
            TextView textE = ViewBindings.findChildViewById(rootView, id);
            if (textE == null) break missingId;

            id = R.id.text_f;
            TextView textF = ViewBindings.findChildViewById(rootView, id);
            if (textF == null) break missingId;

            id = R.id.text_g;
            TextView textG = ViewBindings.findChildViewById(rootView, id);
            if (textG == null) break missingId;

            id = R.id.text_h;
            TextView textH = ViewBindings.findChildViewById(rootView, id);
            if (textH == null) break missingId;

            // This is the last lookup; the binding is built only after it succeeds.
            id = R.id.footer_layout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) break missingId;

            // The root is cast to CardView, so any other root type fails with ClassCastException.
            // The arguments must stay in the constructor's parameter order.
            return new ExpandedCardBinding((CardView) rootView, contentLayout, topDivider, bottomDivider, leftDivider, rightDivider, centerDivider, spacerView, headerLayout, groupA, groupB, groupC, firstImage, secondImage, iconA, thirdImage, iconB, iconC, dividerView, layoutA, layoutB, progressBar, layoutC, firstText, textA, secondText, textB, thirdText, fourthText, textC, textD, textE, textF, textG, textH, footerLayout);
        }
        // Reached only through a break; getResourceName gives the full package:type/entry name of
        // the id that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
