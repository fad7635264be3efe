/*
 * Wires GarteToActivity into the AndroidAnnotations view-change notification. During onCreate this
 * activity's notifier is temporarily made the current one, so the self-registration and any
 * listeners added by the superclass land in it. The previous notifier is restored before the topic
 * switcher layout is inflated. Inflating goes through the overridden setContentView, whose notify
 * call reaches onViewChanged.
 */
package de.elmenex.daltara12;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.GarteToActivity;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated AndroidAnnotations subclass of GarteToActivity. Every setContentView variant
 * here notifies the listeners, so initAfterViews runs once views exist.
 */
public final class BrandingGarteToActivity_
    extends GarteToActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; it holds the listeners collected while onCreate had it installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround super.onCreate: without it, listeners registered there would
        // attach to whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so the superclass setup has finished before initAfterViews is
        // triggered.
        setContentView(R.layout.activity_topic_switcher);
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        // Registers on the notifier that is current at this moment, which is this activity's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views exist once the superclass call returns, so notifying only afterwards keeps
        // initAfterViews from seeing a missing layout.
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
        // Delegates directly to the activity's findViewById.
        return findViewById(id);
    }


    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        initAfterViews();
    }


}
