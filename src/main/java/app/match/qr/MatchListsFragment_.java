/*
 * Subclasses the match-lists fragment to supply its fragment_match_lists layout, read the
 * "initialTab" argument into connectionType, and run initViews once the view exists. During
 * onCreate a per-instance OnViewChangedNotifier is swapped in as the current one so that
 * readArguments registers this fragment with it. onViewCreated then fires that notifier, which
 * calls back into onViewChanged. FragmentBuilder_ packs the initial tab into the arguments bundle
 * that readInitialTab_ later reads back.
 */
package app.match.qr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app2.R;

import de.elmenex.messeapp.core.match.MatchRemoteDataSource;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MatchListsFragment_
    extends MatchListsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; registration goes to it only while onCreate has it installed as the
     * current notifier.
     */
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
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in readArguments targets whichever notifier is current, so the swap has to
        // wrap it; restoring the previous one afterwards keeps later registrations from attaching
        // to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        readArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins; only when it gives null is the layout inflated, with
        // attachToRoot false because the framework adds the view to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_match_lists, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void readInitialTab_() {
        Bundle args = getArguments();
        // With no arguments or no "initialTab" key, connectionType keeps whatever value it already
        // had.
        if ((args!= null)&&args.containsKey("initialTab")) {
            connectionType = ((MatchRemoteDataSource.MatchItemType) args.getSerializable("initialTab"));
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view tree exists, so initViews can find views through
        // internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void readArguments(Bundle savedInstanceState) {
        readInitialTab_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MatchListsFragment>
    {


        @Override
        public MatchListsFragment build() {
            MatchListsFragment_ fragment_ = new MatchListsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ initialTab(MatchRemoteDataSource.MatchItemType initialTab) {
            // Stored as a Serializable under the same key readInitialTab_ reads and casts back to
            // MatchItemType.
            args.putSerializable("initialTab", initialTab);
            return this;
        }

    }

}
