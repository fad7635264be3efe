/*
 * Subclass of ChatFragment that supplies its layout, its receiver id and its view setup. The
 * builder stores receiverId in the arguments Bundle. onCreate makes this instance's notifier
 * current, registers the fragment with it, copies receiverId out of the arguments and only then
 * calls super.onCreate. onCreateView keeps the root view for internalFindViewById, and
 * onViewCreated fires the notifier, which calls setupViews.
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
 * AndroidAnnotations' output for ChatFragment, written by hand (no processor runs):
 * it inflates the layout that @EFragment names and runs the @AfterViews method once the
 * view exists. The @FragmentArg receiverId travels in the arguments and is read back in onCreate.
 */
public final class ChatFragment_
    extends ChatFragment
    implements HasViews, OnViewChangedListener
{
    /**
     * Key shared by the builder's receiverId setter and injectFragmentArguments_; both must use
     * the same text or the id is lost.
     */
    public static final String RECEIVER_ID_ARG = "receiverId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and registration goes to
        // whichever is current, so this instance's notifier is installed first and the old one is
        // put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so receiverId is already set while ChatFragment's onCreate
        // runs.
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated has returned and contentView_ is set, so setupViews can find its
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so lookups return null once the view is gone.
        contentView_ = null;
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or without the key, receiverId keeps its current value.
        if (args_ != null && args_.containsKey(RECEIVER_ID_ARG)) {
            this.receiverId = args_.getString(RECEIVER_ID_ARG);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ChatFragment>
    {

        public ChatFragment_.FragmentBuilder_ receiverId(String receiverId) {
            args.putString(RECEIVER_ID_ARG, receiverId);
            return this;
        }

        @Override
        public ChatFragment build() {
            // Builds this subclass, not ChatFragment, so the argument copying and the setupViews
            // call apply.
            ChatFragment_ fragment_ = new ChatFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
