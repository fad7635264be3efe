/*
 * Gives TopicDaySelectionFragment its fragment_topicday_selection layout when the superclass's
 * onCreateView returns no view. It keeps that view for internalFindViewById until onDestroyView.
 * It also registers with and fires its own notifier as the other wrapped fragments do, but
 * onViewChanged is empty, so firing the notifier runs nothing. builder() creates the instance and
 * passes on the builder's arguments.
 */
package app.routing;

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
 * AndroidAnnotations' output for TopicDaySelectionFragment, written by hand (no processor runs):
 * it inflates the layout that @EFragment names when the class itself gives none.
 */
public final class TopicDaySelectionFragment_
    extends TopicDaySelectionFragment
    implements HasViews, OnViewChangedListener
{
    /**
     * Filled with this fragment during onCreate and fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; lookups return null while it is null.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is the current one only during super.onCreate; the previous one is
        // restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view takes precedence over the inflated layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Not attached to container; the fragment manager adds the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_topicday_selection, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each registered listener, this fragment included.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view so it is not kept alive past the view lifecycle.
        contentView_ = null;
    }

    /**
     * There is nothing to run after the view is created, so notifying has no effect here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TopicDaySelectionFragment>
    {

        @Override
        public TopicDaySelectionFragment build() {
            // The subclass is created so the overrides above take effect; callers only see the
            // superclass type.
            TopicDaySelectionFragment_ fragment_ = new TopicDaySelectionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
