/*
 * Gives EditionsGridFragment its fragment_editions_grid layout, binds its six view fields,
 * attaches the header click handler, and then calls setUpGrid. The fragment registers as a
 * listener in onCreate, while a per-instance notifier is swapped in for that call. onViewCreated
 * fires the notification, so onViewChanged runs once for each view created. onDestroyView nulls
 * the content view and every bound field after the base teardown, so lookups return null until the
 * next view exists.
 */
package ui.magazine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.R;

import de.elmenex.messeapp.core.magazine.list.edition.EditionsGridView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditionsGridFragment_
    extends EditionsGridFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // Returns null while no view exists, for example between onDestroyView and the next
        // onCreateView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration must happen while this instance's notifier is current; the previous
        // notifier is restored once the base onCreate returns.
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the parent gives no view, and not attached, since the framework
            // adds it to container.
            contentView_ = inflater.inflate(R.layout.fragment_editions_grid, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared after super.onDestroyView, which unregisters the observer and closes the
        // repository without using these views.
        gridView = null;
        mostRecentEdition = null;
        subtitle = null;
        mainTopic = null;
        downloadSize = null;
        progressLayout = null;
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gridView = ((EditionsGridView) hasViews.internalFindViewById(R.id.editionsGridView));
        mostRecentEdition = ((RelativeLayout) hasViews.internalFindViewById(R.id.most_recent_edition));
        subtitle = ((TextView) hasViews.internalFindViewById(R.id.subtitle));
        mainTopic = ((TextView) hasViews.internalFindViewById(R.id.maintopic));
        downloadSize = ((TextView) hasViews.internalFindViewById(R.id.downloadSize));
        ImageView preview = ((ImageView) hasViews.internalFindViewById(R.id.edition_preview));
        progressLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.progress_bar_layout));
        {
            View view = mostRecentEdition;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EditionsGridFragment_.this.onMostRecentClicked(view);
                    }

                }
                );
            }
        }
        // Runs last, after every field and the click handler are set, because setUpGrid attaches
        // the adapter to gridView.
        setUpGrid();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EditionsGridFragment>
    {


        @Override
        public EditionsGridFragment build() {
            // The builder returns the subclass carrying the collected arguments; this fragment
            // reads none.
            EditionsGridFragment_ fragment_ = new EditionsGridFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
