// Stands in for the proxy interface that Realm's annotation processor generates for app.content2.Section
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

import app.content2.DetailPage;

public interface app_content2_SectionRealmProxyInterface {
    void realmSet$sectionId(String id);
    String realmGet$sectionId();
    DetailPage realmGet$parentDetailPage();
    void realmSet$parentDetailPage(DetailPage detailPage);
    int realmGet$position();
    void realmSet$position(int position);
    RealmList realmGet$sectionParts();
    void realmSet$sectionParts(RealmList sectionParts);
    String realmGet$title();
    void realmSet$title(String title);
    int realmGet$sourceFlags();
    void realmSet$sourceFlags(int uids);
    boolean realmGet$confirmed();
    void realmSet$confirmed(boolean confirmed);
}
