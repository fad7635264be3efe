/*
 * Realm model of one chat message. Its public fields are read and written both directly and
 * through realmGet$/realmSet$ pairs that touch the same field, so either path sees the same value.
 * A Person can point to one message as its last message.
 */
package app.persistence;

import io.realm.RealmObject;
import io.realm.app_persistence_ChatMessageRealmProxyInterface;

import java.util.Date;

import app.model.Entity;

/**
 * Chat message stored in Realm. getId() and realmGet$realmId() both return realmId, and realmSet$realmId() sets it. flags holds
 * an AppModule bitmask. confirmed is set true whenever ChatMessageRepository persists the message
 * or finds it by id.
 */
public class ChatMessage extends RealmObject implements Entity, app_persistence_ChatMessageRealmProxyInterface {
    public String realmId;
    /**
     * ChatMessageRepository.removeInvalid deletes every message where this is null, so a stored
     * message needs it set to survive that sweep.
     */
    public String previousMessageId;
    public String text;
    public Date sentDate;
    public String payload;
    public String author;
    /**
     * receiverId and extraData have no accessor methods here and are reached only as public
     * fields.
     */
    public String receiverId;
    public String extraData;
    /**
     * Package-private; ChatMessageRepository replaces the whole value through realmSet$flags when
     * it adds a data source.
     */
    int flags;
    boolean confirmed;

    @Override
    public String getId() {
        return realmId;
    }

    @Override
    public Date realmGet$sentDate() {
        return sentDate;
    }

    @Override
    public String realmGet$previousMessageId() {
        return previousMessageId;
    }

    @Override
    public void realmSet$previousMessageId(String s) {
        previousMessageId = s;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public void realmSet$text(String s) {
        text = s;
    }

    @Override
    public String realmGet$author() {
        return author;
    }

    @Override
    public void realmSet$author(String s) {
        author = s;
    }

    @Override
    public String realmGet$payload() {
        return payload;
    }

    @Override
    public void realmSet$payload(String s) {
        payload = s;
    }

    @Override
    public void realmSet$sentDate(Date date) {
        sentDate = date;
    }

    @Override
    public boolean realmGet$confirmed() {
        return confirmed;
    }

    @Override
    public void realmSet$confirmed(boolean b) {
        confirmed = b;
    }

    @Override
    public String realmGet$realmId() {
        return realmId;
    }

    @Override
    public void realmSet$realmId(String s) {
        realmId = s;
    }

    @Override
    public int realmGet$flags() {
        return flags;
    }

    @Override
    public void realmSet$flags(int i) {
        flags = i;
    }
}
