// Stands in for the proxy interface that Realm's annotation processor generates for app.content2.DetailPage
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

public interface app_content2_DetailPageRealmProxyInterface {
    void realmSet$pageId(String id);
    String realmGet$pageId();
    String realmGet$entityId();
    void realmSet$entityId(String id);
    String realmGet$entityType();
    void realmSet$entityType(String entityType);
    RealmList realmGet$sections();
    void realmSet$sections(RealmList sections);
    String realmGet$title();
    void realmSet$title(String title);
    String realmGet$subtitle();
    void realmSet$subtitle(String subtitle);
    boolean realmGet$confirmed();
    void realmSet$confirmed(boolean confirmed);
    int realmGet$sourceFlags();
    void realmSet$sourceFlags(int uids);
}
