package app.match.event;

import app.model.Entity;

/** Holder for a source entity. */
public class SourceHolder {

  /**
   * Holds the source entity, assigned once in the constructor.
   */
  private Entity target;

  /**
   * Creates a source holder.
   *
   * @param bean The entity to hold as the source.
   */
  public SourceHolder(Entity bean) {
    target = bean;
  }
}
