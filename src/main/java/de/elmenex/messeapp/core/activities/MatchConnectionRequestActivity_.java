/*
 * Starts and sets up the match connection request screen. A caller fills the intent builder with a
 * person or exhibitor id, and onCreate copies those extras into fields before the superclass's
 * onCreate runs. The layout is set afterwards, and each setContentView variant notifies this
 * activity's notifier, which calls initAfterViews once views exist. The notifier is current only
 * while super.onCreate runs, so listeners registered there attach to this activity.
 */
package de.elmenex.messeapp.core.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app2.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated AndroidAnnotations subclass of MatchConnectionRequestActivity. Its intent builder
 * writes the person or exhibitor id under the extras that the activity reads.
 */
public final class MatchConnectionRequestActivity_
    extends MatchConnectionRequestActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder writes these keys and injectExtras_ reads them, so renaming one side alone would
     * stop the id from arriving.
     */
    public static final String TARGET_PERSON_ID_EXTRA = "targetPersonId";
    public static final String TARGET_EXHIBITOR_ID_EXTRA = "targetExhibitorId";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so registrations made during
        // super.onCreate go to it. The previous notifier is put back as soon as super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so initAfterViews, reached through setContentView, runs
        // after the superclass's setup.
        setContentView(R.layout.activity_match_connection_request);
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read here, before super.onCreate, so the ids are already set when the
        // superclass's onCreate runs.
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
        // Without extras, both ids keep their values. A key that is present but holds no string
        // still overwrites its field with null.
        if (extras_ != null) {
            if (extras_.containsKey(TARGET_PERSON_ID_EXTRA)) {
                this.targetPersonId = extras_.getString(TARGET_PERSON_ID_EXTRA);
            }
            if (extras_.containsKey(TARGET_EXHIBITOR_ID_EXTRA)) {
                this.targetExhibitorId = extras_.getString(TARGET_EXHIBITOR_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras from the new intent; a key missing there keeps the id from the
        // earlier intent.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initAfterViews();
    }

    public static IntentBuilder_ createBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MatchConnectionRequestActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity context can receive a result. Any other context starts the screen
            // plainly, and requestCode is dropped.
            if (context instanceof android.app.Activity) {
                android.app.Activity activity = (android.app.Activity) context;
                activity.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * The networking profile id goes under the person extra, so networkingProfileId("p1")
         * makes targetPersonId "p1".
         */
        public IntentBuilder_ networkingProfileId(String networkingProfileId) {
            return super.extra(TARGET_PERSON_ID_EXTRA, networkingProfileId);
        }

        public IntentBuilder_ organizationId(String organizationId) {
            return super.extra(TARGET_EXHIBITOR_ID_EXTRA, organizationId);
        }

    }

}
