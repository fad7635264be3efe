// Stands in for the proxy interface that Realm's annotation processor generates for news.NewsSource
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

public interface news_NewsSourceRealmProxyInterface {
    String getName();
    void setEnabled(boolean value);
    String getId3();
    void setId(String value);
    boolean isEnabled();
    void setName(String value);
    void setTypeName(String value);
    int getPriority();
    void setPriority(int value);
    String getTypeName();
}
