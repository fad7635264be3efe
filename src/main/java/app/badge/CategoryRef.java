package app.badge;

import androidx.annotation.Nullable;

import app.data.SourceBinding;
import app.model.Entity;

import io.realm.RealmObject;

public class CategoryRef extends RealmObject implements Entity, SourceBinding {

  String id;
  public boolean enabled;
  int count;
  boolean selected;
  public Category category;

  @Nullable public Integer position;
  public String name;

  /**
   * New references start enabled.
   */
  public CategoryRef() {
    enabled = true;
  }

  @Override public String getId() {
    return id;
  }

  // Import state of the binding, kept by CategoryBindingStore.
  boolean confirmed;
  int flags;

  @Override public String getRealmId() {
    return id;
  }

  @Override public void setRealmId(String value) {
    this.id = value;
  }

  /** One row per category and item (name holds the item's realm id). */
  @Override public String getBindingKey() {
    return (category != null ? category.getId() : "") + "/" + name;
  }

  @Override public int getFlags() {
    return flags;
  }

  @Override public void setFlags(int value) {
    this.flags = value;
  }

  @Override public void setConfirmed(boolean value) {
    this.confirmed = value;
  }

  public void setCategory(Category value) {
    this.category = value;
  }

  /** The realm id of the item that names the category. */
  public void setName(String value) {
    this.name = value;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean value) {
    this.enabled = value;
  }

  public Category getCategory() {
    return category;
  }

  /** A direct assignment (the import's direct flag), not one inherited through a sub category. */
  public boolean isTopEntry() {
    return enabled;
  }

  /** The item's place among the items of this category, where the import gives one. */
  @Nullable public Integer getPosition() {
    return position;
  }

  public String getEntityRealmId() {
    return name;
  }

  /** Disabled references are kept but count as absent (see RealmUtils.hasMatchingCategory). */
  public boolean isActive() {
    return enabled;
  }

  public boolean hasCategory() {
    return category != null;
  }
}
