/*
 * Shows a data loader's items in a RecyclerView, with optional search, banners, pull to refresh,
 * selection, fast scrolling and paging. After injection, onAfterInject fetches the dependencies
 * from the DataRegistry component stored under the fragment tag and initializes the loader;
 * onCreateView relies on those dependencies being set. onViewsReady creates the adapter, and
 * onDataLoaded builds the list through setupRecyclerView the first time data arrives. Search text
 * is debounced by 500 ms on a shared Handler and passed to the adapter's filter. Load, search-view
 * and loaded events go out on the default EventBus tagged with the fragment tag. onDestroy closes
 * the loader and removes its registry entry unless instance state was saved.
 */
package de.elmenex.module.android.listengine.recycler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app2.R;

import loader.DataLoader;
import app.events.ListWillLoadEvent;
import events.ListLoadedEvent;
import app.events.RoutePathEvent;
import events.SearchViewClosedEvent;
import events.SearchViewOpenedEvent;
import app.listconfig.Padding;
import app.listconfig.ScrollListener;
import registry.DataRegistry;
import app.text.StringUtils;

import de.elmenex.module.android.bannerengine.BannerController;
import de.elmenex.module.android.bannerengine.BannerPlace;
import de.elmenex.module.android.listengine.searchview.MaterialSearchView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base fragment class with a RecyclerView as list.
 * <p/>
 * In this base class are possible:
 * <ul>
 * <li>swipe to refresh container</li>
 * <li>search view</li>
 * <li>banner placeholders for top and bottom</li>
 * <li>status bar tinting</li>
 * <li>item selection</li>
 * <li>loading more items while scrolling</li>
 * </ul>
 * Depending on the adapter a grouped list is possible.
 *
 * @param <T> Item type in list.
 */
