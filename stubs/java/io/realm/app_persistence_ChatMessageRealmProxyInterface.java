// Stands in for the proxy interface that Realm's annotation processor generates for app.persistence.ChatMessage
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

import java.util.Date;

public interface app_persistence_ChatMessageRealmProxyInterface {
    Date realmGet$sentDate();
    String realmGet$previousMessageId();
    void realmSet$previousMessageId(String s);
    String realmGet$text();
    void realmSet$text(String s);
    String realmGet$author();
    void realmSet$author(String s);
    String realmGet$payload();
    void realmSet$payload(String s);
    void realmSet$sentDate(Date date);
    boolean realmGet$confirmed();
    void realmSet$confirmed(boolean b);
    String realmGet$realmId();
    void realmSet$realmId(String s);
    int realmGet$flags();
    void realmSet$flags(int i);
}
