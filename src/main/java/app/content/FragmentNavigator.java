/*
 * Runs fragment transactions and back-stack queries on the support FragmentManager of whatever
 * activity the injected provider returns at call time. Every method that uses the provider
 * tolerates a null activity: getFragmentManager then returns null, the count is 0 and popping does
 * nothing.
 */
package app.content;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.elmenex.messeapp.core.activities.BaseActivity;

import app.action.PageItem;

import javax.inject.Inject;
import javax.inject.Provider;

public class FragmentNavigator {
    private Provider<BaseActivity> activityProvider;

    @Inject
    public FragmentNavigator(final Provider<BaseActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    /**
     * Uses the given manager, not the provider's activity. The replacement is not added to the
     * back stack, and commit() only schedules it, so the fragment is attached after this returns.
     * The returned tag is the one the fragment is registered under.
     */
    public String replaceFragment(final Fragment fragment, final FragmentManager fragmentManager, @IdRes final int fragmentContainerId, PageItem pageItem) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = pageItem.generateFragmentTag();
        transaction.replace(fragmentContainerId, fragment, tag).commit();
        return tag;
    }

    @Nullable
    public FragmentManager getFragmentManager() {
        final BaseActivity activity = activityProvider.get();
        if (null == activity) {
            return null;
        }
        return activity.getSupportFragmentManager();
    }

    public int getBackStackCount() {
        final BaseActivity activity = activityProvider.get();
        return null == activity ? 0 : activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    public boolean isBackStackEmpty() {
        return 0 == getBackStackCount();
    }

    public void popBackStack(final boolean immediate) {
        final BaseActivity activity = activityProvider.get();
        if (null == activity) {
            return;
        }
        // Skips popping when there is nothing to pop; this asks the provider a second time.
        if (isBackStackEmpty()) {
            return;
        }
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // immediate runs the pop synchronously; otherwise it is queued on the manager.
        if (immediate) {
            fragmentManager.popBackStackImmediate();
        } else {
            fragmentManager.popBackStack();
        }
    }
}
