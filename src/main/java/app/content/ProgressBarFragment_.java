/*
 * ProgressBarFragment subclass wired to AndroidAnnotations. It supplies the fragment_progress_bar
 * layout when the superclass returns no view and keeps the root view for view lookups. Once the
 * view exists it notifies the registered listeners. The nested builder creates instances with
 * their arguments set.
 */
package app.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app2.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgressBarFragment_ extends ProgressBarFragment implements HasViews {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private View rootView;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, when no root view is held.
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only during super.onCreate and the previous one is
        // then put back, so listeners registered during creation attach to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view from the superclass wins; the layout is inflated only when that returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_progress_bar, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so lookups return null while the fragment has no view.
        rootView = null;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners run after the superclass's onViewCreated, when the root view is already
        // stored.
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * No fields are saved, so there is nothing to restore.
     */
    private void restoreState(Bundle savedInstanceState) {

    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProgressBarFragment> {

        @Override
        public ProgressBarFragment build() {
            ProgressBarFragment_ fragment_ = new ProgressBarFragment_();
            // args holds the values gathered on the builder before build.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
