package app.localfile;

import app.model.Entity;

import io.realm.RealmObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Realm record with the same id, title, path, confirmed and flags fields as LocalFile, but without
 * mime type, size or modification time.
 */
public class LocalFileSummary extends RealmObject implements Entity {

    @Nullable
    public String realmId;

    @NotNull
    public String title;
    @NotNull
    public String path;
    public boolean confirmed;
    public int flags;

    public LocalFileSummary(){
        path = "";
        title = "";
    }

    @Override
    @Nullable
    public String getId() {
        return realmId;
    }
}
