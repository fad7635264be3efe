/*
 * Lets a child item return its parent item.
 */
package items;

public interface ParentAware<T, S extends RecyclerItem & ParentItem> {
  S getParent();
}
