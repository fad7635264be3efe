// Stands in for the proxy interface that Realm's annotation processor generates for app.realm.Favorite
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

import java.util.Date;

public interface app_realm_FavoriteRealmProxyInterface {
    String getNote();
    String getName();
    void setName(String name);
    void setDate(Date date);
    String getLocation();
    void setConfirmed(boolean confirmed);
    String getPrimaryKey();
    void setPrimaryKey(String primaryKey);
    boolean isConfirmed();
    int getFlags();
    void setFlags(int flags);
    void setLocation(String location);
    boolean isSynced();
    void setSynced(boolean synced);
    Date getDate();
    void setNote(String notes);
}
