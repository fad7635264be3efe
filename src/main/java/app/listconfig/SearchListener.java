package app.listconfig;

/**
 * Hears each search that a list runs.
 */
public interface SearchListener {
    void onSearchQuery(String query);
}
