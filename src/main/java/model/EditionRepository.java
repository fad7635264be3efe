package model;

import app.core.BaseDetailFragment;
import core.Closeable2;
import app.realm.ContactRecord;
import app.realm2.UserContentType;

import app2.App;

import io.realm.Realm;

/**
 * Realm-backed store for the magazine's Edition, built only through builder(). The editions live in
 * the topic realm; the user's record for each edition (read, favourite, opened) lives in the realm
 * given as defaultRealm or transactionExecutor, under the key "EDITION/<edition id>".
 */
public final class EditionRepository implements Closeable2, BaseDetailFragment<Edition, ContactRecord> {
  private Realm realm;
  private boolean ownsRealm;
  private Realm metaRealm;
  private boolean ownsMetaRealm;

  private EditionRepository() {}

  public static Builder builder() {
    return new Builder();
  }

  /** The stored edition with this id, or null. */
  public Edition findById(String editionId) {
    return realm.where(Edition.class).equalTo("realmId", editionId).findFirst();
  }

  /** The user's record for the edition, created when there is none yet. */
  public ContactRecord getState(Edition edition) {
    return contactRecordFor(edition);
  }

  @Override public ContactRecord contactRecordFor(Edition edition) {
    return contactRecordFor(edition.getId());
  }

  @Override public ContactRecord contactRecordFor(String editionId) {
    final boolean isNewTransaction = !metaRealm.isInTransaction();
    if (isNewTransaction) metaRealm.beginTransaction();
    try {
      final UserContentType con = UserContentType.EDITION;
      final String identifier = con.name() + "/" + editionId;
      ContactRecord r = metaRealm.where(ContactRecord.class)
          .equalTo("realmId", identifier)
          .findFirst();
      if (r == null) {
        r = new ContactRecord();
        r.setRealmId(identifier);
        r.setType(con);
        r.setContentId(editionId);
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

  public static final class Builder {
    private final EditionRepository repository;

    private Builder() {
      repository = new EditionRepository();
    }

    /** Missing realms are opened from the app configurations and closed again by close(). */
    public EditionRepository build() {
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

    /** The realm that holds the editions. */
    public Builder realm(Realm realm) {
      repository.realm = realm;
      return this;
    }

    /** The same as realm(): the topic realm that holds the editions. */
    public Builder topicRealm(Realm topicRealm) {
      return realm(topicRealm);
    }

    /** The realm that holds the user's records for the editions. */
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
