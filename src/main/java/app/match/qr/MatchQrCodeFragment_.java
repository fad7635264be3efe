/*
 * Gives the QR-code match fragment its fragment_match_qr_code layout and keeps the root view for
 * id lookups. onCreate installs a per-instance notifier around argument reading and the base
 * onCreate, then restores the previous one. onViewCreated fires that notifier, though this class
 * registers no listener of its own. FragmentBuilder_ only creates the instance and attaches the
 * arguments bundle collected by the base builder.
 */
package app.match.qr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app2.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MatchQrCodeFragment_
    extends MatchQrCodeFragment
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Lookups are scoped to this fragment's root view; null is returned while no view exists.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Anything that registers during the base onCreate is tied to this instance's notifier,
        // because the swap stays in place until the call returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        readArguments_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to container; the framework adds the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_match_qr_code, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference after the base teardown makes internalFindViewById return null
        // until a new view is created.
        contentView_ = null;
    }

    /**
     * This fragment declares no arguments, so there is nothing to read.
     */
    private void readArguments_(Bundle args) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MatchQrCodeFragment>
    {


        @Override
        public MatchQrCodeFragment build() {
            MatchQrCodeFragment_ fragment_ = new MatchQrCodeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
