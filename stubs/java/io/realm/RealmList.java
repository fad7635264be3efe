// Stands in for Realm's io.realm.RealmList (served only with Android-native code): a plain list;
// the in-memory store keeps a managed model's lists as they are.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmQuery<E> where() {
        return new RealmQuery<>(null, () -> new ArrayList<>(this));
    }

    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }
}
