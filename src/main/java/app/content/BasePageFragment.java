/*
 * Base class for page fragments. It requires a BaseActivity host and looks up its PageItem in the
 * PageManager using the page id from the arguments. It relays each lifecycle step to that item,
 * posting the call to the main looper so the item sees it only after the fragment's own callback
 * returns. On resume it checks the item's requirement and closes the page or the activity if the
 * requirement is not met. It also registers itself with the app preferences while resumed, and on
 * destroy removes the item unless instance state was saved.
 */
package app.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.elmenex.messeapp.core.activities.BaseActivity;

import app.action.PageItem;
import app.action.PageManager;

import app.di2.CallbackRegistry;

import app2.App;

import org.jetbrains.annotations.NotNull;

public abstract class BasePageFragment extends Fragment {
    /**
     * Read from the "isFullscreenDialog" argument in onCreate; false when there are no arguments.
     */
    protected boolean fullscreen;
    protected BaseActivity activity;
    protected CallbackRegistry settings;
    protected PageManager pageManager;
    /**
     * True from onCreate until onPause or consumeActive(true); onResume does not set it again.
     */
    private boolean active;
    /**
     * Key for every PageManager lookup in getPage and onDestroy; stays null when no arguments were
     * given.
     */
    private String pageId;
    /**
     * Set only by finishPage and never cleared, so a finishing page stays finishing.
     */
    private boolean pendingFinish;
    /**
     * True between onSaveInstanceState and the next onResume; onDestroy keeps the page item while
     * it is set.
     */
    private boolean stateSaved;
    /**
     * The page item itself when it implements ActionModeCallback, otherwise null.
     */
    private ActionModeCallback menuCallbacks;

    public BasePageFragment() {
        super();
        this.pageManager = App.component.getUserStore();
    }

    private void trackScreen() {
        App.component.screenTracker().track(this);
    }

    /**
     * The string title wins over the resource title; with getPageTitle null and getTitleResId 0
     * the action bar keeps its current title.
     */
    private void updateTitle() {
        ActionBar actionBar = this.activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (getPageTitle() != null) {
            actionBar.setTitle(getPageTitle());
        } else if (getTitleResId() > 0) {
            actionBar.setTitle(getTitleResId());
        }
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = this.activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(title);
    }

    protected void finishPage() {
        // Set before handleExit, so isFinishing is already true from here on; onCreateView then
        // skips the item's onCreate and onPrepareOptionsMenu skips the item's menu.
        this.pendingFinish = true;
        this.activity.handleExit(true);
    }

    public void onAttach(@NotNull Context c) {
        super.onAttach(c);
        // Any other host fails at once, since later steps call BaseActivity methods on
        // this.activity.
        if (c instanceof BaseActivity) {
            this.activity = (BaseActivity) c;
            return;
        }
        throw new IllegalStateException(BasePageFragment.class.getSimpleName() + "s can only be attached to instances of " + BaseActivity.class.getSimpleName());
    }

    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Relies on onAttach having stored the activity.
        this.settings = this.activity.getNavigator().getRegistry();
        if (getArguments() != null) {
            getArguments().getBoolean("isViewPagerPage");
            this.fullscreen = getArguments().getBoolean("isFullscreenDialog");
            this.pageId = getArguments().getString("PageItem.pageId");
            getArguments().getBoolean("PageItem.isRootPage");
        }
        trackScreen();
        PageItem pi = getPage();
        // A page item that also handles menus turns on the options menu for this fragment.
        if (pi instanceof ActionModeCallback) {
            this.menuCallbacks = (ActionModeCallback) pi;
            setHasOptionsMenu(true);
        }
        if (pi != null) {
            new Handler(Looper.getMainLooper()).post(() -> pi.onHide());
        }
        this.active = true;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (this.menuCallbacks != null) {
            this.menuCallbacks.onCreateOptionsMenu(menu, inflater);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @CallSuper
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        trackScreen();
        View v = super.onCreateView(inflater, container, savedInstanceState);
        PageItem pi = getPage();
        // Skipped once finishPage has run, so a closing page does not start its item.
        if (pi != null && !isFinishing()) {
            new Handler(Looper.getMainLooper()).post(() -> pi.onCreate());
        }
        this.activity.setRequestedOrientation(getOrientation());
        return v;
    }

