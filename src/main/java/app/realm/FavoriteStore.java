/*
 * Keeps Favorite records in a Realm in step with one AppModule source: saving adds the source flag
 * and confirms, and findUnconfirmed removes the source from unconfirmed favorites, deleting and
 * returning those left with no source. Confirmation is reset through setConfirmedItems on a given
 * collection. Writes join an open transaction or open their own.
 */
package app.realm;

import app2.App;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import app.error.DataSourceException;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class FavoriteStore implements Closeable2 {
	private Realm realm; // NOSONAR
	/**
	 * True only when build() opened the Realm itself; otherwise close() leaves the Realm open.
	 */
	private boolean ownsRealm;
	/**
	 * Flag added by saves and removed by findUnconfirmed, which requires it.
	 */
	private AppModule source;

	private void removeFlag(final Favorite favorite, final AppModule flag) {
		if (favorite == null || flag == null) {
			return;
		}

		final EnumSet<AppModule> flags = getFlags(favorite);
		flags.remove(flag);
		updateFlags(favorite, flags);
	}

	/**
	 * Adds the module to the stored flag set; updateFlags runs inside the caller's transaction
	 * when one is open.
	 */
	private void addFlag(final Favorite favorite, final AppModule flag) {
		if ((favorite == null) || (flag == null)) {
			return;
		}

		final EnumSet<AppModule> sources = getFlags(favorite);
		sources.add(flag);
		updateFlags(favorite, sources);
	}

	public static FavoriteStoreBuilder builder() {
		return new FavoriteStoreBuilder();
	}

	/**
	 * Adds the unconfirmed condition to the passed query. A favorite flagged {A, B} with source A
	 * keeps {B} and stays; one flagged only {A} is copied out unmanaged and then deleted, since it
	 * cannot be read after deletion.
	 */
	private void collectUnconfirmed(final RealmQuery query, final List<Favorite> unconfirmedFavorites,
	                                final Realm actualRealm) {
		final RealmResults<Favorite> dbFavorites = query.equalTo("confirmed", Boolean.FALSE).findAll();
		for (final Favorite dbFavorite : dbFavorites) {
			removeFlag(dbFavorite, source);
			if (getFlags(dbFavorite).isEmpty()) {
				unconfirmedFavorites.add(actualRealm.copyFromRealm(dbFavorite, 0));
				dbFavorite.deleteFromRealm();
			}
		}
	}

	private void persistAll(final Collection<Favorite> favorites, final Realm realm) {
		// Flags and confirmed are set before the favorites are passed to realm.insertOrUpdate.
		markConfirmed(favorites);
		realm.insertOrUpdate(favorites);
	}

	/**
	 * Sets the marker on each given favorite whatever its flags, unlike the source-aware session
	 * variant.
	 */
	private static void setConfirmedItems(final Collection<Favorite> favorites, final boolean confirmed,
	                                      final Realm realm) {
		for (Favorite favorite : favorites) {
			favorite.setConfirmed(confirmed);
		}
	}

	private static void setFlagsOf(final Favorite favorite, final EnumSet flags, final Realm realm) {
		favorite.setFlags(AppModule.toFlags(flags));
	}

	private void markConfirmed(final Collection<Favorite> favorites) {
		for (Favorite favorite : favorites) {
			addFlag(favorite, source);
			favorite.setConfirmed(true);
		}
	}

	/**
	 * Only changes to managed favorites reach the Realm; unmanaged ones change in memory only.
	 */
	public void setConfirmedItems(final boolean confirmed, final Collection<Favorite> favorites) {
		final Realm.Transaction transaction = realm -> setConfirmedItems(favorites, confirmed, realm);

		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	/**
	 * Joins the current transaction when one is open, since Realm cannot begin a transaction
	 * inside another.
	 */
	public void updateFlags(final Favorite favorite, final EnumSet<AppModule> flags) {
		final Realm.Transaction transaction = realm -> setFlagsOf(favorite, flags, realm);
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	public EnumSet<AppModule> getFlags(final Favorite favorite) {
		return AppModule.fromFlags(favorite.getFlags());
	}

	public Realm getRealm() {
		return realm;
	}

	/**
	 * Checks every stored favorite, so it returns only those that were unconfirmed and had no
	 * source left after this store's flag was removed.
	 */
	public List<Favorite> findAll() {
		return findUnconfirmed(realm.where(Favorite.class));
	}

	/**
	 * Throws DataSourceException before touching the Realm when no source is set.
	 */
	public List<Favorite> findUnconfirmed(final RealmQuery<Favorite> query) {
		if (source == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}

		final List<Favorite> unconfirmedFavorites = new ArrayList<>();
		final Realm.Transaction transaction = realm -> collectUnconfirmed(query, unconfirmedFavorites, realm);

		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}

		return unconfirmedFavorites;
	}

	@Override
	public void close() {
		if (ownsRealm) {
			realm.close();
		}
	}

	/**
	 * Each favorite is marked confirmed and flagged with the source before insertOrUpdate; null is
	 * ignored.
	 */
	public void saveAll(final Collection<Favorite> favorites) {
		if (favorites == null) {
			return;
		}

		final Realm.Transaction transaction = realm -> persistAll(favorites, realm);
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	public void save(final Favorite favorite) {
		saveAll(Collections.singleton(favorite));
	}

	private FavoriteStore() {
	}

	public static final class FavoriteStoreBuilder implements ObjectBuilder<FavoriteStoreBuilder, FavoriteStore,
			Realm> {
		private FavoriteStore instance;

		private FavoriteStoreBuilder() {
			instance = new FavoriteStore();
		}

		@Override
		public FavoriteStore build() {
			// An owned Realm is opened from the user-content configuration only when none was set.
			if (instance.realm == null) {
				instance.realm = Realm.getInstance(App.getComponent().getUserContentRealmConfig());
				instance.ownsRealm = true;
			}

			return instance;
		}

		public FavoriteStoreBuilder setSource(final AppModule source) {
			instance.source = source;
			return this;
		}

		@Override
		public FavoriteStoreBuilder setRealm(final Realm realm) {
			instance.realm = realm;
			return this;
		}
	}
}
