/*
 * Page that adds a favorites menu with a CSV export action and passes its options-menu and
 * action-mode callbacks to ActionModeHelper. The helper receives the page itself, so selection
 * behavior is handled there rather than in this class. The export goes through the injected
 * FavoriteSyncManager.
 */
package pages;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import app.content.ActionModeCallback;
import app.content.ActionModeHelper;
import app2.R;
import de.elmenex.messeapp.core.favorites.FavoriteSyncManager;

import javax.inject.Inject;

public class FavoritesPage extends BasePage implements ActionModeCallback {

  private FavoriteSyncManager favoritesManager;

  @Inject
  protected FavoritesPage(FavoriteSyncManager manager) {
    this.favoritesManager = manager;
  }

  @Override
  public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
    // Adds the favorites menu entries to the menu it is given.
    inflater.inflate(R.menu.favorites, menu);
  }

  @Override
  public boolean onOptionsItemSelected( MenuItem item ) {
    // Only the export entry is handled here; returning true marks it as consumed.
    if (item.getItemId() == R.id.exportFavorites) {
      favoritesManager.exportCsv();
      return true;
    }
    // Any other item is reported as not handled.
    return false;
  }

  @Override public void onPrepareOptionsMenu(final Menu menu) {
    // Each lifecycle callback below forwards this page and its arguments to the matching
    // ActionModeHelper method and returns what that method returns.
    ActionModeHelper.onPrepareOptionsMenu( this, menu );
  }

  @Override public boolean onCreateActionMode(final ActionMode mode, final Menu menu, MenuInflater inflater) {
    return ActionModeHelper.onCreateActionMode( this, mode, menu, inflater );
  }

  @Override public void onOptionsMenuClosed(final Menu menu) {
    ActionModeHelper.onOptionsMenuClosed( this, menu );
  }

  @Override public void onDestroyOptionsMenu() {
    ActionModeHelper.onDestroyOptionsMenu( this );
  }

  @Override public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
    return ActionModeHelper.onActionItemClicked( this, mode, item );
  }

  @Override public void onDestroyActionMode(final ActionMode mode) {
    ActionModeHelper.onDestroyActionMode( this, mode );
  }

  @Override public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
    return ActionModeHelper.onPrepareActionMode( this, mode, menu );
  }
}
