package app.realmlist;

import app.model.Entity;

import io.realm.RealmQuery;
import io.realm.b1_2;

import java.util.Comparator;
import java.util.Set;

import app.functions.ItemPredicate;
import app.functions.ThrowingFunction;

import app.ui.list.QueryColumns;

/**
 * All fields start null; createQuery and applyOrdering skip each null one, and a null sort leaves
 * results unsorted.
 */
public class QueryOptions<T extends b1_2 & Entity> {

    public Set<String> searchFields;
    public ThrowingFunction<RealmQuery<T>, RealmQuery<T>> queryModifier;
    public ItemPredicate<T> filter;
    public Comparator<T> comparator;
    public QueryColumns sort;
    public String searchText;
}
