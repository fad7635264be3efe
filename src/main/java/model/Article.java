package model;

import androidx.annotation.Nullable;

import app.model.Entity;

import io.realm.RealmList;
import io.realm.RealmObject;

import wordmodel.ArticleWord;

/**
 * Stored magazine article of an edition, filled by EditionLoader from the edition's package. html
 * names the article's page in the edition folder and link its address for sharing; keywords holds
 * the lower-case search words, each followed by ';'.
 */
public class Article extends RealmObject implements Entity {
    public String realmId;
    public String key;
    @Nullable public String title;
    @Nullable public String subtitle;
    @Nullable public String maintopic;
    @Nullable public String maintopicColor;
    @Nullable public String link;
    @Nullable public String html;
    @Nullable public String keywords;
    public RealmList<ArticleWord> words;
    public Edition edition;

    @Override
    public String getId() {
        return realmId;
    }

    public void setId(String id) {
        realmId = id;
    }

    public String getRealmId() {
        return realmId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getMaintopic() {
        return maintopic;
    }

    public void setMaintopic(String maintopic) {
        this.maintopic = maintopic;
    }

    public String getMaintopicColor() {
        return maintopicColor;
    }

    public void setMaintopicColor(String maintopicColor) {
        this.maintopicColor = maintopicColor;
    }

    public String getSharePath() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getHtmlFileName() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public RealmList<ArticleWord> getWords() {
        return words;
    }

    public void setWords(RealmList<ArticleWord> words) {
        this.words = words;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Edition getEdition() {
        return edition;
    }

    public void setEdition(Edition edition) {
        this.edition = edition;
    }

    // Import state, kept by the magazine importers: confirmed by the running import, flags the
    // AppModule sources.
    boolean confirmed;
    int flags;

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
