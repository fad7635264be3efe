/*
 * Drives GatePickerFragment's lifecycle. The builder stores gateType and date in an arguments
 * bundle and builds this subclass. onCreate registers the fragment on its own notifier and copies
 * the arguments into the fields, and onCreateView keeps the root view in contentView_.
 * onViewCreated fires the notifier, so onViewChanged binds content_layout and calls populateGates.
 * contentView_ backs internalFindViewById and is cleared in onDestroyView.
 */
package app.routing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import app.pages.GatePickerIntent.GateType;
import java.util.Date;
import app2.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations' output for GatePickerFragment, written by hand (no processor runs):
 * it reads the @FragmentArg values from the arguments before onCreate, binds the @ViewById
 * view and then runs the @AfterViews method.
 */
public final class GatePickerFragment_
    extends GatePickerFragment
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no view before onCreateView or after onDestroyView, so lookups outside that
        // span give null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration below land on this fragment's notifier. Restoring the
        // previous notifier afterwards leaves other fragments' notifiers untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the superclass already sees gateType and date.
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container, and only when super.onCreateView
            // returned null.
            contentView_ = inflater.inflate(R.layout.fragment_routing_gate_picker, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated returns, so populateGates runs on a view the
        // superclass has already handled.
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
            if (args_.containsKey("gateType")) {
                // The cast throws ClassCastException if the bundle holds another type under this
                // key.
                this.gateType = ((GateType) args_.getSerializable("gateType"));
            }
            if (args_.containsKey("date")) {
                this.date = ((Date) args_.getSerializable("date"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before populateGates so the field is set when that runs; findViewById gives null
        // if the layout lacks this id.
        this.contentLayout = hasViews.internalFindViewById(R.id.content_layout);
        populateGates();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, GatePickerFragment>
    {

        @Override
        public GatePickerFragment build() {
            GatePickerFragment_ fragment_ = new GatePickerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ gateType(GateType gateType) {
            args.putSerializable("gateType", gateType);
            return this;
        }

        public FragmentBuilder_ date(Date date) {
            args.putSerializable("date", date);
            return this;
        }

    }
}
