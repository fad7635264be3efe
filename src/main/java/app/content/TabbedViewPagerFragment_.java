/*
 * Subclass of TabbedViewPagerFragment that adds view lookup, a fallback layout and a builder
 * through the AndroidAnnotations API. During onCreate, it swaps in its own notifier so that init_
 * registers this fragment as a view-change listener. Once the view is created, that notifier calls
 * onViewChanged, which runs initViews. The builder creates this subclass with the builder's
 * argument bundle.
 */
package app.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app2.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabbedViewPagerFragment_ extends TabbedViewPagerFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after onCreate, so registrations made during it go
        // only to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _view = super.onCreateView(inflater, container, savedInstanceState);
        contentView_ = _view;
        // Inflates the tabbed_viewpager layout only when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.tabbed_viewpager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so later lookups return null instead of reaching into a destroyed view.
        contentView_ = null;
    }

    public static class FragmentBuilder_ extends FragmentBuilder<TabbedViewPagerFragment_.FragmentBuilder_, TabbedViewPagerFragment> {

        @Override
        public TabbedViewPagerFragment build() {
            TabbedViewPagerFragment_ fragment_ = new TabbedViewPagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    public static TabbedViewPagerFragment_.FragmentBuilder_ builder() {
        return new TabbedViewPagerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, and so initViews, only after the superclass has handled the new
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