@EFragment
public class RecyclerListFragment<T> extends Fragment implements MaterialSearchView.OnQueryTextListener,
    SwipeRefreshLayout.OnRefreshListener, ActionMode.Callback, RecyclerListAdapter.DataListener, MaterialSearchView.OnHomeIconClickedListener {

    /**
     * Factory for the list's layout manager, called with the fragment's context each time
     * setupRecyclerView runs.
     */
    public interface LayoutManagerProvider {
        RecyclerView.LayoutManager createLayoutManager(Context context);
    }

    /**
     * Null selects a vertical LinearLayoutManager; only a LinearLayoutManager or a subclass of it
     * gets the ScrollTracker for banner release and paging.
     */
    protected LayoutManagerProvider config;
    protected RecyclerListAdapter<T> adapter;
    private TouchHandler<T> touchListener;
    private BannerController bannerManager;
    protected MaterialSearchView searchView;
    /**
     * True only when search is not disabled by argument and the data loader reports search as
     * enabled; set once in onAfterInject.
     */
    protected boolean hasSearch;

    // view holder and state variables
    private ViewGroup progressContainer;
    /**
     * Non-null, together with progressContainer, exactly while the progress overlay from
     * updateProgress is attached.
     */
    private ProgressBar progressBar;
    /**
     * Set in onSaveInstanceState; when true, onDestroy keeps the data loader open and leaves its
     * registry entry in place.
     */
    protected boolean stateSaved;
    /**
     * Status bar color captured in onCreateView on Lollipop and later, and written back by
     * applyStatusBarColor.
     */
    @ColorInt
    private int statusBarColor;

    @FragmentArg
    protected String title;
    @FragmentArg
    protected boolean grouped;
    @FragmentArg
    protected boolean sortable;
    @FragmentArg
    protected boolean headless;
    @FragmentArg
    protected boolean refreshable;
    /**
     * Activity view id of the MaterialSearchView; only values above zero are looked up.
     */
    @FragmentArg
    protected int searchViewId;
    @FragmentArg
    protected boolean statusBarTinted;
    @FragmentArg
    protected String initialQuery;
    @FragmentArg
    protected boolean searchDisabled;
    /**
     * ALWAYS_OPEN shows the search on every start and disables status bar tinting and restoring.
     */
    @FragmentArg
    protected MaterialSearchView.SearchViewMode searchViewMode = MaterialSearchView.SearchViewMode.QUERY_OPEN;
    /**
     * Receives raw scroll deltas from the list, in addition to the internal ScrollTracker.
     */
    @FragmentArg
    protected ScrollListener scrollListener;

    @ViewById(resName = "empty_indicator")
    protected View emptyIndicator;
    @ViewById(resName = "empty_indicator_icon")
    protected ImageView emptyIndicatorIcon;
    @ViewById(resName = "empty_indicator_title")
    protected TextView emptyIndicatorTitle;
    @ViewById(resName = "empty_indicator_subtitle")
    protected TextView emptyIndicatorSubtitle;
    @ViewById(resName = "list_container")
    protected RelativeLayout listContainer;
    @ViewById(resName = "swipe_refresh_layout")
    protected SwipeRefreshLayout refreshLayout;

    // dependencies
    private RecyclerDependencies dependencies;

    // runtime variables
    private ViewGroup rootView;
    /**
     * Context from onAttach; setupRecyclerView, onResume and onPause return early unless it is an
     * Activity.
     */
    private Context activityContext;
    /**
     * Null until the first setupRecyclerView; onDataLoaded and search use this to tell whether the
     * list exists yet.
     */
    private RecyclerListView recyclerView;
    /**
     * Last trimmed search text; put back into the search view in onResume and onStart, and cleared
     * in onDestroy.
     */
    private String query = "";
    /**
     * Cleared after the first time onStart shows the search view.
     */
    private boolean firstQuery = true;
    /**
     * Runs the debounced search; removeCallbacksAndMessages(null) on it cancels every pending
     * search at once.
     */
    private Handler handler = new Handler();

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        activityContext = activity;
    }

    @AfterInject
    protected void onAfterInject() {
        // Posted before anything else so listeners learn that the list for this tag is about to
        // load.
        EventBus.getDefault().post(new ListWillLoadEvent(getTag()));
        dependencies = new RecyclerDependencies();
        // Fills the injected fields from the component registered under this fragment's tag; every
        // later step reads the data loader from here, so this must come first.
        DataRegistry.getComponent(getTag()).inject(dependencies);
        // Example: searchDisabled false with a loader that enables search gives true;
        // searchDisabled true gives false without asking the loader.
        hasSearch = !searchDisabled ? getDataManager().isSearchEnabled() : false;
        // The options menu, and with it bindSearchView, is used only when the fragment has a
        // header, search is on and a search view id was given.
        setHasOptionsMenu(!headless && hasSearch && searchViewId > 0);
        // Initializes the loader before onCreateView reads its banner places.
        getDataManager().initialize();
    }

    @AfterViews
    protected void onViewsReady() {
        // A new adapter loads data and the list is built later in onDataLoaded; an adapter that
        // already exists is attached to the new views right away.
        if (adapter == null) {
            createAdapter();
        } else {
            setupRecyclerView();
        }
    }

    protected void createAdapter() {
        adapter = new RecyclerListAdapter<>(this, grouped, headless, sortable, initialQuery);
        // The listener is set before loadData so the first onDataLoaded reaches this fragment.
        adapter.setDataListener(this);
        adapter.loadData();
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the returned root is attached by the caller.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_recyclerview, container, false);

        // create banner manager
        if (dependencies.bannerHolder != null) {
            // Built only when a banner delegate was injected; the attached context must be an
            // Activity or this cast throws.
            bannerManager = BannerController.createBinder()
                .setBannerHandler(dependencies.bannerHolder)
                .setActivity((Activity) activityContext)
                .build();
        }

        // optionally bind search view
        if (searchViewId > 0) {
            // Looked up in the hosting Activity rather than in this fragment's layout.
            searchView = (MaterialSearchView) getActivity().findViewById(searchViewId);
        }

        // register event bus
        EventBus.getDefault().register(this);

        // re-attach listener to an existing adapter
        if (adapter != null) {
            // An adapter that outlives the previous view gets this fragment back as its data
            // listener.
            adapter.setDataListener(this);
        }

        // setup banner manager
        if (bannerManager != null && !headless) {
            // The top place is bound into this layout's banner container, while the bottom place
            // is shown through the banner controller itself.
            BannerPlace topPlace = getDataManager().getTopBannerPlace();
            if (topPlace != null) {
                bannerManager.bindView(rootView.findViewById(R.id.bannerContainer), topPlace);
            }
            BannerPlace bottomPlace = getDataManager().getBottomBannerPlace();
            if (bottomPlace != null) {
                bannerManager.showPlace(bottomPlace);
            }
        }

        // save status bar color for later restore
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Saved before any tinting so onDestroy and closing the search can restore it.
            statusBarColor = getActivity().getWindow().getStatusBarColor();
        }

        return rootView;
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void setupRecyclerView() {
        // With REUSE propagation, this runs at once when already on the main thread and is posted
        // otherwise.
        if (!(activityContext instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) activityContext;
        // Unchecked cast: the injected listener must handle items of type T.
        TouchHandler.SelectionListener<T> selectionListener = (TouchHandler.SelectionListener<T>) dependencies.selectionListener;

        // setup touch listener
        touchListener = new TouchHandler<>(activity, selectionListener, adapter);

        // find recycler view
        recyclerView = (RecyclerListView) rootView.findViewById(R.id.recyclerView);

        // add divider decoration
        RecyclerView.ItemDecoration divider = new DividerDecoration<>(activity, 1);
        recyclerView.addItemDecoration(divider);

        // use the provided layout manager or a vertical linear one
        RecyclerView.LayoutManager layoutManager;
        if (config == null) {
            layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        } else {
            layoutManager = config.createLayoutManager(activityContext);
        }

        // setup adapter
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // reset scroll listeners
        recyclerView.clearOnScrollListeners();

        // Padding is optional; null keeps the layout's own padding.
        DataLoader<T> dataManager = getDataManager();
        Padding padding = dataManager.getPadding();

        // apply padding from data manager
        if (padding != null) {
            recyclerView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }

        // ScrollTracker casts the layout manager to LinearLayoutManager, so it is added only when
        // that cast holds.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // keep track of positions
            recyclerView.addOnScrollListener(new ScrollTracker());
        }
        if (scrollListener != null) {
            // Forwards only the deltas; scrollListener gets no reference to the view.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    scrollListener.onScrolled(dx, dy);
                }
            });
        }

        // setup swipe refresh
        if (headless || !refreshable) {
            // Without refresh, the swipe layout is dropped and the list moves straight into
            // listContainer at index 0, making it the first child. refreshLayout is null
            // afterwards and must not be used.
            listContainer.removeView(refreshLayout);
            refreshLayout.removeView(recyclerView);
            listContainer.addView(recyclerView, 0);
            refreshLayout = null;
        } else {
            refreshLayout.setOnRefreshListener(this);
        }

        // add touch listener
        if (selectionListener != null) {
            // Touch handling is attached only when a selection listener exists, even though
            // touchListener is always created above.
            recyclerView.addOnItemTouchListener(touchListener);
            adapter.setSelectionListener(selectionListener);
        }

        // setup fast scroller
        RecyclerViewFastScroller fastScroller = rootView.findViewById(R.id.fastScroller);
        // With fast scroll, the default scrollbar is hidden in favour of the bubble and handle;
        // otherwise the scroller view is removed from the layout.
        if (adapter.isFastScrollEnabled()) {
            recyclerView.setVerticalScrollBarEnabled(false);
            fastScroller.setRecyclerView(recyclerView);
            fastScroller.setupViews(
                R.layout.fast_scroller,
                R.id.scrollerBubble,
                R.id.scrollerHandle
            );
        } else {
            rootView.removeView(fastScroller);
        }

        // check for empty placeholder
        updateEmptyIndicator(!adapter.hasItems);

        // send event when the list is about to be drawn
        listContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Posts ListLoadedEvent once, just before the first draw after setup, then
                // unregisters itself; returning true lets that draw proceed. When listContainer is
                // null the event is skipped.
                if (listContainer == null) {
                    return true;
                }
                listContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                EventBus.getDefault().post(new ListLoadedEvent(getTag()));
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returns early for a non-Activity context, since updateTitle casts it.
        if (!(activityContext instanceof Activity)) {
            return;
        }

        updateTitle();
        if (hasSearch && searchView != null) {
            searchView.updateQuery(query, false, false);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Banner clicks are off while the action mode is shown and come back in
        // onDestroyActionMode; returning true lets the mode start.
        if (bannerManager != null) {
            bannerManager.setClickEnabled(false);
        }
        return true;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onPause() {
        super.onPause();

        if (!(activityContext instanceof Activity)) {
            return;
        }

        // hide keyboard on pause
        Activity activity = (Activity) activityContext;
        // Hides the keyboard from whichever view currently has focus.
        View topView = activity.getCurrentFocus();
        if (topView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(topView.getWindowToken(), 0);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the fragment as possibly restored, which changes what onDestroy tears down.
        stateSaved = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when the fragment is destroyed before injection ran, so nothing was set up.
        if (dependencies == null) {
            return;
        }
        // A close failure is logged and ignored, so the registry entry is still removed and the
        // rest of onDestroy still runs.
        if (!stateSaved) {
            try {
                getDataManager().close();
            } catch (Throwable ex) {
                Log.w("RecyclerView", "cannot close list data manager", ex);
            }
            DataRegistry.remove(getTag());
        }

        // Puts back the color saved in onCreateView, undoing any tint from an open search.
        applyStatusBarColor();

        // cleanup search view
        if (hasSearch) {
            // The query is cleared and the listener detached so the shared search view stops
            // calling into this fragment.
            query = "";
            if (searchView != null) {
                searchView.setOnQueryTextListener(null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // After the banners refresh, the adapter is notified so its rows are bound again.
        if (bannerManager != null) {
            bannerManager.refresh();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // init search view
        if (hasSearch && searchView != null) {
            // Example: mode QUERY_OPEN with an empty query leaves the search closed; the same mode
            // with query "tea" reopens it with that text filled in.
            if (searchViewMode == MaterialSearchView.SearchViewMode.ALWAYS_OPEN || !TextUtils.isEmpty(query)) {
                // focus keyboard only the first time
                searchView.showSearch(false, firstQuery);
                searchView.setQuery(query, false);
                firstQuery = false;
            }
            // Active on every start, and inactive again in onStop.
            searchView.setActive(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // stop banner manager
        if (bannerManager != null) {
            bannerManager.stopTimer();
            bannerManager.clearViews();
        }

        // cancel pending searches
        handler.removeCallbacksAndMessages(null);

        // check search view state
        if (hasSearch && searchView != null) {
            // The search is closed on stop; onStart reopens it when a query or ALWAYS_OPEN calls
            // for it.
            searchView.closeSearch(false, true);
            searchView.setActive(false);
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (bannerManager != null) {
            bannerManager.setClickEnabled(true);
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Returning false reports that the click is not handled here.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unregister from event bus
        EventBus.getDefault().unregister(this);

        // The adapter and banner controller release their resources together with the view; the
        // data loader is handled later in onDestroy.
        if (adapter != null) {
            adapter.release();
        }
        if (bannerManager != null) {
            bannerManager.release();
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
    // The search menu and the search view wiring exist only when a search view was found.
    if (hasSearch && searchView != null) {
      inflater.inflate(R.menu.search_menu, menu);
      bindSearchView();
    }
  }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // open search view
        if (hasSearch && item.getItemId() == R.id.searchMenuItem) {
            searchView.openSearch(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void bindSearchView() {
        // initialQuery is applied once and then nulled, so a rebuilt options menu does not
        // overwrite what the user has typed since.
        if (!StringUtils.isEmpty(initialQuery)) {
            searchView.setQuery(initialQuery, false);
            searchView.showSearch(false, false);
            initialQuery = null;
        }

        searchView.setHint(StringUtils.getString(activityContext, R.string.search_hint));
        searchView.setCloseIcon(activityContext.getResources().getDrawable(R.drawable.search_close));
        searchView.setVoiceSearch(false);
        searchView.setSearchViewMode(searchViewMode);
        // Query changes and home icon clicks come back to this fragment, while open and close go
        // to SearchViewListener.
        searchView.setOnQueryTextListener(this);
        searchView.setHomeIconClickedListener(this);
        searchView.setOnSearchViewListener(new SearchViewListener());
    }

    @Override
    public boolean onQueryTextSubmit(String typedQuery) {
        // remove potential live timer
        handler.removeCallbacksAndMessages(null);
        // Submit searches at once; the pending debounced search was just cancelled, so the same
        // text is not searched twice.
        search(typedQuery);
        return true;
    }

    @Override
    public boolean onQueryTextChange(final String typedQuery) {
        // Only trimmed changes count. After "tea", typing "tea " equals query and returns without
        // scheduling anything, yet a search that is posted still receives the untrimmed text.
        String trimmedQuery = typedQuery.trim();
        if (trimmedQuery.equals(query)) {
            return false;
        }
        query = trimmedQuery;

        // remove old scheduled ticks
        handler.removeCallbacksAndMessages(null);
        // Example: typing t, te, tea quickly leaves one search for "tea", 500 ms after the last
        // key, because each change removes the earlier post.
        final String queryAtChange = typedQuery;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                search(queryAtChange);
            }
        }, 500);

        return false;
    }

    @Override
    public void onHomeIconClicked() {
    }

    @Override
    public void onDataLoaded() {
        // set up the list on first data, otherwise refresh it
        if (recyclerView == null) {
            // Later deliveries refresh the list and post ListLoadedEvent once, before the next
            // draw.
            setupRecyclerView();
        } else {
            adapter.notifyDataSetChanged();

            // fire event for now loaded data
            listContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Same one-shot pre-draw pattern as in setupRecyclerView, so listeners hear
                    // about reloaded data once it is laid out.
                    if (listContainer == null) {
                        return true;
                    }
                    listContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    EventBus.getDefault().post(new ListLoadedEvent(getTag()));
                    return true;
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChangedEvent(RoutePathEvent event) {
        // Delivered on the main thread. Only an event whose tag equals this fragment's tag reloads
        // the adapter, and a null tag is ignored.
        String tag = event.tag;
        if (tag == null) {
            return;
        }
        if (tag.equals(getTag())) {
            if (adapter != null) {
                adapter.loadData();
            }
        }
    }

    @UiThread
    protected void updateProgress(int total) {
        // Skipped once the fragment is detached, because the overlay is inflated from the
        // Activity.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Any existing overlay is removed first, so at most one is attached. Example: total 0 adds
        // the blocking overlay, and a later call with 12 only removes it.
        if (progressBar != null) {
            rootView.removeView(progressContainer);
            progressContainer = null;
            progressBar = null;
        }
        if (total == 0) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflating with rootView as parent attaches the overlay and returns rootView itself,
            // so the lookup below searches the whole root.
            ViewGroup inflatedView = (ViewGroup) inflater.inflate(
                R.layout.list_progress_overlay,
                rootView
            );
            progressContainer = (ViewGroup) inflatedView.findViewById(R.id.progressContainer);
            // Consuming every touch keeps taps from reaching the list under the overlay.
            progressContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // disable touch on progress overlay
                    return true;
                }
            });
            progressBar = (ProgressBar) progressContainer.findViewById(R.id.progressBar);
        }
    }

    @UiThread
    protected void updateEmptyIndicator(boolean empty) {
        // Does nothing until the icon, title and subtitle views are bound.
        if (emptyIndicatorIcon == null || emptyIndicatorTitle == null || emptyIndicatorSubtitle == null) {
            return;
        }
        if (empty) {
            emptyIndicator.setVisibility(View.VISIBLE);

            // take the right empty state for no data or search hasn't result
            EmptyViewConfig.Content emptyState;
            // An empty adapter query means there is no data at all, and a non-empty one means the
            // search found nothing. Example: query "xyz" with no matches shows the noResults
            // content.
            if (StringUtils.isEmpty(adapter.getQuery())) {
                emptyState = adapter.getItemCallback().getEmptyViewConfig().noData;
            } else {
                emptyState = adapter.getItemCallback().getEmptyViewConfig().noResults;
            }

            // check icon
            if (emptyState != null && emptyState.iconRes != 0) {
                emptyIndicatorIcon.setVisibility(View.VISIBLE);
                emptyIndicatorIcon.setImageResource(emptyState.iconRes);
            } else {
                emptyIndicatorIcon.setVisibility(View.GONE);
            }

            if (emptyState != null && !StringUtils.isEmpty(emptyState.title)) {
                emptyIndicatorTitle.setVisibility(View.VISIBLE);
                emptyIndicatorTitle.setText(emptyState.title);
            } else {
                emptyIndicatorTitle.setVisibility(View.GONE);
            }

            if (emptyState != null && !StringUtils.isEmpty(emptyState.subtitle)) {
                emptyIndicatorSubtitle.setVisibility(View.VISIBLE);
                emptyIndicatorSubtitle.setText(emptyState.subtitle);
            } else {
                emptyIndicatorSubtitle.setVisibility(View.GONE);
            }
        } else {
            emptyIndicator.setVisibility(View.GONE);
        }
    }

    private void search(final String query) {
        // Searches that arrive before setupRecyclerView has run are dropped.
        if (recyclerView == null || adapter == null) {
            return;
        }

        if (dependencies.searchListener != null) {
            // The external search listener gets the raw query before filtering starts.
            dependencies.searchListener.onSearchQuery(query);
        }

        adapter.filter(query, new RecyclerListAdapter.DataListener() {
            @Override
            public void onDataLoaded() {
                // The one-off listener given to filter scrolls to the top, redraws, and then hands
                // data callbacks back to this fragment for later loads.
                recyclerView.scrollToPosition(0);
                adapter.notifyDataSetChanged();
                adapter.setDataListener(RecyclerListFragment.this);
            }
        });
    }

    private void applyStatusBarColor() {
        // Skipped for ALWAYS_OPEN, where SearchViewListener never tints either, and before
        // Lollipop, where no color was saved.
        if (statusBarTinted && searchViewMode != MaterialSearchView.SearchViewMode.ALWAYS_OPEN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(statusBarColor);
        }
    }

    private void updateTitle() {
        // Headless lists and lists without a title leave the host's title as it is.
        if (headless || title == null) {
            return;
        }

        // Callers must have checked that activityContext is an Activity, as onResume does.
        Activity activity = (Activity) activityContext;
        // AppCompat hosts use the support action bar and other hosts the platform one; either may
        // be absent.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) activity;
            if (compatActivity.getSupportActionBar() != null) {
                compatActivity.getSupportActionBar().setTitle(title);
            }
        } else {
            if (activity.getActionBar() != null) {
                activity.getActionBar().setTitle(title);
            }
        }
    }

    /**
     * Null when no banner delegate was injected.
     */
    BannerController getBannerManager() {
        return bannerManager;
    }

    /**
     * Returning the data manager instance based on the generic injected dependency.
     *
     * @return DataLoader based on generic type.
     */
    @SuppressWarnings({"unchecked", "unused"})
    protected DataLoader<T> getDataManager() {
        // Needs onAfterInject to have run; otherwise dependencies is null and this throws.
        return (DataLoader<T>) dependencies.dataManager;
    }

    public RecyclerListAdapter<T> getAdapter() {
        return adapter;
    }

  /* scroll tracking for banners and loading more items */

    private class ScrollTracker extends RecyclerView.OnScrollListener {

        /**
         * Starts at Integer.MAX_VALUE so that the first scroll can never look like a downward
         * scroll.
         */
        private int firstPosition = Integer.MAX_VALUE;

        private int lastPosition = 0;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Banners are only released when a banner manager exists. The load-more check below
            // always runs.

            // release unused banners for both directions
            LinearLayoutManager layoutManager = (LinearLayoutManager) RecyclerListFragment.this.recyclerView.getLayoutManager();
            // Example: the first visible position moving from 3 to 6 releases positions 3, 4 and
            // 5.
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            // check if user scrolled down
            if (firstVisiblePosition > firstPosition) {
                int pos = firstPosition;
                while (pos < firstVisiblePosition) {
                    releaseViewAt(layoutManager, pos);
                    ++pos;
                }
            }

            // check if user scrolled up
            if (lastVisiblePosition < lastPosition) {
                // Example: the last visible position moving from 10 to 7 releases 10, 9 and 8.
                int pos = lastPosition;
                while (pos > lastVisiblePosition) {
                    releaseViewAt(layoutManager, pos);
                    --pos;
                }
            }

            // always store last most visible position
            firstPosition = firstVisiblePosition;
            lastPosition = lastVisiblePosition;

            // check if list can be extended
            if (!loadingMore && adapter.paging.hasMore && lastVisiblePosition >= adapter.items.size() - 1) {
                // Paging starts when the last item of the adapter's list is visible: with 20
                // items, last visible position 19 triggers loadMore. No further loadMore is
                // requested while loadingMore is true.
                loadingMore = true;
                adapter.loadMore();
            }
        }

        private void releaseViewAt(LinearLayoutManager manager, int position) {
            View view = manager.findViewByPosition(position);
            // Only banner rows that are still laid out are unbound; other rows, or a missing
            // banner controller, are skipped.
            if (bannerManager != null && adapter.isBannerAt(position) && view != null) {
                bannerManager.unbindView(view);
            }
        }
    }

    /**
     * Package-private paging flag that ScrollTracker reads and then sets before each loadMore.
     */
    boolean loadingMore = false;

  /* search view state listener */

    private class SearchViewListener implements MaterialSearchView.OnSearchViewListener {

        @Override
        public void onOpened() {
            Log.d("RecyclerView", "search view opened");
            // Blacks out the status bar under the same conditions that applyStatusBarColor uses to
            // restore it.
            if (statusBarTinted && searchViewMode != MaterialSearchView.SearchViewMode.ALWAYS_OPEN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
                getActivity().getWindow().setStatusBarColor(Color.BLACK);
            }
            EventBus.getDefault().post(new SearchViewOpenedEvent(getTag()));
        }

        @Override
        public void onClosed() {
            Log.d("RecyclerView", "search view closed");
            // Restores the saved color, then tells listeners that the search for this tag has
            // closed.
            applyStatusBarColor();
            EventBus.getDefault().post(new SearchViewClosedEvent(getTag()));
        }
    }
}
