/*
 * Keeps FavoriteSession records in a Realm in step with one AppModule source. Saving adds the
 * source to a session's flag set and marks it confirmed; setConfirmedAll/setConfirmedWhere clear
 * the marker on that source's sessions, and findUnconfirmed then strips the source from sessions
 * still unconfirmed, deleting and returning those left with no source. Each public write joins the
 * Realm's open transaction or opens its own, so helpers that call back into updateFlags never
 * begin a nested transaction.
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

public final class FavoriteSessionStore implements Closeable2 {
	/**
	 * Either opened by the builder or handed in by the caller; ownsRealm records which, and only
	 * an owned Realm is closed.
	 */
	private Realm realm; // NOSONAR
	private boolean ownsRealm;
	/**
	 * Module whose flag saves add and findUnconfirmed removes; findUnconfirmed refuses to run
	 * without it.
	 */
	private AppModule source;

	/**
	 * Reads the flag set, drops one module and writes the set back; null input is ignored.
	 */
	private void removeFlag(final FavoriteSession favorite, final AppModule flag) {
		if (favorite == null || flag == null) {
			return;
		}

		final EnumSet<AppModule> flags = getFlags(favorite);
		flags.remove(flag);
		updateFlags(favorite, flags);
	}

	private void addFlag(final FavoriteSession favorite, final AppModule flag) {
		if ((favorite == null) || (flag == null)) {
			return;
		}

		final EnumSet<AppModule> sources = getFlags(favorite);
		sources.add(flag);
		updateFlags(favorite, sources);
	}

	public static FavoriteSessionStoreBuilder builder() {
		return new FavoriteSessionStoreBuilder();
	}

	/**
	 * Adds the unconfirmed condition to the passed query and strips the source flag from each
	 * match. Flags {A, B} with source A leave {B} and the session stays; flags {A} leave none, so
	 * an unmanaged copy goes into the result before the stored row is deleted, because a deleted
	 * managed object can no longer be read.
	 */
	private void collectUnconfirmed(final RealmQuery query, final List<FavoriteSession> unconfirmedFavorites,
	                                final Realm actualRealm) {
		final RealmResults<FavoriteSession> dbFavorites = query.equalTo("confirmed", Boolean.FALSE).findAll();
		for (final FavoriteSession dbFavorite : dbFavorites) {
			removeFlag(dbFavorite, source);
			if (getFlags(dbFavorite).isEmpty()) {
				unconfirmedFavorites.add(actualRealm.copyFromRealm(dbFavorite, 0));
				dbFavorite.deleteFromRealm();
			}
		}
	}

	private void persistAll(final Collection<FavoriteSession> favorites, final Realm realm) {
		// Flags and confirmed are set before the sessions are passed to realm.insertOrUpdate.
		markConfirmed(favorites);
		realm.insertOrUpdate(favorites);
	}

	private void setConfirmedQuery(final RealmQuery favoriteQuery,
	                                      final boolean confirmed, final Realm realm) {
		final RealmResults<FavoriteSession> sessions = favoriteQuery.findAll();
		for (FavoriteSession session : sessions) {
			// With no source, every matched session changes; otherwise only sessions flagged with
			// that source do.
			if (source == null || getFlags(session).contains(source)) {
				session.setConfirmed(confirmed);
			}
		}
	}

	/**
	 * Encodes the EnumSet into the int stored on the session.
	 */
	private static void setFlagsOf(final FavoriteSession session, final EnumSet flags, final Realm realm) {
		session.setFlags(AppModule.toFlags(flags));
	}

	private void markConfirmed(final Collection<FavoriteSession> favorites) {
		for (FavoriteSession favorite : favorites) {
			addFlag(favorite, source);
			favorite.setConfirmed(true);
		}
	}

	public void setConfirmedAll(final boolean confirmed) {
		setConfirmedWhere(confirmed, realm.where(FavoriteSession.class));
	}

	public void setConfirmedWhere(final boolean confirmed, final RealmQuery<FavoriteSession> favoriteQuery) {

		final Realm.Transaction transaction = realm -> setConfirmedQuery(favoriteQuery, confirmed, realm);

		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	public void updateFlags(final FavoriteSession favorite, final EnumSet<AppModule> flags) {
		final Realm.Transaction transaction = realm -> setFlagsOf(favorite, flags, realm);
		if (realm.isInTransaction()) {
			transaction.execute(realm);
		} else {
			realm.executeTransaction(transaction);
		}
	}

	public EnumSet<AppModule> getFlags(final FavoriteSession favorite) {
		return AppModule.fromFlags(favorite.getFlags());
	}

	public Realm getRealm() {
		return realm;
	}

	public List<FavoriteSession> findAll() {
		return findUnconfirmed(realm.where(FavoriteSession.class));
	}

	/**
	 * Runs in a transaction because matching sessions are modified and may be deleted; the
	 * returned sessions are unmanaged copies.
	 */
	public List<FavoriteSession> findUnconfirmed(final RealmQuery<FavoriteSession> query) {
		if (source == null) {
			throw new DataSourceException("handleUnconfirmedData needs a data source");
		}

		final List<FavoriteSession> unconfirmedFavorites = new ArrayList<>();
		final Realm.Transaction transaction = realm -> collectUnconfirmed(query, unconfirmedFavorites,
				realm);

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
	 * A null collection is ignored; each session given is stored with the source flag added and
	 * confirmed set to true.
	 */
	public void saveAll(final Collection<FavoriteSession> favorites) {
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

	public void save(final FavoriteSession favorite) {
		saveAll(Collections.singleton(favorite));
	}

	private FavoriteSessionStore() {
	}

	public static final class FavoriteSessionStoreBuilder implements
	                                                         ObjectBuilder<FavoriteSessionStoreBuilder,
			                                                         FavoriteSessionStore,
			                                                         Realm> {
		private FavoriteSessionStore instance;

		private FavoriteSessionStoreBuilder() {
			instance = new FavoriteSessionStore();
		}

		@Override
		public FavoriteSessionStore build() {
			// Without a caller-supplied Realm, the user-content Realm is opened here and owned by
			// the store; every build() call returns the same store instance.
			if (instance.realm == null) {
				instance.realm = Realm.getInstance(App.getComponent().getUserContentRealmConfig());
				instance.ownsRealm = true;
			}

			return instance;
		}

		public FavoriteSessionStoreBuilder setSource(final AppModule source) {
			instance.source = source;
			return this;
		}

		@Override
		public FavoriteSessionStoreBuilder setRealm(final Realm realm) {
			instance.realm = realm;
			return this;
		}
	}
}
