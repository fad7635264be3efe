/*
 * Subclass of ImageGalleryViewPagerFragment that gives it a root view and runs its initViews once
 * that view exists. onCreate makes viewNotifier current, registers this fragment with it, calls
 * super.onCreate and restores the previous notifier. onCreateView keeps the root view for
 * internalFindViewById. onViewCreated then has viewNotifier call onViewChanged, which runs
 * initViews. The builder creates this subclass with the arguments that initViews and
 * currentPosition read.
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

/**
 * Pager fragment whose initViews runs once its views exist.
 */
public final class ImageGalleryViewPagerFragment_ extends ImageGalleryViewPagerFragment implements HasViews, OnViewChangedListener {

    /**
     * One notifier per instance, so only this fragment's onViewCreated triggers its onViewChanged.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private View rootView;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void registerListener(Bundle savedInstanceState) {
        // At this point the current notifier is viewNotifier, because onCreate installs it first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }


    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView; the cast is unchecked, so a wrong T
        // fails at the caller.
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so registrations after this onCreate do not land on
        // viewNotifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated only when the superclass returns no view.
            rootView = inflater.inflate(R.layout.fragment_image_gallery_pager, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so lookups return null once the view is destroyed.
        rootView = null;
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Triggered from onViewCreated through viewNotifier, so the views can be found.
        initViews();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so rootView is already set.
        viewNotifier.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ImageGalleryViewPagerFragment> {

        @Override
        public ImageGalleryViewPagerFragment build() {
            // Without arguments set here, initViews returns early and the pager gets no images.
            ImageGalleryViewPagerFragment_ fragment_ = new ImageGalleryViewPagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
