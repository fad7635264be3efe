package app.core;

/**
 * A repository of entities of type E that also finds, or creates, the user's record R (favourite,
 * schedule, note) for an entity.
 */
public interface BaseDetailFragment<E, R> {

    R contactRecordFor(String entityId);

    R contactRecordFor(E entity);
}
