// Stands in for the proxy interface that Realm's annotation processor generates for app.realm.FavoriteSession
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

import java.util.Date;

public interface app_realm_FavoriteSessionRealmProxyInterface {
    void setDefaultTitle(String defaultTitle);
    String getTranslatedTitle();
    void setTranslatedTitle(String translatedTitle);
    String getFallbackDescription();
    void setFallbackDescription(String fallbackDescription);
    void setDate(Date date);
    void setLocalTitle(String localTitle);
    void setConfirmed(boolean confirmed);
    String getPrimaryKey();
    void setPrimaryKey(String primaryKey);
    String getLocalTitle();
    String getDefaultTitle();
    Date getDate();
    boolean isConfirmed();
    int getFlags();
    void setFlags(int flags);
    boolean isPinned();
    void setPinned(boolean pinned);
    String getTitle();
    void setTitle(String title);
}
