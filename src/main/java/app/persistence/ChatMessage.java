package app.persistence;

import io.realm.RealmObject;
import io.realm.l3_2;

import java.util.Date;

import app.model.Entity;

/**
 * Chat message stored in Realm. getId() and b() both return realmId, and c() sets it. flags holds
 * an AppModule bitmask. confirmed is set true whenever ChatMessageRepository persists the message
 * or finds it by id.
 */
public class ChatMessage extends RealmObject implements Entity, l3_2 {
    public String realmId;
    public String previousMessageId;
    public String text;
    public Date sentDate;
    public String payload;
    public String author;
    public String receiverId;
    public String extraData;
    int flags;
    boolean confirmed;

    @Override
    public String getId() {
        return realmId;
    }

    @Override
    public Date v0() {
        return sentDate;
    }

    @Override
    public String C0() {
        return previousMessageId;
    }

    @Override
    public void z0(String s) {
        previousMessageId = s;
    }

    @Override
    public String G() {
        return text;
    }

    @Override
    public void K(String s) {
        text = s;
    }

    @Override
    public String Y0() {
        return author;
    }

    @Override
    public void g1(String s) {
        author = s;
    }

    @Override
    public String i4() {
        return payload;
    }

    @Override
    public void X6(String s) {
        payload = s;
    }

    @Override
    public void T0(Date date) {
        sentDate = date;
    }

    @Override
    public boolean d() {
        return confirmed;
    }

    @Override
    public void a(boolean b) {
        confirmed = b;
    }

    @Override
    public String b() {
        return realmId;
    }

    @Override
    public void c(String s) {
        realmId = s;
    }

    @Override
    public int e() {
        return flags;
    }

    @Override
    public void f(int i) {
        flags = i;
    }
}
