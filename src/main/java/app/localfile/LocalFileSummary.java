package app.localfile;

import app.model.Entity;

import io.realm.RealmObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Realm record with the same id, title, path, mime type, confirmed and flags fields as LocalFile,
 * but without size or modification time.
 */
public class LocalFileSummary extends RealmObject implements Entity {

    @Nullable
    public String realmId;

    @NotNull
    public String title;
    @NotNull
    public String path;
    /** The content type the source gives, e.g. "image/jpeg"; NewsParser sets "image/*" when none. */
    @Nullable
    public String mimeType;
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

    @Nullable
    public String getUid() {
        return realmId;
    }

    public void setUid(@Nullable String uid) {
        this.realmId = uid;
    }

    /**
     * The uid is a hash of the file's path.
     */
    @NotNull
    public String getUidSource() {
        return path;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    /**
     * The data sources that supplied this file, as AppModule flags.
     */
    public int getDataSources() {
        return flags;
    }

    public void setDataSources(int dataSources) {
        this.flags = dataSources;
    }

    public void setPath(@NotNull String path) {
        this.path = path;
    }

    @Nullable
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(@Nullable String mimeType) {
        this.mimeType = mimeType;
    }
}
