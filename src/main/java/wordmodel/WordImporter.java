package wordmodel;

import core.AppModule;
import core.Closeable2;

import io.realm.Realm;

import java.util.EnumSet;

/**
 * Imports the search words of magazine articles into the topic realm. A word is stored once, under
 * its own text as id, and carries the import's AppModule flag.
 */
public final class WordImporter implements Closeable2 {
    private Realm realm;
    private AppModule mode;
    private boolean ownTransaction;

    private WordImporter() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Opens a transaction unless one is running. With unconfirmAll, every stored word is marked
     * unconfirmed first, so words that are not imported again can be told apart.
     */
    public void beginTransaction(boolean unconfirmAll) {
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            ownTransaction = true;
        }
        if (unconfirmAll) {
            for (ArticleWord word : realm.where(ArticleWord.class).findAll()) {
                word.setConfirmed(false);
            }
        }
    }

    /**
     * Stores the word, or updates the row of the same text, and returns the stored instance.
     */
    public ArticleWord importWord(ArticleWord word) {
        word.setId(word.getWord());
        ArticleWord stored = realm.where(ArticleWord.class).equalTo("realmId", word.getId()).findFirst();
        EnumSet<AppModule> sources = AppModule.fromFlags(stored != null ? stored.getFlags() : word.getFlags());
        if (mode != null) {
            sources.add(mode);
        }
        word.setFlags(AppModule.toFlags(sources));
        word.setConfirmed(true);
        return realm.copyToRealmOrUpdate(word);
    }

    /** Commits the transaction that beginTransaction opened; a caller's transaction stays open. */
    public void commitTransaction() {
        if (ownTransaction && realm.isInTransaction()) {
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

    public static final class Builder {
        private final WordImporter importer = new WordImporter();

        private Builder() {
        }

        public Builder realm(Realm realm) {
            importer.realm = realm;
            return this;
        }

        public Builder mode(AppModule mode) {
            importer.mode = mode;
            return this;
        }

        public WordImporter build() {
            return importer;
        }
    }
}
