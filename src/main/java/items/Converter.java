/*
 * Maps an element to an item, possibly null; IDENTITY returns its input unchanged.
 */
package items;

import javax.annotation.Nullable;

public interface Converter<Element, Item> {

  Converter<RecyclerItem, RecyclerItem> IDENTITY = new Converter<RecyclerItem, RecyclerItem>() {
    @Override public RecyclerItem convert( RecyclerItem item ) {
      return item;
    }
  };

  @Nullable Item convert( Element element );
}
