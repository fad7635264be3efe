package de.elmenex.messeapp.core.favorites;

import java.util.List;

/**
 * The local changes since lastSyncTime. password is set only in the remember-password login mode.
 */
public class FavoriteSyncRequest {
	public List<UserContentJson> changedFavorites;
	public List<UserContentJson> changedNotes;
	public String currentTime;
	public String lastSyncTime;
	public String password;
}
