package magazinemodel;

import core.AppModule;

import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.EnumSet;

import model.Article;

/**
 * Imports the articles of an edition package into the topic realm.
 */
public final class ArticleImporter extends MagazineImporter {

    private ArticleImporter() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Removes the matching articles: at once when immediately is set, otherwise they are marked
     * unconfirmed and commitTransaction deletes those that importArticle did not bring back.
     */
    public void deleteMatching(boolean immediately, RealmQuery<Article> query) {
        RealmResults<Article> matching = query.findAll();
        if (immediately) {
            matching.deleteAllFromRealm();
            return;
        }
        for (Article article : matching) {
            article.setConfirmed(false);
        }
    }

    /**
     * Stores the article, or updates the row with its id, confirmed and flagged with this
     * importer's mode, and returns the stored instance.
     */
    public Article importArticle(Article article) {
        Article stored = realm.where(Article.class).equalTo("realmId", article.getId()).findFirst();
        EnumSet<AppModule> sources = AppModule.fromFlags(stored != null ? stored.getFlags() : article.getFlags());
        if (mode != null) {
            sources.add(mode);
        }
        article.setFlags(AppModule.toFlags(sources));
        article.setConfirmed(true);
        return realm.copyToRealmOrUpdate(article);
    }

    @Override
    void unconfirmAll() {
        for (Article article : realm.where(Article.class).findAll()) {
            article.setConfirmed(false);
        }
    }

    @Override
    void deleteUnconfirmed() {
        for (Article article : new ArrayList<>(realm.where(Article.class).equalTo("confirmed", false).findAll())) {
            article.deleteFromRealm();
        }
    }

    public static final class Builder extends MagazineImporter.Builder<ArticleImporter, Builder> {
        private Builder() {
            super(new ArticleImporter());
        }
    }
}
