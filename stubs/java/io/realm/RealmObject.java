// Stands in for Realm's io.realm.RealmObject (served only with Android-native code): the base of the
// models; an object is managed while the in-memory store of a realm holds it.
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {
    transient RealmStore store;
    transient boolean invalid;

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalStateException("This object is not managed by a Realm.");
        store.delete(Collections.singletonList(this));
    }

    /** The realm whose store holds this object; null for an unmanaged one. */
    public Realm getRealm() {
        return store == null ? null : Realm.getInstance(store.configuration);
    }

    public final boolean isManaged() {
        return store != null;
    }

    /** Unmanaged objects are valid; managed ones until they are deleted. */
    public final boolean isValid() {
        return !invalid;
    }
}
