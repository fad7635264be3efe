// Stands in for the proxy interface that Realm's annotation processor generates for app.content2.SectionPart
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

import app.content2.Section;

public interface app_content2_SectionPartRealmProxyInterface {
    void realmSet$partId(String id);
    String realmGet$partId();
    Section realmGet$parentSection();
    void realmSet$parentSection(Section section);
    int realmGet$position();
    void realmSet$position(int position);
    String realmGet$partType();
    void realmSet$partType(String partType);
    String realmGet$icon();
    void realmSet$icon(String icon);
    String realmGet$text();
    void realmSet$text(String text);
    String realmGet$caption();
    void realmSet$caption(String caption);
    String realmGet$hint();
    void realmSet$hint(String hint);
    String realmGet$action();
    void realmSet$action(String action);
    String realmGet$tag();
    void realmSet$tag(String tag);
    boolean realmGet$confirmed();
    void realmSet$confirmed(boolean confirmed);
    int realmGet$sourceFlags();
    void realmSet$sourceFlags(int uids);
}
