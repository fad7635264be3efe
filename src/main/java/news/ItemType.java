/*
 * Kinds of news item; NewsItem keeps the chosen constant's name in feedKey.
 */
package news;

public enum ItemType {
  DEFAULT,
  STORY
}
