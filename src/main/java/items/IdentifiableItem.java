/*
 * Item that has a long id and can look up another item by id.
 */
package items;

public interface IdentifiableItem <T> {

  long getId();

  T itemById( long id );
}
