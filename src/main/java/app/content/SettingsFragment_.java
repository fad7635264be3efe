/*
 * Gives SettingsFragment the AndroidAnnotations lifecycle hooks and a builder. onCreate
 * temporarily makes this instance's OnViewChangedNotifier current around the parent's onCreate,
 * but registerViewListener registers nothing. As a result, the notification sent after
 * onViewCreated reaches no listener from this class. The root view returned by the parent is held
 * until onDestroyView for internalFindViewById.
 */
package app.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("SetTextI18n")
public final class SettingsFragment_ extends SettingsFragment
        implements HasViews {

    private View rootView2;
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
        // No fallback layout is needed: the parent's onCreateView always inflates settings_layout.
        return rootView2 = super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so lookups after destruction return null.
        rootView2 = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (rootView2 == null ? null : (T) rootView2.findViewById(id));
    }

    private void registerViewListener(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SettingsFragment> {

        @Override
        public SettingsFragment build() {
            // Creates the subclass so these hooks run, passing along the builder's arguments.
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
