/*
 * Declares a fluent adapter contract that takes Model values, which it adds, sets, moves and
 * clears, while it holds and shows Item rows. Every change method returns the adapter itself, so
 * calls can be chained.
 */
package items;

import java.util.List;

import javax.annotation.Nullable;

public interface ItemAdapter2<Model, Item extends RecyclerItem> extends ItemAdapter<Item> {

  /**
   * Decides if an item passes a filter, where the constraint may be null.
   */
  interface FilterPredicate<Item extends RecyclerItem> {
    boolean matches( Item item, @Nullable CharSequence constraint );
  }

  ItemAdapter2<Model, Item> add(Model... items);

  ItemAdapter2<Model, Item> move(int fromPosition, int toPosition);

  ItemAdapter2<Model, Item> addAllAt(int position, List<Item> list);

  ItemAdapter2<Model, Item> set(int position, Model item);

  ItemAdapter2<Model, Item> setAll(List<Model> values);

  ItemAdapter2<Model, Item> clear();
}
