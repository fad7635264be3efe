package app.sharing;

import androidx.annotation.Nullable;

import app.model.Entity;

import io.realm.RealmObject;

/**
 * Stored share data keyed by realmId. ShareManager writes sourceFlags and confirmed.
 */
public class ShareContext extends RealmObject implements Entity {

    @Override
    public String getId() {
        return realmId;
    }

    @Nullable
    public String recipient;
    @Nullable
    public String subject;
    @Nullable
    public String organizer;
    public String realmId;
    int sourceFlags;
    boolean confirmed;

    public ShareContext() {
    }
}
