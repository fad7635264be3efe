/*
 * Realm model of a favorite holding a note, date, name and location, plus the bookkeeping that
 * FavoriteStore relies on: a confirmed marker and an int bitmask of AppModule sources.
 */
package app.realm;

import io.realm.RealmObject;
import io.realm.app_realm_FavoriteRealmProxyInterface;

import app.model.Entity;

import java.util.Date;

@SuppressWarnings({
		"FieldMayBeFinal",
		"FieldCanBeLocal",
		"SpellCheckingInspection",
		"WeakerAccess"
})
public class Favorite extends RealmObject implements Entity, app_realm_FavoriteRealmProxyInterface {

	// Realm key of the record; getId() returns the same value.
	public String primaryKey;

	public String note;

	public Date date;

	public String name;

	public String location;

	// FavoriteStore sets this to true on save; an entry left false loses the store's source flag
	// in findUnconfirmed and is deleted once no flag remains.
	boolean confirmed;

	// AppModule set stored as an int, converted with AppModule.toFlags and fromFlags by
	// FavoriteStore.
	int flags;

	public boolean synced;

	// Public no-argument constructor, as Realm requires for model classes.
	public Favorite() {
	}

	@Override
	public String getId() {
		return getPrimaryKey();
	}


	@Override
	public String getNote() {
		return note;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public void setDate(final Date date) {
		this.date = date;
	}

	@Override
	public String getLocation() {
		return location;
	}

	@Override
	public void setConfirmed(final boolean confirmed) {
		this.confirmed = confirmed;
	}

	@Override
	public String getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(final String primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public boolean isConfirmed() {
		return confirmed;
	}

	@Override
	public int getFlags() {
		return flags;
	}

	@Override
	public void setFlags(final int flags) {
		this.flags = flags;
	}

	@Override
	public void setLocation(final String location) {
		this.location = location;
	}

	@Override
	public boolean isSynced() {
		return synced;
	}

	@Override
	public void setSynced(final boolean synced) {
		this.synced = synced;
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public void setNote(final String notes) {
		this.note = notes;
	}
}
