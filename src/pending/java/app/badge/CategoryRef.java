package app.badge;

import androidx.annotation.Nullable;

import app.model.Entity;

import io.realm.RealmObject;

public class CategoryRef extends RealmObject implements Entity {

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
}
