package app.content;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

/**
 * Options menu and selection action mode of a page. The hosting fragment hands its menu and action
 * mode calls to the page; a page overrides only what it handles, the rest falls to ActionModeHelper.
 */
public interface ActionModeCallback {

    default void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ActionModeHelper.onCreateOptionsMenu(this, menu, inflater);
    }

    default void onPrepareOptionsMenu(Menu menu) {
        ActionModeHelper.onPrepareOptionsMenu(this, menu);
    }

    /**
     * @return true when the page consumed the item.
     */
    default boolean onOptionsItemSelected(MenuItem item) {
        return ActionModeHelper.onOptionsItemSelected(this, item);
    }

    default void onOptionsMenuClosed(Menu menu) {
        ActionModeHelper.onOptionsMenuClosed(this, menu);
    }

    default void onDestroyOptionsMenu() {
        ActionModeHelper.onDestroyOptionsMenu(this);
    }

    /**
     * @return true when the page filled the action mode's menu, so the action mode is shown.
     */
    default boolean onCreateActionMode(ActionMode mode, Menu menu, MenuInflater inflater) {
        return ActionModeHelper.onCreateActionMode(this, mode, menu, inflater);
    }

    default boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return ActionModeHelper.onPrepareActionMode(this, mode, menu);
    }

    default boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return ActionModeHelper.onActionItemClicked(this, mode, item);
    }

    default void onDestroyActionMode(ActionMode mode) {
        ActionModeHelper.onDestroyActionMode(this, mode);
    }
}
