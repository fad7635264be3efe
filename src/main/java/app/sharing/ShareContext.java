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

    /** The share subject: the JSON title, which MelnoRioParser stores in organizer. */
    @Nullable
    public String getName() {
        return organizer;
    }

    /** The share text: the JSON text, which MelnoRioParser stores in subject. */
    @Nullable
    public String getText() {
        return subject;
    }
}
