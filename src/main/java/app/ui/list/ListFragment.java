/*
 * Shows a recycler list for a page item that is looked up in the user store by pageItemId, and
 * ties that page into the fragment's lifecycle, menus and selection action mode. onCreate keeps
 * the page as selection callback, refresh listener and layout manager provider for each of those
 * interfaces it implements. Later menu and action-mode callbacks pass through to it next to the
 * built-in select and deselect handling. Lifecycle hooks post the page's matching callback to the
 * main looper. onResume leaves the screen through denyAccess when a special page's requirement is
 * not met, after which onCreateView and onViewsReady do nothing. Selection and empty-list changes
 * arrive as EventBus events on the main thread.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;

import app.action.PageItem;
import app.content.ActionModeCallback;
import app.list.BaseListFragment;
import app.match.event.DatePayload;

import app2.App;
import app2.R;

import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;
import de.elmenex.module.android.listengine.recycler.RecyclerListFragment;

import listevent.ListEmptyEvent;
import listevent.SelectionChangedEvent;
import listevent.SelectionModeEnteredEvent;
import listevent.SelectionModeLeftEvent;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(resName = "fragment_recyclerview")
public class ListFragment<T> extends de.elmenex.module.android.listengine.recycler.RecyclerListFragment<T> {

    private static final String TAG = "ListFragment";

    /**
     * Set in onCreate only when the page implements ActionModeCallback; while null, menus and the
     * action mode use only the built-in select and deselect handling.
     */
    private ActionModeCallback selectionCallback;
    private RefreshListener refreshListener;
    /**
     * Running action mode, started on SelectionModeEnteredEvent and set back to null by
     * clearSelection; updateTitle2 does nothing while it is null.
     */
    private ActionMode actionMode;

    /**
     * Added only for grouped, non-empty lists, and matched by identity in onOptionsItemSelected.
     */
    private MenuItem selectAllMenuItem;
    /**
     * Key of the page in the user store; onDestroy removes the same key unless state was saved.
     */
    @FragmentArg String pageItemId;
    /**
     * When true, selection events are ignored and the built-in selection menu is not inflated.
     */
    @FragmentArg boolean noOptionsMenu;

    /**
     * Set by ListEmptyEvent and cleared on query submit; while true, onCreateOptionsMenu leaves
     * out the select-all item.
     */
    private boolean listEmpty;
    /**
     * Only ever set to true here; once set, onCreateView returns null and onViewsReady skips its
     * setup.
     */
    private boolean accessDenied;

    /**
     * The flag is set before the activity is asked to exit, so view callbacks that still run see
     * it; with no current activity only the flag changes.
     */
    private void denyAccess() {
        accessDenied = true;
        BaseActivity activity = App.component.getCurrentActivity();
        if (activity != null) activity.handleExit(true);
    }

    /**
     * May be null; callers either test with instanceof, which is false for null, or check for null
     * first.
     */
    @Nullable
    private PageItem getPage() {
        return App.component.getUserStore().getPageItem(pageItemId);
    }

    /**
     * True only for a page that is also a BaseListFragment; null gives false, so callers may call
     * page methods right after this check.
     */
    private boolean isSpecialPage(PageItem page) {
        return page instanceof BaseListFragment;
    }

    private boolean isAccessDenied() {
        return accessDenied;
    }

    /**
     * Ends the action mode and drops the reference first, then leaves adapter selection mode only
     * if the adapter is still in it.
     */
    public void clearSelection() {
        RecyclerListAdapter<T> adapter = getAdapter();
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        if (!adapter.isInSelectionMode()) return;

        adapter.leaveSelectionMode();
    }

    /**
     * Selects every item before entering selection mode, and enters it only if not already active;
     * with five items the result is 5.
     */
    public int selectAllAndCount() {
        getAdapter().selectAll();
        if (!getAdapter().isInSelectionMode()) getAdapter().enterSelectionMode();
        return getAdapter().getSelectedCount();
    }

    /**
     * Writes the selected count into the action mode title using the selected_count_format string.
     */
    public void updateTitle2() {
        if (actionMode == null) return;

        String title = String.format(CoreUtils.getString(R.string.selected_count_format), getAdapter().getSelectedCount());
        actionMode.setTitle(title);
    }

    @Override
    public void onHomeIconClicked() {
        BaseActivity activity = App.component.getCurrentActivity();
        if (activity != null) activity.refreshNavigation();
    }

    /**
     * The page callback gets the first chance; the built-in ids are handled only when it does not
     * consume the click, and any other id returns false.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (selectionCallback != null && selectionCallback.onActionItemClicked(mode, item)) {
            return true;
        }

        RecyclerListAdapter<T> adapter = getAdapter();

        int id = item.getItemId();
        if (id == R.id.menu_select_all) {
            Log.i(TAG, "Select All");
            adapter.selectAll();
            updateTitle2();
            return true;
        }

        if (id == R.id.menu_deselect_all) {
            Log.i(TAG, "Deselect All");
            // Finishing the mode leads to onDestroyActionMode, which clears the selection, so
            // deselecting needs no adapter call here.
            actionMode.finish();
            return true;
        }

        return false;
    }

    /**
     * Each interface is checked on its own, so one page can fill several roles; config is replaced
     * only when the page supplies a layout manager.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageItem page = getPage();

        if (page instanceof ActionModeCallback) {
            selectionCallback = (ActionModeCallback) page;
        }

        if (page instanceof RefreshListener) {
            refreshListener = (RefreshListener) page;
        }

        if (page instanceof RecyclerListFragment.LayoutManagerProvider) {
            config = (RecyclerListFragment.LayoutManagerProvider) page;
        }

        if (isSpecialPage(page)) {
            // Posting runs onHide after the current main-thread work, so after this onCreate has
            // returned.
            new Handler(Looper.getMainLooper()).post(page::onHide);
        }
    }

    /**
     * The options menu stays on unless noOptionsMenu is set and the callback added no items. In
     * that case, for example noOptionsMenu true with a callback returning false, the method
     * returns false and no action mode is shown.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        super.onCreateActionMode(mode, menu);

        MenuInflater inflater = getActivity().getMenuInflater();
        boolean hasOptionsMenu = selectionCallback != null && selectionCallback.onCreateActionMode(mode, menu, inflater);
        setHasOptionsMenu(!noOptionsMenu || hasOptionsMenu);

        if (!noOptionsMenu) {
            // The built-in selection items go after any items the callback added.
            inflater.inflate(R.menu.list_selection, menu);
        }

        if (noOptionsMenu && !hasOptionsMenu) {
            super.onDestroyActionMode(mode); // the banner clicks that super turned off come back on
        }
        return !(noOptionsMenu && !hasOptionsMenu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // grouped comes from the isListSelectable argument.
        if (grouped && !listEmpty) {
            selectAllMenuItem = menu.add(R.string.select_all);
        }

        if (selectionCallback != null) {
            selectionCallback.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves ListFragment_ to inflate the bare layout, so the fragment still
        // has a view while it exits.
        if (isAccessDenied()) return null;

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Example: headless true turns the options menu off whatever else holds; otherwise a
        // grouped list, a callback or an options menu flag already set is enough.
        setHasOptionsMenu(!headless && !noOptionsMenu && (grouped || selectionCallback != null || hasOptionsMenu()));

        if (searchView != null) searchView.initialize();

        PageItem page = getPage();
        if (isSpecialPage(page)) {
            new Handler(Looper.getMainLooper()).post(page::onCreate);
        }

        Activity activity = getActivity();

        if (activity != null) {
            // Every list screen is locked to portrait while its view exists.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A saved state means the fragment may be restored and look the page up again by
        // pageItemId, so the page item is kept.
        if (!stateSaved) {
            App.component.getUserStore().removePageItem(pageItemId);
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);

        // The callback is notified before clearSelection leaves the adapter's selection mode.
        if (selectionCallback != null) {
            selectionCallback.onDestroyActionMode(mode);
        }

        clearSelection();
    }

    @Override
    public void onDestroyOptionsMenu() {
        if (selectionCallback != null) selectionCallback.onDestroyOptionsMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListEmptyEvent(ListEmptyEvent event) {
        // Only the list with this fragment's tag counts; invalidating rebuilds the menu without
        // the select-all item.
        if (event.tag.equals(getTag())) {
            listEmpty = true;
            getActivity().invalidateOptionsMenu();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListSelectionChangedEvent(SelectionChangedEvent event) {
        if (noOptionsMenu || !event.tag.equals(getTag())) return;

        updateTitle2();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListSelectionModeEnteredEvent(SelectionModeEnteredEvent event) {
        // Requires a current activity and context; the 50 ms vibration marks the start of
        // selection.
        if (noOptionsMenu || !event.tag.equals(getTag())) return;

        ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
        // The fragment is the action mode callback; the mode is kept so later title updates and
        // clearSelection reach it.
        actionMode = App.component.getCurrentActivity().startSupportActionMode(this);
        updateTitle2();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListSelectionModeLeftEvent(SelectionModeLeftEvent event) {
        // Unlike the other selection events this one has no tag check, and it clears only while an
        // action mode runs.
        if (noOptionsMenu) return;

        if (actionMode != null) clearSelection();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No early return: the select-all click still goes on to the callback and super below.
        if (item == selectAllMenuItem) {
            selectAllAndCount();
            updateTitle2();
        }

        return (selectionCallback != null && selectionCallback.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        if (selectionCallback != null) selectionCallback.onOptionsMenuClosed(menu);
    }

    @Override
    public void onPause() {
        super.onPause();

        PageItem page = getPage();
        if (isSpecialPage(page)) {
            new Handler(Looper.getMainLooper()).post(page::onPause);
        }
    }

    /**
     * Each item shows only while the adapter is selecting; select-all hides when all are selected
     * and deselect-all when none are. Example: three of three selected shows only deselect-all.
     * Without an adapter every item is hidden.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        super.onPrepareActionMode(mode, menu);
        if (noOptionsMenu) return false;

        RecyclerListAdapter<T> adapter = getAdapter();

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            if (adapter == null) {
                item.setVisible(false);
                continue;
            }

            int itemId = item.getItemId();
            boolean visible = adapter.isInSelectionMode();

            if (itemId == R.id.menu_select_all) {
                visible &= !adapter.areAllSelected();
            } else if (itemId == R.id.menu_deselect_all) {
                visible &= !adapter.isNothingSelected();
            }

            item.setVisible(visible);
        }

        // Returns false when there is no callback, whatever visibility was changed above.
        return selectionCallback != null && selectionCallback.onPrepareActionMode(mode, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (selectionCallback != null) selectionCallback.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A new query may give results again, so the select-all item is allowed back.
        listEmpty = false;
        getActivity().invalidateOptionsMenu();
        return super.onQueryTextSubmit(query);
    }

    @Override
    public void onRefresh() {
        // Without a refresh listener a swipe refresh does nothing here.
        if (refreshListener != null) refreshListener.onRefreshLayout(refreshLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so a later destroy without a saved state removes the page item.
        stateSaved = false;

        PageItem page = getPage();
        if (isSpecialPage(page)) {
            // If the page's requirement is not met, the fragment exits and onResume is never
            // posted.
            if (!page.isMatchRequirementMet()) {
                Log.w(TAG, "access restricted, going back");
                denyAccess();
                return;
            }

            new Handler(Looper.getMainLooper()).post(page::onResume);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduledStatusChangedEvent(DatePayload event) {
        // Rebinds every row for any such event; there is no tag check.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();

        PageItem page = getPage();
        // Unlike pause and resume, start and stop are posted for any non-null page, special or
        // not.
        if (page != null) {
            new Handler(Looper.getMainLooper()).post(page::onStart);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        PageItem page = getPage();
        if (page != null) {
            new Handler(Looper.getMainLooper()).post(page::onStop);
        }
    }

    @Override
    protected void onViewsReady() {
        // After access is denied the base view setup and the swipe color are skipped.
        if (isAccessDenied()) return;

        super.onViewsReady();
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.swipe_refresh));
        }
    }

    @Override
    protected void onAfterInject() {
        // Any Throwable from injection is logged and turned into leaving the screen rather than a
        // crash, and the fragment then keeps running with accessDenied set.
        try {
            super.onAfterInject();
        } catch (Throwable exc) {
            Log.e(TAG, "fragment init failed", exc);
            denyAccess();
        }
    }

}
