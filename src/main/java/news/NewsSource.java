/*
 * Realm-stored news feed source. Its kind is kept as a Type2 name in typeName,
 * NewsSourceRepository sets its enabled flag on save and lookup, and its priority holds that
 * repository's bitmask of AppModule data sources.
 */
package news;

import app.model.Entity;

import io.realm.RealmObject;
import io.realm.news_NewsSourceRealmProxyInterface;

public class NewsSource extends RealmObject implements Entity, news_NewsSourceRealmProxyInterface {

    public enum Type2 {
        NATIVE,
        RSS,
        TWITTER,
        VIMEO,
        YOUTUBE
    }

    public String realmId;
    public String name;
    public String url;
    String typeName;
    /**
     * Holds AppModule.toFlags of the source's data sources, written and read by
     * NewsSourceRepository.
     */
    int priority;
    boolean enabled;

    public Type2 getType() {
        // Throws IllegalArgumentException for a name outside Type2, and NullPointerException while
        // typeName is unset.
        return Type2.valueOf(getTypeName());
    }

    public void setType(Type2 value) {
        // Only NATIVE forces enabled to true; other types leave the flag as it was.
        if(value == Type2.NATIVE) {
            setEnabled(true);
        }

        setTypeName(value.name());
    }

    @Override
    public String getId() {
        return getId3();
    }

    public NewsSource() {}
    /**
     * The id goes into realmId, which getId, getId3 and getRealmId all return.
     */
    public NewsSource(String id) {
        setId(id);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public String getId3() {
        return realmId;
    }

    @Override
    public void setId(String value) {
        this.realmId = value;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setName(String value) {
        this.name = value;
    }

    @Override
    public void setTypeName(String value) {
        this.typeName = value;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void setPriority(int value) {
        this.priority = value;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    /** The type's name under the key that the news source update queries ("newsItemTypeName"). */
    public String getNewsItemTypeName() {
        return typeName;
    }

    /** The key that news items and queries refer to the source by ("newsSource.realmId"). */
    public String getRealmId() {
        return realmId;
    }
}