    public void onDestroy() {
        super.onDestroy();
        // Example: after onSaveInstanceState with no later onResume, stateSaved is true and the
        // item stays registered; otherwise it is removed only if the fragment under the item's tag
        // is this instance.
        if (!this.stateSaved && isCurrentPage(getPage())) {
            this.pageManager.removePageItem(this.pageId);
        }
    }

    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The page item is asked first; the superclass sees the item only when there is no handler
        // or it returns false.
        return (this.menuCallbacks != null && this.menuCallbacks.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
        // Closes the soft keyboard using the focused view's window token as the page pauses.
        View focusedView = this.activity.getCurrentFocus();
        if (focusedView != null) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        PageItem pi = getPage();
        if (pi != null) {
            new Handler(Looper.getMainLooper()).post(() -> pi.onPause());
        }
        this.active = false;
        // Cleared only while getLegacyConfig still returns this fragment, so a registration made
        // by another fragment is left in place.
        if (App.component.getLegacyConfig() == this) App.component.getPreferences().setNavigator(null);
    }

    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        if (!(this.menuCallbacks == null || isFinishing())) {
            this.menuCallbacks.onPrepareOptionsMenu(menu);
        }
        super.onPrepareOptionsMenu(menu);
    }

    public void onResume() {
        super.onResume();
        // Undoes the flag from onSaveInstanceState, so a later onDestroy may remove the page item
        // again.
        this.stateSaved = false;
        PageItem pi = getPage();
        // With no page item the page always counts as valid; the title is refreshed only when
        // there is no item or the item is not active.
        if (pi == null || pi.isMatchRequirementMet()) {
            if (pi == null || !pi.isActive()) {
                updateTitle();
            }
            App.component.getPreferences().setNavigator(this); // the shown page's fragment (getLegacyConfig: back, detail results)
            trackScreen();
            if (pi != null) {
                new Handler(Looper.getMainLooper()).post(() -> pi.onResume());
                return;
            }
            return;
        }
        // Requirement not met: with an empty page stack the whole activity finishes, otherwise
        // only this page closes.
        if (App.component.pageStack().size() == 0) {
            this.activity.finish();
        } else {
            finishPage();
        }
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        this.stateSaved = true;
    }

    public void onStart() {
        super.onStart();
        PageItem pi = getPage();
        if (pi != null) {
            new Handler(Looper.getMainLooper()).post(() -> pi.onStart());
        }
    }

    public void onStop() {
        super.onStop();
        PageItem pi = getPage();
        if (pi != null) {
            new Handler(Looper.getMainLooper()).post(() -> pi.onStop());
        }
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activity.onDetailChanged(this);
    }

    public BaseActivity getPageActivity() {
        return this.activity;
    }

    @Nullable
    public final <T extends PageItem> T getPage() {
        // The cast is unchecked, so asking for the wrong PageItem subtype fails with a
        // ClassCastException at the caller's assignment.
        return (T) this.pageManager.getPageItem(this.pageId);
    }

    protected CharSequence getPageTitle() {
        return getArguments() == null ? null : getArguments().getString("pi_pageTitle");
    }

    protected boolean isActive() {
        return consumeActive(false);
    }

    /**
     * With consume true the first call returns the flag and clears it, so later calls return false
     * until onCreate sets it again.
     */
    protected boolean consumeActive(boolean consume) {
        boolean result = this.active;
        if (consume) {
            this.active = false;
        }
        return result;
    }

    /**
     * Passed to setRequestedOrientation in onCreateView; subclasses override it to ask for another
     * orientation.
     */
    protected int getOrientation() {
        return 1;
    }

    /**
     * False when the activity or the item is null; true only when the fragment under the item's
     * tag is this very instance.
     */
    protected boolean isCurrentPage(PageItem pi) {
        FragmentActivity fragmentActivity = this.activity;
        if (fragmentActivity == null || pi == null) {
            return false;
        }
        Fragment currentFragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(pi.getFragmentTag());
        boolean result = false;
        if (currentFragment == this) {
            result = true;
        }
        return result;
    }

    protected boolean isFinishing() {
        return this.pendingFinish;
    }

    /**
     * Zero or below means no resource title, since updateTitle uses only values above zero.
     */
    protected int getTitleResId() {
        return 0;
    }

    public boolean allowsBack() {
        return true;
    }
}
