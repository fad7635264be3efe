/*
 * Lists magazine editions from the activity's Realm, newest first, with the most recent one in a
 * separate header and the rest in a grid. setUpGrid runs after the views are bound and creates the
 * adapter, the presenter that binds and opens items, and the grid's touch handling. onResume
 * either refetches the list through EditionLoader or just rebinds. A successful fetch reloads the
 * adapter from Realm and rebinds the header; a failure resets the refresh timestamp so the next
 * resume retries, then calls finishPage.
 */
package ui.magazine;

import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.action.PageManager;
import app.content.BasePageFragment;
import model.Edition;
import model.EditionRepository;
import app.magazine.MagazinePreviewHelper;
import app.magazine.MagazineTouchInterceptor;

import app2.R;

import de.elmenex.messeapp.core.magazine.list.edition.EditionsGridView;
import de.elmenex.messeapp.core.magazine.webloader.EditionLoader;
import de.elmenex.messeapp.core.tools.CoreUtils;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment which provides a view serving an edition list inside an edition grid.
 *
 */
@EFragment(resName = "fragment_editions_grid")
public class EditionsGridFragment extends BasePageFragment implements EditionLoader.EditionListener {

    @Inject
    String baseUrl;
    @Inject
    PageManager dataLoader;
    @Inject
    EditionLoader webLoader;

    @ViewById(resName = "editionsGridView")
    EditionsGridView gridView;
    @ViewById(resName = "most_recent_edition")
    RelativeLayout mostRecentEdition;
    @ViewById(resName = "subtitle")
    TextView subtitle;
    @ViewById(resName = "maintopic")
    TextView mainTopic;
    @ViewById(resName = "downloadSize")
    TextView downloadSize;
    @ViewById(resName = "progress_bar_layout")
    RelativeLayout progressLayout;

    private static final String TAG = EditionsGridFragment.class.getSimpleName();

    /**
     * Rebinds the header whenever the adapter reports a full data change.
     */
    private EditionsDataObserver dataObserver;
    private EditionsAdapter adapter;

    private MagazinePreviewHelper editionPresenter;
    private EditionRepository repository;

    private class EditionsDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            bindMostRecent();
        }
    }

    /**
     * Holds the editions as a list sorted by orderKey, highest first, with the first entry moved
     * out into mostRecent.
     */
    public class EditionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Edition> editions;
        private Edition mostRecent;

        public EditionsAdapter() {
            // If the query fails, the grid shows no items and mostRecent stays null.
            try {
                loadEditions();
            } catch (Exception ex) {
                Log.e(TAG, "failed to get editions", ex);
                editions = new ArrayList<Edition>();
            }
        }

        private void loadEditions() {
            Realm realm = activity.getRealm();
            // The results are copied into an ArrayList so that remove(0) works on the copy. For
            // example, orderKeys 5, 4, 3 give a header of 5 and a grid of 4 and 3.
            editions = new ArrayList<Edition>(realm.where(Edition.class).sort("orderKey", Sort.DESCENDING).findAll());
            pickMostRecent();
        }

        // the newest edition is shown separately, not in the grid
        private void pickMostRecent() {
            // An empty list leaves mostRecent null and the grid empty.
            mostRecent = editions.size() > 0 ? editions.remove(0) : null;
        }

        public Edition getEdition(int position) {
            return editions.get(position);
        }

        Edition getMostRecent() {
            // Retries the pick lazily; with an empty list it stays null.
            if (mostRecent == null) {
                pickMostRecent();
            }
            return mostRecent;
        }

        @Override
        public int getItemCount() {
            return editions.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            EditionViewHolder holder = (EditionViewHolder) viewHolder;
            holder.bind(editions.get(i));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_edition, viewGroup, false);
            return new EditionViewHolder(view);
        }

    }

    private class EditionViewHolder extends RecyclerView.ViewHolder {

        public EditionViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(Edition edition) {
            editionPresenter.bindItem(itemView, edition);
        }

    }

    private void bindMostRecent() {
        Edition mostRecent = adapter.getMostRecent();
        if (mostRecent == null) {
            // With no editions there is nothing to show, and the header keeps its previous
            // content.
            return;
        }
        editionPresenter.bindItem(mostRecentEdition, mostRecent);
        mainTopic.setText(mostRecent.getMainTopic());
        subtitle.setTextColor(getResources().getColor(R.color.edition_subtitle));
        // The download size is turned into readable text by CoreUtils before display.
        String downloadSizeReadable = CoreUtils.formatFileSize(mostRecent.getDownloadSize());
        downloadSize.setText(downloadSizeReadable);
    }

    @AfterViews
    void setUpGrid() {
        settings.addSearchListener(this);

        adapter = new EditionsAdapter();
        dataObserver = new EditionsDataObserver();
        // Built on the activity's Realm and closed again in onDestroyView.
        repository = EditionRepository.builder().realm(activity.getRealm()).transactionExecutor(activity.getTransactionExecutor()).build();
        editionPresenter = new MagazinePreviewHelper(dataLoader, repository, baseUrl);

        // The observer is registered before the adapter is attached and is unregistered in
        // onDestroyView.
        adapter.registerAdapterDataObserver(dataObserver);
        gridView.setAdapter(adapter);
        gridView.addOnItemTouchListener(new MagazineTouchInterceptor(activity, editionPresenter, adapter));
    }

    @Click(resName = "most_recent_edition")
    void onMostRecentClicked(View view) {
        editionPresenter.openOrDownload(view, adapter.getMostRecent());
    }

    @Override
    public void onError(Throwable error) {
        Log.e(TAG, "failed loading edition list", error);
        // A stored 0 makes the elapsed time in the next onResume exceed two hours, so the list is
        // fetched again.
        CoreUtils.getPreferences().edit().putLong("magazine_lastEditionsDescriptionsUpdate", 0).apply();
        finishPage();
    }

    @Override
    public void onSuccess() {
        // Reloads from Realm first so the header and grid use the new data; notifyDataSetChanged
        // also triggers the observer, which binds the header a second time.
        adapter.loadEditions();
        progressLayout.setVisibility(View.GONE);
        bindMostRecent();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.unregisterAdapterDataObserver(dataObserver);
        repository.close();
    }

    @Override
    public void onResume() {
        super.onResume();

        // reload the edition list at most every two hours
        long lastEditionsDescUpdate = CoreUtils.getPreferences().getLong("magazine_lastEditionsDescriptionsUpdate", 0);
        // Two hours is 7,200,000 ms. A stored 0, on first run or after an error, always passes;
        // the timestamp is written when the request starts, not when it succeeds.
        if ((DateUtils.HOUR_IN_MILLIS * 2) < (System.currentTimeMillis() - lastEditionsDescUpdate)) {
            progressLayout.setVisibility(View.VISIBLE);
            webLoader.loadSupportedLanguages(this);
            CoreUtils.getPreferences().edit().putLong("magazine_lastEditionsDescriptionsUpdate", System.currentTimeMillis()).apply();
        } else {
            bindMostRecent();
            // The notify call also reaches the observer, which binds the header again.
            adapter.notifyDataSetChanged();
        }
    }
}
