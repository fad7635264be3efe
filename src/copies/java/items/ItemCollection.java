/*
 * Declares a list of items that supports inserting at an index, replacing, moving, removing and
 * finding a position by item id, plus a full reset whose notify flag chooses whether the change is
 * announced.
 */
package items;

import java.util.List;

import javax.annotation.Nullable;

public interface ItemCollection<Item> {

  /**
   * Add all items to the current list.
   */
  void addAllAt(List<Item> values, int startIndex, @Nullable ItemListener listener);

  void setAll(List<Item> values, boolean notify);

  void insertAt(int i, List<Item> values, int itemsRemoved);

  void append(List<Item> values, int itemsInserted);

  List<Item> getAll();

  Item get(int position);

  void replaceAt(int position, Item item, int fromPosition);

  void moveItem(int fromPosition, int toPosition, int itemsInside);

  int size();

  void removeAt(int position);

  int positionOf(long itemId);
}
