package items;

import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * In this implementation, the item takes care of creating and binding it's ViewHolder itself.
 * The view holder always inherits from {@link RecyclerView.ViewHolder}.
 */
public interface RecyclerItem <T, VH extends RecyclerView.ViewHolder> extends IdentifiableItem<T> {

  /**
   * Annotated as an id resource, so view types are resource ids.
   */
  @IdRes int getType();

  /** Creates a new view for this item. */
  VH createView( ViewGroup parent );

  /** Attaches a previously created view holder to this item. */
  void bindView( VH viewHolder, List<Object> payloads );

  /** Unbinds the view holder from this item. */
  void unbindView( VH viewHolder );

  /**
   * Attach and detach callbacks get the same holder type VH that bindView gets.
   */
  void onViewAttached( VH viewHolder );

  void onViewDetached( VH viewHolder );

  boolean onFailedToRecycle( VH viewHolder );

  boolean isSelected();

  /**
   * Returns T rather than void, so calls can be chained on the item type.
   */
  T setSelected(boolean isSelected);

  boolean isEnabled();

  boolean isExpanded();
}
