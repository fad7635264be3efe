package app.links;

import androidx.annotation.Nullable;

import io.realm.RealmObject;

/**
 * A link stored with a news item, event, product or trademark: an action type (such as "url"), the
 * text shown for it and its target, for a url link the address.
 */
public class NewsLink extends RealmObject {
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
}
