package app.model;

/**
 * Marks the person model (app.persistence.Person).
 */
public interface PersonModel {
}
