/*
 * A model adapter whose models are already items: the identity converter, cast through the raw
 * type, makes the two types one.
 */
package app.adapter;

import items.Converter;
import items.RecyclerItem;

public class SimpleAdapter<Item extends RecyclerItem> extends ModelAdapter<Item, Item> {
    public SimpleAdapter() {
        super((Converter<Item, Item>) (Converter) Converter.IDENTITY);
    }

    public static <Item extends RecyclerItem> SimpleAdapter<Item> create() {
        return new SimpleAdapter<>();
    }
}
