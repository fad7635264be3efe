package app.model;

/**
 * Marks a content model that the data update stores in the topic realm.
 */
public interface ModelItem {
}
