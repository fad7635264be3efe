/*
 * Connects ArticlePagerActivity to its layout through the AndroidAnnotations view-change protocol.
 * onCreate swaps in this activity's notifier, registers the activity as listener, runs the base
 * onCreate, restores the previous notifier and then sets activity_article. Each setContentView
 * overload notifies the listener, and onViewChanged binds frameContainer and pager before calling
 * initAfterViews.
 */
package app.ui.editions;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app2.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnnotatedArticlePagerActivity extends ArticlePagerActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    private void registerViewListener(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The notifier swap has to enclose both the registration and super.onCreate, so that the
        // static register call attaches this activity to its own notifier rather than to whichever
        // notifier was current.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerViewListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_article);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields must be assigned before initAfterViews, which shows the pager and hides the
        // frame container.
        this.frameContainer = (FrameLayout) hasViews.internalFindViewById(R.id.frame_container);
        this.pager = (ViewPager) hasViews.internalFindViewById(R.id.pager);
        initAfterViews();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Notifying after the content is set guarantees that the views looked up in onViewChanged
        // already exist.
        viewChangedNotifier.notifyViewChanged(this);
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
