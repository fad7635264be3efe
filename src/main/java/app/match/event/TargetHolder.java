package app.match.event;

import app.model.Entity;

/** Holder for an entity. */
public class TargetHolder {

  /**
   * Assigned only in the constructor and never replaced; may hold null.
   */
  private Entity target;

  /**
   * Creates a target holder.
   *
   * @param bean The entity to hold.
   */
  public TargetHolder(Entity bean) {
    target = bean;
  }

  /**
   * Returns the held entity.
   *
   * @return The held entity.
   */
  public Entity getTarget() {
    return target;
  }
}
