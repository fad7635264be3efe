/*
 * Realm record for one locally stored file: id, title, mime type, size, modification time, path,
 * confirmed mark, data-source flags, url, and server and local version numbers. LocalFileManager
 * derives realmId from the path and reads and writes flags as sets of AppModule values.
 */
package app.localfile;

import app.model.Entity;

import io.realm.RealmObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
    @Nullable
    public String url;
    /** The version the server lists; the file is downloaded again while localVersion differs. */
    public long version;
    public long localVersion;

    /**
     * Realm needs a public no-argument constructor. Setting path and title to empty strings keeps
     * these NotNull fields from starting as null.
     */
    public LocalFile(){
        path = "";
        title = "";
    }

    @Override
    @Nullable
    public String getId() {
        return realmId;
    }

    public void setId(@Nullable String id) {
        realmId = id;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    public long getVersion() {
        return version;
    }

    public long getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(long localVersion) {
        this.localVersion = localVersion;
    }
}
