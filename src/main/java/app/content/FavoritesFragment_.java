/*
 * Extends FavoritesFragment with AndroidAnnotations view wiring and a static builder. In onCreate
 * the fragment's own OnViewChangedNotifier temporarily replaces the current one so
 * registerViewListener attaches this fragment to it. The earlier notifier is restored once the
 * parent's onCreate returns. When onViewCreated fires that notifier, onViewChanged runs initViews,
 * and the root view held from onCreateView to onDestroyView backs internalFindViewById.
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

public final class FavoritesFragment_ extends FavoritesFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Uses the generic fragment layout only if the parent returned null.
            rootView = inflater.inflate(R.layout.fragment_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After destruction, internalFindViewById yields null rather than views of a dead
        // hierarchy.
        rootView = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no view is held, so callers must check the result.
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        initViews();
    }

    private void registerViewListener(Bundle savedInstanceState) {

        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so initViews works on the finished hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FavoritesFragment> {

        @Override
        public FavoritesFragment build() {
            // Instantiates the subclass so its notifier wiring applies, carrying the arguments set
            // on the builder.
            FavoritesFragment_ fragment_ = new FavoritesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
