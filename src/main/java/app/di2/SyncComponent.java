package app.di2;

import java.io.IOException;

/**
 * The parts that keep the app's data in line with the server; getCacheManager gives the store of
 * earlier server responses.
 */
public interface SyncComponent {

	CacheManager getCacheManager();

	/**
	 * clear drops every stored response, so that the next requests go to the server again.
	 */
	interface CacheManager {

		void clear() throws IOException;

	}

}
