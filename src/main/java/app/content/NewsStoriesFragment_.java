package app.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import app2.R;

/**
 * AndroidAnnotations' output for NewsStoriesFragment, written by hand (no processor runs): it
 * inflates the layout that @EFragment names (fragment_news_stories) and runs the @AfterViews
 * method (initViews) once the view exists.
 */
public final class NewsStoriesFragment_ extends NewsStoriesFragment {
    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_news_stories, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }
}
