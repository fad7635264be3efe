/*
 * Hooks MainActivity into the AndroidAnnotations view lifecycle and fills targetPageId and
 * targetIndex from the launching intent. The extras are read before the base onCreate runs and
 * again whenever the intent is replaced, so the base class always sees the current target. The
 * layout activity_main is set afterwards, and every content-view change triggers initAfterViews.
 */
package de.elmenex.messeapp.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app2.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated AndroidAnnotations subclass of MainActivity, the default page host. The targetPageId
 * and targetIndex extras are injected before super.onCreate and again on every setIntent.
 */
public final class CoreMainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * A caller must use these extra keys for the matching fields to be filled.
     */
    public static final String TARGET_PAGE_ID_EXTRA = "targetPageId";
    public static final String TARGET_INDEX_EXTRA = "targetIndex";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_main);
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This runs before super.onCreate, so MainActivity.onCreate already sees the targets.
        injectExtras_();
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

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys that are present overwrite a field; absent ones keep its earlier value. For
        // example, a new intent carrying only targetPageId leaves the old targetIndex in place.
        if (extras_ != null) {
            if (extras_.containsKey(TARGET_PAGE_ID_EXTRA)) {
                this.targetPageId = extras_.getString(TARGET_PAGE_ID_EXTRA);
            }
            if (extras_.containsKey(TARGET_INDEX_EXTRA)) {
                // The raw value is cast to Integer, so the extra must have been put as an int.
                this.targetIndex = (Integer) extras_.get(TARGET_INDEX_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reinjects the extras so that a new intent handed to the running activity updates the
        // targets; initAfterViews is not rerun here.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initAfterViews();
    }

}
