/*
 * Subclass of StopEventsFragment that wires its views through the AndroidAnnotations view-change
 * callbacks. onCreate registers this fragment on its own notifier, onCreateView keeps the content
 * view and falls back to a default layout, and onViewCreated fires the notifier so onViewChanged
 * runs. internalFindViewById searches the held content view and returns null once onDestroyView
 * clears it. The nested builder creates instances carrying its arguments.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app2.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StopEventsFragment_ extends StopEventsFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so lookups only find views
        // while the content view exists.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so notifier_ is swapped in first and
        // the previous one restored afterward; otherwise notifyViewChanged in onViewCreated would
        // never reach this listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent may supply no view; the default layout is then inflated without attaching it
        // to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragmentMain, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so later lookups return null rather than reach into a destroyed view.
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        final View view_next_departures = hasViews.internalFindViewById(R.id.nextDepartures);
        // A layout without nextDepartures gets no click handler, but updateView still runs.
        if (view_next_departures != null) {
            view_next_departures.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StopEventsFragment_.this.onDepartureTimeClick();
                }
            });
        }

        updateView();
    }

    /**
     * Builder whose args bundle becomes the new fragment's arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, StopEventsFragment> {

        @Override
        public StopEventsFragment build() {
            StopEventsFragment_ fragment = new StopEventsFragment_();
            // Declared to return StopEventsFragment, but the instance is always a StopEventsFragment_
            // carrying the builder's arguments.
            fragment.setArguments(args);
            return fragment;
        }
    }

}
