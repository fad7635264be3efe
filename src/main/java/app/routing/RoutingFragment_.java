/*
 * Drives RoutingFragment's lifecycle. The builder stores routingMode and date in an arguments
 * bundle and builds this subclass. onCreate registers the fragment on its own notifier and copies
 * those arguments into the fields before super.onCreate. onCreateView keeps the root view in
 * contentView_, and onViewCreated fires the notifier so onViewChanged calls initViews.
 * contentView_ backs internalFindViewById from onCreateView until onDestroyView clears it.
 */
package app.routing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import app.pages.RouteSearchFragment.SearchMode;
import java.util.Date;
import app2.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations' output for RoutingFragment, written by hand (no processor runs):
 * it reads the @FragmentArg values from the arguments before onCreate and runs the
 * @AfterViews method once the view exists.
 */
public final class RoutingFragment_
    extends RoutingFragment
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup gives null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so the registration below goes to this instance's notifier, then swapped back
        // once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when super.onCreateView returns null; attachToRoot is false, so the
            // fragment manager adds the view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_routing, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated so initViews runs once the superclass has set up the
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing key leaves the field as it was.
        if (args_ != null) {
            if (args_.containsKey("routingMode")) {
                // A value of another type under this key makes the cast throw ClassCastException.
                this.routingMode = ((SearchMode) args_.getSerializable("routingMode"));
            }
            if (args_.containsKey("date")) {
                this.date = ((Date) args_.getSerializable("date"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RoutingFragment>
    {

        @Override
        public RoutingFragment build() {
            // The subclass is built so its lifecycle overrides run, while the returned type stays
            // RoutingFragment.
            RoutingFragment_ fragment_ = new RoutingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ routingMode(SearchMode routingMode) {
            // Uses the same key that injectFragmentArguments_ reads. A null routingMode is still
            // stored, so the field is then set to null.
            args.putSerializable("routingMode", routingMode);
            return this;
        }

        public FragmentBuilder_ date(Date date) {
            args.putSerializable("date", date);
            return this;
        }

    }
}
