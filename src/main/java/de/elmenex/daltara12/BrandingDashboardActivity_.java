/*
 * Wires DashboardActivity into the AndroidAnnotations view-change notification. onCreate installs
 * this activity's own notifier as the current one, registers the activity as its listener, runs
 * the superclass setup and then puts the previous notifier back. Only after that does it inflate
 * the dashboard layout. Every setContentView overload defers to the superclass first and then
 * notifies, which reaches onViewChanged.
 */
package de.elmenex.daltara12;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.DashboardActivity;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated AndroidAnnotations subclass of DashboardActivity that calls initAfterViews
 * each time a content view is set.
 */
public final class BrandingDashboardActivity_
    extends DashboardActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; listeners registered while it is the current notifier are kept here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during super.onCreate attach to this notifier, and restoring the
        // previous one afterwards leaves the global current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, yet the overridden setContentView still notifies
        // this activity's field, so initAfterViews is called here.
        setContentView(R.layout.activity_dashboard);
    }

    /**
     * savedInstanceState is accepted but not used.
     */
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
        // Lets the library look views up by id through the activity's own view tree.
        return findViewById(id);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        initAfterViews();
    }


}
