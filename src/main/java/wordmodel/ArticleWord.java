package wordmodel;

import app.model.Entity;

import io.realm.RealmObject;

/**
 * A search word of magazine articles. Every article with the same word links the same row, whose
 * id is the word itself.
 */
public class ArticleWord extends RealmObject implements Entity {
    public String realmId;
    public String word;
    boolean confirmed;
    int flags;

    @Override
    public String getId() {
        return realmId;
    }

    public void setId(String id) {
        this.realmId = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
