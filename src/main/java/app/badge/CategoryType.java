package app.badge;

/**
 * The kind of content a category classifies; stored by name in Category.type and in the
 * categoryTypeName of favourites.
 */
public enum CategoryType {
  CUSTOM_ENTITY,
  EVENT,
  EVENTDATE,
  EXHIBITOR,
  MATCH,
  NEWS,
  PERSON,
  PRODUCT,
  SOTUSER,
  STAND_BINDING,
  TRADEMARK;

  /** The key that banner and text lookups append in lower case, such as category_kind_exhibitor. */
  public String getKey() {
    return name();
  }
}
