package app.links;

import androidx.annotation.Nullable;

import app.data.SourceBinding;
import io.realm.RealmObject;

/**
 * A link stored with a news item, event, product or trademark: an action type (such as "url"), the
 * text shown for it and its target, for a url link the address.
 */
public class NewsLink extends RealmObject implements SourceBinding {
    @Nullable public String type;
    @Nullable public String title;
    @Nullable public String target;
    @Nullable public String mimeType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * The parameters handed to the link's action: the target alone, or none without a target.
     */
    public String[] getParams() {
        return target == null ? new String[0] : new String[] {target};
    }

    // Import state of the link, kept by LinkStore.
    @Nullable String realmId;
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
        return type + "/" + title + "/" + target;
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
