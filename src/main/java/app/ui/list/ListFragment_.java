/*
 * Extends ListFragment with argument reading, view binding and UI-thread dispatch. onCreate
 * installs its own OnViewChangedNotifier, registers itself, copies arguments into fields and runs
 * onAfterInject before ListFragment.onCreate, then restores the previous notifier. onCreateView
 * keeps the root view, inflating fragment_recyclerview when the parent returns null. onViewCreated
 * then fires onViewChanged, which looks up the child views by id and calls onViewsReady.
 * FragmentBuilder_ writes the argument keys that readArguments reads back.
 */
package app.ui.list;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app2.R;

import de.elmenex.module.android.listengine.searchview.MaterialSearchView;

import app.listconfig.ScrollListener;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListFragment_<T> extends ListFragment<T> implements HasViews, OnViewChangedListener {

  /**
   * Root view for id lookups; null before onCreateView and after onDestroyView, when
   * internalFindViewById returns null.
   */
  private View rootView3;

  /**
   * Gets this fragment registered during setUp and is fired from onViewCreated.
   */
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  public static <T> FragmentBuilder_<T> builder() {
    return new FragmentBuilder_<T>();
  }

  /**
   * Arguments must be in fields before onAfterInject and ListFragment.onCreate run, since onCreate
   * looks the page up by pageItemId.
   */
  private void setUp(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments();
    onAfterInject();
  }

  private void readArguments() {
    Bundle args = getArguments();
    // A missing key leaves the field at its default. Keys must match the ones FragmentBuilder_
    // writes.
    if (args != null) {
      if (args.containsKey("pageTitle")) {
        title = args.getString("pageTitle");
      }
      // Key names differ from field names; for example isListSelectable fills grouped, which
      // decides whether the select-all item is offered.
      if (args.containsKey("isListSelectable")) {
        grouped = args.getBoolean("isListSelectable");
      }
      if (args.containsKey("enterListSelectionModeOnStart")) {
        sortable = args.getBoolean("enterListSelectionModeOnStart");
      }
      if (args.containsKey("embeddedMode")) {
        headless = args.getBoolean("embeddedMode");
      }
      if (args.containsKey("swipeToRefresh")) {
        refreshable = args.getBoolean("swipeToRefresh");
      }
      if (args.containsKey("searchViewMode")) {
        // The stored value is cast, so a value of another type under this key throws
        // ClassCastException.
        searchViewMode = (MaterialSearchView.SearchViewMode) args.getSerializable("searchViewMode");
      }
      if (args.containsKey("searchViewId")) {
        searchViewId = args.getInt("searchViewId");
      }
      if (args.containsKey("changeStatusBarColorOnOpenSearch")) {
        statusBarTinted = args.getBoolean("changeStatusBarColorOnOpenSearch");
      }
      if (args.containsKey("initialFilter")) {
        initialQuery = args.getString("initialFilter");
      }
      if (args.containsKey("isViewPagerPage")) {
        // isViewPagerPage is stored in searchDisabled.
        searchDisabled = args.getBoolean("isViewPagerPage");
      }
      if (args.containsKey("onScrollListener")) {
        // The listener travels inside the arguments Bundle, so it has to be Serializable.
        scrollListener = (ScrollListener) args.getSerializable("onScrollListener");
      }
      if (args.containsKey("noOptionsMenu")) {
        noOptionsMenu = args.getBoolean("noOptionsMenu");
      }
      if (args.containsKey("pageItemId")) {
        pageItemId = args.getString("pageItemId");
      }
    }
  }

  @Override
  protected void setupRecyclerView() {
    // On the main thread the setup runs at once; from any other thread it is handed to
    // UiThreadExecutor and this call returns before the setup has run.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setupRecyclerView();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          ListFragment_.super.setupRecyclerView();
        }
      }, 0L);
    }
  }

  @Override
  protected void updateEmptyIndicator(final boolean visible) {
    // There is no thread check here, so this may be called from any thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ListFragment_.super.updateEmptyIndicator(visible);
      }
    }, 0);
  }

  @Override
  protected void updateProgress(final int visibility) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ListFragment_.super.updateProgress(visibility);
      }
    }, 0);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null instead of throwing when there is no root view.
    return rootView3 == null ? null : rootView3.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is put back afterwards so registrations by other objects do not land
    // in this fragment's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    setUp(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView3 = super.onCreateView(inflater, container, savedInstanceState);
    // ListFragment returns null after access is denied; the bare layout still gives the fragment a
    // view while it exits.
    if (rootView3 == null) {
      rootView3 = inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }
    return rootView3;
  }

  @Override
  public void onDestroyView() {
    // View fields are cleared after super so nothing from the destroyed hierarchy is kept.
    super.onDestroyView();
    rootView3 = null;
    emptyIndicator = null;
    emptyIndicatorIcon = null;
    emptyIndicatorTitle = null;
    emptyIndicatorSubtitle = null;
    listContainer = null;
    refreshLayout = null;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id missing from the layout leaves its field null; onViewsReady checks refreshLayout
    // before use.
    emptyIndicator = (View) hasViews.internalFindViewById(R.id.empty_indicator);
    emptyIndicatorIcon = (ImageView) hasViews.internalFindViewById(R.id.empty_indicator_icon);
    emptyIndicatorTitle = (TextView) hasViews.internalFindViewById(R.id.empty_indicator_title);
    emptyIndicatorSubtitle = (TextView) hasViews.internalFindViewById(R.id.empty_indicator_subtitle);
    listContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.list_container);
    refreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh_layout);
    onViewsReady();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fired after super so the root view is in place for the id lookups.
    viewChangedNotifier.notifyViewChanged(this);
  }

  /**
   * Each setter writes one argument key and returns the builder for chaining; build hands the
   * collected arguments to a new ListFragment_.
   */
  public static class FragmentBuilder_<T> extends FragmentBuilder<FragmentBuilder_<T>, ListFragment<T>> {

    @Override
    public ListFragment<T> build() {
      ListFragment_<T> fragment_ = new ListFragment_<T>();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_<T> changeStatusBarColorOnOpenSearch(boolean changeStatusBarColorOnOpenSearch) {
      args.putBoolean("changeStatusBarColorOnOpenSearch", changeStatusBarColorOnOpenSearch);
      return this;
    }

    public FragmentBuilder_<T> embeddedMode(boolean embeddedMode) {
      args.putBoolean("embeddedMode", embeddedMode);
      return this;
    }

    public FragmentBuilder_<T> enterListSelectionModeOnStart(boolean enterListSelectionModeOnStart) {
      args.putBoolean("enterListSelectionModeOnStart", enterListSelectionModeOnStart);
      return this;
    }

    public FragmentBuilder_<T> initialFilter(String initialFilter) {
      args.putString("initialFilter", initialFilter);
      return this;
    }

    public FragmentBuilder_<T> isListSelectable(boolean isListSelectable) {
      args.putBoolean("isListSelectable", isListSelectable);
      return this;
    }

    public FragmentBuilder_<T> isViewPagerPage(boolean isViewPagerPage) {
      args.putBoolean("isViewPagerPage", isViewPagerPage);
      return this;
    }

    public FragmentBuilder_<T> noOptionsMenu(boolean noOptionsMenu) {
      args.putBoolean("noOptionsMenu", noOptionsMenu);
      return this;
    }

    public FragmentBuilder_<T> onScrollListener(ScrollListener onScrollListener) {
      args.putSerializable("onScrollListener", onScrollListener);
      return this;
    }

    public FragmentBuilder_<T> pageItemId(String pageItemId) {
      args.putString("pageItemId", pageItemId);
      return this;
    }

    public FragmentBuilder_<T> pageTitle(String pageTitle) {
      args.putString("pageTitle", pageTitle);
      return this;
    }

    public FragmentBuilder_<T> searchViewId(int searchViewId) {
      args.putInt("searchViewId", searchViewId);
      return this;
    }

    public FragmentBuilder_<T> searchViewMode(MaterialSearchView.SearchViewMode searchViewMode) {
      args.putSerializable("searchViewMode", searchViewMode);
      return this;
    }

    public FragmentBuilder_<T> swipeToRefresh(boolean swipeToRefresh) {
      args.putBoolean("swipeToRefresh", swipeToRefresh);
      return this;
    }
  }
}
