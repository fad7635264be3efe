package app.localfile;

import app.model.Entity;

import io.realm.RealmObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Realm record of a local file. The manager derives realmId from the path when it is missing, and
 * flags stores the set of data sources as AppModule bits.
 */
public class LocalFile extends RealmObject implements Entity {

    @Nullable
    public String realmId;

    @NotNull
    public String title;
    @Nullable
    public String mimeType;
    public long sizeInBytes;
    public long modifiedAt;
    @NotNull
    public String path;
    public boolean confirmed;
    public int flags;

    public LocalFile(){
        path = "";
        title = "";
    }

    @Override
    @Nullable
    public String getId() {
        return realmId;
    }
}
