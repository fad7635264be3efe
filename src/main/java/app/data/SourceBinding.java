package app.data;

/**
 * A row that binds something to an imported item (a category, link or tag of a news item). Its
 * flags record every AppModule source that holds it; confirmed tells whether the running import
 * has seen it again.
 */
public interface SourceBinding {

    String getRealmId();

    void setRealmId(String value);

    /**
     * The part of the row that makes it unique; the store hashes it into the realmId.
     */
    String getBindingKey();

    int getFlags();

    void setFlags(int value);

    void setConfirmed(boolean value);
}
