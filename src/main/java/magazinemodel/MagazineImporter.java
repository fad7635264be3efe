package magazinemodel;

import core.AppModule;
import core.Closeable2;

import io.realm.Realm;

/**
 * What the magazine importers share: the topic realm they write to, the user-content realm of the
 * session and the AppModule the rows are flagged with, and a transaction that is theirs only when
 * they opened it.
 */
abstract class MagazineImporter implements Closeable2 {
    Realm realm;
    Realm defaultRealm;
    AppModule mode;
    private boolean ownTransaction;

    /**
     * Opens a transaction unless one is running. With unconfirmAll, every stored row of this
     * importer's type is marked unconfirmed first, so commitTransaction removes the rows that were
     * not imported again.
     */
    public void beginTransaction(boolean unconfirmAll) {
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            ownTransaction = true;
        }
        if (unconfirmAll) {
            unconfirmAll();
        }
    }

    abstract void unconfirmAll();

    /** Deletes the rows still marked unconfirmed. */
    abstract void deleteUnconfirmed();

    /**
     * Ends the import: rows left unconfirmed are deleted, and a transaction this importer opened
     * is committed. A caller's transaction stays open.
     */
    public void commitTransaction() {
        boolean began = !realm.isInTransaction();
        if (began) {
            realm.beginTransaction();
        }
        deleteUnconfirmed();
        if ((began || ownTransaction) && realm.isInTransaction()) {
            realm.commitTransaction();
        }
        ownTransaction = false;
    }

    /** A transaction this importer opened and did not commit is cancelled. */
    @Override
    public void close() {
        if (ownTransaction && realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        ownTransaction = false;
    }

    @SuppressWarnings("unchecked")
    abstract static class Builder<I extends MagazineImporter, B extends Builder<I, B>> {
        final I importer;

        Builder(I importer) {
            this.importer = importer;
        }

        public B realm(Realm realm) {
            importer.realm = realm;
            return (B) this;
        }

        public B defaultRealm(Realm defaultRealm) {
            importer.defaultRealm = defaultRealm;
            return (B) this;
        }

        public B mode(AppModule mode) {
            importer.mode = mode;
            return (B) this;
        }

        public I build() {
            return importer;
        }
    }
}
