/*
 * Binds an already inflated detail screen by checking thirteen child ids in a fixed order beneath
 * a CoordinatorLayout root and exposing the header parts as typed fields. bind walks a nested
 * chain of lookups, each guarded by a null check, so the first absent view ends the walk. Its id
 * is left in i and named in the thrown NullPointerException. The binding is constructed only when
 * every lookup succeeds, and getRoot returns the root that bind received.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;

import de.elmenex.messeapp.core.view.detailheader.DefaultCompactDetailHeaderView;

import app2.R;

/**
 * Handles for a detail screen with a CoordinatorLayout root. It offers bind only, so the caller
 * supplies an already inflated view. imageTop and imageBottom hold the views found under
 * R.id.topImage and R.id.endIcon.
 */
public final class DetailHeaderBinding implements ViewBinding {
    /**
     * card holds the view found under R.id.detailCard; no id named card is looked up.
     */
    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final DefaultCompactDetailHeaderView headerView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView imageTop;

    @NonNull
    public final ImageView imageBottom;

    @NonNull
    public final Space spacer;

    /**
     * titleText, subtitleText and actionText hold the views found under R.id.headerTitle,
     * R.id.headerSubtitle and R.id.caption, respectively.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView actionText;

    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * The constructor is private and only stores its arguments. bind is its sole caller, so every
     * field of a constructed binding is non-null.
     */
    private DetailHeaderBinding(@NonNull CoordinatorLayout rootView2, @NonNull AppBarLayout appBarLayout, @NonNull MaterialCardView card2, @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull DefaultCompactDetailHeaderView headerView2, @NonNull ConstraintLayout contentLayout2, @NonNull ConstraintLayout bottomActionBar, @NonNull CoordinatorLayout rootView3, @NonNull ImageView startIcon, @NonNull ImageView checkoutButton, @NonNull RecyclerView orgUnitsList, @NonNull Space spacer2, @NonNull TextView titleText2, @NonNull TextView subtitleText2, @NonNull TextView actionText2) {
        this.rootView = rootView2;
        this.card = card2;
        this.headerView = headerView2;
        this.contentLayout = contentLayout2;
        this.imageTop = startIcon;
        this.imageBottom = checkoutButton;
        this.spacer = spacer2;
        this.titleText = titleText2;
        this.subtitleText = subtitleText2;
        this.actionText = actionText2;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Returns only when all thirteen ids resolve beneath rootView2, checked in this order: appBar,
     * detailCard, collapsingToolbar, headerView, contentLayout, bottomActionBar, topImage,
     * endIcon, itemList, spacer, headerTitle, headerSubtitle and caption. Otherwise it throws a
     * NullPointerException naming the first id that failed.
     */
    @NonNull
    public static DetailHeaderBinding bind(@NonNull View rootView2) {
        View rootView3 = rootView2;
        int i = R.id.appBar;
        // The app bar, collapsing toolbar, bottom action bar and item list are required in the
        // same way as the other views, so a layout lacking any of them fails bind.
        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView3, i);
        if (appBarLayout != null) {
            int i2 = R.id.detailCard;
            MaterialCardView card2 = (MaterialCardView) ViewBindings.findChildViewById(rootView3, i2);
            if (card2 != null) {
                int i3 = R.id.collapsingToolbar;
                CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView3, i3);
                if (toolbarLayout != null) {
                    int i4 = R.id.headerView;
                    // The view under R.id.headerView must be a DefaultCompactDetailHeaderView.
                    // Any other type throws ClassCastException here rather than the missing-view
                    // exception.
                    DefaultCompactDetailHeaderView headerView2 = (DefaultCompactDetailHeaderView) ViewBindings.findChildViewById(rootView3, i4);
                    if (headerView2 != null) {
                        int i5 = R.id.contentLayout;
                        ConstraintLayout contentLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView3, i5);
                        if (contentLayout2 != null) {
                            int i6 = R.id.bottomActionBar;
                            ConstraintLayout bottomActionBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView3, i6);
                            if (bottomActionBar != null) {
                                // The root cast happens only after the first six lookups pass. A
                                // root that is not a CoordinatorLayout and also lacks appBar
                                // therefore reports the missing-view NullPointerException, not
                                // ClassCastException.
                                CoordinatorLayout rootView4 = (CoordinatorLayout) rootView3;
                                int i7 = R.id.topImage;
                                ImageView startIcon = (ImageView) ViewBindings.findChildViewById(rootView3, i7);
                                if (startIcon != null) {
                                    int i8 = R.id.endIcon;
                                    ImageView checkoutButton = (ImageView) ViewBindings.findChildViewById(rootView3, i8);
                                    if (checkoutButton != null) {
                                        int i9 = R.id.itemList;
                                        RecyclerView orgUnitsList = (RecyclerView) ViewBindings.findChildViewById(rootView3, i9);
                                        if (orgUnitsList != null) {
                                            int i10 = R.id.spacer;
                                            Space spacer2 = (Space) ViewBindings.findChildViewById(rootView3, i10);
                                            if (spacer2 != null) {
                                                int i11 = R.id.headerTitle;
                                                TextView titleText2 = (TextView) ViewBindings.findChildViewById(rootView3, i11);
                                                if (titleText2 != null) {
                                                    int i12 = R.id.headerSubtitle;
                                                    TextView subtitleText2 = (TextView) ViewBindings.findChildViewById(rootView3, i12);
                                                    if (subtitleText2 != null) {
                                                        int i13 = R.id.caption;
                                                        TextView actionText2 = (TextView) ViewBindings.findChildViewById(rootView3, i13);
                                                        if (actionText2 != null) {
                                                            return new DetailHeaderBinding(rootView4, appBarLayout, card2, toolbarLayout, headerView2, contentLayout2, bottomActionBar, rootView4, startIcon, checkoutButton, orgUnitsList, spacer2, titleText2, subtitleText2, actionText2);
                                                        }
                                                        // Reached only when every earlier view exists and
                                                        // caption alone fails, so i becomes R.id.caption.
                                                        i = i13;
                                                    } else {
                                                        // Example: if headerSubtitle and caption are both
                                                        // missing, the walk stops here, i becomes
                                                        // R.id.headerSubtitle, and caption is never checked.
                                                        i = i12;
                                                    }
                                                } else {
                                                    i = i11;
                                                }
                                            } else {
                                                i = i10;
                                            }
                                        } else {
                                            i = i9;
                                        }
                                    } else {
                                        i = i8;
                                    }
                                } else {
                                    i = i7;
                                }
                            } else {
                                i = i6;
                            }
                        } else {
                            i = i5;
                        }
                    } else {
                        i = i4;
                    }
                } else {
                    i = i3;
                }
            } else {
                i = i2;
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        // It is called only with an id from R.id, and only after a lookup has failed.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView3.getResources().getResourceName(i)));
    }
}
