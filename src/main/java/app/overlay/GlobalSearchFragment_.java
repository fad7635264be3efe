/*
 * Wires GlobalSearchFragment's view setup into the fragment lifecycle. onCreate registers this
 * fragment with its own notifier, and onCreateView takes the superclass's view or inflates the
 * layout and keeps it. onViewCreated then fires the notifier, which calls initViews, and
 * onDestroyView drops the kept view.
 */
package app.overlay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import app2.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations' output for GlobalSearchFragment, written by hand (no processor runs):
 * it inflates fragment_global_search_lists and runs the @AfterViews method once the view exists.
 */
public final class GlobalSearchFragment_
    extends GlobalSearchFragment
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so a lookup gives null
        // instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is current only while super.onCreate runs, so listeners registered
        // meanwhile, this fragment included, go to it. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass supplies no view; attachToRoot is false
        // because the fragment manager attaches the view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_global_search_lists, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated runs initViews once the view exists and the
        // superclass has handled it. This happens again for each new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that internalFindViewById returns null between views and the destroyed view
        // is not kept.
        contentView_ = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, GlobalSearchFragment>
    {

        @Override
        public GlobalSearchFragment build() {
            // The builder creates this subclass, so the lifecycle wiring above applies, and hands
            // it the collected arguments.
            GlobalSearchFragment_ fragment_ = new GlobalSearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
