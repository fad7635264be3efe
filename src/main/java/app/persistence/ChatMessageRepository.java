/*
 * Wraps a Realm to store ChatMessage rows, tagging each stored message with the repository's data
 * source when one is set and marking it confirmed. Instances come only from the builder: build()
 * opens a Realm from the app's realm config when none was given, and only then does close() close
 * it. Every write goes through a Realm.Transaction. It runs inline when the realm is already in a
 * transaction and otherwise through executeTransaction, so these methods can be nested inside a
 * caller's own transaction.
 */
package app.persistence;

import android.util.Log;

import core.Closeable2;
import core.AppModule;
import core.ObjectBuilder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

import app.error.DataSourceException;

import app2.App;

public final class ChatMessageRepository implements Closeable2 {

    /**
     * Source added to each persisted message; it may stay null only if every message already
     * carries a source flag.
     */
    private AppModule dataSource;
    private Realm realm;
    /**
     * True only when build() opened the Realm itself; close() checks it, so a Realm passed in by
     * the caller is left open.
     */
    private boolean ownsRealm;

    private ChatMessageRepository() {

    }

    public static ChatMessageRepositoryBuilder builder() {
        return new ChatMessageRepositoryBuilder();
    }

    public Realm getRealm() {
        return realm;
    }

    private static void applyConfirmed(final ChatMessage message, final boolean confirmed, final Realm realm) {
        message.realmSet$confirmed(confirmed);
    }

    /**
     * Overwrites the whole bitmask with the encoding of the given set; bits not in the set are
     * dropped.
     */
    private static void applyFlags(final ChatMessage message, final EnumSet flags, final Realm realm) {
        message.realmSet$flags(AppModule.toFlags(flags));
    }

    /**
     * Expects an open transaction, which removeInvalid provides.
     */
    private static void removeInvalidMessages(final Realm realm) {
        final RealmQuery<ChatMessage> query = realm.where(ChatMessage.class);
        query.isNull("previousMessageId");
        final RealmResults<ChatMessage> persons = query.findAll();
        for (final ChatMessage message : persons) {
            // Ids are logged before the bulk delete, since deleted Realm objects can no longer be
            // read.
            Log.w("ChatMessage", "deleting invalid entry: " + message.realmGet$realmId());
        }
        persons.deleteAllFromRealm();
    }

    private void prepareMessages(final Collection<ChatMessage> newMessages) {
        for (final ChatMessage newMessage : newMessages) {

            // With no repository source, a message whose decoded flags are empty cannot be tagged.
            // It aborts the whole batch with DataSourceException, and a transaction that
            // persistAll opened through executeTransaction is cancelled.
            if (dataSource == null) {
                final EnumSet<AppModule> flags = getFlags(newMessage);
                if (flags.isEmpty()) {
                    throw new DataSourceException("there is no data source specified for the given ChatMessage: " + newMessage.getId());
                }
            }

            // With a null dataSource this does nothing, and the message keeps its existing flags.
            addFlag(newMessage, dataSource);
            // Set on the object before insertOrUpdate sees it, so the stored row is confirmed.
            newMessage.realmSet$confirmed(true);
        }
    }

    public void persistAll(final Collection<ChatMessage> messages) {
        if (messages == null) {
            return;
        }
        final Realm.Transaction transaction = realm -> persistMessages(messages, realm);
        // Realm does not allow nested transactions, so an already open one is reused by running
        // the work inline.
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    private void persistMessages(final Collection messages, final Realm realm) {
        // Runs inside the transaction, so setFlags and the confirm step apply directly. Messages
        // are tagged and confirmed before insertOrUpdate receives them.
        prepareMessages(messages);
        // insertOrUpdate returns nothing, so callers keep working with the objects they passed in.
        realm.insertOrUpdate(messages);
    }

    /**
     * Read-modify-write: decode the current bits, add the source, and store the new mask. Example:
     * a message tagged only MATCH, saved with source X, ends up tagged with both.
     */
    private void addFlag(final ChatMessage message, final AppModule source) {
        if (message != null && source != null) {
            final EnumSet<AppModule> flags = getFlags(message);
            flags.add(source);
            setFlags(message, flags);
        }
    }

    private void updateConfirmed(ChatMessage message, boolean confirmed) {
        final Realm.Transaction transaction = realm -> applyConfirmed(message, confirmed, realm);
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public void setFlags(final ChatMessage message, final EnumSet<AppModule> flags) {
        final Realm.Transaction transaction = realm -> applyFlags(message, flags, realm);
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public void removeInvalid() {
        final Realm.Transaction transaction = ChatMessageRepository::removeInvalidMessages;
        if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }

    public void persistMessage(final ChatMessage message) {
        // Wraps the message in a one-element set and follows persistAll's path.
        persistAll(Collections.singleton(message));
    }

    public ChatMessage findByRealmId(final String realmId) {
        // Only the first match is used. A hit is marked confirmed in a write transaction, so this
        // lookup also writes.
        final ChatMessage message = realm.where(ChatMessage.class).equalTo("realmId", realmId).findFirst();
        if (message != null) {
            // mark the found entry as confirmed
            updateConfirmed(message, true);
        }
        return message;
    }

    public EnumSet<AppModule> getFlags(final ChatMessage message) {
        // addFlag edits the returned set and writes it back through setFlags.
        return AppModule.fromFlags(message.realmGet$flags());
    }

    @Override
    public void close() {
        if (ownsRealm) {
            realm.close();
        }
    }

    /**
     * Holds one repository from the start. The setters write into it and build() returns that same
     * object, so calling build() twice yields one shared repository.
     */
    public static final class ChatMessageRepositoryBuilder implements ObjectBuilder<ChatMessageRepositoryBuilder, ChatMessageRepository, Realm> {

        private ChatMessageRepository repository;

        private ChatMessageRepositoryBuilder() {
            this.repository = new ChatMessageRepository();
        }

        @Override
        public ChatMessageRepositoryBuilder setRealm(final Realm realm) {
            repository.realm = realm;
            return this;
        }

        public ChatMessageRepositoryBuilder setDataSource(final AppModule dataSource) {
            repository.dataSource = dataSource;
            return this;
        }

        @Override
        public ChatMessageRepository build() {
            if (repository.realm == null) {
                // Falls back to the app component's Realm configuration and records ownership for
                // close().
                repository.realm = Realm.getInstance(App.getComponent().getRealmConfig());
                repository.ownsRealm = true;
            }
            return repository;
        }
    }
}
