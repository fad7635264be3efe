/*
 * Sets up the profile settings screen. onCreate registers this activity as view listener on its
 * own notifier around super.onCreate, then sets the layout, and each setContentView variant
 * triggers onViewChanged. That callback looks up the six views into fields before calling
 * initAfterViews, so initialization can read them.
 */
package de.elmenex.messeapp.core.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app2.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated AndroidAnnotations subclass of ProfileSettingsActivity: binds the header, email,
 * sections container, scroll view, logout button and progress overlay before initAfterViews.
 */
public final class ProfileSettingsActivity_
    extends ProfileSettingsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the view fields are still unset while the superclass's
        // onCreate runs.
        setContentView(R.layout.activity_profile_settings);
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, which is findViewById, so an id absent
        // from the current layout leaves its field null. Any later setContentView repeats these
        // lookups against the new content.
        this.emailSubheader = hasViews.internalFindViewById(R.id.text_header);
        this.email = hasViews.internalFindViewById(R.id.email);
        this.profilesContainer = hasViews.internalFindViewById(R.id.profile_sections_container);
        this.scrollView = hasViews.internalFindViewById(R.id.scrollview);
        this.logoutButton = hasViews.internalFindViewById(R.id.logout_button);
        this.progressOverlay = hasViews.internalFindViewById(R.id.progress_overlay);
        // Runs last, after all six fields are assigned.
        initAfterViews();
    }

}
