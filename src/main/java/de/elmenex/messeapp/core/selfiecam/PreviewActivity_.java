/*
 * Binds PreviewActivity's view fields whenever its content view changes. onCreate makes a private
 * notifier current, registers the activity with it, runs the base onCreate, then lays out
 * activity_preview. Each setContentView variant tells that notifier, which calls onViewChanged to
 * look up the views and then run initAfterViews.
 */
package de.elmenex.messeapp.core.selfiecam;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app2.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated AndroidAnnotations subclass of PreviewActivity: sets activity_preview and binds the
 * picture, progress bar, share buttons and done button before initAfterViews.
 */
public final class PreviewActivity_
    extends PreviewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier that calls this activity's onViewChanged once a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so listeners registered during super.onCreate, this activity
        // included, attach to it; the previous one is restored afterwards so other objects keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate means views are bound, and initAfterViews runs,
        // only once the base onCreate has finished.
        setContentView(R.layout.activity_preview);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change binds all view fields again, so a later layout replacement
        // refreshes them too.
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
        // Each lookup yields null if the current layout has no view with that id.
        this.pictureView = hasViews.internalFindViewById(R.id.picture_preview);
        this.progressBar = hasViews.internalFindViewById(R.id.progressbar);
        this.instagramButton = hasViews.internalFindViewById(R.id.share_instagram);
        this.twitterButton = hasViews.internalFindViewById(R.id.share_twitter);
        this.facebookButton = hasViews.internalFindViewById(R.id.share_facebook);
        this.shareButton = hasViews.internalFindViewById(R.id.share);
        this.doneButton = hasViews.internalFindViewById(R.id.button_done);
        // Runs only after every field is assigned, so initAfterViews can use any of them.
        initAfterViews();
    }

}
