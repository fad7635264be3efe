/*
 * Connects EditionDetailActivity to its layout and intent through the AndroidAnnotations
 * view-change protocol. During onCreate it registers itself on its own notifier and copies the
 * editionId extra before the base onCreate runs, then sets activity_edition_detail. Every
 * setContentView overload notifies the listener, whose onViewChanged binds the cover, title,
 * subtitle, main topic and detail views and then calls initAfterViews. setIntent reads the extra
 * again, so a newly delivered intent updates editionId.
 */
package app.ui.editions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnnotatedEditionDetailActivity extends EditionDetailActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    private void registerViewListenerAndReadExtras(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * Leaves editionId unchanged when there are no extras or no editionId key, so a replacement
     * intent without that key keeps the previous value.
     */
    private void readIntentExtras() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("editionId")) {
                this.editionId = extras.getString("editionId");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        // Reading the extra here, before super.onCreate and setContentView, ensures editionId is
        // set by the time initAfterViews looks up the edition.
        registerViewListenerAndReadExtras(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_edition_detail);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.coverImage = (ImageView) hasViews.internalFindViewById(R.id.pdf_image);
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        this.subtitleView = (TextView) hasViews.internalFindViewById(R.id.subtitle);
        this.mainTopicView = (TextView) hasViews.internalFindViewById(R.id.maintopic);
        this.detailContent = (RelativeLayout) hasViews.internalFindViewById(R.id.detail_content);
        // Called only after all five view fields are assigned, because the base class fills them
        // from the edition right away.
        initAfterViews();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the field is updated; views already bound keep showing the previous edition.
        readIntentExtras();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }
}
