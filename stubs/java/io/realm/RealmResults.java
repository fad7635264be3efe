// Stands in for Realm's io.realm.RealmResults (served only with Android-native code): the live rows
// of a query, read again from the in-memory store after each write; iterators walk a snapshot.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final Supplier<List<Object>> source;
    private final Predicate<Object> condition;
    private final List<UnaryOperator<List<E>>> steps;
    private boolean awaitingLoad;
    private List<E> rows;
    private long version = -1;

    RealmResults(Realm realm, Supplier<List<Object>> source, Predicate<Object> condition,
                 List<UnaryOperator<List<E>>> steps, boolean async) {
        this.realm = realm;
        this.source = source;
        this.condition = condition;
        this.steps = steps;
        this.awaitingLoad = async;
    }

    @SuppressWarnings("unchecked")
    private synchronized List<E> rows() {
        long now = realm == null ? -1 : realm.store.version;
        if (rows == null || version != now || now == -1) {
            List<E> found = new ArrayList<>();
            for (Object row : source.get()) {
                if (condition.test(row)) found.add((E) row);
            }
            for (UnaryOperator<List<E>> step : steps) found = step.apply(found);
            rows = found;
            version = now;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public boolean deleteAllFromRealm() {
        List<E> gone = rows();
        Map<RealmStore, List<Object>> byStore = new LinkedHashMap<>();
        for (E row : gone) {
            if (row instanceof RealmObject && ((RealmObject) row).store != null) {
                byStore.computeIfAbsent(((RealmObject) row).store, s -> new ArrayList<>()).add(row);
            }
        }
        // Realm's deleteAllFromRealm throws IllegalStateException outside a write transaction even
        // when the results are empty, but here empty results just return false with no such check.
        byStore.forEach(RealmStore::delete);
        return !gone.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // Realm throws when the listener is null or when the thread has no Looper, and this stub
        // checks neither.
        RealmStore.Listener added = realm.store.addListener(this, listener);
        if (awaitingLoad) {
            awaitingLoad = false;
            added.post();
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.store.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        realm.store.removeListeners(this);
    }

    public Realm getRealm() {
        return realm;
    }
}
