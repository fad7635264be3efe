package app.di2;

/**
 * The user's own content (favourites, notes) kept on the device; flush hands the changes made
 * since the last sync on to the server.
 */
public interface UserContentStorage {

	void flush();

}
