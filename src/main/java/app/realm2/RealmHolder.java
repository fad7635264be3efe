package app.realm2;

import io.realm.Realm;

/**
 * Holds the two realms of the current topic: the content realm and the user content realm.
 */
public class RealmHolder {

    private final Realm realm;
    private final Realm userContentRealm;

    public RealmHolder(Realm realm, Realm userContentRealm) {
        this.realm = realm;
        this.userContentRealm = userContentRealm;
    }

    public Realm getRealm() {
        return realm;
    }

    public Realm getUserContentRealm() {
        return userContentRealm;
    }
}
