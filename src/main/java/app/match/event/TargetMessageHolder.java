package app.match.event;

import androidx.annotation.Nullable;

import app.model.Entity;

/** Holder for a target entity together with a message. */
public class TargetMessageHolder {

  private Entity target;
  /**
   * May be null, which is why getMessage is marked Nullable.
   */
  private String message;

  /**
   * Creates a target message holder.
   *
   * @param bean The entity to hold as the target.
   * @param message The message string to hold alongside the target.
   */
  public TargetMessageHolder(Entity bean, String message) {
    target = bean;
    this.message = message;
  }

  /**
   * Returns the held message string.
   *
   * @return The held message string.
   */
  @Nullable
  public String getMessage() {
    // Returns exactly what the constructor received, so null passes through.
    return message;
  }
}
