package app.content;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

/**
 * The default behaviour of each ActionModeCallback method, for implementers that hand a call on
 * to it: a page adds no menu items, handles no item and starts no action mode of its own.
 */
public final class ActionModeHelper {

    private ActionModeHelper() {
    }

    public static void onCreateOptionsMenu(ActionModeCallback callback, Menu menu, MenuInflater inflater) {
    }

    public static void onPrepareOptionsMenu(ActionModeCallback callback, Menu menu) {
    }

    public static boolean onOptionsItemSelected(ActionModeCallback callback, MenuItem item) {
        return false;
    }

    public static void onOptionsMenuClosed(ActionModeCallback callback, Menu menu) {
    }

    public static void onDestroyOptionsMenu(ActionModeCallback callback) {
    }

    public static boolean onCreateActionMode(ActionModeCallback callback, ActionMode mode, Menu menu, MenuInflater inflater) {
        return false;
    }

    public static boolean onPrepareActionMode(ActionModeCallback callback, ActionMode mode, Menu menu) {
        return false;
    }

    public static boolean onActionItemClicked(ActionModeCallback callback, ActionMode mode, MenuItem item) {
        return false;
    }

    public static void onDestroyActionMode(ActionModeCallback callback, ActionMode mode) {
    }
}
