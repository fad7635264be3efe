package model;

import app.core.BaseDetailFragment;
import app.core.RepositoryBuilder;
import core.Closeable2;
import app.realm.ContactRecord;
import app.realm2.UserContentType;

import app2.App;

import io.realm.Realm;

/**
 * Realm-backed store for the magazine's Article, built only through builder(). The articles live in
 * the topic realm; the user's record for each article (read, favourite, opened) lives in the realm
 * given as defaultRealm or transactionExecutor, under the key "ARTICLE/<article id>".
 */
public final class ArticleRepository implements Closeable2, BaseDetailFragment<Article, ContactRecord> {
  private Realm realm;
  private boolean ownsRealm;
  private Realm metaRealm;
  private boolean ownsMetaRealm;

  private ArticleRepository() {}

  public static Builder builder() {
    return new Builder();
  }

  /** The stored article with this id, or null. */
  public Article findById(String articleId) {
    return realm.where(Article.class).equalTo("realmId", articleId).findFirst();
  }

  /** The user's record for the article, created when there is none yet. */
  public ContactRecord getState(Article article) {
    return contactRecordFor(article);
  }

  @Override public ContactRecord contactRecordFor(Article article) {
    return contactRecordFor(article.getId());
  }

  @Override public ContactRecord contactRecordFor(String articleId) {
    final boolean isNewTransaction = !metaRealm.isInTransaction();
    if (isNewTransaction) metaRealm.beginTransaction();
    try {
      final UserContentType con = UserContentType.ARTICLE;
      final String identifier = con.name() + "/" + articleId;
      ContactRecord r = metaRealm.where(ContactRecord.class)
          .equalTo("realmId", identifier)
          .findFirst();
      if (r == null) {
        r = new ContactRecord();
        r.setRealmId(identifier);
        r.setType(con);
        r.setContentId(articleId);
        r = metaRealm.copyToRealm(r);
      }
      if (isNewTransaction) metaRealm.commitTransaction();
      return r;
    } catch (final Throwable re) {
      if (isNewTransaction && metaRealm.isInTransaction())
        metaRealm.cancelTransaction();
      throw re;
    }
  }

  @Override public void close() {
    // Only realms the builder opened itself are closed. Realms passed in belong to the caller.
    if (ownsRealm) realm.close();
    if (ownsMetaRealm) metaRealm.close();
  }

  public static final class Builder implements RepositoryBuilder<Builder, ArticleRepository, Realm> {
    private final ArticleRepository repository;

    private Builder() {
      repository = new ArticleRepository();
    }

    /** Missing realms are opened from the app configurations and closed again by close(). */
    @Override public ArticleRepository build() {
      if (repository.realm == null) {
        repository.realm = Realm.getInstance(App.getComponent().getRealmConfig());
        repository.ownsRealm = true;
      }
      if (repository.metaRealm == null) {
        repository.metaRealm = Realm.getInstance(App.getComponent().getUserContentRealmConfig());
        repository.ownsMetaRealm = true;
      }
      return repository;
    }

    /** The realm that holds the articles. */
    public Builder realm(Realm realm) {
      repository.realm = realm;
      return this;
    }

    @Override public Builder setRealm(Realm realm) {
      return realm(realm);
    }

    @Override public Builder setMetaRealm(Realm metaRealm) {
      return defaultRealm(metaRealm);
    }

    /** The same as realm(): the topic realm that holds the articles. */
    public Builder topicRealm(Realm topicRealm) {
      return realm(topicRealm);
    }

    /** The realm that holds the user's records for the articles. */
    public Builder defaultRealm(Realm defaultRealm) {
      repository.metaRealm = defaultRealm;
      return this;
    }

    /**
     * The realm whose transactions write the user's records, so the records are kept in it (the
     * same as defaultRealm()).
     */
    public Builder transactionExecutor(Realm transactionExecutor) {
      return defaultRealm(transactionExecutor);
    }
  }
}
