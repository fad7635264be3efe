package app.model;

/**
 * A stored model object with a stable id, by which lists, favourites and detail pages find it
 * again.
 */
public interface Entity {

    String getId();
}
