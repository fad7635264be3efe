package tags;

import app.data.SourceBinding;
import io.realm.RealmObject;

/**
 * A free-text tag of an exhibitor, trademark or product (its name is also indexed for search).
 */
public class Tag extends RealmObject implements SourceBinding {

    String name;

    public Tag() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Import state of the tag, kept by TagStore.
    String realmId;
    boolean confirmed;
    int flags;

    /** The key that insertOrUpdate matches rows by. */
    public String getId() {
        return realmId;
    }

    @Override
    public String getRealmId() {
        return realmId;
    }

    @Override
    public void setRealmId(String value) {
        this.realmId = value;
    }

    @Override
    public String getBindingKey() {
        return name;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void setFlags(int value) {
        this.flags = value;
    }

    @Override
    public void setConfirmed(boolean value) {
        this.confirmed = value;
    }
}
