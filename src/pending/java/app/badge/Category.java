package app.badge;

import androidx.annotation.Nullable;

import app2.App;

import app.model.Entity;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import app.localfile.LocalFile;

public class Category extends RealmObject implements Entity {

  String realmId;
  String type;
  boolean selected;
  public String title;
  int count;
  @Nullable public String color;
  public @Nullable String shortName;
  public String displayName;
  public String code;

  @Nullable public LocalFile image;
  @Nullable public String url;
  public boolean hidden;
  boolean confirmed;
  int flags;

  public RealmResults<CategoryRef> refs;

  public RealmResults<Category> children;

  @Nullable public Category parentCategory;
  @Nullable public RealmBaseModel badge;

  public Category() {
    setChildren(null);
    setRefs(null);
  }

  public Category(CategoryType type) {
    setChildren(null);
    setRefs(null);
    setType(type);
  }

  /**
   * type holds an enum name; a value not in CategoryType makes valueOf throw.
   */
  public CategoryType getType() {
    return CategoryType.valueOf(type);
  }

  /**
   * A null title counts as an ancestor of every category. Parents are matched by title, not id,
   * walking up to the root.
   */
  public boolean isDescendantOf(@Nullable String title) {
    if (title == null) return true;
    if (parentCategory == null) return false;
    if (parentCategory.title.equals(title)) return true;
    return parentCategory.isDescendantOf(title);
  }

  /** A category has children when another category links to it as its parent. */
  public boolean hasChildren() {
    boolean result;
    // Queries the store instead of the children field, and opens and closes its own realm on every
    // call.
    try(final Realm realm = App.component.getEvents()) {
      result = realm.where(Category.class).equalTo("parentCategory.realmId", realmId).findFirst() != null;
    }
    return result;
  }

  /**
   * Stores the enum name so getType can read it back.
   */
  public void setType(final CategoryType type) {
    this.type = type.name();
  }

  @Override public String getId() {
    return realmId;
  }

  public RealmResults<CategoryRef> getRefs() {
    return refs;
  }
  public RealmResults<Category> getChildren() { return children; }

  public void setRefs(RealmResults refs) {
    this.refs = refs;
  }
  public void setChildren(RealmResults children) {
    this.children = children;
  }


  public String getTitle() {
    return title;
  }

  /** The category's name is its title, e.g. for search keywords and exports. */
  public String getName() {
    return title;
  }

  @Nullable public Category getParentCategory() {
    return parentCategory;
  }
}
