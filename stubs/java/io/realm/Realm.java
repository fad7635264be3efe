// Stands in for Realm's io.realm.Realm (served only with Android-native code): a handle on the
// in-memory store of its configuration; only the members that the app calls.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private final RealmConfiguration configuration;
    final RealmStore store;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.of(configuration);
    }

    public static void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    /** Nothing to compact in memory. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        return true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, () -> store.rows(clazz));
    }

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    public void cancelTransaction() {
        store.cancel();
    }

    public boolean isInTransaction() {
        return store.inTransaction();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
        if (isInTransaction()) commitTransaction();
    }

    /**
     * Runs the transaction at once on this thread, then hands the outcome to the callbacks on this
     * thread's looper (at once where it has none).
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        Runnable outcome;
        try {
            Realm.getInstance(configuration).executeTransaction(transaction);
            outcome = onSuccess == null ? null : onSuccess::onSuccess;
        } catch (RuntimeException | Error e) {
            outcome = onError == null ? null : () -> onError.onError(e);
        }
        if (outcome == null) return;
        if (Looper.myLooper() != null) {
            new Handler(Looper.myLooper()).post(outcome);
        } else {
            outcome.run();
        }
    }

    /** Every read sees the latest state. */
    public void refresh() {
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        return copyFromRealm(object, Integer.MAX_VALUE);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E object, int maxDepth) {
        return (E) RealmStore.copy(object, maxDepth, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            copies.add((E) RealmStore.copy(object, Integer.MAX_VALUE, done));
        }
        return copies;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        return (E) store.put(object, false, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return (E) store.put(object, true, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        List<E> given = new ArrayList<>(); // a snapshot: storing an object refills the lists it links to (a date's event's dates)
        objects.forEach(given::add);
        for (E object : given) {
            managed.add((E) store.put(object, true, done));
        }
        return managed;
    }

    public void insert(RealmModel object) {
        store.put(object, false, new IdentityHashMap<>());
    }

    public void insert(Collection<? extends RealmModel> objects) {
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (RealmModel object : objects) store.put(object, false, done);
    }

    public void insertOrUpdate(RealmModel object) {
        store.put(object, true, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (RealmModel object : objects) store.put(object, true, done);
    }

    public void deleteAll() {
        store.deleteAll();
    }

    public boolean isEmpty() {
        return store.isEmpty();
    }

    /** The store stays for the other instances on its configuration. */
    @Override
    public void close() {
    }
}
