/*
 * Realm model of a favorite session with several title variants, a date, a pinned marker and the
 * confirmed/flags pair managed by FavoriteSessionStore. getDisplayTitle and getDisplayDescription
 * each return the first non-null of two fields.
 */
package app.realm;

import androidx.annotation.Nullable;

import io.realm.RealmObject;
import io.realm.app_realm_FavoriteSessionRealmProxyInterface;

import app.model.Entity;

import java.util.Date;

public class FavoriteSession extends RealmObject implements Entity, app_realm_FavoriteSessionRealmProxyInterface {

	/**
	 * Realm key; getId() returns it.
	 */
	public String primaryKey;

	@Nullable
	public String defaultTitle;

	public Date date;

	@Nullable
	public String localTitle;

	@Nullable
	public String translatedTitle;

	@Nullable
	public String fallbackDescription;

	/**
	 * Read and written only through getTitle/setTitle; neither display getter uses it.
	 */
	@Nullable
	public String title;


	public boolean pinned;

	/**
	 * Set to true on save by FavoriteSessionStore and reset per source by its
	 * setConfirmedAll/setConfirmedWhere.
	 */
	boolean confirmed;

	/**
	 * AppModule sources as an int bitmask; a session whose mask becomes empty during
	 * findUnconfirmed is deleted.
	 */
	int flags;

	/**
	 * No-argument constructor, as Realm requires.
	 */
	public FavoriteSession() {
	}

	@Override
	public void setDefaultTitle(@Nullable final String defaultTitle) {
		this.defaultTitle = defaultTitle;
	}

	@Override
	public String getTranslatedTitle() {
		return translatedTitle;
	}

	@Override
	public void setTranslatedTitle(@Nullable final String translatedTitle) {
		this.translatedTitle = translatedTitle;
	}

	@Nullable
	@Override
	public String getFallbackDescription() {
		return fallbackDescription;
	}

	@Override
	public void setFallbackDescription(@Nullable final String fallbackDescription) {
		this.fallbackDescription = fallbackDescription;
	}

	@Override
	public String getId() {
		return getPrimaryKey();
	}


	@Override
	public void setDate(final Date date) {
		this.date = date;
	}

	@Override
	public void setLocalTitle(@Nullable final String localTitle) {
		this.localTitle = localTitle;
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
	public String getLocalTitle() {
		return localTitle;
	}

	@Nullable
	@Override
	public String getDefaultTitle() {
		return defaultTitle;
	}

	@Override
	public Date getDate() {
		return date;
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
	public boolean isPinned() {
		return pinned;
	}

	@Override
	public void setPinned(final boolean pinned) {
		this.pinned = pinned;
	}

	@Nullable
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(@Nullable final String title) {
		this.title = title;
	}

	/**
	 * Prefers the local title over the default one: local "Keynote" with default "Opening" gives
	 * "Keynote"; a null local gives "Opening", which may itself be null.
	 */
	public String getDisplayTitle() {
		if (getLocalTitle() != null) {
			return getLocalTitle();
		}
		return getDefaultTitle();
	}

	/**
	 * Returns translatedTitle when set and otherwise fallbackDescription.
	 */
	public String getDisplayDescription() {
		if (getTranslatedTitle() != null) {
			return getTranslatedTitle();
		}
		return getFallbackDescription();
	}
}
