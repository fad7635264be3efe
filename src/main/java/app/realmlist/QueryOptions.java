/*
 * Public fields that loadResults reads: search text and fields, a query modifier and sort columns,
 * plus an optional filter and comparator applied after loading.
 */
package app.realmlist;

import app.model.Entity;

import io.realm.RealmQuery;
import io.realm.RealmModel;

import java.util.Comparator;
import java.util.Set;

import app.functions.ItemPredicate;
import io.reactivex.functions.Function;

import app.ui.list.QueryColumns;

public class QueryOptions<T extends RealmModel & Entity> {

    public Set<String> searchFields;
    public Function<RealmQuery<T>, RealmQuery<T>> queryModifier;
    /**
     * When this or the comparator is set, applyOrdering copies the loaded list before filtering
     * and sorting it.
     */
    public ItemPredicate<T> filter;
    public Comparator<T> comparator;
    public QueryColumns sort;
    public String searchText;
}
