package app.realm;

import app2.App;

import core.Closeable2;
import core.ObjectBuilder;

import io.reactivex.functions.Predicate;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds and saves the user's records (ContactRecord) on the user content realm. A realm the
 * builder was not given is opened from the app configuration and closed again by close().
 */
public final class RealmHelper implements Closeable2 {

	private Realm realm;
	private boolean ownsRealm;

	private RealmHelper() {
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * The first record about the content item with this id for which the test holds (the test
	 * tells the content types apart), or null.
	 */
	public ContactRecord findUserContent(String contentId, Predicate<ContactRecord> test) {
		for (ContactRecord record : realm.where(ContactRecord.class).equalTo("relatedEntityRealmId", contentId).findAll()) {
			try {
				if (test.test(record)) {
					return record;
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	/** Stores the record and returns the stored one. */
	public ContactRecord save(ContactRecord record) {
		List<ContactRecord> saved = saveAll(java.util.Collections.singletonList(record));
		return saved.get(0);
	}

	/** Stores the records and returns the stored ones, in the same order. */
	public List<ContactRecord> saveAll(List<ContactRecord> records) {
		List<ContactRecord> saved = new ArrayList<>();
		Realm.Transaction transaction = tx -> saved.addAll(tx.copyToRealmOrUpdate(records));
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
		return saved;
	}

	@Override
	public void close() {
		if (ownsRealm) realm.close();
	}

	public static final class Builder implements ObjectBuilder<Builder, RealmHelper, Realm> {
		private final RealmHelper helper = new RealmHelper();

		private Builder() {
		}

		@Override
		public RealmHelper build() {
			if (helper.realm == null) {
				helper.realm = Realm.getInstance(App.getComponent().getUserContentRealmConfig());
				helper.ownsRealm = true;
			}
			return helper;
		}

		/** The user content realm. */
		@Override
		public Builder setRealm(Realm realm) {
			helper.realm = realm;
			return this;
		}
	}
}
